package com.welrerel.softwareupdatemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags about the user kept across launches in one SharedPreferences file: whether the user has
 * rated the app, and whether the background job has been scheduled ("logged").
 */
public class PersistentUser {
    private static final String PREFS = "PersistentUser";
    private static final String RATING = "isRating";
    private static final String LOGGED = "isLogged";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRating(Context context) {
        return prefs(context).getBoolean(RATING, false);
    }

    public static void setRating(Context context) {
        prefs(context).edit().putBoolean(RATING, true).commit();
    }

    public static boolean isLogged(Context context) {
        return prefs(context).getBoolean(LOGGED, false);
    }

    public static void setLogin(Context context) {
        prefs(context).edit().putBoolean(LOGGED, true).commit();
    }
}
