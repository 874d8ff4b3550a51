/*
 * Decides where the app starts: if the current live wallpaper already belongs to this package it
 * opens SettingsActivity and finishes, otherwise it writes default border settings and opens the
 * system live-wallpaper chooser with BorderlightWallpaperService preselected. The m_setup flag
 * links the two callbacks, because it is set only on the chooser path. When the activity regains
 * focus after the chooser, onWindowFocusChanged checks the wallpaper again and moves on to
 * settings only if it was applied. Any exception in onCreate is printed and the remaining steps
 * are skipped.
 */
package com.lanreRel.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanreRel.R;
import com.lanreRel.utils.BorderlightWallpaperService;

public class BorderEdgeLandingActivity extends AppCompatActivity {

    /**
     * Starts false, so a focus change on the forward-to-settings path triggers nothing.
     */
    boolean m_setup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait lock is applied only below API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_borderedgelanding);
            this.m_setup = false;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // Our live wallpaper is already active: go straight to the settings screen
            if (wallpaperManager.getWallpaperInfo() != null && wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                finish();
            } else {
                // Store default settings, then ask the system to set the live wallpaper
                SharedPreferences.Editor editor = getSharedPreferences("com.lanreRel", MODE_PRIVATE).edit();
                editor.putInt("com.lanreRel.cyclespeed", 15);
                editor.putInt("com.lanreRel.bordersize", 45);
                editor.putInt("com.lanreRel.bordersizelockscreen", 20);
                editor.putInt("com.lanreRel.radiusbottom", 76);
                editor.putInt("com.lanreRel.radiustop", 96);
                editor.putBoolean("com.lanreRel.enablenotch", true);
                editor.putBoolean("com.lanreRel.enableimage", true);
                editor.putInt("com.lanreRel.notchwidth", 158);
                editor.putInt("com.lanreRel.notchheight", 80);
                editor.putInt("com.lanreRel.notchradiustop", 28);
                editor.putInt("com.lanreRel.notchradiusbottom", 50);
                editor.putInt("com.lanreRel.notchfullnessbottom", 82);
                editor.putInt("com.lanreRel.imagevisibilitylocked", 100);
                editor.putInt("com.lanreRel.imagevisibilityunlocked", 100);
                editor.putInt("com.lanreRel.imagedesaturationlocked", 0);
                editor.putInt("com.lanreRel.imagedesaturationunlocked", 0);
                editor.apply();
                // This is set before the chooser starts, so if startActivity throws, the flag
                // stays true and later focus changes still run the wallpaper check.
                this.m_setup = true;
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                // The component extra makes the chooser open directly on this app's wallpaper
                // service instead of the full list.
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, BorderlightWallpaperService.class));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // This runs on both paths, including after finish(), and lets the window lay out
            // beyond the screen decorations.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Returning from the wallpaper picker: open settings once our wallpaper was applied
        if (hasFocus && this.m_setup) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // If the user cancelled or picked another wallpaper, this activity stays visible and
            // m_setup stays true, so every later focus gain repeats the check.
            if (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                return;
            }
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("onBackPressed", "onBackPressed");
    }
}
