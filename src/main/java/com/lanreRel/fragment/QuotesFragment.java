/*
 * Fills a two-column grid with quote wallpaper rows read from the local database in an AsyncTask.
 * Tapping an item stores it in quoteClass and runs checkAdsCondition. That method uses counters
 * kept in Global preferences to decide whether to request a Facebook interstitial. Whether an ad
 * is shown, fails, is switched off or is skipped, the flow ends in redirectToAnotherScreen. That
 * method then opens either the item's external link or a wallpaper detail activity. The ad
 * callbacks run later and read the shared quoteClass and counters, so the clicked item must be
 * stored before the check starts.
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

public class QuotesFragment extends Fragment {

    private CircularProgressBar circularProgressBar;
    private Context mContext;
    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    private RecyclerView rvLatestWallpaperList;
    private Cursor cursorLatest;
    /**
     * This same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged updates the grid without building a new adapter.
     */
    private ArrayList<CategoryWallpapersClass> quoteWallpaper = new ArrayList<>();
    /**
     * Holds the item last clicked. The ad callbacks read it later to decide where to go.
     */
    private CategoryWallpapersClass quoteClass;
    private InterstitialAd interstitialAd;
    private Global global;
    private boolean facebookInterstitialFail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the adapter already exists. An empty list, on a
        // first visit or with an empty table, triggers a load; otherwise the grid is only redrawn.
        if (quoteWallpaper.size() == 0) {
            new getQuotesWallpaperAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        global = new Global(getActivity());

        // The placement id comes from a string resource, and a new ad object is made each time the
        // view is created.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));

        getElements(view);

        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), quoteWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);

        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int viewType) {
                // Only items of view type 1 react to a click; any other type the adapter reports
                // is ignored.
                if (viewType == 1) {
                    try {
                        Log.e("Its click", "Its click");
                        // Stores the clicked row before the ad check, so whichever path ends in
                        // redirectToAnotherScreen opens this item.
                        quoteClass = quoteWallpaper.get(position);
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
        // Turning nested scrolling off lets an enclosing scroll parent handle scrolling.
        // setHasFixedSize tells RecyclerView that item changes do not resize the list view itself.
        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(glm);
        rvLatestWallpaperList.setHasFixedSize(true);
    }


    private class getQuotesWallpaperAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            circularProgressBar.setVisibility(View.VISIBLE);

            DatabaseHandler db = new DatabaseHandler(getActivity());

            // The query runs on the main thread here, and only reading the rows moves to the
            // background. The cursor is passed on through the field.
            cursorLatest = db.getQuotesWallpapers();
        }

        @Override
        protected String doInBackground(String... params) {

            if (cursorLatest.getCount() > 0) {
                cursorLatest.moveToFirst();
                while (!cursorLatest.isAfterLast()) {

                    // Column 0 is skipped. Columns 1 to 8 map in order to the constructor
                    // arguments, with column 3 read as an int.
                    rows.add(new CategoryWallpapersClass(cursorLatest.getString(1),
                            cursorLatest.getString(2),
                            cursorLatest.getInt(3),
                            cursorLatest.getString(4),
                            cursorLatest.getString(5),
                            cursorLatest.getString(6),
                            cursorLatest.getString(7),
                            cursorLatest.getString(8)));

                    cursorLatest.moveToNext();
                }

            }

            // The result string is not used; the rows field carries the data to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            circularProgressBar.setVisibility(View.GONE);

            // The last load to finish gives the list its rows, so a second load adds none twice.
            quoteWallpaper.clear();
            quoteWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();

            // The wrapper plays a scale-in animation. setFirstOnly(true) animates each position
            // only the first time it appears, over 500 ms with an overshoot tension of 0.9.
            AnimationAdapter wAdpt = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            wAdpt.setFirstOnly(true);
            wAdpt.setDuration(500);
            wAdpt.setInterpolator(new OvershootInterpolator(0.9f));

            // Replaces the plain adapter set in onCreateView with the animating wrapper.
            rvLatestWallpaperList.setAdapter(wAdpt);

        }

    }


    private void checkAdsCondition() {
        try {
            // This timestamp is stored as the start of the ad window whenever the window is first
            // opened or restarted.
            String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_TAB_SCREEN"));

            // An empty saved time means no window exists yet, so one starts now and an ad is
            // requested straight away.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", formattedDate);
                loadInterstitialAd();
            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                        // The tab counter counts clicks between ads. If the limit were 2, clicks
                        // at counts 0 and 1 raise it and go straight on, the click at 2 requests
                        // an ad, and displaying that ad resets the count.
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
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", formattedDate);
                global.setPrefInteger("PREF_ADS_24_HOURS", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_PER_SESSION", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_HOME_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_SET_WALLPAER_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);

                loadInterstitialAd();
            }

        } catch (Exception e) {
            // If anything here throws, the exception is printed and the click neither shows an ad
            // nor navigates.
            e.printStackTrace();
        }

    }

    private void loadInterstitialAd() {
        try {
            // The spinner covers the wait; the loaded and error callbacks hide it again.
            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();

            // This listener replaces any earlier one on the same ad object. Navigation happens on
            // dismiss or error, not on display, so the user leaves the ad before moving on.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    // Counting happens on display, so an ad that fails to load or is never shown
                    // uses none of the allowance.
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
        // Utility.getActiveAd can switch ads off. In that case, or when no ad is loaded, the user
        // goes on without an ad.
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
        // Both running counts go up by one, and the tab counter goes back to PREF_SET_ZERO_VALUE,
        // so the next ad needs the full run of clicks again.
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }


    private void redirectToAnotherScreen() {
        try {
            // Rows typed "ad", in any letter case, open their redirect URL in whatever app handles
            // ACTION_VIEW. Any other row opens the detail screen.
            if (quoteClass.getType().equalsIgnoreCase("ad")) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(quoteClass.getRedirect_url()));
                mContext.startActivity(in);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            // A null quoteClass, or no app able to handle the link, lands here: the exception is
            // printed and nothing is opened.
            e.printStackTrace();
        }
    }

    private void redirectToWallpaperActivity() {
        // A stored flow_type of "1" selects WallpaperDetailActivity, and any other value selects
        // the Facebook variant. Both receive the same four extras.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", quoteClass.getVideo_url());
            intent.putExtra("dataImageUrl", quoteClass.getImage_url());
            intent.putExtra("dataImageTitle", quoteClass.getImage_title());
            intent.putExtra("dataTotalDownload", quoteClass.getDownloads());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", quoteClass.getVideo_url());
            intent.putExtra("dataImageUrl", quoteClass.getImage_url());
            intent.putExtra("dataImageTitle", quoteClass.getImage_title());
            intent.putExtra("dataTotalDownload", quoteClass.getDownloads());
            mContext.startActivity(intent);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
