/*
 * Lets the user pick the image shown by this app's live wallpaper, either from the device through
 * a system chooser or from a remote catalog split into three horizontal rows, and stores the
 * enable flag and per-screen-state slider values in shared preferences. A catalog tap goes through
 * enableImageToggle and checkAdsCondition, which may show an interstitial ad first. Then
 * selectImage either reuses a file already saved under AppConstants.path or downloads it with
 * downloadWallpaperAsync, and setImageToBackground hands its MediaStore Uri to
 * ImageProvider.importFile. The tapped item and the selected URL, id and path are kept in activity
 * fields because the ad callbacks and async tasks read them later rather than receiving them as
 * arguments. onResume closes the screen whenever the active live wallpaper does not belong to this
 * app's package.
 */
package com.lanreRel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanreRel.R;
import com.lanreRel.adapter.CategoryOneAdapter;
import com.lanreRel.model.EdgeWallpapersClass;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;
import com.lanreRel.utils.ImageProvider;
import com.lanreRel.utils.JSONParser;
import com.lanreRel.utils.RequestMethod;
import com.lanreRel.utils.RestClient;
import com.lanreRel.utils.Utility;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity fields double as the hand-off between UI callbacks, ad callbacks and the two
 * AsyncTasks, all of which run their result code on the main thread, so values such as
 * wallpapersClass must be set before the chain that reads them starts.
 */
@SuppressWarnings("deprecation")
public class ImageSettingsActivity extends AppCompatActivity {

