package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

/** The default display: its full resolution in pixels, its density with its bucket and its refresh rate. */
public class InfoPage_Display extends InfoPage {
    Activity activity;

    public InfoPage_Display(ArrayList<ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /** The density bucket a dpi value falls in, e.g. 160 gives "mdpi" and 420 "xxhdpi". */
    private static String densityBucket(int dpi) {
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_TV) return "tvdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /** Plain rows with id 0; a reading that is zero adds no row. */
    public void populatePage() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // The real metrics include the system bars, so the whole panel is described.
        display.getRealMetrics(dm);
        int itemId = 0;

        if (dm.widthPixels > 0 && dm.heightPixels > 0)
            addListItem(activity.getString(R.string.display_page_resolution),
                    String.format("%d %s %d %s", dm.widthPixels, activity.getString(R.string.resolution_x_separator),
                            dm.heightPixels, activity.getString(R.string.unit_pixels)), 0, itemId++);

        if (dm.densityDpi > 0)
            addListItem(activity.getString(R.string.display_page_density),
                    String.format("%d %s (%s)", dm.densityDpi, activity.getString(R.string.display_page_unit_dpi),
                            densityBucket(dm.densityDpi)), 0, itemId++);

        float rate = display.getRefreshRate();
        if (rate > 0)
            addListItem(activity.getString(R.string.display_page_refresh_rate),
                    String.format("%.1f %s", rate, activity.getString(R.string.display_page_unit_hz)), 0, itemId);
    }
}
