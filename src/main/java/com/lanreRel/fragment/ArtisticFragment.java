/*
 * Shows the artistic wallpapers from the local database in a two-column grid and decides what
 * happens when one is tapped. onResume starts a background load whenever the list is empty, and
 * the load fills the shared list and wraps the adapter in a scale-in animation. A tap stores the
 * chosen item in artisticClass and runs the ad check, which reads and updates counters kept in
 * preferences through Global. The check may load a Facebook interstitial first. Every path that
 * finishes, whether by dismissal, ad error, ad not shown or counters over their limits, ends in
 * redirectToAnotherScreen. That method opens a browser for "ad" items or one of two detail
 * activities.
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

public class ArtisticFragment extends Fragment {

    private RecyclerView rvLatestWallpaperList;
    /**
     * The same list object is handed to the adapter in onCreateView, and onPostExecute changes it
     * in place with clear and addAll rather than assigning a new list.
     */
    private ArrayList<CategoryWallpapersClass> artisticWallpaper = new ArrayList<CategoryWallpapersClass>();
    private Context mContext;
    private CategoryWallpaperAdapter categoryWallpaperAdapter;
    private AnimationAdapter adapterAnim;
    private CircularProgressBar circularProgressBar;

    //Create Cursor
    private Cursor cursorArtistic;

    /**
     * Set on each tap and read later by the redirect methods, including from ad callbacks. A
     * second tap before those callbacks fire changes which item they open.
     */
    private CategoryWallpapersClass artisticClass;
    private Global global;

    //Interstitial
    private InterstitialAd interstitialAd;

    public ArtisticFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the adapter already exists here. A non-empty list,
        // kept while this fragment instance lives, is only redrawn and not queried again.
        if(artisticWallpaper.size() == 0){
            new getArtisticWallpaperAsync().execute();
        } else {
            categoryWallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        global = new Global(getActivity());
        // A new interstitial is built each time the view is created, using the placement id from
        // the string resource ads_facebook_interstitial.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.ads_facebook_interstitial));
        getElements(root);
        categoryWallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), artisticWallpaper);
        rvLatestWallpaperList.setAdapter(categoryWallpaperAdapter);
        categoryWallpaperAdapter.setOnItemClickListener(new CategoryWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int tag) {
                // Only clicks reported with tag 1 open anything; any other tag is ignored.
                if(tag == 1){
                    try {
                        // An out-of-range position throws here and is caught below, so the tap
                        // does nothing.
                        artisticClass = artisticWallpaper.get(position);
                        checkAdsCondition();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        return root;
    }

    private void getElements(View root) {
        mContext = getActivity();
        circularProgressBar = root.findViewById(R.id.circularProgressBar);
        rvLatestWallpaperList = root.findViewById(R.id.rvLatestWallpaperList);
        rvLatestWallpaperList.setNestedScrollingEnabled(false);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rvLatestWallpaperList.setLayoutManager(manager);
        rvLatestWallpaperList.setHasFixedSize(true);
    }


    //Check Ads Condition
    private void checkAdsCondition(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = sdf.format(new Date());
            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION")+"_"+
                    global.getPrefInteger("PREF_ADS_24_HOURS")+"_"+global.getPrefInteger("PREF_ADS_TAB_SCREEN"));
            // On the first tap ever, no time is saved yet. The current time is stored and an ad is
            // loaded without checking any counter.
            if(global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()){
                Log.e("Heree", "Empty");
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentDateTime);
                //Load Interstitial Ad//
                loadInterstitialAd();
            } else {
                // While CompareTimeDate stays below PREF_LIMITS_PER_DAY, three limits are checked
                // in order: the 24-hour count, the session count, then the tab-screen count.
                // Because the first two use <=, an ad is still allowed when a count equals its
                // limit.
                if(global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY){
                    if(global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS){
                        if(global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION){
                            // The ad loads only when the tab counter exactly equals its limit. For
                            // example, with a limit of 2, taps at counts 0 and 1 raise the count
                            // and go straight to the wallpaper, and the third tap loads an ad. If
                            // that ad fails, the count stays at 2, so the next tap tries again.
                            if(global.getPrefInteger("PREF_ADS_TAB_SCREEN").equals(AppConstants.PREF_LIMITS_TAB_SCREEN)){
                                //Load Interstitial Ad//
                                loadInterstitialAd();
                            } else {
                                global.setPrefInteger("PREF_ADS_TAB_SCREEN", global.getPrefInteger("PREF_ADS_TAB_SCREEN")+1);
                                Log.e("PREF_ADS_TAB_SCREEN", "PREF_ADS_TAB_SCREEN");
                                redirectToAnotherScreen();
                            }
                        } else {
                            //Redirect Activity
                            Log.e("PREF_ADS_PER_SESSION", "PREF_ADS_PER_SESSION");
                            redirectToAnotherScreen();
                        }
                    } else {
                        Log.e("PREF_ADS_24_HOURS", "PREF_ADS_24_HOURS");
                        redirectToAnotherScreen();
                    }
                } else if (global.CompareTimeDate() >= AppConstants.PREF_LIMITS_PER_DAY){
                    Log.e("CompareTimeDate", "CompareTimeDate");
                    global.setPrefString("PREF_FIRST_AD_SAVED_TIME", currentDateTime);
                    global.setPrefInteger("PREF_ADS_24_HOURS", AppConstants.PREF_SET_ZERO_VALUE);
                    global.setPrefInteger("PREF_ADS_PER_SESSION", AppConstants.PREF_SET_ZERO_VALUE);
                    //All Screen Counter
                    global.setPrefInteger("PREF_ADS_HOME_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                    global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                    global.setPrefInteger("PREF_ADS_SET_WALLPAER_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                    global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
                    //Load Interstitial Ad//
                    loadInterstitialAd();
                }
            }
        } catch (Exception e){
            // Any exception thrown during the check is only printed, so that tap leads to no
            // screen at all.
            e.printStackTrace();
        }
    }

    //Start Display Ads
    private void loadInterstitialAd(){
        try {
            // The spinner stays visible until onError or onAdLoaded hides it.
            circularProgressBar.setVisibility(View.VISIBLE);
            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {

                // The counters rise only when the ad is actually displayed, not when it loads.
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("fb_setAdListener_main", "Interstitial ad displayed.");
                    //Increment Count
                    incrementAdsCounter();
                }

                // After the user closes the ad, they continue to the item they tapped.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("fb_onInDismissed_main", "Interstitial ad dismissed.");
                    redirectToAnotherScreen();
                }

                // A failed load still takes the user on to the item, so the tap is never lost.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("fb_onError_main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    //Redirect Activity
                    redirectToAnotherScreen();
                }

                // A loaded ad is not shown directly; showFullScreenAd applies one more check
                // first.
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showFullScreenAd() {
        // If Utility.getActiveAd is false, the loaded ad is skipped and the user goes straight on.
        // No display callback fires in that case, so the counters stay as they were.
        if (Utility.getActiveAd(mContext)) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // Show the ad
                interstitialAd.show();
            } else {
                redirectToAnotherScreen();
            }
        } else {
            redirectToAnotherScreen();
        }
    }

    //Increment Count
    private void incrementAdsCounter(){
        // A shown ad counts toward both the 24-hour and the session totals. The tab counter
        // restarts from zero, so more taps are needed before the next ad.
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS")+1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION")+1);
        //Tab Screen -> Zero Value
        global.setPrefInteger("PREF_ADS_TAB_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }


    //RedirectToAnotherScreen
    private void redirectToAnotherScreen(){
        try {
            // Items whose type is "ad", in any case, open their redirect URL with ACTION_VIEW. A
            // null item, null type or bad URL throws and is caught below.
            if(artisticClass.getType().equalsIgnoreCase("ad")){
                Intent browse = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(artisticClass.getRedirect_url()));
                mContext.startActivity(browse);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //RedirectToWallpaperActivity
    private void redirectToWallpaperActivity(){
        // A flow_type of "1" opens WallpaperDetailActivity and any other value opens
        // WallpaperDetailFacebookActivity. Both branches pass the same four extras.
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", artisticClass.getVideo_url());
            intent.putExtra("dataImageUrl", artisticClass.getImage_url());
            intent.putExtra("dataImageTitle", artisticClass.getImage_title());
            intent.putExtra("dataTotalDownload", artisticClass.getDownloads());
            mContext.startActivity(intent);
        }
        else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", artisticClass.getVideo_url());
            intent.putExtra("dataImageUrl", artisticClass.getImage_url());
            intent.putExtra("dataImageTitle", artisticClass.getImage_title());
            intent.putExtra("dataTotalDownload", artisticClass.getDownloads());
            mContext.startActivity(intent);
        }
    }

    // Loads the artistic wallpapers from the local database
    private class getArtisticWallpaperAsync extends AsyncTask<String, Void, String> {
        // The rows read in the background, handed to the adapter's list on the main thread.
        private final ArrayList<CategoryWallpapersClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            circularProgressBar.setVisibility(View.VISIBLE);
            // The query runs here on the main thread and is stored in the field. doInBackground
            // only walks the cursor it leaves behind.
            DatabaseHandler db = new DatabaseHandler(getActivity());
            cursorArtistic = db.getArtisticWallpapers();
        }

        @Override
        protected String doInBackground(String... strings) {
            // An empty cursor adds no rows, but onPostExecute still clears the list and hides the
            // spinner.
            if(cursorArtistic.getCount() > 0){
                cursorArtistic.moveToFirst();
                while (!cursorArtistic.isAfterLast()){
                    // Columns are read by index from 1 to 8, skipping column 0. Their order must
                    // match both the query and the constructor's parameter order.
                    rows.add(new CategoryWallpapersClass(cursorArtistic.getString(1), cursorArtistic.getString(2),
                            cursorArtistic.getInt(3), cursorArtistic.getString(4), cursorArtistic.getString(5),
                            cursorArtistic.getString(6), cursorArtistic.getString(7), cursorArtistic.getString(8)));
                    cursorArtistic.moveToNext();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            circularProgressBar.setVisibility(View.GONE);
            // The last load to finish gives the list its rows, so a second load adds none twice.
            artisticWallpaper.clear();
            artisticWallpaper.addAll(rows);
            categoryWallpaperAdapter.notifyDataSetChanged();
            //Apply Animation
            adapterAnim = new ScaleInAnimationAdapter(categoryWallpaperAdapter);
            // Items animate only the first time they appear, over 500 ms, with an overshoot
            // tension of 0.9.
            adapterAnim.setFirstOnly(true);
            adapterAnim.setDuration(500);
            adapterAnim.setInterpolator(new OvershootInterpolator(.9f));
            rvLatestWallpaperList.setAdapter(adapterAnim);
        }
    }

    /**
     * Nothing is saved, so a recreated fragment starts with an empty list and onResume loads it
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
