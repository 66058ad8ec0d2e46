/*
 * Bridges blocking callers to a native device library through two deques and a command thread.
 * invokeDeviceCmd wraps the JSON command in a NativeObject, queues it and waits up to its timeout;
 * onRunNativeCommand takes the oldest queued object, moves it to the completed deque and passes
 * its JSON to the library. fireMessage matches each reported message's request id against the
 * completed deque, stores the result and counts down that object's latch; unmatched cash-in events
 * go to the CashInCallback listener.
 */
package com.DALMEVAN.GRGCR6SDK.context.impl;

import com.DALMEVAN.GRGCR6SDK.constant.ApiConstant;
import com.DALMEVAN.GRGCR6SDK.constant.ApiUtil;
import com.DALMEVAN.GRGCR6SDK.context.CLibrary;
import com.DALMEVAN.GRGCR6SDK.context.INativeModule;
import com.DALMEVAN.GRGCR6SDK.context.INativeObject;
import com.DALMEVAN.GRGCR6SDK.context.base.CallbackProxy;
import com.DALMEVAN.GRGCR6SDK.context.base.NativeLoader;
import com.DALMEVAN.GRGCR6SDK.context.base.NativeObject;
import com.DALMEVAN.GRGCR6SDK.context.base.NativeThread;
import com.DALMEVAN.GRGCR6SDK.protocol.ResultMessage;
import com.DALMEVAN.GRGCR6SDK.util.GsonUtil;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeModuleImpl implements INativeModule {
    private static final Logger log = LoggerFactory.getLogger(NativeModuleImpl.class);
    /**
     * Pending commands: createNativeObject adds at the head and the command thread removes from
     * the tail, so commands run in the order they were submitted.
     */
    private final ConcurrentLinkedDeque<INativeObject> nativeObjectList = new ConcurrentLinkedDeque<>();
    /**
     * Commands already passed to the library and awaiting a reply; fireMessage searches it by
     * request id, and the invoking caller removes its own entry once its wait ends.
     */
    private final ConcurrentLinkedDeque<INativeObject> nativeCompletedList = new ConcurrentLinkedDeque<>();
    private static final Object lockCallback = new Object();
    private static final LogCallbackImpl logCallback = new LogCallbackImpl();
    private CallbackProxy callbackProxy = null;
    private NativeThread nativeThread = null;
    private CLibrary module = null;
    /**
     * Stays false, with moduleName left null, when NativeLoader finds no library for the name or
     * the no-argument constructor is used.
     */
    private boolean isLoaded = false;
    private String moduleName = null;
    //----------------------------------------------------------------
    public NativeModuleImpl(String moduleName, String jsonInitParams) {
        log.info("{} Started!", moduleName);
        isLoaded = false;
        // When no library is returned, nothing below runs: no callbacks, no command thread, and
        // invokeDeviceCmd later returns the message built from its input.
        module = NativeLoader.get(moduleName);
        if (getModule() != null) {
            if (callbackProxy == null) {
                callbackProxy = new CallbackProxy(this);
            }
            getModule().CR6_regEventCallback(callbackProxy);
            getModule().CR6_regLogCallback(logCallback);
            getModule().CR6_initDevice(jsonInitParams);
            isLoaded = true;
            this.moduleName = moduleName;
            if (nativeThread == null) {
                nativeThread = new NativeThread(this, "CommandThread");
            }
        }
    }
    //----------------------------------------------------------------
    @Override
    public synchronized String invokeDeviceCmd(String jsonString, int timeoutMs) {
        // Synchronized, so one caller at a time per instance submits and waits; a second caller
        // blocks until the first caller's wait, up to its timeout, has ended.
        ResultMessage resultMessage = new ResultMessage(jsonString);
        if (getModule() != null) {
            INativeObject nativeObject = createNativeObject(jsonString);
            if (nativeObject != null) {
                if (!nativeObject.waitSignalOf(timeoutMs)) {
                    log.error("DEVICE PROXY TIMEOUT ({}s): invokeDeviceCmd : {}", timeoutMs, nativeObject.getJsonParam());
                    resultMessage.setCode(ApiConstant.TIMEOUT);
                }
                // The object is removed whether or not it completed, from the queue too if the
                // command thread never took it, so it is not run for a caller that gave up and a
                // later reply with its request id no longer matches and is handled as an event.
                getNativeObjectList().remove(nativeObject);
                getNativeCompletedList().remove(nativeObject);
                // A result stored after the wait timed out but before this read still turns the
                // code into SUCCESS; with no result, the code stays TIMEOUT or whatever the
                // ResultMessage constructor set.
                String jsonResult = nativeObject.getJsonResult();
                if (ApiUtil.hasLength(jsonResult)) {
                    resultMessage.setCode(ApiConstant.SUCCESS);
                    resultMessage.setResult(jsonResult);
                }
            }

        }
        return resultMessage.toJson();
    }
    //----------------------------------------------------------------
    private INativeObject createNativeObject(String jsonMessage)
    {
        if (getModule() != null) {
            INativeObject paramObject = new NativeObject(1, jsonMessage);
            // Head insertion pairs with removeLast in onRunNativeCommand; e.g. commands A then B
            // give the deque [B, A], and A is taken first.
            nativeObjectList.addFirst(paramObject);
            return paramObject;
        }
        return null;
    }
    //----------------------------------------------------------------
    /*This is called by running thread for direct replay commands or event messages back for orphan(RequestId dont match outbounds).)*/
    @Override
    public final void fireMessage(String jsonString) {
        synchronized(lockCallback)
        {
            try {
                boolean found = false;
                DeviceMessageImpl devMsg = GsonUtil.getGson().fromJson(jsonString, DeviceMessageImpl.class);
                // Only objects the command thread has already moved here can match; a command
                // still pending is never completed by a reply.
                for (INativeObject completedObject : getNativeCompletedList()) {
                    if (completedObject.getRequestId().equals(devMsg.getRequestId())) {
                        // The result is stored before countDown so the released caller reads it.
                        completedObject.setTriggered(true);
                        completedObject.setJsonResult(jsonString);
                        log.info("DEVICE PROXY CALLBACK: {}", jsonString);    /*VERY NOISY*/
                        completedObject.getCountDownLatch().countDown();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    log.info("DEVICE PROXY EVENT: {}", jsonString);    /*VERY NOISY*/
                    // 二次事件回调
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getString throws when the message has no command field; the catch below logs
                    // it and the message is dropped.
                    String command = jsonObject.getString("command");
                    // Only these two commands reach the CashInCallback listener; other unmatched
                    // messages are only logged, as are these when no listener is registered.
                    if ("Event_CashIning".equals(command)||"CashInComplete".equals(command)) {
                        Consumer<String> callback = CashInCallback.getCallback();
                        if(callback != null){
                            callback.accept(jsonString);
                        }
                    }
                }
            } catch (Exception err) {
                // A message that fails to parse lands here, so the caller waiting for it is only
                // released by its timeout.
                log.error("{}", err.getMessage(), err);
            }
        }
    }
    //----------------------------------------------------------------
    //Always running in the NativeThread trigger thread
    @Override
    public final void onRunNativeCommand()
    {
        // Polls the queue continuously for as long as ApiUtil.loopIdle() returns true.
        while (ApiUtil.loopIdle()) {
            try {
                // If a timed-out caller removes the last entry between isEmpty and removeLast,
                // removeLast throws NoSuchElementException, which the catch logs before polling
                // resumes.
                if (!nativeObjectList.isEmpty()) {
                    INativeObject nativeObject = nativeObjectList.removeLast();
                    if (nativeObject != null) {
                        // Moved to the completed deque before the library call, so a reply
                        // delivered while CR6_invokeDeviceCmd runs already finds its object.
                        nativeCompletedList.addFirst(nativeObject);                     //add to completed list.
                        long start = System.currentTimeMillis();
                        log.info("DEVICE PROXY ENTER: invokeDeviceCmd {}", nativeObject.getJsonParam());
                        // Runs on this thread, so each command is dispatched only after the
                        // previous call returns, and timing covers only this call.
                        getModule().CR6_invokeDeviceCmd(nativeObject.getJsonParam());
                        long timing = System.currentTimeMillis() - start;
                        log.info("DEVICE PROXY LEAVE: invokeDeviceCmd completed, Execute Time：{} ms!!", timing);
                    }
                }
            } catch (Exception err) {
                log.error("{}", err.getMessage(), err);
            }
        }
    }
    //----------------------------------------------------------------
    public ConcurrentLinkedDeque<INativeObject> getNativeObjectList() {
        return nativeObjectList;
    }

    public ConcurrentLinkedDeque<INativeObject> getNativeCompletedList() {
        return nativeCompletedList;
    }

    public CallbackProxy getCallbackProxy() {
        return callbackProxy;
    }

    public NativeThread getNativeThread() {
        return nativeThread;
    }

    public CLibrary getModule() {
        return module;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Leaves module null, so invokeDeviceCmd returns the ResultMessage built from its input and
     * isLoaded reports false.
     */
    public NativeModuleImpl() {}

}
