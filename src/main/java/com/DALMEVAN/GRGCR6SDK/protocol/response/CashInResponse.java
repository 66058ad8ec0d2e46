package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class CashInResponse extends BaseResponse {
    private String inputRefuse;
    private String msgType;
    // 已识别钞票
    private List<NoteNumberListItem> noteNumberList;

    @Data
    @Accessors(chain = true)
    public static class NoteNumberListItem {
        private Integer count;
        private Integer denomination;
        private String currency;
    }
}
