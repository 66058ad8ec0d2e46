/*
 * Holds the data for starting a cash-in: a timeout, a reserve string and a fastjson JSONObject,
 * added to the fields inherited from DeviceMessageImpl.
 */
package com.DALMEVAN.GRGCR6SDK.protocol;

import com.DALMEVAN.GRGCR6SDK.context.impl.DeviceMessageImpl;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Lombok setters return this so calls can be chained, and equality also compares the inherited
 * fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class CashInStartMessage extends DeviceMessageImpl {
    private static final long serialVersionUID = 4111837105909701294L;
    // 超时时间
    int timeout;
    // 保留字段
    String reserve;

    JSONObject RequestInfo;


}
