/*
 * Builds and posts download notifications through NotificationCompat, keyed by the download id, so
 * each new call replaces the earlier one for the same download. Progress notifications carry
 * broadcast PendingIntents to DownloadBroadcastReceiver, with an action string and the id as an
 * extra. The finished notification carries an activity PendingIntent to JiaoZiPlayerActivity with
 * the file path. notify creates the low-importance channel on Android O and later before every
 * post.
 */
package org.weldalix.app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.weldalix.app.MyApp;
import org.weldalix.app.R;
import org.weldalix.app.activity.player_jiaozi.JiaoZiPlayerActivity;
import org.weldalix.app.receiver.DownloadBroadcastReceiver;

/**
 * The notifications of the player's downloads, one per download id. While a download lives it
 * shows its progress with Pause or Resume and Cancel, which DownloadBroadcastReceiver carries out;
 * a finished one opens the player on the file.
 */
public class NotificationUtil {

    /**
     * The receiver gets one of these as the intent action, with the download id under
     * EXTRA_DOWNLOAD_ID.
     */
    private static final String ACTION_PAUSE = "com.weldalix.app.ACTION_PAUSE";
    private static final String ACTION_RESUME = "com.weldalix.app.ACTION_RESUME";
    private static final String ACTION_CANCEL = "com.weldalix.app.ACTION_CANCEL";
    private static final String EXTRA_DOWNLOAD_ID = "EXTRA_DOWNLOAD_ID";

    private static final String CHANNEL_ID = "downloads";

    /**
     * running shows Pause (else Resume). A max of 0 marks a download that has ended (cancelled or
     * failed): then there is no progress bar and no action.
     */
    public static void showDownloadNotification(int id, String text, boolean running, String fileName,
                                                int progress, int max) {
        Context context = MyApp.getContext();
        // setOnlyAlertOnce keeps repeated progress updates under one id from alerting again, and
        // setOngoing keeps a running download from being swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : R.drawable.ic_notification)
                .setContentTitle(fileName)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(running);
        if (max > 0) {
            // A determinate bar: progress 30 with max 100 fills 30 percent. While paused, the
            // notification shows Resume and Cancel.
            builder.setProgress(max, progress, false);
            if (running) {
                builder.addAction(0, context.getString(R.string.download_pause),
                        actionIntent(context, ACTION_PAUSE, id));
            } else {
                builder.addAction(0, context.getString(R.string.download_resume),
                        actionIntent(context, ACTION_RESUME, id));
            }
            builder.addAction(0, context.getString(R.string.download_cancel),
                    actionIntent(context, ACTION_CANCEL, id));
        }
        notify(context, id, builder);
    }

    /**
     * A tap opens the player on the downloaded file at path.
     */
    public static void showPlayerNotification(int id, String text, String fileName, String path) {
        Context context = MyApp.getContext();
        Intent intent = new Intent(context, JiaoZiPlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the download id, so different downloads keep separate intents;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification on tap, and posting under the same id replaces that
        // download's progress notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(fileName)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notify(context, id, builder);
    }

    /**
     * One request code per download and action, so the intents of different downloads stay apart.
     */
    private static PendingIntent actionIntent(Context context, String action, int id) {
        Intent intent = new Intent(context, DownloadBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_DOWNLOAD_ID, id);
        // PendingIntents whose intents differ only in extras count as the same, so the id goes
        // into the request code; for id 7 and pause it is the hash of
        // "7com.weldalix.app.ACTION_PAUSE".
        return PendingIntent.getBroadcast(context, (id + action).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it, so repeating the call
            // keeps one channel. Low importance posts without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(id, builder.build());
    }
}
