/*
 * Per-request record built from a command JSON. The constructor parses the JSON as a device
 * message to get the request id, and creates a countdown signal with the given count. A waiter
 * blocks on that signal through waitSignalOf until the count reaches zero or the timeout passes.
 * Lombok generates the getters and setters.
 */
package com.DALMEVAN.GRGCR6SDK.context.base;

import com.DALMEVAN.GRGCR6SDK.constant.ApiUtil;
import com.DALMEVAN.GRGCR6SDK.context.INativeObject;
import com.DALMEVAN.GRGCR6SDK.context.impl.DeviceMessageImpl;
import com.DALMEVAN.GRGCR6SDK.util.GsonUtil;
import lombok.Data;

@Data
@SuppressWarnings("unused")
public class NativeObject implements INativeObject {
    private static final long serialVersionUID = 231464980530998463L;
    private boolean triggered;
    private String requestId;
    private String jsonParam;
    private String jsonResult;
    private CountDownSignal countDownLatch;

    public NativeObject(final int count, final String jsonParam) {
        setDefault(count, jsonParam);
    }

    private void setDefault(final int count, final String jsonParam) {
        this.setTriggered(false);
        this.setJsonResult(null);
        // The parameter is kept only when the JSON is non-empty and parses to a non-null message,
        // so empty input leaves both jsonParam and requestId null.
        this.setJsonParam(null);
        if (ApiUtil.hasLength(jsonParam)) {
            final DeviceMessageImpl devMsg =
                    GsonUtil.getGson().fromJson(jsonParam, DeviceMessageImpl.class);
            if (devMsg != null) {
                this.setRequestId(devMsg.getRequestId());
                this.setJsonParam(jsonParam);
            }
        }
        this.setCountDownLatch(new CountDownSignal(count));
    }

    @Override
    public boolean waitSignalOf(final int timeoutOfMS) {
        return this.getCountDownLatch().tryAwait(timeoutOfMS);
    }
}
