// Stand-in for Firebase JobDispatcher's JobService (not served): a Service started by the job's alarm.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A job's service. Each start calls {@link #onStartJob} with the job's parameters; when it
 * answers false (no work left running) the service stops itself.
 */
public abstract class JobService extends Service {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    /** Runs the job; answers true while work is still going on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Would be called when the job is stopped early; the alarm stand-in never stops a job. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!onStartJob(new JobParameters(intent.getStringExtra(EXTRA_TAG)))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
