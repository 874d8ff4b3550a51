/*
 * Launch screen with no layout. It subscribes to the messaging topic named by R.string.topic_name,
 * resets the per-session ad counters and advances the popup counter, then opens HomeActivity at
 * once and finishes.
 */
package com.lanreRel.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanreRel.R;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;
import com.lanreRel.utils.Utility;

public class SplashActivity extends AppCompatActivity {

    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        global = new Global(this);
        // The subscription call returns without waiting, so the app moves on to the next screen
        // immediately.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topic_name));
        nextScreen();
    }

    void nextScreen() {
        // Runs before HomeActivity starts, so the counters are already reset when the next screen
        // opens.
        manageAdCounter();
        startActivity((new Intent(SplashActivity.this, HomeActivity.class)));
        finish();
    }

    public void manageAdCounter() {
        //Data set for this app session
        global.setPrefInteger("PREF_ADS_PER_SESSION", AppConstants.PREF_SET_ZERO_VALUE);
        global.setPrefInteger("PREF_ADS_HOME_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
        global.setPrefInteger("PREF_ADS_SET_WALLPAER_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
        global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);

        //Reset Ad interval
        Log.e("Pop_Counter", global.getPrefInteger(Utility.POPUP_COUNTER) + "_");
        // ADS_COUNTER and ADS_ALTERNATE restart at zero on every launch, while POPUP_COUNTER
        // carries over between launches.
        global.setPrefInteger(AppConstants.ADS_COUNTER, 0);
        global.setPrefInteger(AppConstants.ADS_ALTERNATE, 0);
        // Example: a stored POPUP_COUNTER of 0 becomes 1, and a stored 2 becomes 3 and logs "Its
        // 3". Nothing here resets it after that, so a stored 3 becomes 4 on the next launch.
        if (global.getPrefInteger(Utility.POPUP_COUNTER) == 0) {
            //Reset Popup Counter
            global.setPrefInteger(Utility.POPUP_COUNTER, 1);
        } else {
            //Increment Popup Counter
            global.setPrefInteger(Utility.POPUP_COUNTER, (global.getPrefInteger(Utility.POPUP_COUNTER)) + 1);
            if (global.getPrefInteger(Utility.POPUP_COUNTER) == 3) {
                Log.e("Its 3", "Its 3");
            } else {
                Log.e("Its less than 3", "Its less than 3");
            }
        }
    }

}
