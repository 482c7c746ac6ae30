// Stand-in for rampo's UpdateChecker (not served): a small working checker that asks the store stand-in
// (stubs/store/, served by python3's http.server).
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the store for a package's published version and reports to an {@link UpdateCheckerResult}
 * on the activity's UI thread. The store's address is the system property updatechecker.store
 * (default http://localhost:8321/); a package's page is that address followed by the package
 * name, in plain text: the version on the first line, what's new after it.
 */
public class UpdateChecker {

    private final Activity activity;
    private final UpdateCheckerResult result;
    private int successfulChecksRequired = 1;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        this.activity = activity;
        this.result = result;
    }

    /** How many checks must find the same newer version before it is reported to be shown. */
    public void setSuccessfulChecksRequired(int checks) {
        successfulChecksRequired = checks;
    }

    /** Checks the package on a worker thread of its own. */
    public void start(final String installedVersion, final String packageName) {
        new Thread() {
            @Override
            public void run() {
                check(installedVersion, packageName);
            }
        }.start();
    }

    private void check(String installedVersion, String packageName) {
        String store = System.getProperty("updatechecker.store", "http://localhost:8321/");
        String first;
        StringBuilder rest = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(store + packageName).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    activity.runOnUiThread(result::returnAppUnpublished);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    activity.runOnUiThread(result::returnStoreError);
                    return;
                }
                BufferedReader body = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                first = body.readLine();
                for (String line; (line = body.readLine()) != null; ) {
                    rest.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            activity.runOnUiThread(result::returnNetworkError);
            return;
        }
        if (first == null) {
            activity.runOnUiThread(result::returnStoreError);
            return;
        }
        String version = first.trim();
        String whatsNew = rest.toString().trim();
        if (version.equals("Varies with device")) {
            activity.runOnUiThread(result::returnMultipleApksPublished);
            // A package may have no versionName: then any published version counts as newer.
        } else if (!isNewer(version, installedVersion == null ? "" : installedVersion)) {
            activity.runOnUiThread(() -> result.returnUpToDate(version, whatsNew));
        } else {
            // Counts the checks that found this version of this package.
            SharedPreferences prefs = activity.getSharedPreferences("updatechecker", Context.MODE_PRIVATE);
            String key = packageName + version;
            int found = prefs.getInt(key, 0) + 1;
            prefs.edit().putInt(key, found).apply();
            if (found >= successfulChecksRequired) {
                activity.runOnUiThread(() -> result.foundUpdateAndShowIt(version, whatsNew));
            } else {
                activity.runOnUiThread(() -> result.foundUpdateAndDontShowIt(version, whatsNew));
            }
        }
    }

    /**
     * Whether the published version is newer: dotted parts compared one by one, as numbers when
     * both are numbers (so 1.10 is newer than 1.9), else as strings; a missing part counts as 0.
     */
    private static boolean isNewer(String published, String installed) {
        String[] p = published.split("\\.");
        String[] i = installed.split("\\.");
        for (int k = 0; k < Math.max(p.length, i.length); k++) {
            String a = k < p.length ? p[k] : "0";
            String b = k < i.length ? i[k] : "0";
            int cmp;
            try {
                cmp = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                cmp = a.compareTo(b);
            }
            if (cmp != 0) {
                return cmp > 0;
            }
        }
        return false;
    }
}
