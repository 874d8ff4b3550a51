/*
 * Imports an image chosen by URI into the app's files directory as a PNG and reads it back for the
 * wallpaper. importFile decodes the image, crops it to the screen unless it is larger in both
 * dimensions, and writes the file. It then raises the hasnewimage flag that the wallpaper engine
 * listens for. getImage and hasImage read the same fixed path.
 */
package com.lanreRel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageProvider {

    /**
     * The context must be an Activity, because the display size comes from its window manager.
     * Each import overwrites the same file.
     */
    public void importFile(Uri uri, Context context) throws IOException {
        File actualFile = new File(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png");

        Log.e("Actual File",context.getFilesDir() + File.separator + "newborderlightLWPlatest.png");

        Log.e("BL##","Decode start: " + System.nanoTime()+"_"+uri.getAuthority());
        final Bitmap bitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        // A file that is not an image decodes to null.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }


        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(point);

        int width=point.x;
        int height=point.y;

        Bitmap bMap;
        // Unless the image is strictly larger than the screen in both dimensions, it is scaled and
        // centre-cropped to the screen height and 30 px less than the screen width. For example, a
        // 1080 x 2400 screen gives a 1050 x 2400 result.
        if(width>bitmap.getWidth() || height>bitmap.getHeight() || width==bitmap.getWidth() || height==bitmap.getHeight()){
            bMap= ThumbnailUtils.extractThumbnail(bitmap, width-30, height);
        }else{
            bMap=bitmap;
        }

        // The flag is set only after the PNG has been compressed into the stream. Write errors are
        // logged and rethrown to the caller.
        try (FileOutputStream fos = new FileOutputStream(actualFile)) {
            Log.e("BL##","Compress start: " + System.nanoTime());
            bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            SharedPreferences prefs = context.getSharedPreferences("com.lanreRel", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("com.lanreRel.hasnewimage",true).apply();

        } catch (IOException error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Returns null when nothing has been imported yet; otherwise decodes the whole file at full
     * size.
     */
    Bitmap getImage(Context context) {
        File imageFile = new File(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png");
        if (!imageFile.exists()) {
            return null;
        } else {
            Log.e("Selected_Image_111",(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png")+"_");
            return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png");
        }
    }

    public boolean hasImage(Context context) {
        File imageFile = new File(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png");
        Log.e("Selected_Image",(context.getFilesDir() + File.separator + "newborderlightLWPlatest.png")+"_");
        return imageFile.exists();
    }
}
