package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;

import com.welrerel.softwareupdatemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One row per thermal zone under /sys/class/thermal: the zone's type and its temperature, shown by
 * tempSetting (0 Celsius, 1 Fahrenheit, 2 both) as the Battery page shows its temperature.
 */
public class InfoPage_Thermal extends InfoPage {
    Activity activity;
    int tempSetting;

    public InfoPage_Thermal(ArrayList<ListItem> list, Activity activity, int tempSetting) {
        super(list);
        this.activity = activity;
        this.tempSetting = tempSetting;
    }

    /**
     * Zones are taken in their number order (thermal_zone0, thermal_zone1, ...); a zone whose
     * temperature can't be read adds no row, and a zone without a type is named by its folder.
     */
    public void populatePage() {
        int itemId = 0;
        String[] names = new File("/sys/class/thermal").list();
        ArrayList<Integer> zones = new ArrayList<>();
        if (names != null)
            for (String name : names)
                if (name.matches("thermal_zone\\d+"))
                    zones.add(Integer.parseInt(name.substring(12)));
        Collections.sort(zones);

        for (int n : zones) {
            File zone = new File("/sys/class/thermal/thermal_zone" + n);
            float celsius;
            try {
                // The kernel reports millidegrees Celsius; an unreadable file (null) fails here too.
                celsius = Long.parseLong(SysInfo.readFile(zone + "/temp")) / 1000f;
            } catch (NumberFormatException e) {
                continue;
            }
            String type = SysInfo.readFile(zone + "/type");
            if (type == null || type.length() == 0)
                type = zone.getName();
            addListItem(type, SysInfo.tempToStr(celsius, tempSetting), 0, itemId++);
        }

        if (itemId == 0)
            addListItem(activity.getString(R.string.thermal_page_no_zones_found), "", 2016, 0);
    }
}
