/*
 * Feeds hand-built data messages straight into the app's Firebase messaging service and checks
 * what reaches Robolectric's notification manager shadow. A message without data posts nothing.
 * Each message with text posts one notification carrying that text, a picture and a content intent
 * aimed at the splash screen. Sending both content intents starts two activities.
 */
package com.lanreRel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lanreRel.activity.SplashActivity;
import com.lanreRel.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /**
     * With null text the message has no data at all. Otherwise it gets both the message text and
     * an image URL, which is the content host's offer picture.
     */
    private static RemoteMessage message(String text) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("borderlight@fcm.googleapis.com");
        if (text != null) {
            builder.addData("notification_message", text)
                    .addData("notification_image", "http://www.content-host.example/borderlight_shiva_lwp/content/offer.png");
        }
        return builder.build();
    }

    @Test
    public void dataMessagePostsPictureNotification() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        service.onMessageReceived(message(null));
        idle();
        // idle() lets pending main-looper work finish first, so the zero count really means the
        // empty message was dropped.
        assertEquals(0, notifications.size());

        service.onMessageReceived(message("New wallpapers are in"));
        // The notification is not asserted at once; waitFor polls until the count reaches 1.
        waitFor(() -> notifications.size() == 1);
        // The first text message's notification is found under id 1 and the second's under id 2.
        Notification posted = notifications.getNotification(1);
        assertEquals("New wallpapers are in", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertNotNull(posted.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(message("More"));
        waitFor(() -> notifications.size() == 2);
        assertNotNull(notifications.getNotification(2));

        // Each content intent starts its own activity, so two sends give a started list of 2.
        posted.contentIntent.send();
        notifications.getNotification(2).contentIntent.send();
        assertEquals(2, started().size());
    }
}
