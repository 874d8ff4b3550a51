/*
 * Runs the live wallpaper engine against a fake surface whose canvases draw into a 300×600 bitmap,
 * and lets the engine's frame loop run on the main looper. It then reads single pixels to check
 * the border and notch shapes set in the shared preferences. Finally it switches the notch off and
 * checks that the next frames are drawn without it.
 */
package com.lanreRel;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanreRel.utils.BorderlightWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest extends AppTestSupport {
    /**
     * The size matches the 300×600 passed to onSurfaceChanged, so pixel coordinates in the asserts
     * are surface coordinates.
     */
    private final Bitmap frame = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);

    /**
     * The system's wallpaper surface, drawn into a bitmap.
     */
    private SurfaceHolder holder() {
        // Each lockHardwareCanvas call wraps the same bitmap, so every frame the engine draws
        // lands in frame. Posting is a no-op.
        Surface surface = new Surface() {
            @Override
            public Canvas lockHardwareCanvas() {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        // A dynamic proxy answers getSurface with the fake surface and returns null from every
        // other SurfaceHolder method.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
    }

    /**
     * Lets the frame loop run for the given time, long enough for the grow-in to settle.
     */
    private static void frames(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass runs one queued main-looper task. The 5 ms sleep lets wall-clock time move
            // on for the time-based grow-in.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
    }

    @Test
    public void drawsBorderAndNotchFromSettingsAndRebuildsOnChange() throws Exception {
        SharedPreferences prefs = app().getSharedPreferences("com.lanreRel", 0);
        prefs.edit().putInt("com.lanreRel.bordersize", 20).putInt("com.lanreRel.radiustop", 40).putInt("com.lanreRel.radiusbottom", 40)
                .putBoolean("com.lanreRel.enablenotch", true).putInt("com.lanreRel.notchwidth", 50).putInt("com.lanreRel.notchheight", 60).commit();
        WallpaperService.Engine engine = Robolectric.setupService(BorderlightWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = holder();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 300, 600);
        engine.onVisibilityChanged(true);
        frames(1500);

        // With border 20, top radius 40 and a 50×60 notch, the corner (2,2) stays black and
        // (3,300) lies inside the left border band. (23,300), just past the 20 px band, and the
        // centre are transparent, while (150,30) sits inside the top-centre notch and is black.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        assertNotEquals(Color.BLACK, frame.getPixel(3, 300));
        assertEquals(0, Color.alpha(frame.getPixel(3 + 20, 300)));
        assertEquals(0, Color.alpha(frame.getPixel(150, 300)));
        assertEquals(Color.BLACK, frame.getPixel(150, 30));

        // The notch flag is turned off while the engine runs. After 200 ms of frames, the notch
        // point (150,30) must be transparent, so the shape is rebuilt from the changed setting.
        prefs.edit().putBoolean("com.lanreRel.enablenotch", false).apply();
        frames(200);
        assertEquals(0, Color.alpha(frame.getPixel(150, 30)));
        engine.onVisibilityChanged(false);
    }
}
