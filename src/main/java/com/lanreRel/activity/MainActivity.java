/*
 * Shows the border-wallpaper home screen inside a navigation drawer, after making sure the local
 * border-wallpaper table holds data. onCreate counts the stored rows. If the table is empty and
 * the device is online, GetAllCategories clears the wallpaper tables, fetches one JSON document,
 * saves its settings to preferences and its categories to the database, and then shows
 * WallpaperRootFragment. If rows already exist, that fragment is shown at once. Drawer choices go
 * through clickNav, which shows fragments through loadFrag, opens dialogs or external links, or
 * leaves for HomeActivity. loadFrag and onBackPressed share the fragment back stack and use
 * fragment tags as toolbar titles.
 */
package com.lanreRel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.lanreRel.R;
import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.fragment.FragmentFavorite;
import com.lanreRel.fragment.FragmentLicence;
import com.lanreRel.fragment.FragmentPrivacyPolicy;
import com.lanreRel.fragment.WallpaperRootFragment;
import com.lanreRel.model.CategoryClass;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;
import com.lanreRel.utils.JSONParser;
import com.lanreRel.utils.RequestMethod;
import com.lanreRel.utils.RestClient;
import com.lanreRel.utils.Tools;
import com.lanreRel.utils.Utility;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    FragmentManager fm;

    CircularProgressBar circularProgressBar;

    RelativeLayout relRatingBar, relSettings, relBackButton;
    DatabaseHandler databaseHandler;
    Cursor cursorLatest;
    Global global;
    TextView txtToolbarTitle;

    String strResponseInString = "";
    WallpaperRootFragment fragmentHome;
    String strBorderType = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so that every view this activity inflates passes through
        // its inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 26 and later no orientation is requested here, so the manifest or system setting
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Tools.systemBarLolipop(this);
        setContentView(R.layout.activity_main);

        // initToolbar must run before getElements, because the ActionBarDrawerToggle built there
        // takes the toolbar field. In the other order it would get null.
        global = new Global(this);

        initToolbar();

        getElements();

        databaseHandler = new DatabaseHandler(this);

        // Only the row count is used, to decide between fetching and showing the stored data. The
        // cursor is closed once that choice is made.
        cursorLatest = databaseHandler.getBorderWallpapers();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when extras exist but hold no "bordertype". The home
            // fragment then gets null instead of "".
            strBorderType = extras.getString("bordertype");
        }

        Log.e("1111", cursorLatest.getCount()+"_");
        // Offline with an empty table, only a toast appears and no fragment is loaded, so the
        // frame stays blank until the next launch.
        if (cursorLatest.getCount() == 0) {
            if (Utility.isOnline(MainActivity.this)) {
                new GetAllCategories().execute();
            } else {
                global.showToast(getResources().getString(R.string.internet_error));
            }

        } else {

            circularProgressBar.setVisibility(View.VISIBLE);

            Bundle args = new Bundle();
            args.putString("bordertype", strBorderType);
            fragmentHome = new WallpaperRootFragment();
            fragmentHome.setArguments(args);
            loadFrag(fragmentHome, getResources().getString(R.string.nav_home), fm);
            navigationView.setCheckedItem(R.id.nav_home);
            circularProgressBar.setVisibility(View.GONE);

        }
        // Closing here is fine because GetAllCategories never reads this cursor.
        cursorLatest.close();

    }

    /**
     * Sets the toolbar as the action bar and turns off its home-as-up arrow. The navigation button
     * is configured later by the drawer toggle in getElements.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        txtToolbarTitle = toolbar.findViewById(R.id.txtAppName);
        relSettings = toolbar.findViewById(R.id.relSettings);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Finds the remaining views, takes the fragment manager used by every loadFrag call, and wires
     * the drawer toggle, the drawer menu and the rating and back buttons.
     */
    void getElements() {

        circularProgressBar = findViewById(R.id.circularProgressBar);
        relRatingBar = findViewById(R.id.relRatingBar);
        relBackButton = findViewById(R.id.relBackButton);

        fm = getSupportFragmentManager();

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // With the drawer indicator disabled below, the toggle no longer opens the drawer itself.
        // Taps on the toolbar navigation button arrive here, and the drawer is opened by hand.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });


        // syncState then setDrawerIndicatorEnabled(false) make the toolbar show this custom icon
        // instead of the animated hamburger.
        toggle.setHomeAsUpIndicator(R.mipmap.nav);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Opens the store link from a string resource with ACTION_VIEW, so whichever app handles
        // that link shows it.
        relRatingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.str_play_store_link)));
                startActivity(i);

            }
        });

        // Undoes the favorites layout that clickNav sets up (toolbar hidden, back button shown)
        // after the back handling has run.
        relBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                toolbar.setVisibility(View.VISIBLE);
                relBackButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fields set in doInBackground are read by onPostExecute on the UI thread. A jsonObjectList
     * that is still null tells that side the fetch failed.
     */
    public class GetAllCategories extends AsyncTask<String, Void, String> {
        JSONParser mJsonParser;
        JSONObject jsonObjectList;
        /**
         * Parsed settings, kept as strings before they are written to preferences.
         */
        String stractivate_ads = "", exitpopup_enable = "", flow_type = "", app_title = "", ad_imageurl = "", redirect_url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mJsonParser = new JSONParser();

            // All seven tables are emptied on the UI thread before the request. After a failed
            // fetch the border table stays empty, so the next onCreate counts 0 rows and fetches
            // again. Only the border table is refilled in this task.
            databaseHandler.deleteBorderWallpaper();
            databaseHandler.deleteArtisticWallpaper();
            databaseHandler.deleteFourKLiveWallpaper();
            databaseHandler.deleteRainEffectWallpaper();
            databaseHandler.deleteCloudsWallpaper();
            databaseHandler.deleteQuotesWallpaper();
            databaseHandler.deleteAbstractWallpaper();
            circularProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String strBase = AppConstants.baseURL;
            // Spaces in the base URL are percent-encoded before the request, so "a b" becomes
            // "a%20b".
            strBase = strBase.replaceAll(" ", "%20");
            try {
                RestClient client = new RestClient(strBase);
                client.Execute(RequestMethod.GET);
                // A null or non-JSON response makes this constructor throw. The outer catch then
                // leaves jsonObjectList null, and onPostExecute takes the error path.
                jsonObjectList = new JSONObject(client.getResponse());

                strResponseInString = jsonObjectList.toString();

                // An empty object "{}" stores nothing, but jsonObjectList is non-null, so
                // onPostExecute still shows the home fragment over an empty table.
                if (jsonObjectList != null && jsonObjectList.length() != 0) {
                    // In the categories, the first missing or mistyped field stops everything after
                    // it, and category rows added before the failure stay in the table.
                    try {

                        // The settings and the exit-popup ad have their own catch, so a missing or
                        // mistyped one leaves its earlier stored value and the categories are still
                        // read.
                        try {
                            // getInt needs a number or a numeric string here. Anything else
                            // throws and skips the rest of the settings.
                            stractivate_ads = String.valueOf(jsonObjectList.getInt("activate_ads"));
                            flow_type = String.valueOf(jsonObjectList.getInt("flow_type"));
                            app_title = jsonObjectList.getString("app_title");
                            exitpopup_enable = jsonObjectList.getString("exitpopup_enable");

                            Utility.setPrefString(MainActivity.this, "app_name", app_title);
                            Utility.setPrefString(MainActivity.this, "flow_type", flow_type);
                            Utility.setPrefString(MainActivity.this, "exitpopup_enable", exitpopup_enable);

                            if (jsonObjectList.has("activate_ads")) {
                                // A numeric 1 becomes "1" and turns ads on. Any other number, such
                                // as 0 or 2, turns them off.
                                if (stractivate_ads.equalsIgnoreCase("1")) {
                                    Utility.saveActiveAd(MainActivity.this, true);
                                } else {
                                    Utility.saveActiveAd(MainActivity.this, false);
                                }
                            }

                            // optJSONArray and optJSONObject return null when the entry is
                            // missing, and the next call then throws into the inner catch. App
                            // name, flow type and exit-popup flag were already saved above and
                            // stay saved.
                            JSONArray arrayAd = jsonObjectList.optJSONArray("exitpopup_ad");
                            JSONObject oAd = arrayAd.optJSONObject(0);
                            ad_imageurl = oAd.getString("ad_imageurl");
                            redirect_url = oAd.getString("redirect_url");

                            Utility.setPrefString(MainActivity.this, "ad_imageurl", ad_imageurl);
                            Utility.setPrefString(MainActivity.this, "redirect_url", redirect_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArray = jsonObjectList.optJSONArray("wallpaper_categories");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            CategoryClass categoryclass = new CategoryClass();
                            // optString gives "" for a missing "wallpapers" entry, but
                            // getString("Name") throws, so a category without a name stops the
                            // loop.
                            categoryclass.setWallpapers(jsonObject.optString("wallpapers"));
                            databaseHandler.addtoBorderWallpaper(categoryclass.getWallpapers(), jsonObject.getString("Name"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null. onPostExecute tells a failed fetch by the missing response.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A failed fetch left the tables empty: as when offline, only the message shows.
                if (jsonObjectList == null) {
                    circularProgressBar.setVisibility(View.GONE);
                    global.showToast(getResources().getString(R.string.internet_error));
                    return;
                }
                // Any parsed response reaches here, even one with zero categories.
                Bundle args = new Bundle();
                args.putString("bordertype", strBorderType);
                fragmentHome = new WallpaperRootFragment();
                fragmentHome.setArguments(args);
                loadFrag(fragmentHome, getResources().getString(R.string.nav_home), fm);
                navigationView.setCheckedItem(R.id.nav_home);
                circularProgressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the drawer before acting. Returning true marks the item as selected in the menu.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        clickNav(item.getItemId());
        return true;
    }

    private void clickNav(int id) {
        switch (id) {

            case R.id.nav_licences:
                loadFrag(new FragmentLicence(), getResources().getString(R.string.nav_licences), fm);
                break;
            case R.id.nav_home:
                redirectToHome();
                break;
            case R.id.nav_fav:
                toolbar.setVisibility(View.GONE);
                relBackButton.setVisibility(View.VISIBLE);
                loadFrag(new FragmentFavorite(), getResources().getString(R.string.nav_favorite), fm);
                break;

            case R.id.nav_copyright:
                loadFrag(new FragmentLicence(), getResources().getString(R.string.nav_copyright), fm);
                break;
            case R.id.nav_privacy:
                loadFrag(new FragmentPrivacyPolicy(), getResources().getString(R.string.nav_privacy), fm);
                break;

            case R.id.nav_music:
                showMusicDialog();
                break;

            case R.id.nav_more_apps:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.str_app_url)));
                startActivity(browserIntent);
                break;

            case R.id.nav_report_abuse:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.report_user_desc)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one stacked screen above home. For example, home then Privacy stacks one entry
     * tagged with the privacy title. Picking Licences next pops Privacy, hides home again and
     * stacks Licences, so one back press always returns to home. The home name replaces the
     * frame's contents instead of stacking.
     */
    public void loadFrag(Fragment fragment, String name, FragmentManager fm) {
        try {
            // popBackStack() is asynchronous, so the count stays the same during this loop: n
            // entries queue n pops.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
            // Runs the queued pops now, so the fragment hidden below is the one left on screen.
            fm.executePendingTransactions();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            if (!name.equals(getString(R.string.nav_home))) {
                // After the pops nothing is stacked, so index 0 is home. A bad index throws, the
                // catch below swallows it, and the title is left unchanged.
                ft.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
                ft.add(R.id.frame_layout, fragment, name);
                ft.addToBackStack(name);
            } else {
                ft.replace(R.id.frame_layout, fragment, name);
            }
            // Lets the commit go through even after the state has been saved, for example when
            // called from onPostExecute while the activity is in the background. The transaction
            // may then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
            // That name is the tag Glide gives its headless fragment. The title falls back to the
            // home title for it.
            if (name.equals("com.bumptech.glide.manager")) {
                getSupportActionBar().setTitle(getString(R.string.nav_home));
            } else {
                getSupportActionBar().setTitle(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the toolbar, back button and checked item on every press, even one that only closes
     * the drawer. With one stacked entry, index count-1 is 0, the hidden home fragment, so the
     * title becomes its tag (the home title) before the stack pops. With nothing stacked, it opens
     * HomeActivity instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        toolbar.setVisibility(View.VISIBLE);
        relBackButton.setVisibility(View.GONE);
        navigationView.setCheckedItem(R.id.nav_home);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fm.getBackStackEntryCount() != 0) {

                String strTAG = fm.getFragments().get(fm.getBackStackEntryCount() - 1).getTag();
                Log.e("aaa", strTAG + "_" + fm.getBackStackEntryCount());

                if (strTAG.equals("com.bumptech.glide.manager")) {
                    getSupportActionBar().setTitle(getString(R.string.nav_home));
                } else {
                    getSupportActionBar().setTitle(strTAG);
                }
                super.onBackPressed();
            } else {

                redirectToHome();
            }
        }
    }

    /**
     * Saves "YES" or "NO" under music_status. A dialog cancelled with back or an outside tap
     * leaves the stored value as it was.
     */
    public void showMusicDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.str_music);
            builder.setMessage(R.string.str_music_desc);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Utility.setPrefString(MainActivity.this, "music_status", "YES");
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Utility.setPrefString(MainActivity.this, "music_status", "NO");
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish removes this activity from the task, so back from HomeActivity does not return here.
     * The slide animation replaces the default transition.
     */
    void redirectToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
