package com.DALMEVAN.GRGCR6SDK.api;

import com.DALMEVAN.GRGCR6SDK.protocol.CashInStartMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.InitDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.OpenDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.ResultMessage;

/**
 * initDevice must load the module first; until then notReady is true and device commands cannot
 * reach the hardware.
 */
public interface CIMCR6Api {
    /**
     * 加载模块
     *
     * @param initDevMessage 加载模块消息体
     */
    void initDevice(InitDevMessage initDevMessage);

    /**
     * 模块未就绪
     *
     * @return 是否未就绪
     */
    boolean notReady();

    /**
     * 打开设备
     *
     * @param openDevMessage 打开设备
     *
     * @return 响应消息
     */
    ResultMessage openDevice(OpenDevMessage openDevMessage);

    /**
     * 开启存币
     *
     * @param cashInStartMessage 开启存币消息体
     *
     * @return 响应消息
     */
    ResultMessage cashInStart(CashInStartMessage cashInStartMessage);
}
