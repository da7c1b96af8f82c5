/*
 * Stand-in for PRDownloader (a download library, not served here): initialize, download (a new
 * request builder), pause, resume and cancel by id. Downloads run for real with okhttp on one
 * background executor.
 */
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PRDownloader {
    static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Started downloads that have not completed, failed or been cancelled, by id. */
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static OkHttpClient client = new OkHttpClient();

    /**
     * The context is ignored in this stub; PRDownloader uses it to open its download database when
     * the config enables one.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
        client = new OkHttpClient.Builder()
                .readTimeout(downloaderConfig.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(downloaderConfig.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }
}
