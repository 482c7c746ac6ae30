// Stand-in for Firebase JobDispatcher's Driver (not served): the scheduler a dispatcher hands jobs to.
package com.firebase.jobdispatcher;

/**
 * Schedules jobs on some host scheduler.
 */
public interface Driver {

    /** Schedules the job; answers false when it could not. */
    boolean schedule(Job job);
}
