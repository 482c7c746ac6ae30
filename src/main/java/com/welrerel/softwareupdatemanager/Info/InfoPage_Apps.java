package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The installed applications, a row each: the label as field, the package and version as value. */
public class InfoPage_Apps extends InfoPage {

    public InfoPage_Apps(ArrayList<ListItem> list) {
        super(list);
    }

    /**
     * Rows come in label order (ignoring case), numbered from 0; a package without a label is
     * named by its package name, and one without a version name shows the package alone.
     */
    public void populatePage(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        ArrayList<String[]> rows = new ArrayList<>();
        for (PackageInfo pi : packages) {
            String label = (pi.applicationInfo != null) ? pi.applicationInfo.loadLabel(pm).toString() : "";
            if (label.length() == 0)
                label = pi.packageName;
            String value = pi.packageName;
            if (pi.versionName != null && pi.versionName.length() > 0)
                value += "\n" + activity.getString(R.string.apps_page_version) + ": " + pi.versionName;
            rows.add(new String[] {label, value});
        }
        Collections.sort(rows, (a, b) -> a[0].compareToIgnoreCase(b[0]));

        int itemId = 0;
        for (String[] row : rows)
            addListItem(row[0], row[1], 0, itemId++);

        if (itemId == 0)
            addListItem(activity.getString(R.string.apps_page_no_apps_found), "", 2016, 0);
    }
}
