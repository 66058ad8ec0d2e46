/*
 * Forwards each event JSON string it receives straight to the wrapped native module's fireMessage,
 * so the module handles events through a separate callback object.
 */
package com.DALMEVAN.GRGCR6SDK.context.base;

import com.DALMEVAN.GRGCR6SDK.context.IEventCallback;
import com.DALMEVAN.GRGCR6SDK.context.INativeModule;

public class CallbackProxy implements IEventCallback {
    private final INativeModule nativeModule;

    public CallbackProxy(final INativeModule nativeModule) {
        this.nativeModule = nativeModule;
    }

    @Override
    public void fireMessage(final String jsonString) {
        nativeModule.fireMessage(jsonString);
    }
}
