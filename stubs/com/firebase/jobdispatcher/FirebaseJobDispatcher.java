// Stand-in for Firebase JobDispatcher (not served): hands jobs to a Driver.
package com.firebase.jobdispatcher;

/**
 * Builds jobs and schedules them with its driver.
 */
public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job; throws {@link ScheduleFailedException} when the driver cannot. */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("Failed to schedule job " + job.tag);
        }
    }

    /** Thrown by {@link #mustSchedule} when the job could not be scheduled. */
    public static final class ScheduleFailedException extends RuntimeException {

        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
