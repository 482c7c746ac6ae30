/*
 * Shows one installed app, named by the DetailAPK extra, and whether the store has a newer
 * version. onCreate fills in the app's icon, label, version and package name, wires both cards to
 * its store page, and only then starts an UpdateChecker for it. Each checker callback restyles the
 * update card. An update makes the card green and enabled with red text, while up to date and
 * every error make it gray and disabled, with a subtitle naming the outcome. A banner ad loads
 * alongside, and onActivityResult closes the screen after a successful uninstall request.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SystemActivity extends Activity implements UpdateCheckerResult {
    UpdateChecker checker;
    String appDetail;
    ImageView icon;
    TextView name;
    TextView version;
    TextView apk;
    PackageInfo info;
    PackageManager manager;
    CardView googleplay;
    CardView update;
    private AdRequest adRequest;
    AdView mAdView;
    String date ;
    TextView updateMain,updateSubMain;
    ImageButton ib_back;
    /**
     * Request code that onActivityResult matches to recognise an uninstall result.
     */
    private int UNINSTALL_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        icon = (ImageView) findViewById(R.id.app_icon);
        name = (TextView) findViewById(R.id.app_name);
        version = (TextView) findViewById(R.id.app_version);
        apk= (TextView) findViewById(R.id.app_apk);
        updateMain= (TextView) findViewById(R.id.updateMain);
        updateSubMain= (TextView) findViewById(R.id.updateSubMain);

        googleplay= (CardView) findViewById(R.id.id_card);

        update= (CardView) findViewById(R.id.update_card);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        date = new SimpleDateFormat("yyyy").format(new Date());
        // Same child-directed request as the scan screen: the birthday is February 1, fourteen
        // years before the current year, since GregorianCalendar months start at 0.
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

        mAdView = (AdView) findViewById(R.id.adsView);
        mAdView.loadAd(adRequest);
        // The banner is made visible only after an ad loads.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // A package that is not installed leaves nothing to show, so the screen closes.
        appDetail = getIntent().getStringExtra("DetailAPK");
        manager = this.getPackageManager();
        try {
            // The return after finish matters, because the code below reads info, which would
            // still be null.
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // A failed icon lookup leaves appIcon null, which clears the image instead of closing the
        // screen.
        Drawable appIcon = null;
        try {
            appIcon = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(appIcon);
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);
        // Opens the same store page as the update card below, with the same fallback from the
        // market scheme to the https page.
        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the Play Store app, or the Play Store website if the app is missing
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });
        // Started last because its callbacks write to updateMain, updateSubMain and the update
        // card, which must already be bound.
        checker = new UpdateChecker(this, this);
        checker.setSuccessfulChecksRequired(2);
        checker.start(info.versionName, appDetail);

    }

    @Override
    public void foundUpdateAndShowIt(String version, String whatsNew) {
        // Update found: the card is enabled and turns green while its text turns red. The ShowIt
        // and DontShowIt variants are handled identically.
        updateMain.setText("Click to Update");
        updateSubMain.setText("Click Update Now");
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        // getColor with a Theme exists only from API 23 (M), so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }

    @Override
    public void foundUpdateAndDontShowIt(String version, String whatsNew) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Click Update Now");
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }

    @Override
    public void returnUpToDate(String version, String whatsNew) {
        // Only this outcome shows a version, the one the checker passes in as the latest.
        updateMain.setText("No Update");
        updateSubMain.setText("Last Version: " + version);
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void returnMultipleApksPublished() {
        // Errors disable the card and turn it gray like up to date, with the subtitle naming the
        // error; text colour is not changed here.
        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void returnAppUnpublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("App unpublished");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void returnStoreError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }
    /**
     * Only results for UNINSTALL_REQUEST_CODE are handled. RESULT_OK closes the screen,
     * RESULT_CANCELED only logs, and any other result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Uninstall result.
        if(requestCode == UNINSTALL_REQUEST_CODE) {

            // Uninstall succeeded.
            if(resultCode == Activity.RESULT_OK) {
                Log.i("App", "OK");
                finish();
            }
            // Uninstall cancelled.
            else if(resultCode == Activity.RESULT_CANCELED) {
                Log.i("App", "CANCEL");
            }
        }
    }
}
