package com.DALMEVAN.GRGCR6SDK.protocol.response;

public class ClearNotesResponse extends BaseResponse {
}
