/*
 * Runs a live wallpaper that draws an animated rainbow outline along the screen's rounded corners
 * and optional notch, with an optional tinted background image inside and black outside. The
 * engine builds the outline path from shared preferences when the surface changes and again when a
 * shape setting changes. It reloads the image through ImageProvider when other settings change.
 * While visible, draw() renders one frame and reposts itself on the handler, so frames loop until
 * visibility is lost or the engine is destroyed. Border thickness, image saturation and brightness
 * blend between lock-screen and unlocked values by unlock progress, which is timed from the
 * keyguard state and nanosecond timestamps.
 */
package com.lanreRel.utils;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.lanreRel.R;

public class BorderlightWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BorderlightWallpaperEngine();
    }

    private class BorderlightWallpaperEngine extends Engine {
        /**
         * After the wallpaper becomes visible, the border stays at zero thickness for the delay,
         * then grows in over ANIMATION_MILLIS.
         */
        private static final int ANIMATION_DELAY_MILLIS = 300;
        private static final int ANIMATION_MILLIS = 1000;
        /**
         * Unlock blend durations: the fast one applies when the unlock came within 200 ms of the
         * wallpaper showing, the other otherwise.
         */
        private static final int UNLOCK_ANIMATION_FAST_MILLIS = 120;
        private static final int UNLOCK_ANIMATION_MILLIS = 500;

        /**
         * Created without a looper argument, so it posts to the looper of the thread that
         * constructs the engine, and every frame of draw() runs there.
         */
        private Handler handler = new Handler();
        /**
         * Both hold System.nanoTime() values; unlockTime is set to 0 when the wallpaper is shown
         * already unlocked.
         */
        private long showTime = 0;
        private long unlockTime = 0;

        private boolean locked;
        /**
         * True when the keyguard was not up at the moment the wallpaper became visible;
         * unlockProgress() then reports 1 with no transition.
         */
        private boolean unlockedInstantly;
        private SharedPreferences prefs;
        private SharedPreferences.OnSharedPreferenceChangeListener listener;
        private SurfaceHolder holder;
        private int surfaceWidth;
        private int surfaceHeight;

        private boolean visible;
        private boolean rotated;
        /**
         * path is the closed outline the border strokes; invPath is a copy with inverse even-odd
         * fill, so filling it paints everything outside the outline.
         */
        private Path path;
        private Path invPath;
        private Paint blackFillPaint;
        private Paint borderPaint;
        private SweepGradient grad;
        private Bitmap backgroundImage;
        private Paint imagePaint;
        private ColorMatrixColorFilter colorFilter;
        private ColorMatrix colorMatrix;
        private ColorMatrix darken;

        /**
         * Each run draws one frame. draw() reposts this same runnable, which keeps the animation
         * going, and removeCallbacks on it stops the loop.
         */
        private Runnable drawWallpaper = () -> {
            try {
                draw();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        @Override
        public WallpaperColors onComputeColors() {
            // The colours come from a bundled resource image, not from the frames actually drawn.
            Bitmap screenshot = BitmapFactory.decodeResource(getResources(), R.drawable.bg_black);
            return WallpaperColors.fromBitmap(screenshot);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Kept for draw(), which locks and posts the surface's canvas directly.
            this.holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                super.onSurfaceChanged(holder, format, width, height);

                // Either branch leaves surfaceWidth as the short side and surfaceHeight as the
                // long side. rotated tells draw() to turn the portrait layout onto a landscape
                // surface.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    surfaceWidth = height;
                    surfaceHeight = width;
                    this.rotated = true;
                } else {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    this.rotated = false;
                }

                this.blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                this.blackFillPaint.setStyle(Paint.Style.FILL);
                this.blackFillPaint.setColor(Color.BLACK);

                this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setColor(Color.WHITE);

                this.imagePaint = new Paint();
                this.imagePaint.setColor(Color.WHITE);

                // Starts as an identity filter. Once an image is shown, draw() replaces the
                // paint's filter on each frame.
                colorMatrix = new ColorMatrix();
                darken = new ColorMatrix();
                colorMatrix.postConcat(darken);
                colorFilter = new ColorMatrixColorFilter(colorMatrix);
                imagePaint.setColorFilter(colorFilter);

                // Blue at both ends closes the sweep without a seam at 0/360 degrees. The centre
                // is the middle of the portrait layout, and draw() rotates the gradient about the
                // same point.
                grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                        new int[]{
                                Color.BLUE,
                                Color.RED,
                                Color.GREEN,
                                Color.BLUE,
                        }, null);
                this.borderPaint.setShader(grad);

                // ImageProvider.importFile writes its new-image flag to this same preferences
                // file, so this listener hears about imported images.
                this.prefs = BorderlightWallpaperService.this.getSharedPreferences("com.lanreRel",Context.MODE_PRIVATE);
                // The listener of an earlier surface change is replaced, not kept beside this one.
                if (listener != null) {
                    this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
                }
                listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                        Log.e("this.listener","this.listener"+ s+"_"+prefs.getBoolean("com.lanreRel.hasnewimage",false));
                        // Shape keys only rebuild the outline and leave the image as it is.
                        if (s.equals("com.lanreRel.enablenotch") ||
                                s.equals("com.lanreRel.radiustop") ||
                                s.equals("com.lanreRel.radiusbottom") ||
                                s.equals("com.lanreRel.notchwidth") ||
                                s.equals("com.lanreRel.notchheight") ||
                                s.equals("com.lanreRel.notchradiustop") ||
                                s.equals("com.lanreRel.notchradiusbottom") ||
                                s.equals("com.lanreRel.notchfullnessbottom")) {
                            synchronized (this) {
                                makePath();
                            }
                        } else if(s.equals("com.lanreRel.hasnewimage") && prefs.getBoolean("com.lanreRel.hasnewimage",false)){
                            Log.e("May be","hhhaha");
                            prefs.edit().putBoolean("com.lanreRel.hasnewimage",false).apply();
                            updateBackgroundImage();
                        }
                        else {
                            Log.e("May be","hhhaha11111");
                            prefs.edit().putBoolean("com.lanreRel.hasnewimage",false).apply();
                            updateBackgroundImage();
                        }
                    }
                };
                this.prefs.registerOnSharedPreferenceChangeListener(listener);

                // Builds the outline and loads the image once up front, without waiting for a
                // preference change.
                makePath();
                updateBackgroundImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the outline from corner and notch settings stored as int pixels; missing keys
         * read as 0, which gives a plain rectangle. The outline runs from x = -1 to surfaceWidth +
         * 1 and from y = -1 to surfaceHeight + 1, so the centre of the stroke sits just outside
         * the visible edge. It starts below the top-right corner, then goes left across the top,
         * down the left side, across the bottom and back up the right side.
         */
        public void makePath() {
            try {
                float radiusTop = prefs.getInt("com.lanreRel.radiustop", 0);
                float radiusBottom = prefs.getInt("com.lanreRel.radiusbottom", 0);

                float notchDepth = prefs.getInt("com.lanreRel.notchheight", 0);
                // The stored value is half the notch width, so it is doubled here.
                float notchWidth = prefs.getInt("com.lanreRel.notchwidth", 0) * 2f;
                float notchRadiusTop = prefs.getInt("com.lanreRel.notchradiustop", 0);
                float notchRadiusBottom = prefs.getInt("com.lanreRel.notchradiusbottom", 0);
                float notchFullnessBottom = prefs.getInt("com.lanreRel.notchfullnessbottom", 0) / 100f;

                final float widthToDraw = surfaceWidth + 2;
                final float heightToDraw = surfaceHeight + 2;

                // This is the straight run on each side of the notch, between the top corners and
                // the notch. Example: surfaceWidth 1080, radiusTop 40 and a stored notch width of
                // 100 give widthToDraw 1082, notchWidth 200 and notchStart (1082 - 80 - 200) / 2 =
                // 401.
                float notchStart = (widthToDraw - (radiusTop + radiusTop) - notchWidth) / 2;
                float sneakyPX = 1;
                // Turns the 0..100 fullness setting into the control-point offset for the notch's
                // lower corners. Fullness 25 with notchRadiusBottom 20 gives (1 - 0.25) * 20 = 15,
                // so the first lower corner's control point sits 15 px left and 5 px down, while
                // its end is 20 px left and 20 px down.
                notchFullnessBottom = (1 - notchFullnessBottom) * notchRadiusBottom;

                path = new Path();
                // With the example numbers this start point is (1081, 39).
                path.moveTo(widthToDraw - sneakyPX, -sneakyPX + radiusTop);
                path.rQuadTo(0, -radiusTop, -radiusTop, -radiusTop);
                // The notch is drawn only in portrait; on a rotated surface the top edge is
                // straight.
                if (!rotated && prefs.getBoolean("com.lanreRel.enablenotch", false)) {
                    // The horizontal moves in this branch sum to -(2 * notchStart + notchWidth),
                    // the same as the straight top edge in the else branch, so either way the path
                    // reaches the top-left corner. With the example numbers both are -1002.
                    path.rLineTo(-notchStart + notchRadiusTop, 0);
                    path.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);
                    path.rLineTo(0, notchDepth - notchRadiusTop - notchRadiusBottom);
                    path.rQuadTo(-notchFullnessBottom, notchRadiusBottom - notchFullnessBottom, -notchRadiusBottom, notchRadiusBottom);
                    path.rLineTo(-notchWidth + notchRadiusBottom + notchRadiusBottom, 0);
                    path.rQuadTo(-notchRadiusBottom + notchFullnessBottom, -notchFullnessBottom, -notchRadiusBottom, -notchRadiusBottom);
                    path.rLineTo(0, -notchDepth + notchRadiusTop + notchRadiusBottom);
                    path.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                    path.rLineTo(-notchStart + notchRadiusTop, 0);
                } else {
                    path.rLineTo(-(widthToDraw - (radiusTop + radiusTop)), 0);
                }
                path.rQuadTo(-radiusTop, 0, -radiusTop, radiusTop);
                // The vertical sides subtract both corner radii, so the four corners meet at the
                // start point when close() runs.
                path.rLineTo(0, heightToDraw - (radiusTop + radiusBottom));
                path.rQuadTo(0, radiusBottom, radiusBottom, radiusBottom);
                path.rLineTo(widthToDraw - (radiusBottom + radiusBottom), 0);
                path.rQuadTo(radiusBottom, 0, radiusBottom, -radiusBottom);
                path.rLineTo(0, -(heightToDraw - (radiusTop + radiusBottom)));
                path.close();

                invPath = new Path(path);
                invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Renders one frame and reposts itself. It does nothing while not visible, which ends the
         * loop.
         */
        private void draw() {
            try {
                if (visible) {
                    // Refreshed on every frame, so an unlock is noticed and timed while the
                    // wallpaper is on screen.
                    updateLockState();

                    Canvas canvas = holder.getSurface().lockHardwareCanvas();
                    // Rotating by -90 and then shifting down by surfaceWidth maps a portrait point
                    // (x, y) to (y, surfaceWidth - x), laying the portrait layout across the
                    // landscape surface.
                    if (rotated) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(-90);
                        matrix.postTranslate(0, surfaceWidth);
                        canvas.setMatrix(matrix);
                    }

                    // Milliseconds since showing, minus the 300 ms delay, so the value is negative
                    // during the delay. Example: 800 ms after showing gives 500, which is then
                    // clamped into 0..1000 for the grow-in.
                    int timeSinceShow = (int) ((System.nanoTime() - (showTime + (ANIMATION_DELAY_MILLIS * 1000000))) / 1000000);
                    int animationTime = Math.min(timeSinceShow, ANIMATION_MILLIS);
                    animationTime = Math.max(animationTime, 0);

                    // Blends the lock-screen and unlocked border sizes, then scales by an
                    // overshoot curve, so the border grows past its size and settles back. At
                    // animationTime 0 the factor is 0.
                    float thickness = lerp(prefs.getInt("com.lanreRel.bordersizelockscreen", 20), prefs.getInt("com.lanreRel.bordersize", 20), unlockProgress());
                    thickness *= new OvershootInterpolator().getInterpolation((float) animationTime / ANIMATION_MILLIS);

                    // clear
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // background image
                    if (backgroundImage != null && prefs.getBoolean("com.lanreRel.enableimage", false)) {
                        // Centres the image on the portrait layout. A larger image gets negative
                        // offsets and is cropped evenly on both sides.
                        float backgroundImageX = (surfaceWidth - backgroundImage.getWidth()) / 2;
                        float backgroundImageY = (surfaceHeight - backgroundImage.getHeight()) / 2;

                        // The settings are desaturation percentages: 50 gives saturation 0.5, and
                        // 100 gives 0, a grey image.
                        final float desaturateLevelLocked = 1 - prefs.getInt("com.lanreRel.imagedesaturationlocked", 50) / 100f;
                        final float desaturateLevelUnlocked = 1 - prefs.getInt("com.lanreRel.imagedesaturationunlocked", 50) / 100f;

                        // Visibility percentages become RGB scale factors, so 50 halves each
                        // colour channel; alpha stays at 1.
                        final float brightnessLocked = prefs.getInt("com.lanreRel.imagevisibilitylocked", 50) / 100f;
                        final float brightnessUnlocked = prefs.getInt("com.lanreRel.imagevisibilityunlocked", 50) / 100f;
                        float brightness = lerp(brightnessLocked, brightnessUnlocked, unlockProgress());

                        float desaturateLevel = lerp(desaturateLevelLocked, desaturateLevelUnlocked, unlockProgress());
                        // setSaturation resets the whole matrix, so the darkening concatenated
                        // after it does not pile up from frame to frame.
                        colorMatrix.setSaturation(desaturateLevel);
                        darken.setScale(brightness, brightness, brightness, 1);
                        colorMatrix.postConcat(new ColorMatrix(darken));
                        imagePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        canvas.drawBitmap(backgroundImage, backgroundImageX, backgroundImageY, imagePaint);
                    }

                    // rotate gradient
                    float rotation = (float) (timeSinceShow / Math.pow(21 - prefs.getInt("com.lanreRel.cyclespeed", 10), 1.3));
                    Matrix matrix = new Matrix();
                    // Turns the gradient about the layout centre by an angle that grows with time
                    // since showing, faster as cyclespeed rises. The default 10 gives 11^1.3 ≈
                    // 22.6 ms per degree, about 44 degrees a second, and 20 gives one degree per
                    // millisecond.
                    matrix.preRotate(rotation, surfaceWidth / 2, surfaceHeight / 2);
                    grad.setLocalMatrix(matrix);

                    // draw border
                    borderPaint.setStrokeWidth(thickness);
                    // A stroke width of zero would draw a hairline, so nothing is stroked while
                    // the thickness is effectively zero, as during the initial delay.
                    if (thickness > 0.001f) {
                        canvas.drawPath(path, borderPaint);
                    }

                    // fill inverse
                    canvas.drawPath(invPath, blackFillPaint);

                    // The black inverse fill comes after the border, so it covers the outer half
                    // of the stroke and leaves only the inner half visible.
                    holder.getSurface().unlockCanvasAndPost(canvas);
                    handler.post(drawWallpaper);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets backgroundImage to null when no image has been imported, and draw() then skips the
         * image.
         */
        public void updateBackgroundImage() {
            ImageProvider imageProvider = new ImageProvider();
            backgroundImage = imageProvider.getImage(getApplicationContext());
        }

        private float unlockProgress() {
            // 0 = complete lock screen settings
            // 1 = complete unlock screen settings
            // otherwise a mix of both

            if (locked) {
                return 0;
            }

            if (unlockedInstantly) {
                return 1;
            }

            // An unlock within 200 ms of showing uses the 120 ms blend, and any later one uses the
            // 500 ms blend. Example: 250 ms after a later unlock gives 250 / 500 = 0.5.
            if (unlockTime - showTime < 200 * 1000000) {
                return Math.min(1, (float) ((System.nanoTime() - unlockTime) / 1000000) / UNLOCK_ANIMATION_FAST_MILLIS);
            } else {
                return Math.min(1, (float) ((System.nanoTime() - unlockTime) / 1000000) / UNLOCK_ANIMATION_MILLIS);
            }
        }

        /**
         * unlockTime is set only on the change from locked to unlocked, so later frames measure
         * the blend from that moment.
         */
        private void updateLockState() {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    locked = true;
                } else if (locked) {
                    locked = false;
                    unlockTime = System.nanoTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Becoming visible restarts the grow-in and gradient timing from now and starts the frame
         * loop. Becoming hidden removes the queued frame, which stops draw().
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;

            if (visible) {
                showTime = System.nanoTime();
                updateLockState();
                // Shown already unlocked, so the unlock blend is skipped entirely.
                unlockedInstantly = !locked;
                if (unlockedInstantly) {
                    unlockTime = 0;
                }
                handler.post(drawWallpaper);
            } else {
                handler.removeCallbacks(drawWallpaper);
            }
        }

        @Override
        public void onDestroy() {
            // Stops the frame loop and detaches the preference listener from this engine.
            super.onDestroy();
            handler.removeCallbacks(drawWallpaper);
            if (listener != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(listener);
            }
        }

        /**
         * Linear blend: factor 0 gives a and factor 1 gives b. For example, a 20, b 40 and factor
         * 0.25 give 25.
         */
        private float lerp(float a, float b, float factor) {
            return a + factor * (b - a);
        }
    }
}
