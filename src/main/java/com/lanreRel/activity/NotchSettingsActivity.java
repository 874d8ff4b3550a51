/*
 * Lets the user tune a notch overlay and writes each control straight into the "com.lanreRel"
 * preferences: a switch for the enable flag, and five seek bars for width, height, top radius,
 * bottom radius and fullness. Each change is saved at once with apply(), so there is no save step.
 * A floating action menu expands to show shortcuts to HomeActivity and MainActivity, and each
 * shortcut finishes this screen. onResume closes the screen and opens BorderEdgeLandingActivity
 * whenever the active wallpaper is not this app's live wallpaper.
 */
package com.lanreRel.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanreRel.R;

public class NotchSettingsActivity extends AppCompatActivity {

    public SharedPreferences prefs;

    private Animation fab_close, fab_open, fab_clock, fab_anticlock;
    private FloatingActionButton fabRoot, fabHome, fabBorderLight;
    
    /**
     * True while the shortcut menu is expanded. Each tap on the root button flips it.
     */
    Boolean isOpen = false;

    TextView txtHome, txtBorderLight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_notch_settings);

        initFabOptions();

        prefs = getSharedPreferences("com.lanreRel", Context.MODE_PRIVATE);
        Switch notchSwitch = findViewById(R.id.switchNotch);
        // A flag never stored starts as true, so the switch opens checked. Once stored, the user's
        // choice is kept.
        if (!prefs.contains("com.lanreRel.enablenotch")) {
            prefs.edit().putBoolean("com.lanreRel.enablenotch", true).apply();
            notchSwitch.setChecked(true);
        }
        // apply() updates the in-memory values at once, so on first run this read already returns
        // the true written above.
        notchSwitch.setChecked(prefs.getBoolean("com.lanreRel.enablenotch", false));
        // The listener is attached after the initial setChecked, so loading the stored value
        // doesn't write it back.
        notchSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> prefs.edit().putBoolean("com.lanreRel.enablenotch", isChecked).apply());
        // A seek bar whose key was never stored starts at 0.
        bindSeekBarToPref(R.id.seekBarNotchWidth, "com.lanreRel.notchwidth");
        bindSeekBarToPref(R.id.seekBarNotchHeight, "com.lanreRel.notchheight");
        bindSeekBarToPref(R.id.seekBarNotchRadiusTop, "com.lanreRel.notchradiustop");
        bindSeekBarToPref(R.id.seekBarNotchRadiusBottom, "com.lanreRel.notchradiusbottom");
        bindSeekBarToPref(R.id.seekBarNotchFullness, "com.lanreRel.notchfullnessbottom");

        TextView closesettings = findViewById(R.id.closeNotchSettings);
        closesettings.setOnClickListener(v -> finish());
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sets the progress from the stored int (default 0) before attaching the listener, so
     * restoring the value writes nothing. After that, every progress change, from a drag or from
     * code, is saved under the given key. SeekBar clamps a stored value above its maximum when
     * shown, but the stored value stays until the bar moves.
     */
    private void bindSeekBarToPref(int seekBarResId, String name) {
        SeekBar sb = findViewById(seekBarResId);
        sb.setProgress(prefs.getInt(name, 0));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(name, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Loads the open, close and rotate animations and gives the second shortcut its label and
     * icon. The four click listeners map both a button and its label to the same target.
     */
    private void initFabOptions(){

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
        fabRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View animations move only what is drawn, not the touch area. Clickability is
                // therefore switched together with the animation, so the closed buttons don't
                // catch taps.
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

        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(NotchSettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        // MainActivity is started with no "bordertype" extra, so its border type stays "".
        fabBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(NotchSettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });


        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(NotchSettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        txtBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(NotchSettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        WallpaperManager wm = WallpaperManager.getInstance(NotchSettingsActivity.this);
        // getWallpaperInfo is null when a static image is set. Any wallpaper other than a live one
        // from this package sends the user to the landing screen. Because this runs in onResume,
        // it also applies when returning to this screen.
        if (wm.getWallpaperInfo() == null || !wm.getWallpaperInfo().getPackageName().equals(getPackageName())) {
            startActivity(new Intent(this, BorderEdgeLandingActivity.class));
            finish();
        }
    }
}
