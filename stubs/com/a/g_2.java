/*
 * Stand-in for PRDownloader (a download library, not served here): a(context, config) = initialize,
 * a(url, dir, fileName) = new request builder, a(id) = pause, b(id) = resume, c(id) = cancel.
 * Downloads run for real with okhttp on one background executor.
 */
package com.a;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class g_2 {
    static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Started downloads that have not completed, failed or been cancelled, by id. */
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    static h config = h.f().a();
    static OkHttpClient client = new OkHttpClient();

    public static void a(Context context, h downloaderConfig) {
        config = downloaderConfig;
        client = new OkHttpClient.Builder()
                .readTimeout(downloaderConfig.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(downloaderConfig.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static com.a.f.b_2 a(String url, String dirPath, String fileName) {
        return new com.a.f.b_2(url, dirPath, fileName);
    }

    public static void a(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void b(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }

    public static void c(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }
}
