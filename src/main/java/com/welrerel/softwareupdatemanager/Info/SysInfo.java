/*
 * Gathers the device readings the info pages show, from Android's APIs, from framework classes
 * reached by reflection, and from /proc and /sys, keeping no state beyond one path constant. File
 * reads go through readFile, which gives trimmed text or null, and readNum, which parses a file's
 * leading digits or gives -1. A missing entry therefore usually turns into null, 0, -1 or an empty
 * string rather than an exception. Per-SIM telephony getters all pass through slotValue, which
 * reaches a slot according to a LastNetState's simCount and dualSimMethod; until a simCount above
 * 1 is stored there, they read the default TelephonyManager. CPU summaries combine /proc/cpuinfo,
 * /proc/stat and per-core cpufreq files, sized by getCPUCoreCount.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * The device readings behind the info pages: battery, CPU, telephony, network, directories and
 * attached devices, from Android's APIs, /proc and /sys. A reading Android refuses for want of a
 * permission reads as unknown.
 */
public class SysInfo {
    /**
     * Prefix for the per-core sysfs directories; callers append the core number, so core 2 reads
     * under /sys/devices/system/cpu/cpu2.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";

    /** One battery reading; strings are empty when the device gives no value. */
    public static class BatteryInfo {
        /**
         * powerSource, status and health hold the broadcast's raw BatteryManager codes.
         * chargeRate_uA keeps BatteryManager's raw current even when chargeRate_Str stays empty.
         */
        public int powerSource, status, health, chargeRate_uA;
        /**
         * getBatteryInfo fills each string only when its reading is present and non-zero, so
         * callers test for emptiness rather than null.
         */
        public String level = "", tech = "", temp = "", volt = "", chargeCnt_Str = "", chargeRate_Str = "", energyCnt_Str = "";
    }

    /** A USB device from /sys/bus/usb/devices; -1 marks a number the device does not give. */
    public static class USBDevInfo {
        public String manuf, prod, serial, ver;
        /**
         * Every number is parsed by readNum: ids, class codes and bcdDevice in hexadecimal, speed
         * and bMaxPwr in decimal. Each is -1 when its file is missing or starts with no digit.
         */
        public int idVendor, idProduct, bClass, bSubClass, bProt, bcdDev, speed, bMaxPwr;
    }

    /** A PCI device from /sys/bus/pci/devices. */
    public static class PCIDevInfo {
    }

    /** An OpenCL device as a native OpenCL library would describe it. */
    public static class OpenCLInfoClass {
        public String devName, devVendor, devVersion, devProfile, drvVersion, oclCVersion, builtInKernels, spirVersions,
                oclLib, globalMemCacheType, devExtensions;
        public long devType, devVenID, clockRate, computeUnits, addrSpaceSize, max2DImageWidth, max2DImageHeight,
                max3DImageWidth, max3DImageHeight, max3DImageDepth, maxImgArraySize, maxImgBufferSize, maxSamplers,
                maxWorkItemDim, maxWorkGroupSize, maxGlobalVarSize, prefGlobalVarsTotalSize, maxArgSize, maxConstBufferSize,
                maxConstArgs, maxPipeArgs, maxPrintfBufferSize, nativeVecWidChar, nativeVecWidShort, nativeVecWidInt,
                nativeVecWidLong, nativeVecWidHalf, nativeVecWidFloat, nativeVecWidDouble, prefVecWidChar, prefVecWidShort,
                prefVecWidInt, prefVecWidLong, prefVecWidHalf, prefVecWidFloat, prefVecWidDouble, profTimerRes,
                globalMemSize, globalMemCacheSize, globalMemCacheLineSize, localMemSize, maxMemObjAllocSize,
                memBaseAddrAlign, minDataTypeAlign, imageRowPitchAlignment, imageBaseAddressAlignment,
                prefPlatformAtomicAlign, prefGlobalAtomicAlign, prefLocalAtomicAlign;
        public long[] maxWorkItemSizes;
        public boolean isCommandQueueOOOExecEnabled, isCommandQueueProfilingEnabled, isCompilerAvailable,
                isErrorCorrSupported, isImagesSupported, isKernelExecSupported, isLinkerAvailable, isLittleEndianDev,
                isNativeKernelExecSupported, isSVMAtomicsSupported, isSVMCoarseGrainBufferSupported,
                isSVMFineGrainBufferSupported, isSVMFineGrainSystemSupported, isUnifiedMem;
    }

