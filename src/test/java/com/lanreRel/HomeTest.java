/*
 * Exercises the home screen. Its tiles open the list screen with a bordertype extra, or open the
 * border-light flow. The rate tile and the third-launch rating sheet open the store link, and back
 * asks before leaving. Taps on a list tile wait for an interstitial according to counters and a
 * 24-hour window kept in preferences.
 */
package com.lanreRel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.InterstitialAdListener;
import com.lanreRel.activity.BorderEdgeLandingActivity;
import com.lanreRel.activity.HomeActivity;
import com.lanreRel.activity.MainActivity;
import com.lanreRel.activity.SplashActivity;
import com.lanreRel.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Drains the intents started while building, so later lastStarted calls see only what the
     * test's own taps start.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        started();
        return home;
    }

    @Test
    public void tilesOpenTheirScreens() {
        HomeActivity home = home();
        home.findViewById(R.id.relVideoThree).performClick();
        idle();
        Intent intent = lastStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("border", intent.getStringExtra("bordertype"));

        home.findViewById(R.id.relVideoOne).performClick();
        idle();
        assertEquals("4kvideos", lastStarted().getStringExtra("bordertype"));

        // Before the live wallpaper is applied, the middle tile goes straight to the landing
        // screen. Once it is applied, the tap starts nothing and shows a warning whose positive
        // button leads to the landing screen.
        home.findViewById(R.id.relVideoTwo).performClick();
        idle();
        assertEquals(BorderEdgeLandingActivity.class.getName(), startedClass());

        applyBorderLight();
        home.findViewById(R.id.relVideoTwo).performClick();
        idle();
        assertNull(lastStarted());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BorderEdgeLandingActivity.class.getName(), startedClass());
    }

    @Test
    public void rateOpensStoreAndThirdLaunchShowsRatingSheet() {
        String store = app().getString(R.string.str_play_store_link);
        home().findViewById(R.id.relRatingBar).performClick();
        assertEquals(store, lastStarted().getDataString());

        // With the counter set to 1, the first splash-and-home launch shows no sheet and the
        // second shows it, leaving the counter at 0.
        global().setPrefInteger(Utility.POPUP_COUNTER, 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        home();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Robolectric.buildActivity(SplashActivity.class).setup();
        home();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(0, (int) global().getPrefInteger(Utility.POPUP_COUNTER));
        // Tapping the sheet opens the store link and dismisses the sheet.
        sheet.findViewById(R.id.bottom_sheet).performClick();
        assertEquals(store, lastStarted().getDataString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = home();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No only closes the dialog; Yes finishes the screen and starts a home-category intent.
        exit.findViewById(R.id.txtExitNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtExitYes).performClick();
        assertTrue(home.isFinishing());
        assertTrue(lastStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * True when the tap waited for an ad before going on, false when it went straight on.
     */
    private static boolean tapWaitsForAd(View tile) {
        // A tap that waits for an ad starts nothing synchronously. The assert after idle shows
        // that MainActivity starts in both cases.
        tile.performClick();
        boolean waited = shadowOf(app()).peekNextStartedActivity() == null;
        idle();
        assertEquals(MainActivity.class.getName(), startedClass());
        return waited;
    }

    @Test
    public void adGateFollowsWindowAndCounters() throws Exception {
        HomeActivity home = home();
        View tile = home.findViewById(R.id.relVideoThree);
        // The first tap waits and stores the start time of the ad window.
        assertTrue(tapWaitsForAd(tile));
        String windowStart = global().getPrefString("PREF_FIRST_AD_SAVED_TIME");
        assertFalse(windowStart.isEmpty());

        assertTrue(tapWaitsForAd(tile));
        // Setting the home-screen counter to 1, the session counter to 3 or the 24-hour counter to
        // 6 each makes the next tap go straight on.
        global().setPrefInteger("PREF_ADS_HOME_SCREEN", 1);
        assertFalse(tapWaitsForAd(tile));
        global().setPrefInteger("PREF_ADS_HOME_SCREEN", 0);
        global().setPrefInteger("PREF_ADS_PER_SESSION", 3);
        assertFalse(tapWaitsForAd(tile));
        global().setPrefInteger("PREF_ADS_PER_SESSION", 2);
        global().setPrefInteger("PREF_ADS_24_HOURS", 6);
        assertFalse(tapWaitsForAd(tile));

        // A window start 25 hours old has expired, so the tap waits again even with the
        // home-screen counter at 1. The 24-hour and home-screen counters drop to 0, and a new
        // start time is stored.
        String dayAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        global().setPrefString("PREF_FIRST_AD_SAVED_TIME", dayAgo);
        global().setPrefInteger("PREF_ADS_HOME_SCREEN", 1);
        assertTrue(tapWaitsForAd(tile));
        assertEquals(0, (int) global().getPrefInteger("PREF_ADS_24_HOURS"));
        assertEquals(0, (int) global().getPrefInteger("PREF_ADS_HOME_SCREEN"));
        assertFalse(dayAgo.equals(global().getPrefString("PREF_FIRST_AD_SAVED_TIME")));

        // An ad that was shown and closed does not stop the ad of the next window.
        tile.performClick();
        // Firing displayed and then dismissed on the interstitial's listener plays a shown ad
        // through to its close, after which the screen goes on to MainActivity.
        InterstitialAdListener ad = adListener(home);
        ad.onInterstitialDisplayed(null);
        ad.onInterstitialDismissed(null);
        idle();
        assertEquals(MainActivity.class.getName(), startedClass());
        // Moving the window start back a day again shows that the closed ad leaves the next
        // window's gate working.
        global().setPrefString("PREF_FIRST_AD_SAVED_TIME", dayAgo);
        assertTrue(tapWaitsForAd(tile));
    }
}
