/*
 * A native module that runs JSON commands under a millisecond timeout and also receives native
 * event messages itself.
 */
package com.DALMEVAN.GRGCR6SDK.context;

public interface INativeModule extends IEventCallback {
    boolean isLoaded();

    String getModuleName();

    String invokeDeviceCmd(final String jsonCommand, final int timeoutMillis);

    void onRunNativeCommand();
}
