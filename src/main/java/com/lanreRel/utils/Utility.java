package com.lanreRel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Static helpers over the same default shared preferences that Global uses, plus network state
 * and toasts.
 */
public class Utility {

    /**
     * Counts app launches; HomeActivity shows the rating sheet when it reaches 3.
     */
    public static final String POPUP_COUNTER = "popup_counter";
    private static final String NOTI_COUNT = "noti_count";

    public static String getPrefString(Context context, String key) {
        return new Global(context).getPrefString(key);
    }

    public static void setPrefString(Context context, String key, String value) {
        new Global(context).setPrefString(key, value);
    }

    /**
     * Whether the catalogue switched interstitial ads on; false until a catalogue is stored.
     */
    public static boolean getActiveAd(Context context) {
        return new Global(context).getPrefBoolean(AppConstants.AD_STATUS, false);
    }

    public static void saveActiveAd(Context context, boolean active) {
        new Global(context).setPrefBoolean(AppConstants.AD_STATUS, active);
    }

    public static int getNotiCount(Context context) {
        return new Global(context).getPrefInteger(NOTI_COUNT);
    }

    public static void saveNotiCount(Context context, int count) {
        new Global(context).setPrefInteger(NOTI_COUNT, count);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayMessage(Context context, String message) {
        new Global(context).showToast(message);
    }

    public static void displayMessageLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean validString(String value) {
        return value != null && !value.isEmpty();
    }
}
