package com.welrerel.softwareupdatemanager.ratingstar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrerel.softwareupdatemanager.R;
import com.welrerel.softwareupdatemanager.utils.PersistentUser;

/**
 * A rating prompt with five stars. On OK, a rating at or above the upper bound opens this app's
 * store page, a lower one an e-mail to the support address; either way the user counts as having
 * rated (PersistentUser).
 */
public class FiveStarsDialog {
    private static final String PREFS = "FiveStarsDialog";
    private static final String SHOW_COUNT = "showCount";

    private final Context context;
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode;
    private int upperBound;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    /**
     * In force mode the dialog has no "Not now" button and can't be cancelled.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /**
     * The lowest rating that is sent to the store page rather than to the support e-mail.
     */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /**
     * Counts this call in SharedPreferences and shows the dialog once the count reaches
     * numberOfAccess (0: at once).
     */
    public void showAfter(int numberOfAccess) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = preferences.getInt(SHOW_COUNT, 0) + 1;
        preferences.edit().putInt(SHOW_COUNT, count).commit();
        if (count >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_five_stars, null);
        ((TextView) view.findViewById(R.id.five_stars_text)).setText(rateText);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.five_stars_rating);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(!forceMode)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (ratingBar.getRating() >= upperBound) {
                            openStore();
                        } else {
                            sendEmail();
                        }
                        PersistentUser.setRating(context);
                    }
                });
        if (!forceMode) {
            builder.setNegativeButton("Not now", null);
        }
        builder.show();
    }

    private void openStore() {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
    }
}
