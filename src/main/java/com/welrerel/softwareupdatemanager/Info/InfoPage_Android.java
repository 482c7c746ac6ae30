package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.os.Build;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

/** The Android build: version, API level, security patch, build id, fingerprint, kernel and Java VM. */
public class InfoPage_Android extends InfoPage {
    Activity activity;
    private int itemId;

    public InfoPage_Android(ArrayList<ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /** Adds a plain row for value unless it is null or empty; itemId advances with each row. */
    private void addRow(int labelId, String value) {
        if (value != null && value.length() > 0)
            addListItem(activity.getString(labelId), value, 0, itemId++);
    }

    /** The activity given here supplies the labels, as the one given to the constructor would. */
    public void populatePage(Activity activity) {
        this.activity = activity;
        itemId = 0;
        addRow(R.string.android_page_version, Build.VERSION.RELEASE);
        addRow(R.string.android_page_api_level, String.valueOf(Build.VERSION.SDK_INT));
        // The security patch level exists from API 23 (Android 6.0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            addRow(R.string.android_page_security_patch, Build.VERSION.SECURITY_PATCH);
        addRow(R.string.android_page_build_id, Build.ID);
        addRow(R.string.android_page_fingerprint, Build.FINGERPRINT);
        // On Linux os.version is the running kernel's release, e.g. "6.1.25-android14".
        addRow(R.string.android_page_kernel_version, System.getProperty("os.version"));

        String vm = System.getProperty("java.vm.name");
        String vmVersion = System.getProperty("java.vm.version");
        if (vm != null && vmVersion != null && vmVersion.length() > 0)
            vm += " " + vmVersion;
        addRow(R.string.android_page_java_vm, vm);
    }
}
