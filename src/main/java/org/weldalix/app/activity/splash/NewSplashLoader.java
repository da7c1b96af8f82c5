/*
 * Runs a chain of asynchronous calls that ends with the splash screen choosing where to go. load
 * snapshots the request values, takes a country from geoplugin with ip-api as the fallback, and
 * hands them to requestServerInfo, which walks server slots in the order
 * AppConfig.getNetOrderedIndex gives. Slots 0 and 1 use ApiClientPool services, slots 2 and 3 the
 * redirect service, and a successful body is stored in AppConfig, where the activity then reads
 * it. A response of any status, or running out of slots, ends in one proceed call.
 */
package org.weldalix.app.activity.splash;

import okhttp3.ResponseBody;

import retrofit2.Response;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;

import org.weldalix.app.ApiKeys;
import org.weldalix.app.AppConstants;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.network.RedirectApiProvider;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.DeviceInfo;
import org.weldalix.app.model.ServerInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches server info for NewSplashActivity, resolving a country code first unless VpnStatus.isVPNActive() is true.
 * Ends by calling proceedToMain once the chain finishes.
 */
public class NewSplashLoader {
    private NewSplashActivity activity;

    NewSplashLoader(NewSplashActivity activity) {
        // The activity reference is kept until the chain ends so that proceed can call back into
        // it.
        this.activity = activity;
    }

    void load() {
        // These values are read once and captured, so every retry sends the same device info,
        // movie id and last-updated stamp.
        final String deviceInfo = DeviceInfo.get();
        final int lastMovieId = Prefs.getLastMovieId();
        // With no stored server info, the stamp sent is "0".
        final String lastUpdated = AppConfig.isServerInfoEmpty() ? "0" : AppConfig.getServerInfo().lastUpdated;
        if (!VpnStatus.isVPNActive()) {
            detectCountry(new CountryCallback() {
                @Override
                public void onCountryResult(String result) {
                    if (result == null || result.isEmpty()) {
                        detectCountryByIp(new CountryCallback() {
                            @Override
                            public void onCountryResult(String result) {
                                requestServerInfo(deviceInfo, lastUpdated, lastMovieId, result, 0);
                            }
                        });
                    } else {
                        requestServerInfo(deviceInfo, lastUpdated, lastMovieId, result, 0);
                    }
                }
            });
        } else {
            // With a VPN active, no lookup is made and the country sent is an empty string.
            requestServerInfo(deviceInfo, lastUpdated, lastMovieId, "", 0);
        }
    }

    // On failure retries with the next server in order until none are left
    private void requestServerInfo(final String deviceInfo, final String lastUpdated, final int lastMovieId, final String detectedCountry, final int attempt) {
        retrofit2.Callback<ServerInfo> serverInfoCallback = new retrofit2.Callback<ServerInfo>() {
            @Override
            public void onResponse(retrofit2.Call<ServerInfo> call, Response<ServerInfo> response) {
                handleServerInfo(response);
            }

            @Override
            public void onFailure(retrofit2.Call<ServerInfo> call, Throwable t) {
                requestServerInfo(deviceInfo, lastUpdated, lastMovieId, detectedCountry, attempt + 1);
            }
        };

        // attempt counts failed calls, and getNetOrderedIndex maps it to a slot; for example, a
        // slot of 3 uses the redirect service with ApiKeys.getKey(1) followed by vars.php, and a
        // slot of 4 or more stops the chain.
        int netOrderedIndex = AppConfig.getNetOrderedIndex(attempt);
        if (netOrderedIndex < 2) {
            ApiClientPool.getService(netOrderedIndex).getServerInfo(deviceInfo, lastMovieId, lastUpdated, detectedCountry, AppConstants.getVersionInfo()).enqueue(serverInfoCallback);
        } else if (netOrderedIndex < 4) {
            RedirectApiProvider.getRedirectService().getServerInfoFromUrl(deviceInfo, lastMovieId, lastUpdated, detectedCountry, AppConstants.getVersionInfo(), ApiKeys.getKey(netOrderedIndex - 2) + "vars.php").enqueue(serverInfoCallback);
        } else {
            proceed();
        }
    }

    private void handleServerInfo(Response<ServerInfo> response) {
        // When response.isSuccessful() is false, stored info is left unchanged, yet the chain still proceeds
        // without trying another server.
        if (response.isSuccessful()) {
            AppConfig.setServerInfo(response.body());
        }
        proceed();
    }

    private void detectCountry(final CountryCallback callback) {
        ApiClientPool.getService(0).fetch("http://www.geoplugin.net/json.gp").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                String json;
                try {
                    // On a non-success status the text is empty, and building a JSONObject from an
                    // empty string throws JSONException, which is how a failed status reaches the
                    // catch.
                    json = response.isSuccessful() ? response.body().string() : "";
                    JSONObject jsonObject = new JSONObject(json);
                    String countryCode = jsonObject.getString("geoplugin_countryCode");
                    callback.onCountryResult(countryCode);
                    // The return keeps the empty-result call below from also running once a
                    // country has been sent.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed status, read or parse errors, including a missing country key, give an
                // empty result, so the caller falls back to the IP lookup.
                callback.onCountryResult("");
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                callback.onCountryResult("");
            }
        });
    }

    private void detectCountryByIp(final CountryCallback callback) {
        ApiClientPool.getService(0).fetch("http://ip-api.com/json").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                String json;
                try {
                    json = response.isSuccessful() ? response.body().string() : "";
                    JSONObject jsonObject = new JSONObject(json);
                    // Handled like detectCountry, but the country is read from the countryCode key
                    // of the ip-api reply.
                    String countryCode = jsonObject.getString("countryCode");
                    callback.onCountryResult(countryCode);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed status or errors give an empty result here, which is then sent on as the
                // country.
                callback.onCountryResult("");
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                callback.onCountryResult("");
            }
        });
    }

    /**
     * The chain's single exit; the activity then reads AppConfig to choose the next screen.
     */
    private void proceed() {
        activity.proceedToMain();
    }

    /**
     * One-method callback shared by both lookups, which pass it either a country code or an empty
     * string.
     */
    private interface CountryCallback {
        void onCountryResult(String result);
    }
}
