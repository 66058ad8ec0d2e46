/*
 * Keeps one process-wide cash-in listener in a static slot; registering while a listener is held
 * throws a busy error, so each registration must be followed by unregisterCallback before the
 * next.
 */
package com.DALMEVAN.GRGCR6SDK.context.impl;

import java.util.function.Consumer;

public class CashInCallback {
    private static Consumer<String> cashInCallback;
    public static synchronized void registerCallback(Consumer<String> callback) {
        if (cashInCallback != null) {
            throw new RuntimeException("设备正忙!");
        }
        cashInCallback = callback;
    }
    public static synchronized void unregisterCallback() {
        cashInCallback = null;
    }
    public static Consumer<String> getCallback() {
        return cashInCallback;
    }

}