    /** A CUDA device as a native CUDA library would describe it. */
    public static class CUDAInfoClass {
        public String devName, cudaLib;
        public int computeMode, computeCapMaj, computeCapMin;
        public long pciDomainID, pciBusID, pciDevID, clockRate, asyncEngines, mpCount, l2CacheSize, maxThreadsPerMP,
                maxThreadsPerBlock, maxRegsPerBlock, max32BitRegPerMP, maxMillionInstrPerKernel, warpSize,
                maxBlockSize_X, maxBlockSize_Y, maxBlockSize_Z, maxGridSize_X, maxGridSize_Y, maxGridSize_Z,
                max1DTextureWidth, max2DTextureWidth, max2DTextureHeight, max3DTextureWidth, max3DTextureHeight,
                max3DTextureDepth, max1DLinearTextureWidth, max2DLinearTextureWidth, max2DLinearTextureHeight,
                max2DLinearTexturePitch, max1DLayeredTextureWidth, max1DLayeredTextureLayers, maxMipmapped1DTextureWidth,
                maxMipmapped2DTextureWidth, maxMipmapped2DTextureHeight, maxCubemapTextureWidthHeight,
                maxCubemapLayeredTextureWidthHeight, maxCubemapLayeredTextureLayers, maxTextureArrayWidth,
                maxTextureArrayHeight, maxTextureArraySlices, max1DSurfaceWidth, max2DSurfaceWidth, max2DSurfaceHeight,
                max3DSurfaceWidth, max3DSurfaceHeight, max3DSurfaceDepth, max1DLayeredSurfaceWidth,
                max1DLayeredSurfaceLayers, max2DLayeredSurfaceWidth, max2DLayeredSurfaceHeight, max2DLayeredSurfaceLayers,
                memClockRate, globalMemBusWidth, totalMem, totalConstantMemory, maxSharedMemPerBlock, maxSharedMemPerMP,
                maxMemPitch, textureAlign, texturePitchAlignment, surfaceAlignment;
        public boolean pciDomainIDValid, pciIDValid, is32BitFPAtomicAddSupported, is32BitIntAtomicOpsSupported,
                is64BitIntAtomicOpsSupported, isCachingGlobalsInL1Supported, isCachingLocalsInL1Supported,
                isConcurrentKernelExecSupported, isConcurrentCopyExecSupported, isDoublePrecFPSupported, isECCEnabled,
                isFunnelShiftSupported, isHostMemMappingSupported, isIntegDev, isManagedMemSupported, isMultiGPUBoard,
                isStreamPrioritiesSupported, isSurfaceFunctionsSupported, isTCCDriver, isUnifiedAddr,
                isWarpVoteFuncsSupported, is__ballotSupported, is__syncthreads_andSupported,
                is__syncthreads_countSupported, is__syncthreads_orSupported, is__threadfence_systemSupported;
    }

    /** A Vulkan device as a native Vulkan library would describe it. */
    public static class VulkanInfoClass {
        public String devName, err1, err2, err3, err4, err5, err6, err7, err8, err9, err10, devExtensions, instExtensions,
                vulkanLib;
        public int devType, vendorID, deviceID, drvVer, apiVer;
        public float maxSampLodBias, maxSampAnisotropy, viewportBoundsRange_Min, viewportBoundsRange_Max, minInterpolOfs,
                maxInterpolOfs, timestampPeriod, pointSizeRange_Min, pointSizeRange_Max, lineWidthRange_Min,
                lineWidthRange_Max, pointSizeGranul, lineWidthGranul;
        public long bufferImgGranularity, devUUID1, devUUID2, discreteQueuePriorities, framebuffColorSampleCounts,
                framebuffDepthSampleCounts, framebuffNoAttachSampleCounts, framebuffStencilSampleCounts, max1DImageSize,
                max2DImageSize, max3DImageSize, maxBoundDescrSets, maxClipDist, maxColorAttach, maxCombClipAndCullDist,
                maxCompSharedMemSize, maxCompWorkGroupCount_X, maxCompWorkGroupCount_Y, maxCompWorkGroupCount_Z,
                maxCompWorkGroupInvoc, maxCompWorkGroupSize_X, maxCompWorkGroupSize_Y, maxCompWorkGroupSize_Z,
                maxCubeImageSize, maxCullDist, maxDescrSetInputAttach, maxDescrSetSampledImg, maxDescrSetSamplers,
                maxDescrSetStorageBuff, maxDescrSetStorageBuffDyn, maxDescrSetStorageImg, maxDescrSetUniformBuff,
                maxDescrSetUniformBuffDyn, maxDrawIndexedIndexVal, maxDrawIndirectCount, maxFragmentCombinedOutputRes,
                maxFragmentDualSrcAttach, maxFragmentInputComp, maxFragmentOutputAttach, maxFramebuffHeight,
                maxFramebuffLayers, maxFramebuffWidth, maxGeometryInputComp, maxGeometryOutputComp,
                maxGeometryOutputVertices, maxGeometryShaderInvoc, maxGeometryTotalOutputComp, maxImageLayers,
                maxMemAllocCount, maxPSDescrInputAttach, maxPSDescrSampledImg, maxPSDescrSamplers, maxPSDescrStorageBuff,
                maxPSDescrStorageImg, maxPSDescrUniformBuff, maxPSRes, maxPushConstSize, maxSampAllocCount,
                maxSampleMaskWords, maxStorageBuffRange, maxTessCtrlPerPatchOutputComp, maxTessCtrlPerVertexInputComp,
                maxTessCtrlPerVertexOutputComp, maxTessCtrlTotalOutputComp, maxTessEvalInputComp, maxTessEvalOutputComp,
                maxTessGenLevel, maxTessPatchSize, maxTexelBuffElements, maxTexelGatherOfs, maxTexelOfs,
                maxUniformBuffRange, maxVertexInputAttrib, maxVertexInputAttribOfs, maxVertexInputBindingStride,
                maxVertexInputBindings, maxVertexOutputComp, maxViewportHeight, maxViewportWidth, maxViewports, memorySize,
                minMemMapAlign, minStorageBuffOfsAlign, minTexelBuffOfsAlign, minTexelGatherOfs, minTexelOfs,
                minUniformBuffOfsAlign, mipmapPrecBits, nonCohAtomSize, optimBufCopyOfsAlign, optimBufCopyRowPitchAlign,
                sampledImgColorSampleCounts, sampledImgDepthSampleCounts, sampledImgIntegerSampleCounts,
                sampledImgStencilSampleCounts, sparseAddrSpaceSize, storageImgSampleCounts, subPixelInterpolOfsBits,
                subPixelPrecBits, subTexelPrecBits, viewportSubPixelBits;
        public boolean isAlphaToOne, isDepthBiasClamp, isDepthBounds, isDepthClamp, isDrawIndirectFirstInst, isDualSrcBlend,
                isFillModeNonSolid, isFragmentStoresAndAtomics, isFullDrawIndexUint32, isGeometryShader, isImgCubeArray,
                isIndependentBlend, isInheritedQueries, isLargePoints, isLogicOp, isMultiDrawIndirect, isMultiViewport,
                isOcclusionQueryPrecise, isPipelineStatQuery, isRobustBufferAccess, isSampleRateShading,
                isSamplerAnisotropy, isShaderClipDistance, isShaderCullDistance, isShaderFloat64, isShaderImgGatherExt,
                isShaderInt16, isShaderInt64, isShaderResMinLod, isShaderResResidency, isShaderSampledImgArrayDynIndexing,
                isShaderStorageBuffArrayDynIndexing, isShaderStorageImgArrayDynIndexing, isShaderStorageImgExtFormats,
                isShaderStorageImgMultisample, isShaderStorageImgReadWithoutFormat, isShaderStorageImgWriteWithoutFormat,
                isShaderTessAndGeometryPointSize, isShaderUniformBuffArrayDynIndexing, isSparseBinding,
                isSparseResid16Samples, isSparseResid2Samples, isSparseResid4Samples, isSparseResid8Samples,
                isSparseResidAliased, isSparseResidAlignedMipSize, isSparseResidBuff, isSparseResidImg2D,
                isSparseResidImg3D, isSparseResidNonResidentStrict, isSparseResidStd2DBlockShape,
                isSparseResidStd2DMSBlockShape, isSparseResidStd3DBlockShape, isStandardSampleLoc, isStrictLines,
                isTessShader, isTextureComprASTC_LDR, isTextureComprBC, isTextureComprETC2, isTimestampComputeAndGfx,
                isVarMultisampleRate, isVertexPipelineStoresAndAtomics, isWideLines;
    }

