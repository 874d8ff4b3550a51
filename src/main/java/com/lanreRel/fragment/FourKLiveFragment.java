/*
 * Shows wallpaper rows from the local database in a two-column grid and, when a row is tapped,
 * decides from counters kept in preferences whether to load and show a Facebook interstitial
 * before opening that row. onCreateView builds the views, the interstitial and an adapter over
 * fourKLiveWallpaper. onResume then either starts getFourKLiveWallpaperAsync to fill that list or
 * refreshes it. A tap stores the row in fourKLiveClass and calls checkAdsCondition. That call
 * leads, at once or through the ad listener's callbacks, to redirectToAnotherScreen, which reads
 * fourKLiveClass. The tapped row must therefore be stored before any of these run.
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

public class FourKLiveFragment extends Fragment {

    private CircularProgressBar circularProgressBar;
    private DatabaseHandler databaseHandler;
    /**
     * Opened in onCreateView and opened again in onPreExecute, so doInBackground iterates the
     * cursor from onPreExecute.
     */
    private Cursor cursorLatest;
    private RecyclerView rvLatestWallpaperList;
    /**
     * The list instance the adapter was built with; onResume treats its being empty as the sign
     * that a load is needed.
     */
    private ArrayList<CategoryWallpapersClass> fourKLiveWallpaper = new ArrayList<>();
    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    /**
     * The row from the last tap; the redirect methods read it later from ad callbacks, after
     * checkAdsCondition has returned.
     */
    private CategoryWallpapersClass fourKLiveClass;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the adapter exists on the else path. If the database
        // has no rows, the list stays empty and every resume starts another load.
        if (fourKLiveWallpaper.size() == 0) {
            new getFourKLiveWallpaperAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    private Global global;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        global = new Global(getActivity());
        // A new interstitial is made with each view, using the placement id from the string
        // resource.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));
        getElements(view);
        databaseHandler = new DatabaseHandler(getActivity());
        cursorLatest = databaseHandler.getFourKLiveWallpapers();
        // The adapter holds this same list, so the clear and addAll in onPostExecute show up
        // through notifyDataSetChanged.
        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), fourKLiveWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);
        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int viewType) {
                // Only view type 1 starts the ad check and navigation; taps on other view types do
                // nothing here.
                if (viewType == 1) {
                    try {
                        fourKLiveClass = fourKLiveWallpaper.get(position);
                        checkAdsCondition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return view;
    }


    /**
     * onPreExecute runs on the main thread to show the progress bar and open the cursor,
     * doInBackground copies the rows, and onPostExecute publishes them and hides the bar.
     */
    private class getFourKLiveWallpaperAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            circularProgressBar.setVisibility(View.VISIBLE);
            databaseHandler = new DatabaseHandler(getActivity());
            cursorLatest = databaseHandler.getFourKLiveWallpapers();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty cursor adds nothing, which leaves the list empty for the retry in onResume.
            // The tapped-item field is not touched here.
            if (cursorLatest.getCount() > 0) {
                cursorLatest.moveToFirst();
                while (cursorLatest.isAfterLast() == false) {
                    // Column 0 is skipped; columns 1 to 8 go to the constructor in order, with
                    // column 3 read as an int.
                    rows.add(new CategoryWallpapersClass(cursorLatest.getString(1), cursorLatest.getString(2), cursorLatest.getInt(3), cursorLatest.getString(4), cursorLatest.getString(5), cursorLatest.getString(6), cursorLatest.getString(7), cursorLatest.getString(8)));
                    cursorLatest.moveToNext();
                }
                Log.e("FourK_Size", rows.size() + "_");
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            circularProgressBar.setVisibility(View.GONE);
            // The last load to finish gives the list its rows, so a second load adds none twice.
            fourKLiveWallpaper.clear();
            fourKLiveWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();
            // This wrapper replaces the plain adapter set in onCreateView. setFirstOnly(true)
            // animates each item only the first time it appears, over 500 ms with a 0.9 overshoot.
            AnimationAdapter animatorAdapter = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            animatorAdapter.setFirstOnly(true);
            animatorAdapter.setDuration(500);
            animatorAdapter.setInterpolator(new OvershootInterpolator(.9f));
            rvLatestWallpaperList.setAdapter(animatorAdapter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(manager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }

    private boolean facebookInterstitialFail;

    /**
     * The decision has three branches. If no window start is stored yet, it stores the current
     * time and loads the ad. If Global.CompareTimeDate() is still below PREF_LIMITS_PER_DAY, the
     * ad loads only when both counts are within their limits and the tab counter equals its limit;
     * otherwise the item opens directly. If it has reached that value, a new window starts with
     * every counter at zero and the ad loads. Any exception is printed and the tap ends without
     * opening anything.
     */
    private void checkAdsCondition() {

        try {
            // Formatted with the device's default locale; stored only as a window start time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String savedTime = dateFormat.format(new Date());
            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_TAB_SCREEN"));

            // An empty stored start time means no window has begun.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", savedTime);
                loadInterstitialAd();
            } else if ((global.CompareTimeDate()) < AppConstants.PREF_LIMITS_PER_DAY) {

                // Both limit checks use <=, so a load is still allowed when a count equals its
                // limit.
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                        // equals compares the boxed values. With a tab limit of N, taps that find
                        // the counter at 0 to N-1 each raise it by one and open the item directly.
                        // The tap that finds it at N loads the ad.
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

            } else if ((global.CompareTimeDate()) >= AppConstants.PREF_LIMITS_PER_DAY) {
                Log.e("CompareTimeDate", "CompareTimeDate");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", savedTime);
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
     * The progress bar stays up until the ad loads or fails. The listener replaces any earlier
     * one on the same interstitial.
     */
    private void loadInterstitialAd() {
        try {
            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();
            // Every path that ends a load, either an error or a successful load, continues to
            // redirectToAnotherScreen. A successful load does so either directly or after the
            // displayed ad is dismissed; click and impression only log.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    // Only a displayed ad counts, so a failed or skipped load leaves the daily and
                    // session counts unchanged.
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
                    // No ad will show, so the spinner from loadInterstitialAd is hidden before
                    // navigating.
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("fb_onError_main", "Interstitial ad failed to load: " + adError.getErrorMessage());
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

    /**
     * When Utility.getActiveAd is false or the ad is not loaded, the item opens with no ad shown.
     */
    private void showFullScreenAd() {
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

    /**
     * Raises the daily and session counts by one each and resets the tab counter to zero, so the
     * next N taps pass without an ad.
     */
    private void incrementAdsCounter() {
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);

    }

    /**
     * Rows whose type is "ad", in any letter case, open their redirect URL through an ACTION_VIEW
     * intent. Other rows open the detail screen. If the row or its type is null, the exception is
     * printed and nothing opens.
     */
    private void redirectToAnotherScreen() {
        try {
            if (fourKLiveClass.getType().equalsIgnoreCase("ad")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(fourKLiveClass.getRedirect_url()));
                mContext.startActivity(intent);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void redirectToWallpaperActivity() {
        // flow_type "1" picks WallpaperDetailActivity and any other value picks the Facebook
        // variant; both receive the same four extras under the same keys.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", fourKLiveClass.getVideo_url());
            intent.putExtra("dataImageUrl", fourKLiveClass.getImage_url());
            intent.putExtra("dataImageTitle", fourKLiveClass.getImage_title());
            intent.putExtra("dataTotalDownload", fourKLiveClass.getDownloads());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", fourKLiveClass.getVideo_url());
            intent.putExtra("dataImageUrl", fourKLiveClass.getImage_url());
            intent.putExtra("dataImageTitle", fourKLiveClass.getImage_title());
            intent.putExtra("dataTotalDownload", fourKLiveClass.getDownloads());
            mContext.startActivity(intent);
        }
    }

}
