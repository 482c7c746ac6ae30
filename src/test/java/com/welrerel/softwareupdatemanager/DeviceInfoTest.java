/*
 * Robolectric tests for the device information screens reached through drawer item 3. They open
 * DeviceInfoActivity, or DeviceInfoNoSSActivity when the brand is "samsung", tap tabs and read the
 * ListItem rows of the single list. Expected values come from two sources: inputs set through
 * Robolectric shadows (battery broadcast, Wi-Fi, sensors, display, memory, codecs), or this
 * machine's own /proc and /sys files, read the same way the screen should. open must run before
 * tab, and tab before value, fields or rowTexts.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerel.softwareupdatemanager.Info.InfoPage.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * Tab titles in the order the full screen shows them. The samsung screen shows the same titles
     * minus Display and Battery.
     */
    private static final List<String> TITLES = Arrays.asList("System", "CPU", "Display", "Network", "Battery",
            "Android", "Thermal", "Sensors", "Apps", "Codecs", "Directories", "System Files");
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() {
        // MainActivity's static flags can outlive a test in the same JVM, so each test starts with
        // both false.
        MainActivity.valueOfLaunchCountModified = false;
        MainActivity.checkStartBadger = false;
    }

    /** Drawer item 3 opens the screen for the brand (ten tabs for "samsung"); each tab refills the one list with its page. */
    @Test
    public void everyTabFillsTheListOnBothScreens() {
        // The sticky broadcast gives the Battery tab data to show.
        app.sendStickyBroadcast(battery());
        List<String> zones = thermalZones();
        Map<String, String> label = new HashMap<>();
        // One field each tab must contain, aligned by index with TITLES. Thermal and Codecs depend
        // on this machine's zones and the codec list, with the notice text when there are none.
        String[] labels = {"Manufacturer", "CPU Cores", "Resolution", "Wi-Fi", "Power Source", "Android Version",
                zones.isEmpty() ? "No thermal zones found" : zones.get(0), "No sensors found",
                "Software Update Manager", MediaCodecList.getCodecCount() == 0 ? "No codecs found"
                : MediaCodecList.getCodecInfoAt(0).getName(), "Mount Points", "/proc/version"};
        for (int i = 0; i < labels.length; i++)
            label.put(TITLES.get(i), labels[i]);
        // false runs first. open sets the brand to "samsung" and nothing in this test undoes it,
        // so the reverse order would make both passes samsung.
        for (boolean samsung : new boolean[] {false, true}) {
            Activity a = open(samsung);
            List<String> titles = new ArrayList<>(TITLES);
            if (samsung)
                titles.removeAll(Arrays.asList("Display", "Battery"));
            assertEquals(titles, titles(a));
            // Visits every tab, with the first one last. For example, 10 tabs give indexes 1, 2,
            // …, 9, 0.
            for (int i = 1; i <= titles.size(); i++) {
                String title = titles.get(i % titles.size());
                List<ListItem> rows = tab(a, title);
                assertTrue(title + ": " + fields(rows), fields(rows).contains(label.get(title)));
                for (ListItem r : rows) {
                    // Rows with these three ids must carry an empty value.
                    if (r.id == 2016 || r.id == 2019 || r.id == 2020)
                        assertEquals(r.field, "", r.value);
                    // No row may have a field ending in, or a value starting with, "10.5".
                    assertFalse(r.field + "=" + r.value, r.field.endsWith("10.5") || r.value.startsWith("10.5"));
                }
                if (title.equals("System"))
                    assertEquals(samsung ? "samsung" : Build.BRAND, value(rows, "Brand"));
            }
        }
    }

    /** The Battery tab shows the sticky battery broadcast: level, status, health, source, voltage, both temperatures. */
    @Test
    public void batteryTabShowsTheBatteryBroadcast() {
        app.sendStickyBroadcast(battery());
        List<ListItem> rows = tab(open(false), "Battery");
        // Level 45 of scale 50 gives 45 × 100 / 50 = 90%.
        assertEquals("90%", value(rows, "Level"));
        assertEquals("Charging", value(rows, "Status"));
        assertEquals("Good", value(rows, "Health"));
        assertEquals("USB Port", value(rows, "Power Source"));
        assertEquals("4100 mV", value(rows, "Voltage"));
        // Temperature 315 is in tenths, so 31.5 °C. 31.5 × 9 / 5 + 32 = 88.7 °F.
        assertEquals("31.5 °C / 88.7 °F", value(rows, "Temperature"));
        assertEquals("Li-ion", value(rows, "Technology"));
    }

    /** The CPU tab's revision, core count, caches and clock range are this machine's (/proc/cpuinfo, /sys/devices/system/cpu). */
    @Test
    public void cpuTabShowsThisMachine() {
        // The expected values below are read from the machine running the test, so the tab is
        // checked against its real CPU files.
        List<ListItem> rows = tab(open(false), "CPU");
        String cpu = "/sys/devices/system/cpu/cpu";
        // Cores are counted as the cpuN directories, such as cpu0 to cpu7 giving 8.
        File[] cores = new File("/sys/devices/system/cpu").listFiles((d, n) -> n.matches("cpu\\d+"));
        assertEquals(String.valueOf(cores.length), value(rows, "CPU Cores"));
        String info = read("/proc/cpuinfo");
        Matcher variant = Pattern.compile("CPU variant\\s*: 0x(\\p{XDigit}+)").matcher(info);
        Matcher revision = Pattern.compile("CPU revision\\s*: (\\d+)").matcher(info);
        Matcher model = Pattern.compile("\nmodel\\s*: (\\d+)").matcher(info);
        Matcher stepping = Pattern.compile("stepping\\s*: (\\d+)").matcher(info);
        // ARM style: the hex variant in decimal, then the revision. For example, variant 0x2 with
        // revision 1 gives "r2p1".
        if (variant.find() && revision.find())
            assertEquals("r" + Integer.parseInt(variant.group(1), 16) + "p" + revision.group(1), value(rows, "CPU Revision"));
        else if (model.find() && stepping.find()) {
            String rev = value(rows, "CPU Revision");
            String vendor = info.contains("GenuineIntel") ? "Intel " : info.contains("AuthenticAMD") ? "AMD " : "";
            assertTrue(rev, rev.startsWith(vendor) && rev.endsWith(String.format("%X%Xh",
                    Integer.parseInt(model.group(1)) & 15, Integer.parseInt(stepping.group(1)) & 15)));
        }

        Map<String, String> names = Map.of("L1I", "L1 Instruction Cache", "L1D", "L1 Data Cache",
                "L2", "L2 Cache", "L3", "L3 Cache");
        Map<String, String> caches = new LinkedHashMap<>();
        for (int i = 0; read(cpu + "0/cache/index" + i + "/level") != null; i++) {
            String dir = cpu + "0/cache/index" + i + "/", type = read(dir + "type"), size = read(dir + "size");
            String key = "L" + read(dir + "level") + ("Instruction".equals(type) ? "I" : "Data".equals(type) ? "D" : "");
            if (size != null && names.containsKey(key))
                caches.putIfAbsent(names.get(key), size.replaceAll("K$", " KB").replaceAll("M$", " MB"));
        }
        List<String> shown = fields(rows);
        shown.retainAll(names.values());
        // The tab must show exactly these cache rows, no more and no fewer.
        assertEquals(caches.keySet(), new HashSet<>(shown));
        for (Map.Entry<String, String> c : caches.entrySet())
            assertEquals(c.getKey(), c.getValue(), value(rows, c.getKey()));

        // Covers cpu0 to cpu15 and skips missing CPUs and those whose online file reads "0". A
        // missing online file reads null and counts as online. Frequencies in kHz become MHz, such
        // as 1800000 to 1800. Zero values are skipped, and the result is the lowest minimum to the
        // highest maximum.
        long min = Long.MAX_VALUE, max = 0;
        for (int c = 0; c < 16; c++) {
            if (!new File(cpu + c).exists() || "0".equals(read(cpu + c + "/online")))
                continue;
            String lo = read(cpu + c + "/cpufreq/cpuinfo_min_freq"), hi = read(cpu + c + "/cpufreq/cpuinfo_max_freq");
            if (lo != null && Long.parseLong(lo) > 0)
                min = Math.min(min, Long.parseLong(lo) / 1000);
            if (hi != null && Long.parseLong(hi) > 0)
                max = Math.max(max, Long.parseLong(hi) / 1000);
        }
        // With no usable frequency the row must be absent rather than empty.
        if (min != Long.MAX_VALUE && max > 0)
            assertEquals(min + " - " + max + " MHz", value(rows, "CPU Clock Range"));
        else
            assertFalse(fields(rows).contains("CPU Clock Range"));
    }

    /** The Network tab: Wi-Fi SSID, IPv4 from its int, signal, speed, frequency, the 5 GHz band as reported, the DHCP lease in hours, minutes or seconds; one SIM's telephony rows. */
    @Test
    public void networkTabShowsWifiAndOneSim() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.200"));
        shadowOf(info).setRssi(-70);
        shadowOf(info).setLinkSpeed(300);
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setNetworkId(4);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("TestNet");
        // One screen serves all three passes. Each pass replaces the DHCP info and the band flag,
        // then re-taps the tab so the list is rebuilt from the current WifiManager state.
        Activity a = open(false);
        // 7200 s shows as 2 hours and 120 s as 2 minutes. 90 s is not a whole number of minutes,
        // so it stays in seconds.
        int[] lease = {7200, 120, 90};
        String[] shown = {"2 hours", "2 minutes", "90 sec"};
        for (int i = 0; i < lease.length; i++) {
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.leaseDuration = lease[i];
            dhcp.gateway = 0xFE01A8C0;
            shadowOf(wifi).setDhcpInfo(dhcp);
            shadowOf(wifi).setIs5GHzBandSupported(i > 0);
            List<ListItem> rows = tab(a, "Network");
            assertEquals("-70 dBm (Good)", value(rows, "Signal Strength"));
            assertEquals("300 Mbps", value(rows, "Link Speed"));
            assertEquals("5180 MHz", value(rows, "Frequency"));
            assertEquals("4", value(rows, "Network ID"));
            assertEquals(i > 0 ? "Supported" : "Not Supported", value(rows, "5 GHz Band"));
            assertEquals(shown[i], value(rows, "DHCP Lease Duration"));
            // The SSID is shown with quotes, as WifiInfo reports it.
            assertEquals("\"HomeNet\"", value(rows, "SSID"));
            assertEquals("192.168.1.200", value(rows, "IPv4 Address"));
            assertEquals("192.168.1.254", value(rows, "Gateway"));
            // The telephony section heads the Network list, and one SIM gives exactly one Phone
            // Type row.
            assertEquals("Telephony", rows.get(0).field);
            assertEquals(2020, rows.get(0).id);
            assertEquals("TestNet", value(rows, "Network Operator Name"));
            assertEquals(1, Collections.frequency(fields(rows), "Phone Type"));
        }
    }

    /** The Directories tab lists /proc/mounts' rows; the Codecs tab's rows hold only each codec's types. */
    @Test
    public void directoriesShowMountsAndCodecsShowTypes() {
        // Adds a codec with two types, so a row must show both types on separate lines.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.decoder").setCapabilities(
                codecCaps("video/avc"), codecCaps("video/hevc")).build());
        // Opened as samsung, which still has the Codecs and Directories tabs.
        Activity a = open(true);
        List<String> codecs = new ArrayList<>();
        // Expected rows: each codec in MediaCodecList order, shown as its name and its types
        // joined by newlines.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo c = MediaCodecList.getCodecInfoAt(i);
            codecs.add(c.getName() + "=" + String.join("\n", c.getSupportedTypes()));
        }
        assertTrue(codecs.contains("c2.test.decoder=video/avc\nvideo/hevc"));
        assertEquals(codecs, rowTexts(tab(a, "Codecs")));

        List<String> mounts = new ArrayList<>();
        // Each mount line holds device, mount point, file system and options. Lines with fewer
        // than five parts or an empty device are skipped. Options starting with ro or rw become
        // words, and any other options are shown raw.
        for (String line : read("/proc/mounts").split("\n")) {
            String[] f = line.split(" ");
            if (f.length > 4 && !f[0].isEmpty())
                mounts.add(f[1] + "=Device: " + f[0] + "\nFile System: " + f[2] + "\n"
                        + (f[3].startsWith("ro") ? "Read Only" : f[3].startsWith("rw") ? "Read/Write" : f[3]));
        }
        List<ListItem> rows = tab(a, "Directories");
        // Mount rows follow the "Mount Points" header row to the end of the list.
        int header = fields(rows).indexOf("Mount Points");
        assertEquals(2019, rows.get(header).id);
        assertEquals(mounts, rowTexts(rows.subList(header + 1, rows.size())));
    }

    /** The seven added pages show what the device reports: memory, display, sensors (a notice when none), apps, Android, thermal, files. */
    @Test
    public void addedPagesShowTheirInput() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 << 30 = 3221225472 bytes, which must show as "3 GB".
        memory.totalMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ScanTest.install("com.example.notes", "Notes", "2.0", false);
        ShadowBuild.setVersionRelease("15.1");
        Activity a = open(false);
        // The display values are set after the screen opened. The Display tab reads them when
        // tapped.
        ShadowDisplay display = shadowOf(a.getWindowManager().getDefaultDisplay());
        display.setRealWidth(1080);
        display.setRealHeight(2340);
        display.setDensityDpi(420);

        assertEquals("3 GB", value(tab(a, "System"), "Total Memory"));
        List<ListItem> rows = tab(a, "Display");
        assertEquals("1080 x 2340 pixels", value(rows, "Resolution"));
        // 420 dpi is expected with the xxhdpi bucket name.
        assertEquals("420 dpi (xxhdpi)", value(rows, "Density"));
        assertEquals(String.format("%.1f Hz", a.getWindowManager().getDefaultDisplay().getRefreshRate()),
                value(rows, "Refresh Rate"));

        rows = tab(a, "Sensors");
        // With no sensors the tab holds one notice row (id 2016) whose value view is hidden.
        assertEquals(1, rows.size());
        assertEquals(2016, rows.get(0).id);
        ListView list = a.findViewById(R.id.listinfo);
        View notice = list.getAdapter().getView(0, null, list);
        assertEquals("No sensors found", ((TextView) notice.findViewById(R.id.row_field)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.row_value).getVisibility());
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensor).setName("Test Accelerometer");
        shadowOf(sensor).setMaximumRange(19.6133f);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        // After a sensor is added, re-tapping rebuilds the list. The sensor's name heads its rows
        // in the title view, and the maximum range is shown unrounded.
        rows = tab(a, "Sensors");
        assertEquals("Test Accelerometer", rows.get(0).field);
        assertEquals(2020, rows.get(0).id);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.row_title).getVisibility());
        assertEquals("19.6133", value(rows, "Maximum Range"));

        // An app row has the label as field, and the package name and version as value.
        assertEquals("com.example.notes\nVersion: 2.0", value(tab(a, "Apps"), "Notes"));
        assertEquals("15.1", value(tab(a, "Android"), "Android Version"));

        rows = tab(a, "Thermal");
        List<String> zones = thermalZones();
        // Thermal rows depend on this machine. Without zones, only the notice is expected.
        // Otherwise there is one row per zone, with temperatures in °C and °F to one decimal.
        if (zones.isEmpty())
            assertEquals(Collections.singletonList("No thermal zones found"), fields(rows));
        else {
            assertEquals(zones, fields(rows));
            for (ListItem r : rows)
                assertTrue(r.value, r.value.matches("-?\\d+\\.\\d °C / -?\\d+\\.\\d °F"));
        }
        // Compared with the file's trimmed content, as read() returns it.
        assertEquals(read("/proc/version"), value(tab(a, "System Files"), "/proc/version"));
    }

    private Activity open(boolean samsung) {
        // The brand must be set before MainActivity is built, since the drawer item opens a screen
        // chosen by brand.
        if (samsung)
            ShadowBuild.setBrand("samsung");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.fragment_drawer);
        // Taps drawer item 3, checks which screen class the started intent names, then builds that
        // screen from the same intent.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> screen = samsung ? DeviceInfoNoSSActivity.class : DeviceInfoActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> titles(Activity a) {
        // The tabs view's first child holds one TextView per tab, in display order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++)
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        return titles;
    }

    /** Taps the tab (another one first when it is already selected) and returns the list's rows. */
    private static List<ListItem> tab(Activity a, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        int i = titles(a).indexOf(title);
        // A tab that is already selected would not change the page, so another tab is clicked
        // first to force the list to refill.
        if (((ViewPager) a.findViewById(R.id.pager)).getCurrentItem() == i)
            strip.getChildAt(i == 0 ? 1 : 0).performClick();
        strip.getChildAt(i).performClick();
        // Runs the work posted to the main looper, so the adapter holds the new page before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listinfo);
        List<ListItem> rows = new ArrayList<>();
        for (int r = 0; r < list.getAdapter().getCount(); r++)
            rows.add((ListItem) list.getAdapter().getItem(r));
        return rows;
    }

    private static List<String> fields(List<ListItem> rows) {
        List<String> fields = new ArrayList<>();
        for (ListItem r : rows)
            fields.add(r.field);
        return fields;
    }

    private static List<String> rowTexts(List<ListItem> rows) {
        List<String> texts = new ArrayList<>();
        for (ListItem r : rows)
            texts.add(r.field + "=" + r.value);
        return texts;
    }

    private static String value(List<ListItem> rows, String field) {
        int i = fields(rows).indexOf(field);
        // Fails with the list of fields when the field is missing. If a field repeats, the first
        // row wins.
        assertTrue(field + " not in " + fields(rows), i >= 0);
        return rows.get(i).value;
    }

    private static String read(String path) {
        try {
            // Whole file, trimmed. Any exception, such as a missing or unreadable file, gives
            // null, which callers treat as absent.
            return new String(Files.readAllBytes(new File(path).toPath())).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** The types of this machine's thermal zones with a readable temperature, in zone order. */
    private static List<String> thermalZones() {
        List<String> types = new ArrayList<>();
        // Checks zones 0 to 999. An unreadable temp gives null, String.valueOf turns it into
        // "null", and that fails the integer pattern, so the zone is skipped. A missing or empty
        // type falls back to thermal_zoneN.
        for (int n = 0; n < 1000; n++) {
            String zone = "/sys/class/thermal/thermal_zone" + n, type = read(zone + "/type");
            if (new File(zone).exists() && String.valueOf(read(zone + "/temp")).matches("-?\\d+"))
                types.add(type == null || type.isEmpty() ? "thermal_zone" + n : type);
        }
        return types;
    }

    private static Intent battery() {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    private static MediaCodecInfo.CodecCapabilities codecCaps(String mime) {
        // A 1920x1080 video format with no profile levels or colour formats. The Codecs checks
        // only use the codec name and its MIME types.
        return MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1080))
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build();
    }
}
