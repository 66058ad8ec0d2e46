package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class GetDevStatusResponse extends BaseResponse {
    private String deviceStatus;
    private String inputPositionStatus;
    private String outPositionStatus;
}
