/*
 * Runs ModuleLoader against a local MockWebServer and checks which VideoModel list it reports for
 * an address. An address or content type that marks a video gives that address back; an HTML page
 * gives the sources it names, resolved against the page; an empty page or an error status gives an
 * empty list; and cancelLoad stops the report. Reports reach onLoaded on the main looper, so
 * load() keeps idling that looper while it waits.
 */
package org.weldalix.app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.model.VideoModel;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by onLoaded; reports counts the calls so load() can require exactly one report per
     * request.
     */
    private ArrayList<VideoModel> loaded;
    private int reports;
    private final ModuleLoader loader = new ModuleLoader(new ModuleLoader.LoadListener() {
        @Override
        public void onProgress(ArrayList<VideoModel> videoModels, int progress, int max) {
        }

        @Override
        public void onLoaded(ArrayList<VideoModel> videoModels) {
            loaded = videoModels;
            reports++;
        }
    });

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until a report arrives, or about five seconds pass. */
    private ArrayList<VideoModel> load(String path) throws InterruptedException {
        // Reset first so a report from an earlier load in the same test cannot end the wait.
        loaded = null;
        reports = 0;
        loader.load(server.url(path).toString());
        // 200 rounds of 25 ms give the five-second limit; each round idles the main looper so a
        // posted onLoaded call can run.
        for (int i = 0; i < 200 && reports == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reports);
        return loaded;
    }

    @Test
    public void aVideoAddressOrStreamTypeIsTheVideoItself() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody("data"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U"));

        // Responses are served in queue order, so this request gets the octet-stream reply and the
        // next gets the playlist type; the second address has no extension, so only its type can
        // mark it as a video.
        ArrayList<VideoModel> byAddress = load("/files/movie.mp4?t=1");
        assertEquals(1, byAddress.size());
        assertEquals(server.url("/files/movie.mp4?t=1").toString(), byAddress.get(0).getValue());
        assertEquals(0, byAddress.get(0).getPlayType());

        ArrayList<VideoModel> byType = load("/live");
        assertEquals(1, byType.size());
        assertEquals(server.url("/live").toString(), byType.get(0).getValue());
    }

    @Test
    public void aPageGivesTheSourcesItNames() throws Exception {
        // One source comes from a labelled source tag and one from a file entry in a script with
        // an escaped slash; the plain link must not count.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody(
                "<html><video controls><source src=\"/media/hd.mp4\" label=\"720p\"></video>"
                        + "<script>player.setup({file: \"low\\/index.m3u8\"});</script>"
                        + "<a href=\"/other.html\">more</a></html>"));

        ArrayList<VideoModel> sources = load("/watch/page.html");

        String page = server.url("/watch/page.html").toString();
        assertEquals(2, sources.size());
        assertEquals("720p", sources.get(0).getKey());
        assertEquals(server.url("/media/hd.mp4").toString(), sources.get(0).getValue());
        // An entry without a label is named by its one-based position, and low\/index.m3u8
        // resolves against the page's folder /watch/ once the escaped slash is undone.
        assertEquals("Source 2", sources.get(1).getKey());
        assertEquals(server.url("/watch/low/index.m3u8").toString(), sources.get(1).getValue());
        assertEquals(0, sources.get(1).getPlayType());
        // Sources taken from a page carry the page address as their Referer header.
        assertEquals(page, sources.get(1).getHeaderMap().get("Referer"));
    }

    @Test
    public void aPageWithoutSourcesOrAnErrorGivesAnEmptyList() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><p>nothing to play</p></html>"));
        // The 404 body names a video, so an empty result shows that an error reply is not parsed
        // for sources.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<video src=\"/a.mp4\">"));

        assertEquals(0, load("/empty").size());
        assertEquals(0, load("/missing").size());
    }

    @Test
    public void cancelLoadReportsNothing() throws Exception {
        // The 300 ms header delay keeps the request in flight while cancelLoad runs.
        server.enqueue(new MockResponse().setBody("<video src=\"/a.mp4\">").setHeadersDelay(300, TimeUnit.MILLISECONDS));

        loader.load(server.url("/slow").toString());
        loader.cancelLoad();
        // About one second of idling, well past the delay, gives any late report time to arrive.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, reports);
        assertNull(loaded);
    }
}
