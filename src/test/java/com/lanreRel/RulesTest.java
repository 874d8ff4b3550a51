/*
 * Exercises database and preference rules without any activity. It checks which category name
 * sends catalogue JSON into which wallpaper table, and how favourites are added, found and deleted
 * by image id. It also checks how Global.CompareTimeDate turns a saved timestamp into whole hours.
 */
package com.lanreRel;

import android.database.Cursor;

import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.model.CategoryWallpapersClass;
import com.lanreRel.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The first %s is the image_id. The second is appended inside the JSON object, so it can add a
     * field such as redirect_url or add nothing.
     */
    private static final String ROW = "{\"image_id\":\"%s\",\"type\":\"video\",\"new_icon\":\"1\",\"image_title\":\"t\",\"downloads\":\"2\",\"image_url\":\"i\",\"video_url\":\"v\"%s}";

    @Test
    public void categoriesRouteToTheirTablesByName() {
        DatabaseHandler db = new DatabaseHandler(AppTestSupport.app());
        // The counts below show the routing. "lord shiva" fills the border table, "Krishna" the
        // artistic one, and "GANESHA" the 4K one with both of its rows. "SHIVA" lands in none of
        // the three, and the unparseable "not a list" payload adds no row.
        db.addtoBorderWallpaper("[" + String.format(ROW, "1", "") + "]", "lord shiva");
        db.addtoBorderWallpaper("[" + String.format(ROW, "2", ",\"redirect_url\":\"r\"") + "]", "Krishna");
        db.addtoBorderWallpaper("[" + String.format(ROW, "3", "") + "," + String.format(ROW, "4", "") + "]", "GANESHA");
        db.addtoBorderWallpaper("[" + String.format(ROW, "5", "") + "]", "SHIVA");
        db.addtoBorderWallpaper("not a list", "KRISHNA");

        Cursor border = db.getBorderWallpapers();
        assertEquals(1, border.getCount());
        border.moveToFirst();
        assertEquals("1", border.getString(1));
        // Column 3 holds new_icon, where "1" reads as int 1. Column 8 holds redirect_url and stays
        // null when the JSON leaves it out.
        assertEquals(1, border.getInt(3));
        assertNull(border.getString(8));
        Cursor artistic = db.getArtisticWallpapers();
        artistic.moveToFirst();
        assertEquals(1, artistic.getCount());
        // The Krishna row is the one given redirect_url "r", and it keeps it.
        assertEquals("r", artistic.getString(8));
        assertEquals(2, db.getFourKLiveWallpapers().getCount());
    }

    @Test
    public void favouritesAddAndDeleteById() {
        DatabaseHandler db = new DatabaseHandler(AppTestSupport.app());
        CategoryWallpapersClass wallpaper = new CategoryWallpapersClass("7", "video", 0, "t", "1", "i", "v", null);
        db.addtoFavorite(wallpaper);
        // Adding the same wallpaper twice stores two rows, as the count of 2 shows. Deleting by id
        // "7" then leaves none of them.
        db.addtoFavorite(wallpaper);
        assertTrue(db.ifImageExists("7"));
        assertFalse(db.ifImageExists("8"));
        assertEquals(2, db.getFavoriteWallpaper().getCount());
        db.deleteFavoriteImage("7");
        assertFalse(db.ifImageExists("7"));
    }

    @Test
    public void compareTimeDateCountsWholeHours() {
        Global global = AppTestSupport.global();
        // With no saved time the result is 0.
        assertEquals(0, global.CompareTimeDate());
        // 27 h 20 min is (27 * 60 + 20) * 60 * 1000 = 98,400,000 ms. Only whole hours count, so
        // the expected result is 27.
        long ago = (27 * 60 + 20) * 60 * 1000L;
        global.setPrefString("PREF_FIRST_AD_SAVED_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - ago)));
        assertEquals(27, global.CompareTimeDate());
        // A string that is not in the yyyy-MM-dd HH:mm:ss form gives 0 instead of throwing.
        global.setPrefString("PREF_FIRST_AD_SAVED_TIME", "yesterday");
        assertEquals(0, global.CompareTimeDate());
    }
}
