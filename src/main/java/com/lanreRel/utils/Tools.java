package com.lanreRel.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lanreRel.R;

/**
 * Status-bar colouring, called before setContentView. Before Lollipop the bar keeps the system's
 * colour.
 */
public class Tools {

    public static void systemBarLolipop(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * The home screen's bar is black, like its video tiles' background.
     */
    public static void systemBarLolipopSplash(Activity activity) {
        setStatusBarColor(activity, Color.BLACK);
    }

    private static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }
}
