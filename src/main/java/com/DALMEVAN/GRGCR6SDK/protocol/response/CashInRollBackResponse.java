package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class CashInRollBackResponse extends BaseResponse {
}
