/*
 * Groups small Android helpers around one Context: hiding the soft keyboard, checking for an
 * active network, reading and writing default shared preferences, and reading a stream into text.
 * It also sizes grid columns from the screen width, shows toasts and counts hours since a stored
 * timestamp. Instance methods use the Context passed to the constructor. CompareTimeDate reads a
 * timestamp stored under PREF_FIRST_AD_SAVED_TIME in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.lanreRel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Global {
    Context mContext;

    public Global(Context context) {
        this.mContext = context;
    }

    /**
     * Does nothing when no view in the activity has focus, because hiding uses the focused view's
     * window token.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * method specially named for checking if network is available at the moment
     *
     * @return true if net is available, false if no net available
     */
    public synchronized boolean isNetworkAvailable() {
        boolean available;
        if (checkNetworkAvailable()) {
            available = true;
        } else {
            available = false;
            Log.d("", "No network available!");
        }
        return available;
    }

    private boolean checkNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at the moment.
        return activeNetworkInfo != null;
    }

    /**
     * These helpers use the app's default preferences file, not the com.lanreRel file the
     * wallpaper reads. Writes are applied asynchronously.
     */
    public void setPrefBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getPrefBoolean(String key, Boolean defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getPrefString(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key yields an empty string, and CompareTimeDate then fails to parse it.
        return sharedPreferences.getString(key, "");
    }

    public void setPrefInteger(String key, Integer value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public Integer getPrefInteger(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key yields 0.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Reads line by line and appends a newline after every line, the last included, so lines a and
     * b come back as a, newline, b, newline. The stream is closed in every case, and after a read
     * error the text read so far is returned.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Splits the screen width into equal columns, with padding between them and at both ends.
     * Example: width 1080 px, 3 columns and 8 dp padding at density 2.75 give 22 px padding, so
     * (1080 - 4 * 22) / 3 = 330.67, truncated to 330.
     */
    public int getColumnWidth(int column, int grid_padding) {
        Resources r = mContext.getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, grid_padding, r.getDisplayMetrics());
        int columnWidth = (int) ((getScreenWidth() - ((column + 1) * padding)) / column);
        return columnWidth;
    }

    /**
     * Width of the default display in pixels, which is what getColumnWidth divides up.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public void showToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the whole hours between the saved timestamp and now, counting each day as 24 hours.
     * Example: a gap of 2 days, 3 hours and 15 minutes gives 51. If the saved value is missing or
     * cannot be parsed, the exception is caught and 0 is returned.
     */
    public int CompareTimeDate(){
        int minHours= 0;
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String PREF_FIRST_AD_SAVED_TIME = getPrefString("PREF_FIRST_AD_SAVED_TIME");

        // Now is formatted to text and parsed back with the same pattern, which drops milliseconds
        // so both dates have whole-second precision.
        String time= sdfDate.format(new Date());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = simpleDateFormat.parse(PREF_FIRST_AD_SAVED_TIME);
            Date endDate = simpleDateFormat.parse(time);

            long difference = endDate.getTime() - startDate.getTime();

            long SECONDS_IN_MILLIS =1000L;
            long MINUTES_IN_MILLIS =60*SECONDS_IN_MILLIS;
            long HOURS_IN_MILLIS =60*MINUTES_IN_MILLIS;
            long DAYS_IN_MILLIS =24*HOURS_IN_MILLIS;

            // Splits the difference into days, hours, minutes and seconds; the minutes and seconds
            // are only logged.
            long elapsedDays = difference / DAYS_IN_MILLIS;
            difference = difference % DAYS_IN_MILLIS;

            long elapsedHours = difference / HOURS_IN_MILLIS;
            difference = difference % HOURS_IN_MILLIS;

            long elapsedMinutes = difference / MINUTES_IN_MILLIS;
            difference = difference % MINUTES_IN_MILLIS;

            long elapsedSeconds = difference / SECONDS_IN_MILLIS;

            minHours= (int) (elapsedHours + 24 * elapsedDays);
            try {
                Log.e("Hiii",elapsedDays+"_"+minHours+"_"+elapsedMinutes+"_"+elapsedSeconds+"_");

                System.out.print(elapsedDays + " days, ");
                System.out.print(elapsedHours + " hours, ");
                System.out.print(elapsedMinutes + " minutes, ");
                System.out.print(elapsedSeconds + " seconds.");
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return minHours;
    }
}
