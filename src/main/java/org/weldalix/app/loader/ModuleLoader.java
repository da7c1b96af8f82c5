/*
 * Turns a site address into a list of VideoModel sources. load fetches the address with OkHttp on
 * its background thread and checks the result's final url and Content-Type. A direct video or
 * stream gives one source; any other page is scanned with the patterns below. The result always
 * goes to the listener on the main thread. loadId ties each result to its load, so a newer load or
 * cancelLoad silences older ones.
 */
package org.weldalix.app.loader;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.weldalix.app.model.VideoModel;

/**
 * Resolves a site address into playable videos: the address itself when it serves a video or a
 * stream, otherwise the video sources its page names. The page is fetched off the main thread and
 * the result is reported on the main thread through the LoadListener.
 */
public class ModuleLoader {
    // <video src="..."> and <source src="...">
    private static final Pattern TAG_SOURCE = Pattern.compile(
            "<(?:video|source)\\b[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    // file: "...mp4", "src": "...m3u8" and the like, in scripts and attributes
    private static final Pattern LINK_SOURCE = Pattern.compile(
            "\\b(?:file|src)[\"']?\\s*[:=]\\s*[\"']([^\"']+?\\.(?:mp4|m3u8)(?:\\?[^\"']*)?)[\"']",
            Pattern.CASE_INSENSITIVE);
    /**
     * Matches a label key followed by : or = and a quoted value, as in label: "HD" or
     * label="720p".
     */
    private static final Pattern LABEL = Pattern.compile(
            "\\blabel[\"']?\\s*[:=]\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final LoadListener listener;
    /**
     * One client serves every load of this loader.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Results are posted to the main thread, where loadId is also read and changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept only so cancelLoad can stop the request in flight.
     */
    private Call call;
    // Changed by every load and cancel, so a result of an older load is not reported.
    private int loadId;

    public ModuleLoader(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Call on the main thread. The list reported is empty when nothing is found or the page cannot
     * be fetched.
     */
    public void load(String siteUrl) {
        // This load's id is captured so its callbacks can tell whether a newer load or a cancel
        // has happened since.
        final int id = ++loadId;
        Request request;
        try {
            // The builder rejects an address it cannot parse as http or https; that is reported as
            // an empty list, still posted to the main thread.
            request = new Request.Builder().url(siteUrl).build();
        } catch (IllegalArgumentException e) {
            report(id, new ArrayList<VideoModel>());
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure, including a cancelled call, reports an empty list; after a cancel the
                // id check drops it.
                report(id, new ArrayList<VideoModel>());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ArrayList<VideoModel> videoModels = new ArrayList<>();
                // Try-with-resources closes the response, and its body, on every path.
                try (Response r = response) {
                    // The response's request holds the final url after redirects, so links resolve
                    // against the page actually served.
                    HttpUrl url = r.request().url();
                    if (r.isSuccessful()) {
                        // A missing Content-Type becomes "", so isVideo then decides by the path
                        // alone.
                        if (isVideo(url, r.header("Content-Type", ""))) {
                            videoModels.add(new VideoModel("Source 1", url.toString(), 0, new HashMap<String, String>()));
                        } else {
                            // Reads the whole page into a string before scanning it.
                            videoModels = findSources(url, r.body().string());
                        }
                    }
                } catch (IOException e) {
                    // A read error drops anything found and reports an empty list.
                    videoModels.clear();
                }
                // Runs on an OkHttp thread, so the result is handed to report to reach the main
                // thread.
                report(id, videoModels);
            }
        });
    }

    /**
     * Stops the current load; nothing is reported for it afterwards. Call on the main thread.
     */
    public void cancelLoad() {
        // Moving the id on makes any result still on its way fail the check in report.
        loadId++;
        if (call != null) {
            call.cancel();
        }
    }

    private void report(final int id, final ArrayList<VideoModel> videoModels) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the latest load's result reaches the listener.
                if (id == loadId) {
                    listener.onLoaded(videoModels);
                }
            }
        });
    }

    private static boolean isVideo(HttpUrl url, String contentType) {
        // Only the path counts, lowercased, so "/a/B.MP4?x=1" matches ".mp4" and the query is
        // ignored.
        String path = url.encodedPath().toLowerCase();
        String type = contentType.toLowerCase();
        // The "mpegurl" test covers the usual HLS playlist types, such as
        // application/vnd.apple.mpegurl.
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || type.startsWith("video/") || type.contains("mpegurl");
    }

    /**
     * Every source the page names, once each, as an absolute address with the page as Referer.
     * The key is the source's quality label when its tag or script object has one, otherwise
     * "Source N".
     */
    private static ArrayList<VideoModel> findSources(HttpUrl pageUrl, String html) {
        ArrayList<VideoModel> videoModels = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        // Tag sources are scanned first, so they are numbered before script links.
        for (Pattern pattern : new Pattern[]{TAG_SOURCE, LINK_SOURCE}) {
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                // Undoes JSON-escaped slashes and HTML-escaped ampersands found inside attributes
                // and scripts.
                String link = matcher.group(1).replace("\\/", "/").replace("&amp;", "&");
                // Relative links resolve against the page; null means no http or https address
                // could be formed, and the link is skipped.
                HttpUrl sourceUrl = pageUrl.resolve(link);
                // The set keys on the absolute address, so a source found by both patterns is kept
                // once.
                if (sourceUrl == null || !seen.add(sourceUrl.toString())) {
                    continue;
                }
                String label = findLabel(html, matcher.start(), matcher.end());
                // Numbering counts every source kept so far: a first source labelled "HD" and an
                // unlabelled second one give "HD" and "Source 2". Two sources with the same label
                // keep the same key.
                String key = label != null ? label : "Source " + (videoModels.size() + 1);
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("Referer", pageUrl.toString());
                videoModels.add(new VideoModel(key, sourceUrl.toString(), 0, headerMap));
            }
        }
        return videoModels;
    }

    // Looks for a label in the tag or script object around a match: from the last '<' or '{'
    // before it to the first '>' or '}' after it.
    private static String findLabel(String html, int start, int end) {
        // lastIndexOf searches back from the match start; the later of the nearest '<' and '{'
        // wins, and -1 for both becomes 0.
        int from = Math.max(0, Math.max(html.lastIndexOf('<', start), html.lastIndexOf('{', start)));
        int to = html.length();
        // The window ends at the nearer of the first '>' or '}' after the match, or at the end of
        // the page when neither follows.
        for (char c : new char[]{'>', '}'}) {
            int index = html.indexOf(c, end);
            if (index >= 0 && index < to) {
                to = index;
            }
        }
        Matcher matcher = LABEL.matcher(html.substring(from, to));
        // Only a label inside that window counts, so a label from a neighbouring source is not
        // taken.
        return matcher.find() ? matcher.group(1) : null;
    }

    public interface LoadListener {
        void onProgress(ArrayList<VideoModel> videoModels, int progress, int max);

        void onLoaded(ArrayList<VideoModel> videoModels);
    }
}
