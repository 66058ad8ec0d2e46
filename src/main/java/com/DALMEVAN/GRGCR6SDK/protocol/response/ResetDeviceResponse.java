package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class ResetDeviceResponse extends BaseResponse {
}
