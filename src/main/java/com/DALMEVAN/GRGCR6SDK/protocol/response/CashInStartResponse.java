package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class CashInStartResponse extends BaseResponse {
}
