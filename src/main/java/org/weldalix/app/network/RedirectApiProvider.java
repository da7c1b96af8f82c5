/*
 * Holds one lazily built RedirectApiService. ApiClientPool.reset clears it, so the next call
 * rebuilds it with the current settings.
 */
package org.weldalix.app.network;

/**
 * The service whose calls take the full address, with the same headers as ApiClientPool's.
 */
public class RedirectApiProvider {
    private static RedirectApiService service;

    /**
     * Built on first use. The redirect URL only serves as Retrofit's base; each call names its
     * own address.
     */
    public static synchronized RedirectApiService getRedirectService() {
        if (service == null) {
            service = ApiClientPool.createRetrofit(ApiClientPool.getRedirectUrl()).create(RedirectApiService.class);
        }
        return service;
    }

    /**
     * Package-private, so only ApiClientPool's setters can force a rebuild.
     */
    static synchronized void reset() {
        service = null;
    }
}
