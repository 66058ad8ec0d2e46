package com.DALMEVAN.GRGCR6SDK.GRGCR6SDKUtil;

import com.DALMEVAN.GRGCR6SDK.protocol.response.BaseResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ClearBoxResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.DispenseResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetCashBoxDataResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetDevStatusResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.OpenDeviceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs every operation through GRGCR6SDKUtil against the device stand-in (stubs/CIMCR6.c), loaded
 * from the working directory as the program loads it. The build inserts the notes 20:3,50:2.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GRGCR6SDKUtilTest {
    static final int TIME = 60000;

    @BeforeAll
    static void openDevice() {
        assertEquals(0, GRGCR6SDKUtil.openDevice(TIME).getRetValue());
    }

    static int balance() {
        return Integer.parseInt(GRGCR6SDKUtil.getBalance(TIME).getTotalAmount());
    }

    static List<GetCashBoxDataResponse.CashBoxesItem> boxes() {
        return GRGCR6SDKUtil.getCashBoxData(TIME).getCashUnitInfo().getCashBoxData().getCashBoxes();
    }

    static int value(List<CashInResponse.NoteNumberListItem> notes) {
        return notes.stream().mapToInt(n -> n.getCount() * n.getDenomination()).sum();
    }

    static CashInResponse cashIn(List<List<CashInResponse.NoteNumberListItem>> seen) {
        CashInResponse result = GRGCR6SDKUtil.cashIn(TIME, seen::add);
        assertEquals(0, result.getRetValue());
        return result;
    }

    @Test
    @Order(1)
    void balanceStartsAtTheValueOfTheBoxes() {
        assertEquals(6000, balance());
    }

    @Test
    void eachReplyReachesTheRequestThatAskedForIt() {
        OpenDeviceResponse first = GRGCR6SDKUtil.openDevice(TIME);
        OpenDeviceResponse second = GRGCR6SDKUtil.openDevice(TIME);
        assertEquals(first.getRequestId(), new JSONObject(first.getJsonData()).getString("requestId"));
        assertEquals(second.getRequestId(), new JSONObject(second.getJsonData()).getString("requestId"));
        assertNotEquals(first.getRequestId(), second.getRequestId());
        assertEquals("CIMCR6", second.getModuleCode());
    }

    @Test
    void devStatusReportsAHealthyDevice() {
        GetDevStatusResponse status = GRGCR6SDKUtil.getDevStatus(TIME);
        assertEquals(0, status.getRetValue());
        assertEquals("HEALTHY", status.getDeviceStatus());
        assertEquals("EMPTY", status.getInputPositionStatus());
    }

    @Test
    void cashBoxDataListsTheFourBoxes() {
        GetCashBoxDataResponse.CashBoxData data = GRGCR6SDKUtil.getCashBoxData(TIME).getCashUnitInfo().getCashBoxData();
        assertEquals(4, data.getNumberOfBox());
        assertEquals("00001", data.getCashBoxes().get(0).getId());
        assertEquals("CIN", data.getCashBoxes().get(3).getType());
        assertEquals(data.getTotal(), data.getCashBoxes().stream().mapToInt(GetCashBoxDataResponse.CashBoxesItem::getCount).sum());
    }

    @Test
    void commandsWithoutDataSucceed() {
        BaseResponse[] responses = {GRGCR6SDKUtil.cashInStart(TIME), GRGCR6SDKUtil.clearNotes(TIME), GRGCR6SDKUtil.resetDevice(TIME)};
        for (BaseResponse response : responses) {
            assertEquals(0, response.getRetValue(), response.getCommand());
        }
    }

    @Test
    void cashInEndStoresTheInsertedNotes() {
        int before = balance();
        GetCashBoxDataResponse.CashBoxesItem cinBefore = GRGCR6SDKUtil.getCashBoxDataEx(TIME).get(3);
        List<List<CashInResponse.NoteNumberListItem>> seen = new ArrayList<>();
        CashInResponse result = cashIn(seen);
        assertEquals(3, seen.size());
        assertEquals(60, value(seen.get(0)));
        assertEquals(160, value(result.getNoteNumberList()));
        assertEquals(before, balance());

        assertEquals(0, GRGCR6SDKUtil.cashInEnd(TIME).getRetValue());
        assertEquals(before + 160, balance());
        // getCashBoxDataEx rebuilds the items from their getters and must keep these two fields.
        GetCashBoxDataResponse.CashBoxesItem cin = GRGCR6SDKUtil.getCashBoxDataEx(TIME).get(3);
        assertEquals(cinBefore.getCashInCount() + 5, cin.getCashInCount());
        assertTrue(cin.getNoteNumberList().stream().anyMatch(n -> n.getDenomination() == 50 && n.getCount() >= 2));
    }

    @Test
    void cashInReturnsTheRefusalOfACashInWhileNotesAreCounted() throws InterruptedException {
        assertEquals(0, GRGCR6SDKUtil.cashInEx(TIME).getRetValue());
        CashInResponse refused = GRGCR6SDKUtil.cashIn(TIME, notes -> { });
        assertNotEquals(0, refused.getRetValue());
        assertEquals("CashIn", refused.getCommand());
        Thread.sleep(2500); // the first CashIn finishes counting
        assertEquals(0, GRGCR6SDKUtil.cashInRollBack(TIME).getRetValue());
    }

    @Test
    void returnedCashInGoesToTheOutputPosition() {
        List<IntFunction<BaseResponse>> returns = List.of(GRGCR6SDKUtil::cashInRollBack, GRGCR6SDKUtil::cashInCancel);
        for (IntFunction<BaseResponse> giveBack : returns) {
            int before = balance();
            cashIn(new ArrayList<>());
            assertEquals(0, giveBack.apply(TIME).getRetValue());
            assertEquals(before, balance());
            assertEquals("NOTEMPTY", GRGCR6SDKUtil.getDevStatus(TIME).getOutPositionStatus());
        }
    }

    @Test
    void dispensePaysTheAmountFromTheRecyclers() {
        int before = balance();
        List<GetCashBoxDataResponse.CashBoxesItem> boxesBefore = boxes();
        DispenseResponse paid = GRGCR6SDKUtil.dispense(TIME, 17000);
        assertEquals(0, paid.getRetValue());
        assertEquals("1,1,1,0", paid.getDispenseInfo());
        assertEquals(170, paid.getDispenseAmount());
        assertEquals(before - 170, balance());
        assertEquals(boxesBefore.get(0).getCount() - 1, boxes().get(0).getCount());

        DispenseResponse refused = GRGCR6SDKUtil.dispense(TIME, 700);
        assertNotEquals(0, refused.getRetValue());
        assertEquals("Dispense", refused.getCommand());
        assertEquals("Denominate", new JSONObject(refused.getJsonData()).getString("command"));
        assertEquals(before - 170, balance());
    }

    @Test
    @Order(Integer.MAX_VALUE - 2)
    void clearBoxStopsWhenTheOutputPositionStaysFull() {
        int before = boxes().get(0).getCount();
        assertEquals(0, GRGCR6SDKUtil.dispense(TIME, 2000).getRetValue());
        // The notes are still there when the first wait of 100 ms ends.
        assertEquals(1, GRGCR6SDKUtil.clearBox(100).getRetValue());
        assertEquals(before - 1, boxes().get(0).getCount());

        assertEquals(0, GRGCR6SDKUtil.checkOutPositionStatus(TIME));
        // The first batch fills the output position, and the wait before the second ends first.
        assertEquals(1, GRGCR6SDKUtil.clearBox(100).getRetValue());
        assertEquals(before - 31, boxes().get(0).getCount());
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void setCashUnitZeroesOneBox() {
        List<GetCashBoxDataResponse.CashBoxesItem> before = boxes();
        assertEquals(0, GRGCR6SDKUtil.setCashUnit("00004").getRetValue());
        List<GetCashBoxDataResponse.CashBoxesItem> after = boxes();
        assertEquals(0, after.get(3).getCount());
        assertEquals(0, after.get(3).getCashInCount());
        assertEquals(before.get(0), after.get(0));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void clearBoxEmptiesEveryBoxInBatches() {
        // More notes than one batch of 30, so the box is only empty when clearBox asks again.
        assertTrue(boxes().get(1).getCount() > 30);
        ClearBoxResponse last = GRGCR6SDKUtil.clearBox(TIME);
        assertEquals(0, last.getRetValue());
        assertEquals("00004", last.getId());
        for (GetCashBoxDataResponse.CashBoxesItem box : boxes()) {
            assertEquals(0, box.getCount(), box.getId());
            assertEquals(0, box.getDispensedCount(), box.getId());
        }
        assertEquals(0, balance());
    }
}
