/*
 * Keeps the request settings in static fields and hands out Retrofit services built from them.
 * Each setter stores its value and calls reset, which drops both pooled services and
 * RedirectApiProvider's service. The next getService or getRedirectService call therefore builds a
 * client from the new URLs. The interceptor reads the static fields at request time, so a service
 * built earlier still sends the current headers; only the base URL is fixed when a service is
 * built.
 */
package org.weldalix.app.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API clients. Index 0 is the base URL, index 1 the redirect URL (both set by
 * MyApp.loadServerStrings); each service is built on first use and kept until a setter changes
 * the settings. Every request carries the user agent, the device id and the country code.
 */
public class ApiClientPool {
    private static String baseUrl;
    private static String redirectUrl;
    private static String countryCode;
    private static String deviceId;
    private static String userAgent;

    /**
     * getService fills the two slots lazily. Any index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final ApiService[] services = new ApiService[2];

    public static void setBaseUrl(String url) {
        baseUrl = url;
        reset();
    }

    public static void setRedirectUrl(String url) {
        redirectUrl = url;
        reset();
    }

    public static void setCountryCode(String code) {
        countryCode = code;
        reset();
    }

    public static void setDeviceId(String id) {
        deviceId = id;
        reset();
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
        reset();
    }

    /**
     * 0 gives the service on the base URL, 1 the one on the redirect URL.
     */
    public static synchronized ApiService getService(int index) {
        if (services[index] == null) {
            // Retrofit's baseUrl throws when the address is null, unparsable or missing its
            // trailing "/". The matching URL must therefore be set before the first call for that
            // slot.
            services[index] = createRetrofit(index == 0 ? baseUrl : redirectUrl).create(ApiService.class);
        }
        return services[index];
    }

    static Retrofit createRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit runs them on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }

    private static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The incoming request is copied into a builder, and header() replaces any
                        // header of the same name already on it.
                        Request.Builder request = chain.request().newBuilder();
                        addHeader(request, "User-Agent", userAgent);
                        addHeader(request, "X-Device-Id", deviceId);
                        addHeader(request, "X-Country-Code", countryCode);
                        return chain.proceed(request.build());
                    }
                })
                .build();
    }

    /**
     * A setting that is not set sends no header.
     */
    private static void addHeader(Request.Builder request, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.header(name, value);
        }
    }

    static String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Shares getService's lock, so clearing the slots cannot interleave with a lazy build in
     * progress and leave a service with old settings stored.
     */
    private static synchronized void reset() {
        services[0] = null;
        services[1] = null;
        // The redirect service also fixes the redirect URL when it is built, so it is cleared here
        // too.
        RedirectApiProvider.reset();
    }
}
