/*
 * Keeps a local SQLite store of wallpaper records in eight tables that share one column layout: a
 * favorites table and seven category tables. Favorites are added one model object at a time, then
 * looked up and removed by image id. Category tables are filled in bulk from a JSON array string,
 * read back as cursors in insertion order, and cleared whole. Every method reaches the database
 * through the helper's getWritableDatabase or getReadableDatabase. Some write methods close it
 * afterwards, while the read methods leave it open for the cursor they return.
 */
package com.lanreRel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanreRel.model.CategoryWallpapersClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static String DB_NAME = "lanreRel.db";
    /**
     * Raising this number makes the helper run onUpgrade on devices that already have the file,
     * and that drops every table, saved favorites included.
     */
    private static final int DB_VERSION = 6;

    /**
     * Eight tables in total; each one is created, dropped and queried with the same column set
     * defined below.
     */
    private static final String USER_FAV_IMAGE_TABLE = "user_fav_image_table";
    private static final String BORDER_WALLPAPER_TABLE = "border_wallpaper_table";
    private static final String ARTISTIC_WALLPAPER_TABLE = "artistic_wallpaper_table";
    private static final String FOURKLIVE_WALLPAPER_TABLE = "fourklive_wallpaper_table";
    private static final String RAINEFFECT_WALLPAPER_TABLE = "raineffect_wallpaper_table";
    private static final String CLOUDS_WALLPAPER_TABLE = "clouds_wallpaper_table";
    private static final String QUOTES_WALLPAPER_TABLE = "quotes_wallpaper_table";
    private static final String ABSTRACT_WALLPAPER_TABLE = "abstract_wallpaper_table";

    private final Context context;
    /**
     * These column names are shared by all eight tables, so one ContentValues layout and one
     * projection array fit every table.
     */
    private static final String FAV_IMAGE_ID = "fav_image_id";
    private static final String FAV_IMAGE_TYPE = "fav_image_type";
    /**
     * Declared INTEGER while downloads is TEXT. SQLite's integer affinity turns a numeric string
     * such as "1" from the JSON path into the integer 1.
     */
    private static final String FAV_IMAGE_NEW_ICON = "fav_image_new_icon";
    private static final String FAV_IMAGE_TITLE = "fav_image_title";
    private static final String FAV_IMAGE_DOWNLOADS = "fav_image_downloads";
    private static final String FAV_IMAGE_URL = "fav_image_url";
    private static final String FAV_IMAGE_VIDEO_URL = "fav_image_video_url";
    private static final String FAV_REDIRECT_URL = "fav_redirect_url";

    /**
     * The autoincrement id is the only key, and fav_image_id is not unique. Inserting the same
     * image twice gives two rows, each with its own id.
     */
    private static final String CREATE_TABLE_FAV_IMAGE =
            "create table " + USER_FAV_IMAGE_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    /**
     * Same layout as the favorites table with only the name changed. A column change has to be
     * made in all eight create strings, together with a DB_VERSION bump, so that existing files
     * are rebuilt.
     */
    private static final String CREATE_TABLE_BORDER_WALLPAPER =
            "create table " + BORDER_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_ARTISTIC_WALLPAPER =
            "create table " + ARTISTIC_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_FOURK_LIVE_WALLPAPER =
            "create table " + FOURKLIVE_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_RAINEFFECT_WALLPAPER =
            "create table " + RAINEFFECT_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_CLOUDS_WALLPAPER =
            "create table " + CLOUDS_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_QUOTES_WALLPAPER =
            "create table " + QUOTES_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";

    private static final String CREATE_TABLE_ABSTRACT_WALLPAPER =
            "create table " + ABSTRACT_WALLPAPER_TABLE +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FAV_IMAGE_ID + " TEXT, " +
                    FAV_IMAGE_TYPE + " TEXT, " +
                    FAV_IMAGE_NEW_ICON + " INTEGER, " +
                    FAV_IMAGE_TITLE + " TEXT, " +
                    FAV_IMAGE_DOWNLOADS + " TEXT, " +
                    FAV_IMAGE_URL + " TEXT, " +
                    FAV_IMAGE_VIDEO_URL + " TEXT," +
                    FAV_REDIRECT_URL + " TEXT)";


    public DatabaseHandler(Context context) {
        // Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If a statement throws, the tables after it are not created, but the exception is only
        // printed. onCreate then returns normally and the helper records the current version.
        try {
            db.execSQL(CREATE_TABLE_FAV_IMAGE);
            db.execSQL(CREATE_TABLE_BORDER_WALLPAPER);
            db.execSQL(CREATE_TABLE_ARTISTIC_WALLPAPER);
            db.execSQL(CREATE_TABLE_FOURK_LIVE_WALLPAPER);
            db.execSQL(CREATE_TABLE_RAINEFFECT_WALLPAPER);
            db.execSQL(CREATE_TABLE_CLOUDS_WALLPAPER);
            db.execSQL(CREATE_TABLE_QUOTES_WALLPAPER);
            db.execSQL(CREATE_TABLE_ABSTRACT_WALLPAPER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops do not depend on oldVersion or newVersion, so any version change empties all
        // eight tables before onCreate rebuilds them.
        db.execSQL("drop table if exists " + USER_FAV_IMAGE_TABLE);
        db.execSQL("drop table if exists " + BORDER_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + ARTISTIC_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + FOURKLIVE_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + RAINEFFECT_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + CLOUDS_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + QUOTES_WALLPAPER_TABLE);
        db.execSQL("drop table if exists " + ABSTRACT_WALLPAPER_TABLE);

        onCreate(db);
    }

    /**
     * Each call inserts a new row without checking for an existing one. Only NumberFormatException
     * is caught, so other runtime exceptions reach the caller. The database is left open.
     */
    public void addtoFavorite(CategoryWallpapersClass favWallpaper) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(FAV_IMAGE_ID, favWallpaper.getImage_id());
            values.put(FAV_IMAGE_TYPE, favWallpaper.getType());
            values.put(FAV_IMAGE_NEW_ICON, favWallpaper.getNew_icon());
            values.put(FAV_IMAGE_TITLE, favWallpaper.getImage_title());
            values.put(FAV_IMAGE_DOWNLOADS, favWallpaper.getDownloads());
            values.put(FAV_IMAGE_URL, favWallpaper.getImage_url());
            values.put(FAV_IMAGE_VIDEO_URL, favWallpaper.getVideo_url());
            values.put(FAV_REDIRECT_URL, favWallpaper.getRedirect_url());

            // insert reports a failure by returning -1 rather than throwing, and that return value
            // is discarded.
            db.insert(USER_FAV_IMAGE_TABLE, null, values);
            Log.e("Redirect", favWallpaper.getRedirect_url() + "_");
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Returns true when at least one row has this fav_image_id, whatever the count. Passing null
     * makes String.valueOf produce the text "null", so the query looks for that literal id. Only
     * the cursor is closed, not the database.
     */
    public boolean ifImageExists(String strImageId) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String Query = "SELECT " + FAV_IMAGE_ID + " FROM " + USER_FAV_IMAGE_TABLE + " WHERE " + FAV_IMAGE_ID + "= ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(strImageId)});
        boolean ifExist;
        if (cursor.getCount() > 0) {
            ifExist = true;
        } else {
            ifExist = false;
        }

        cursor.close();
        return ifExist;
    }

    /**
     * Removes every row with a matching fav_image_id, so duplicates added by repeated
     * addtoFavorite calls all go at once. Exceptions are swallowed, and the database is closed on
     * success; the next helper call reopens it.
     */
    public void deleteFavoriteImage(String strImageId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(USER_FAV_IMAGE_TABLE, FAV_IMAGE_ID + "=?", new String[]{String.valueOf(strImageId)});

            Log.e("strImageId: ", strImageId);
            db.close();
        } catch (Exception e) {
        }
    }

    // Stores the wallpapers of a JSON response in the table that belongs to the given category.
    public void addtoBorderWallpaper(String response, String category) {
        // The outer catch only covers NumberFormatException, and the inner one only covers JSON
        // errors.
        try {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // Malformed JSON throws here, before any row is written, and db.close is skipped.
                JSONArray jAry = new JSONArray(response);
                for (int i = 0; i < jAry.length(); ++i) {
                    // Each element is expected to be a JSON object, because the getString calls
                    // below are made on the result.
                    JSONObject jOb = jAry.optJSONObject(i);

                    ContentValues values = new ContentValues();
                    // A missing key throws JSONException and ends the loop. No transaction is
                    // used, so rows already inserted for earlier elements stay. For example, with
                    // three elements where the third lacks video_url, two rows remain.
                    values.put(FAV_IMAGE_ID, jOb.getString("image_id"));
                    values.put(FAV_IMAGE_TYPE, jOb.getString("type"));
                    // The value is stored as a string even though the column is INTEGER; see the
                    // column note above for how SQLite converts it.
                    values.put(FAV_IMAGE_NEW_ICON, jOb.getString("new_icon"));
                    values.put(FAV_IMAGE_TITLE, jOb.getString("image_title"));
                    values.put(FAV_IMAGE_DOWNLOADS, jOb.getString("downloads"));
                    values.put(FAV_IMAGE_URL, jOb.getString("image_url"));
                    values.put(FAV_IMAGE_VIDEO_URL, jOb.getString("video_url"));
                    // The isNull check matters because getString on a JSON null returns the text
                    // "null". When the key is absent or null, the column is left NULL.
                    if (jOb.has("redirect_url") && !jOb.isNull("redirect_url")) {
                        values.put(FAV_REDIRECT_URL, jOb.getString("redirect_url"));
                    }


                    // The category string is compared case-insensitively for each element. The
                    // three names map to three tables: "LORD SHIVA" to border, "KRISHNA" to
                    // artistic and "GANESHA" to fourklive. Any other category parses the whole
                    // array but inserts nothing.
                    if (category.equalsIgnoreCase("LORD SHIVA")) {
                        db.insert(BORDER_WALLPAPER_TABLE, null, values);
                    }

                    if (category.equalsIgnoreCase("KRISHNA")) {
                        db.insert(ARTISTIC_WALLPAPER_TABLE, null, values);
                    }

                    if (category.equalsIgnoreCase("GANESHA")) {
                        db.insert(FOURKLIVE_WALLPAPER_TABLE, null, values);
                    }
                }

                // Only reached when every element parsed without an exception.
                db.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * The caller owns the returned cursor and must close it. Its columns come in the order of the
     * array, with the autoincrement id at index 0 and redirect URL at index 8. Ascending id gives
     * the order in which rows were inserted.
     */
    public Cursor getFavoriteWallpaper() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(USER_FAV_IMAGE_TABLE, columns, null, null, null, null, "id ASC");
    }

    /**
     * Holds the rows stored for the "LORD SHIVA" category and has the same column order as the
     * favorites cursor.
     */
    public Cursor getBorderWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(BORDER_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    /**
     * Holds the rows stored for the "KRISHNA" category.
     */
    public Cursor getArtisticWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(ARTISTIC_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    /**
     * Holds the rows stored for the "GANESHA" category.
     */
    public Cursor getFourKLiveWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(FOURKLIVE_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    public Cursor getRainEffectWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(RAINEFFECT_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    public Cursor getCloudsWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(CLOUDS_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    public Cursor getQuotesWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(QUOTES_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    public Cursor getAbstractWallpapers() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[]{"id", FAV_IMAGE_ID, FAV_IMAGE_TYPE, FAV_IMAGE_NEW_ICON, FAV_IMAGE_TITLE, FAV_IMAGE_DOWNLOADS, FAV_IMAGE_URL, FAV_IMAGE_VIDEO_URL, FAV_REDIRECT_URL};
        return db.query(ABSTRACT_WALLPAPER_TABLE, columns, null, null, null, null, "id ASC");
    }

    /**
     * Inserts never replace existing rows, so clearing the table before reloading it stops an
     * earlier batch from sitting next to the new one. AUTOINCREMENT does not reuse ids after a
     * delete, so the new rows still sort after any that came before.
     */
    public void deleteBorderWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(BORDER_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Empties the artistic table and closes the database. A cursor from getArtisticWallpapers
     * should be finished with before this runs.
     */
    public void deleteArtisticWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ARTISTIC_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Empties the fourklive table; the next getWritableDatabase or getReadableDatabase call
     * reopens the database.
     */
    public void deleteFourKLiveWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FOURKLIVE_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Deletes all rows of the rain-effect table and then closes the shared database object.
     */
    public void deleteRainEffectWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(RAINEFFECT_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Deletes all rows of the clouds table and then closes the shared database object.
     */
    public void deleteCloudsWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CLOUDS_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Deletes all rows of the quotes table and then closes the shared database object.
     */
    public void deleteQuotesWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(QUOTES_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }

    /**
     * Deletes all rows of the abstract table. As with the other clear methods, any database handle
     * obtained earlier from this helper is closed afterwards.
     */
    public void deleteAbstractWallpaper() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ABSTRACT_WALLPAPER_TABLE, null, null);
        System.out.println("Deleted");
        db.close();
    }
}
