/*
 * Application subclass that stores itself in a static field, so getContext can supply the
 * application context anywhere. onCreate installs multidex, fills the ApiClientPool settings from
 * string resources and then configures PRDownloader. Preferences are built lazily on the first
 * getPrefs call. A shared cached thread pool is available through getExecutor.
 */
package org.weldalix.app;

import android.app.Application;
import android.content.Context;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.weldalix.app.R;
import org.weldalix.app.constant.StatusCodes;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.util.Preferences;

public class MyApp extends Application {

    private static MyApp instance = null;

    private static Preferences prefs;

    private static final Executor executor = Executors.newCachedThreadPool();

    public MyApp() {
        // Set in the constructor, so getContext already returns this instance while onCreate runs.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        android.support.multidex.MultiDex.install(this);

        // Reads resources through getContext, so it depends on the instance field set above.
        loadServerStrings();

        initNetwork();
    }

    private void initNetwork() {
        // Both timeouts are 30000 ms, that is 30 seconds; the database setting lets the downloader
        // library keep download state between runs.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
        .build();

        PRDownloader.initialize(getApplicationContext(), config);
    }

    public static Preferences getPrefs() {
        // Built on the first call and reused after that; it needs getContext to be non-null, so
        // the application must already exist.
        if (prefs == null) {
            prefs = new Preferences(getContext());
        }

        return prefs;
    }

    public static Context getContext() {
        return instance;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Each of the five resource templates has its TAG_FIRST and TAG_SECOND placeholders replaced
     * with the string_key1 and string_key2 values, and each result goes into the matching
     * ApiClientPool setting.
     */
    public static void loadServerStrings() {
        String k1 = getContext().getString(R.string.string_key1);
        String k2 = getContext().getString(R.string.string_key2);

        ApiClientPool.setBaseUrl(replaceTokens(getContext().getString(R.string.string_key11), k1, k2));
        ApiClientPool.setCountryCode(replaceTokens(getContext().getString(R.string.string_key12), k1, k2));
        ApiClientPool.setDeviceId(replaceTokens(getContext().getString(R.string.string_key13), k1, k2));
        ApiClientPool.setRedirectUrl(replaceTokens(getContext().getString(R.string.string_key14), k1, k2));
        ApiClientPool.setUserAgent(replaceTokens(getContext().getString(R.string.string_key15), k1, k2));
    }

    private static String replaceTokens(String text, String k1, String k2) {
        // replace substitutes every occurrence, and TAG_FIRST is replaced first, so a TAG_SECOND
        // token inside k1 is also replaced in the second pass.
        return text.replace(StatusCodes.TAG_FIRST, k1)
                .replace(StatusCodes.TAG_SECOND, k2);
    }
}
