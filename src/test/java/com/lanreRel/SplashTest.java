/*
 * Launches the splash screen after setting nonzero ad and popup counters. Setup must end with
 * HomeActivity started, both per-session ad counters back at 0 and the popup counter raised from 1
 * to 2. A queued subscription to the app's topic must also appear.
 */
package com.lanreRel;

import com.lanreRel.activity.HomeActivity;
import com.lanreRel.activity.SplashActivity;
import com.lanreRel.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

    @Test
    public void splashResetsSessionCountersAndStartsHome() {
        global().setPrefInteger("PREF_ADS_PER_SESSION", 2);
        global().setPrefInteger("PREF_ADS_TAB_SCREEN", 2);
        global().setPrefInteger(Utility.POPUP_COUNTER, 1);

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(HomeActivity.class.getName(), startedClass());
        assertEquals(0, (int) global().getPrefInteger("PREF_ADS_PER_SESSION"));
        assertEquals(0, (int) global().getPrefInteger("PREF_ADS_TAB_SCREEN"));
        assertEquals(2, (int) global().getPrefInteger(Utility.POPUP_COUNTER));
        // The Firebase appid preferences are read raw. The queue must contain "S!" followed by the
        // topic_name string.
        String topics = app().getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "");
        assertTrue(topics, topics.contains("S!" + app().getString(R.string.topic_name)));
    }
}
