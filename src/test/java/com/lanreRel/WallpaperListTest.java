/*
 * Drives the main wallpaper screen end to end, with the catalogue fetched from
 * AppConstants.baseURL. It checks how the catalogue fills the database and the three pager tabs,
 * and what offline or broken catalogues leave behind. It also covers category and heart taps,
 * which activity or link a wallpaper tap opens, and the ad-gating counters kept in Global
 * preferences. The drawer items are covered too. The helpers main, tab and page wait for
 * asynchronous loading before returning, so tests start from loaded lists.
 */
package com.lanreRel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lanreRel.activity.MainActivity;
import com.lanreRel.activity.WallpaperDetailActivity;
import com.lanreRel.activity.WallpaperDetailFacebookActivity;
import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.model.CategoryWallpapersClass;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest extends AppTestSupport {
    private static final String CATALOGUE = AppConstants.baseURL;

    @After
    public void restoreCatalogue() {
        AppConstants.baseURL = CATALOGUE;
    }

    static MainActivity main(String borderType) {
        // The "bordertype" extra picks the starting category; tests pass "border" or "4kvideos".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("bordertype", borderType)).setup().get();
        // The pager exists only after the catalogue has loaded; on failure it stays absent, as
        // offlineShowsTheMessage checks.
        waitFor(() -> main.findViewById(R.id.viewpager) != null);
        // This runs after launch and its result is dropped, so assertions that follow look only at
        // activities started by the test itself.
        started();
        return main;
    }

    static Fragment tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        // The fragment is taken from the pager's own adapter. waitFor then polls until its list
        // exists and holds at least one item, so callers never see an empty, still-loading list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        waitFor(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.rvLatestWallpaperList)).getAdapter().getItemCount() > 0);
        return page;
    }

    static RecyclerView page(MainActivity main, int index) {
        return tab(main, index).getView().findViewById(R.id.rvLatestWallpaperList);
    }

    @Test
    public void catalogueFillsTheThreeTabs() {
        MainActivity main = main("border");
        DatabaseHandler db = new DatabaseHandler(app());
        // The default catalogue gives 3 border, 2 artistic and 2 4K rows. It also stores app_name
        // and turns ads on.
        assertEquals(3, db.getBorderWallpapers().getCount());
        assertEquals(2, db.getArtisticWallpapers().getCount());
        assertEquals(2, db.getFourKLiveWallpapers().getCount());
        assertEquals("Border Light", Utility.getPrefString(app(), "app_name"));
        assertTrue(Utility.getActiveAd(app()));
        assertEquals(3, page(main, 0).getAdapter().getItemCount());
        assertEquals(2, page(main, 1).getAdapter().getItemCount());
        // Tabs go border, artistic, 4K, matching the counts 3, 2 and 2. Index 2 is the 4K tab,
        // which RulesTest shows is filled from the GANESHA category.
        RecyclerView ganesha = page(main, 2);
        assertEquals(2, ganesha.getAdapter().getItemCount());
        waitFor(() -> ganesha.findViewHolderForAdapterPosition(0) != null);
        TextView title = ganesha.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvImageTitle);
        assertEquals("Ganesha in orange", title.getText().toString());
    }

    @Test
    public void offlineShowsTheMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, launch shows the internet error toast and never builds the
        // pager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(app().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertNull(main.findViewById(R.id.viewpager));
    }

    @Test
    public void catalogueFaultsKeepWhatCanBeRead() {
        // A catalogue with missing keys still keeps the one readable border row. No 4K rows are
        // stored, and ads stay on.
        AppConstants.baseURL = "http://www.content-host.example/test/catalogue_missing_keys.txt";
        main("border");
        DatabaseHandler db = new DatabaseHandler(app());
        assertEquals(1, db.getBorderWallpapers().getCount());
        assertEquals(0, db.getFourKLiveWallpapers().getCount());
        assertTrue(Utility.getActiveAd(app()));

        AppConstants.baseURL = "http://www.content-host.example/test/catalogue_no_ads.txt";
        // The border table is emptied before each relaunch, so the count reflects only the new
        // catalogue.
        db.deleteBorderWallpaper();
        main("border");
        assertFalse(Utility.getActiveAd(app()));
        assertEquals(2, db.getBorderWallpapers().getCount());

        // A path the content host answers with 404 acts like being offline: a toast, no rows and
        // no pager.
        AppConstants.baseURL = "http://www.content-host.example/test/none.txt";
        db.deleteBorderWallpaper();
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app().getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, db.getBorderWallpapers().getCount());
        assertNull(failed.findViewById(R.id.viewpager));
    }

    @Test
    public void categoryListSwitchesThePager() {
        MainActivity main = main("4kvideos");
        RecyclerView categories = main.findViewById(R.id.rvMainCategory);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // With "4kvideos" the category list is shown. Tapping row 2's image moves the pager to
        // item 2 and hides the list.
        tapRow(categories, 2, R.id.imgMainCategoryImage);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, categories.getVisibility());
    }

    @Test
    public void heartTogglesFavourite() {
        RecyclerView list = page(main("border"), 0);
        DatabaseHandler db = new DatabaseHandler(app());
        // Row 0 of the border tab is image 101. The first heart tap stores it as a favourite and
        // the second removes it.
        tapRow(list, 0, R.id.button_home_fav);
        assertTrue(db.ifImageExists("101"));
        tapRow(list, 0, R.id.button_home_fav);
        assertFalse(db.ifImageExists("101"));
    }

    @Test
    public void favouritesListAndUnlike() {
        DatabaseHandler db = new DatabaseHandler(app());
        db.addtoFavorite(new CategoryWallpapersClass("101", "video", 1, "One", "1", "", "", ""));
        db.addtoFavorite(new CategoryWallpapersClass("102", "video", 0, "Two", "1", "", "", ""));
        MainActivity main = main("border");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Both favourites are stored before launch. Detaching and then attaching the fragment
        // rebuilds its view, and the list and empty-state text are read from that new view.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_fav));
        waitFor(() -> main.findViewById(R.id.rvFavoriteWallpaperList) != null);
        Fragment list = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.nav_favorite));
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        RecyclerView favourites = list.getView().findViewById(R.id.rvFavoriteWallpaperList);
        TextView none = list.getView().findViewById(R.id.txtNoFav);
        assertEquals(2, favourites.getAdapter().getItemCount());

        // Unliking row 0 removes 101 from the database and from the list. Image 102 then moves to
        // row 0, so the second tap empties the list and shows txtNoFav.
        tapRow(favourites, 0, R.id.button_wall_fav);
        assertFalse(db.ifImageExists("101"));
        assertEquals(1, favourites.getAdapter().getItemCount());
        tapRow(favourites, 0, R.id.button_wall_fav);
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void tapOpensDetailOrAdLink() {
        RecyclerView list = page(main("border"), 0);
        // Row 0 opens WallpaperDetailFacebookActivity, passing its video URL and title as extras.
        // The start comes later, so waitFor polls for it.
        tapRow(list, 0, R.id.imgWallpaper);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent detail = lastStarted();
        assertEquals(WallpaperDetailFacebookActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.content-host.example/borderlight_shiva_lwp/video/shiva_1.mp4", detail.getStringExtra("dataVideoUrl"));
        assertEquals("Shiva in blue", detail.getStringExtra("dataImageTitle"));

        // flow_type "1" sends the next tap to WallpaperDetailActivity instead.
        Utility.setPrefString(app(), "flow_type", "1");
        tapRow(list, 1, R.id.imgWallpaper);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(WallpaperDetailActivity.class.getName(), startedClass());

        // Row 2 carries a link, so tapping it fires ACTION_VIEW on that URL instead of opening a
        // detail screen.
        tapRow(list, 2, R.id.imgWallpaper);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent ad = lastStarted();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://www.content-host.example/borderlight_shiva_lwp/offer.html", ad.getDataString());
    }

    @Test
    public void listAdGateCountsTapsBeforeAnAd() {
        RecyclerView list = page(main("border"), 0);
        // The first tap starts nothing at once; the detail screen appears only later.
        tapRow(list, 0, R.id.imgWallpaper);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        started();
        // The next two taps start the detail at once and raise PREF_ADS_TAB_SCREEN to 1 and then
        // 2.
        for (int taps = 1; taps <= 2; taps++) {
            tapRow(list, 0, R.id.imgWallpaper);
            assertEquals(WallpaperDetailFacebookActivity.class.getName(), startedClass());
            assertEquals(taps, (int) global().getPrefInteger("PREF_ADS_TAB_SCREEN"));
        }
        // With the counter at 2, the third tap is deferred again like the first and the counter
        // stays at 2.
        tapRow(list, 0, R.id.imgWallpaper);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(2, (int) global().getPrefInteger("PREF_ADS_TAB_SCREEN"));
        started();
        // Raising PREF_ADS_PER_SESSION to 3 makes the next tap start the detail immediately again.
        global().setPrefInteger("PREF_ADS_PER_SESSION", 3);
        tapRow(list, 0, R.id.imgWallpaper);
        assertEquals(WallpaperDetailFacebookActivity.class.getName(), startedClass());
    }

    @Test
    public void fourKTabOpensOnceADayHasPassed() {
        RecyclerView list = page(main("border"), 2);
        // 24 h 10 min ago is 24 whole hours for CompareTimeDate. At that age, tapping the 4K tab
        // opens the detail.
        long dayAgo = System.currentTimeMillis() - (24 * 60 + 10) * 60 * 1000L;
        global().setPrefString("PREF_FIRST_AD_SAVED_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(dayAgo)));
        tapRow(list, 0, R.id.imgWallpaper);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(WallpaperDetailFacebookActivity.class.getName(), startedClass());
    }

    @Test
    public void loadedAdTakesEachTabsSpinnerAway() throws Exception {
        MainActivity main = main("border");
        for (int index = 0; index < 3; index++) {
            Fragment tab = tab(main, index);
            // An empty saved time makes CompareTimeDate return 0, as RulesTest shows. With that,
            // each tab's tap shows the spinner until the ad listener reports a load.
            global().setPrefString("PREF_FIRST_AD_SAVED_TIME", "");
            tapRow(tab.getView().findViewById(R.id.rvLatestWallpaperList), 0, R.id.imgWallpaper);
            View spinner = tab.getView().findViewById(R.id.circularProgressBar);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            // The ad listener is called directly with a null ad. Hiding the spinner must not
            // depend on the ad object.
            adListener(tab).onAdLoaded(null);
            assertEquals(View.GONE, spinner.getVisibility());
            idle();
            started();
        }
    }

    @Test
    public void drawerPagesAndActions() {
        MainActivity main = main("border");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The two arrays are parallel. Each drawer page must become the visible fragment tagged
        // with its title, with the home fragment hidden and the action bar showing that title.
        int[] pages = {R.id.nav_licences, R.id.nav_copyright, R.id.nav_privacy};
        int[] titles = {R.string.nav_licences, R.string.nav_copyright, R.string.nav_privacy};
        for (int i = 0; i < pages.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(pages[i]));
            idle();
            String title = main.getString(titles[i]);
            assertTrue(title, main.getSupportFragmentManager().findFragmentByTag(title).isVisible());
            assertTrue(title, main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.nav_home)).isHidden());
            assertEquals(title, main.getSupportActionBar().getTitle());
        }

        // The music item opens a dialog. The positive button stores "YES" in music_status and the
        // negative button stores "NO".
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_music));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("YES", Utility.getPrefString(app(), "music_status"));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_music));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NO", Utility.getPrefString(app(), "music_status"));

        // More apps starts an intent whose data is the str_app_url string. Report abuse shows a
        // dialog whose message is the report_user_desc text.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more_apps));
        assertEquals(main.getString(R.string.str_app_url), lastStarted().getDataString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_report_abuse));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.report_user_desc), message.getText().toString());
    }
}
