/*
 * Lets the user type feedback and hands it to an email app through the system chooser. Creation
 * builds a keyword-targeted ad request and preloads an interstitial that the back button shows as
 * the activity finishes. Submitting builds a send intent addressed to the support address held in
 * resources.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class FeedbackActivity extends Activity {

    Button btnSubmit;
    EditText editText;

    private AdRequest adRequest;
    private InterstitialAd intAd;
    private Context mContext;

    /**
     * Current year as a four-digit string, used only for the ad request's birthday.
     */
    String date ;

    private ImageButton ib_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        mContext = FeedbackActivity.this;

        InitUi();
    }

    private void InitUi() {

        date = new SimpleDateFormat("yyyy").format(new Date());

        // Birthday is the first of February (month index 1) fourteen years before the current
        // year; the keywords are passed to the ad request for targeting.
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
                .addKeyword("updates fast")
                .build();

        intAd = new InterstitialAd(FeedbackActivity.this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        editText = (EditText) findViewById(R.id.editText);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

    }

    /**
     * Builds an ACTION_SEND intent with the support address as the only recipient, a fixed subject
     * and the typed text as body. The chooser lets the user pick which app sends it; nothing is
     * sent from this code.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // This MIME type decides which apps the chooser offers.
        emailIntent.setType("text/email");
        emailIntent.putExtra(
                android.content.Intent.EXTRA_EMAIL,
                new String[]{getText(R.string.feedback_support_email).toString()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Feedback");
        // An empty text box yields an email with an empty body.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""
                + editText.getText().toString());
        startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
    }


    /**
     * The slide-right transition is applied again as the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();

        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
