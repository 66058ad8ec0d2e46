package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class DenominateResponse extends BaseResponse {
    // 各钞箱出钞张数, 如 "0,1,1,0"
    private String dispenseRequest;
}
