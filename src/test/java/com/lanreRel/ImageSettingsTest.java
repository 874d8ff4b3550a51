/*
 * Tests the image settings screen with the live wallpaper applied and a MediaStore provider
 * registered under the media authority. Each list call builds a new screen, waits until the first
 * category list shows, and drains the started intents. The tests pick catalogue and gallery images
 * as the background, keep the unlocked bars' values and count picks toward an ad. One test points
 * BORDER_LIGHT_EDGE at a two-category catalogue, and the After method restores it.
 */
package com.lanreRel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreRel.activity.ImageSettingsActivity;
import com.lanreRel.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSettingsTest extends AppTestSupport {
    private static final String CATALOGUE = AppConstants.BORDER_LIGHT_EDGE;
    private ImageSettingsActivity screen;

    @Before
    public void openScreen() {
        applyBorderLight();
        // The inserts below go to the provider registered here under the media authority.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    @After
    public void restoreCatalogue() {
        // BORDER_LIGHT_EDGE is a static field, so a change made by one test would carry into later
        // tests without this restore.
        AppConstants.BORDER_LIGHT_EDGE = CATALOGUE;
    }

    private RecyclerView list(int id) {
        screen = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.rvCategoryFirst).getVisibility() == View.VISIBLE);
        started();
        return screen.findViewById(id);
    }

    private static File background() {
        return new File(app().getFilesDir(), AppConstants.BACKGROUND_IMAGE_FILENAME);
    }

    private static String selected() {
        return global().getPrefString(AppConstants.LAST_SELECTED_WALLPAPER);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageBecomesTheBackground() throws Exception {
        RecyclerView first = list(R.id.rvCategoryFirst);
        assertEquals("LORD SHIVA", ((TextView) screen.findViewById(R.id.txtCategoryFirst)).getText().toString());
        // The test catalogue gives the first category the title LORD SHIVA, one item in the second
        // list and two in the third.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvCategorySecond)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvCategoryThird)).getAdapter().getItemCount());

        // Picking the first catalogue image stores the id e1, writes the background file, sets the
        // enable-image flag, keeps a copy in AppConstants.path and marks the row selected.
        tapRow(first, 0, R.id.imgWallpaper);
        waitFor(() -> selected().equals("e1"));
        assertTrue(background().exists());
        assertTrue(app().getSharedPreferences("com.lanreRel", 0).getBoolean(AppConstants.PREF_ENABLE_IMAGE, false));
        assertTrue(new File(AppConstants.path, "edge_1.png").exists());
        waitFor(() -> first.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelectedImageStatus).getVisibility() == View.VISIBLE);

        background().delete();
        File picked = new File(app().getCacheDir(), "picked.png");
        Files.copy(new File("stubs/content/www.content-host.example/borderlight_shiva_lwp/edge/edge_3.png").toPath(), picked.toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picked.getPath());
        // A gallery pick returns a MediaStore uri whose DATA column names a real PNG. The result
        // sets the background and clears the selected catalogue id.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        screen.findViewById(R.id.setBgImage).performClick();
        shadowOf(screen).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(background().exists());
        assertEquals("", selected());

        background().delete();
        File text = new File(app().getCacheDir(), "notes.txt");
        // A file that is not an image leaves no background file.
        Files.write(text.toPath(), "not an image".getBytes());
        values.put(MediaStore.Images.Media.DATA, text.getPath());
        uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        screen.findViewById(R.id.setBgImage).performClick();
        shadowOf(screen).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().setData(uri));
        assertFalse(background().exists());
    }

    @Test
    public void unlockedBarsKeepTheirValues() {
        list(R.id.rvCategoryFirst);
        ((SeekBar) screen.findViewById(R.id.seekBarVisibilityUnlocked)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.seekBarDesaturationUnlocked)).setProgress(30);
        // A new screen reads the stored bar values back.
        list(R.id.rvCategoryFirst);
        assertEquals(40, ((SeekBar) screen.findViewById(R.id.seekBarVisibilityUnlocked)).getProgress());
        assertEquals(40, app().getSharedPreferences("com.lanreRel", 0).getInt(AppConstants.PREF_IMAGE_VISIBILITY_UNLOCKED, 0));
        assertEquals(30, app().getSharedPreferences("com.lanreRel", 0).getInt(AppConstants.PREF_IMAGE_DESATURATION_UNLOCKED, 0));
    }

    @Test
    public void picksCountBeforeAnAd() {
        RecyclerView first = list(R.id.rvCategoryFirst);
        tapRow(first, 0, R.id.imgWallpaper);
        waitFor(() -> selected().equals("e1"));
        // The second and the third pick each add one to PREF_ADS_PROGRAMATIC_SECTION_SCREEN. With
        // the counter at 2, the fourth pick leaves the selection at e1 and the counter at 2 at
        // first, and e2 is selected only after the looper runs.
        tapRow(first, 1, R.id.imgWallpaper);
        assertEquals(1, (int) global().getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN"));
        waitFor(() -> selected().equals("e2"));
        tapRow(first, 0, R.id.imgWallpaper);
        assertEquals(2, (int) global().getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN"));
        assertEquals("e1", selected());
        tapRow(first, 1, R.id.imgWallpaper);
        assertEquals("e1", selected());
        waitFor(() -> selected().equals("e2"));
        assertEquals(2, (int) global().getPrefInteger("PREF_ADS_PROGRAMATIC_SECTION_SCREEN"));
    }

    @Test
    public void catalogueWithTwoCategoriesHidesTheThird() {
        // The two-category catalogue keeps the second list shown and hides the third list and its
        // title.
        AppConstants.BORDER_LIGHT_EDGE = "http://www.content-host.example/test/edge_two_categories.txt";
        list(R.id.rvCategoryFirst);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rvCategorySecond).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvCategoryThird).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtCategoryThird).getVisibility());
    }
}
