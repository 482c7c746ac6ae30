package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

/**
 * The device's identity (manufacturer, brand, model, product, device, board, hardware) and its
 * total memory. Plain rows with id 0; a Build field that is empty or unknown adds no row.
 */
public class InfoPage_System extends InfoPage {
    Activity activity;
    private int itemId;

    public InfoPage_System(ArrayList<ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /** Adds a row for value unless it is null, empty or Build.UNKNOWN; itemId advances with each row. */
    private void addRow(int labelId, String value) {
        if (value != null && value.length() > 0 && !value.equals(Build.UNKNOWN))
            addListItem(activity.getString(labelId), value, 0, itemId++);
    }

    public void populatePage() {
        itemId = 0;
        addRow(R.string.system_page_manufacturer, Build.MANUFACTURER);
        addRow(R.string.system_page_brand, Build.BRAND);
        addRow(R.string.system_page_model, Build.MODEL);
        addRow(R.string.system_page_product, Build.PRODUCT);
        addRow(R.string.system_page_device, Build.DEVICE);
        addRow(R.string.system_page_board, Build.BOARD);
        addRow(R.string.system_page_hardware, Build.HARDWARE);

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // A device that reports no total memory gets no row.
            if (mi.totalMem > 0)
                addListItem(activity.getString(R.string.system_page_total_mem), HelperClass.longBytesToKBMBGB(activity, mi.totalMem), 0, itemId++);
        }
    }
}
