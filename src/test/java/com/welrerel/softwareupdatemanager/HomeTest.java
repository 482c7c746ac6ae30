/*
 * Robolectric tests drive the home screen (MainActivity) and the screens it opens, over a package
 * manager that setUp fills with four packages through ScanTest.install. Each test starts the home
 * screen with launch(), which clears MainActivity's two static flags as a new process would. A
 * plain buildActivity().setup() keeps the flags, so it acts as a second start in the same process.
 * The helpers read results back from Robolectric's shadows: next() pops the latest started intent,
 * mail() unwraps a chooser, rate() answers the rating dialog and lastBadge() reads the last
 * broadcast. The rating tests rely on the launch count persisting across launches within one test.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;

import com.welrerel.softwareupdatemanager.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import static com.welrerel.softwareupdatemanager.ScanTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and what hangs off it: counters, buttons, rating prompt, background job and badge,
 * drawer, feedback and user agreement. Installed besides this app: two user apps, one app with an
 * empty label and one system app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application Robolectric creates for each test; the badge and package checks read its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the package manager, used to add packages, a browser activity and a badge
     * receiver.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Before
    public void setUp() {
        // MainActivity's flags and ShortcutBadger's cached fields are static, so they are cleared
        // here so that nothing set by an earlier test carries into this one.
        MainActivity.valueOfLaunchCountModified = false;
        MainActivity.checkStartBadger = false;
        ReflectionHelpers.setStaticField(ShortcutBadger.class, "sShortcutBadger", null);
        ReflectionHelpers.setStaticField(ShortcutBadger.class, "sComponentName", null);
        install("com.example.notes", "Notes", 0);
        install("com.example.weather", "Weather", 0);
        // An installed app whose label is empty; the counts below show it is not counted as a user
        // app.
        install("com.example.nolabel", "", 0);
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    /** Home: all apps, user apps (this app, Notes, Weather), the rest; the buttons open their screens; the border stops blinking at destroy. */
    @Test
    public void homeCountsAppsAndButtonsOpenScreens() {
        ActivityController<MainActivity> controller = launch();
        MainActivity home = controller.get();
        // All five packages: this app, Notes, Weather, the empty-label app and the system app
        // Phone.
        assertEquals("5", text(home, R.id.show_application));
        // User apps are this app, Notes and Weather, so the empty-label app is left out.
        assertEquals("3 App", text(home, R.id.app_list));
        // The rest is 5 − 3 = 2: Phone and the empty-label app.
        assertEquals("2 App", text(home, R.id.sym_list));
        // The buttons and screens are parallel arrays: the click on buttons[i] must start
        // screens[i].
        int[] buttons = {R.id.rl_scan, R.id.ins_btn, R.id.sys_btn};
        Class<?>[] screens = {ScanActivity.class, ListApplicationActivity.class, ListSystemActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // next() pops the started intent, so each click is checked against its own start only.
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        View border = home.findViewById(R.id.home_cicle_border);
        // The border's alpha is read only after destroy; one second of main-looper time then
        // passes, and an unchanged alpha shows that nothing is animating it any more.
        controller.pause().stop().destroy();
        float alpha = border.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(alpha, border.getAlpha(), 0f);
    }

    /** Rating prompt: only the third counted launch asks; a low rating mails support and ends the prompts. */
    @Test
    public void ratingPromptOnThirdLaunchLowRatingMailsSupport() {
        // Counted launch 1.
        launch();
        // Setup without resetting the flags is a second start in the same process and is not
        // counted.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Counted launch 2, which shows no dialog yet.
        launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // Counted launch 3, the one that shows the prompt.
        MainActivity home = launch().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Two stars is a low rating: the app should offer a mail to the support address in a
        // chooser.
        rate(2);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{home.getString(R.string.feedback_support_email)},
                mail(chooser).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Counted launches 4 to 6 and another uncounted start; the dialog count stays at 1, so the
        // prompt is never shown again.
        for (int i = 0; i < 3; i++) {
            launch();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Rating prompt: a high rating opens the market: page, or the https page when nothing takes market:. */
    @Test
    public void highRatingOpensStorePage() {
        launch();
        launch();
        MainActivity home = launch().get();
        // With activity checks off, Robolectric records the market: intent even though no app
        // handles it.
        rate(4);
        String details = "details?id=" + home.getPackageName();
        assertEquals("market://" + details, next(home).getDataString());
        // A browser that handles only https views, registered so that the https fallback has a
        // target.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // With checks on, starting an intent that no activity resolves throws, so the market:
        // start fails and the app falls back.
        shadowOf(app).checkActivities(true);
        // Opens the rating dialog again without another launch.
        home.ShowDialog();
        rate(5);
        assertEquals("https://play.google.com/store/apps/" + details, next(home).getDataString());
        // Only the https start was recorded; the failed market: start left nothing behind.
        assertNull(next(home));
    }

    /** Background job: scheduled on the first launch only; its run badges the user-app count, pause clears it. */
    @Test
    public void firstLaunchSchedulesBadgeJob() {
        // A system package with a receiver for the badge-count action, so the badge broadcast has
        // somewhere to go.
        install("com.example.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM);
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        packages.addReceiverIfNotPresent(launcher);
        packages.addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        ActivityController<MainActivity> first = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The alarm repeats every 43200 s, that is, every 12 hours.
        assertEquals(43200 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent starts MyService, not an activity or a broadcast.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        Intent job = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyService.class.getName(), job.getComponent().getClassName());
        // One minute later, a second counted launch leaves one alarm with the same trigger time,
        // so the job is not scheduled again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        launch();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        // Runs the service with the same intent that the alarm would deliver.
        Robolectric.buildService(MyService.class, job).create().startCommand(0, 1);
        // Three is the user-app count: this app, Notes and Weather. The launcher package is a
        // system app.
        assertEquals(3, lastBadge());
        // Pausing the first home screen sends a badge count of 0.
        first.pause();
        assertEquals(0, lastBadge());
    }

    /** Drawer: each item starts its screen (by brand for device info); the toolbar opens it, back closes it, then leaves. */
    @Test
    public void drawerItemsToolbarAndBack() {
        MainActivity home = launch().get();
        // Positions 2 (system device info) and 4 (share) start intents without a component, so
        // they are checked separately below.
        Class<?>[] screens = {ListApplicationActivity.class, ListSystemActivity.class, null,
                DeviceInfoActivity.class, null, FeedbackActivity.class, UserAgreementActivity.class};
        Intent[] started = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            started[i] = drawerItem(home, i);
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
            }
        }
        // Position 2 opens the system's device-info settings in a new task.
        assertEquals("android.settings.DEVICE_INFO_SETTINGS", started[2].getAction());
        assertTrue((started[2].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Position 4 wraps a plain-text ACTION_SEND in a chooser.
        Intent share = mail(started[4]);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Build.BRAND is a static field shared by every test, so it is saved here and restored in
        // the finally block.
        String brand = Build.BRAND;
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
            // For the brand "samsung", position 3 opens DeviceInfoNoSSActivity instead of
            // DeviceInfoActivity.
            assertEquals(DeviceInfoNoSSActivity.class.getName(), drawerItem(home, 3).getComponent().getClassName());
            ReflectionHelpers.setStaticField(Build.class, "BRAND", Build.UNKNOWN);
            // For an unknown brand, position 3 starts nothing.
            assertNull(drawerItem(home, 3));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }

        DrawerLayout drawer = home.findViewById(R.id.drawer);
        Toolbar toolbar = home.findViewById(R.id.toolbar_actionbar);
        // The toolbar's navigation button is an ImageButton child of the toolbar, so clicking each
        // ImageButton opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in over several frames, so this waits for the slide to end before
        // checking.
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer, and the activity stays.
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer closed, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Feedback: Submit mails the typed text (an empty field: an empty body) to the support address. */
    @Test
    public void feedbackMailsTypedText() {
        MainActivity home = launch().get();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, drawerItem(home, 5)).setup().get();
        // The same screen is tried twice: with text, and with an empty field, which must give an
        // empty body, not a missing one.
        for (String body : new String[]{"Works well", ""}) {
            ((EditText) feedback.findViewById(R.id.editText)).setText(body);
            feedback.findViewById(R.id.btnSubmit).performClick();
            Intent chooser = next(feedback);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertArrayEquals(new String[]{feedback.getString(R.string.feedback_support_email)},
                    mail(chooser).getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(body, mail(chooser).getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** User agreement: the WebView loads uag_policy_link, and back leaves. */
    @Test
    public void userAgreementLoadsPolicyAndBackLeaves() {
        MainActivity home = launch().get();
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, drawerItem(home, 6)).setup().get();
        WebView web = page.findViewById(R.id.user_agreement_webview);
        // The WebView's last loaded URL must equal the uag_policy_link string.
        assertEquals(page.getString(R.string.uag_policy_link), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** A launch in a new process: the static flags start false. */
    private static ActivityController<MainActivity> launch() {
        // Clearing both flags makes the next setup count as a launch and check the badge job
        // again, as in a new process.
        MainActivity.valueOfLaunchCountModified = false;
        MainActivity.checkStartBadger = false;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void rate(float stars) {
        // The rating dialog is the most recent dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.five_stars_rating)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent drawerItem(MainActivity home, int position) {
        ListView list = home.findViewById(R.id.fragment_drawer);
        // The click passes the row's view, with position and id both set to the index.
        list.performItemClick(list.getChildAt(position), position, position);
        // The intent that the item started, or null if it started nothing.
        return next(home);
    }

    /** Draws and idles until the drawer's slide has ended. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // 50 steps of 20 ms give one second. DrawerLayout advances its slide while it is drawn, so
        // each step draws and then runs the looper.
        for (int i = 0; i < 50; i++) {
            decor.draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be the badge update; a count of -1 means the extra was missing.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        return last.getIntExtra("badge_count", -1);
    }

    private static Intent next(Activity activity) {
        // Pops the next intent that the activity started, or returns null when it started no more.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent mail(Intent chooser) {
        // The intent wrapped inside a chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void install(String packageName, String label, int flags) {
        // Any nonzero flags value installs the package as a system app, always at version 1.0.
        ScanTest.install(packageName, label, "1.0", flags != 0);
    }
}
