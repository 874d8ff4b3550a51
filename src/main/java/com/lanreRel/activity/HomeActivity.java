/*
 * Runs the home screen: three looping preview videos sit on tiles, and each tile click is routed
 * through a shared ad gate before the next screen opens. A click records its destination in
 * strClickType, and checkAdsCondition then either loads a Facebook interstitial or calls
 * redirectScreen directly. Every ad outcome (dismissed, failed, or not loaded when shown) also
 * ends in redirectScreen, so the stored click type is read only once the ad path is over. Ad
 * counters and the time of the first ad are kept in Global preferences and are raised or reset
 * here. Playback starts after a delay posted in onResume, onPause cancels that post, and Back
 * opens an exit popup.
 */
package com.lanreRel.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanreRel.R;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;
import com.lanreRel.utils.Tools;
import com.lanreRel.utils.Utility;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

public class HomeActivity extends AppCompatActivity {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    LinearLayout bottom_sheet;
    AlertDialog ratingDialog;
    /**
     * Delay in milliseconds before playback starts in onResume. The progress spinner stays visible
     * for this time, 1500 ms by default.
     */
    long mDelay = 1500;
    // Posts the delayed start of playback, which onPause takes back.
    private final Handler playHandler = new Handler();
    /**
     * The three previews, started in a chain: playVideoOne starts videoTwo, and playVideoTwo
     * starts videoThree.
     */
    private VideoView videoOne, videoTwo, videoThree;
    BottomSheetBehavior sheetBehavior;
    /**
     * Clickable containers: relVideoThree, relVideoOne and relVideoTwo set click types "1", "2"
     * and "3" in that order, and relRatingBar opens the store link.
     */
    RelativeLayout relVideoOne, relVideoTwo, relVideoThree, relRatingBar;
    CircularProgressBar circularProgressBar;
    private com.facebook.ads.InterstitialAd interstitialAd;
    Global global;
    /**
     * Destination chosen by the last tile click, read later by redirectScreen once the ad step
     * finishes. Any value other than "1", "2" or "3" makes redirectScreen start nothing.
     */
    private String strClickType = "";

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below Android O. From O upward, the orientation is left to
        // the manifest or theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Tools.systemBarLolipopSplash(HomeActivity.this);
        setContentView(R.layout.activity_home);
        global = new Global(HomeActivity.this);
        // Runtime permission prompts exist only from Android M, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AccessRequiredPermission();
        }
        try {
            // The ad object is created up front. If construction throws, interstitialAd stays
            // null, and loadInterstitialAd creates one on the first click.
            interstitialAd = new com.facebook.ads.InterstitialAd(HomeActivity.this, getResources().getString(R.string.ads_facebook_interstitial));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initComponents must run before the listeners below, because they are attached to the
        // views it looks up. Running it later would give null views here.
        initComponents();
        //new costum bottom sheet
        bottom_sheet = findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Each tile only stores its click type and defers to checkAdsCondition. The screen change
        // itself happens in redirectScreen, after the ad decision.
        relVideoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strClickType = "1";
                checkAdsCondition();
            }
        });
        relVideoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strClickType = "2";
                checkAdsCondition();
            }
        });
        relVideoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strClickType = "3";
                checkAdsCondition();
            }
        });
        // The rating tile opens the store link directly, with no ad step.
        relRatingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.str_play_store_link)));
                startActivity(i);
            }
        });
    }

    /**
     * Looks up the tiles, video views and spinner from activity_home. It must run after
     * setContentView, or every lookup returns null.
     */
    void initComponents() {
        relVideoOne = findViewById(R.id.relVideoOne);
        relVideoTwo = findViewById(R.id.relVideoTwo);
        relVideoThree = findViewById(R.id.relVideoThree);
        relRatingBar = findViewById(R.id.relRatingBar);
        videoOne = findViewById(R.id.videoOne);
        videoTwo = findViewById(R.id.videoTwo);
        videoThree = findViewById(R.id.videoThree);
        // A null controller means the previews show no playback controls.
        videoOne.setMediaController(null);
        videoTwo.setMediaController(null);
        videoThree.setMediaController(null);
        circularProgressBar = findViewById(R.id.circularProgressBar);
    }

    //********* Check required multiple permissions *********/
    private void AccessRequiredPermission() {
        try {
            // Asks for storage read and write access. Neither callback does anything, so the
            // screen carries on the same way whether or not access is granted.
            PermissionWrapper permissionWrapper = new PermissionWrapper.Builder(this)
                    .addPermissions(new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            }
                    )
                    .addPermissionRationale("Permission")
                    .addPermissionsGoSettings(true)
                    .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                        @Override
                        public void onGrant() {

                        }

                        @Override
                        public void onDenied(String permission) {

                        }
                    })
                    .build();
            permissionWrapper.request();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * video Play
     */
    void playVideoOne() {
        try {
            // The URI is built from a fixed package name and the raw resource id. That package
            // name must match the app's own, or the clip will not resolve.
            Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_one);
            videoOne.setVideoURI(video);
            videoOne.requestFocus();
            // start here is called before preparation. The prepared listener below calls start
            // again once the player is ready, and it also turns on looping.
            videoOne.start();
            // Looping is set on each prepare, so the clip repeats until stopVideoPlay.
            videoOne.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    videoOne.start();
                }
            });
            // On a player error, the same clip URI is set again. Returning false leaves the error
            // to VideoView's own default handling.
            videoOne.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("Error", "Errro");
                    Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_one);
                    videoOne.setVideoURI(video);
                    return false;
                }
            });
            // Starting the next view here chains all three previews from the one call in onResume.
            playVideoTwo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as playVideoOne for the second clip; it then starts the third.
     */
    void playVideoTwo() {
        try {
            Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_two);
            videoTwo.setVideoURI(video);
            videoTwo.requestFocus();
            videoTwo.start();
            videoTwo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    videoTwo.start();
                }
            });
            videoTwo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("Error", "Errro");
                    Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_two);
                    videoTwo.setVideoURI(video);
                    return false;
                }
            });
            // Last link of the chain. playVideoThree does not call any further play method.
            playVideoThree();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as playVideoOne for the third clip, and it ends the chain.
     */
    void playVideoThree() {
        try {
            Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_three);
            videoThree.setVideoURI(video);
            videoThree.requestFocus();
            videoThree.start();
            videoThree.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    videoThree.start();
                }
            });
            videoThree.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("Error", "Errro");
                    Uri video = Uri.parse("android.resource://com.lanreRel/" + R.raw.clip_three);
                    videoThree.setVideoURI(video);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom-aligned dialog from dialog_bottomsheet and sizes it to the full display.
     * Tapping its sheet opens the store link and dismisses the dialog. onResume calls it when the
     * popup counter reaches 3.
     */
    public void ratingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_bottomsheet, null);
        // This local view shadows the field of the same name; only the dialog's sheet gets this
        // click handler.
        LinearLayout bottom_sheet = view.findViewById(R.id.bottom_sheet);
        bottom_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.str_play_store_link)));
                startActivity(i);
                ratingDialog.dismiss();
            }
        });
        builder.setView(view);
        // The dialog is kept in the ratingDialog field, because the sheet's click handler
        // dismisses it through that field.
        ratingDialog = builder.create();
        builder.setCancelable(true);
        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.OfferDialogTheme;
        ratingDialog.getWindow().setGravity(Gravity.BOTTOM);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window's current attributes are copied first, so only width and height change when
        // they are set back.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = ratingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        params.copyFrom(window.getAttributes());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width and height come from the default display size. For example, a 1080 by 2280 screen
        // gives a dialog window of that same size, with its content held to the bottom by the
        // gravity.
        params.width = size.x;
        params.height = size.y;
        window.setAttributes(params);
        ratingDialog.show();
    }

    /**
     * Stops all three players before another screen opens. Every branch of redirectScreen that
     * starts an activity calls this first.
     */
    void stopVideoPlay() {
        videoOne.stopPlayback();
        videoTwo.stopPlayback();
        videoThree.stopPlayback();
    }

    /**
     * Load facebook interestial ad
     */
    private void loadInterstitialAd() {
        try {
            // The spinner shows while the ad loads. onAdLoaded and onError hide it again.
            circularProgressBar.setVisibility(View.VISIBLE);
            // A dismissed ad was destroyed and nulled, so a new one is made for this load.
            if (interstitialAd == null) {
                interstitialAd = new com.facebook.ads.InterstitialAd(HomeActivity.this, getResources().getString(R.string.ads_facebook_interstitial));
            }
            // The listener below drives the flow from here. Load leads to show, display raises the
            // counters, and both dismissal and error lead to redirectScreen.
            interstitialAd.loadAd();
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("setAdListener", "Interstitial ad displayed.");
                    // Counters rise only when an ad is actually displayed, not when one is merely
                    // loaded or fails.
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("onInterstitialDismissed", "Interstitial ad dismissed.");
                    // The shown ad is destroyed and the field nulled, so the next click builds a
                    // fresh ad in loadInterstitialAd.
                    interstitialAd.destroy();
                    interstitialAd = null;
                    redirectScreen();
                }

                // A failed load still takes the user to the chosen screen, just without an ad.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("onError", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    circularProgressBar.setVisibility(View.GONE);
                    redirectScreen();
                }

                // Once loaded, the ad is shown at once. Its dismissal then triggers the redirect.
                @Override
                public void onAdLoaded(Ad ad) {
                    circularProgressBar.setVisibility(View.GONE);
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("onAdLoaded", "Interstitial ad is loaded and ready to be displayed!");
                    showInterstitialAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.e("onAdClicked", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.e("onLoggingImpression", "Interstitial ad impression logged!");
                }
            };
            interstitialAd.setAdListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show facebook Interstitial Ads
     */
    void showInterstitialAd() {
        try {
            // If no ad is loaded or the ad object is gone, the user is sent straight on instead of
            // being left on this screen.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                Log.e("Loaded", "Loaded");
            } else {
                Log.e("Loaded", "Its nullll");
                redirectScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redirect another screen
     */
    void redirectScreen() {
        // Opens the screen for the stored click type. "1" and "2" open MainActivity with
        // bordertype "border" or "4kvideos". "3" opens BorderEdgeLandingActivity after a wallpaper
        // check. Every exception is caught and only printed.
        try {
            // Matching ignores case, though the click handlers only ever store digits.
            if (strClickType.equalsIgnoreCase("1")) {
                stopVideoPlay();
                Intent i = new Intent(HomeActivity.this, MainActivity.class);
                i.putExtra("bordertype", "border");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (strClickType.equalsIgnoreCase("2")) {
                stopVideoPlay();
                Intent i = new Intent(HomeActivity.this, MainActivity.class);
                i.putExtra("bordertype", "4kvideos");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (strClickType.equalsIgnoreCase("3")) {
                // getWallpaperInfo returns null when the current wallpaper is not a live
                // wallpaper, so only live wallpapers reach the package check.
                try {
                    WallpaperManager wallpaperManager =
                            WallpaperManager.getInstance(HomeActivity.this);
                    WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
                    // The warning path needs both conditions: the live wallpaper belongs to this
                    // app's package, and its service name matches magicborder_service_class. Any
                    // other wallpaper goes straight to the landing screen.
                    if (wallpaperInfo != null &&
                            wallpaperInfo.getPackageName().equals(getPackageName())) {
                        // The match ignores case. A different service from this same package falls
                        // to the else branch with no warning.
                        if (wallpaperManager.getWallpaperInfo().getServiceName().
                                equalsIgnoreCase(getResources().getString(R.string.magicborder_service_class))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            builder.setMessage(R.string.wallpaper_warning);
                            builder.setPositiveButton(R.string.countinue, (dialog, which) -> {
                                dialog.dismiss();
                                try {
                                    // Clearing the wallpaper happens only after the user confirms.
                                    // If clearing throws IOException, the landing screen still
                                    // opens.
                                    wallpaperManager.clear();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                stopVideoPlay();
                                startActivity(new Intent(HomeActivity.this,
                                        BorderEdgeLandingActivity.class));
                            });
                            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                            builder.show();
                        } else {
                            // This app's live wallpaper is set, but it is a different service, so
                            // no warning is needed.
                            stopVideoPlay();
                            startActivity(new Intent(HomeActivity.this,
                                    BorderEdgeLandingActivity.class));
                        }
                    } else {
                        // No live wallpaper, or one from another package, so the landing screen
                        // opens directly.
                        stopVideoPlay();
                        startActivity(new Intent(HomeActivity.this,
                                BorderEdgeLandingActivity.class));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check ads show or not
     */
    private void checkAdsCondition() {
        try {
            // The current time is formatted to match the text stored in PREF_FIRST_AD_SAVED_TIME.
            // It is written there only on the first ad and on a reset.
            String strCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") +
                    "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_HOME_SCREEN") + "_");
            // With no first-ad time stored, the current time is saved and an ad loads, with no
            // counter checks.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", strCurrentTime);
                loadInterstitialAd();
            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY.intValue()) {
                // The comparisons use <=, so a counter equal to its limit still passes. Only a
                // count above it skips the ad.
                if (global.getPrefInteger("PREF_ADS_24_HOURS").intValue() <= AppConstants.PREF_LIMITS_24_HOURS.intValue()) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION").intValue() <= AppConstants.PREF_LIMITS_SESSION.intValue()) {
                        // Once an ad has been displayed, incrementAdsCounter moves the home-screen
                        // counter off PREF_SET_ZERO_VALUE. Later clicks here then skip ads until
                        // the reset branch sets it back.
                        if (global.getPrefInteger("PREF_ADS_HOME_SCREEN") == AppConstants.PREF_SET_ZERO_VALUE) {
                            loadInterstitialAd();
                        } else {
                            Log.e("PREF_ADS_HOME_SCREEN", "PREF_ADS_HOME_SCREEN");
                            redirectScreen();
                        }
                    } else {
                        Log.e("PREF_ADS_PER_SESSION", "PREF_ADS_PER_SESSION");
                        redirectScreen();
                    }
                } else {
                    Log.e("PREF_ADS_24_HOURS", "PREF_ADS_24_HOURS");
                    redirectScreen();
                }
            } else if (global.CompareTimeDate() >= AppConstants.PREF_LIMITS_PER_DAY.intValue()) {
                Log.e("CompareTimeDate", "CompareTimeDate");
                // The new first-ad time starts the next window that CompareTimeDate is measured
                // against.
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", strCurrentTime);
                //reset All shared preferences values
                global.setPrefInteger("PREF_ADS_24_HOURS", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_PER_SESSION", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_HOME_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_SET_WALLPAER_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increase Ads counter 24 hours, per session, home screen
     */
    private void incrementAdsCounter() {
        // Each displayed ad adds one to all three counters. For example, with PREF_ADS_24_HOURS at
        // 2, PREF_ADS_PER_SESSION at 1 and PREF_ADS_HOME_SCREEN at 0, they become 3, 2 and 1.
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS").intValue() + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION").intValue() + 1);
        global.setPrefInteger("PREF_ADS_HOME_SCREEN", global.getPrefInteger("PREF_ADS_HOME_SCREEN").intValue() + 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog opens only when the popup counter is exactly 3, and the counter is set back
        // to 0 first. At 2 or at 4 nothing happens.
        if (global.getPrefInteger(Utility.POPUP_COUNTER).intValue() == 3) {
            global.setPrefInteger(Utility.POPUP_COUNTER, 0);
            ratingDialog();
        }
        // The spinner covers the delay. The posted runnable hides it and starts the video chain;
        // onPause cancels that post if the screen is left first.
        circularProgressBar.setVisibility(View.VISIBLE);
        // The delay restarts on every resume, so playback begins again after returning from
        // another screen, where stopVideoPlay halted it.
        playHandler.postDelayed(new Runnable() {
            public void run() {
                circularProgressBar.setVisibility(View.GONE);
                playVideoOne();
            }
        }, mDelay);
    }

    @Override
    protected void onPause() {
        // Playback does not start on a screen that has been left; the next resume posts it again.
        playHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the exit popup decides.
        exit_dialog();
    }

    /**
     * Show Exit popup
     */
    private void exit_dialog() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View add_menu_layout = inflater.inflate(R.layout.dialog_exit_popup, null);
            alertDialog.setView(add_menu_layout);
            AlertDialog dialog = alertDialog.show();

            ImageView imgAdImage = add_menu_layout.findViewById(R.id.imgAdImage);
            TextView txtExitYes = add_menu_layout.findViewById(R.id.txtExitYes);
            TextView txtExitNo = add_menu_layout.findViewById(R.id.txtExitNo);

            // The promo image URL comes from the "ad_imageurl" preference. The 0.1 thumbnail shows
            // a tenth-size load first, and the default image covers a missing URL or a failed
            // load.
            Glide.with(HomeActivity.this)
                    .load(Utility.getPrefString(HomeActivity.this, "ad_imageurl"))
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image))
                    .into(imgAdImage);
            imgAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The target comes from the "redirect_url" preference. A missing or
                        // unparsable value is caught here, so the popup stays open.
                        i.setData(Uri.parse(Utility.getPrefString(HomeActivity.this, "redirect_url")));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            txtExitYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // After finishing this activity, the launcher home screen is opened as a
                        // new task, so the user lands on the device home screen.
                        finish();
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            txtExitNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // An ad still held is destroyed here, since the dismiss callback only releases ads that
        // were actually shown and dismissed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
