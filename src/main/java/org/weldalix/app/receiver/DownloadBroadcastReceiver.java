/*
 * Receives broadcasts that control a PRDownloader download: the intent's action picks resume,
 * pause or cancel, and the EXTRA_DOWNLOAD_ID extra picks which download.
 */
package org.weldalix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.downloader.PRDownloader;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0, and that 0 is still passed to the chosen call; an action
        // matching none of the three strings does nothing.
        final int downloadId = intent.getIntExtra("EXTRA_DOWNLOAD_ID", 0);
        
        // Resume, pause or cancel the download with the given id
        if ("com.weldalix.app.ACTION_RESUME".equals(intent.getAction())) {
            PRDownloader.resume(downloadId);
        } else if ("com.weldalix.app.ACTION_PAUSE".equals(intent.getAction())) {
            PRDownloader.pause(downloadId);
        } else if ("com.weldalix.app.ACTION_CANCEL".equals(intent.getAction())) {
            PRDownloader.cancel(downloadId);
        }
    }
}
