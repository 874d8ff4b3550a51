/*
 * Settings screen whose seek bars store integer values under fixed keys in the private
 * "com.lanreRel" shared preferences, and whose floating action menu leads to HomeActivity or
 * MainActivity. onCreate must call initFabOptions before any bindSeekBarToPref, because
 * initFabOptions assigns prefs, which each binding reads and writes. Two rows open the notch and
 * image settings screens: they set strClickType and call redirectScreen, which collapses the menu
 * first. Each resume checks that this package's live wallpaper is active, and otherwise hands off
 * to BorderEdgeLandingActivity.
 */
package com.lanreRel.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanreRel.R;
import com.lanreRel.utils.Global;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned in initFabOptions and null until then, so anything that reads it must run after
     * that call.
     */
    public SharedPreferences prefs;
    TextView txtHome, txtBorderLight;
    /**
     * True while the FAB menu is expanded; the root button toggles it and closeFabMenu clears it.
     */
    Boolean isOpen = false;
    Global global;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    private FloatingActionButton fabRoot, fabHome, fabBorderLight;
    CircularProgressBar circularProgressBar;
    /**
     * Set by the two settings rows just before redirectScreen reads it: "1" selects notch
     * settings, "2" selects image settings, and any other value opens nothing.
     */
    private String strClickType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below API 26; on Android 8.0 and later the requested
        // orientation is not changed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);
        // Must come before the seek bar bindings, which dereference the prefs field that this call
        // assigns.
        initFabOptions();
        bindSeekBarToPref(R.id.seekBarSpeed, "com.lanreRel.cyclespeed");
        bindSeekBarToPref(R.id.seekBarBorderSize, "com.lanreRel.bordersize");
        bindSeekBarToPref(R.id.seekBarBorderSizeLockscreen, "com.lanreRel.bordersizelockscreen");
        bindSeekBarToPref(R.id.seekBarRadiusBottom, "com.lanreRel.radiusbottom");
        bindSeekBarToPref(R.id.seekBarRadiusTop, "com.lanreRel.radiustop");

        findViewById(R.id.showNotchSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strClickType = "1";
                redirectScreen();
            }
        });

        findViewById(R.id.showImageSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strClickType = "2";
                redirectScreen();
            }
        });

        // Lets the window lay out beyond the screen's normal bounds, such as under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Binds the seek bar to the preference controlling
     *
     * @param viewId the view id of the seekBar control
     * @param pref   the preference id to write the changed amount
     */
    private void bindSeekBarToPref(int viewId, final String pref) {
        SeekBar seekBar = findViewById(viewId);
        // A key not yet stored reads as 0, so the bar starts at its minimum.
        // Set before the listener is attached, so restoring the saved value does not write it
        // back.
        seekBar.setProgress(prefs.getInt(pref, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every step while the user drags, not only on release, so each
                // intermediate value is stored in turn; apply writes asynchronously.
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initFabOptions() {
        // This is the same preferences file that the seek bar keys are written to.
        prefs = getSharedPreferences("com.lanreRel", MODE_PRIVATE);

        global = new Global(this);

        circularProgressBar = findViewById(R.id.circularProgressBar);

        fabRoot = findViewById(R.id.fabRoot);
        fabHome = findViewById(R.id.fabHome);
        fabBorderLight = findViewById(R.id.fabBorderLight);
        fab_close = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_anticlock);

        txtHome = findViewById(R.id.txtHome);

        txtBorderLight = findViewById(R.id.txtBorderLight);
        txtBorderLight.setText(getResources().getString(R.string.magic_border));

        fabBorderLight.setImageResource(R.mipmap.ic_magic_border);

        // Toggles the menu. When it is open, this hides the labels, plays the close and
        // anticlockwise animations and makes the child buttons unclickable. When it is closed, it
        // does the reverse.
        fabRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    txtHome.setVisibility(View.INVISIBLE);
                    txtBorderLight.setVisibility(View.INVISIBLE);
                    fabHome.startAnimation(fab_close);
                    fabBorderLight.startAnimation(fab_close);
                    fabRoot.startAnimation(fab_anticlock);
                    fabHome.setClickable(false);
                    fabBorderLight.setClickable(false);
                    isOpen = false;
                } else {
                    txtHome.setVisibility(View.VISIBLE);
                    txtBorderLight.setVisibility(View.VISIBLE);
                    fabHome.startAnimation(fab_open);
                    fabBorderLight.startAnimation(fab_open);
                    fabRoot.startAnimation(fab_clock);
                    fabHome.setClickable(true);
                    fabBorderLight.setClickable(true);
                    isOpen = true;
                }
            }
        });

        // fabHome and txtHome start the same screen, as do fabBorderLight and txtBorderLight, so
        // each label is a second tap target for its button. Every one of these handlers finishes
        // this screen after starting its target.
        fabHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        fabBorderLight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        txtHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        txtBorderLight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // getWallpaperInfo returns null when a static image is set. So a static wallpaper, or
            // another app's live wallpaper, sends the user to BorderEdgeLandingActivity, and this
            // screen closes.
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            if (wpm.getWallpaperInfo() == null || !wpm.getWallpaperInfo().getPackageName().
                    equals(getPackageName())) {
                startActivity(new Intent(this,
                        BorderEdgeLandingActivity.class));
                finish();
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught here; any other exception propagates.
            e.printStackTrace();
        }
    }

    private void closeFabMenu(){
        Log.e("isOpen_status", isOpen + "_");
        // Does nothing when the menu is already closed, so the close animations are not replayed
        // on a collapsed menu.
        if (isOpen) {
            txtHome.setVisibility(View.INVISIBLE);
            txtBorderLight.setVisibility(View.INVISIBLE);
            fabHome.startAnimation(fab_close);
            fabBorderLight.startAnimation(fab_close);
            fabRoot.startAnimation(fab_anticlock);
            fabHome.setClickable(false);
            fabBorderLight.setClickable(false);
            isOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started with the slide transition and
        // this activity is finished, so back leads to the home screen.
        super.onBackPressed();
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    private void redirectScreen() {
        // This screen is not finished, so returning from the opened settings screen comes back
        // here with the menu collapsed.
        closeFabMenu();
        if (strClickType.equalsIgnoreCase("1")) {
            startActivity(new Intent(SettingsActivity.this, NotchSettingsActivity.class));
        } else if (strClickType.equalsIgnoreCase("2")) {
            startActivity(new Intent(SettingsActivity.this, ImageSettingsActivity.class));
        }
    }
}
