// Stand-in for Firebase JobDispatcher's GooglePlayDriver (not served): Google Play services' scheduler
// can't be had, so jobs go to Android's AlarmManager.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Hands a job to AlarmManager: an alarm whose PendingIntent starts the job's service with the
 * job's tag. The request code is the tag's hash, so a job with the same tag replaces the last.
 */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    /**
     * First run at the window's start; a recurring job then repeats every window end (inexact).
     * Answers false when there is no AlarmManager.
     */
    @Override
    public boolean schedule(Job job) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return false;
        }
        Intent intent = new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.tag);
        PendingIntent operation = PendingIntent.getService(context, job.tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long first = SystemClock.elapsedRealtime() + job.trigger.windowStart * 1000L;
        if (job.recurring) {
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, first,
                    job.trigger.windowEnd * 1000L, operation);
        } else {
            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, first, operation);
        }
        return true;
    }
}
