/*
 * Shows the user agreement as a web page on a screen without a title bar, loading the URL from the
 * uag_policy_link string resource with JavaScript enabled. An interstitial ad is requested on
 * creation and shown when the back button closes the screen.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserAgreementActivity extends Activity {

    WebView userAgreementWebView;
    private InterstitialAd intAd;
    private AdRequest adRequest;
    String date;
    ImageButton ib_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_agreement);
        userAgreementWebView = (WebView) findViewById(R.id.user_agreement_webview);


        date = new SimpleDateFormat("yyyy").format(new Date());
        // Same child-directed request as the other screens, with a birthday fourteen years back.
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

        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen, shows the interstitial loaded in onCreate and slides out to
                // the right.
                finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        initUserAgreementWebView();
    }

    private void initUserAgreementWebView() {
        // Set before loadUrl so the page's scripts run from its first load.
        userAgreementWebView.getSettings().setJavaScriptEnabled(true);
        String uag_link = getString(R.string.uag_policy_link);
        userAgreementWebView.loadUrl(uag_link);
    }

}
