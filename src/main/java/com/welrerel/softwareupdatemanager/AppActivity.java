/*
 * Shows details for the one installed package whose name arrives in the "DetailAPK" extra: its
 * icon, label, versionName and package name, plus a banner ad. Four cards act on that package:
 * open its store page, launch it, update it, and uninstall it. At the end of onCreate an
 * UpdateChecker is started with the installed versionName and the package name. It reports back
 * through the UpdateCheckerResult callbacks, which restyle the update card. Both "found" callbacks
 * enable the card with red text on green; every other outcome disables it in gray and names the
 * reason. Uninstall goes through startActivityForResult, and onActivityResult closes the screen
 * once the removal succeeds.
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

public class AppActivity extends Activity implements UpdateCheckerResult{

    ImageView icon;
    TextView name, version, apk, updateMain, updateSubMain;
    PackageManager manager;
    PackageInfo info;
    String appDetail;
    ImageButton ib_back;
    AdView mAdView;
    CardView googleplay, start, uninstall, update;
    private AdRequest adRequest;
    String date;

    /**
     * Request code passed with the uninstall intent and matched again in onActivityResult.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    UpdateChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);


        icon = (ImageView) findViewById(R.id.app_icon);
        name = (TextView) findViewById(R.id.app_name);
        version = (TextView) findViewById(R.id.app_version);
        apk = (TextView) findViewById(R.id.app_apk);

        updateMain = (TextView) findViewById(R.id.updateMain);
        updateSubMain = (TextView) findViewById(R.id.updateSubMain);

        googleplay = (CardView) findViewById(R.id.id_card);
        start = (CardView) findViewById(R.id.start_card);
        update = (CardView) findViewById(R.id.update_card);
        uninstall = (CardView) findViewById(R.id.uninstall_card);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        date = new SimpleDateFormat("yyyy").format(new java.util.Date());

        // Same birthday rule as in the other screens: February of the current year minus 14,
        // tagged as child-directed, with update-related keywords.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime())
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
                .addKeyword("updates fast").build();

        mAdView = (AdView) findViewById(R.id.adsView);
        mAdView.loadAd(adRequest);
        // The banner is made visible only once it has loaded; a failed load does nothing, so the
        // view keeps whatever visibility the layout gives it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });

        // Every lookup, link and intent below is built from this one package name.
        appDetail = getIntent().getStringExtra("DetailAPK");

        manager = getPackageManager();
        // The return after finish() matters because finish() does not end onCreate. Without it,
        // the code below would read info while it is still null.
        try {
            info = manager.getPackageInfo(
                    appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is gone leaves nothing to show, as after an uninstall.
            finish();
            return;
        }

        Drawable ico = null;
        // The icon is looked up separately from info. If that lookup fails, ico stays null and the
        // image view is cleared instead of showing an icon.
        try {
            ico  = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(ico);
        name.setText(info.applicationInfo.loadLabel
                (getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: URI is tried first. If no app handles it, the
                // ActivityNotFoundException falls back to the same details page over https.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try
                {
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity. The NullPointerException catch below covers that case and only
                    // logs it.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(appDetail);
                    startActivity(intent);
                }
                catch (NullPointerException npe)
                {
                    npe.printStackTrace();
                }
            }
        });

        // Opens the same store page as the store card. Whether this card is enabled is decided
        // later by the checker callbacks.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + appDetail));
                // EXTRA_RETURN_RESULT asks the uninstaller to report back, which is what lets
                // onActivityResult see RESULT_OK or RESULT_CANCELED.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
            }
        });

        // Both constructor arguments are this activity: it serves as the context and also as the
        // UpdateCheckerResult that receives the outcome.
        checker = new UpdateChecker(this, this);
        checker.setSuccessfulChecksRequired(2);
        checker.start(info.versionName, appDetail);

    }

    /**
     * Both "found" callbacks apply identical styling and ignore v and c. They set the prompt text,
     * enable the card, turn the text red and make the card background green.
     */
    @Override
    public void foundUpdateAndShowIt(String v, String c) {

        updateMain.setText("Click to Update");
        updateSubMain.setText("Click Update Now");
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        // The two-argument getColor that takes a theme only exists from API 23 (M), so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }

    @Override
    public void foundUpdateAndDontShowIt(String v, String c) {

        updateMain.setText("Click to Update");
        updateSubMain.setText("Click Update Now");
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }

    @Override
    public void returnUpToDate(String v, String c) {

        updateMain.setText("No Update");
        updateSubMain.setText("Last Version: " + v);
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    /**
     * Each failure callback shares the same disabled gray styling; only the sub-line text differs,
     * naming the cause.
     */
    @Override
    public void returnMultipleApksPublished() {

        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnNetworkError() {

        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void returnAppUnpublished() {

        updateMain.setText("No Update");
        updateSubMain.setText("App unpublished");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnStoreError() {

        updateMain.setText("No Update");
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        }
        else
        {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the uninstall request is handled here. RESULT_OK means the package was removed, so
        // this screen closes. A cancel is only logged, and the screen stays open.
        if (requestCode == UNINSTALL_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                Log.i("App", "OK");
                finish();
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Log.i("App", "CANCEL");
            }

        }
    }
}
