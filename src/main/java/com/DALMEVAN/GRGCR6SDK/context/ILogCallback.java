/*
 * JNA callback through which native code delivers log output as JSON strings.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import com.sun.jna.Callback;

public interface ILogCallback extends Callback {
    void fireLogs(final String jsonString);
}
