package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class ClearBoxResponse extends BaseResponse {
    private String id;
    private String status;
    // 实际清出张数
    private Integer count;
}
