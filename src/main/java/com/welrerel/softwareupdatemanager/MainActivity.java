/*
 * Builds the home screen: it counts installed applications, splits them into non-system apps with
 * a label and the rest, and wires the scan, installed-app and system-app buttons and the
 * navigation drawer to their activities. onCreate also loads a banner and an interstitial ad,
 * starts the ripple, rotation and blinking-border animations, counts launches toward a rating
 * dialog, and schedules a recurring background job until PersistentUser reports a login. The
 * drawer callback shows the interstitial on several items and reloads it after it closes.
 * Lifecycle callbacks clear the launcher badge, and onDestroy also stops the blink loop posted on
 * the handler.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrerel.softwareupdatemanager.Info.SysInfo;
import com.welrerel.softwareupdatemanager.navigation.DrawerCallbacks;
import com.welrerel.softwareupdatemanager.navigation.NavigationDrawerFragment;
import com.welrerel.softwareupdatemanager.ratingstar.FiveStarsDialog;
import com.welrerel.softwareupdatemanager.ripple.RippleBackground;
import com.welrerel.softwareupdatemanager.service.MyService;
import com.welrerel.softwareupdatemanager.utils.PersistentUser;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity
        extends Activity
        implements DrawerCallbacks {
    /**
     * Static, so it survives recreation of the activity within the same process. Once true,
     * onCreate skips scheduling the background job.
     */
    public static boolean checkStartBadger = false;
    public static SharedPreferences preferences;
    /**
     * Static flag meaning a launch was already counted in this process. It stays true until a
     * rating dialog resets it, so recreating the activity does not count the same launch again.
     */
    public static boolean valueOfLaunchCountModified = false;
    private AdRequest adRequest;
    private AdView adView;
    TextView appList;
    String date;
    Handler handler;
    ImageView homeCenter;
    ImageView home_cicle_border;
    RelativeLayout ins_btn;
    private InterstitialAd intAd;
    int launchCount;
    Context mContext;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;
    PackageManager manager;
    TextView nameDev;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    RippleBackground rippleBackground;
    RelativeLayout rl_scan;
    TextView show_application;
    int sizeList;
    TextView symList;
    RelativeLayout sys_btn;
    /**
     * Package names of non-system apps with a non-empty label, filled once in onCreate. Its size
     * feeds both the app and system counters.
     */
    List<String> listPk = new ArrayList<>();
    /**
     * Compared with Build.BRAND in drawer case 3 to choose which device info screen opens.
     */
    String checkBrand = "samsung";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Crashlytics is started through Fabric before the layout is set.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        this.mContext = this;
        this.mToolbar = ((Toolbar) findViewById(R.id.toolbar_actionbar));
        this.mNavigationNavDrawerFragment = ((NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer));
        this.mNavigationNavDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), this.mToolbar);
        this.date = new SimpleDateFormat("yyyy").format(new Date());
        // As on the update list screen, the birthday is 1 February fourteen years before the
        // current year, because Calendar months start at 0.
        this.adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(this.date) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).addKeyword("soft").addKeyword("updates").addKeyword("software").addKeyword("software update").addKeyword("software updates").addKeyword("update software").addKeyword("update system").addKeyword("updates latest").addKeyword("show system").addKeyword("updates fast").build();
        this.adView = ((AdView) findViewById(R.id.adsView));
        this.adView.loadAd(this.adRequest);
        this.adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        this.intAd = new InterstitialAd(this);
        this.intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        this.intAd.loadAd(this.adRequest);
        this.rippleBackground = ((RippleBackground) findViewById(R.id.content));
        this.rippleBackground.startRippleAnimation();
        this.nameDev = ((TextView) findViewById(R.id.name_dev));
        this.nameDev.setText("Developer by Example Studio");
        this.homeCenter = ((ImageView) findViewById(R.id.home_center));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
        this.homeCenter.startAnimation(animation);
        this.home_cicle_border = ((ImageView) findViewById(R.id.home_cicle_border));
        this.show_application = ((TextView) findViewById(R.id.show_application));
        this.appList = ((TextView) findViewById(R.id.app_list));
        this.symList = ((TextView) findViewById(R.id.sym_list));
        this.rl_scan = ((RelativeLayout) findViewById(R.id.rl_scan));
        this.rl_scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ScanActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        this.ins_btn = ((RelativeLayout) findViewById(R.id.ins_btn));
        this.ins_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ListApplicationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        this.sys_btn = ((RelativeLayout) findViewById(R.id.sys_btn));
        this.sys_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ListSystemActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        // Starts the border blink loop on the handler. onDestroy must remove it.
        animateCircle();
        this.manager = getPackageManager();
        // sizeList counts every installed application, system ones included.
        this.packages = this.manager.getInstalledApplications(PackageManager.GET_META_DATA);
        this.sizeList = this.packages.size();
        this.show_application.setText("" + this.sizeList);
        this.packs = this.manager.getInstalledPackages(0);
        for (PackageInfo info : this.packs) {
            // Only non-system apps (FLAG_SYSTEM not set) with a non-empty label are counted
            if ((info != null) &&
                    ((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) == 0)) {
                CharSequence label = info.applicationInfo.loadLabel(this.manager);
                Log.e("pkgMgr", "" + label.length());
                if (label != null) {
                    if (label.toString().length() > 0) {
                        this.listPk.add(info.packageName);
                        Log.e("pkgMgr", info.packageName);
                    }
                }
            }
        }
        this.appList.setText(this.listPk.size() + " App");
        // The system count is a difference, not a count of FLAG_SYSTEM apps. With 120 applications
        // and 35 listed apps it shows 85, so apps dropped for an empty label also land here.
        this.symList.setText(this.sizeList - this.listPk.size() + " App");
        // Launch counting runs only while PersistentUser.isRating returns false.
        if (!PersistentUser.isRating(this.mContext)) {
            // The count lives in this activity's private preferences.
            preferences = getPreferences(MODE_PRIVATE);
            this.launchCount = preferences.getInt("launchCount", 0);
            if (!valueOfLaunchCountModified) {
                this.launchCount += 1;
                // The flag is set only if commit succeeds. A failed write leaves it false, and no
                // dialog can show on that launch.
                if (preferences.edit().putInt("launchCount", this.launchCount).commit()) {
                    valueOfLaunchCountModified = true;
                }
                Log.e("launchCount", this.launchCount + "-" + valueOfLaunchCountModified);
            }
            // Trace: a stored count of 2 becomes 3, commit sets the flag, 3 % 3 is 0, so the flag
            // is reset and the dialog shows. Counts of 1, 2, 4 and 5 show nothing. After the
            // reset, the next onCreate in the same process counts again.
            if ((this.launchCount % 3 == 0) && (valueOfLaunchCountModified)) {
                valueOfLaunchCountModified = false;
                ShowDialog();
                Log.e("launchCountFinish", this.launchCount + "-" + valueOfLaunchCountModified);
            }
        }
        if (PersistentUser.isLogged(this)) {
            checkStartBadger = true;
        }
        // Scheduling happens on every onCreate until PersistentUser.isLogged returns true.
        // setLogin is called right after a job is scheduled.
        if (!checkStartBadger) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            // Runs MyService under a fixed tag as a repeating job, replacing any job with the same
            // tag. The execution window is 0 to 43200 seconds, that is up to 12 hours, and retries
            // back off exponentially.
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(MyService.class).setTag("MyServiceUpdateNTSM").setRecurring(true).setReplaceCurrent(true).setLifetime(2).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setTrigger(Trigger.executionWindow(0, 43200)).build());
            PersistentUser.setLogin(this);
        }
    }

    /**
     * The runnable re-posts itself every 80 ms until onDestroy removes it. At 0.05 per step, one
     * sweep between the bounds takes about 16 steps, or roughly 1.3 s.
     */
    private void animateCircle() {
        this.handler = new Handler();
        // Fades the circle border in and out between roughly 0.2 and 1.0 alpha
        Runnable blink = new Runnable() {
            // Starts at half opacity and moves downward, since flag starts false.
            float alpha = 0.5F;
            boolean flag = false;

            public void run() {
                home_cicle_border.setAlpha(alpha);
                // The bounds are checked after setAlpha, so the direction flips only once alpha
                // has passed a bound. Values reach about 0.15 and 1.05 before turning.
                if (alpha < 0.2F) {
                    flag = true;
                }
                if (alpha > 1.0F) {
                    flag = false;
                }
                if (flag) {
                    alpha += 0.05F;
                } else {
                    alpha -= 0.05F;
                }
                handler.postDelayed(this, 80L);
            }
        };
        // The first step runs 80 ms after setup. Later steps are re-posted by the runnable itself.
        this.handler.postDelayed(blink, 80L);
    }

    public void onNavigationDrawerItemSelected(int position) {
        // Position 0 opens installed apps, 1 system apps, 2 the system device info settings, 3 a
        // device info screen chosen by brand, 4 sharing, 5 feedback and 6 the user agreement. Any
        // other position does nothing.
        switch (position) {
            default:
                return;
            case 0:
                startActivity(new Intent(this.mContext, ListApplicationActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // The interstitial shows only if it has finished loading. Otherwise the item still
                // opens, with no ad.
                if (this.intAd.isLoaded()) {
                    this.intAd.show();
                }
                // After each close a new ad is loaded with a plain request, without the keywords
                // and child-directed tag of the first request. The listener is replaced on every
                // selection.
                this.intAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        AdRequest request = new AdRequest.Builder().build();
                        intAd.loadAd(request);
                    }
                });
                this.mNavigationNavDrawerFragment.closeDrawer();
                return;
            case 1:
                startActivity(new Intent(this.mContext, ListSystemActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                if (this.intAd.isLoaded()) {
                    this.intAd.show();
                }
                this.intAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        AdRequest request = new AdRequest.Builder().build();
                        intAd.loadAd(request);
                    }
                });
                this.mNavigationNavDrawerFragment.closeDrawer();
                return;
            case 2:
                // NEW_TASK launches the system settings screen. This case does not close the
                // drawer.
                startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case 3:
                // If the brand equals the value from SysInfo.build_Unknown, nothing opens and the
                // drawer stays open.
                if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
                    // This is an exact, case-sensitive match against the lowercase brand string.
                    if (this.checkBrand.equals(Build.BRAND)) {
                        startActivity(new Intent(this, DeviceInfoNoSSActivity.class));
                        this.mNavigationNavDrawerFragment.closeDrawer();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        return;
                    }
                    startActivity(new Intent(this, DeviceInfoActivity.class));
                    this.mNavigationNavDrawerFragment.closeDrawer();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    return;
                }
                return;
            case 5:
                startActivity(new Intent(this, FeedbackActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                if (this.intAd.isLoaded()) {
                    this.intAd.show();
                }
                this.intAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        AdRequest request = new AdRequest.Builder().build();
                        intAd.loadAd(request);
                    }
                });
                this.mNavigationNavDrawerFragment.closeDrawer();
                return;
            case 6:
                startActivity(new Intent(this, UserAgreementActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                if (this.intAd.isLoaded()) {
                    this.intAd.show();
                }
                this.intAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        AdRequest request = new AdRequest.Builder().build();
                        intAd.loadAd(request);
                    }
                });
                this.mNavigationNavDrawerFragment.closeDrawer();
                return;
            // Case 4 has no body and no return, so it leaves the switch and reaches the share code
            // below. Every other case returns before it.
            case 4:
        }
        // Offers a chooser to share a plain-text subject and body. The drawer is left open.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Your subject here");
        intent.putExtra(Intent.EXTRA_TEXT, "Your body here");
        startActivity(Intent.createChooser(intent, "Share using"));
    }

    public void onBackPressed() {
        // Back closes an open drawer instead of leaving the activity.
        if (this.mNavigationNavDrawerFragment.isDrawerOpen()) {
            this.mNavigationNavDrawerFragment.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    public void ShowDialog() {
        // The rating dialog gets the feedback email string from resources, is not forced, uses
        // upper bound 4, and is shown through showAfter(0).
        new FiveStarsDialog(this, getText(R.string.feedback_support_email).toString()).setTitle("Rate your experience").setRateText("How would you rate our app?").setForceMode(false).setUpperBound(4).showAfter(0);
    }

    public void onPause() {
        super.onPause();
        // The launcher badge count is cleared when the screen is paused, stopped or destroyed.
        ShortcutBadger.removeCount(this);
    }

    public void onStop() {
        super.onStop();
        ShortcutBadger.removeCount(this);
    }

    public void onDestroy() {
        super.onDestroy();
        ShortcutBadger.removeCount(this);
        // Removing every callback stops the self-reposting blink runnable, so it no longer touches
        // the border view after destroy.
        this.handler.removeCallbacksAndMessages(null);
    }
}
