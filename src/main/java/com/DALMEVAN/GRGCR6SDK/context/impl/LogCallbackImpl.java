/*
 * Receives text from the native module, where NativeModuleImpl registers one shared instance as
 * the log callback, and writes it at info level under a class-wide lock, logging rather than
 * rethrowing any exception it raises.
 */
package com.DALMEVAN.GRGCR6SDK.context.impl;

import com.DALMEVAN.GRGCR6SDK.context.ILogCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCallbackImpl implements ILogCallback {
    private static final Logger log = LoggerFactory.getLogger(LogCallbackImpl.class);
    private static final Object lockCallback = new Object();

    @Override
    public void fireLogs(String logString){
        synchronized(lockCallback)
        {
            try {
                log.info("DEVICE PROXY MSG: {}", logString);
            } catch (Exception err) {
                log.error("{}", err.getMessage(), err);
            }
        }
    }
}
