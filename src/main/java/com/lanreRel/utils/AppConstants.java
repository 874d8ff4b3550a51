/*
 * Shared application constants: string keys for border, notch, image and ad settings, content
 * source addresses, a video folder path and numeric ad limits. Most members are static final, but
 * several String fields are plain static and can be reassigned anywhere in the process, so their
 * value is whatever was last written. Static initializers run in declaration order on first use of
 * the class, which is why derived limits must stay below the values they copy.
 */
package com.lanreRel.utils;

import android.os.Environment;

public class AppConstants {

    /**
     * Each key carries the package prefix. Values must stay distinct, since two constants holding
     * one string would address the same entry.
     */
    public static final String PREF_RADIUS_TOP = "com.lanreRel.radiustop";
    public static final String PREF_RADIUS_BOTTOM = "com.lanreRel.radiusbottom";
    public static final String PREF_CYCLE_SPEED = "com.lanreRel.cyclespeed";
    public static final String PREF_BORDER_SIZE = "com.lanreRel.bordersize";
    public static final String PREF_BORDER_SIZE_LOCKSCREEN = "com.lanreRel.bordersizelockscreen";
    public static final String PREF_ENABLE_IMAGE = "com.lanreRel.enableimage";
    public static final String PREF_ENABLE_IMAGE_FIRST_TIME = "com.lanreRel.enableimagefirst";
    public static final String PREF_HAS_NEW_IMAGE = "com.lanreRel.hasnewimage";
    public static final String PREF_IMAGE_VISIBILITY_UNLOCKED = "com.lanreRel.imagevisibilityunlocked";
    public static final String PREF_IMAGE_DESATURATION_UNLOCKED = "com.lanreRel.imagedesaturationunlocked";
    public static final String PREF_IMAGE_VISIBILITY_LOCKED = "com.lanreRel.imagevisibilitylocked";
    public static final String PREF_IMAGE_DESATURATION_LOCKED = "com.lanreRel.imagedesaturationlocked";
    public static final String BACKGROUND_IMAGE_FILENAME = "newborderlightLWPlatest.png";
    //Base URL for android app
    public static String baseURL = "http://www.content-host.example/borderlight_shiva_lwp/json/borderlight_shiva_JSON1.txt";
    /**
     * Computed once during class initialization as the public Movies directory path with "/.video"
     * appended; it does not refresh if storage changes later.
     */
    public static String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/.video";
    public static String videoUrl = "";
    public static final String APP_NAME = "app_name";
    public static final String FLOW_TYPE = "flow_type";
    public static final String AD_IMAGEURL = "ad_imageurl";
    public static final String AD_STATUS = "ad_status";
    public static final String IMAGE_NAME = "wallpapersapps.jpg";
    // Interstitial ad count interval
    public static final Integer AD_COUNTER_INTERVAL = 3;
    // Ad refresh interval
    public static final Integer AD_REFRESH_INTERVAL = 2;
    public static final String REDIRECT_URL = "redirect_url";
    public static final String PREF_ADS_24_HOURS = "PREF_ADS_24_HOURS";
    public static final String PREF_ADS_PER_SESSION = "PREF_ADS_PER_SESSION";
    public static final String PREF_ADS_TAB_SCREEN = "PREF_ADS_TAB_SCREEN";
    public static final String PREF_ADS_SET_WALLPAER_SCREEN = "PREF_ADS_SET_WALLPAER_SCREEN";
    public static final String PREF_ADS_PROGRAMATIC_SECTION_SCREEN = "PREF_ADS_PROGRAMATIC_SECTION_SCREEN";
    public static final String PREF_ADS_HOME_SCREEN = "PREF_ADS_HOME_SCREEN";
    public static final String PREF_FIRST_AD_SAVED_TIME = "PREF_FIRST_AD_SAVED_TIME";
    public static final String PREF_ENABLE_NOTCH="com.lanreRel.enablenotch";
    public static final String PREF_NOTCH_WIDTH="com.lanreRel.notchwidth";
    public static final String PREF_NOTCH_HEIGHT="com.lanreRel.notchheight";
    public static final String PREF_NOTCH_FULLNESS_BOTTOM="com.lanreRel.notchfullnessbottom";
    public static final String PREF_NOTCH_RADIUS_TOP="com.lanreRel.notchradiustop";
    public static final String PREF_NOTCH_RADIUS_BOTTOM="com.lanreRel.notchradiusbottom";

    /**
     * These two are mutable and start empty, unlike the neighbouring key constants that carry
     * fixed names.
     */
    public static String INTERSTITIAL_AD_COUNT = "";
    public static String ADS_COUNTER = "";
    public static String ADS_COUNTER_FIRST_CLICK = "ad_counter";
    public static String ADS_ALTERNATE = "ads_alternate";
    public static String ADS_ALTERNATE_FIRST_CLICK = "ads_alternate_first_click";
    /**
     * Integer objects are not compile-time constants, so they are set in textual order at class
     * initialization. This line needs AD_REFRESH_INTERVAL declared above it and yields 2, while
     * the next line yields 3.
     */
    public static final Integer ADS_ALTERNATE_REFRESH_INTERVAL = AD_REFRESH_INTERVAL;
    public static final Integer ADS_ALTERNATE_INTERVAL = AD_COUNTER_INTERVAL;
    public static final String MUSIC_STATUS = "music_status";
    public static String BORDER_LIGHT_EDGE = "http://www.content-host.example/borderlight_shiva_lwp/json/borderlight_shiva_program-JSON1.txt";
    public static String LAST_SELECTED_WALLPAPER = "last_selected_wallpaper";

    public static final String EXIT_POPUP_ENABLE = "exitpopup_enable";


    // Preference limits
    public static final Integer PREF_LIMITS_PER_DAY = 24;
    public static final Integer PREF_LIMITS_24_HOURS = 5;
    /**
     * Chains through ADS_ALTERNATE_REFRESH_INTERVAL to AD_REFRESH_INTERVAL, so this limit and the
     * three screen limits below all equal 2. Changing AD_REFRESH_INTERVAL moves all four together.
     */
    public static final Integer PREF_LIMITS_SESSION = ADS_ALTERNATE_REFRESH_INTERVAL;
    public static final Integer PREF_LIMITS_TAB_SCREEN = PREF_LIMITS_SESSION;
    public static final Integer PREF_LIMITS_SET_WALLPAER_SCREEN = PREF_LIMITS_TAB_SCREEN;
    public static final Integer PREF_LIMITS_PROGRAMATIC_SECTION_SCREEN = PREF_LIMITS_SET_WALLPAER_SCREEN;
    public static final Integer PREF_SET_ZERO_VALUE = 0;
}
