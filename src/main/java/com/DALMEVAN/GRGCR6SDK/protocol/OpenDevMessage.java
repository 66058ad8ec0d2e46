/*
 * Holds the data for opening the device: a timeout and a reserve string added to the fields
 * inherited from DeviceMessageImpl.
 */
package com.DALMEVAN.GRGCR6SDK.protocol;

import com.DALMEVAN.GRGCR6SDK.context.impl.DeviceMessageImpl;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Equality and hash codes also compare inherited fields, and setters return this.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class OpenDevMessage extends DeviceMessageImpl {
    private static final long serialVersionUID = 3910757920028952357L;
    // 超时时间
    int timeout;
    // 保留字段
    String reserve;

}
