/*
 * Checks the border-light screens against the preference file named after the package. The landing
 * screen stores defaults and sends the user to the live-wallpaper picker. The settings screens
 * open only once this app's live wallpaper is applied. Seek bars and the notch switch write their
 * values straight into preferences, and the tests read them back here by key.
 */
package com.lanreRel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.Switch;

import com.lanreRel.activity.BorderEdgeLandingActivity;
import com.lanreRel.activity.ImageSettingsActivity;
import com.lanreRel.activity.NotchSettingsActivity;
import com.lanreRel.activity.SettingsActivity;
import com.lanreRel.utils.BorderlightWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BorderSettingsTest extends AppTestSupport {

    /**
     * This is the same file and the same keys the screens write. Each default in the asserts
     * differs from the expected value, so a key that was never stored fails the check.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("com.lanreRel", 0);
    }

    @Test
    public void landingStoresDefaultsAndOpensSettingsOnceApplied() {
        // Building the landing screen alone stores the defaults and starts the picker intent aimed
        // at BorderlightWallpaperService.
        BorderEdgeLandingActivity landing = Robolectric.buildActivity(BorderEdgeLandingActivity.class).setup().get();
        assertEquals(15, prefs().getInt("com.lanreRel.cyclespeed", 0));
        assertEquals(158, prefs().getInt("com.lanreRel.notchwidth", 0));
        assertTrue(prefs().getBoolean("com.lanreRel.enablenotch", false));
        Intent picker = lastStarted();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertEquals(new ComponentName(app(), BorderlightWallpaperService.class),
                picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // The first focus change comes before the wallpaper is applied, so the screen stays open.
        // After applyBorderLight the same event opens SettingsActivity and finishes the landing
        // screen.
        landing.onWindowFocusChanged(true);
        assertFalse(landing.isFinishing());
        applyBorderLight();
        landing.onWindowFocusChanged(true);
        assertEquals(SettingsActivity.class.getName(), startedClass());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void settingsStoreBarsAndOpenNotchAndImage() {
        // Without the live wallpaper applied, SettingsActivity sends the user back to the landing
        // screen and finishes itself.
        SettingsActivity away = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(BorderEdgeLandingActivity.class.getName(), startedClass());
        assertTrue(away.isFinishing());

        applyBorderLight();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).setProgress(12);
        ((SeekBar) settings.findViewById(R.id.seekBarRadiusTop)).setProgress(40);
        // Setting progress in code is enough to get the value stored, without any touch.
        assertEquals(12, prefs().getInt("com.lanreRel.cyclespeed", 0));
        assertEquals(40, prefs().getInt("com.lanreRel.radiustop", 0));
        settings.findViewById(R.id.showNotchSettings).performClick();
        assertEquals(NotchSettingsActivity.class.getName(), startedClass());
        settings.findViewById(R.id.showImageSettings).performClick();
        assertEquals(ImageSettingsActivity.class.getName(), startedClass());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void notchSwitchAndBarsStoreTheirValues() {
        applyBorderLight();
        NotchSettingsActivity notch = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        Switch notchSwitch = notch.findViewById(R.id.switchNotch);
        // The switch starts checked from the stored default. Unchecking it stores false, and a
        // fresh screen reads that false back into the switch.
        assertTrue(notchSwitch.isChecked());
        assertTrue(prefs().getBoolean("com.lanreRel.enablenotch", false));
        notchSwitch.setChecked(false);
        assertFalse(prefs().getBoolean("com.lanreRel.enablenotch", true));
        notch = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        assertFalse(((Switch) notch.findViewById(R.id.switchNotch)).isChecked());
        assertFalse(prefs().getBoolean("com.lanreRel.enablenotch", true));
        ((SeekBar) notch.findViewById(R.id.seekBarNotchHeight)).setProgress(60);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchFullness)).setProgress(90);
        assertEquals(60, prefs().getInt("com.lanreRel.notchheight", 0));
        assertEquals(90, prefs().getInt("com.lanreRel.notchfullnessbottom", 0));
    }
}
