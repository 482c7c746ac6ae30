package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.welrerel.softwareupdatemanager.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One section per sensor that SensorManager lists: a header with its name, then its vendor, type,
 * maximum range, resolution and power (only power carries a unit). A temperature sensor's range,
 * a temperature, is shown by tempSetting (0 Celsius, 1 Fahrenheit, 2 both) as the Thermal page does.
 */
public class InfoPage_Sensors extends InfoPage {
    int tempSetting;
    // Kept as the activities pass it (1), like populatePage's boolean (true): no sibling page
    // suggests a meaning for either, so neither changes what the page shows.
    int setting2;

    public InfoPage_Sensors(ArrayList<ListItem> list, int tempSetting, int setting2) {
        super(list);
        this.tempSetting = tempSetting;
        this.setting2 = setting2;
    }

    /** A float without exponent or trailing zeros, e.g. 19.6133 or 0.0001. */
    private static String num(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The first sensor's header gets 2020 and later ones 2019, each at index 0; its rows are
     * numbered from 1. A range, resolution or power of 0 is taken as not reported and adds no row.
     */
    public void populatePage(Activity activity, boolean flag) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = (sm != null) ? sm.getSensorList(Sensor.TYPE_ALL) : null;
        if (sensors == null || sensors.isEmpty()) {
            addListItem(activity.getString(R.string.sensors_page_no_sensors_found), "", 2016, 0);
            return;
        }

        boolean firstItem = true;
        for (Sensor s : sensors) {
            String type = s.getStringType();
            if (type == null || type.length() == 0)
                type = String.valueOf(s.getType());
            String name = s.getName();
            addListItem((name != null && name.length() > 0) ? name : type, "", firstItem ? 2020 : 2019, 0);
            firstItem = false;

            int idx = 1;
            String vendor = s.getVendor();
            if (vendor != null && vendor.length() > 0)
                addListItem(activity.getString(R.string.sensors_page_vendor), vendor, 0, idx++);
            addListItem(activity.getString(R.string.sensors_page_type), type, 0, idx++);

            boolean isTemp = s.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE || s.getType() == Sensor.TYPE_TEMPERATURE;
            if (s.getMaximumRange() > 0)
                addListItem(activity.getString(R.string.sensors_page_range),
                        isTemp ? SysInfo.tempToStr(s.getMaximumRange(), tempSetting) : num(s.getMaximumRange()), 0, idx++);
            if (s.getResolution() > 0)
                addListItem(activity.getString(R.string.sensors_page_resolution),
                        num(s.getResolution()), 0, idx++);
            if (s.getPower() > 0)
                addListItem(activity.getString(R.string.sensors_page_power),
                        num(s.getPower()) + " " + activity.getString(R.string.unit_ma), 0, idx);
        }
    }
}
