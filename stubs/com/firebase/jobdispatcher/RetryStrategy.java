// Stand-in for Firebase JobDispatcher's RetryStrategy (not served): alarms are not retried.
package com.firebase.jobdispatcher;

/**
 * How a failed job would be retried; the AlarmManager stand-in does not retry.
 */
public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
