/*
 * JNA callback through which native code delivers event messages as JSON strings.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import com.sun.jna.Callback;

public interface IEventCallback extends Callback {
    void fireMessage(final String jsonString);
}
