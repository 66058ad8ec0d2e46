/*
 * Static calls that drive a note-handling cash device through one shared API instance. Each call
 * fills a command message with a command name, a timeout and sometimes a request body converted to
 * a fastjson object, sends it, and parses the JSON result string with org.json into a typed
 * response. That response carries retValue, iPhyCode as phyCode, logicCode, the reply's command,
 * moduleCode and requestId, and the parsed JSON as text. Several calls chain. dispense reads the
 * cash box data, asks the device to denominate the amount, then sends the per-box counts it got
 * back. clearBox lists the boxes, waits for the output position to read EMPTY, clears each box in
 * batches and resets the counters of a drained box through setCashUnit. cashIn is the only
 * asynchronous path: it blocks on a future that a callback registered with CashInCallback
 * completes.
 */
package com.DALMEVAN.GRGCR6SDK.GRGCR6SDKUtil;

import com.DALMEVAN.GRGCR6SDK.api.CIMCR6Api;
import com.DALMEVAN.GRGCR6SDK.api.impl.CIMCR6ApiImpl;
import com.DALMEVAN.GRGCR6SDK.context.impl.CashInCallback;
import com.DALMEVAN.GRGCR6SDK.protocol.CashInStartMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.DenominateMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.DispenseMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.InitDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.OpenDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.ResultMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInCancelResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInEndResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInRollBackResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInStartResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ClearBoxResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ClearNotesResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.DenominateResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.DispenseResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetBalanceResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetCashBoxDataResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetDevStatusResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.OpenDeviceResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ResetDeviceResponse;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GRGCR6SDKUtil {
    private static final Logger log = LoggerFactory.getLogger(GRGCR6SDKUtil.class);

    //CR6 interface
    static CIMCR6Api CIMCR6Api = new CIMCR6ApiImpl();

    //test a function
    public static int add(int a, int b) {
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number under
        // Java int arithmetic.
        return a + b;
    }

    //OpendDevice
    public static OpenDeviceResponse openDevice(int time) {

        //initDevice
        InitDevMessage initDevMessage = new InitDevMessage();
        // The init request carries an empty command and the literal params text. Its result is
        // discarded, so OpenDevice is sent whatever init returns.
        initDevMessage.setCommand("");
        initDevMessage.setParams("params");
        // The static field has the same name as its interface type. Java resolves an ambiguous
        // name to the variable before the type, so every CIMCR6Api.x(...) call in this class goes
        // to that one shared CIMCR6ApiImpl instance.
        CIMCR6Api.initDevice(initDevMessage);

        //openDevice
        OpenDevMessage openDevMessage = new OpenDevMessage();
        openDevMessage.setCommand("OpenDevice");
        openDevMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.openDevice(openDevMessage);
        // Only the full result is printed here; nothing goes to the logger.
        System.out.println("OpendDevice resultMessage:" + resultMessage.toJson());

        // The result string must be a JSON object. getInt throws JSONException when a key is
        // absent, so a reply lacking retValue, iPhyCode or logicCode raises instead of returning a
        // response.
        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        // The device key is iPhyCode, and it is stored through setPhyCode; the other parsers in
        // this class use the same mapping.
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        OpenDeviceResponse openDeviceResponse = new OpenDeviceResponse();
        openDeviceResponse.setRetValue(retValue);
        openDeviceResponse.setPhyCode(PhyCode);
        openDeviceResponse.setLogicCode(logicCode);
        openDeviceResponse.setCommand(resultMessage.getCommand());
        openDeviceResponse.setModuleCode(resultMessage.getModuleCode());
        openDeviceResponse.setRequestId(resultMessage.getRequestId());
        // jsonData is the parsed object written back to text, not the raw device string, so
        // whitespace and key order can differ from what the device sent.
        openDeviceResponse.setJsonData(jsonObject.toString());

        return openDeviceResponse;
    }

    //getDevStatus
    public static GetDevStatusResponse getDevStatus(int time) {

        // GetDevStatus is sent as a CashInStartMessage through cashInStart. The command string is
        // what names the request here, as it does for most commands in this class.
        CashInStartMessage getDevstatusMessage = new CashInStartMessage();
        getDevstatusMessage.setCommand("GetDevStatus");
        getDevstatusMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(getDevstatusMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");
        // ResponseInfo is read without a has check, so a reply that omits it throws JSONException
        // even when retValue was already parsed. The same holds for getBalance, getCashBoxData,
        // dispense and clearBox2.
        JSONObject responseInfo = jsonObject.getJSONObject("ResponseInfo");
        String deviceStatus = responseInfo.getString("DeviceStatus");
        String inputPositionStatus = responseInfo.getString("InputPositionStatus");
        // checkOutPositionStatus polls this value until it reads EMPTY, compared
        // case-insensitively.
        String outPositionStatus = responseInfo.getString("OutPositionStatus");

        GetDevStatusResponse getDevStatusResponse = new GetDevStatusResponse();
        getDevStatusResponse.setRetValue(retValue);
        getDevStatusResponse.setPhyCode(PhyCode);
        getDevStatusResponse.setLogicCode(logicCode);
        getDevStatusResponse.setDeviceStatus(deviceStatus);
        getDevStatusResponse.setInputPositionStatus(inputPositionStatus);
        getDevStatusResponse.setOutPositionStatus(outPositionStatus);
        getDevStatusResponse.setCommand(resultMessage.getCommand());
        getDevStatusResponse.setModuleCode(resultMessage.getModuleCode());
        getDevStatusResponse.setRequestId(resultMessage.getRequestId());
        getDevStatusResponse.setJsonData(jsonObject.toString());

        return getDevStatusResponse;
    }

    //getBalance
    public static GetBalanceResponse getBalance(int time) {

        // Unlike getDevStatus, GetBalance goes out through openDevice with an OpenDevMessage.
        OpenDevMessage GetBalanceMessage = new OpenDevMessage();
        GetBalanceMessage.setCommand("GetBalance");
        GetBalanceMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.openDevice(GetBalanceMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");
        JSONObject responseInfo = jsonObject.getJSONObject("ResponseInfo");
        // TotalAmount is kept as the text the device returned; no numeric conversion is done.
        String totalAmount = responseInfo.getString("TotalAmount");

        GetBalanceResponse getBalanceResponse = new GetBalanceResponse();
        getBalanceResponse.setRetValue(retValue);
        getBalanceResponse.setPhyCode(PhyCode);
        getBalanceResponse.setLogicCode(logicCode);
        getBalanceResponse.setTotalAmount(totalAmount);
        getBalanceResponse.setCommand(resultMessage.getCommand());
        getBalanceResponse.setModuleCode(resultMessage.getModuleCode());
        getBalanceResponse.setRequestId(resultMessage.getRequestId());
        getBalanceResponse.setJsonData(jsonObject.toString());
        return getBalanceResponse;
    }

    //getCashBoxData
    public static GetCashBoxDataResponse getCashBoxData(int time) {

        OpenDevMessage getCashBoxDataMessage = new OpenDevMessage();
        // The command is sent exactly as spelled, with a lower-case first letter, unlike the other
        // command names in this class.
        getCashBoxDataMessage.setCommand("getCashBoxData");
        getCashBoxDataMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.openDevice(getCashBoxDataMessage);
        System.out.println(resultMessage.toJson());

        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        // The envelope fields are filled before the boxes are parsed. A JSONException further down
        // still propagates, so no half-filled response is returned.
        GetCashBoxDataResponse getCashBoxDataResponse = new GetCashBoxDataResponse();
        getCashBoxDataResponse.setRetValue(retValue);
        getCashBoxDataResponse.setPhyCode(PhyCode);
        getCashBoxDataResponse.setLogicCode(logicCode);
        getCashBoxDataResponse.setCommand(resultMessage.getCommand());
        getCashBoxDataResponse.setModuleCode(resultMessage.getModuleCode());
        getCashBoxDataResponse.setRequestId(resultMessage.getRequestId());
        getCashBoxDataResponse.setJsonData(jsonObject.toString());

        JSONObject responseInfo = jsonObject.getJSONObject("ResponseInfo");
        JSONObject cashUnitInfo = responseInfo.getJSONObject("cashBoxData");
        // This loop only prints each top-level entry of cashBoxData; the values are parsed again
        // below.
        for (String key : cashUnitInfo.keySet()) {
            Object value = cashUnitInfo.get(key);
            System.out.println("Key: " + key + ", Value: " + value);
        }

        //ResponseInfo
        JSONObject cashBoxData = responseInfo.getJSONObject("cashBoxData");
        // total is boxed as an Integer, while numberOfBox stays an int; both are required keys.
        Integer total = cashBoxData.getInt("total");
        int numberOfBox = cashBoxData.getInt("numberOfBox");
        //cashboxes
        JSONArray cashBoxes_arry = cashBoxData.getJSONArray("cashBoxes");
        // Every slot is filled before the key loop, so cashBox[i] is never null when a setter runs
        // on it.
        GetCashBoxDataResponse.CashBoxesItem[] cashBox = new GetCashBoxDataResponse.CashBoxesItem[cashBoxes_arry.length()];
        for (int i = 0; i < cashBoxes_arry.length(); i++) {
            cashBox[i] = new GetCashBoxDataResponse.CashBoxesItem();
        }
        for (int i = 0; i < cashBoxes_arry.length(); i++) {
            List<GetCashBoxDataResponse.NoteNumberListItem> noteNumberList_item = new ArrayList<>();

            // get cashUnit
            JSONObject cashUnit = cashBoxes_arry.getJSONObject(i);
            // Each known key sets one field. Unknown keys, such as the device's number entry, are
            // ignored, and a missing key leaves that field at the item's own default.
            for (String key : cashUnit.keySet()) {
                if (key.equals("denomination")) {
                    cashBox[i].setDenomination(cashUnit.getInt(key));
                } else if (key.equals("id")) {
                    cashBox[i].setId(cashUnit.getString(key));
                } else if (key.equals("count")) {
                    cashBox[i].setCount(cashUnit.getInt(key));
                } else if (key.equals("cashincount")) {
                    // Here the device key is cashincount, all lower case; getCashBoxDataEx matches
                    // cashInCount instead.
                    cashBox[i].setCashInCount(cashUnit.getInt(key));
                } else if (key.equals("dispensedCount")) {
                    cashBox[i].setDispensedCount(cashUnit.getInt(key));
                } else if (key.equals("hopper")) {
                    cashBox[i].setHopper(cashUnit.getInt(key));
                } else if (key.equals("status")) {
                    cashBox[i].setStatus(cashUnit.getString(key));
                } else if (key.equals("type")) {
                    cashBox[i].setType(cashUnit.getString(key));
                } else if (key.equals("noteNumberlist")) {
                    JSONArray noteNumberlist_array = cashUnit.getJSONArray(key);
                    // For an empty noteNumberlist, setNoteNumberList is never called, so the item
                    // keeps whatever its default list is.
                    if (noteNumberlist_array.length() > 0) { // object array
                        for (int j = 0; j < noteNumberlist_array.length(); j++) {
                            GetCashBoxDataResponse.NoteNumberListItem noteNumberList = new GetCashBoxDataResponse.NoteNumberListItem();
                            JSONObject noteNumberInfo = noteNumberlist_array.getJSONObject(j);
                            // Each note entry must carry count, currency, noteID and denomination,
                            // or getInt or getString throws.
                            int count = noteNumberInfo.getInt("count");
                            String currency = noteNumberInfo.getString("currency");
                            int noteID = noteNumberInfo.getInt("noteID");
                            int denomination = noteNumberInfo.getInt("denomination");
                            noteNumberList.setCount(count);
                            noteNumberList.setCurrency(currency);
                            noteNumberList.setNoteID(noteID);
                            noteNumberList.setDenomination(denomination);
                            noteNumberList_item.add(noteNumberList);
                        }
                        // noteNumberList_item is created fresh for each box i, so boxes do not
                        // share one list.
                        cashBox[i].setNoteNumberList(noteNumberList_item);
                    }
                } else if (key.equals("currency")) {
                    cashBox[i].setCurrency(cashUnit.getString(key));
                }
            }//end get cashUnit
        }
        // The parsed boxes are nested into CashBoxData, then CashUnitInfo, then the response.
        // dispense and getCashBoxDataEx read them back through getCashUnitInfo().getCashBoxData().
        GetCashBoxDataResponse.CashBoxData boxData = new GetCashBoxDataResponse.CashBoxData();
        List<GetCashBoxDataResponse.CashBoxesItem> cashBoxesItems = new ArrayList<>();
        for (int i = 0; i < cashBoxes_arry.length(); i++) {
            cashBoxesItems.add(cashBox[i]);
        }
        boxData.setCashBoxes(cashBoxesItems);
        boxData.setTotal(total);
        boxData.setNumberOfBox(numberOfBox);
        GetCashBoxDataResponse.CashUnitInfo unitInfo = new GetCashBoxDataResponse.CashUnitInfo();
        unitInfo.setCashBoxData(boxData);
        getCashBoxDataResponse.setCashUnitInfo(unitInfo);

        return getCashBoxDataResponse;
    }

    //cashInStart
    public static CashInStartResponse cashInStart(int time) {

        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // CashInStart only reports the three codes; no ResponseInfo is read, so a failure reply
        // still returns normally.
        cashInStartMessage.setCommand("CashInStart");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");


        CashInStartResponse cashInStartResponse = new CashInStartResponse();
        cashInStartResponse.setRetValue(retValue);
        cashInStartResponse.setPhyCode(PhyCode);
        cashInStartResponse.setLogicCode(logicCode);
        cashInStartResponse.setCommand(resultMessage.getCommand());
        cashInStartResponse.setModuleCode(resultMessage.getModuleCode());
        cashInStartResponse.setRequestId(resultMessage.getRequestId());
        cashInStartResponse.setJsonData(jsonObject.toString());

        return cashInStartResponse;
    }

    /**
     * Sends CashIn through cashInEx and returns its reply at once when the device refuses it.
     * Otherwise blocks until a CashInComplete message reaches the registered callback or five
     * minutes pass. The time argument only sets the CashIn command timeout; it does not shorten
     * this wait. The consumer c gets the note list for every Event_CashIning message and once more
     * for CashInComplete. After an accepted CashIn the returned response is built from the
     * CashInComplete message, not from the immediate reply.
     */
    public static CashInResponse cashIn(int time, Consumer<List<CashInResponse.NoteNumberListItem>> c) {
        // cashInEx sends CashIn and returns the immediate reply. A nonzero retValue is handed back
        // as is, and the callback is then never registered.
        CashInResponse cashInResponse = cashInEx(time);
        if (cashInResponse.getRetValue() != 0) {
            return cashInResponse;
        }
        // cashInResponse2 is filled only inside the callback. The future hands that same object
        // back to the waiting thread.
        CashInResponse cashInResponse2 = new CashInResponse();
        CompletableFuture<CashInResponse> future = new CompletableFuture<>();

        // 注册内部回调
        Consumer<String> innerCallback = message -> {
            JSONObject jsonObject = new JSONObject(message);
            // getString throws JSONException if a message has no command key.
            String command = jsonObject.getString("command");
            if (command.equals("CashInComplete")) {
                System.out.println("cashIn2 complete");
                log.info("cashIn2 complete: {}", message);

                List<CashInResponse.NoteNumberListItem> list = new ArrayList<>();

                // 获取 ResponseInfo 中的信息
                if (jsonObject.has("ResponseInfo")) {
                    JSONObject responseInfo = jsonObject.getJSONObject("ResponseInfo");
                    cashInResponse2.setInputRefuse(responseInfo.getString("InputRefuse"));
                    cashInResponse2.setMsgType(responseInfo.getString("MsgType"));

                    // Once ResponseInfo is present, NoteNumberList is required; getJSONArray
                    // throws if it is missing.
                    JSONArray noteNumberArray = responseInfo.getJSONArray("NoteNumberList");
                    // count and denomination are declared outside the loop. An entry without Count
                    // or Values therefore reuses the previous entry's number in the product below,
                    // and the first entry falls back to 0.
                    int count = 0, denomination = 0, totalvalue = 0;
                    String currency = "";
                    List<Integer> values = new LinkedList<>();
                    // For example, NoteNumberList [{Count:2, Values:20, CurrencyID:USD}, {Count:1,
                    // Values:50, CurrencyID:USD}] gives two items and products 40 and 50.
                    for (int i = 0; i < noteNumberArray.length(); i++) {
                        CashInResponse.NoteNumberListItem noteItem = new CashInResponse.NoteNumberListItem();
                        JSONObject cashinfo = noteNumberArray.getJSONObject(i);
                        for (String key : cashinfo.keySet()) {
                            Object value = cashinfo.get(key);
                            // Only the keys Count, Values and CurrencyID are used; the Values
                            // number is stored as the item's denomination.
                            if (key.equals("Count")) {
                                System.out.println(value);
                                count = cashinfo.getInt(key);
                                noteItem.setCount(count);
                            } else if (key.equals("Values")) {
                                System.out.println(value);
                                denomination = cashinfo.getInt(key);
                                noteItem.setDenomination(denomination);
                            } else if (key.equals("CurrencyID")) {
                                System.out.println(value);
                                currency = cashinfo.getString(key);
                                noteItem.setCurrency(currency);
                            }
                        }
                        // The product uses whatever count and denomination hold after this entry's
                        // keys are read.
                        totalvalue = count * denomination;
                        values.add(totalvalue);
                        list.add(noteItem);
                    }
                    // The consumer runs on whichever thread invokes the callback, before the codes
                    // are copied and before the future completes.
                    c.accept(list);

                    // The products are summed after the consumer call, so 40 and 50 give 90. The
                    // total is only printed and logged; it is not stored on the response.
                    totalvalue = 0;
                    for (Integer number : values) {
                        totalvalue += number;
                    }
                    System.out.println("totalvalue: " + totalvalue);
                    log.info("totalvalue: {}", totalvalue);
                }
                // 获取其他信息
                int retValue = jsonObject.getInt("retValue");
                int phyCode = jsonObject.getInt("iPhyCode");
                int logicCode = jsonObject.getInt("logicCode");

                cashInResponse2.setRetValue(retValue);
                cashInResponse2.setPhyCode(phyCode);
                cashInResponse2.setLogicCode(logicCode);
                cashInResponse2.setCommand(command);
                cashInResponse2.setModuleCode(jsonObject.getString("moduleCode"));
                cashInResponse2.setRequestId(jsonObject.getString("requestId"));
                // jsonData is the raw message string here, unlike the other methods, which store a
                // re-serialized object.
                cashInResponse2.setJsonData(message);
                cashInResponse2.setNoteNumberList(list);

                // complete wakes future.get below. A second CashInComplete would not change the
                // result, because CompletableFuture.complete does nothing once the future is done.
                future.complete(cashInResponse2); // 完成Future
            } else if (command.equals("Event_CashIning")) { // 当 command 为 Event_CashIning 时
                System.out.println("Countinging："+ message);
                log.info("Event_CashIning: {}", message);

                // Unlike the completion branch, this branch has no has check, so an event without
                // ResponseInfo throws JSONException inside the callback.
                JSONObject responseInfo = jsonObject.getJSONObject("ResponseInfo");

                JSONArray noteNumberArray = responseInfo.getJSONArray("NoteNumberList");
                int count = 0, denomination = 0, totalvalue = 0;
                String currency = "";
                // Each event builds a fresh list, so c receives one list per Event_CashIning
                // message, holding that message's entries only.
                List<CashInResponse.NoteNumberListItem> noteNumberList =  new ArrayList<>();
                List<Integer> values = new ArrayList<>();
                for (int i = 0; i < noteNumberArray.length(); i++) {
                    CashInResponse.NoteNumberListItem noteItem = new CashInResponse.NoteNumberListItem();
                    JSONObject cashinfo = noteNumberArray.getJSONObject(i);
                    for (String key : cashinfo.keySet()) {
                        Object value = cashinfo.get(key);
                        if (key.equals("Count")) {
                            System.out.println(value);
                            count = cashinfo.getInt(key);
                            noteItem.setCount(count);
                        } else if (key.equals("Values")) {
                            System.out.println(value);
                            denomination = cashinfo.getInt(key);
                            noteItem.setDenomination(denomination);
                        } else if (key.equals("CurrencyID")) {
                            System.out.println(value);
                            currency = cashinfo.getString(key);
                            noteItem.setCurrency(currency);
                        }
                    }
                    totalvalue = count * denomination;
                    values.add(totalvalue);
                    noteNumberList.add(noteItem);
                }
                c.accept(noteNumberList);

                // This event total is only printed; it is neither logged nor kept.
                totalvalue = 0;
                for (Integer number : values) {
                    totalvalue += number;
                }
                System.out.println("totalvalue: " + totalvalue);

            }
        };
        // The callback is registered only after cashInEx has returned. unregisterCallback takes no
        // argument, and it is called in the finally block below.
        CashInCallback.registerCallback(innerCallback);
        log.info("CashInCallback.registerCallback(innerCallback)");

        try {
            // A timeout, an interruption or an execution failure is caught here, and cashIn
            // returns null. Callers must handle a null result as well as nonzero codes.
            return future.get(5, TimeUnit.MINUTES); // 等待结果，设置超时
        } catch (Exception e) {
            return null;
        } finally {

            // finally runs on both the success path and the null path, so the inner callback is
            // removed even after a timeout.
            CashInCallback.unregisterCallback(); // 注销内部回调

            log.info("CashInCallback.unregisterCallback()");
        }
    }

    /**
     * Sends the CashIn command and returns only the immediate reply. cashIn calls this first and
     * waits for the later completion message only when retValue is 0.
     */
    public static CashInResponse cashInEx(int time) {

        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // The command is CashIn, not CashInStart, although both travel as a CashInStartMessage
        // through cashInStart.
        cashInStartMessage.setCommand("CashIn");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        CashInResponse cashInResponse = new CashInResponse();
        cashInResponse.setRetValue(retValue);
        cashInResponse.setPhyCode(PhyCode);
        cashInResponse.setLogicCode(logicCode);
        cashInResponse.setCommand(resultMessage.getCommand());
        cashInResponse.setModuleCode(resultMessage.getModuleCode());
        cashInResponse.setRequestId(resultMessage.getRequestId());
        cashInResponse.setJsonData(jsonObject.toString());

        return cashInResponse;
    }

    // cashInEnd
    public static CashInEndResponse cashInEnd(int time) {

        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // CashInEnd reads only the three codes; without a ResponseInfo lookup, a failure reply
        // still returns normally.
        cashInStartMessage.setCommand("CashInEnd");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());

        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        CashInEndResponse cashInEndResponse = new CashInEndResponse();
        cashInEndResponse.setRetValue(retValue);
        cashInEndResponse.setPhyCode(PhyCode);
        cashInEndResponse.setLogicCode(logicCode);
        cashInEndResponse.setCommand(resultMessage.getCommand());
        cashInEndResponse.setModuleCode(resultMessage.getModuleCode());
        cashInEndResponse.setRequestId(resultMessage.getRequestId());
        cashInEndResponse.setJsonData(jsonObject.toString());

        return cashInEndResponse;
    }

    //cashInCancel
    public static CashInCancelResponse cashInCancel(int time) {

        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // CashInCancel uses the same codes-only parsing as cashInEnd.
        cashInStartMessage.setCommand("CashInCancel");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());

        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        CashInCancelResponse cashInCancelResponse = new CashInCancelResponse();
        cashInCancelResponse.setRetValue(retValue);
        cashInCancelResponse.setPhyCode(PhyCode);
        cashInCancelResponse.setLogicCode(logicCode);
        cashInCancelResponse.setCommand(resultMessage.getCommand());
        cashInCancelResponse.setModuleCode(resultMessage.getModuleCode());
        cashInCancelResponse.setRequestId(resultMessage.getRequestId());
        cashInCancelResponse.setJsonData(jsonObject.toString());

        return cashInCancelResponse;
    }

    //resetDevice
    public static ResetDeviceResponse resetDevice(int time) {
        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // ResetDevice uses the same codes-only parsing, so it returns even when the device reports
        // an error.
        cashInStartMessage.setCommand("ResetDevice");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());

        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        ResetDeviceResponse resetDeviceResponse = new ResetDeviceResponse();
        resetDeviceResponse.setRetValue(retValue);
        resetDeviceResponse.setPhyCode(PhyCode);
        resetDeviceResponse.setLogicCode(logicCode);
        resetDeviceResponse.setCommand(resultMessage.getCommand());
        resetDeviceResponse.setModuleCode(resultMessage.getModuleCode());
        resetDeviceResponse.setRequestId(resultMessage.getRequestId());
        resetDeviceResponse.setJsonData(jsonObject.toString());

        return resetDeviceResponse;
    }

    // cashInRollBack
    public static CashInRollBackResponse cashInRollBack(int time) {

        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        // CashInRollBack uses the same codes-only parsing as the other cash-in commands.
        cashInStartMessage.setCommand("CashInRollBack");
        cashInStartMessage.setTimeout(time);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());

        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        CashInRollBackResponse cashInRollBackResponse = new CashInRollBackResponse();
        cashInRollBackResponse.setRetValue(retValue);
        cashInRollBackResponse.setPhyCode(PhyCode);
        cashInRollBackResponse.setLogicCode(logicCode);
        cashInRollBackResponse.setCommand(resultMessage.getCommand());
        cashInRollBackResponse.setModuleCode(resultMessage.getModuleCode());
        cashInRollBackResponse.setRequestId(resultMessage.getRequestId());
        cashInRollBackResponse.setJsonData(jsonObject.toString());

        return cashInRollBackResponse;
    }

   //dispense
    public static DispenseResponse dispense(int time, int Amount){
        // The Dispense message is built first but sent only after Denominate succeeds. On the
        // failure path its command name is borrowed for the response.
        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        cashInStartMessage.setCommand("Dispense");
        cashInStartMessage.setTimeout(time);

        DispenseResponse dispenseResponse =new DispenseResponse();
        // A full GetCashBoxData round trip runs with the same timeout before any dispensing. Its
        // parsed boxes become the Denominate input.
        GetCashBoxDataResponse getCashBoxDataResponse = getCashBoxData(time);
        GetCashBoxDataResponse.CashUnitInfo cashUnitInfo = getCashBoxDataResponse.getCashUnitInfo();
        // Denominate gets radix 100 and mix number 1, and denominateFun fixes its own timeout at
        // 60000 rather than using time.
        DenominateResponse denominateResponse = denominateFun(cashUnitInfo.getCashBoxData(), Amount,100,1);
        // Here the response holds Denominate's codes, requestId and JSON, but its command reads
        // Dispense.
        if (denominateResponse.getRetValue() != 0) { //Denominate fail
            dispenseResponse.setRetValue(denominateResponse.getRetValue());
            dispenseResponse.setPhyCode(denominateResponse.getPhyCode());
            dispenseResponse.setLogicCode(denominateResponse.getLogicCode());
            dispenseResponse.setCommand(cashInStartMessage.getCommand());
            dispenseResponse.setModuleCode(denominateResponse.getModuleCode());
            dispenseResponse.setRequestId(denominateResponse.getRequestId());
            dispenseResponse.setJsonData(denominateResponse.getJsonData());

            return dispenseResponse;
        }
        else{
            DispenseMessage dispenseMessage = new DispenseMessage();
            dispenseMessage.setCurrencyID("USD");
            // The Dispense request uses mix number 0 and fixed currency USD. Its amount uses
            // integer division, so 12550 becomes 125 and the remainder is dropped.
            dispenseMessage.setMixNumber(0);
            // Amount is in hundredths, as Denominate's radix 100 takes it; Dispense wants whole
            // units.
            dispenseMessage.setAmount(Amount / 100);
            // DispenseInfo is the comma-joined per-box counts from denominateFun, in the order the
            // boxes came back from Denominate.
            dispenseMessage.setDispenseInfo(denominateResponse.getDispenseRequest());
            // JSON.toJSON on a bean returns a fastjson JSONObject; the cast matches what
            // setRequestInfo takes.
            com.alibaba.fastjson.JSONObject Dispense_DispenseInfo_json = (com.alibaba.fastjson.JSONObject) JSON.toJSON(dispenseMessage);
            cashInStartMessage.setRequestInfo(Dispense_DispenseInfo_json);
        }

        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());

        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        // ResponseInfo, DispenseInfo, RejectInfo and DispenseAmount are all required; a reply
        // without them throws before the codes are read.
        JSONObject ResponseInfo = jsonObject.getJSONObject("ResponseInfo");
        String DispenseInfo = ResponseInfo.getString("DispenseInfo");
        String RejectInfo = ResponseInfo.getString("RejectInfo");
        Integer DispenseAmount = ResponseInfo.getInt("DispenseAmount");

        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        // The same dispenseResponse object created before Denominate is filled here on the success
        // path.
        dispenseResponse.setDispenseInfo(DispenseInfo);
        dispenseResponse.setRejectInfo(RejectInfo);
        dispenseResponse.setDispenseAmount(DispenseAmount);
        dispenseResponse.setRetValue(retValue);
        dispenseResponse.setPhyCode(PhyCode);
        dispenseResponse.setLogicCode(logicCode);
        dispenseResponse.setCommand(resultMessage.getCommand());
        dispenseResponse.setModuleCode(resultMessage.getModuleCode());
        dispenseResponse.setRequestId(resultMessage.getRequestId());
        dispenseResponse.setJsonData(jsonObject.toString());

        return dispenseResponse ;
    }

    //Clearnotes
    public static ClearNotesResponse clearNotes(int time){
        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        cashInStartMessage.setCommand("ClearNotes");
        cashInStartMessage.setTimeout(time);
        // The ClearNotes request body is an empty JSON object, parsed with fastjson so that
        // setRequestInfo accepts it.
        String Clean_requestInfo="{}" ;
        com.alibaba.fastjson.JSONObject Clean_operators_json=JSON.parseObject(Clean_requestInfo);
        cashInStartMessage.setRequestInfo(Clean_operators_json);

        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());

        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        ClearNotesResponse clearNotesResponse = new ClearNotesResponse();
        clearNotesResponse.setRetValue(retValue);
        clearNotesResponse.setPhyCode(PhyCode);
        clearNotesResponse.setLogicCode(logicCode);
        clearNotesResponse.setCommand(resultMessage.getCommand());
        clearNotesResponse.setModuleCode(resultMessage.getModuleCode());
        clearNotesResponse.setRequestId(resultMessage.getRequestId());
        clearNotesResponse.setJsonData(jsonObject.toString());

        return clearNotesResponse;
    }

    //setCashunit
    public static ClearNotesResponse setCashUnit(String ID){
        CashInStartMessage cashInStartMessage = new CashInStartMessage();
        cashInStartMessage.setCommand("SetCashUnit");
        // The timeout is fixed at 60000 for both SetCashUnit and the GetCashBoxData read below; no
        // time argument is taken.
        cashInStartMessage.setTimeout(60000);

        String setCashUnit = "{\n" +
                "        \"cashBoxData\": {\n" +
                "            \"cashBoxes\": [\n" +
                "                {\n" +
                "                    \"cashincount\": 0,\n" +
                "                    \"count\": 0,\n" +
                "                    \"currency\": \"USD\",\n" +
                "                    \"denomination\": 5,\n" +
                "                    \"dispensedCount\": 0,\n" +
                "                    \"hopper\": 1,\n" +
                "                    \"id\": \"00001\",\n" +
                "                    \"noteNumberlist\": [\n" +
                "                    ],\n" +
                "                    \"number\": 1,\n" +
                "                    \"status\": \"EMPTY\",\n" +
                "                    \"type\": \"RCYC\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"cashincount\": 0,\n" +
                "                    \"count\": 0,\n" +
                "                    \"currency\": \"USD\",\n" +
                "                    \"denomination\": 0,\n" +
                "                    \"dispensedCount\": 0,\n" +
                "                    \"hopper\": 3,\n" +
                "                    \"id\": \"00003\",\n" +
                "                    \"noteNumberlist\": [\n" +
                "                    ],\n" +
                "                    \"number\": 2,\n" +
                "                    \"status\": \"LOW\",\n" +
                "                    \"type\": \"RCNT\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"cashincount\": 54,\n" +
                "                    \"count\": 54,\n" +
                "                    \"currency\": \"USD\",\n" +
                "                    \"denomination\": 0,\n" +
                "                    \"dispensedCount\": 0,\n" +
                "                    \"hopper\": 4,\n" +
                "                    \"id\": \"00004\",\n" +
                "                    \"noteNumberlist\": [\n" +
                "                        {\n" +
                "                            \"count\": 42,\n" +
                "                            \"currency\": \"USD\",\n" +
                "                            \"denomination\": 50,\n" +
                "                            \"noteID\": 60982\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"count\": 1,\n" +
                "                            \"currency\": \"USD\",\n" +
                "                            \"denomination\": 20,\n" +
                "                            \"noteID\": 60981\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"count\": 6,\n" +
                "                            \"currency\": \"USD\",\n" +
                "                            \"denomination\": 10,\n" +
                "                            \"noteID\": 60980\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"count\": 5,\n" +
                "                            \"currency\": \"USD\",\n" +
                "                            \"denomination\": 5,\n" +
                "                            \"noteID\": 60979\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"number\": 3,\n" +
                "                    \"status\": \"OK\",\n" +
                "                    \"type\": \"CIN\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"cashincount\": 0,\n" +
                "                    \"count\": 0,\n" +
                "                    \"currency\": \"USD\",\n" +
                "                    \"denomination\": 100,\n" +
                "                    \"dispensedCount\": 4,\n" +
                "                    \"hopper\": 7,\n" +
                "                    \"id\": \"00007\",\n" +
                "                    \"noteNumberlist\": [\n" +
                "                    ],\n" +
                "                    \"number\": 4,\n" +
                "                    \"status\": \"OK\",\n" +
                "                    \"type\": \"RCYC\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"numberOfBox\": 4,\n" +
                "            \"total\": 2326\n" +
                "        }\n" +
                "    }";

        // The current box data is read from the device, so the SetCashUnit body reflects live
        // values rather than a stored layout.
        GetCashBoxDataResponse getCashBoxDataResponse =getCashBoxData(60000);
        // jsonData from getCashBoxData is parsed back into an object, and only its ResponseInfo is
        // kept as the request body.
        JSONObject jsonObject0=new JSONObject(getCashBoxDataResponse.getJsonData());
        JSONObject ResponseInfo=jsonObject0.getJSONObject("ResponseInfo");
        String stringValue = ResponseInfo.toString();
        log.info(stringValue);
        // jsonObject1 is a separate copy built from text; it is the object that gets edited and
        // sent.
        JSONObject jsonObject1 = new JSONObject(stringValue);

        JSONObject cashBoxData = jsonObject1.getJSONObject("cashBoxData");
        JSONArray cashBoxesArray = cashBoxData.getJSONArray("cashBoxes");

        // Only the first box whose id matches is changed. For ID 00004, its dispensedCount,
        // cashincount and count become 0, while every other box and field is sent unchanged. With
        // no match, the whole data is sent as read.
        for (int i = 0; i < cashBoxesArray.length(); i++) {
            JSONObject cashBox = cashBoxesArray.getJSONObject(i);
            // getString throws JSONException if a box has no id, and a null ID throws
            // NullPointerException at equals.
            if (ID.equals(cashBox.getString("id"))) {
                cashBox.put("dispensedCount", 0);
                cashBox.put("cashincount", 0);
                cashBox.put("count", 0);
                break;
            }
        }
        // The edited org.json object goes to text and then to fastjson, because setRequestInfo
        // takes a fastjson object.
        com.alibaba.fastjson.JSONObject setCashunitObj=JSON.parseObject(jsonObject1.toString());
        cashInStartMessage.setRequestInfo(setCashunitObj);

        ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
        System.out.println(resultMessage.toJson());

        JSONObject jsonObject = new JSONObject(resultMessage.getResult());
        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        // The SetCashUnit reply is returned as a ClearNotesResponse, filled with the same codes
        // and envelope fields.
        ClearNotesResponse clearNotesResponse = new ClearNotesResponse();
        clearNotesResponse.setRetValue(retValue);
        clearNotesResponse.setPhyCode(PhyCode);
        clearNotesResponse.setLogicCode(logicCode);
        clearNotesResponse.setCommand(resultMessage.getCommand());
        clearNotesResponse.setModuleCode(resultMessage.getModuleCode());
        clearNotesResponse.setRequestId(resultMessage.getRequestId());
        clearNotesResponse.setJsonData(jsonObject.toString());

        return clearNotesResponse;
    }

    //clearBox
    public static ClearBoxResponse clearBox(int time) {
       // The default batch size is 30 notes per ClearBox request.
       int Count=30;
       return  clearBox(time,Count);
    }

    public static ClearBoxResponse clearBox(int time,int Count) {
        // Boxes come from getCashBoxDataEx, which re-reads the device through getCashBoxData.
        List<GetCashBoxDataResponse.CashBoxesItem> CashBoxitems = getCashBoxDataEx(time);
        ClearBoxResponse  clearBoxResponse =new ClearBoxResponse();
        for (GetCashBoxDataResponse.CashBoxesItem item : CashBoxitems) {
            // Only boxes of type RCYC or CIN are cleared; other types are skipped.
            if(item.getType().equals("RCYC") ||item.getType().equals("CIN")){
                clearBoxResponse=clearBox2 (time,item.getId(),Count);
                // An error on any batch stops the whole loop.
                if(clearBoxResponse.getRetValue()!=0){
                    log.info("clearBox return error.");
                    break;
                }
                // A batch that clears exactly Count notes is taken to mean more may remain. With
                // Count 30 and 70 notes, the batches return 30, 30 and 10, and the loop ends after
                // the third.
                while (clearBoxResponse.getRetValue()==0 && clearBoxResponse.getCount()==Count) {
                   clearBoxResponse = clearBox2(time, item.getId(), Count);
               }
                // An error during the repeat loop also ends the outer loop, so later boxes are not
                // cleared.
                if(clearBoxResponse.getRetValue()!=0){
                    break;
                }
            }
        }
      // The result is the last ClearBox reply of the last box handled. If no box is RCYC or CIN,
      // it is a freshly constructed ClearBoxResponse.
      return  clearBoxResponse;
    }

    /**
     * Returns 0 once the output position reads EMPTY and 1 when polling ends on a device error or
     * on the time limit. The time value serves both as each GetDevStatus timeout and as the
     * polling limit in milliseconds.
     */
    public static int checkOutPositionStatus(int time){
        // If this first reading is already EMPTY, the loop is skipped and 0 is returned at once;
        // the retValue of this first call is not checked.
        GetDevStatusResponse  getDevStatusResponse =  getDevStatus(time);
        String OutPositionStatus = getDevStatusResponse.getOutPositionStatus();
        int retValue = getDevStatusResponse.getRetValue();
        String DeviceStatus = getDevStatusResponse.getDeviceStatus();

        boolean  timeout=false;
        long startTime = System.currentTimeMillis(); // 获取检测开始时间
        // A null status fails equalsIgnoreCase, so it counts as not EMPTY and polling goes on.
        while (!"EMPTY".equalsIgnoreCase(OutPositionStatus)) {
            System.out.println("当前位置状态不是 EMPTY，等待1秒钟后再次检测...");
            log.info("The current position status is not EMPTY, waiting for 1 second before checking again...");
            try {
                Thread.sleep(1000); // 等待1秒钟
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so each later Thread.sleep throws at once and
                // polling runs without the one-second pause until another exit condition is met.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            getDevStatusResponse = getDevStatus(time);
            OutPositionStatus = getDevStatusResponse.getOutPositionStatus();
            retValue = getDevStatusResponse.getRetValue();
            // A nonzero retValue on any re-poll ends polling and is reported as 1 through the
            // timeout flag.
            if (retValue != 0) {
                System.out.println("Device HardError,exiting the loop");
                log.info("Device HardError,exiting the loop.");
                timeout=true;
                break;
            }
            // 检查是否已经超时
            if (System.currentTimeMillis() - startTime > time) {
                System.out.println("检测超时，已超过30秒，退出循环");
                log.info("Detection timed out, exceeded 30 seconds, exiting the loop.");
                timeout=true;
                break; // 超时，退出循环
            }
        }

        // A final EMPTY reading returns 0, even if the loop just broke on a flag.
        if ("EMPTY".equalsIgnoreCase(OutPositionStatus)) {
            System.out.println("当前位置状态为 EMPTY，退出循环。");
            return 0;
        }
        if( timeout){
           return 1; //not empty
        }
       return  0;
    }

    /**
     * Clears up to Count notes from one cassette after the output position is confirmed EMPTY. It
     * returns the device's actual count, so clearBox can decide whether to send another batch.
     */
    public static ClearBoxResponse clearBox2(int time,String CassetteId,int Count) {
        ClearBoxResponse  clearBoxResponse =new ClearBoxResponse();
        // retValue stays 0 unless the ClearBox reply or the position check sets it.
        int retValue=0;
        // If the output position does not read EMPTY in time, only retValue 1 is set.
        int outPositionStatus = checkOutPositionStatus(time);
        if(outPositionStatus==0){
            CashInStartMessage cashInStartMessage = new CashInStartMessage();
            cashInStartMessage.setCommand("ClearBox");
            cashInStartMessage.setTimeout(time);

            // The template's id and count are only placeholders; both are overwritten just below.
            String clearBoxTemplate = "{\"id\": \"00006\",\n" +
                    "        \"count\": 10}";

            // parsing json string :string -> json
            JSONObject requestJson = new JSONObject(clearBoxTemplate);

            // set id and count
            requestJson.put("id", CassetteId);
            requestJson.put("count", Count);

            // json -> string
            String updatedJsonString = requestJson.toString(4);

            // json string -> fastJson.object
            com.alibaba.fastjson.JSONObject clearboxJSONObject = JSON.parseObject(updatedJsonString);

            // set to clear box message
            cashInStartMessage.setRequestInfo(clearboxJSONObject);

            ResultMessage resultMessage = CIMCR6Api.cashInStart(cashInStartMessage);
            System.out.println(resultMessage.toJson());


            JSONObject jsonObject = new JSONObject(resultMessage.getResult());
            // ResponseInfo with id, status and count is required, so a failure reply without it
            // throws before retValue is read.
            JSONObject ResponseInfo = jsonObject.getJSONObject("ResponseInfo");
            String id = ResponseInfo.getString("id");
            String status = ResponseInfo.getString("status");
            Integer count = ResponseInfo.getInt("count");//real clear count

            retValue = jsonObject.getInt("retValue");
            int PhyCode = jsonObject.getInt("iPhyCode");
            int logicCode = jsonObject.getInt("logicCode");

            clearBoxResponse.setRetValue(retValue);
            clearBoxResponse.setPhyCode(PhyCode);
            clearBoxResponse.setLogicCode(logicCode);
            clearBoxResponse.setId(id);
            clearBoxResponse.setStatus(status);
            clearBoxResponse.setCount(count);
            clearBoxResponse.setCommand(resultMessage.getCommand());
            clearBoxResponse.setModuleCode(resultMessage.getModuleCode());
            clearBoxResponse.setRequestId(resultMessage.getRequestId());
            clearBoxResponse.setJsonData(jsonObject.toString());
            //If fewer notes than requested were cleared, reset the box counters.
            if(count < Count && retValue==0){
                // setCashUnit runs with its own fixed timeout; its reply is discarded, and this
                // method returns the ClearBox response.
                setCashUnit(CassetteId);
            }

        }
        else  if(outPositionStatus==1){
            // On this path only retValue is set, so count, id and status are left at the
            // response's defaults.
            log.info("checkOutPositionStatus return not empty.");
            retValue=1;
            clearBoxResponse.setRetValue(retValue);
            return  clearBoxResponse;
        }
        return   clearBoxResponse;
    }

    /**
     * Asks the device to split Amount across the given cash boxes. It returns the per-box dispense
     * counts as one comma-joined string in dispenseRequest, which dispense forwards as
     * DispenseInfo.
     */
    public static DenominateResponse denominateFun(GetCashBoxDataResponse.CashBoxData cashBoxData,Integer Amount, Integer radix, Integer mixNumber){
        CashInStartMessage denominateMessage = new CashInStartMessage();
        denominateMessage.setCommand("Denominate");
        // The timeout is fixed at 60000 ms, regardless of the caller's time.
        denominateMessage.setTimeout(60000);

        DenominateMessage denominateMessageRequest = new DenominateMessage();
        denominateMessageRequest.setAmount(Amount);
        denominateMessageRequest.setRadix(radix);
        denominateMessageRequest.setMixNumber(mixNumber);
        denominateMessageRequest.setCashBoxData(cashBoxData);

        // The DenominateMessage bean is converted to a fastjson object, so the cash box data goes
        // out in the field names that fastjson derives.
        com.alibaba.fastjson.JSONObject denominate_requestInfo_json = (com.alibaba.fastjson.JSONObject) JSON.toJSON(denominateMessageRequest);
        denominateMessage.setRequestInfo(denominate_requestInfo_json);
        ResultMessage resultMessage = CIMCR6Api.cashInStart(denominateMessage);


        JSONObject jsonObject = new JSONObject(resultMessage.getResult());

        int retValue = jsonObject.getInt("retValue");
        int PhyCode = jsonObject.getInt("iPhyCode");
        int logicCode = jsonObject.getInt("logicCode");

        String finalDispense="";
        // The per-box counts are read only when retValue is 0; any other result leaves
        // dispenseRequest empty.
        if(retValue==0){
            JSONObject ResponseInfo = jsonObject.getJSONObject("ResponseInfo");
            JSONObject cashBoxData2 = ResponseInfo.getJSONObject("cashBoxData");

            JSONArray cashBoxes_arry = cashBoxData2.getJSONArray("cashBoxes");
            List<String> dispens_array = new LinkedList<>();
            for (int i = 0; i < cashBoxes_arry.length(); i++) {
                JSONObject cashUnit = cashBoxes_arry.getJSONObject(i);
                int denomination = cashUnit.getInt("denomination");
                // Every box yields one entry, zeros included, so each position in the joined
                // string lines up with the box order of the reply.
                int dispenseCount = cashUnit.getInt("dispenseCount");
                dispens_array.add(Integer.toString(dispenseCount));
                String id=cashUnit.getString("id");
                // Denomination and id are read only for this print; only the counts reach the
                // result.
                System.out.println("id: "+id+", Denomination: " + denomination + ", dispenseCount: " + dispenseCount);
            }
            // For boxes with dispenseCount 0, 2 and 1, this gives 0,2,1; with no boxes it gives an
            // empty string.
            finalDispense= String.join(",", dispens_array);
        }

        DenominateResponse denominateResponse = new DenominateResponse();
        denominateResponse.setRetValue(retValue);
        denominateResponse.setPhyCode(PhyCode);
        denominateResponse.setLogicCode(logicCode);
        denominateResponse.setCommand(resultMessage.getCommand());
        denominateResponse.setModuleCode(resultMessage.getModuleCode());
        denominateResponse.setRequestId(resultMessage.getRequestId());
        denominateResponse.setJsonData(jsonObject.toString());

        // The string is empty on failure, but dispense returns before it would be used.
        denominateResponse.setDispenseRequest(finalDispense);

        return denominateResponse;
    }

    //getCashBoxDataEx
    public static List<GetCashBoxDataResponse.CashBoxesItem> getCashBoxDataEx(int time) {
        // This first runs the full getCashBoxData parse, then rebuilds the items from the typed
        // CashBoxData.
        GetCashBoxDataResponse getCashBoxDataResponse = getCashBoxData(time);
        GetCashBoxDataResponse.CashUnitInfo cashUnitInfo = getCashBoxDataResponse.getCashUnitInfo();
        // The org.json constructor that takes a bean turns the CashBoxData getters into keys, so
        // the keys read below follow those getter names rather than the device's raw keys.
        JSONObject ResponseInfo = new JSONObject(cashUnitInfo.getCashBoxData());



        //cashboxes
        JSONArray cashBoxes = ResponseInfo.getJSONArray("cashBoxes");
        // Slots are pre-filled so that cashBox[i] exists before any setter runs, the same as in
        // getCashBoxData.
        GetCashBoxDataResponse.CashBoxesItem[] cashBox = new GetCashBoxDataResponse.CashBoxesItem[cashBoxes.length()];
        for (int i = 0; i < cashBoxes.length(); i++) {
            cashBox[i] = new GetCashBoxDataResponse.CashBoxesItem();
        }

        for (int i = 0; i < cashBoxes.length(); i++) {
            List<GetCashBoxDataResponse.NoteNumberListItem> noteNumberList = new ArrayList<>();

            // get cashUnit
            JSONObject cashUnit = cashBoxes.getJSONObject(i);
            // The keys matched here are cashInCount and noteNumberList, unlike the device
            // spellings cashincount and noteNumberlist in getCashBoxData; keys with any other
            // spelling are ignored.
            for (String key : cashUnit.keySet()) {
                if (key.equals("denomination")) {
                    cashBox[i].setDenomination(cashUnit.getInt(key));
                } else if (key.equals("id")) {
                    cashBox[i].setId(cashUnit.getString(key));
                } else if (key.equals("count")) {
                    cashBox[i].setCount(cashUnit.getInt(key));
                } else if (key.equals("cashInCount")) {
                    cashBox[i].setCashInCount(cashUnit.getInt(key));
                } else if (key.equals("dispensedCount")) {
                    cashBox[i].setDispensedCount(cashUnit.getInt(key));
                } else if (key.equals("hopper")) {
                    cashBox[i].setHopper(cashUnit.getInt(key));
                } else if (key.equals("status")) {
                    cashBox[i].setStatus(cashUnit.getString(key));
                } else if (key.equals("type")) {
                    cashBox[i].setType(cashUnit.getString(key));
                } else if (key.equals("noteNumberList")) {
                    JSONArray noteNumberlist_array = cashUnit.getJSONArray(key);
                    // An empty note list leaves the item's note list unset, as in getCashBoxData.
                    if (noteNumberlist_array.length() > 0) {
                        for (int j = 0; j < noteNumberlist_array.length(); j++) {
                            GetCashBoxDataResponse.NoteNumberListItem noteNumberList_item = new GetCashBoxDataResponse.NoteNumberListItem();
                            JSONObject noteNumberInfo = noteNumberlist_array.getJSONObject(j);
                            int count = noteNumberInfo.getInt("count");
                            String currency = noteNumberInfo.getString("currency");
                            int noteID = noteNumberInfo.getInt("noteID");
                            int denomination = noteNumberInfo.getInt("denomination");
                            noteNumberList_item.setCount(count);
                            noteNumberList_item.setCurrency(currency);
                            noteNumberList_item.setNoteID(noteID);
                            noteNumberList_item.setDenomination(denomination);
                            noteNumberList.add(noteNumberList_item);
                        }
                        cashBox[i].setNoteNumberList(noteNumberList);
                    }
                } else if (key.equals("currency")) {
                    cashBox[i].setCurrency(cashUnit.getString(key));
                }
            }
        }

        GetCashBoxDataResponse.CashBoxData boxData = new GetCashBoxDataResponse.CashBoxData();
        List<GetCashBoxDataResponse.CashBoxesItem> cashBoxesItems = new ArrayList<>();
        for (int i = 0; i < cashBoxes.length(); i++) {
            cashBoxesItems.add(cashBox[i]);
        }
        // Only the list of boxes is returned; total and numberOfBox are not passed on to the
        // caller.
        return cashBoxesItems;

    }

}
