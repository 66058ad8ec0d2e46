package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class DispenseResponse extends BaseResponse {
    private String dispenseInfo;
    private String rejectInfo;
    private Integer dispenseAmount;
}
