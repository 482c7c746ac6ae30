/*
 * Robolectric tests follow the update scan: ScanActivity checks installed packages against a store
 * whose base URL the tests put in the system property "updatechecker.store". They then follow its
 * result through AdsActivity and ListUpdateActivity to AppActivity. store() runs a local
 * HttpServer that answers each package path with its version, or with 404. noStore() points the
 * property at a closed port instead. prepare() pauses the Choreographer, so frames advance only
 * through frames() and await(), which the timed assertions depend on. Static helpers such as
 * install, text and follow are also used by HomeTest, and prepare() and the slow field are the
 * shared state that each test resets first.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Package names installed by several tests and served by the local store.
     */
    static final String NOTES = "com.example.notes", WEATHER = "com.example.weather";
    /**
     * The store started by a test; tearDown stops it.
     */
    HttpServer server;
    /** A package whose answer the store holds back for 2.5 s, longer than the scan's pause between checks. */
    static String slow;

    @Before
    public void setUp() {
        prepare();
    }

    /** Resets MainActivity's statics, lets frames run only as the test moves the clock, and points the app at no store. */
    static void prepare() {
        // Without a delay, no answer is held back.
        slow = null;
        MainActivity.valueOfLaunchCountModified = false;
        MainActivity.checkStartBadger = false;
        // Paused frames run only as the test advances the clock, so animations and posted work
        // happen at predictable times.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        // Gives this app an icon, as install() gives the other packages.
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), new ColorDrawable(Color.GREEN));
        noStore();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // Clears the store address so that no test inherits another test's server.
        System.clearProperty("updatechecker.store");
    }

    /** A store on this machine answering as stubs/store does: the version's line, or 404. */
    static HttpServer store(String... packageAndVersion) throws Exception {
        Map<String, String> versions = new HashMap<>();
        // The arguments are package and version in pairs; an odd count throws on the missing
        // version.
        for (int i = 0; i < packageAndVersion.length; i += 2) versions.put(packageAndVersion[i], packageAndVersion[i + 1]);
        // Port 0 makes the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path "/com.example.notes" gives the name "com.example.notes" once the leading
            // slash is removed.
            String name = exchange.getRequestURI().getPath().substring(1), version = versions.get(name);
            // Delays only the package named by slow, by 2.5 s.
            if (name.equals(slow)) try { Thread.sleep(2500); } catch (InterruptedException e) { throw new AssertionError(e); }
            // For version 3.0, the body is "3.0\nWhat's new.\n": the version line followed by a
            // second line.
            byte[] body = (version + "\nWhat's new.\n").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends a 404 with no body; a 200 carries the body's exact byte length.
            exchange.sendResponseHeaders(version == null ? 404 : 200, version == null ? -1 : body.length);
            if (version != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            exchange.close();
        });
        server.start();
        // The trailing slash lets a package name be appended directly to form its path.
        System.setProperty("updatechecker.store", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** A store address that nothing listens on. */
    static void noStore() {
        // The socket binds a free port and closes when the try block ends, so connections to that
        // address are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("updatechecker.store", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void install(String packageName, String label, String version, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        if (system) info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Each installed package gets a blue icon, so the icon check in row() has a drawable to
        // find.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** Advances the clock a frame at a time: Robolectric moves a view animation one frame per clock step. */
    static void frames(Duration time) {
        // Steps in whole frame delays until the total reaches the asked time, so a time that is
        // not a multiple of the delay is rounded up.
        for (Duration t = Duration.ZERO; t.compareTo(time) < 0; t = t.plus(ShadowChoreographer.getFrameDelay())) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /** Runs frames until the condition holds, ten seconds at most (posts wait behind a pending layout's sync barrier). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of one frame plus a 50 ms real sleep make about ten seconds. The real sleeps
        // give the scan's background thread time to reach the HTTP server.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            frames(ShadowChoreographer.getFrameDelay());
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds and sets up the started activity from the started intent itself, so it receives
        // the same extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The packages a list screen shows, read from its rows' txtPackage. */
    static ArrayList<String> rows(Activity list) {
        ListView lv = list.findViewById(R.id.placelist);
        ArrayList<String> packages = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row for each position.
            packages.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtPackage)).getText().toString());
        }
        return packages;
    }

    /** The row of a list screen for a package, as "name version" once its icon is checked. */
    static String row(Activity list, String packageName) {
        ListView lv = list.findViewById(R.id.placelist);
        // indexOf returns -1 for a package not shown, which makes getView fail rather than return
        // a wrong row.
        assertNotNull(((ImageView) lv.getAdapter().getView(rows(list).indexOf(packageName), null, lv).findViewById(R.id.imgIcon)).getDrawable());
        return bare(list, packageName);
    }

    /** The row of a list screen for a package, as "name version" (blank for one no longer installed). */
    static String bare(Activity list, String packageName) {
        ListView lv = list.findViewById(R.id.placelist);
        View row = lv.getAdapter().getView(rows(list).indexOf(packageName), null, lv);
        // For a package that is no longer installed, both texts are empty and the result is " ".
        return ((TextView) row.findViewById(R.id.txtName)).getText() + " " + ((TextView) row.findViewById(R.id.txtVersion)).getText();
    }

    /** The progress circle's value: the view has no getter. */
    static int progress(ScanActivity scan) throws Exception {
        // Reads the private progress field by reflection.
        Field field = CircleProgressBar.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getInt(scan.findViewById(R.id.solid_progress));
    }

    /** Scan: two user apps and this app checked against the store, one update (answered late), handed to AdsActivity. */
    @Test
    public void scanFindsTheUpdateAndOpensAdsActivity() throws Exception {
        // Notes' answer arrives after 2.5 s, longer than the scan's pause between checks.
        slow = NOTES;
        // Notes 3.0 is newer than the installed 2.0, and Weather matches 2.4. This app has no
        // entry, so it gets a 404, which leaves one update.
        server = store(NOTES, "3.0", WEATHER, "2.4");
        install(NOTES, "Notes", "2.0", false);
        install(WEATHER, "Weather", "2.4", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_scan).performClick();
        ScanActivity scan = follow(main, ScanActivity.class);
        try {
            // "(3/3) " marks the third of three checks: Notes, Weather and this app.
            assertTrue(await(() -> text(scan, R.id.namePk).startsWith("(3/3) ")));
            assertEquals(100, progress(scan));
            assertEquals("Update Wait : 1", text(scan, R.id.numUpdate));
            // AdsActivity is not opened as soon as the checks end.
            assertNull(shadowOf(scan).getNextStartedActivity());
            // Nine seconds of frames let the scan's closing step run and start AdsActivity.
            frames(Duration.ofSeconds(9));
            Intent ads = shadowOf(scan).getNextStartedActivity();
            assertEquals(AdsActivity.class.getName(), ads.getComponent().getClassName());
            assertEquals(Arrays.asList(NOTES), ads.getStringArrayListExtra("PkListUpdate"));
            assertTrue(scan.isFinishing());
        } finally {
            // Stops the scan thread even when an assertion fails, so it does not run on into the
            // next test.
            scan.thread.interrupt();
        }
    }

    /** Scan's ends: no store closes it with the "Network Error!!!" toast; stop and back close it and end its checks. */
    @Test
    public void scanEndsOnNetworkErrorStopAndBack() throws Exception {
        install(NOTES, "Notes", "2.0", false);
        // prepare() left the store pointing at a closed port, so the first check fails to connect.
        ScanActivity failed = Robolectric.buildActivity(ScanActivity.class).setup().get();
        try {
            assertTrue(await(failed::isFinishing));
            assertEquals("Network Error!!!", ShadowToast.getTextOfLatestToast());
        } finally {
            failed.thread.interrupt();
        }
        // A working store keeps the scan from closing on a network error before the button is
        // pressed.
        server = store(NOTES, "3.0");
        for (int id : new int[] {R.id.btn_stop, R.id.ib_back}) {
            ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
            ScanActivity scan = controller.get();
            assertFalse(scan.isFinishing());
            scan.findViewById(id).performClick();
            assertTrue(scan.isFinishing());
            controller.pause().stop().destroy();
            // The thread must end within one second after destroy, which shows that stop and back
            // also end its checks.
            scan.thread.join(1000);
            assertFalse(scan.thread.isAlive());
        }
    }

    /** After the scan: done opens the update list, whose rows show the packages (one no longer installed, bare) and open AppActivity. */
    @Test
    public void doneOpensUpdateListAndRowOpensAppActivity() throws Exception {
        install(NOTES, "Notes", "2.0", false);
        install(WEATHER, "Weather", "2.4", false);
        Intent found = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class)
                .putStringArrayListExtra("PkListUpdate", new ArrayList<>(Arrays.asList("com.example.gone", WEATHER, NOTES)));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, found).setup().get();
        ads.findViewById(R.id.clean_up_tv_done).performClick();
        assertTrue(ads.isFinishing());
        ListUpdateActivity list = follow(ads, ListUpdateActivity.class);
        assertEquals(Arrays.asList("com.example.gone", WEATHER, NOTES), rows(list));
        assertEquals(" ", bare(list, "com.example.gone"));
        assertEquals("Notes 2.0", row(list, NOTES));
        ListView lv = list.findViewById(R.id.placelist);
        // Position 2 is Notes, so its click must pass Notes in the "DetailAPK" extra.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
        assertEquals(NOTES, shadowOf(list).getNextStartedActivity().getStringExtra("DetailAPK"));
    }

    /** After the scan: back also opens the update list; with an empty list done and back only close. */
    @Test
    public void backOpensUpdateListAndEmptyListOnlyCloses() {
        Intent found = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class)
                .putStringArrayListExtra("PkListUpdate", new ArrayList<>(Arrays.asList(NOTES)));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, found).setup().get();
        ads.findViewById(R.id.ib_back).performClick();
        assertTrue(ads.isFinishing());
        Intent next = shadowOf(ads).getNextStartedActivity();
        assertEquals(ListUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(NOTES), next.getStringArrayListExtra("PkListUpdate"));
        for (int id : new int[] {R.id.clean_up_tv_done, R.id.ib_back}) {
            // An empty update list gives the screen nothing to show, so both buttons only close
            // it.
            Intent none = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class)
                    .putStringArrayListExtra("PkListUpdate", new ArrayList<>());
            AdsActivity empty = Robolectric.buildActivity(AdsActivity.class, none).setup().get();
            empty.findViewById(id).performClick();
            assertTrue(empty.isFinishing());
            assertNull(shadowOf(empty).getNextStartedActivity());
        }
    }
}
