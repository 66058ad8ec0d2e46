package com.DALMEVAN.GRGCR6SDK.context.impl;

import com.DALMEVAN.GRGCR6SDK.constant.ApiConstant;
import com.DALMEVAN.GRGCR6SDK.context.IDeviceMessage;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.UUID;

/**
 * A new message is addressed to the CR6 module and carries a request id of its own, by which
 * NativeModuleImpl matches the device's reply to it.
 */
@Data
@Accessors(chain = true)
public class DeviceMessageImpl implements IDeviceMessage {
    private static final long serialVersionUID = 5528296640164925707L;
    private String moduleCode = ApiConstant.CIMCR6_MODULE;
    private String command;
    private String requestId = UUID.randomUUID().toString();
}
