package com.DALMEVAN.GRGCR6SDK.protocol.response;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * What every response carries: the device's return, physical and logical codes, the message it
 * answers, and the reply JSON as text.
 */
@Data
@Accessors(chain = true)
public class BaseResponse {
    private Integer retValue;
    private Integer phyCode;
    private Integer logicCode;
    private String command;
    private String moduleCode;
    private String requestId;
    private String jsonData;
}
