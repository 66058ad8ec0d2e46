package com.DALMEVAN.GRGCR6SDK.protocol;

import com.DALMEVAN.GRGCR6SDK.constant.ApiConstant;
import com.DALMEVAN.GRGCR6SDK.context.impl.DeviceMessageImpl;
import com.DALMEVAN.GRGCR6SDK.util.GsonUtil;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * The outcome of one command: code is ApiConstant.SUCCESS, FAIL or TIMEOUT, and result holds the
 * device's reply JSON once it arrived.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class ResultMessage extends DeviceMessageImpl {
    private static final long serialVersionUID = 8263906318440117021L;
    // 返回码
    int code = ApiConstant.FAIL;
    // 设备响应
    String result;

    /**
     * Starts as a failure for the request in jsonCommand, with its command, module code and
     * request id.
     */
    public ResultMessage(String jsonCommand) {
        DeviceMessageImpl request = GsonUtil.getGson().fromJson(jsonCommand, DeviceMessageImpl.class);
        setCommand(request.getCommand());
        setModuleCode(request.getModuleCode());
        setRequestId(request.getRequestId());
    }
}
