package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class CashInEndResponse extends BaseResponse {
}
