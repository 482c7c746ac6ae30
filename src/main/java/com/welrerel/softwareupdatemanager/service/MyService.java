package com.welrerel.softwareupdatemanager.service;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The recurring background job scheduled by MainActivity. It puts the number of user apps on the
 * launcher badge.
 */
public class MyService extends JobService {

    /**
     * Counts user apps by MainActivity's rule (FLAG_SYSTEM clear, non-empty label) and applies the
     * count to the badge. Nothing is left running, so it returns false.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        PackageManager manager = getPackageManager();
        int count = 0;
        for (PackageInfo info : manager.getInstalledPackages(0)) {
            if ((info != null) && ((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) == 0)) {
                CharSequence label = info.applicationInfo.loadLabel(manager);
                if ((label != null) && (label.toString().length() > 0)) {
                    count++;
                }
            }
        }
        ShortcutBadger.applyCount(this, count);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