    /** The trimmed text of a file, or null when it cannot be read. */
    static String readFile(String path) {
        // Reads line by line with the default charset and adds a newline after each line. trim
        // then drops the last one, so a one-line value "1804800" comes back without its newline,
        // and an empty file comes back as the empty string.
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null)
                sb.append(line).append('\n');
            return sb.toString().trim();
        } catch (IOException e) {
            // Any read failure, a missing file or a refused open included, gives null; callers
            // test for null instead of catching.
            return null;
        }
    }

    /**
     * A temperature in Celsius shown by tempSetting: 0 "36.6 °C", 1 "97.9 °F", 2 "36.6 °C / 97.9 °F".
     */
    static String tempToStr(double celsius, int tempSetting) {
        // String.format follows the default locale, so the decimal mark may be a comma. Example:
        // 36.6 °C becomes 36.6 * 9 / 5 + 32 = 97.88, shown as "97.9 °F".
        String c = String.format("%.1f °C", celsius), f = String.format("%.1f °F", celsius * 9 / 5 + 32);
        // Any tempSetting other than 0 or 1 gives both scales.
        return tempSetting == 0 ? c : tempSetting == 1 ? f : c + " / " + f;
    }

    /** The number a file starts with (e.g. 500 from "500mA"), or -1. */
    private static int readNum(String path, int radix) {
        // readFile has already trimmed the text, so the digits must start the text; a leading '-'
        // gives -1.
        String s = readFile(path);
        if (s == null)
            return -1;
        int end = 0;
        // Character.digit checks each character for the radix. With radix 16, "1d6b" parses to
        // 7531; with radix 10, "1.5" stops at the dot and gives 1.
        while (end < s.length() && Character.digit(s.charAt(end), radix) >= 0)
            end++;
        return end > 0 ? Integer.parseInt(s.substring(0, end), radix) : -1;
    }

    // ---- Battery ----

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast and BatteryManager's counters; null when
     * there is no battery broadcast. The temperature shows in Celsius (tempSetting 0), Fahrenheit
     * (1) or both (2). The third argument is not used by any reading here; technology is read only
     * when withTech is set.
     */
    public static BatteryInfo getBatteryInfo(Context context, int tempSetting, boolean unused, boolean withTech) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, so there is nothing to unregister.
        Intent i = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (i == null)
            return null;
        BatteryInfo b = new BatteryInfo();
        b.powerSource = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        b.status = i.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        b.health = i.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // A missing scale defaults to 100, so the level is then read as a percentage.
        int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1), scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0)
            b.level = (scale > 0 ? level * 100 / scale : level) + "%";
        String tech = i.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        if (withTech && tech != null)
            b.tech = tech;
        if (i.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            // The extra is in tenths of a degree Celsius, so 366 becomes 36.6 before formatting.
            b.temp = tempToStr(i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0, tempSetting);
        }
        int volt = i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // EXTRA_VOLTAGE is in millivolts; 0 or a missing extra leaves volt empty.
        if (volt > 0)
            b.volt = volt + " mV";
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm != null) {
            // An unsupported property comes back as Integer.MIN_VALUE or Long.MIN_VALUE, and some
            // devices give 0, so all three checks below treat both as no value.
            int cc = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            b.chargeRate_uA = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            long ec = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
            // The charge counter is in microampere-hours, so dividing by 1000 gives mAh: 2850000
            // becomes "2850".
            if (cc != Integer.MIN_VALUE && cc != 0)
                b.chargeCnt_Str = String.valueOf(cc / 1000);
            // The current is in microamperes and can be negative; the division truncates toward
            // zero, so -1500 becomes "-1".
            if (b.chargeRate_uA != Integer.MIN_VALUE && b.chargeRate_uA != 0)
                b.chargeRate_Str = String.valueOf(b.chargeRate_uA / 1000);
            // The energy counter is in nanowatt-hours, so dividing by 1000000 gives mWh.
            if (ec != Long.MIN_VALUE && ec != 0)
                b.energyCnt_Str = String.valueOf(ec / 1000000);
        }
        return b;
    }

    /** {the capacity in mAh that Android's power profile reports (0 if none), 0}. */
    public static long[] getBatteryCapacity(Context context) {
        long cap = 0;
        try {
            // PowerProfile is an internal framework class reached by reflection. Any failure to
            // find it, build it or call it lands in the catch and gives 0; a result that is not a
            // Double fails the same way.
            Class<?> pp = Class.forName("com.android.internal.os.PowerProfile");
            // The double is unboxed and then truncated to long, so 3000.7 becomes 3000.
            cap = (long) (double) (Double) pp.getMethod("getBatteryCapacity").invoke(pp.getConstructor(Context.class).newInstance(context));
        } catch (Exception e) {
            cap = 0;
        }
        // The second element is always 0.
        return new long[] {cap, 0};
    }

    // ---- CPU ----

    /** Build.SOC_MODEL, else the Hardware line of /proc/cpuinfo; null when neither is known. */
    public static String getSoCModel_Str_New() {
        // SOC_MODEL exists from API 31 (S); the version test comes first so that older devices
        // never touch the field. An empty or unknown value falls through to /proc/cpuinfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.SOC_MODEL.isEmpty() && !Build.SOC_MODEL.equals(Build.UNKNOWN))
            return Build.SOC_MODEL;
        String info = readFile("/proc/cpuinfo");
        if (info != null)
            for (String line : info.split("\n"))
                if (line.startsWith("Hardware") && line.indexOf(':') > 0)
                    return line.substring(line.indexOf(':') + 1).trim();
        return null;
    }

    /** The board's platform name (ro.board.platform), or null. */
    public static String getSoCCodename_Str_New() {
        try {
            // SystemProperties is a hidden framework class, so its static get is invoked by
            // reflection with a null receiver; any reflection failure gives null.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.board.platform");
        } catch (Exception e) {
            return null;
        }
    }

    /** 0: identifying the SoC would need a table of SoCs that the app does not have. */
    public static int getSoCModel_Cached() {
        return 0;
    }

    /** 0: the manufacturing process would need a table of SoCs that the app does not have. */
    public static int getSoCProcess() {
        return 0;
    }

    private static String armCoreName(String part) {
        // Lower-casing and dropping "0x" let both "0xD03" and "d03" match the entry "d03:A53",
        // giving "Cortex-A53". Because the match includes the ':', a short part such as "d0"
        // cannot hit a longer code, and a part that is not in the table is returned as given.
        String p = part.toLowerCase(Locale.ENGLISH).replace("0x", "");
        for (String e : ("c05:A5,c07:A7,c08:A8,c09:A9,c0d:A12,c0e:A17,c0f:A15,d01:A32,d03:A53,d04:A35,d05:A55,d07:A57,"
                + "d08:A72,d09:A73,d0a:A75,d0b:A76,d0d:A77,d41:A78,d44:X1,d46:A510,d47:A710,d48:X2,d4d:A715,d4e:X3,"
                + "d80:A520,d81:A720,d82:X4").split(","))
            if (e.startsWith(p + ":"))
                return "Cortex-" + e.substring(p.length() + 1);
        return part;
    }

    /**
     * The cores grouped by kind (model name or ARM part from /proc/cpuinfo) and maximum clock,
     * e.g. "4 x Cortex-A53 @ 1800 MHz + 4 x Cortex-A73 @ 2400 MHz"; null when nothing is known.
     */
    public static String getCPUCoreArchitecture_Str_New() {
        // count sizes the per-core arrays; processor numbers at or beyond it are handled like
        // lines outside any processor block.
        int count = getCPUCoreCount(), cur = -1;
        String[] kinds = new String[count];
        String common = "";
        String info = readFile("/proc/cpuinfo");
        if (info != null)
            for (String line : info.split("\n")) {
                int c = line.indexOf(':');
                // A line without ':' resets cur, for instance the blank line that ends a processor
                // block, so keys after it go to common instead of the last core.
                if (c < 0) {
                    cur = -1;
                    continue;
                }
                String key = line.substring(0, c).trim(), val = line.substring(c + 1).trim();
                if (key.equals("processor"))
                    cur = val.matches("\\d+") ? Integer.parseInt(val) : -1;
                else if (key.equals("model name") || key.equals("CPU part")) {
                    if (key.equals("CPU part"))
                        val = armCoreName(val);
                    // Per-core values take precedence. A value seen outside a block becomes the
                    // default for cores with none of their own, and the last such value wins.
                    if (cur >= 0 && cur < count)
                        kinds[cur] = val;
                    else
                        common = val;
                }
            }
        long[] clks = new long[count];
        for (int i = 0; i < count; i++) {
            // Every slot is non-null after this fill, since common starts as the empty string, so
            // the equals call below cannot meet null.
            if (kinds[i] == null)
                kinds[i] = common;
            // The clock is in MHz: 0 when cpufreq gives nothing and -1 for an offline core. Either
            // value drops the " @ ... MHz" part.
            clks[i] = getMaxCPUCoreClock(i);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, j; i < count; i = j) {
            // Only consecutive cores with equal kind and clock are grouped, so an order A53, A73,
            // A53 gives three groups rather than two.
            for (j = i + 1; j < count && kinds[j].equals(kinds[i]) && clks[j] == clks[i]; j++)
                ;
            // trim removes the leading space when the kind is empty, leaving "@ 1800 MHz". A run
            // with neither a kind nor a clock yields an empty piece and adds nothing.
            String piece = (kinds[i] + (clks[i] > 0 ? " @ " + clks[i] + " MHz" : "")).trim();
            if (piece.length() > 0)
                sb.append(sb.length() > 0 ? " + " : "").append(j - i).append(" x ").append(piece);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * 1 ARMv6, 2 ARMv7, 3 x86, 4 64-bit ARM, 5 ARMv8-A, 6 x86-64, 7 MIPS, 8 MIPS64 from the primary
     * ABI, else from os.arch; 0 unknown.
     */
    public static int getCPUInstructionSet() {
        // The primary ABI decides first, so a 64-bit ARM device reports 5 here. The value 4 comes
        // only from the os.arch fallback, when the ABI is none of these.
        switch (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "") {
            case "armeabi": return 1;
            case "armeabi-v7a": return 2;
            case "x86": return 3;
            case "arm64-v8a": return 5;
            case "x86_64": return 6;
            case "mips": return 7;
            case "mips64": return 8;
        }
        // String.valueOf turns a missing property into "null", which matches nothing and gives 0;
        // an unlisted architecture such as "riscv64" also gives 0.
        String arch = String.valueOf(System.getProperty("os.arch")).toLowerCase(Locale.ENGLISH);
        if (arch.equals("aarch64") || arch.equals("arm64")) return 4;
        if (arch.startsWith("armv7")) return 2;
        if (arch.startsWith("arm")) return 1;
        if (arch.equals("x86_64") || arch.equals("amd64")) return 6;
        // Matches i386 to i686, or plain x86.
        if (arch.matches("i[3-6]86|x86")) return 3;
        if (arch.equals("mips64")) return 8;
        return arch.equals("mips") ? 7 : 0;
    }

    /** The cores listed in /sys/devices/system/cpu/present (e.g. "0-3,6"), else the JVM's count. */
    public static int getCPUCoreCount() {
        // Parses a CPU list such as "0-3,6": "0-3" adds 3 - 0 + 1 = 4 and "6" adds 1, for 5 in
        // all.
        String s = readFile("/sys/devices/system/cpu/present");
        int n = 0;
        if (s != null)
            try {
                for (String r : s.split(",")) {
                    String[] b = r.trim().split("-");
                    n += b.length == 1 ? 1 : Integer.parseInt(b[1]) - Integer.parseInt(b[0]) + 1;
                }
            } catch (NumberFormatException e) {
                // A malformed range discards the partial sum, so the JVM's processor count is
                // returned instead.
                n = 0;
            }
        return n > 0 ? n : Runtime.getRuntime().availableProcessors();
    }

    /** A cpufreq reading of a core in MHz: 0 when there is none, -1 for an offline core. */
    private static long coreClock(int core, String file) {
        String dir = CPU_DIR + core;
        // A core with no sysfs directory reads as 0, meaning no reading.
        if (!new File(dir).exists())
            return 0;
        // Only an online file containing exactly "0" marks a core as offline. A missing online
        // file gives null, which does not equal "0", so that core counts as online.
        if ("0".equals(readFile(dir + "/online")))
            return -1;
        // cpufreq values are in kHz. readNum's -1 for a missing file is raised to 0, and integer
        // division gives MHz, so 1804800 becomes 1804.
        return Math.max(0, readNum(dir + "/cpufreq/" + file, 10)) / 1000;
    }

    public static long getMinCPUCoreClock(int core) {
        // Follows coreClock's rules: 0 means no reading and -1 an offline core.
        return coreClock(core, "cpuinfo_min_freq");
    }

    public static long getMaxCPUCoreClock(int core) {
        return coreClock(core, "cpuinfo_max_freq");
    }

    /** The core's current clock in MHz; the flag the page passes does not change the reading. */
    public static long getCurrentCPUCoreClock(int core, boolean unused) {
        return coreClock(core, "scaling_cur_freq");
    }

    /** {total, idle} jiffies of the "cpu" line of /proc/stat, or null. */
    private static long[] cpuTimes() {
        String s = readFile("/proc/stat");
        if (s == null || !s.startsWith("cpu "))
            return null;
        // Only the first line, the "cpu" totals, is used; substring(4) drops "cpu " and trim
        // absorbs any further padding spaces.
        String[] f = s.split("\n", 2)[0].substring(4).trim().split("\\s+");
        long total = 0;
        // Sums at most the first eight counters (user, nice, system, idle, iowait, irq, softirq,
        // steal).
        for (int i = 0; i < Math.min(f.length, 8); i++)
            total += Long.parseLong(f[i]);
        // Idle time is idle plus iowait, fields 3 and 4.
        return new long[] {total, Long.parseLong(f[3]) + (f.length > 4 ? Long.parseLong(f[4]) : 0)};
    }

    /** The share of busy time between two /proc/stat samples 100 ms apart, e.g. "37%"; null if unreadable. */
    public static String getCPULoad_Str_New() {
        long[] a = cpuTimes();
        try {
            // Blocks the calling thread for about 100 ms between the two samples.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and still takes the second sample, which then spans a
            // shorter time.
            Thread.currentThread().interrupt();
        }
        long[] b = cpuTimes();
        // A missing sample, or no ticks elapsed, gives null; this also keeps the division below
        // from dividing by zero.
        if (a == null || b == null || b[0] <= a[0])
            return null;
        // The busy share in whole percent, truncated: a total delta of 100 with an idle delta of
        // 60 gives "40%".
        return (100 * ((b[0] - a[0]) - (b[1] - a[1])) / (b[0] - a[0])) + "%";
    }

    /** Core 0's caches as "L1D:32K/L1I:32K/L2:1024K/..." from sysfs; null when none are listed. */
    public static String getCPUCaches_New() {
        StringBuilder sb = new StringBuilder();
        // Walks index0, index1 and so on until a directory has no level file. An entry with a
        // level but no size is skipped without ending the walk.
        for (int i = 0; ; i++) {
            String dir = CPU_DIR + "0/cache/index" + i + "/", level = readFile(dir + "level"), type = readFile(dir + "type"),
                    size = readFile(dir + "size");
            if (level == null)
                break;
            if (size == null)
                continue;
            sb.append(sb.length() > 0 ? "/" : "").append('L').append(level)
                    .append("Instruction".equals(type) ? "I" : "Data".equals(type) ? "D" : "").append(':').append(size);
        }
        // The result has no leading or trailing '/', so a caller must add them before passing it
        // to extractCacheFromStr_New.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** The size of one entry (e.g. "32K" for "L1I") of a "/"-wrapped cache string, or null. */
    public static String extractCacheFromStr_New(String cacheStr, String cacheId) {
        // The '/' before the id and the ':' after it make the match exact, so "L1" cannot hit
        // "L1D". Example: in "/L1D:32K/L1I:32K/", the search for "L1I" finds index 8, skips 3 + 2
        // characters to index 13, and reads up to the next '/', giving "32K".
        int i = cacheStr.indexOf("/" + cacheId + ":");
        if (i < 0)
            return null;
        i += cacheId.length() + 2;
        int end = cacheStr.indexOf('/', i);
        // With no '/' after the entry, the value runs to the end of the string.
        return end < 0 ? cacheStr.substring(i) : cacheStr.substring(i, end);
    }

    public static String getCPUScalingGovernor_New(int core) {
        // Null when the file cannot be read.
        return readFile(CPU_DIR + core + "/cpufreq/scaling_governor");
    }

    public static String ABIsToStr_New(String[] abis) {
        // A null array gives an empty string; {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,
        // armeabi-v7a".
        return abis == null ? "" : String.join(", ", abis);
    }

    public static String build_Unknown() {
        return Build.UNKNOWN;
    }

    public static String build_Model_UC() {
        // Locale.ENGLISH keeps the upper-casing independent of the user's language; a Turkish
        // locale, for example, would otherwise turn 'i' into a dotted capital I.
        return Build.MODEL.toUpperCase(Locale.ENGLISH);
    }

    // ---- Telephony ----

    /** The SubscriptionManager of the TelephonyManager's context, or null. */
    private static SubscriptionManager subMgr(TelephonyManager tm) {
        // SubscriptionManager.from exists from API 22 (LOLLIPOP_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return null;
        try {
            // Borrows the Context held in TelephonyManager's private mContext field. Any
            // reflection failure, such as a missing field or blocked access, gives null.
            Field f = TelephonyManager.class.getDeclaredField("mContext");
            f.setAccessible(true);
            return SubscriptionManager.from((Context) f.get(tm));
        } catch (Exception e) {
            return null;
        }
    }

    private static int subCountMax(TelephonyManager tm) {
        SubscriptionManager sm = subMgr(tm);
        try {
            // A null manager counts as 0 slots, and so does a SecurityException thrown when a
            // phone permission is missing.
            return sm == null ? 0 : sm.getActiveSubscriptionInfoCountMax();
        } catch (SecurityException e) {
            return 0;
        }
    }

    /** A vendor per-slot method (e.g. getSimStateGemini(int)), or null when absent or refused. */
    private static Object vendorCall(TelephonyManager tm, String method, int slot) {
        try {
            // Looks up a public method with one int parameter on the manager's runtime class. A
            // missing method or any exception from the call gives null, and a primitive result
            // comes back boxed.
            return tm.getClass().getMethod(method, int.class).invoke(tm, slot);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when SubscriptionManager reports more than one SIM slot (Android 5.1 and later). */
    public static boolean detectDualSim51(TelephonyManager tm) {
        // False with 0 or 1 slot, or when no SubscriptionManager is available.
        return subCountMax(tm) > 1;
    }

    public static boolean detectDualSimDs(TelephonyManager tm) {
        // Only slot 1 is probed; it is enough that the method exists and returns non-null.
        return vendorCall(tm, "getSimStateDs", 1) != null;
    }

    public static boolean detectDualSimGemini(TelephonyManager tm) {
        return vendorCall(tm, "getSimStateGemini", 1) != null;
    }

    /** True when TelephonyManager carries a static getDefault(int) giving each slot's manager. */
    public static boolean detectDualSimKarbonn(TelephonyManager tm) {
        try {
            // getDefault is invoked with a null receiver, as a static method. If it is missing or
            // is not static, the call throws and the result is false.
            return tm.getClass().getMethod("getDefault", int.class).invoke(null, 1) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The slot count for the detected method: SubscriptionManager's for 5, 2 for the vendor methods. */
    public static int getSimCount(TelephonyManager tm, LastNetState state) {
        // Methods 2 to 4 assume exactly two slots. Method 5 may give 0 when SubscriptionManager is
        // unavailable or refused, and method 1 or any unknown value gives 1.
        return state.dualSimMethod == 5 ? subCountMax(tm) : state.dualSimMethod > 1 ? 2 : 1;
    }

    /**
     * Calls a plain TelephonyManager getter for the slot through the detected method: the getter
     * itself for a single SIM, the slot's subscription (5), Ds / Gemini suffixed vendor methods
     * (3, 4) or the slot's manager from getDefault(int) (2). Null when absent or refused.
     */
    private static Object slotValue(TelephonyManager tm, SubscriptionManager sm, int slot, LastNetState state, String getter) {
        try {
            Object target = tm;
            // With one slot, or with simCount still -1, every getter goes straight to tm whatever
            // dualSimMethod holds. Case 1 and any unlisted method leave target as tm.
            switch (state.simCount > 1 ? state.dualSimMethod : 1) {
                case 5:
                    // createForSubscriptionId exists from API 24 (N).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        return null;
                    // Most callers pass sm as null, so the manager is fetched here. A null from
                    // subMgr makes this line throw NullPointerException, which the catch turns
                    // into null.
                    SubscriptionInfo si = (sm != null ? sm : subMgr(tm)).getActiveSubscriptionInfoForSimSlotIndex(slot);
                    if (si == null)
                        return null;
                    // The per-subscription manager then answers the plain getter for that SIM.
                    target = tm.createForSubscriptionId(si.getSubscriptionId());
                    break;
                case 3:
                    // The suffixed variants take the slot as their int argument, so getSimState
                    // becomes getSimStateDs(slot) or getSimStateGemini(slot).
                    return vendorCall(tm, getter + "Ds", slot);
                case 4:
                    return vendorCall(tm, getter + "Gemini", slot);
                case 2:
                    // getDefault(slot) supplies the slot's own manager. A null result makes the
                    // final call throw, which also gives null.
                    target = tm.getClass().getMethod("getDefault", int.class).invoke(null, slot);
                    break;
            }
            // Calls the no-argument getter on the chosen manager; primitive results arrive boxed,
            // which is why slotInt and slotStr check the type.
            return target.getClass().getMethod(getter).invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    private static int slotInt(TelephonyManager tm, SubscriptionManager sm, int slot, LastNetState state, String getter, int unknown) {
        Object v = slotValue(tm, sm, slot, state, getter);
        // Anything that is not an Integer, including the null from a failed call, gives the
        // caller's unknown value.
        return v instanceof Integer ? (Integer) v : unknown;
    }

    private static String slotStr(TelephonyManager tm, int slot, LastNetState state, String getter) {
        Object v = slotValue(tm, null, slot, state, getter);
        return v instanceof String ? (String) v : null;
    }

    public static int getSimState_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        // From API 26 (O), getSimState(int) takes the slot index directly, so method 5 skips the
        // subscription route there.
        if (state.simCount > 1 && state.dualSimMethod == 5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            try {
                return tm.getSimState(slot);
            } catch (SecurityException e) {
                return TelephonyManager.SIM_STATE_UNKNOWN;
            }
        return slotInt(tm, null, slot, state, "getSimState", TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /** The phone type, or -1 when unknown (PHONE_TYPE_NONE means there is no phone). */
    public static int getPhoneType_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotInt(tm, null, slot, state, "getPhoneType", -1);
    }

    public static String getNetworkOperatorName_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getNetworkOperatorName");
    }

    public static String getNetworkOperator_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getNetworkOperator");
    }

    public static String getNetworkCountryIso_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getNetworkCountryIso");
    }

    public static String getSimOperatorName_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getSimOperatorName");
    }

    public static String getSimOperator_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getSimOperator");
    }

    public static String getSimCountryIso_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        return slotStr(tm, slot, state, "getSimCountryIso");
    }

    public static int getCellularNetType(TelephonyManager tm, int slot, LastNetState state) {
        // Any failure returns NETWORK_TYPE_UNKNOWN.
        return slotInt(tm, null, slot, state, "getNetworkType", TelephonyManager.NETWORK_TYPE_UNKNOWN);
    }

    public static int getCellularDataState(TelephonyManager tm, SubscriptionManager sm, int slot, LastNetState state) {
        // sm is passed through, so a caller that already holds a SubscriptionManager spares the
        // reflection in subMgr for method 5; -1 means the state could not be read.
        return slotInt(tm, sm, slot, state, "getDataState", -1);
    }

    public static int getCellularDataActivity(TelephonyManager tm, SubscriptionManager sm, int slot, LastNetState state) {
        return slotInt(tm, sm, slot, state, "getDataActivity", -1);
    }

    public static boolean getCellularRoaming(TelephonyManager tm, int slot, LastNetState state) {
        // Boolean.TRUE.equals treats a null answer as false, so not roaming and unknown look the
        // same.
        return Boolean.TRUE.equals(slotValue(tm, null, slot, state, "isNetworkRoaming"));
    }

    public static boolean hasIccCard_PerSlot(TelephonyManager tm, int slot, LastNetState state) {
        // A failed or absent call reads as no card, as for roaming.
        return Boolean.TRUE.equals(slotValue(tm, null, slot, state, "hasIccCard"));
    }

    // ---- Network ----

    /** Android's little-endian IPv4 int as a.b.c.d. */
    public static String ipv4AddressToStr(int addr) {
        // Android keeps the first octet in the low byte, so 0x0100A8C0 gives 192.168.0.1. The last
        // shift is unsigned, so a top byte of 128 or more comes out positive without a mask.
        return (addr & 0xff) + "." + (addr >> 8 & 0xff) + "." + (addr >> 16 & 0xff) + "." + (addr >>> 24);
    }

    /** The IPv6 address (without scope) of the interface holding the IPv4 address, or null. */
    public static String getIPv6AddressForIPv4Addr(int addr) {
        // Rebuilds the four bytes in network order from the same little-endian int, to compare
        // them with InetAddress.getAddress().
        byte[] v4 = {(byte) addr, (byte) (addr >> 8), (byte) (addr >> 16), (byte) (addr >> 24)};
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis == null)
                return null;
            for (NetworkInterface ni : Collections.list(nis)) {
                List<InetAddress> addrs = Collections.list(ni.getInetAddresses());
                boolean holds = false;
                for (InetAddress a : addrs)
                    holds |= Arrays.equals(a.getAddress(), v4);
                if (holds)
                    for (InetAddress a : addrs)
                        if (a instanceof Inet6Address)
                            return a.getHostAddress().split("%")[0];
            }
        } catch (SocketException e) {
            return null;
        }
        // Reached when no interface holds the address, or when none of those that hold it has an
        // IPv6 address.
        return null;
    }

    public static boolean isAsusNexus7_2013() {
        // The checks below compare Build.MODEL and Build.DEVICE with fixed strings. Here both must
        // match; the startsWith tests further down accept any model that begins with the listed
        // prefix.
        return Build.MODEL.equals("Nexus 7") && (Build.DEVICE.equals("flo") || Build.DEVICE.equals("deb"));
    }

    public static boolean isLGG3() {
        return Build.DEVICE.equals("g3") || Build.MODEL.startsWith("LG-D85");
    }

    public static boolean isOnePlusOne() {
        return Build.DEVICE.equals("bacon") || Build.MODEL.equals("A0001");
    }

    public static boolean isSamsungGalaxyS5() {
        return Build.MODEL.startsWith("SM-G900");
    }

    public static boolean isSamsungGalaxyS6() {
        return Build.MODEL.startsWith("SM-G920");
    }

    public static boolean isSamsungGalaxyS6Edge() {
        return Build.MODEL.startsWith("SM-G925");
    }

    // ---- Directories ----

    public static String getDirectoryPath(File dir) {
        // A null directory gives null instead of throwing.
        return dir == null ? null : dir.getAbsolutePath();
    }

    // ---- Devices ----

    /** Null: no API gives a camera's id without a Context. */
    public static String getCameraID(boolean front) {
        return null;
    }

    /** Null: no API names a fingerprint scanner's maker. */
    public static String getFingerprintScannerManuf() {
        return null;
    }

    /** Null: no API names a fingerprint scanner's model. */
    public static String getFingerprintScannerModel() {
        return null;
    }

    public static int getUSBDeviceCount() {
        // Reads every USB device's files only to count them.
        return getUSBDevices().size();
    }

    /** The USB devices (entries with an idVendor) under /sys/bus/usb/devices, by name. */
    public static List<USBDevInfo> getUSBDevices() {
        List<USBDevInfo> list = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable, which yields an empty
        // list.
        File[] dirs = new File("/sys/bus/usb/devices").listFiles();
        if (dirs == null)
            return list;
        // Sorting by path fixes the order, which listFiles does not guarantee.
        Arrays.sort(dirs);
        for (File d : dirs) {
            String p = d.getPath() + "/";
            USBDevInfo u = new USBDevInfo();
            u.idVendor = readNum(p + "idVendor", 16);
            // Entries without a readable idVendor are skipped and never reach the list.
            if (u.idVendor < 0)
                continue;
            u.idProduct = readNum(p + "idProduct", 16);
            u.manuf = readFile(p + "manufacturer");
            u.prod = readFile(p + "product");
            u.serial = readFile(p + "serial");
            u.ver = readFile(p + "version");
            u.bClass = readNum(p + "bDeviceClass", 16);
            u.bSubClass = readNum(p + "bDeviceSubClass", 16);
            u.bProt = readNum(p + "bDeviceProtocol", 16);
            u.bcdDev = readNum(p + "bcdDevice", 16);
            u.speed = readNum(p + "speed", 10);
            // bMaxPower reads like "500mA", and readNum keeps the leading 500.
            u.bMaxPwr = readNum(p + "bMaxPower", 10);
            list.add(u);
        }
        return list;
    }

    /** The USB base class name (hubs by protocol), or "" when the class is not described. */
    public static String usbClassSubclassProtocolIDToStr(int cls, int subClass, int prot) {
        switch (cls) {
            case 0x01: return "Audio";
            case 0x02: return "Communications";
            case 0x03: return "HID";
            case 0x05: return "Physical";
            case 0x06: return "Image";
            case 0x07: return "Printer";
            case 0x08: return "Mass Storage";
            // Hubs are named by protocol 0 to 3; any other protocol gives plain "Hub".
            case 0x09: return prot == 0 ? "Full-speed Hub" : prot == 1 ? "Hi-speed Hub with single TT"
                    : prot == 2 ? "Hi-speed Hub with multiple TTs" : prot == 3 ? "SuperSpeed Hub" : "Hub";
            case 0x0A: return "CDC Data";
            case 0x0B: return "Smart Card";
            case 0x0D: return "Content Security";
            case 0x0E: return "Video";
            case 0x0F: return "Personal Healthcare";
            case 0x10: return "Audio/Video";
            case 0x11: return "Billboard";
            case 0x12: return "USB Type-C Bridge";
            case 0xDC: return "Diagnostic Device";
            case 0xE0: return "Wireless Controller";
            case 0xEF: return "Miscellaneous";
            case 0xFE: return "Application Specific";
            case 0xFF: return "Vendor Specific";
            // Unlisted classes give an empty string, including 0 and the -1 that readNum returns
            // for a missing file.
            default: return "";
        }
    }

    /** One entry per device under /sys/bus/pci/devices. */
    public static List<PCIDevInfo> getPCIDevices() {
        List<PCIDevInfo> list = new ArrayList<>();
        // list() gives null for a missing directory, which leaves the list empty.
        String[] names = new File("/sys/bus/pci/devices").list();
        if (names != null)
            for (String n : names)
                list.add(new PCIDevInfo());
        return list;
    }

    /** Null: only a native OpenCL library could describe the device. */
    public static OpenCLInfoClass detectOpenCLInfo(int platform, int device) {
        return null;
    }

    /** Null: only a native CUDA library could describe the device. */
    public static CUDAInfoClass detectCUDAInfo(int device) {
        return null;
    }

    /** Null: only a native Vulkan library could describe the device. */
    public static VulkanInfoClass detectVulkanInfo(int device) {
        return null;
    }

    /** CUDA cores per multiprocessor for a compute capability; 0 when unknown. */
    public static int nVIDIACoresPerSMByCC(int major, int minor) {
        // Example: major 6 with minor 1 gives 128, major 6 with minor 0 gives 64, and a major not
        // listed, such as 4, gives 0.
        switch (major) {
            case 1: return 8;
            case 2: return minor == 0 ? 32 : 48;
            case 3: return 192;
            case 5: return 128;
            case 6: return minor == 0 ? 64 : 128;
            case 7: return 64;
            case 8: return minor == 0 ? 64 : 128;
            case 9: return 128;
            default: return 0;
        }
    }
}
