package com.lanreRel.activity;

/**
 * The detail screen under the name the lists open when the catalogue's flow_type is "1".
 */
public class WallpaperDetailActivity extends WallpaperDetailFacebookActivity {
}
