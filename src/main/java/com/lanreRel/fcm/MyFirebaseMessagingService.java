/*
 * Turns each incoming push message that carries data into a status-bar notification with a
 * picture. The message callback posts a LoadNotification task to the main looper; the task
 * downloads the image named in the payload off the main thread, then calls sendNotification with
 * the payload's message text and the decoded bitmap. sendNotification keeps a persisted counter
 * through Utility, raising it by one per notification and using it both as the tap intent's
 * request code and as the notification id. A new registration token is passed to
 * sendRegistrationToServer.
 */
package com.lanreRel.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanreRel.R;
import com.lanreRel.activity.SplashActivity;
import com.lanreRel.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Only messages with a data payload produce a notification; a message with just a
        // notification block takes no action here.
        if (remoteMessage.getData().size() > 0) {
            try {
                // AsyncTask expects to be started from the main thread, so the task creation and
                // execute call are posted to the main looper rather than run in this callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // The message text goes to the task's constructor and the image URL
                        // becomes the task's single parameter, read as urls[0] in doInBackground.
                        new LoadNotification(MyFirebaseMessagingService.this, remoteMessage.getData().get("notification_message")).execute(remoteMessage.getData().get("notification_image"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        remoteMessage.getNotification();
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody, Bitmap largProfileBitmap) {

        // Read, add one, save: with a stored count of 4, the new count 5 is saved before the
        // notification is built, so the later read at notify time also yields 5.
        int notificationCounter = Utility.getNotiCount(this);
        notificationCounter += 1;
        Utility.saveNotiCount(this, notificationCounter);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification's one-shot intent has its own request code, so tapping one leaves
        // the others working.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationCounter,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // The same string resource serves as both channel id and channel name.
        String channelId = getResources().getString(R.string.topic_name);

        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setSummaryText(messageBody);
        notiStyle.setBigContentTitle(getString(R.string.app_name));
        notiStyle.bigPicture(largProfileBitmap);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(notiStyle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getResources().getString(R.string.topic_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // On Android 8.0 and later a notification is only shown on an existing channel;
            // creating a channel that already exists does not add a second one.
            notificationManager.createNotificationChannel(channel);
        }
        // The id is read back from storage and matches the request code used above, so each new
        // notification gets its own id and does not replace earlier ones.
        notificationManager.notify(Utility.getNotiCount(this), notificationBuilder.build());
    }

    /**
     * Takes the image URL as input and yields the decoded bitmap, or null when the download or
     * decoding fails.
     */
    private class LoadNotification extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        String message;

        public LoadNotification(Context context, String extraMessage) {
            super();
            this.ctx = context;
            this.message = extraMessage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            try {
                // Download the notification image
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream first, then the finally block drops the
                // connection.
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Failures are only logged, so a null bitmap still reaches onPostExecute and a
            // notification is posted without a loaded picture.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Pass the result into a method which
            // will handle the Notification image
            try {
                // Runs on the main thread once the download has finished; any exception while
                // building or posting the notification is logged and swallowed.
                sendNotification(message, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
