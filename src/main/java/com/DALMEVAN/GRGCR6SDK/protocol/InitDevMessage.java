package com.DALMEVAN.GRGCR6SDK.protocol;

import com.DALMEVAN.GRGCR6SDK.context.impl.DeviceMessageImpl;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class InitDevMessage extends DeviceMessageImpl {
    private static final long serialVersionUID = 6017409313245843561L;
    // 加载参数
    String params;
}
