/*
 * Robolectric tests for the app list and app details screens. MainActivity's two buttons lead to
 * the installed and system lists, a tap on a row opens AppActivity or SystemActivity, and each
 * test checks what those screens show. The update card is checked against a local store server
 * from ScanTest.store, along with the Start, Update, Google Play and Uninstall actions and the
 * case where a package is removed while a list is open. Setup and the polling, row and text
 * helpers come from ScanTest. The server and the updatechecker.store property are cleared after
 * every test.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static com.welrerel.softwareupdatemanager.ScanTest.await;
import static com.welrerel.softwareupdatemanager.ScanTest.follow;
import static com.welrerel.softwareupdatemanager.ScanTest.install;
import static com.welrerel.softwareupdatemanager.ScanTest.rows;
import static com.welrerel.softwareupdatemanager.ScanTest.store;
import static com.welrerel.softwareupdatemanager.ScanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {

    /**
     * Package names used below: three user apps, one system app, and BLANK, a user app installed
     * with an empty label.
     */
    static final String NOTES = "com.example.notes", WEATHER = "com.example.weather", CAMERA = "com.example.camera",
            SETTINGS = "com.android.settings", BLANK = "com.example.blank";
    /**
     * Set only by tests that start a store server, so tearDown must allow null.
     */
    HttpServer server;

    @Before
    public void setUp() {
        ScanTest.prepare();
    }

    @After
    public void tearDown() {
        // Stops the server with no delay and clears the system property, so a store set up by one
        // test cannot carry into the next test in the same JVM.
        if (server != null) server.stop(0);
        System.clearProperty("updatechecker.store");
    }

    /**
     * Opens a details screen directly, without the lists, with the package name under the
     * DetailAPK extra, and runs it through create, start and resume with setup().
     */
    static <T extends Activity> T open(Class<T> type, String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("DetailAPK", packageName);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the store check to restyle the card; returns "updateMain / updateSubMain". */
    static String card(Activity details) throws InterruptedException {
        // The store check finishes asynchronously. await polls until the sub-line leaves its
        // placeholder, and assertTrue fails the test if it never does, so callers always read the
        // final text.
        assertTrue(await(() -> !text(details, R.id.updateSubMain).equals("Checking the store")));
        return text(details, R.id.updateMain) + " / " + text(details, R.id.updateSubMain);
    }

    /**
     * The card background read as one colour, compared with the green and gray resources below.
     */
    static int cardColor(Activity details) {
        return ((CardView) details.findViewById(R.id.update_card)).getCardBackgroundColor().getDefaultColor();
    }

    static void tap(Activity list, String packageName) {
        ListView lv = list.findViewById(R.id.placelist);
        // The position is the package's index in rows(list), so the package must be listed, or the
        // position is -1.
        int position = rows(list).indexOf(packageName);
        // Builds the row view through the adapter and fires the list's item click, as a tap on
        // that row would.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    static void resolves(Intent intent) {
        // Registers a dummy handler for exactly this intent, so that while checkActivities(true)
        // is on, starting it resolves and unregistered intents do not.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Installed and system lists: a row per app on its side, a tap opens its details screen; an app removed meanwhile keeps a bare row and its screen closes. */
    @Test
    public void listsSplitUserAndSystemAppsAndOpenDetails() throws Exception {
        install(NOTES, "Notes", "2.0", false);
        install(SETTINGS, "Settings", "15", true);
        // BLANK is a user app, but the assertions below expect it on the system list and not on
        // the installed one, because its label is empty.
        install(BLANK, "", "1.0", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ins_btn).performClick();
        ListApplicationActivity installed = follow(main, ListApplicationActivity.class);
        main.findViewById(R.id.sys_btn).performClick();
        ListSystemActivity system = follow(main, ListSystemActivity.class);
        List<String> user = rows(installed);
        assertTrue(user.contains(NOTES));
        assertFalse(user.contains(SETTINGS) || user.contains(BLANK));
        List<String> other = rows(system);
        assertTrue(other.contains(SETTINGS) && other.contains(BLANK));
        assertFalse(other.contains(NOTES));
        // A row reads as label, a space, then version.
        assertEquals("Notes 2.0", ScanTest.row(installed, NOTES));
        assertEquals("Settings 15", ScanTest.row(system, SETTINGS));

        tap(installed, NOTES);
        AppActivity app = follow(installed, AppActivity.class);
        assertEquals("Notes", text(app, R.id.app_name));
        assertEquals("2.0", text(app, R.id.app_version));
        assertEquals(NOTES, text(app, R.id.app_apk));
        assertNotNull(((android.widget.ImageView) app.findViewById(R.id.app_icon)).getDrawable());
        tap(system, SETTINGS);
        SystemActivity settings = follow(system, SystemActivity.class);
        assertEquals("Settings", text(settings, R.id.app_name));
        assertEquals(SETTINGS, text(settings, R.id.app_apk));
        // Both details screens finish their store check before the packages are removed.
        card(app);
        card(settings);

        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The packages are removed after the lists were built. The rows stay but render bare, as a
        // single space, and a tap opens a details screen that is already finishing.
        packages.removePackage(NOTES);
        packages.removePackage(SETTINGS);
        assertEquals(" ", ScanTest.bare(installed, NOTES));
        assertEquals(" ", ScanTest.bare(system, SETTINGS));
        tap(installed, NOTES);
        assertTrue(follow(installed, AppActivity.class).isFinishing());
        tap(system, SETTINGS);
        assertTrue(follow(system, SystemActivity.class).isFinishing());
    }

    /** App details: the update card for a newer version (1.10 after 1.9), the same, none published, no store. */
    @Test
    public void appUpdateCardFollowsTheStore() throws Exception {
        // The store knows NOTES at 1.10 and WEATHER at 2.4. CAMERA is installed but is not in the
        // store.
        server = store(NOTES, "1.10", WEATHER, "2.4");
        install(NOTES, "Notes", "1.9", false);
        install(WEATHER, "Weather", "2.4", false);
        install(CAMERA, "Camera", "1.2", false);
        int green = RuntimeEnvironment.getApplication().getColor(R.color.green);
        int gray = RuntimeEnvironment.getApplication().getColor(R.color.gray);
        // Opened twice so the result holds for a repeated check too. 1.9 must count as older than
        // 1.10, so parts are compared as numbers (9 < 10). Compared as text, "1.10" would sort
        // before "1.9".
        for (int check = 1; check <= 2; check++) {
            AppActivity notes = open(AppActivity.class, NOTES);
            assertEquals("Click to Update / Click Update Now", card(notes));
            assertEquals(Color.RED, ((TextView) notes.findViewById(R.id.updateMain)).getCurrentTextColor());
            assertEquals(green, cardColor(notes));
            assertTrue(notes.findViewById(R.id.update_card).isEnabled());
        }
        // Installed version equals the store's: gray card, disabled.
        AppActivity weather = open(AppActivity.class, WEATHER);
        assertEquals("No Update / Last Version: 2.4", card(weather));
        assertEquals(gray, cardColor(weather));
        assertFalse(weather.findViewById(R.id.update_card).isEnabled());
        assertEquals("No Update / App unpublished", card(open(AppActivity.class, CAMERA)));
        // With no store reachable, the card reports a network error instead.
        ScanTest.noStore();
        assertEquals("No Update / Network Error", card(open(AppActivity.class, WEATHER)));
    }

    /** App details: Start launches the app, Update and Google Play open market: or the https page, Uninstall closes on RESULT_OK. */
    @Test
    public void appStartUpdateAndUninstall() throws Exception {
        server = store(NOTES, "3.0");
        install(NOTES, "Notes", "2.0", false);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName(NOTES, NOTES + ".Main");
        // A launcher activity with a MAIN/LAUNCHER filter gives the Start card something to
        // launch.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        AppActivity app = open(AppActivity.class, NOTES);
        card(app);
        ShadowActivity shadow = shadowOf(app);

        app.findViewById(R.id.start_card).performClick();
        Intent started = shadow.getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());

        Uri market = Uri.parse("market://details?id=" + NOTES);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + NOTES);
        // With checking on, only intents with a handler can start. First only the https page
        // resolves, so Update falls back to it. Once market: also resolves, Update opens market:
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        resolves(new Intent(Intent.ACTION_VIEW, page));
        app.findViewById(R.id.update_card).performClick();
        assertEquals(page, shadow.getNextStartedActivity().getData());
        resolves(new Intent(Intent.ACTION_VIEW, market));
        app.findViewById(R.id.update_card).performClick();
        assertEquals(market, shadow.getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Checking is off again; the Google Play card must accept the click and opens market:.
        assertTrue(shadowOf(app.<CardView>findViewById(R.id.id_card)).checkedPerformClick());
        assertEquals(market, shadow.getNextStartedActivity().getData());

        // CANCELED comes first and must leave the screen open, which the assertFalse on the next
        // pass checks. OK then finishes it.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            assertFalse(app.isFinishing());
            app.findViewById(R.id.uninstall_card).performClick();
            ShadowActivity.IntentForResult uninstall = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
            assertEquals(Uri.parse("package:" + NOTES), uninstall.intent.getData());
            // The uninstall intent must ask for a result, or no result would come back to close
            // the screen.
            assertTrue(uninstall.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
            shadow.receiveResult(uninstall.intent, result, null);
        }
        assertTrue(app.isFinishing());
    }

    /** System app details: the update card follows the store (a newer version, then none published); Google Play opens the store page. */
    @Test
    public void systemUpdateCardFollowsTheStore() throws Exception {
        server = store(SETTINGS, "16");
        install(SETTINGS, "Settings", "15", true);
        install("com.android.phone", "Phone", "15", true);
        // A system package with a newer store version gets the same update card as a user app.
        assertEquals("Click to Update / Click Update Now", card(open(SystemActivity.class, SETTINGS)));
        SystemActivity phone = open(SystemActivity.class, "com.android.phone");
        // A system package the store does not know shows as unpublished, yet its Google Play card
        // still opens market:.
        assertEquals("No Update / App unpublished", card(phone));
        assertTrue(shadowOf(phone.<CardView>findViewById(R.id.id_card)).checkedPerformClick());
        assertEquals(Uri.parse("market://details?id=com.android.phone"), shadowOf(phone).getNextStartedActivity().getData());
    }
}
