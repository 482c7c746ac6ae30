// Stand-in for Firebase JobDispatcher's JobParameters (not served): what a started job is told.
package com.firebase.jobdispatcher;

/**
 * The parameters a {@link JobService} is started with.
 */
public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    /** The tag the job was scheduled with. */
    public String getTag() {
        return tag;
    }
}
