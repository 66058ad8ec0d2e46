package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class CashInCancelResponse extends BaseResponse {
}
