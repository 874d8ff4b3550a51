/*
 * Shows a two-column grid of rain-effect wallpapers read from the local database. When an item is
 * tapped, it decides from counters kept in preferences whether a Facebook interstitial ad plays
 * before moving on. onResume starts the background task only while the list is empty. The task
 * opens the cursor in onPreExecute, turns its rows into model objects in doInBackground, and in
 * onPostExecute swaps them into the adapter's list and wraps the adapter for a scale-in animation.
 * A tap stores the chosen item in rainEffectClass, which the ad checks, the ad callbacks and
 * redirectToAnotherScreen read later. Skipped, failed and dismissed ads all lead to
 * redirectToAnotherScreen, which opens a web link or a detail screen.
 */
package com.lanreRel.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanreRel.R;
import com.lanreRel.activity.WallpaperDetailActivity;
import com.lanreRel.activity.WallpaperDetailFacebookActivity;
import com.lanreRel.adapter.CategoryWallpaperAdapter;
import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.model.CategoryWallpapersClass;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;
import com.lanreRel.utils.Utility;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RainEffectFragment extends Fragment {
    private Context mContext;
    private CircularProgressBar circularProgressBar;
    private RecyclerView rvLatestWallpaperList;
    /**
     * The adapter holds this same list instance, so it is never replaced: onPostExecute refills it
     * in place, and its size in onResume decides whether to load again.
     */
    private ArrayList<CategoryWallpapersClass> rainEffectWallpaper = new ArrayList<>();
    /**
     * Opened on the main thread in onPreExecute and then read on the background thread in
     * doInBackground.
     */
    private Cursor cursorLatest;
    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    /**
     * The item last tapped. It is set before checkAdsCondition runs and read only when navigation
     * finally happens, which may be inside an ad callback much later.
     */
    private CategoryWallpapersClass rainEffectClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list means no load has filled it yet, or the table had no rows. In that case a
        // fresh task runs, so an empty table is queried again on every resume.
        if (rainEffectWallpaper.size() == 0) {
            new getRainEffectAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Global supplies the preference counters used by checkAdsCondition. A single interstitial
        // instance is created per view and reused for every tap.
        global = new Global(getActivity());
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));

        getElements(rootView);

        // The adapter is built on rainEffectWallpaper itself, so the rows added later by the task
        // appear after a plain notifyDataSetChanged.
        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), rainEffectWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);
        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int type) {
                // Only clicks reported with type 1 open an item; other click types are ignored
                // here.
                if (type == 1) {
                    try {
                        Log.e("Its click", "Its click");
                        // The item must be stored before the ad check, because every later branch
                        // navigates using rainEffectClass. A stale position would throw here and
                        // be caught instead of crashing.
                        rainEffectClass = rainEffectWallpaper.get(position);
                        checkAdsCondition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }

    private void getElements(View view) {
        mContext = getActivity();
        circularProgressBar = view.findViewById(R.id.circularProgressBar);
        rvLatestWallpaperList = view.findViewById(R.id.rvLatestWallpaperList);

        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        // Two spans per row gives the two-column grid; fixed size is declared since item changes
        // do not resize the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(layoutManager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }
    private boolean facebookInterstitialFail;
    private InterstitialAd interstitialAd;
    private Global global;

    /**
     * The first tap ever, with no saved time, marks now as the window start and loads an ad.
     * Inside the window, an ad loads only if the daily and session counts are at or below their
     * limits and the tab counter equals PREF_LIMITS_TAB_SCREEN; otherwise the tap skips the ad.
     * For example, with a tab limit of 3, taps seen at counter 0, 1 and 2 skip the ad and count
     * up, the tap at 3 loads one, and its display resets the counter to 0.
     */
    private void checkAdsCondition() {
        try {
            // Timestamp saved as the start of the ad window when the window begins or restarts.
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" +
                    global.getPrefInteger("PREF_ADS_24_HOURS") + "_" +
                    global.getPrefInteger("PREF_ADS_TAB_SCREEN"));
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", dateTime);
                loadInterstitialAd();
            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {
                // Because the test is <= rather than <, a count equal to the limit still passes.
                // With a limit of 5, a sixth ad can be shown, taking the count to 6.
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                        // equals compares the boxed values, so the ad fires only on an exact match
                        // with the tab limit, not when the counter is above it.
                        if (global.getPrefInteger("PREF_ADS_TAB_SCREEN").equals(AppConstants.PREF_LIMITS_TAB_SCREEN)) {
                            loadInterstitialAd();
                        } else {
                            global.setPrefInteger("PREF_ADS_TAB_SCREEN", global.getPrefInteger("PREF_ADS_TAB_SCREEN") + 1);
                            Log.e("PREF_ADS_TAB_SCREEN", "PREF_ADS_TAB_SCREEN");
                            redirectToAnotherScreen();
                        }
                    } else {
                        Log.e("PREF_ADS_PER_SESSION", "PREF_ADS_PER_SESSION");
                        redirectToAnotherScreen();
                    }
                } else {
                    Log.e("PREF_ADS_24_HOURS", "PREF_ADS_24_HOURS");
                    redirectToAnotherScreen();
                }
            } else if (global.CompareTimeDate() >= AppConstants.PREF_LIMITS_PER_DAY) {
                Log.e("CompareTimeDate", "CompareTimeDate");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", dateTime);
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

    private void loadInterstitialAd() {
        try {
            // The spinner stays visible until onAdLoaded or onError hides it.
            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    // Counting on display rather than on load means an ad that fails or is never
                    // shown uses none of the limits.
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("fb_onInDismissed_main", "Interstitial ad dismissed.");
                    // Navigation continues only after the user closes the ad, so the chosen item
                    // opens behind no overlay.
                    redirectToAnotherScreen();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("fb_onError_main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // A failed load still takes the user on to the tapped item, just without an
                    // ad.
                    redirectToAnotherScreen();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    circularProgressBar.setVisibility(View.GONE);
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("fb_onAdLoaded_main", "Interstitial ad is loaded and ready to be displayed!");
                    showFullScreenAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.e("fb_onAdClicked_main", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.e("fb_onLoggImpression", "Interstitial ad impression logged!");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFullScreenAd() {
        //Ads Display Full Screen Ad
        if (Utility.getActiveAd(mContext)) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                redirectToAnotherScreen();
            }
        } else {
            redirectToAnotherScreen();
        }
    }

    private void incrementAdsCounter() {
        // Both limits count up once per shown ad. Resetting the tab counter means the next ad
        // again needs the full run of skipped taps.
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }

    private void redirectToAnotherScreen() {
        try {
            // Items typed "ad" (any letter case) open their redirect URL with ACTION_VIEW in
            // whatever app handles it; all other types go to the detail screen. A failure while
            // parsing or starting the activity is logged.
            if (rainEffectClass.getType().equalsIgnoreCase("ad")) {
                Intent iWeb = new Intent(Intent.ACTION_VIEW);
                iWeb.setData(Uri.parse(rainEffectClass.getRedirect_url()));
                mContext.startActivity(iWeb);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectToWallpaperActivity() {
        // A flow_type of "1" picks WallpaperDetailActivity and any other value picks the Facebook
        // variant. Both receive the same four extras under the same keys, so a change to one
        // branch must be mirrored in the other.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent wall = new Intent(mContext, WallpaperDetailActivity.class);
            wall.putExtra("dataVideoUrl", rainEffectClass.getVideo_url());
            wall.putExtra("dataImageUrl", rainEffectClass.getImage_url());
            wall.putExtra("dataImageTitle", rainEffectClass.getImage_title());
            wall.putExtra("dataTotalDownload", rainEffectClass.getDownloads());
            mContext.startActivity(wall);
        } else {
            Intent wall = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            wall.putExtra("dataVideoUrl", rainEffectClass.getVideo_url());
            wall.putExtra("dataImageUrl", rainEffectClass.getImage_url());
            wall.putExtra("dataImageTitle", rainEffectClass.getImage_title());
            wall.putExtra("dataTotalDownload", rainEffectClass.getDownloads());
            mContext.startActivity(wall);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class getRainEffectAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            circularProgressBar.setVisibility(View.VISIBLE);
            // The query runs here on the main thread; only the walk over its rows happens in the
            // background.
            DatabaseHandler db = new DatabaseHandler(getActivity());
            cursorLatest = db.getRainEffectWallpapers();
        }

        @Override
        protected String doInBackground(String... params) {
            // With zero rows, rows stays empty, so onPostExecute clears the list and the grid
            // shows nothing.
            if (cursorLatest.getCount() > 0) {
                // moving the cursor to first position and
                // loop till it reaches end of the list
                cursorLatest.moveToFirst();
                while (!cursorLatest.isAfterLast()) {
                    // in this while loop
                    // fetch all the values
                    // of a row and add it
                    // to the array list
                    rows.add(new CategoryWallpapersClass(
                            cursorLatest.getString(1),
                            cursorLatest.getString(2),
                            cursorLatest.getInt(3),
                            cursorLatest.getString(4),
                            cursorLatest.getString(5),
                            cursorLatest.getString(6),
                            cursorLatest.getString(7),
                            cursorLatest.getString(8)
                    ));
                    // move to next row
                    cursorLatest.moveToNext();
                }
                Log.e("RainEffect_Size", rows.size() + "_");
            }
            // The String result is not used; onPostExecute reads the rows field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            circularProgressBar.setVisibility(View.GONE);
            // The last load to finish gives the list its rows, so a second load adds none twice.
            rainEffectWallpaper.clear();
            rainEffectWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();

            // The wrapper animates each item only the first time it appears, scaling it in over
            // 500 ms with an overshoot of 0.9. It replaces the plain adapter on the RecyclerView
            // after each load.
            AnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            scaleAdapter.setFirstOnly(true);
            scaleAdapter.setDuration(500);
            OvershootInterpolator interpolator = new OvershootInterpolator(0.9f);
            scaleAdapter.setInterpolator(interpolator);
            rvLatestWallpaperList.setAdapter(scaleAdapter);
        }
    }

}
