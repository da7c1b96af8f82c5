/*
 * Stand-in for PRDownloader's DownloadRequest (a download library, not served here): the
 * listeners for start/resume, pause, cancel and progress; start(listener) starts the download and
 * gives its id. The file is fetched with okhttp on PRDownloader's executor; listeners are called on
 * the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import com.download.DownloadProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers;
    private final int id;
    private OnStartOrResumeListener startOrResumeListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    /** Changed by every start, pause and cancel; a transfer stops once it no longer matches its own. */
    private volatile int run;
    private volatile boolean paused;
    private volatile Call call;

    public DownloadRequest(String url, String dirPath, String fileName, Map<String, String> headers) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.headers = headers;
        this.id = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; the id is the same for the same url, folder and file name. */
    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        PRDownloader.requests.put(id, this);
        start(true);
        return id;
    }

    /** Stops the transfer and keeps the partial file. */
    void pause() {
        if (paused) return;
        paused = true;
        stop();
        post(() -> {
            if (pauseListener != null) pauseListener.onPause(id);
        });
    }

    /** Continues a paused download from the partial file's size. */
    void resume() {
        if (!paused) return;
        paused = false;
        start(false);
    }

    /** Stops the transfer and deletes the partial file once the transfer has let go of it. */
    void cancel() {
        stop();
        PRDownloader.requests.remove(id);
        PRDownloader.executor.execute(() -> {
            synchronized (this) {
                new File(dirPath, fileName).delete();
            }
            post(() -> {
                if (cancelListener != null) cancelListener.onCancel(id);
            });
        });
    }

    private void start(final boolean fresh) {
        final int ownRun = ++run;
        PRDownloader.executor.execute(() -> transfer(ownRun, fresh));
    }

    private void stop() {
        run++;
        Call current = call;
        if (current != null) current.cancel();
    }

    private synchronized void transfer(int ownRun, boolean fresh) {
        if (run != ownRun) return;
        // This stub writes data straight into dirPath/fileName; PRDownloader itself writes to a
        // temporary file beside it and renames that file only when the download completes.
        File file = new File(dirPath, fileName);
        new File(dirPath).mkdirs();
        if (fresh && !PRDownloader.config.databaseEnabled) file.delete();
        long done = file.length();
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (done > 0) builder.header("Range", "bytes=" + done + "-");
        post(() -> {
            if (startOrResumeListener != null) startOrResumeListener.onStartOrResume(id);
        });
        call = PRDownloader.client.newCall(builder.build());
        try (Response response = call.execute()) {
            if (run != ownRun) return;
            if (response.code() == 416 && done > 0) {
                // Nothing left after the partial file: it is already whole.
                complete();
                return;
            }
            if (!response.isSuccessful()) {
                fail(new Error(response.code(), response.message()));
                return;
            }
            // Without 206 the server ignored the range and sends the whole file again.
            if (response.code() != 206) done = 0;
            ResponseBody body = response.body();
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (run != ownRun) return;
                    out.write(buffer, 0, count);
                    done += count;
                    final DownloadProgress progress = new DownloadProgress(done, total);
                    post(() -> {
                        if (progressListener != null) progressListener.onProgress(id, progress);
                    });
                }
            }
            if (run == ownRun) complete();
        } catch (IOException e) {
            // A pause or cancel ends the transfer with an IOException too; those report themselves.
            if (run == ownRun) fail(new Error(0, e.toString()));
        }
    }

    private void complete() {
        PRDownloader.requests.remove(id);
        post(() -> {
            if (downloadListener != null) downloadListener.onDownloadComplete(id, dirPath, fileName);
        });
    }

    private void fail(final Error error) {
        PRDownloader.requests.remove(id);
        post(() -> {
            if (downloadListener != null) downloadListener.onError(id, error);
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
