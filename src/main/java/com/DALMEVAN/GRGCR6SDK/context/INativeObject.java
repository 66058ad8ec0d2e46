/*
 * Tracks one pending native request: its request id, JSON parameter and result, a triggered flag,
 * and a countdown signal that waitSignalOf blocks on for up to the given milliseconds.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import com.DALMEVAN.GRGCR6SDK.context.base.CountDownSignal;

import java.io.Serializable;

public interface INativeObject extends Serializable {

    boolean waitSignalOf(final int timeoutOfMS);

    boolean isTriggered();

    void setTriggered(final boolean triggered);

    String getRequestId();

    String getJsonParam();

    String getJsonResult();

    void setJsonResult(final String jsonResult);

    CountDownSignal getCountDownLatch();
}
