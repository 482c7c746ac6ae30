/*
 * Collects CPU details from SysInfo and the shared SysInfoSingleTon into labelled rows of an info
 * page, and keeps the clock and load rows current. populatePage adds rows for SoC, architecture,
 * revision, core count, clock range, per-core clocks, load, caches, governor and ABIs or ARM
 * features, skipping values that come back null, empty or non-positive. Per-core clock rows get
 * keys 1 to 16 and the load row gets 2001. populatePage also stores the highest core that reported
 * a clock in the singleton's CPUCoreClk_MaxCoreIdx. refreshPage reads that index back and updates
 * only the keyed rows, so populatePage must run before it.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.os.Build;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

public class InfoPage_CPU extends InfoPage {
    /**
     * Source of every localized label and unit string used here.
     */
    Activity activity;

    public InfoPage_CPU(ArrayList<InfoPage.ListItem> list, Activity activity) {
        super(list);
        this.activity = activity;
    }

    /**
     * Maps SysInfo's instruction set codes 1 to 8 to labels; any other value gives the unknown
     * text, though populatePage never calls this with 0.
     */
    private String cpuInstrSetToStr(int instrSet) {
        switch (instrSet) {
            case 1:
                return activity.getString(R.string.value_32bit_armv6);
            case 2:
                return activity.getString(R.string.value_32bit_armv7);
            case 3:
                return activity.getString(R.string.value_32bit_x86);
            case 4:
                return activity.getString(R.string.value_64bit_arm);
            case 5:
                return activity.getString(R.string.value_64bit_armv8_a);
            case 6:
                return activity.getString(R.string.value_64bit_x86);
            case 7:
                return activity.getString(R.string.value_mips);
            case 8:
                return activity.getString(R.string.value_mips64);
            default:
                return activity.getString(R.string.value_unknown);
        }
    }

    /**
     * A clock of 0 gives null and so no row, and a negative clock gives the sleeping text in
     * parentheses. A positive clock is formatted with the MHz label, so 1800 becomes "1800 " plus
     * that label. includeUnit is only forwarded to SysInfo.
     */
    private String getCurrentCPUCoreClock_Str_New(int core, boolean includeUnit) {
        long clock = SysInfo.getCurrentCPUCoreClock(core, includeUnit);
        if (clock == 0)
            return null;
        else if (clock < 0)
            return "(" + activity.getString(R.string.cpu_page_sleeping) + ")";
        else
            return String.format("%d %s", clock, activity.getString(R.string.unit_mhz));
    }

    /**
     * Reformats one cache entry taken from the combined cache string, replacing a trailing K or M
     * with a space and the localized KB or MB unit, so "512K" becomes "512 " plus the KB label.
     * Any other suffix, and null or empty, is returned unchanged.
     */
    private String extractCacheFromStr_KBMB_New(String cacheStr, String cacheId) {
        String fmtStr;

        fmtStr = SysInfo.extractCacheFromStr_New(cacheStr, cacheId);
        if (fmtStr != null && fmtStr.length() > 0) {
            if (fmtStr.endsWith("K"))
                return fmtStr.substring(0, fmtStr.length() - 1) + " " + activity.getString(R.string.unit_kb);
            else if (fmtStr.endsWith("M"))
                return fmtStr.substring(0, fmtStr.length() - 1) + " " + activity.getString(R.string.unit_mb);
        }

        return fmtStr;
    }

    public void populatePage() {
        SysInfoSingleTon dev = SysInfoSingleTon.getInstance();

        String strTmp;
        int itemId = 0;

        strTmp = SysInfo.getSoCModel_Str_New();
        if (strTmp != null && strTmp.length() > 0)
            addListItem(activity.getString(R.string.cpu_page_soc_model), strTmp, 0, itemId++);

        strTmp = SysInfo.getSoCCodename_Str_New();
        if (strTmp != null && strTmp.length() > 0)
            addListItem(activity.getString(R.string.cpu_page_soc_codename), strTmp, 0, itemId++);

        strTmp = SysInfo.getCPUCoreArchitecture_Str_New();
        if (strTmp != null && strTmp.length() > 0) {
            // The English MHz text from SysInfo is swapped for the localized unit label.
            strTmp = strTmp.replace("MHz", activity.getString(R.string.unit_mhz));
            addListItem(activity.getString(R.string.cpu_page_core_architecture), strTmp, 0, itemId++);
        }

        // A zero or negative process size adds no row.
        if (SysInfo.getSoCProcess() > 0)
            addListItem(activity.getString(R.string.cpu_page_manufacturing_process), String.format("%d %s", SysInfo.getSoCProcess(), activity.getString(R.string.unit_nm)), 0, itemId++);

        final int instrSet = SysInfo.getCPUInstructionSet();
        if (instrSet != 0)
            addListItem(activity.getString(R.string.cpu_page_instruction_set), cpuInstrSetToStr(instrSet), 0, itemId++);

        // On ARM the revision prints as rNpM, so variant 1 and rev 2 give "r1p2"; both values must
        // be 0 or more. Otherwise, on x86 a positive CPUID value is printed in hex with an h
        // suffix (26 gives "1Ah"), prefixed with the first matching vendor name.
        if (dev.CPUInfo_isARM && (dev.CPUInfo_ARM_CPUInfo.variant >= 0) && (dev.CPUInfo_ARM_CPUInfo.rev >= 0))
            addListItem(activity.getString(R.string.cpu_page_cpu_revision), String.format("r%dp%d", dev.CPUInfo_ARM_CPUInfo.variant, dev.CPUInfo_ARM_CPUInfo.rev), 0, itemId++);
        else if (dev.CPUInfo_isX86 && (dev.CPUInfo_x86_CPUIDRev > 0)) {
            strTmp = String.format("%Xh", dev.CPUInfo_x86_CPUIDRev);
            if (dev.CPUInfo_isX86_AMD)
                strTmp = "AMD " + strTmp;
            else if (dev.CPUInfo_isX86_Intel)
                strTmp = "Intel " + strTmp;
            else if (dev.CPUInfo_isX86_VIA)
                strTmp = "VIA " + strTmp;
            addListItem(activity.getString(R.string.cpu_page_cpu_revision), strTmp, 0, itemId++);
        }

        // The core count row is always added, whatever the count.
        addListItem(activity.getString(R.string.cpu_page_cpu_cores), String.format("%d", SysInfo.getCPUCoreCount()), 0, itemId++);

        // Up to 16 cores are probed, and this bound also caps the per-core rows and their keys at
        // 1 to 16.
        final int MaxCPUCores = 16;
        // Because of the extreme starting values, a bound survives only if some core reported a
        // positive clock; minimums {300, 0, 500} give 300, and the zero is ignored.
        long cpuClk_Min = Long.MAX_VALUE, cpuClk_Max = Long.MIN_VALUE;
        long clock;
        int core;

        for (core = 0; core < MaxCPUCores; core++) {
            clock = SysInfo.getMinCPUCoreClock(core);
            if ((clock > 0) && (clock < cpuClk_Min))
                cpuClk_Min = clock;

            clock = SysInfo.getMaxCPUCoreClock(core);
            if ((clock > 0) && (clock > cpuClk_Max))
                cpuClk_Max = clock;
        }

        // Both bounds must have been found, otherwise no range row is shown.
        if ((cpuClk_Min != Long.MAX_VALUE) && (cpuClk_Max != Long.MIN_VALUE))
            addListItem(activity.getString(R.string.cpu_page_cpu_clock_range),
                    String.format("%d - %d %s", cpuClk_Min, cpuClk_Max, activity.getString(R.string.unit_mhz)),
                    0, itemId++);

        // Cores whose clock string is null get no row, so the keys can have gaps. Each key is
        // core+1, matching refreshPage's lookup.
        for (core = 0; core < MaxCPUCores; core++) {
            String clockStr = getCurrentCPUCoreClock_Str_New(core, false);
            if ((clockStr != null) && (clockStr.length() > 0)) {
                // Overwritten for each core that has a clock, so it ends at the highest such
                // index, which bounds the loop in refreshPage.
                dev.CPUCoreClk_MaxCoreIdx = core;
                // When logical CPUs outnumber cores, rows are labelled per CPU instead of per
                // core, and the format gets the one-based number.
                if (dev.CPUInfo_x86_LogicalCPUs > dev.CPUInfo_x86_CoreCount)
                    strTmp = String.format(activity.getString(R.string.cpu_page_cpu_n_clock), (core + 1));
                else
                    strTmp = String.format(activity.getString(R.string.cpu_page_core_n_clock), (core + 1));
                addListItem(strTmp, clockStr, (core + 1), itemId++);
            }
        }

        strTmp = SysInfo.getCPULoad_Str_New();
        if ((strTmp != null) && (strTmp.length() > 0))
            addListItem(activity.getString(R.string.cpu_page_cpu_utilization), strTmp, 2001, itemId++);

        strTmp = SysInfo.getCPUCaches_New();
        if ((strTmp != null) && (strTmp.length() > 0)) {
            // The same slash-wrapped string is searched for each of the six cache ids; ids that
            // yield nothing add no row.
            String cacheStr = "/" + strTmp + "/";

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L0I");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l0i_cache), strTmp, 0, itemId++);

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L0D");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l0d_cache), strTmp, 0, itemId++);

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L1I");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l1i_cache), strTmp, 0, itemId++);

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L1D");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l1d_cache), strTmp, 0, itemId++);

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L2");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l2_cache), strTmp, 0, itemId++);

            strTmp = extractCacheFromStr_KBMB_New(cacheStr, "L3");
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_l3_cache), strTmp, 0, itemId++);
        }

        // Only core 0's governor is shown.
        strTmp = SysInfo.getCPUScalingGovernor_New(0);
        if ((strTmp != null) && (strTmp.length() > 0))
            addListItem(activity.getString(R.string.cpu_page_scaling_governor), strTmp, 0, itemId++);

        // API 21 and later shows the three supported ABI lists and, on ARM, the four crypto and
        // SIMD flags; older releases fall back to the CPU_ABI and CPU_ABI2 fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            strTmp = SysInfo.ABIsToStr_New(Build.SUPPORTED_ABIS);
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_supported_abis), strTmp, 0, itemId++);

            strTmp = SysInfo.ABIsToStr_New(Build.SUPPORTED_32_BIT_ABIS);
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_supported_32bit_abis), strTmp, 0, itemId++);

            strTmp = SysInfo.ABIsToStr_New(Build.SUPPORTED_64_BIT_ABIS);
            if ((strTmp != null) && (strTmp.length() > 0))
                addListItem(activity.getString(R.string.cpu_page_supported_64bit_abis), strTmp, 0, itemId++);

            if (dev.CPUInfo_isARM && (dev.CPUInfo_ARM_Features != null) && (dev.CPUInfo_ARM_Features.length() > 0)) {
                // Each check needs the flag as a token with a space on both sides, so a longer
                // flag that only starts with the same letters does not count.
                boolean aesSupported = dev.CPUInfo_ARM_Features.contains(" aes ");
                boolean neonSupported = dev.CPUInfo_ARM_Features.contains(" neon ");
                boolean sha1Supported = dev.CPUInfo_ARM_Features.contains(" sha1 ");
                boolean sha2Supported = dev.CPUInfo_ARM_Features.contains(" sha2 ");

                // These SoCs support all four extensions regardless of the reported feature flags
                switch (SysInfo.getSoCModel_Cached()) {
                    // Any model not listed keeps the flags read from the feature string.
                    case 2011:
                    case 4011:
                    case 4013:
                    case 6020:
                    case 6023:
                    case 9081:
                    case 9082:
                    case 9083:
                    case 9084:
                    case 9095:
                    case 9096:
                    case 9097:
                    case 9098:
                    case 9099:
                    case 9100:
                    case 9101:
                        aesSupported = neonSupported = sha1Supported = sha2Supported = true;
                        break;
                }

                // Each flag becomes a row through HelperClass.supportedToStr, under a fixed
                // untranslated name.
                addListItem("AES", HelperClass.supportedToStr(activity, aesSupported), 0, itemId++);
                addListItem("NEON", HelperClass.supportedToStr(activity, neonSupported), 0, itemId++);
                addListItem("SHA1", HelperClass.supportedToStr(activity, sha1Supported), 0, itemId++);
                addListItem("SHA2", HelperClass.supportedToStr(activity, sha2Supported), 0, itemId++);
            }
        } else {
            // Each legacy ABI field is shown only if the API level has it, it is non-empty and it
            // differs from SysInfo's unknown marker.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) && (Build.CPU_ABI.length() > 0) && (!Build.CPU_ABI.equals(SysInfo.build_Unknown())))
                addListItem(activity.getString(R.string.cpu_page_cpu_abi), Build.CPU_ABI, 0, itemId++);
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (Build.CPU_ABI2.length() > 0) && (!Build.CPU_ABI2.equals(SysInfo.build_Unknown())))
                addListItem(activity.getString(R.string.cpu_page_cpu_abi2), Build.CPU_ABI2, 0, itemId++);
        }
    }

    /**
     * Rewrites the per-core clock rows for cores 0 to CPUCoreClk_MaxCoreIdx and the load row, and
     * returns true only if some text changed. A null reading leaves the old value in place instead
     * of clearing it.
     */
    public boolean refreshPage() {
        SysInfoSingleTon dev = SysInfoSingleTon.getInstance();

        boolean status = false;
        ListItem item;
        String sItemVal;

        for (int core = 0; core <= dev.CPUCoreClk_MaxCoreIdx; core++) {
            item = pFindItem(core + 1);
            if (item != null) {
                // The returned text is built by the same method as in populatePage, so equal
                // readings compare equal and don't flag a change.
                sItemVal = getCurrentCPUCoreClock_Str_New(core, true);
                if ((sItemVal != null) && (!item.value.equals(sItemVal))) {
                    item.value = sItemVal;
                    status = true;
                }
            }
        }

        item = pFindItem(2001);
        if (item != null) {
            sItemVal = SysInfo.getCPULoad_Str_New();
            if ((sItemVal != null) && (!item.value.equals(sItemVal))) {
                item.value = sItemVal;
                status = true;
            }
        }

        return status;
    }

    @Override
    public String reportPage(boolean includeEmptyValues) {
        // Rebuilds the rows from fresh readings before the base class formats them.
        populatePage();

        return super.reportPage(includeEmptyValues);
    }
}
