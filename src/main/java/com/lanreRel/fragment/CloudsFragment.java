/*
 * Lists cloud wallpapers from the local database in a two-column grid and decides on each tap
 * whether to show a Facebook interstitial before opening the tapped item. onCreateView builds the
 * adapter over the shared cloudWallpaper list. onResume starts a background load only while that
 * list is empty, and the load swaps its rows into the list on the main thread. A tap stores the
 * item in cloudClass, then checkAdsCondition reads ad counters kept in preferences through Global
 * and either loads an ad or opens the item at once. The ad callbacks and the skip branches end in
 * redirectToAnotherScreen, which reads cloudClass, so the tap must set it first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class CloudsFragment extends Fragment {

    private RecyclerView rvLatestWallpaperList;
    private CircularProgressBar circularProgressBar;
    /**
     * Opened in onPreExecute and walked in doInBackground of the same task, so one task fills it
     * and reads it in turn.
     */
    private Cursor cursorLatest;
    /**
     * Same object the adapter holds, so clearing and refilling it in onPostExecute updates the
     * grid without a new adapter; onResume uses its size to decide whether to load.
     */
    private ArrayList<CategoryWallpapersClass> cloudWallpaper = new ArrayList<>();
    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    private Context mContext;
    /**
     * Item from the last tap, read later by the redirect methods, possibly from an ad callback
     * after the ad closes.
     */
    private CategoryWallpapersClass cloudClass;
    /**
     * Created on each view creation with the placement id from resources; its listener is attached
     * in loadInterstitialAd.
     */
    private InterstitialAd interstitialAd;
    private Global global;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreateView, so the adapter exists here. A table with no rows
        // leaves the list empty, so every resume loads again.
        if (cloudWallpaper.size() == 0) {
            new getCloudsWallpaperAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        //inilizing global object
        global = new Global(getActivity());

        //CreatingFacebook ads instance
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));

        getElements(view);

        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), cloudWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);
        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int viewType) {
                // Only rows of view type 1 react to a tap. A failure such as a bad position is
                // printed, and the tap does nothing.
                if (viewType == 1) {
                    try {
                        Log.e("Its click", "Its click");
                        cloudClass = cloudWallpaper.get(position);
                        checkAdsCondition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    private void getElements(View view) {
        mContext = getActivity();

        circularProgressBar = view.findViewById(R.id.circularProgressBar);
        rvLatestWallpaperList = view.findViewById(R.id.rvLatestWallpaperList);
        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(mLayoutManager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }

    /*
     * Ads conditions: checks the per day, 24 hours, session and tab screen limits
     * before showing an ad.
     * */
    private void checkAdsCondition() {

        try {
            // currentTime is only stored, when the first-ad time is set for the first time or
            // reset after the per-day window ends.
            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Date date = new Date();
            String currentTime = simpleDateFormat.format(date);

            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_TAB_SCREEN"));

            // On the very first tap, the start time is recorded and an ad is loaded without
            // checking any counter.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                //Will execute once, when no first ad time has been saved yet
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentTime);
                //True Show fb ads
                loadInterstitialAd();
            } else {

                //Still within the per day limit: check the 24 hours, session and tab screen limits.
                if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {
                    //True Show fb ads
                    if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                        //True Show fb ads
                        if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                            //True Show fb ads
                            if (global.getPrefInteger("PREF_ADS_TAB_SCREEN").equals(AppConstants.PREF_LIMITS_TAB_SCREEN)) {
                                //True Show fb ads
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
                } else {
                    // Once CompareTimeDate reaches the per-day limit, the window restarts. The
                    // start time is renewed, and all six counters go to zero, including those for
                    // other screens, before an ad is loaded.
                    if (global.CompareTimeDate() >= AppConstants.PREF_LIMITS_PER_DAY) {
                        //Will execute again by exceeding per day limit amount
                        Log.e("CompareTimeDate", "CompareTimeDate");
                        global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentTime);
                        //Set again all parameters with Zero values
                        global.setPrefInteger("PREF_ADS_24_HOURS", AppConstants.PREF_SET_ZERO_VALUE);
                        global.setPrefInteger("PREF_ADS_PER_SESSION", AppConstants.PREF_SET_ZERO_VALUE);
                        global.setPrefInteger("PREF_ADS_HOME_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                        global.setPrefInteger("PREF_ADS_SET_WALLPAER_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                        global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                        //True Show fb ads
                        loadInterstitialAd();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner stays visible until the load succeeds or fails. A loaded ad goes to
     * showFullScreenAd, and a failed load opens the item. A displayed ad bumps the counters, and a
     * dismissed ad opens the item.
     */
    private void loadInterstitialAd() {

        try {

            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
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
        // Utility.getActiveAd acts as a switch: when it is false, a loaded ad is not shown and the
        // item opens directly.
        boolean isAdState = Utility.getActiveAd(mContext);
        if (isAdState) {
            // Also guards against onAdLoaded firing without a usable ad; in that case the item
            // opens instead.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                redirectToAnotherScreen();
            }
        } else {
            redirectToAnotherScreen();
        }
    }

    /**
     * Counter for ads.
     */
    private void incrementAdsCounter() {
        // Counters rise only when an ad is actually displayed, not when it only loads or fails.
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
    /*An ad was shown from this screen, so reset the PREF_ADS_TAB_SCREEN value to Zero
    * */
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }


    /**
     * Items whose type is "ad", in any letter case, open their redirect URL in whatever app
     * handles ACTION_VIEW. Other items open a detail screen. A failure, such as no app for the
     * URL, is printed and nothing opens.
     */
    private void redirectToAnotherScreen() {
        try {
            if (cloudClass.getType().equalsIgnoreCase("ad")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(cloudClass.getRedirect_url()));
                mContext.startActivity(intent);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectToWallpaperActivity() {
        // A flow_type of "1" picks WallpaperDetailActivity, and any other stored value picks
        // WallpaperDetailFacebookActivity. Both receive the same four extras, so a detail screen
        // must read these exact keys.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", cloudClass.getVideo_url());
            intent.putExtra("dataImageUrl", cloudClass.getImage_url());
            intent.putExtra("dataImageTitle", cloudClass.getImage_title());
            intent.putExtra("dataTotalDownload", cloudClass.getDownloads());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", cloudClass.getVideo_url());
            intent.putExtra("dataImageUrl", cloudClass.getImage_url());
            intent.putExtra("dataImageTitle", cloudClass.getImage_title());
            intent.putExtra("dataTotalDownload", cloudClass.getDownloads());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the cursor loop runs off the main thread. The cursor is opened in onPreExecute, and
     * only onPostExecute touches the shared list and the views, so the adapter never sees the list
     * change on a worker thread.
     */
    private class getCloudsWallpaperAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            circularProgressBar.setVisibility(View.VISIBLE);

            DatabaseHandler db = new DatabaseHandler(getActivity());
            cursorLatest = db.getCloudsWallpapers();
        }

        @Override
        protected String doInBackground(String... strings) {
            // An empty cursor leaves rows empty. The shared list then stays empty, and the next
            // onResume starts another load.
            if (cursorLatest.getCount() > 0) {
                cursorLatest.moveToFirst();
                while (!cursorLatest.isAfterLast()) {
                    // Column 0 is skipped and columns 1 to 8 go to the constructor in order.
                    rows.add(new CategoryWallpapersClass(cursorLatest.getString(1), cursorLatest.getString(2), cursorLatest.getInt(3), cursorLatest.getString(4), cursorLatest.getString(5), cursorLatest.getString(6), cursorLatest.getString(7), cursorLatest.getString(8)));
                    cursorLatest.moveToNext();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            circularProgressBar.setVisibility(View.GONE);
            // The last load to finish gives the list its rows, so a second load adds none twice.
            cloudWallpaper.clear();
            cloudWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();

            // Wrapping the filled adapter and setting the wrapper replaces the plain adapter on
            // the RecyclerView. setFirstOnly(true) scales each item in only the first time it
            // appears, over 500 ms with an overshoot tension of 0.9.
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            rvLatestWallpaperList.setAdapter(animationAdapter);
        }
    }
}
