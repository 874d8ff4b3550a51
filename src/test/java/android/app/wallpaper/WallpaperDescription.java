package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its signatures, and
 * SDK 35 lacks it: without it WallpaperManager can't load under Robolectric. Nothing uses it.
 */
public final class WallpaperDescription {
}
