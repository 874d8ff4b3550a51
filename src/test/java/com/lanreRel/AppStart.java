/*
 * Walks the app's launch chain under Robolectric, starting from the launcher intent the package
 * manager resolves for the package. For each screen it saves a PNG of the decor view and prints
 * the visible texts. It then follows that screen's next started activity, stopping after
 * HomeActivity has been shown or when a screen starts nothing.
 */
package com.lanreRel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreRel.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, run by the README's start command and not by the tests:
 * the host does its part (content host, FirebaseInitProvider), then the launcher intent starts
 * the app and each screen up to HomeActivity is drawn to target/screens and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanreRel");
        // Each pass builds the screen named by the intent's component with that same intent, so
        // extras one screen passes on reach the next.
        while (true) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // An always-true condition makes waitFor idle the main looper once, so posted work
            // runs before the screen is drawn.
            waitFor(() -> true);
            show(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            // The check comes after show, so HomeActivity is drawn too, and any activity it starts
            // is ignored.
            if (screen == HomeActivity.class || intent == null) {
                return;
            }
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<CharSequence> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getName() + " " + texts + " -> " + file);
    }

    private static void collectTexts(View view, List<CharSequence> texts) {
        // Only shown, non-empty TextViews count; children are visited depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
