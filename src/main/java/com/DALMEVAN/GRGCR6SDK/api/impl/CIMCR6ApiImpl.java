/*
 * Exposes the CR6 cash module operations through one native module held in a field. initDevice
 * must run first: it builds the module from the init message JSON. Each later command then checks
 * notReady, sends its own JSON with its own timeout, and decodes the JSON reply into a
 * ResultMessage.
 */
package com.DALMEVAN.GRGCR6SDK.api.impl;

import com.DALMEVAN.GRGCR6SDK.api.CIMCR6Api;
import com.DALMEVAN.GRGCR6SDK.constant.ApiConstant;
import com.DALMEVAN.GRGCR6SDK.constant.ApiUtil;
import com.DALMEVAN.GRGCR6SDK.context.INativeModule;
import com.DALMEVAN.GRGCR6SDK.protocol.CashInStartMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.InitDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.OpenDevMessage;
import com.DALMEVAN.GRGCR6SDK.protocol.ResultMessage;

public class CIMCR6ApiImpl implements CIMCR6Api {
    /**
     * Stays null until initDevice succeeds, because ApiUtil.newInstance returns null when the
     * module fails to load.
     */
    private INativeModule CIMCR6Module = null;

    @Override
    public void initDevice(InitDevMessage initDevMessage) {
        CIMCR6Module = ApiUtil.newInstance(ApiConstant.CIMCR6_MODULE, initDevMessage.toJson());
    }

    @Override
    public ResultMessage openDevice(OpenDevMessage openDevMessage) {
        // While the module is absent or unloaded, the method returns null rather than a failure
        // result.
        if (notReady()) return null;
        String json = getCIMCR6Module().invokeDeviceCmd(openDevMessage.toJson(), openDevMessage.getTimeout());
        return openDevMessage.fromJson(json, ResultMessage.class);
    }

    @Override
    public ResultMessage cashInStart(CashInStartMessage cashInStartMessage) {
        if (notReady()) return null;
        String json = getCIMCR6Module().invokeDeviceCmd(cashInStartMessage.toJson(), cashInStartMessage.getTimeout());
        return cashInStartMessage.fromJson(json, ResultMessage.class);
    }

    @Override
    public boolean notReady() {
        return CIMCR6Module == null || !CIMCR6Module.isLoaded();
    }

    public INativeModule getCIMCR6Module() {
        return CIMCR6Module;
    }
}
