/*
 * Main VPN screen: it themes its views, hands connecting and bar switching to HomeScreen and
 * LocationScreen, binds to OpenVPNService while started, and loads the server list at creation.
 * The AUTO_RUN_VPN extra sets autoRunVpn, and when the service connects with no VPN active that
 * flag decides whether HomeScreen.connect runs. Servers come first from ServerFetcher and, when it
 * returns none, from an HTTP request through ApiClientPool. On resumes after a stop, a loaded
 * interstitial is shown and a new one requested.
 */
package org.weldalix.app.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.network.ApiClientPool;
import org.weldalix.app.theme.ThemeHelper;
import org.weldalix.app.util.CipherUtils;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.vpn.remote.ServerFetcher;
import org.weldalix.app.vpn.model.VpnRegistry;
import org.weldalix.app.vpn.data.Profile;
import org.weldalix.app.vpn.screen.HomeScreen;
import org.weldalix.app.vpn.screen.LocationScreen;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends ExitAdActivity {


    /**
     * The default is overwritten in onCreate from the AUTO_RUN_VPN extra, which itself reads as
     * true when absent; createIntent sets it false.
     */
    public boolean autoRunVpn = true;

    private IOpenVPNServiceInternal vpnService;

    private HomeScreen connectionController;
    private LocationScreen locationController;

    protected View buttonLocationClose, buttonLocation;

    protected ImageView buttonBack, buttonSetting;
    /**
     * Bound in onStart and unbound in onStop, so this callback can fire on every start, and a
     * connect is attempted each time no VPN is active and autoRunVpn is true.
     */
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
            // connectionController is built by setupViews in onCreate, which finishes before
            // onStart binds, so it is set when this runs.
            if (!VpnStatus.isVPNActive() && autoRunVpn)
                connectionController.connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            vpnService = null;
        }
    };

    // Ad lifecycle tracking
    private boolean firstResume = true;
    /**
     * Set in onStop and never cleared, so after the first stop every later resume with a loaded ad
     * shows it.
     */
    private boolean wasStopped = false;

    /**
     * Returns an intent with auto-connect turned off; the caller starts it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("AUTO_RUN_VPN", false);
        return intent;
    }

    /**
     * The caller picks whether the VPN connects as soon as the service binds with no VPN active.
     */
    public static void start(Context context, boolean shouldAutoRunVpn) {
        Intent i = new Intent(context, HomeActivity.class);
        i.putExtra("AUTO_RUN_VPN", shouldAutoRunVpn);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Apply theme before super.onCreate()
        ThemeHelper.applyThemeOrDefault(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vpn_activity_main_home);

        autoRunVpn = getIntent().getBooleanExtra("AUTO_RUN_VPN", true);
        setupViews();
        applyViewStyles();
        // Loading starts once per creation; results go to VpnRegistry, not directly to any view.
        loadServers();
    }

    /**
     * Apply style colors to views
     */
    private void applyViewStyles() {
        // Timer text
        TextView textTime = findViewById(R.id.textTime);
        ThemeHelper.applyTextColor(textTime);

        // Container views
        View homeBottomView = findViewById(R.id.homeBottomView);
        ThemeHelper.applyBackgroundColor(homeBottomView);
        
        View countryTopView = findViewById(R.id.countryTopView);
        ThemeHelper.applyBackgroundColor(countryTopView);

        // Shield icon
        ImageView imageShield = findViewById(R.id.imageShield);
        ThemeHelper.applyImageTint(imageShield);

        // Arc images
        ImageView countryArcImage = findViewById(R.id.countryArcImageView);
        ThemeHelper.applyImageTint(countryArcImage);
        
        ImageView homeArcImage = findViewById(R.id.homeArcImageView);
        ThemeHelper.applyImageTint(homeArcImage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            // BIND_AUTO_CREATE creates the service if it is not running; an exception here is only
            // printed, and vpnService then stays null.
            bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The resume right after creation is skipped, so an interstitial can appear only when the
        // user comes back to the screen later.
        if (firstResume) {
            firstResume = false;
            return;
        }

        // Show an ad if we were stopped before
        if (wasStopped && InterstitialAds.isLoaded()) {
            InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
                @Override
                public void onResult(boolean shown) {
                    InterstitialAds.requestAd();
                }
            });
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        wasStopped = true;
        try {
            // unbindService throws when the connection is not bound, as when binding failed in
            // onStart; that exception is printed and ignored.
            unbindService(vpnConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    protected void setupViews() {
        // Both controllers receive this activity, and vpnConnection calls connect on the first, so
        // they must exist before onStart binds.
        connectionController = new HomeScreen(this);
        locationController = new LocationScreen(this);

        buttonBack = findViewById(R.id.buttonBack);
        buttonSetting = findViewById(R.id.buttonSetting);
        buttonLocation = findViewById(R.id.buttonLocation);
        buttonLocationClose = findViewById(R.id.buttonLocationClose);


        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showVpnSettingsDialog(HomeActivity.this, null);
            }
        });

        buttonLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the location list switches HomeScreen to its top bar and the close
                // button switches it back to the bottom bar, so these two listeners keep the pair
                // in step.
                locationController.show();
                connectionController.showTopBar();
            }
        });


        buttonLocationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationController.hide();
                connectionController.showBottomBar();

            }
        });
    }

    private void loadServers() {
        // A non-empty list from ServerFetcher replaces the registry's servers and is saved; a null
        // or empty one starts the fallback request instead.
        ServerFetcher.fetchServers(this, new ServerFetcher.ServerCallback() {
            @Override
            public void onServers(ArrayList<Profile> servers) {
                if (ListUtils.hasItems(servers))
                    VpnRegistry.getServerList().setServers(servers).save();
                else
                    ApiClientPool.getService(0).getServers(CipherUtils.decrypt(getString(R.string.server_json_url))).enqueue(new Callback<ArrayList<Profile>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Profile>> call, Response<ArrayList<Profile>> response) {
                            ArrayList<Profile> body = response.body();
                            // A null or empty body leaves the registry as it was, and a failed
                            // request is ignored.
                            if (ListUtils.hasItems(body)) {
                                VpnRegistry.getServerList().setServers(body);
                            }
                        }


                        @Override
                        public void onFailure(Call<ArrayList<Profile>> call, Throwable t) {

                        }
                    });
            }
        });
    }


}