    /**
     * Request code shared by the switch and the "set background" button; onActivityResult only
     * imports a result carrying this code together with RESULT_OK.
     */
    public static final int PICK_IMAGE = 1;
    CircularProgressBar circularProgressBar;
    CategoryOneAdapter categoryOneAdapter, categoryTwoAdapter, categoryThreeAdapter;
    TextView txtCategoryFirst, txtCategorySecond, txtCategoryThird;
    public SharedPreferences prefs;
    RecyclerView rvCategoryFirst, rvCategorySecond, rvCategoryThird;
    /**
     * Written by GetAllCategories on its background thread and only read in its onPostExecute,
     * after the parse has finished.
     */
    String strCategoryNameFirst = "", strCategoryNameSecond = "", strCategoryNameThird = "";
    ArrayList<EdgeWallpapersClass> arrayListCateogryOne = new ArrayList<>();
    ArrayList<EdgeWallpapersClass> arrayListCateogryTwo = new ArrayList<>();
    ArrayList<EdgeWallpapersClass> arrayListCateogryThird = new ArrayList<>();
    /**
     * The catalog item tapped most recently; checkAdsCondition, the ad listener and
     * showInterstitialAd all pass it to selectImage, so it must be assigned before
     * checkAdsCondition runs.
     */
    EdgeWallpapersClass wallpapersClass;
    /**
     * strSelectedAdapter ends up as "1", "2" or "3", the index of the last non-empty category row,
     * and notifyAdapter refreshes every row up to that index; it stays empty until the catalog has
     * loaded.
     */
    String strSelectedImageUrl = "", strSelectedImagePath = "", strSelectedImageID = "", strSelectedAdapter = "";
    Global global;
    private FloatingActionButton fabRoot, fabHome, fabBorderLight;
    private Animation fab_close, fab_open, fab_clock, fab_anticlock;
    /**
     * True while the two mini buttons and their labels are shown; each root-button tap flips it
     * and picks the matching animations.
     */
    Boolean isOpen = false;
    TextView txtHome, txtBorderLight;
    /**
     * Created in onCreate and destroyed in onDestroy; stays null if construction throws, and every
     * later use sits inside a try block.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is only requested below Android O; from O onward the orientation is
        // left to the system.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_image_settings);

        // The enable flag and all four slider values are kept in this private file, under keys
        // that start with com.lanreRel.
        prefs = getSharedPreferences("com.lanreRel", Context.MODE_PRIVATE);
        global = new Global(this);
        initComponents();
        initFabOptions();

        // Any ad object already held is destroyed first, so only one instance is alive for this
        // activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        try {
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ads_facebook_interstitial));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Catalog rows are only fetched when a connection is reported; offline, the rows stay in
        // their layout state and only a toast is shown.
        if (Utility.isOnline(this)) {
            // Cleared so notifyAdapter refreshes nothing until GetAllCategories has built the
            // adapters and set the index.
            strSelectedAdapter = "";
            new GetAllCategories().execute();
        } else {
            global.showToast(getResources().getString(R.string.internet_error));
        }

        Log.e("Last_Selected", global.getPrefString(AppConstants.LAST_SELECTED_WALLPAPER) + "_");


        Switch switchImage = findViewById(R.id.switchImage);
        // With no stored value the switch starts off.
        switchImage.setChecked(prefs.getBoolean("com.lanreRel.enableimage", false));
        switchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on needs an image already imported; without one the chooser
                // opens instead.
                if (isChecked) {
                    ImageProvider provider = new ImageProvider();
                    if (!provider.hasImage(ImageSettingsActivity.this)) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
                        global.showToast("Please select an image first.");
                        // Returning here skips the write below, so the stored flag keeps its
                        // previous value even though the switch shows checked; onActivityResult
                        // stores true once an image is imported.
                        return;
                    }
                }
                // Reached when the switch is turned off, or turned on while an image is present,
                // so the flag always follows the switch in those cases.
                prefs.edit().putBoolean("com.lanreRel.enableimage", isChecked).apply();
            }
        });

        // Each bar reads its stored value, defaulting to 0, then writes every later change back
        // under the same key.
        bindSeekBarToPref(R.id.seekBarVisibilityLocked, "com.lanreRel.imagevisibilitylocked");
        bindSeekBarToPref(R.id.seekBarVisibilityUnlocked, "com.lanreRel.imagevisibilityunlocked");

        bindSeekBarToPref(R.id.seekBarDesaturationLocked, "com.lanreRel.imagedesaturationlocked");
        bindSeekBarToPref(R.id.seekBarDesaturationUnlocked, "com.lanreRel.imagedesaturationunlocked");

        // Values never stored start as 100 and 0. A stored value, which the unlocked bars show, is
        // kept.
        if (!prefs.contains("com.lanreRel.imagevisibilityunlocked")) {
            prefs.edit().putInt("com.lanreRel.imagevisibilityunlocked", 100).apply();
        }
        if (!prefs.contains("com.lanreRel.imagedesaturationunlocked")) {
            prefs.edit().putInt("com.lanreRel.imagedesaturationunlocked", 0).apply();
        }

        // Opens the system chooser for any image type; the result comes back through
        // onActivityResult with PICK_IMAGE.
        findViewById(R.id.setBgImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
            }
        });

        findViewById(R.id.closeImageSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Lets the window extend past the screen edges, under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy so its resources are not held after the
        // activity ends.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    private void initComponents() {
        txtCategoryFirst = findViewById(R.id.txtCategoryFirst);
        txtCategorySecond = findViewById(R.id.txtCategorySecond);
        txtCategoryThird = findViewById(R.id.txtCategoryThird);

        circularProgressBar = findViewById(R.id.circularProgressBar);

        rvCategoryFirst = findViewById(R.id.rvCategoryFirst);
        rvCategorySecond = findViewById(R.id.rvCategorySecond);
        rvCategoryThird = findViewById(R.id.rvCategoryThird);

        // Each category row scrolls sideways; the adapters are only attached once the catalog has
        // loaded.
        rvCategoryFirst.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCategorySecond.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCategoryThird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    private void initFabOptions() {
        fabRoot = findViewById(R.id.fabRoot);
        fabHome = findViewById(R.id.fabHome);
        fabBorderLight = findViewById(R.id.fabBorderLight);

        fab_close = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_anticlock);

        txtHome = findViewById(R.id.txtHome);
        txtBorderLight = findViewById(R.id.txtBorderLight);

        txtBorderLight.setText(getResources().getString(R.string.magic_border));
        fabBorderLight.setImageResource(R.mipmap.ic_magic_border);


        fabRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the labels, plays the close and anticlockwise animations, and
                // turns off clicks on the mini buttons so they do not react while hidden.
                if (isOpen) {
                    txtHome.setVisibility(View.INVISIBLE);
                    txtBorderLight.setVisibility(View.INVISIBLE);
                    fabHome.startAnimation(fab_close);
                    fabBorderLight.startAnimation(fab_close);
                    fabRoot.startAnimation(fab_anticlock);
                    fabHome.setClickable(false);
                    fabBorderLight.setClickable(false);
                    isOpen = false;
                } else {
                    txtHome.setVisibility(View.VISIBLE);
                    txtBorderLight.setVisibility(View.VISIBLE);
                    fabHome.startAnimation(fab_open);
                    fabBorderLight.startAnimation(fab_open);
                    fabRoot.startAnimation(fab_clock);
                    fabHome.setClickable(true);
                    fabBorderLight.setClickable(true);
                    isOpen = true;
                }
            }
        });

        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and its label share the same action: open the home screen with a
                // slide transition and finish this activity so it is not left on the back stack.
                startActivity(new Intent(ImageSettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                ImageSettingsActivity.this.finish();
            }
        });

        fabBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The magic border button and its label both open MainActivity the same way.
                startActivity(new Intent(ImageSettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                ImageSettingsActivity.this.finish();
            }
        });

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageSettingsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                ImageSettingsActivity.this.finish();
            }
        });

        txtBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageSettingsActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                ImageSettingsActivity.this.finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, or a cancelled chooser, fall through without changing
        // anything.
        if ((requestCode == PICK_IMAGE) && (resultCode == RESULT_OK)) {
            if (data != null) {
                try {
                    Log.e("Dtaaaaa", data.getData() + "_");
                    // Only an IOException from the import is caught; in that case the enable flag
                    // and the last-selected id keep their previous values.
                    new ImageProvider().importFile(data.getData(), this);
                    prefs.edit().putBoolean("com.lanreRel.enableimage", true).apply();

                    // The stored last-selected id is cleared because the image now comes from the
                    // device and not from a catalog item, and the rows are refreshed afterwards.
                    global.setPrefString(AppConstants.LAST_SELECTED_WALLPAPER, "");
                    notifyAdapter();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * viewId is captured by the anonymous listener, which Java allows since the parameter is never
     * reassigned.
     */
    private void bindSeekBarToPref(int viewId, final String pref) {
        final SeekBar seekBar = findViewById(viewId);
        // The stored value is applied before the listener is attached, so loading the value does
        // not write it straight back.
        seekBar.setProgress(prefs.getInt(pref, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("Situation...", progress + "_" + pref + "_" + viewId);
                // Every step of a drag is saved at once with apply, so the last position is kept
                // even if the screen closes mid-drag.
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The switch ends up checked whatever the stored flag holds, because the second call overrides
     * the first. Changing the checked state through setChecked fires the switch's change listener,
     * so its image check in onCreate runs here as well.
     */
    private void enableImageToggle() {
        ((Switch) findViewById(R.id.switchImage)).setChecked(prefs.getBoolean("com.lanreRel.enableimage", true));
        ((Switch) findViewById(R.id.switchImage)).setChecked(true);
    }

    /**
     * Imports the file through its MediaStore Uri and turns image display on. It stores the chosen
     * id as the last selected wallpaper, then refreshes the lists. Any failure is logged and told to
     * the user.
     */
    private void setImageToBackground(String strPath) {
        try {
            Log.e("strSelectedImagePath", strPath + "_" + strSelectedImageID + "_");
            // The file path is turned into a MediaStore Uri first, because importFile takes a Uri
            // just as it does for chooser results.
            new ImageProvider().importFile(getImageContentUri(ImageSettingsActivity.this, strPath), this);
            prefs.edit().putBoolean("com.lanreRel.enableimage", true).apply();

            global.showToast(getResources().getString(R.string.wallpaper_success));
            // The id comes from selectImage, so this marks the tapped catalog item as the last one
            // chosen.
            global.setPrefString(AppConstants.LAST_SELECTED_WALLPAPER, strSelectedImageID);

            notifyAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            global.showToast("Something went wrong, Try again");
        }
    }

    private void notifyAdapter() {
        try {
            Log.e("strSelectedAdapter", strSelectedAdapter + "_");
            // The index names the last non-empty row, and each higher index also refreshes the
            // rows below it; for "2", rows one and two are refreshed. An empty index refreshes
            // none.
            if (strSelectedAdapter.equalsIgnoreCase("1")) {
                categoryOneAdapter.notifyDataSetChanged();
            } else if (strSelectedAdapter.equalsIgnoreCase("2")) {
                categoryOneAdapter.notifyDataSetChanged();
                categoryTwoAdapter.notifyDataSetChanged();
            } else if (strSelectedAdapter.equalsIgnoreCase("3")) {
                categoryOneAdapter.notifyDataSetChanged();
                categoryTwoAdapter.notifyDataSetChanged();
                categoryThreeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the MediaStore row whose DATA column equals the absolute path. When none matches, a
     * new row is inserted for that path and the Uri returned by insert is used. Returns null for
     * an empty path.
     */
    public static Uri getImageContentUri(Context context, String absPath) {

        Log.e("absPath", absPath + "_");

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used, and the cursor is closed before returning.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            Log.e("getImageContentUri", id + "_");

            // The Uri is the images collection Uri with the id added as a last segment; for id 42
            // that is the collection Uri followed by "/42".
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!absPath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absPath);

                Log.e("getImageContentUri 11", values + "_");

                // insert can itself return null, so callers get null either for an empty path or
                // for a failed insert.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Fetches the catalog JSON, saves the app title and exit-popup settings through Utility, and
     * fills the three category lists. The rows are then built from those lists on the main thread.
     */
    private class GetAllCategories extends AsyncTask<String, Void, String> {
        JSONParser mJsonParser;
        JSONObject jsonObjectList = null;

        String exitpopup_enable = "";
        String app_title = "";
        String ad_imageurl = "", redirect_url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mJsonParser = new JSONParser();
            // Lists are cleared on the main thread before the background fill starts, so a second
            // run does not append to old entries.
            arrayListCateogryOne.clear();
            arrayListCateogryTwo.clear();
            arrayListCateogryThird.clear();

            circularProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // Spaces in the endpoint are encoded as %20 before the request is made.
            String url = AppConstants.BORDER_LIGHT_EDGE.replaceAll(" ", "%20");

            try {

                RestClient client = new RestClient(url);
                client.Execute(RequestMethod.GET);

                jsonObjectList = new JSONObject(client.getResponse());

                // An empty JSON object ends the task with all three lists still empty, so
                // onPostExecute hides every row.
                if (jsonObjectList.length() == 0) {
                    return null;
                }

                // Any missing key or array stops parsing at that point. Lists already filled are
                // kept, so a failure inside category two still shows category one.
                try {

                    app_title = jsonObjectList.getString("app_title");
                    exitpopup_enable = jsonObjectList.getString("exitpopup_enable");

                    Utility.setPrefString(ImageSettingsActivity.this, "app_name", app_title);
                    Utility.setPrefString(ImageSettingsActivity.this, "exitpopup_enable", exitpopup_enable);

                    // The exit-popup ad is always taken from the first array element, and both of
                    // its URLs are stored as plain strings.
                    JSONArray arrayAd = jsonObjectList.optJSONArray("exitpopup_ad");
                    JSONObject objectAd = arrayAd.optJSONObject(0);

                    ad_imageurl = objectAd.getString("ad_imageurl");
                    redirect_url = objectAd.getString("redirect_url");

                    Utility.setPrefString(ImageSettingsActivity.this, "ad_imageurl", ad_imageurl);
                    Utility.setPrefString(ImageSettingsActivity.this, "redirect_url", redirect_url);

                    JSONArray arrayCategories = jsonObjectList.optJSONArray("wallpaper_categories");

                    // Categories are read by fixed index 0, 1 and 2; a catalog with fewer than
                    // three entries gets a null object, and the exception is caught by the inner
                    // block.
                    JSONObject objectCateogryFirst = arrayCategories.optJSONObject(0);
                    strCategoryNameFirst = objectCateogryFirst.getString("Name");

                    JSONArray arrayWallpaperOne = objectCateogryFirst.optJSONArray("wallpapers");
                    // getInt on "new_icon" throws for a value that is not numeric, which also ends
                    // the parse early.
                    for (int i = 0; i < arrayWallpaperOne.length(); i++) {
                        JSONObject object = arrayWallpaperOne.optJSONObject(i);
                        EdgeWallpapersClass wallpapersClass = new EdgeWallpapersClass();

                        wallpapersClass.setImage_id(object.getString("image_id"));
                        wallpapersClass.setType(object.getString("type"));
                        wallpapersClass.setNew_icon(object.getInt("new_icon"));
                        wallpapersClass.setImage_title(object.getString("image_title"));
                        wallpapersClass.setDownloads(object.getString("downloads"));
                        wallpapersClass.setImage_url(object.getString("image_url"));

                        arrayListCateogryOne.add(wallpapersClass);

                    }


                    JSONObject objectCateogrySecond = arrayCategories.optJSONObject(1);
                    strCategoryNameSecond = objectCateogrySecond.getString("Name");

                    JSONArray arrayWallpaperTwo = objectCateogrySecond.optJSONArray("wallpapers");
                    for (int i = 0; i < arrayWallpaperTwo.length(); i++) {
                        JSONObject object = arrayWallpaperTwo.optJSONObject(i);
                        EdgeWallpapersClass wallpapersClass = new EdgeWallpapersClass();

                        wallpapersClass.setImage_id(object.getString("image_id"));
                        wallpapersClass.setType(object.getString("type"));
                        wallpapersClass.setNew_icon(object.getInt("new_icon"));
                        wallpapersClass.setImage_title(object.getString("image_title"));
                        wallpapersClass.setDownloads(object.getString("downloads"));
                        wallpapersClass.setImage_url(object.getString("image_url"));

                        arrayListCateogryTwo.add(wallpapersClass);

                    }


                    JSONObject objectCateogryThird = arrayCategories.optJSONObject(2);
                    strCategoryNameThird = objectCateogryThird.getString("Name");

                    JSONArray arrayWallpaperThird = objectCateogryThird.optJSONArray("wallpapers");
                    for (int i = 0; i < arrayWallpaperThird.length(); i++) {
                        JSONObject object = arrayWallpaperThird.optJSONObject(i);
                        EdgeWallpapersClass wallpapersClass = new EdgeWallpapersClass();

                        wallpapersClass.setImage_id(object.getString("image_id"));
                        wallpapersClass.setType(object.getString("type"));
                        wallpapersClass.setNew_icon(object.getInt("new_icon"));
                        wallpapersClass.setImage_title(object.getString("image_title"));
                        wallpapersClass.setDownloads(object.getString("downloads"));
                        wallpapersClass.setImage_url(object.getString("image_url"));

                        arrayListCateogryThird.add(wallpapersClass);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result string is always null; onPostExecute works only from the filled lists.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                circularProgressBar.setVisibility(View.GONE);

                // Rows are checked in order one, two, three, and each non-empty row overwrites
                // strSelectedAdapter. With all three filled it ends as "3".
                if (arrayListCateogryOne.size() > 0) {
                    strSelectedAdapter = "1";

                    txtCategoryFirst.setVisibility(View.VISIBLE);
                    rvCategoryFirst.setVisibility(View.VISIBLE);

                    txtCategoryFirst.setText(strCategoryNameFirst);

                    categoryOneAdapter = new CategoryOneAdapter(ImageSettingsActivity.this, arrayListCateogryOne);
                    rvCategoryFirst.setAdapter(categoryOneAdapter);

                    // Only click type 1 starts a selection; other types reported by the adapter
                    // are ignored. The item is stored in wallpapersClass before the ad check,
                    // because the later steps read it from there.
                    categoryOneAdapter.setOnItemClickListener((position, v, type) -> {
                        if (type == 1) {
                            wallpapersClass = arrayListCateogryOne.get(position);

                            Log.e("wallpapersClass", wallpapersClass.getImage_url() + "_" + wallpapersClass.getImage_id() + "_");

                            enableImageToggle();
                            checkAdsCondition();
                        }
                    });

                } else {
                    txtCategoryFirst.setVisibility(View.GONE);
                    rvCategoryFirst.setVisibility(View.GONE);
                }

                if (arrayListCateogryTwo.size() > 0) {
                    strSelectedAdapter = "2";

                    txtCategorySecond.setVisibility(View.VISIBLE);
                    rvCategorySecond.setVisibility(View.VISIBLE);

                    txtCategorySecond.setText(strCategoryNameSecond);

                    categoryTwoAdapter = new CategoryOneAdapter(ImageSettingsActivity.this, arrayListCateogryTwo);
                    rvCategorySecond.setAdapter(categoryTwoAdapter);

                    categoryTwoAdapter.setOnItemClickListener((position, v, type) -> {
                        if (type == 1) {
                            wallpapersClass = arrayListCateogryTwo.get(position);

                            enableImageToggle();
                            checkAdsCondition();
                        }
                    });

                } else {
                    txtCategorySecond.setVisibility(View.GONE);
                    rvCategorySecond.setVisibility(View.GONE);
                }

                if (arrayListCateogryThird.size() > 0) {
                    strSelectedAdapter = "3";

                    txtCategoryThird.setVisibility(View.VISIBLE);
                    rvCategoryThird.setVisibility(View.VISIBLE);

                    txtCategoryThird.setText(strCategoryNameThird);

                    categoryThreeAdapter = new CategoryOneAdapter(ImageSettingsActivity.this, arrayListCateogryThird);
                    rvCategoryThird.setAdapter(categoryThreeAdapter);

                    categoryThreeAdapter.setOnItemClickListener((position, v, type) -> {
                        if (type == 1) {
                            wallpapersClass = arrayListCateogryThird.get(position);

                            enableImageToggle();
                            checkAdsCondition();
                        }
                    });

                } else {
                    txtCategoryThird.setVisibility(View.GONE);
                    rvCategoryThird.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the item's URL and id into the activity fields, which setImageToBackground and
     * downloadWallpaperAsync read later. It then either reuses the saved copy or downloads the
     * image, asking for storage permission first in both cases.
     */
    private void selectImage(EdgeWallpapersClass data) {
        strSelectedImageUrl = data.getImage_url();
        strSelectedImageID = data.getImage_id();

        Log.e("strSelectedImageID", strSelectedImageID + "_" + strSelectedImageUrl);

        // The local name comes from URLUtil.guessFileName with no content-disposition or MIME
        // type. A URL ending in /sunset.jpg maps to sunset.jpg in AppConstants.path, so every item
        // sharing a last segment shares a file.
        File file = new File(AppConstants.path, URLUtil.guessFileName(strSelectedImageUrl, null, null));
        // An existing file is treated as already downloaded and used without any network access.
        if (file.exists()) {
            strSelectedImagePath = file.getAbsolutePath();
            Log.e("File Exists", strSelectedImagePath + "_");

            // Both read and write storage permission must be granted; if either is missing, both
            // are requested and onGrant continues the same path.
            if (PermissionChecker.checkSelfPermission(ImageSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(ImageSettingsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setImageToBackground(strSelectedImagePath);
            } else {
                PermissionWrapper permission = new PermissionWrapper.Builder(ImageSettingsActivity.this)
                        .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                        .addPermissionRationale("Permission")
                        .addPermissionsGoSettings(true)
                        .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                            @Override
                            public void onGrant() {
                                setImageToBackground(strSelectedImagePath);
                            }

                            @Override
                            public void onDenied(String s) {

                            }
                        })
                        .build();
                permission.request();
            }

        } else {
            // A download needs a connection; offline, only a message is shown and no file is
            // created.
            if (Utility.isOnline(this)) {

                if (PermissionChecker.checkSelfPermission(ImageSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(ImageSettingsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new downloadWallpaperAsync().execute();
                } else {
                    PermissionWrapper permission = new PermissionWrapper.Builder(ImageSettingsActivity.this)
                            .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                            .addPermissionRationale("Permission")
                            .addPermissionsGoSettings(true)
                            .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                @Override
                                public void onGrant() {
                                    new downloadWallpaperAsync().execute();
                                }

                                @Override
                                public void onDenied(String s) {

                                }
                            })
                            .build();
                    permission.request();
                }
            } else {
                Utility.displayMessage(ImageSettingsActivity.this, getString(R.string.internet_error));
            }
        }
    }

    /**
     * Downloads strSelectedImageUrl into AppConstants.path and applies the image when done. The
     * downloaded flag is the only result onPostExecute checks.
     */
    private class downloadWallpaperAsync extends AsyncTask<Void, Void, String> {
        public boolean downloaded = false;
        public File file;

        protected void onPreExecute() {
            super.onPreExecute();

            circularProgressBar.setVisibility(View.VISIBLE);

            try {


                // The directory and an empty target file are created on the main thread before the
                // download starts; a creation failure is only logged.
                File directory = new File(AppConstants.path);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                file = new File(AppConstants.path, URLUtil.guessFileName(strSelectedImageUrl, null, null));
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(strSelectedImageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // The bytes are read from url.openStream, a separate stream from the connection
                // opened just above, and copied in 1024-byte chunks until read returns -1.
                InputStream inputStream = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                // The flag is set before flush and close; if either of those throws, the catch
                // resets it to false.
                this.downloaded = true;

                output.flush();
                output.close();
                inputStream.close();
            } catch (Exception e) {
                this.downloaded = false;
                // A failed or partial download is deleted so that the exists check in selectImage
                // does not later treat it as a saved copy.
                file.delete();
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            circularProgressBar.setVisibility(View.GONE);

            try {
                if (downloaded) {
                    // The path is rebuilt from the same URL with the same name rule as in
                    // onPreExecute, so it names the file just written.
                    File downloadedFile = new File(AppConstants.path, URLUtil.guessFileName(strSelectedImageUrl, null, null));
                    strSelectedImagePath = downloadedFile.getAbsolutePath();

                    setImageToBackground(strSelectedImagePath);
                } else {
                    global.showToast("Something went wrong, Try again");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ads */
    private void checkAdsCondition() {
        // Decides whether an interstitial comes before selectImage, using counters kept through
        // global. Each branch ends in either loadInterstitialAd or selectImage, so a tap always
        // reaches selectImage unless an exception is thrown here.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String strCurentTime = dateFormat.format(new Date());

            Log.e("1111", global.getPrefInteger("PREF_ADS_PER_SESSION") + "_" + global.getPrefInteger("PREF_ADS_24_HOURS") + "_" + global.getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN"));

            // The first check ever stores the current time as the start of the ad window and loads
            // an ad at once.
            if (global.getPrefString("PREF_FIRST_AD_SAVED_TIME").isEmpty()) {
                Log.e("Heree", "Empty");

                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", strCurentTime);
                loadInterstitialAd();

            } else if (global.CompareTimeDate() < AppConstants.PREF_LIMITS_PER_DAY) {
                // Inside the window, the daily and session counters must both be at or below their
                // limits. Otherwise the image is applied without an ad.
                if (global.getPrefInteger("PREF_ADS_24_HOURS") <= AppConstants.PREF_LIMITS_24_HOURS) {
                    if (global.getPrefInteger("PREF_ADS_PER_SESSION") <= AppConstants.PREF_LIMITS_SESSION) {
                        // An ad only loads when the screen counter equals its limit, and each tap
                        // without an ad adds 1. With a limit of 2 and a counter starting at 0, two
                        // taps go straight to selectImage and the third loads an ad.
                        if (global.getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN").equals(AppConstants.PREF_LIMITS_PROGRAMATIC_SECTION_SCREEN)) {
                            loadInterstitialAd();
                        } else {
                            global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", global.getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN") + 1);
                            selectImage(wallpapersClass);
                        }
                    } else {
                        selectImage(wallpapersClass);
                    }
                } else {
                    selectImage(wallpapersClass);
                }

            } else if (global.CompareTimeDate() >= AppConstants.PREF_LIMITS_PER_DAY) {
                // Once the window has run out, a new one starts from now, every ad counter is
                // reset to AppConstants.PREF_SET_ZERO_VALUE, and an ad is loaded.
                global.setPrefString("PREF_FIRST_AD_SAVED_TIME", strCurentTime);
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
     * Shows the progress bar until the ad either loads or fails. The listener's callbacks then
     * continue the selection: selectImage runs after the ad is dismissed, or right away on an
     * error.
     */
    @SuppressLint("RestrictedApi")
    private void loadInterstitialAd() {
        try {

            circularProgressBar.setVisibility(View.VISIBLE);

            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("setAdListener", "Interstitial ad displayed.");
                    // Counters only grow when an ad is actually shown, not when it merely loads.
                    incrementAdsCounter();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("onInterstitialDismissed", "Interstitial ad dismissed.");

                    // The image is applied only after the user closes the ad.
                    selectImage(wallpapersClass);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("onError", "Interstitial ad failed to load: " + adError.getErrorMessage());

                    circularProgressBar.setVisibility(View.GONE);

                    // A failed load still applies the image, so the tap is not lost.
                    selectImage(wallpapersClass);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    circularProgressBar.setVisibility(View.GONE);

                    Log.e("onAdLoaded", "Interstitial ad is loaded and ready to be displayed!");

                    // The progress bar is hidden before the ad is shown.
                    showInterstitialAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("onAdClicked", "Interstitial ad clicked!");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("onLoggingImpression", "Interstitial ad impression logged!");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad if it is loaded; otherwise it goes straight to selectImage so the selection
     * still happens.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();

                Log.e("Loaded", "Loaded");
            } else {
                selectImage(wallpapersClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one shown ad to the daily and session counts. The screen counter is reset so the next
     * ad again needs the full run of taps in checkAdsCondition.
     */
    private void incrementAdsCounter() {
        global.setPrefInteger("PREF_ADS_24_HOURS", global.getPrefInteger("PREF_ADS_24_HOURS") + 1);
        global.setPrefInteger("PREF_ADS_PER_SESSION", global.getPrefInteger("PREF_ADS_PER_SESSION") + 1);
        global.setPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN", AppConstants.PREF_SET_ZERO_VALUE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getWallpaperInfo returns null when a static wallpaper is set. This check runs on every
        // resume, including the return from the image chooser.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // If no live wallpaper is set, or the live wallpaper belongs to another package, the
        // landing screen opens and this activity finishes.
        if (wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(this.getPackageName())) {
            startActivity(new Intent(this, BorderEdgeLandingActivity.class));
            this.finish();
        }
    }
}
