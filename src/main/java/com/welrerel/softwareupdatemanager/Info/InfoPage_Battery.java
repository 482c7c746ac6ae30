/*
 * Turns a battery snapshot from SysInfo into labelled rows on an info page and keeps those rows
 * current. populatePage reads the snapshot and a capacity pair, maps the numeric status, plug and
 * health codes to localized strings, and adds one row per non-empty value. Rows that can change
 * get a fixed key from 2004 to 2012; the rest get 0. refreshPage re-reads the snapshot and
 * rewrites only the rows it finds by those keys, so populatePage must run first. reportPage calls
 * populatePage before the base report is built.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.os.BatteryManager;
import android.os.Build;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

public class InfoPage_Battery extends InfoPage {
    /**
     * Supplies every localized label and unit, and is handed to SysInfo on each battery read.
     */
    Activity activity;
    /**
     * Passed unchanged to SysInfo.getBatteryInfo on every read; this class does not interpret it.
     */
    int tempSetting;

    public InfoPage_Battery(ArrayList<ListItem> list, Activity activity, int tempSetting) {
        super(list);
        this.activity = activity;
        this.tempSetting = tempSetting;
    }

    /**
     * Maps a BatteryManager status code to a label; any code outside the four handled ones,
     * including the unknown status, falls to the generic unknown text.
     */
    private String batteryStatusToStr(int batteryStatus) {
        switch(batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return activity.getString(R.string.battery_page_status_charging);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return activity.getString(R.string.battery_page_status_discharging);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return activity.getString(R.string.battery_page_status_not_charging);
            case BatteryManager.BATTERY_STATUS_FULL:
                return activity.getString(R.string.battery_page_status_full);
            default:
                return activity.getString(R.string.value_unknown);
        }
    }

    /**
     * Maps the plugged code to a power source label; 0 (not plugged) and any unhandled code both
     * yield the battery label, so this never reports unknown.
     */
    private String batteryPowerSourceToStr(int batteryPowerSource) {
        switch(batteryPowerSource) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return activity.getString(R.string.battery_page_powersource_ac);
            case BatteryManager.BATTERY_PLUGGED_USB:
                return activity.getString(R.string.battery_page_powersource_usb);
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return activity.getString(R.string.battery_page_powersource_wireless);
            default:
                return activity.getString(R.string.battery_page_powersource_battery);
        }
    }

    /**
     * Maps a health code to a label; unhandled codes such as the unknown health value fall to the
     * generic unknown text.
     */
    private String batteryHealthToStr(int batteryHealth) {
        switch(batteryHealth) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return activity.getString(R.string.battery_page_health_cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return activity.getString(R.string.battery_page_health_dead);
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return activity.getString(R.string.battery_page_health_good);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return activity.getString(R.string.battery_page_health_overheat);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return activity.getString(R.string.battery_page_health_overvolt);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return activity.getString(R.string.battery_page_health_unspec_failure);
            default:
                return activity.getString(R.string.value_unknown);
        }
    }

    /**
     * Adds rows in a fixed display order, with itemId counting up from 0 in insertion order. The
     * third argument to addListItem is the key that refreshPage later passes to pFindItem, so 2004
     * to 2012 must match in both methods; the technology and capacity rows use 0 and are never
     * refreshed.
     */
    public void populatePage() {
        // The last flag is true here and false in refreshPage; tempSetting is forwarded unchanged.
        SysInfo.BatteryInfo binfo = SysInfo.getBatteryInfo(activity, tempSetting, false, true);
        int itemId = 0;

        // With no snapshot every battery row is skipped, but the capacity rows below are still
        // tried.
        if(binfo != null) {
            String str;

            str = batteryPowerSourceToStr(binfo.powerSource);
            if(str.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_power_source), str, 2007, itemId++);
            }

            if(binfo.level.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_level), binfo.level, 2006, itemId++);
            }

            str = batteryStatusToStr(binfo.status);
            if(str.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_status), str, 2004, itemId++);
            }

            str = batteryHealthToStr(binfo.health);
            if(str.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_health), str, 2005, itemId++);
            }

            if(binfo.tech.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_technology), binfo.tech, 0, itemId++);
            }

            if(binfo.temp.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_temperature), binfo.temp, 2008, itemId++);
            }

            if(binfo.volt.length() > 0) {
                addListItem(activity.getString(R.string.battery_page_voltage), binfo.volt, 2009, itemId++);
            }

            // The charge counter, charge rate and energy counter rows exist only on API 19 and
            // later, and only when their strings are non-null and non-empty.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(binfo.chargeCnt_Str != null && binfo.chargeCnt_Str.length() > 0) {
                    addListItem(activity.getString(R.string.battery_page_charge_counter), binfo.chargeCnt_Str + " " + activity.getString(R.string.unit_mah), 2010, itemId++);
                }

                if(binfo.chargeRate_Str != null && binfo.chargeRate_Str.length() > 0) {
                    String sChargeRate;
                    // The sign of the raw current picks the label: a chargeRate_uA of -350 gives
                    // the discharge rate label, while 0 or above gives the charge rate label.
                    if(binfo.chargeRate_uA >= 0)
                        sChargeRate = activity.getString(R.string.battery_page_charge_rate);
                    else
                        sChargeRate = activity.getString(R.string.battery_page_discharge_rate);

                    addListItem(sChargeRate, binfo.chargeRate_Str + " " + activity.getString(R.string.unit_ma), 2011, itemId++);
                }

                if(binfo.energyCnt_Str != null && binfo.energyCnt_Str.length() > 0) {
                    addListItem(activity.getString(R.string.battery_page_energy_counter), binfo.energyCnt_Str + " " + activity.getString(R.string.unit_mwh), 2012, itemId++);
                }
            }
        }

        // Equal positive capacities collapse to one plain row, so {3000, 3000} shows "3000" with
        // the mAh label once; an array that is null or not of length two adds nothing.
        long[] caps = SysInfo.getBatteryCapacity(activity);
        if(caps != null && caps.length == 2) {
            if(caps[0] == caps[1] && caps[0] > 0) {
                addListItem(activity.getString(R.string.battery_page_capacity), String.format("%d %s", caps[0], activity.getString(R.string.unit_mah)), 0, itemId++);
            }
            else {
                // For {2900, 3100} two rows appear, the OS label then the DB label. For {0, 3100}
                // only caps[1] is shown, under the plain capacity label. Non-positive values add
                // no row.
                if(caps[0] > 0)
                    addListItem(activity.getString(R.string.battery_page_capacity_os), String.format("%d %s", caps[0], activity.getString(R.string.unit_mah)), 0, itemId++);
                if(caps[1] > 0) {
                    String sCap;
                    if(caps[0] > 0)
                        sCap = activity.getString(R.string.battery_page_capacity_db);
                    else
                        sCap = activity.getString(R.string.battery_page_capacity);

                    addListItem(sCap, String.format("%d %s", caps[1], activity.getString(R.string.unit_mah)), 0, itemId++);
                }
            }
        }
    }

    /**
     * Returns true only if at least one row's text changed. A null snapshot returns false without
     * touching any row, and a key whose row populatePage skipped is passed over.
     */
    public boolean refreshPage() {
        boolean status = false;
        SysInfo.BatteryInfo binfo = SysInfo.getBatteryInfo(activity, tempSetting, false, false);
        if(binfo == null)
            return false;

        ListItem item;
        String sItemVal;

        item = pFindItem(2004);
        if(item != null) {
            sItemVal = batteryStatusToStr(binfo.status);
            if(!item.value.equals(sItemVal)) {
                item.value = sItemVal;
                status = true;
            }
        }

        item = pFindItem(2005);
        if(item != null) {
            sItemVal = batteryHealthToStr(binfo.health);
            if(!item.value.equals(sItemVal)) {
                item.value = sItemVal;
                status = true;
            }
        }

        item = pFindItem(2006);
        if(item != null) {
            if(!item.value.equals(binfo.level)) {
                item.value = binfo.level;
                status = true;
            }
        }

        item = pFindItem(2007);
        if(item != null) {
            sItemVal = batteryPowerSourceToStr(binfo.powerSource);
            if(!item.value.equals(sItemVal)) {
                item.value = sItemVal;
                status = true;
            }
        }

        item = pFindItem(2008);
        if(item != null) {
            if(!item.value.equals(binfo.temp)) {
                item.value = binfo.temp;
                status = true;
            }
        }

        item = pFindItem(2009);
        if(item != null) {
            if(!item.value.equals(binfo.volt)) {
                item.value = binfo.volt;
                status = true;
            }
        }

        // Counter rows are rewritten only when the new string is non-empty, so an empty reading
        // leaves the previous value in place.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (binfo.chargeCnt_Str != null && binfo.chargeCnt_Str.length() > 0) {
                item = pFindItem(2010);
                if (item != null) {
                    sItemVal = binfo.chargeCnt_Str + " " + activity.getString(R.string.unit_mah);
                    if (!item.value.equals(sItemVal)) {
                        item.value = sItemVal;
                        status = true;
                    }
                }
            }

            if (binfo.chargeRate_Str != null && binfo.chargeRate_Str.length() > 0) {
                item = pFindItem(2011);
                if (item != null) {
                    sItemVal = binfo.chargeRate_Str + " " + activity.getString(R.string.unit_ma);
                    if (!item.value.equals(sItemVal)) {
                        item.value = sItemVal;
                        // The label follows the sign of the current, but it is re-evaluated only
                        // when the value text changes.
                        if (binfo.chargeRate_uA >= 0)
                            item.field = activity.getString(R.string.battery_page_charge_rate);
                        else
                            item.field = activity.getString(R.string.battery_page_discharge_rate);
                        status = true;
                    }
                }
            }

            if (binfo.energyCnt_Str != null && binfo.energyCnt_Str.length() > 0) {
                item = pFindItem(2012);
                if (item != null) {
                    sItemVal = binfo.energyCnt_Str + " " + activity.getString(R.string.unit_mwh);
                    if (!item.value.equals(sItemVal)) {
                        item.value = sItemVal;
                        status = true;
                    }
                }
            }
        }

        return status;
    }

    @Override
    public String reportPage(boolean includeEmptyValues) {
        // Rebuilds the rows from a fresh snapshot before the base class formats them.
        populatePage();

        return super.reportPage(includeEmptyValues);
    }
}
