/*
 * Shows border wallpapers read from the local database in a two-column grid, and when one is
 * tapped, decides from stored ad counters whether to show an interstitial ad before opening it.
 * onCreateView fills the list once from a cursor, and the item click listener stores the tapped
 * item in borderWallpaperModel and calls checkAdsCondition. That method either loads an ad through
 * loadInterstitialAd or goes straight to redirectToAnotherScreen. Every ad outcome also ends in
 * redirectToAnotherScreen, which reads borderWallpaperModel, so it must be set before the ad flow
 * starts. The counters live in preferences through Global and are shared with other screens.
 */
package com.lanreRel.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

public class BorderFragment extends Fragment {

    /**
     * Opened and closed inside onCreateView, so it is only readable while that method runs.
     */
    private Cursor cursorLatest;
    private Global global;
    private InterstitialAd interstitialAd;
    private RecyclerView rvLatestWallpaperList;
    private CircularProgressBar circularProgressBar;
    /**
     * Holds the tapped item that the redirect methods read. displayBorderWallpaper also reuses it
     * as its loop variable, so after loading it holds the last row until a click replaces it.
     */
    private CategoryWallpapersClass borderWallpaperModel;
    
    private Context mContext;

    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    /**
     * A fragment field rather than a view field, so it outlives onDestroyView. A recreated view
     * reuses the rows already loaded instead of reading the cursor again.
     */
    private ArrayList<CategoryWallpapersClass> borderWallpaper = new ArrayList<>();

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, viewGroup, false);

        global = new Global(getActivity());
        // A new interstitial is built for each view, bound to the ad unit id string resource, and
        // destroyed in onDestroyView.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));

        getElements(view);

        // The query runs on every view creation, but its rows are only copied when the list is
        // still empty.
        cursorLatest = new DatabaseHandler(getActivity()).getBorderWallpapers();
        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), borderWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);

        Log.e("borderWallpaper_00", "" + cursorLatest.getCount() + "_");

        if (borderWallpaper.size() == 0) {
            displayBorderWallpaper();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
        // Closed only after displayBorderWallpaper has finished reading it. Nothing reads the
        // cursor after this point.
        cursorLatest.close();

        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v, int type) {
                // Only click type 1 starts the ad and redirect flow; other types are ignored.
                if (type == 1) {
                    try {
                        Log.e("Its click", "Its click");
                        // pos indexes the same list the adapter was given. An out-of-range index
                        // is caught and logged, so the tap does nothing.
                        borderWallpaperModel = borderWallpaper.get(pos);
                        checkAdsCondition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The interstitial is made with each view, so it goes with it.
        interstitialAd.destroy();
        super.onDestroyView();
    }

    private void getElements(View view) {

        mContext = getActivity();
        circularProgressBar = view.findViewById(R.id.circularProgressBar);
        rvLatestWallpaperList = view.findViewById(R.id.rvLatestWallpaperList);
        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(gridLayoutManager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }

    private void displayBorderWallpaper() {

        // An empty cursor leaves the list empty and keeps the plain adapter, with no animation
        // wrapper.
        if (cursorLatest.getCount() > 0) {

            cursorLatest.moveToFirst();

            while (!cursorLatest.isAfterLast()) {

                // Column 0 is skipped and columns 1 to 8 map onto the constructor by position,
                // with column 3 read as an int. Reordering the query's columns would put values
                // into the wrong fields.
                borderWallpaperModel = new CategoryWallpapersClass(
                        cursorLatest.getString(1),
                        cursorLatest.getString(2),
                        cursorLatest.getInt(3),
                        cursorLatest.getString(4),
                        cursorLatest.getString(5),
                        cursorLatest.getString(6),
                        cursorLatest.getString(7),
                        cursorLatest.getString(8)
                );

                borderWallpaper.add(borderWallpaperModel);
                cursorLatest.moveToNext();
            }

            categoryWallpaperAdapter.notifyDataSetChanged();
            // Wraps the filled adapter so items scale in over 500 ms with an overshoot tension of
            // 0.9. setFirstOnly limits the animation to each item's first appearance, not every
            // rebind while scrolling.
            AnimationAdapter adapter = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            adapter.setFirstOnly(true);
            adapter.setDuration(500);
            adapter.setInterpolator(new OvershootInterpolator(.9f));
            rvLatestWallpaperList.setAdapter(adapter);
        }
    }

    /**
     * The timestamp is formatted now but only stored when a new counting window starts.
     */
    private void checkAdsCondition() {

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date();
            String storeFirstAdSavedTime = dateFormat.format(date);

            Log.e("1111", "" + global.getPrefInteger("PREF_ADS_PER_SESSION")
                    + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_TAB_SCREEN"));

            // Check date & time is empty or NOT
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {

                Log.e("Heree", "Empty");

                // Save Date & Time in Preferences
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", storeFirstAdSavedTime);

                loadInterstitialAd();

            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {

                // Check 24 hours limit limitation
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {

                    // Check Session limit
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {

                        // Check Screen limit
                        if (global.getPrefInteger("PREF_ADS_TAB_SCREEN").equals(AppConstants.PREF_LIMITS_TAB_SCREEN)) {
                            loadInterstitialAd();
                        } else {

                            global.setPrefInteger("PREF_ADS_TAB_SCREEN", global.getPrefInteger("PREF_ADS_TAB_SCREEN") + 1);

                            Log.e("PREF_ADS_TAB_SCREEN", "" + global.getPrefInteger("PREF_ADS_TAB_SCREEN") + "_");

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

                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", storeFirstAdSavedTime);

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
     * Every outcome ends in redirectToAnotherScreen: a load error, a dismissal, or
     * showFullScreenAd declining to show. onError and onAdLoaded hide the progress bar.
     */
    private void loadInterstitialAd() {

        try {

            // The progress bar stays visible until onError or onAdLoaded hides it.
            circularProgressBar.setVisibility(View.VISIBLE);

            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    // The counters advance only when an ad is actually displayed, not when one
                    // loads. Resetting the tap counter means the next ad needs the full run of
                    // taps again.
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("fb_onInDismissed_main", "Interstitial ad dismissed.");
                    redirectToAnotherScreen();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    circularProgressBar.setVisibility(View.GONE);

                    // Ad error callback
                    Log.e("fb_onError_main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    redirectToAnotherScreen();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    circularProgressBar.setVisibility(View.GONE);
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("fb_onAdLoaded_main", "Interstitial ad is loaded and ready to be displayed!");
                    // onAdLoaded only leads to showing the ad; the item opens later, from
                    // onInterstitialDismissed.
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
        // When Utility.getActiveAd turns ads off, a loaded ad is dropped and the item opens
        // directly. onInterstitialDisplayed never fires in that case, so no counter advances.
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
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }

    private void redirectToAnotherScreen() {

        try {

            // The type is matched case-insensitively. Items of type "ad" open their redirect URL
            // in whatever app handles ACTION_VIEW. A null model or no matching app throws, and the
            // exception is caught and logged.
            if (borderWallpaperModel.getType().equalsIgnoreCase("ad")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(borderWallpaperModel.getRedirect_url()));
                mContext.startActivity(intent);

            } else {
                redirectToWallpaperActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectToWallpaperActivity() {

        // Only a stored flow_type of "1" selects WallpaperDetailActivity; any other value picks
        // the other detail screen.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {

            Intent i = new Intent(mContext, WallpaperDetailActivity.class);
            i.putExtra("dataVideoUrl", borderWallpaperModel.getVideo_url());
            i.putExtra("dataImageUrl", borderWallpaperModel.getImage_url());
            i.putExtra("dataImageTitle", borderWallpaperModel.getImage_title());
            i.putExtra("dataTotalDownload", borderWallpaperModel.getDownloads());
            mContext.startActivity(i);

        } else {

            // Both detail screens receive the same four extras under the same keys, so a key
            // change must be made in both branches.
            Intent i = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            i.putExtra("dataVideoUrl", borderWallpaperModel.getVideo_url());
            i.putExtra("dataImageUrl", borderWallpaperModel.getImage_url());
            i.putExtra("dataImageTitle", borderWallpaperModel.getImage_title());
            i.putExtra("dataTotalDownload", borderWallpaperModel.getDownloads());
            mContext.startActivity(i);
        }
    }
}
