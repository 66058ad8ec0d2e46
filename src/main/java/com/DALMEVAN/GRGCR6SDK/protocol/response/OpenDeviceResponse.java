package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class OpenDeviceResponse extends BaseResponse {
}
