/*
 * Drives the detail screen with fixed extras: a clip address, an image address, a title and a
 * download count, plus any extras a test adds. Tapping the button fetches the clip into
 * AppConstants.path and shares it to the com.whatsapp package. A clip already on disk at the given
 * content length is shared without a download. The share icon goes through the storage permission
 * request before a chooser opens. MediaScanner replaces the system scanner so its callback fires
 * at once.
 */
package com.lanreRel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.TextView;

import com.lanreRel.activity.WallpaperDetailFacebookActivity;
import com.lanreRel.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import lolodev.permissionswrapper.wrapper.PermissionRequestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.MediaScanner.class)
public class DetailTest extends AppTestSupport {
    private static final String CLIP = "http://www.content-host.example/borderlight_shiva_lwp/video/shiva_1.mp4";

    /**
     * The system's media scanner, which Robolectric leaves out: it reports the scanned file's uri.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private static WallpaperDetailFacebookActivity detail() {
        return detail(new Intent());
    }

    private static WallpaperDetailFacebookActivity detail(Intent extras) {
        // The caller's extras go in first and the four fixed extras after them, so a caller extra
        // with the same name is overridden.
        Intent intent = new Intent(app(), WallpaperDetailFacebookActivity.class).putExtras(extras)
                .putExtra("dataVideoUrl", CLIP)
                .putExtra("dataImageUrl", "http://www.content-host.example/borderlight_shiva_lwp/content/shiva_1.png")
                .putExtra("dataImageTitle", "Shiva in blue")
                .putExtra("dataTotalDownload", "12");
        return Robolectric.buildActivity(WallpaperDetailFacebookActivity.class, intent).setup().get();
    }

    @Test
    public void videoStatusDownloadsClipAndSharesToWhatsApp() {
        WallpaperDetailFacebookActivity detail = detail();
        TextView button = detail.findViewById(R.id.text_view_button);
        assertEquals(detail.getString(R.string.set_as_video_status), button.getText().toString());
        button.performClick();
        // The download runs in the background, so waiting for a started activity means waiting for
        // the share that follows the finished download.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        File clip = new File(AppConstants.path, "shiva_1.mp4");
        // The saved clip must have the served file's byte count. The button is left showing the
        // downloading text at 100 percent.
        assertEquals(new File("stubs/content/www.content-host.example/borderlight_shiva_lwp/video/shiva_1.mp4").length(), clip.length());
        assertEquals(detail.getString(R.string.downloading) + "(100%)", button.getText().toString());
        Intent share = lastStarted();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A RESULT_OK back from the share finishes the screen and toasts the success text.
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Status set successfully"));
    }

    @Test
    public void completeClipIsSharedWithoutDownloadingAgain() throws Exception {
        File clip = new File(AppConstants.path, "shiva_1.mp4");
        clip.getParentFile().mkdirs();
        // Three bytes match the dataContentLength of 3, so the tap shares at once and the button
        // keeps its status label. The finally block deletes the file so other tests download
        // again.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        try {
            WallpaperDetailFacebookActivity detail = detail(new Intent().putExtra("dataContentLength", 3));
            detail.findViewById(R.id.text_view_button).performClick();
            assertEquals("com.whatsapp", lastStarted().getPackage());
            assertEquals(detail.getString(R.string.set_as_video_status), ((TextView) detail.findViewById(R.id.text_view_button)).getText().toString());
        } finally {
            clip.delete();
        }
    }

    @Test
    public void shareStartsChooserWithImage() {
        detail().findViewById(R.id.ivShare).performClick();
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is a content uri under media, not a file uri.
        assertTrue(String.valueOf(image), image.toString().startsWith("content://media/"));
    }

    private static long choosers() {
        // Drains every intent started since the last call, so each count covers only the taps made
        // since then.
        return started().stream().filter(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())).count();
    }

    @Test
    public void shareAsksForStorageFirst() {
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app()).denyPermissions(write);
        WallpaperDetailFacebookActivity detail = detail();
        detail.findViewById(R.id.ivShare).performClick();
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, lastStarted()).setup().get();
        assertEquals(write, shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result opens no chooser. The second tap starts a new request, and granting that
        // one opens exactly one chooser.
        request.onRequestPermissionsResult(1, new String[]{write}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, choosers());

        detail.findViewById(R.id.ivShare).performClick();
        request = Robolectric.buildActivity(PermissionRequestActivity.class, lastStarted()).setup().get();
        shadowOf(app()).grantPermissions(write);
        request.onRequestPermissionsResult(1, new String[]{write}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, choosers());
    }
}
