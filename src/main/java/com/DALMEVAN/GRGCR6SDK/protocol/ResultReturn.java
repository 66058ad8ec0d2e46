/*
 * Holds one device result: request identifiers, an integer return value and an org.json payload.
 * Values are set at construction and can be replaced through setters, and none of them is
 * validated.
 */
package com.DALMEVAN.GRGCR6SDK.protocol;

import org.json.JSONObject;

public class ResultReturn {
    private String reserve;
    private String command;
    private String moduleCode;
    private String requestId;
    private int retValue;
    /**
     * This is org.json's JSONObject, a different class from the fastjson JSONObject used by the
     * message classes.
     */
    private JSONObject JsonData;

    /**
     * Stores every argument as given, including nulls.
     */
    public ResultReturn(String reserve, String command, String moduleCode, String requestId, int retValue, JSONObject JsonData) {
        this.reserve = reserve;
        this.command = command;
        this.moduleCode = moduleCode;
        this.requestId = requestId;
        this.retValue = retValue;
        this.JsonData = JsonData;
    }

    /**
     * Because it is a primitive, the return value is never null.
     */
    public int getRetValue() {
        return retValue;
    }

    public void setRetValue(int retValue) {
        this.retValue = retValue;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public JSONObject getJsonData() {
        return JsonData;
    }

    /**
     * The parameter name differs from the field only by case, so no this qualifier is needed.
     */
    public void setJsonData(JSONObject jsonData) {
        JsonData = jsonData;
    }
}
