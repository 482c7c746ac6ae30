package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

/** A short fixed list of system files, a multi-line row (2003) each with the file's path and its text. */
public class InfoPage_SysFiles extends InfoPage {
    Activity activity;

    private static final String[] FILES = {"/proc/version", "/proc/cpuinfo", "/proc/meminfo", "/proc/mounts"};

    public InfoPage_SysFiles(ArrayList<ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /** A file that can't be read or is empty adds no row; a notice stands when none is left. */
    public void populatePage() {
        int itemId = 0;
        for (String path : FILES) {
            String text = SysInfo.readFile(path);
            if (text != null && text.length() > 0)
                addListItem(path, text, 2003, itemId++);
        }

        if (itemId == 0)
            addListItem(activity.getString(R.string.sysfiles_page_no_files_found), "", 2016, 0);
    }
}
