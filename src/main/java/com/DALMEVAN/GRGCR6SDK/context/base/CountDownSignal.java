/*
 * A CountDownLatch that can also carry a data object and a timeout value, and whose wait reports
 * failure as false instead of throwing.
 */
package com.DALMEVAN.GRGCR6SDK.context.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountDownSignal extends CountDownLatch {
    private Object data;
    private int timeoutOfMS;

    public CountDownSignal(final int count) {
        super(count);
        setData(null);
    }

    /**
     * Returns true only if the count reaches zero within the timeout. A timeout, an interrupt
     * (with the interrupt flag restored) or any other exception all yield false.
     */
    public boolean tryAwait(final int timeoutOfMS) {
        try {
            return this.await(timeoutOfMS, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final Exception e) {
            /*ignored*/
        }
        return false;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    public void setTimeoutOfMS(final int timeoutOfMS) {
        this.timeoutOfMS = timeoutOfMS;
    }

    public Object getData() {
        return data;
    }

    public int getTimeoutOfMS() {
        return timeoutOfMS;
    }
}
