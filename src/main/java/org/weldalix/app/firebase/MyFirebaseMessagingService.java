/*
 * Turns Firebase Cloud Messaging data payloads into system notifications that open the splash
 * screen. onMessageReceived copies the data map into a JSONObject, reads the title and body, and
 * passes them to showNotification with a fixed id. showNotification builds a one-shot
 * PendingIntent and the default notification sound. On Android 8.0 and newer it registers a
 * high-importance channel and uses the platform builder; older releases use the support-library
 * compat builder.
 */
package org.weldalix.app.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.weldalix.app.R;
import org.weldalix.app.activity.splash.SplashActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages carrying a data payload are handled; a message with an empty data map
        // posts nothing.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            JSONObject jsonObject = new JSONObject(data);
            try {
                // getString throws JSONException when body or title is missing, so a payload
                // lacking either key only logs the stack trace and shows no notification.
                String messageBody = jsonObject.getString("body");
                String messageTitle = jsonObject.getString("title");
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // The id is constant, so each new message replaces the notification already on
                // screen instead of adding another.
                showNotification(intent, 10000002, messageTitle, messageBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void showNotification(Intent intentNotification, int notificationId, String messageTitle, String messageBody) {
        try {
            // The request code is the current time truncated to int, which gives each
            // PendingIntent its own request code so a new one is not merged with an earlier
            // pending one; FLAG_ONE_SHOT lets it fire once.
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    (int) System.currentTimeMillis(), intentNotification,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel is re-registered with this id on every message; Android keeps an
            // existing channel's importance and user-changed settings, so later calls do not reset
            // them.
            String channelId = "org.weldalix.app";
            String channelName = "Channel One";

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26 (O); below that the compat builder
            // posts without one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(messageBody))
                        .setSound(soundUri)
                        .setContentIntent(contentIntent);
                notificationManager.notify(notificationId, notificationBuilder.build());
            } else {
                NotificationCompat.Builder notificationBuilder;
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageBody)).setSound(soundUri)
                        .setContentIntent(contentIntent);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
