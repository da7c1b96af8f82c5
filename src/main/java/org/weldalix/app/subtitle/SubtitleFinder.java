/*
 * Talks to a subtitle web service in two steps. search stores the destination path, queries the
 * service on MyApp's executor and posts the parsed results. download later fetches one chosen
 * result to that stored path. Results, errors and status reach the main thread through
 * mainHandler, except onLoginFailed, which runs on the worker. search must run before download,
 * and a new search changes the path that later downloads use.
 */
package org.weldalix.app.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.d.a.SubtitleResult;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.weldalix.app.MyApp;
import org.weldalix.app.R;

/**
 * Searches subtitles for a title on the subtitle service (its address is the subtitle_service_url
 * setting) and downloads the chosen one as an .srt file. The service answers
 * {@code search?query=<title>&lang=<code>} with a JSON list of {"name", "url"} items; a url may be
 * relative to the service. Requests run off the main thread; the callback hears on the main thread.
 */
public class SubtitleFinder {

    public interface FinderCallback {
        /** A chosen subtitle was loaded (true); the result list can close. */
        void onSearchFinished(boolean isSucceed);

        void showSubtitleResults(List<SubtitleResult> results);

        void onSubtitleDownloaded(boolean isSucceed, String path);

        /** The service refused the request (401/403); called from the request thread. */
        void onLoginFailed(String message);

        void onSearchError(String message);

        void onStatusMessage(String message);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parsed once in the constructor. HttpUrl.get throws IllegalArgumentException if the setting
     * is not a valid http or https address.
     */
    private final HttpUrl serviceUrl;
    private final FinderCallback callback;
    /**
     * Set by search and read by download at the moment download is called.
     */
    private String dstPath;

    public SubtitleFinder(Context context, FinderCallback callback) {
        this.serviceUrl = HttpUrl.get(context.getString(R.string.subtitle_service_url));
        this.callback = callback;
    }

    /**
     * Looks for subtitles of title in the language langCode. The file chosen later is written to
     * dstPath.
     */
    public void search(String dstPath, final String title, final String langCode) {
        this.dstPath = dstPath;
        // "search" resolves like a relative link: a service path ending in "/" keeps its last
        // segment, while one without the slash has its last segment replaced. The query values are
        // URL-encoded by the builder.
        final HttpUrl url = serviceUrl.newBuilder("search")
                .addQueryParameter("query", title)
                .addQueryParameter("lang", langCode)
                .build();
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A 401 or 403 is checked before the general failure check, so it is reported
                    // as a login problem; a search error is then posted as well.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        callback.onLoginFailed(response.message());
                        postError("Login refused: " + response.code());
                        return;
                    }
                    if (!response.isSuccessful()) {
                        postError("Search failed: " + response.code());
                        return;
                    }
                    // The body must be a JSON array; an object or malformed text throws, and the
                    // catch turns that into a search error.
                    JSONArray items = new JSONArray(response.body().string());
                    final List<SubtitleResult> results = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // resolve makes relative links absolute against the service URL; for
                        // example, "files/a.srt" ends up under the service's directory. A link it
                        // cannot parse gives null and is skipped.
                        HttpUrl link = serviceUrl.resolve(item.getString("url"));
                        // A missing name or url key throws JSONException, which fails the whole
                        // search, not just that item.
                        if (link != null) results.add(new SubtitleResult(item.getString("name"), link.toString()));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatusMessage("Found " + results.size() + " subtitles");
                            callback.showSubtitleResults(results);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null exception message into the text "null", so the
                    // callback never receives null.
                    postError(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Downloads a search result to the path given to the last search, unpacking it when it is
     * gzip-compressed.
     */
    public void download(final SubtitleResult result) {
        // The path is captured now, so a search started while this download waits does not change
        // where it writes.
        final String path = dstPath;
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // getDownloadUrl is a full address here because search resolved it against the
                // service.
                try (Response response = client.newCall(new Request.Builder().url(result.getDownloadUrl()).build()).execute()) {
                    // A non-2xx answer writes nothing and reports failure, as any exception does.
                    if (response.isSuccessful()) {
                        writeSubtitle(response.body().byteStream(), path);
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean succeed = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is passed only on success; a failed download reports null.
                        callback.onSubtitleDownloaded(succeed, succeed ? path : null);
                        // The result list is told to close only after a successful download.
                        if (succeed) callback.onSearchFinished(true);
                    }
                });
            }
        });
    }

    private void postError(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSearchError(message);
            }
        });
    }

    /**
     * Gzip data is recognised by its first two bytes (0x1f 0x8b) and unpacked; anything else is
     * written as it is.
     */
    private static void writeSubtitle(InputStream body, String path) throws Exception {
        InputStream in = new BufferedInputStream(body);
        // mark(2) lets the two peeked bytes be pushed back, so a plain file is still written from
        // its first byte.
        in.mark(2);
        // The && skips the second read when the first byte does not match. read returns 0 to 255,
        // so the comparison with 0x8b has no sign problem. reset rewinds in both cases.
        boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
        in.reset();
        if (gzip) in = new GZIPInputStream(in);
        // FileOutputStream creates or truncates the file at path. An exception raised while
        // copying reaches download's catch.
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in also closes the wrapped response stream, and download's
            // try-with-resources closes the Response.
            in.close();
        }
    }
}
