package com.welrerel.softwareupdatemanager.Info;

import android.content.Context;

import com.welrerel.softwareupdatemanager.R;

/** Localised words for the pages' values. */
public class HelperClass {

    public static String supportedToStr(Context context, boolean supported) {
        return context.getString(supported ? R.string.value_supported : R.string.value_not_supported);
    }

    public static String yesToStr(Context context, boolean yes) {
        return context.getString(yes ? R.string.value_yes : R.string.value_no);
    }

    public static String presentToStr(Context context, boolean present) {
        return context.getString(present ? R.string.value_present : R.string.value_not_present);
    }

    public static String enabledToStr(Context context, boolean enabled) {
        return context.getString(enabled ? R.string.value_enabled : R.string.value_disabled);
    }

    /**
     * A capability code (CameraSingleTon.CameraProp's *Supported fields): 1 supported, 2 not
     * supported, anything else unknown (0 means not probed; the pages show no row for it).
     */
    public static String capSupportedToStr(Context context, int cap) {
        if (cap == 1)
            return supportedToStr(context, true);
        if (cap == 2)
            return supportedToStr(context, false);
        return context.getString(R.string.value_unknown);
    }

    /**
     * A byte count in the largest unit that holds at least one whole unit, KB at the least:
     * 2048 gives "2 KB", 1572864 "1.50 MB", 64 "0.06 KB".
     */
    public static String longBytesToKBMBGB(Context context, long bytes) {
        long unit;
        int unitStr;
        if (bytes >= (1L << 30)) {
            unit = 1L << 30;
            unitStr = R.string.unit_gb;
        } else if (bytes >= (1L << 20)) {
            unit = 1L << 20;
            unitStr = R.string.unit_mb;
        } else {
            unit = 1L << 10;
            unitStr = R.string.unit_kb;
        }
        if (bytes % unit == 0)
            return String.format("%d %s", bytes / unit, context.getString(unitStr));
        return String.format("%.2f %s", (double) bytes / unit, context.getString(unitStr));
    }
}
