/*
 * Shows a two-column grid of wallpapers read from the local database and decides, on each tap,
 * whether an interstitial ad plays before the tapped item opens. onResume starts
 * getAbstractWallpaperAsync only while the list is empty; its onPreExecute opens the cursor,
 * doInBackground copies rows, and onPostExecute refills the shared list and wraps the adapter in a
 * scale-in animation. A tap stores the item in abstractClass and runs checkAdsCondition, which
 * weighs counters kept through Global preferences against AppConstants limits and either loads an
 * ad or goes straight on. Every path ends in redirectToAnotherScreen, which reads abstractClass.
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

public class AbstractFragment extends Fragment {

    private Global global;
    private Context mContext;
    private InterstitialAd interstitialAd;
    private CircularProgressBar circularProgressBar;

    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    /**
     * The adapter is built over this same list instance, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<CategoryWallpapersClass> abstractWallpaper = new ArrayList<>();
    /**
     * The tapped item; it is set before checkAdsCondition runs, and redirectToAnotherScreen and
     * redirectToWallpaperActivity read it, possibly later from an ad callback.
     */
    private CategoryWallpapersClass abstractClass;
    private Cursor cursorLatest;
    private RecyclerView rvLatestWallpaperList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load runs only while no rows are held; once filled, returning to the fragment just
        // refreshes the adapter instead of querying again.
        if (abstractWallpaper.size() == 0) {
            new getAbstractWallpaperAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        global = new Global(getActivity());
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));

        getElements(rootView);
        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), abstractWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);
        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int clickType) {
                // Only click type 1 leads anywhere; other click types are ignored.
                if (clickType == 1) {
                    try {
                        Log.e("Its click", "Its click");
                        abstractClass = abstractWallpaper.get(position);
                        checkAdsCondition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }

    private void getElements(View rootView) {

        mContext = getActivity();
        circularProgressBar = rootView.findViewById(R.id.circularProgressBar);

        rvLatestWallpaperList = rootView.findViewById(R.id.rvLatestWallpaperList);
        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(gridLayoutManager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }

    private void checkAdsCondition() {
        try {
            // Timestamp in the form year-month-day hour:minute:second, stored as the start of a
            // new ad window when the window is first opened or reset.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_TAB_SCREEN"));
            // No stored window start means no ad has been counted yet, so the window starts now
            // and an ad is requested at once.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentTime);
                loadInterstitialAd();
            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {
                // The comparisons use <=, so a counter equal to its limit still passes.
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                        // The tab counter must equal the limit exactly. With a limit of 3: taps at
                        // counts 0, 1 and 2 open the item directly and raise the count to 3; the
                        // next tap loads an ad, and displaying it resets the count to 0 in
                        // incrementAdsCounter.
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
            } else if (global.CompareTimeDate() >= 24) {
                Log.e("CompareTimeDate", "CompareTimeDate");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentTime);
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
            // The spinner stays up until the ad either loads or fails, when the callbacks hide it.
            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    // Counters rise only when an ad is actually shown, not when one merely loads.
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("fb_onInDismissed_main", "Interstitial ad dismissed.");
                    // Closing the ad continues to the tapped item.
                    redirectToAnotherScreen();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("fb_onError_main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // A failed load still takes the user to the item, so a tap is never left
                    // without a result.
                    redirectToAnotherScreen();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("fb_onAdLoaded_main", "Interstitial ad is loaded and ready to be displayed!");
                    showFullScreenAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("fb_onAdClicked_main", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("fb_onLoggImpression", "Interstitial ad impression logged!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFullScreenAd() {
        // When the active-ad flag from Utility is off, a loaded ad is not shown and the item opens
        // directly.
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
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
        // Zeroing the tab counter restarts the run of ad-free taps counted in checkAdsCondition.
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }

    private void redirectToAnotherScreen() {
        try {
            // Items whose type is "ad", in any letter case, open their redirect URL through an
            // ACTION_VIEW intent; all others open a detail screen. Exceptions, such as a missing
            // handler for the URL, are logged and swallowed.
            if (abstractClass.getType().equalsIgnoreCase("ad")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(abstractClass.getRedirect_url()));
                mContext.startActivity(intent);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectToWallpaperActivity() {
        // A flow_type of exactly "1", ignoring case, picks WallpaperDetailActivity; any other
        // value picks WallpaperDetailFacebookActivity. Both receive the same four extras.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", abstractClass.getVideo_url());
            intent.putExtra("dataImageUrl", abstractClass.getImage_url());
            intent.putExtra("dataImageTitle", abstractClass.getImage_title());
            intent.putExtra("dataTotalDownload", abstractClass.getDownloads());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", abstractClass.getVideo_url());
            intent.putExtra("dataImageUrl", abstractClass.getImage_url());
            intent.putExtra("dataImageTitle", abstractClass.getImage_title());
            intent.putExtra("dataTotalDownload", abstractClass.getDownloads());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class getAbstractWallpaperAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            circularProgressBar.setVisibility(View.VISIBLE);
            DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
            // The query runs on the main thread in onPreExecute, and the cursor is then walked in
            // doInBackground.
            cursorLatest = databaseHandler.getAbstractWallpapers();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (cursorLatest.getCount() > 0) {
                cursorLatest.moveToFirst();
                while (!cursorLatest.isAfterLast()) {
                    // Columns 1 to 8 map to the constructor in order, with column 3 read as an int
                    // and column 0 not read.
                    rows.add(new CategoryWallpapersClass(cursorLatest.getString(1), cursorLatest.getString(2),cursorLatest.getInt(3),cursorLatest.getString(4),cursorLatest.getString(5),
                            cursorLatest.getString(6), cursorLatest.getString(7),cursorLatest.getString(8)));
                    cursorLatest.moveToNext();
                }
                Log.e("Abstract_Size", rows.size() + "_");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            circularProgressBar.setVisibility(View.GONE);
            // The last load to finish gives the list its rows, so a second load adds none twice.
            abstractWallpaper.clear();
            abstractWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();
            // The wrapper animates each item only the first time it appears, over 500 ms with a
            // slight overshoot. Setting it replaces the adapter attached in onCreateView, while
            // the click listener stays on the wrapped adapter.
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            rvLatestWallpaperList.setAdapter(animationAdapter);
        }
    }

}
