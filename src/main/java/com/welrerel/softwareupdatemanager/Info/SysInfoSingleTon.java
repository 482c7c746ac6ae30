package com.welrerel.softwareupdatemanager.Info;

import java.util.HashMap;
import java.util.Map;

/**
 * CPU facts the CPU page reads, parsed once from /proc/cpuinfo (the first processor's entry), and
 * the highest core index whose clock the page showed.
 */
public class SysInfoSingleTon {

    /** An ARM core's "CPU variant" and "CPU revision"; -1 when not reported. */
    public static class ARMCPUInfo {
        public int variant = -1;
        public int rev = -1;
    }

    private static SysInfoSingleTon instance;

    public boolean CPUInfo_isARM;
    public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
    /** The "Features" line with a space before and after it, so each flag reads " flag ". */
    public String CPUInfo_ARM_Features;

    public boolean CPUInfo_isX86;
    public boolean CPUInfo_isX86_Intel;
    public boolean CPUInfo_isX86_AMD;
    public boolean CPUInfo_isX86_VIA;
    /** CPUID signature (leaf 1 EAX without the type bits) rebuilt from family, model and stepping; 0 unknown. */
    public int CPUInfo_x86_CPUIDRev;
    /** Logical CPUs per package ("siblings"). */
    public int CPUInfo_x86_LogicalCPUs;
    /** Cores per package ("cpu cores"). */
    public int CPUInfo_x86_CoreCount;

    /** Highest core index whose clock the CPU page listed; -1 before it did. */
    public int CPUCoreClk_MaxCoreIdx = -1;

    public static synchronized SysInfoSingleTon getInstance() {
        if (instance == null)
            instance = new SysInfoSingleTon();
        return instance;
    }

    private SysInfoSingleTon() {
        Map<String, String> cpu = new HashMap<>();
        String info = SysInfo.readFile("/proc/cpuinfo");
        if (info == null)
            return;
        for (String line : info.split("\n")) {
            int k = line.indexOf(':');
            if (k > 0)
                cpu.putIfAbsent(line.substring(0, k).trim(), line.substring(k + 1).trim());
        }

        CPUInfo_isARM = cpu.containsKey("CPU implementer") || cpu.containsKey("CPU architecture");
        if (CPUInfo_isARM) {
            CPUInfo_ARM_CPUInfo.variant = parseInt(cpu.get("CPU variant"));
            CPUInfo_ARM_CPUInfo.rev = parseInt(cpu.get("CPU revision"));
            if (cpu.containsKey("Features"))
                CPUInfo_ARM_Features = " " + cpu.get("Features") + " ";
        }

        String vendor = cpu.get("vendor_id");
        CPUInfo_isX86 = vendor != null;
        if (CPUInfo_isX86) {
            CPUInfo_isX86_Intel = vendor.equals("GenuineIntel");
            CPUInfo_isX86_AMD = vendor.equals("AuthenticAMD");
            CPUInfo_isX86_VIA = vendor.equals("CentaurHauls") || vendor.equals("VIA VIA VIA");

            int family = parseInt(cpu.get("cpu family"));
            int model = parseInt(cpu.get("model"));
            int stepping = parseInt(cpu.get("stepping"));
            if (family >= 0 && model >= 0 && stepping >= 0) {
                // The kernel shows family as base + extended family (base 0xF) and model as
                // extended << 4 | base (for base families 6 and 0xF); split them back.
                int baseFamily = Math.min(family, 0xF);
                int extFamily = family - baseFamily;
                int extModel = (baseFamily == 6 || baseFamily == 0xF) ? (model >> 4) : 0;
                CPUInfo_x86_CPUIDRev = (extFamily << 20) | (extModel << 16) | (baseFamily << 8)
                        | ((model & 0xF) << 4) | (stepping & 0xF);
            }
            CPUInfo_x86_LogicalCPUs = Math.max(parseInt(cpu.get("siblings")), 0);
            CPUInfo_x86_CoreCount = Math.max(parseInt(cpu.get("cpu cores")), 0);
        }
    }

    /** Parses a decimal or 0x-prefixed hex number; -1 when absent or not a number. */
    private static int parseInt(String s) {
        if (s == null)
            return -1;
        try {
            if (s.startsWith("0x") || s.startsWith("0X"))
                return Integer.parseInt(s.substring(2), 16);
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
