/*
 * Scans installed non-system apps against the store, one at a time on a worker thread, and hands
 * the apps that have an update to AdsActivity. onCreate first counts the apps into sizeList, then
 * starts the rudder rotation and the icon ping-pong animation, then starts the worker. The worker
 * calls UpdateChecker.start for each labelled app and waits until the checker's answers catch up.
 * The callbacks share pkName, num, sizeList, nUpdate and nNoUpdate with the worker, add updated
 * apps to updatePk, and show progress. The scan ends when the rotation ends, not when the worker
 * does, while banner and interstitial ads load alongside.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrerel.softwareupdatemanager.ripple.RippleBackground;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

public class ScanActivity extends Activity implements UpdateCheckerResult {
    private ImageView im_rudder;
    private CircleProgressBar solid_progress;
    TextView stopBtn;
    TextView namePk;
    TextView numUpdate;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Names of apps reported as having an update; the same name can be added more than once until
     * the rotation's end removes duplicates.
     */
    List<String> updatePk = new ArrayList<>();
    /**
     * Used only to remove duplicates from updatePk when the rotation ends.
     */
    HashSet<String> hashSet = new HashSet<>();
    ImageView icon;
    Animation botUp;
    Animation topDown;
    ImageView iv1;
    ImageView iv2;
    /**
     * Keeps the iv1/iv2 animations chaining into each other while it is true.
     */
    private boolean flag = true;
    int num = 0;
    String pkName;
    List<PackageInfo> packs;
    List<ApplicationInfo> packages;
    PackageManager manager;
    PackageInfo info;
    RippleBackground rippleBackground;
    int sizeList = 0;
    /**
     * Volatile so the worker's polling loop sees the increments made by the checker callbacks.
     */
    volatile int nUpdate = 0;
    volatile int nNoUpdate = 0;
    String date;
    ImageButton ib_back;
    boolean shutdown = true;
    /**
     * Base time in ms: the worker sleeps this long per app, and each rotation turn lasts twice as
     * long.
     */
    int timeScan = 2000;
    Thread thread;
    private InterstitialAd intAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);


        // Current year as a four-digit string, parsed back to an int for the birthday below.
        date = new SimpleDateFormat("yyyy").format(new Date());
        // Child-directed request with a birthday fourteen years before the current year.
        // GregorianCalendar months start at 0, so month 1 is February and the birthday is February
        // 1 of that year. The same request serves the banner and the interstitial.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date)-14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .addKeyword("soft")
                .addKeyword("updates")
                .addKeyword("software")
                .addKeyword("software update")
                .addKeyword("software updates")
                .addKeyword("update software")
                .addKeyword("update system")
                .addKeyword("updates latest")
                .addKeyword("show system")
                .addKeyword("updates fast")
                .build();

        // Start loading the ad in the background.

        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        // Reveals the banner only once an ad has loaded.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Loaded now so it can be shown when the user leaves through the stop or back button.
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        //Icon
        icon = (ImageView) findViewById(R.id.icon_app);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        botUp = AnimationUtils.loadAnimation(this, R.anim.bot_up);
        topDown = AnimationUtils.loadAnimation(this, R.anim.top_down);
        //Icon
        rippleBackground= (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        im_rudder = (ImageView) findViewById(R.id.im_rudder);
        solid_progress= (CircleProgressBar) findViewById(R.id.solid_progress);
        namePk= (TextView) findViewById(R.id.namePk);
        numUpdate= (TextView) findViewById(R.id.numUpdate);
        stopBtn= (TextView) findViewById(R.id.btn_stop);
        // Stop and back do the same thing: they close the scan, show the interstitial and slide
        // out to the right.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        //Package


        final UpdateChecker checker = new UpdateChecker(this, this);

        // Non-system packages are counted first. sizeList must be final before simulateProgress1
        // sets the repeat count and before the worker divides by it.
        manager = getPackageManager();
        // Flags 0 asks only for the basic PackageInfo fields; the worker walks this same list
        // later.
        packs = manager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packs) {
            // An app counts as non-system when the FLAG_SYSTEM bit is clear in its application
            // flags.
            if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                sizeList++;
                Log.e("pkgMgr", "" + sizeList);
            }
        }
        // Called after the count because the repeat count comes from sizeList, and before the
        // worker so the rotation is already running when the checks begin.
        simulateProgress1();
        onScanStarted();
        // The worker walks the same list with the same system-flag filter, so num never exceeds
        // sizeList. The division runs only after at least one package was counted, so it never
        // sees zero. Packages with an empty label are skipped here but are still counted in
        // sizeList.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    for (PackageInfo packageInfo : packs) {
                        if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            // The label is read through the shared PackageManager, and the check
                            // below skips apps whose label is empty.
                            CharSequence s = packageInfo.applicationInfo.loadLabel(manager);
                            Log.e("pkgMgr", s.length() + "");
                            if (s != null && s.toString().length() > 0) {
                                // Shared with the checker callbacks, which report against it, so
                                // it changes only once the last package's answer has come.
                                pkName = packageInfo.packageName;
                                // One checker serves every app, and the required-checks setting is
                                // applied again before each start.
                                checker.setSuccessfulChecksRequired(2);
                                checker.start(packageInfo.versionName, packageInfo.packageName);
                                // num counts checks started, not answers received; the callbacks
                                // print it as the position in the list.
                                num++;
                                // Integer percent. For example, num 3 of sizeList 12 gives 25.
                                solid_progress.setProgress((num*100)/sizeList);
                                // Checks are spaced at least timeScan ms apart, and each callback
                                // counts one answer. An interrupt ends the whole scan, because the
                                // catch is outside the loop.
                                Thread.sleep(timeScan);
                                // Polls every 100 ms until the answers match the checks started.
                                // For example, after the third start it waits for nUpdate plus
                                // nNoUpdate to reach 3. With no answer, it keeps waiting until the
                                // thread is interrupted.
                                while (nUpdate + nNoUpdate < num)
                                    Thread.sleep(100);

                                Log.e("pkgMgr", packageInfo.packageName);
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        //Package
    }

    /** Ends the scan with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }

    /**
     * The rotation, not the worker, decides when the scan ends. Each turn takes timeScan*2 ms, and
     * it runs sizeList/2 + 1 turns. For 11 packages that is 6 turns of 4000 ms, or 24 s, against
     * about 22 s of worker sleeps.
     */
    private void simulateProgress1() {
        // A full turn about the view's own centre, since both pivots are 0.5 relative to itself.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(timeScan*2);
        // Linear speed keeps every turn at the same pace, so the number of turns tracks elapsed
        // time.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(sizeList/2);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes duplicate names by passing the list through the set. For example, [a, b,
                // a] becomes a and b, in the set's iteration order rather than scan order.
                hashSet.addAll(updatePk);
                updatePk.clear();
                updatePk.addAll(hashSet);
                Intent intent = new Intent(ScanActivity.this, AdsActivity.class);
                // The cast holds because updatePk was created as an ArrayList; the list travels
                // under the key PkListUpdate.
                intent.putStringArrayListExtra("PkListUpdate", (ArrayList<String>) updatePk);
                startActivity(intent);
                // Finishing removes the scan screen, so going back from AdsActivity does not
                // return to it.
                ScanActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        im_rudder.startAnimation(rotateAnimation);
    }

    /**
     * Loops two animations between iv1 and iv2. Each start shows its own view and hides the other,
     * and each end starts the other animation, so they alternate while flag stays true. Both
     * listeners are set in this same call, before the first botUp can end.
     */
    public void onScanStarted() {
        iv1.startAnimation(botUp);
        topDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iv2.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (flag)
                    iv1.startAnimation(botUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        botUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (flag)
                    iv2.startAnimation(topDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

    }

    /**
     * Clears shutdown and logs how many checks had started; it touches neither the worker nor the
     * animations.
     */
    public void stopScan() {
        shutdown=false;
        Log.e("Stop ", num + "");

    }

    /**
     * Looks up the icon by package name. If the package is not found, the drawable stays null and
     * the view is cleared.
     */
    public void showIcon(String androidStoreApk) {
        Drawable appIcon = null;
        try {
            appIcon = getPackageManager().getApplicationIcon(androidStoreApk);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(appIcon);
    }

    @Override
    public void foundUpdateAndShowIt(String version, String whatsNew) {
        // Reports against pkName, the app whose check the worker started last. The label reads,
        // for example, (3/12) followed by the package name.
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : "+nUpdate);

        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }

    @Override
    public void foundUpdateAndDontShowIt(String version, String whatsNew) {
        // Handled exactly like foundUpdateAndShowIt, so both update outcomes mark the app as
        // needing an update.
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : "+nUpdate);

        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }

    @Override
    public void returnUpToDate(String version, String whatsNew) {
        // Every non-update outcome still increments nNoUpdate, because the worker waits until each
        // start has an answer.
        nNoUpdate++;

        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }

    @Override
    public void returnMultipleApksPublished() {
        // Multiple published APKs gives no verdict, but it is counted as answered so the worker
        // moves on.
        nNoUpdate++;

        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }

    @Override
    public void returnNetworkError() {
        nNoUpdate++;

        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
        // A network error ends the whole scan: finishing leads to onDestroy, which interrupts the
        // worker.
        finish();
        Toast.makeText(this, "Network Error!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void returnAppUnpublished() {
        // An unpublished app and a store error below are counted the same way as up to date.
        nNoUpdate++;
        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }

    @Override
    public void returnStoreError() {
        nNoUpdate++;
        namePk.setText("("+num+"/"+sizeList+") "+pkName);
        showIcon(pkName);
    }
}
