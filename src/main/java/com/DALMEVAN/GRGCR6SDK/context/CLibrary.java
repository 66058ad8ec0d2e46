/*
 * JNA mapping of native CR6 functions that register event and log callbacks, take JSON init
 * parameters and take JSON commands.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import com.sun.jna.Library;

public interface CLibrary extends Library {
    void CR6_regEventCallback(IEventCallback callback);

    void CR6_regLogCallback(ILogCallback callback);

    void CR6_initDevice(final String jsonInitParams);

    void CR6_invokeDeviceCmd(final String jsonCommand);
}
