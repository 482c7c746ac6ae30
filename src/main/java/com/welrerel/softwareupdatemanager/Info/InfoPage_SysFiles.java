package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;

import com.welrerel.softwareupdatemanager.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/** A short fixed list of system files, a multi-line row (2003) each with the file's path and its text. */
public class InfoPage_SysFiles extends InfoPage {
    Activity activity;

    private static final String[] FILES = {"/proc/version", "/proc/cpuinfo", "/proc/meminfo", "/proc/mounts"};

    public InfoPage_SysFiles(ArrayList<ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /** The whole text of a file, trimmed, or null when it can't be read. */
    private static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line).append('\n');
        } catch (IOException e) {
            return null;
        }
        return sb.toString().trim();
    }

    /** A file that can't be read or is empty adds no row; a notice stands when none is left. */
    public void populatePage() {
        int itemId = 0;
        for (String path : FILES) {
            String text = readFile(path);
            if (text != null && text.length() > 0)
                addListItem(path, text, 2003, itemId++);
        }

        if (itemId == 0)
            addListItem(activity.getString(R.string.sysfiles_page_no_files_found), "", 2016, 0);
    }
}
