/*
 * A maximum-priority named thread that starts itself on construction and runs the module's
 * onRunNativeCommand once.
 */
package com.DALMEVAN.GRGCR6SDK.context.base;

import com.DALMEVAN.GRGCR6SDK.context.INativeModule;

public class NativeThread extends Thread {
    private final INativeModule nativeModule;

    public NativeThread(final INativeModule nativeModule, final String threadName) {
        this.nativeModule = nativeModule;
        setPriority(Thread.MAX_PRIORITY);
        setName(threadName);
        // The module field is assigned before start is called, so run always sees it set.
        start();
    }

    @Override
    public void run() {
        nativeModule.onRunNativeCommand();
    }
}
