// Stand-in for Firebase JobDispatcher's Trigger (not served): a job's execution window.
package com.firebase.jobdispatcher;

/**
 * When a job may run: between windowStart and windowEnd seconds from now (and, for a recurring
 * job, again every windowEnd seconds).
 */
public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
