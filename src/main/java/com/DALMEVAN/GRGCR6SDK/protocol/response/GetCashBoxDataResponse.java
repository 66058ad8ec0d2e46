package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * The getters of the nested classes name the keys when org.json or fastjson turns them into JSON.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class GetCashBoxDataResponse extends BaseResponse {
    private CashUnitInfo cashUnitInfo;

    @Data
    @Accessors(chain = true)
    public static class CashUnitInfo {
        private CashBoxData cashBoxData;
    }

    @Data
    @Accessors(chain = true)
    public static class CashBoxData {
        private List<CashBoxesItem> cashBoxes;
        // 钞票总张数
        private Integer total;
        private Integer numberOfBox;
    }

    @Data
    @Accessors(chain = true)
    public static class CashBoxesItem {
        private String id;
        // RCYC 循环箱, CIN 存款箱
        private String type;
        private String status;
        private String currency;
        private Integer denomination;
        private Integer count;
        private Integer cashInCount;
        private Integer dispensedCount;
        private Integer hopper;
        private List<NoteNumberListItem> noteNumberList;
    }

    @Data
    @Accessors(chain = true)
    public static class NoteNumberListItem {
        private Integer count;
        private String currency;
        private Integer noteID;
        private Integer denomination;
    }
}
