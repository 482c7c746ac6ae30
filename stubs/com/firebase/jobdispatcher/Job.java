// Stand-in for Firebase JobDispatcher's Job (not served): a job to be handed to a Driver.
package com.firebase.jobdispatcher;

/**
 * A job: the service to start, its tag, whether it recurs and its trigger.
 */
public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final Trigger trigger;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        trigger = builder.trigger;
    }

    /**
     * Builds a {@link Job}. Replace-current, lifetime and retry strategy have no counterpart in
     * the AlarmManager stand-in (an alarm with the same tag always replaces the last), so they
     * are accepted and not kept.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
