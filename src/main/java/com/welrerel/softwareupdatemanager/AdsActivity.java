/*
 * Shows a fluid publisher banner and preloads an interstitial, then waits for the user to leave
 * through either the done text or the back button. Both buttons run the same branch on the package
 * list received in the "PkListUpdate" extra. An empty list just closes the screen, while a
 * non-empty list is passed on unchanged to ListUpdateActivity. In both cases the screen then
 * closes and the preloaded interstitial is shown.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class AdsActivity extends Activity {

    LinearLayout layoutAds;
    TextView doneBtn;
    ArrayList<String> updateListPK;
    ImageButton ib_back;
    AdRequest adRequest;
    private InterstitialAd intAd;
    PublisherAdView mPublisherAdView;
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);

        // Only the four-digit current year is kept, so it can be parsed as an int for the birthday
        // below.
        date = new SimpleDateFormat("yyyy").format(new java.util.Date());

        // The birthday is January 1st's neighbour in month index 1, which GregorianCalendar reads
        // as February because months count from zero. The year is the current year minus 14, and
        // the request is also tagged as child-directed. Only the interstitial uses this
        // keyword-targeted request.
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

        mPublisherAdView = (PublisherAdView) findViewById(R.id.fluid_view);
        // The fluid banner gets its own empty request, so none of the keywords above reach it.
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(request);
        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // On load, the banner becomes visible and the ads_layout2 container slides in
                // using the slide_up_ads animation.
                mPublisherAdView.setVisibility(View.VISIBLE);
                Animation anim;
                anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_ads);
                layoutAds.startAnimation(anim);
            }
        });
        // Loading now means the interstitial has had time to fetch before show() is called when
        // the user leaves.
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        layoutAds = (LinearLayout) findViewById(R.id.ads_layout2);
        doneBtn = (TextView) findViewById(R.id.clean_up_tv_done);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list means there is nothing to pass on, so the screen just closes.
                if (updateListPK.size() == 0) {
                    finish();
                    intAd.show();
                    // Called right after finish() so that the slide-right pair replaces the
                    // default exit transition.
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                } else {
                    Intent startIn = new Intent(AdsActivity.this, ListUpdateActivity.class);
                    startIn.putStringArrayListExtra("PkListUpdate", updateListPK);
                    startActivity(startIn);
                    finish();
                    intAd.show();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }

            }
        });

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same branch as the done button, so both exits behave alike.
                if (updateListPK.size() == 0) {
                    finish();
                    intAd.show();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                } else {
                    Intent startIn = new Intent(AdsActivity.this, ListUpdateActivity.class);
                    startIn.putStringArrayListExtra("PkListUpdate", updateListPK);
                    startActivity(startIn);
                    finish();
                    intAd.show();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }

            }
        });

    }
}
