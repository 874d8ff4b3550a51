package com.lanreRel;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.lanreRel.utils.BorderlightWallpaperService;
import com.lanreRel.utils.Global;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contenthost.ContentHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does for the app: the content-host stand-in is up (with the tests' own
 * catalogues in src/test/content), the manifest's FirebaseInitProvider is set up as at process
 * start (each test being a new process), and the user has granted storage.
 */
public abstract class AppTestSupport {

    @Before
    public void setUpDevice() throws Exception {
        ContentHost.start("stubs/content", "src/test/content");
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanreRel.firebaseinitprovider");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The user applies this app's live wallpaper in the system's picker.
     */
    static void applyBorderLight() {
        shadowOf(app()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app()).setWallpaperComponent(new ComponentName(app(), BorderlightWallpaperService.class));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Global global() {
        return new Global(app());
    }

    /**
     * The activities started since the last call, oldest first.
     */
    static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    static Intent lastStarted() {
        List<Intent> intents = started();
        return intents.isEmpty() ? null : intents.get(intents.size() - 1);
    }

    static String startedClass() {
        Intent intent = lastStarted();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Runs the main looper until the condition holds, while background tasks and downloads go on.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The ad network's side: the listener that the screen gave to the interstitial it holds, for
     * the ad to load, show and close through.
     */
    static InterstitialAdListener adListener(Object screen) throws ReflectiveOperationException {
        Field ad = screen.getClass().getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        Object interstitial = ad.get(screen);
        Field listener = interstitial.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        return (InterstitialAdListener) listener.get(interstitial);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view with the given id in the list's row at the position, scrolling it into view.
     */
    static void tapRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }
}
