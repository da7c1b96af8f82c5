/*
 * Drives the main VPN screen of HomeActivity: the connect button, the status and timer text, the
 * traffic counters and the selected-location row. The constructor finds the views, registers three
 * broadcast actions and shows the disconnected state. It then publishes itself through a static
 * instance, which LocationScreen uses to refresh the location row. Status broadcasts go through
 * handleStatus, and timer broadcasts compare successive uptimes; both end in updateState, which
 * sets the button icon, tint, status text and progress circle. Tapping the button either opens
 * DisconnectVPN or picks a profile through VpnRegistry and starts LaunchVPN with it.
 */
package org.weldalix.app.vpn.screen;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;

import org.weldalix.app.R;
import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.custom.BaseActivity;
import org.weldalix.app.util.AppUtils;
import org.weldalix.app.util.ImageLoader;
import org.weldalix.app.util.Logger;
import org.weldalix.app.util.ViewAnimator;
import org.weldalix.app.vpn.DisconnectVPN;
import org.weldalix.app.vpn.HomeActivity;
import org.weldalix.app.vpn.data.Profile;
import org.weldalix.app.vpn.model.VpnRegistry;

public class HomeScreen implements View.OnClickListener {
    /**
     * Set at the end of the constructor and replaced by each new HomeScreen; it is null until the
     * first one is built.
     */
    private static HomeScreen instance;
    protected FloatingActionButton connectButton;
    protected TextView statusText, timeText;
    protected TextView downloadSpeedText, uploadSpeedText;
    protected TextView downloadSizeText, uploadSizeText;
    protected TextView locationCountryText;
    protected ImageView locationFlag;
    protected FABProgressCircle progressCircle;

    private HomeActivity activity;
    /**
     * -1 means no timer broadcast has arrived yet; the first broadcast only records its uptime.
     */
    private long lastUptime = -1;

    public HomeScreen(HomeActivity activity) {
        this.activity = activity;
        initViews();
        // Assigned after initViews has found the views, so updateLocationView calls from
        // LocationScreen work on set fields.
        instance = this;
    }

    public static HomeScreen getInstance() {
        return instance;
    }

    public void showBottomBar() {
        View view = activity.findViewById(R.id.containerHome);
        ViewAnimator.showWithAnimation(activity, view, ViewAnimator.Direction.BOTTOM_LONG);
    }

    public void showTopBar() {
        View view = activity.findViewById(R.id.containerHome);
        // Hides containerHome, sliding it out toward the top.
        ViewAnimator.goneWithAnimation(activity, view, ViewAnimator.Direction.TOP_LONG);
    }

    private void initViews() {
        connectButton = activity.findViewById(R.id.buttonConnect);
        connectButton.setOnClickListener(this);
        statusText = activity.findViewById(R.id.textStatus);
        timeText = activity.findViewById(R.id.textTime);

        downloadSizeText = activity.findViewById(R.id.textDownloadSize);
        uploadSizeText = activity.findViewById(R.id.textUploadSize);
        downloadSpeedText = activity.findViewById(R.id.textDownloadSpeed);
        uploadSpeedText = activity.findViewById(R.id.textUploadSpeed);

        locationCountryText = activity.findViewById(R.id.textLocationCountry);
        locationFlag = activity.findViewById(R.id.imageLocationCountry);
        progressCircle = activity.findViewById(R.id.fabProgressCircle);
        progressCircle.attachListener(new com.github.jorgecastilloprz.listeners.FABProgressListener() {
            @Override
            public void onFABProgressAnimationEnd() {
                // When the progress animation ends, the circle runs its final animation.
                progressCircle.beginFinalAnimation();
            }
        });
        // Registered only after every view field is set, since the callbacks write to these views.
        registerReceivers();
        // Starts in the disconnected look; a status or timer broadcast moves the screen to
        // connecting or connected later.
        updateState(ConnectionState.DISCONNECTED);
        updateLocationView();
    }

    private void registerReceivers() {
        activity.registerAction("s99.BROADCAST_ACTION", new BaseActivity.IntentCallback() {
            @Override
            public void onIntentReceived(Intent intent) {
                handleStatus(intent);
            }
        });
        activity.registerAction("s99.BROADCAST_SPEED", new BaseActivity.IntentCallback() {
            @Override
            public void onIntentReceived(Intent intent) {
                // Sizes and speeds arrive as ready-made strings and are shown unchanged.
                String downSize = intent.getStringExtra("downSize");
                String downSpeed = intent.getStringExtra("downSpeed");
                String upSize = intent.getStringExtra("upSize");
                String upSpeed = intent.getStringExtra("upSpeed");
                downloadSizeText.setText(downSize);
                downloadSpeedText.setText(downSpeed);
                uploadSizeText.setText(upSize);
                uploadSpeedText.setText(upSpeed);
            }
        });
        activity.registerAction("s99.BROADCAST_TIME", new BaseActivity.IntentCallback() {
            @Override
            public void onIntentReceived(Intent intent) {
                // A missing uptime reads as 0.
                long uptime = intent.getLongExtra("uptime", 0);
                // A changing uptime marks a live connection, an unchanged one a dropped connection
                if (lastUptime == -1) {
                    lastUptime = uptime;
                } else if (lastUptime != uptime) {
                    lastUptime = uptime;
                    // The status text doubles as the current state here, so it must stay exactly
                    // "CONNECTED" as updateState sets it. Uptimes 10, 11, 11 trace as: 10 is
                    // recorded, 11 differs and shows connected, and the repeated 11 shows
                    // disconnected.
                    if ( !"CONNECTED".equals(statusText.getText().toString()) )
                        updateState(ConnectionState.CONNECTED);
                } else {
                    if ("CONNECTED".equals(statusText.getText().toString()) )
                        updateState(ConnectionState.DISCONNECTED);
                }
                timeText.setText( AppUtils.formatDuration(uptime) );
            }
        });
    }

    private void handleStatus(Intent intent) {
        // valueOf throws IllegalArgumentException if the extra names no ConnectionStatus constant,
        // and NullPointerException if the extra is absent.
        ConnectionStatus status = ConnectionStatus.valueOf(intent.getStringExtra("status"));
        if (status == ConnectionStatus.LEVEL_DISCONNECTING) {
            Logger.infoTagged("==>", "- LEVEL_DISCONNECTING!!!!!");
            updateState(ConnectionState.DISCONNECTED);
        } else if (status == ConnectionStatus.LEVEL_STARTING) {
            Logger.infoTagged("==>", "- LEVEL_STARTING!!!!!");
            updateState(ConnectionState.CONNECTING);
        } else if (status == ConnectionStatus.LEVEL_CONNECTED) {
            Logger.infoTagged("==>", "- LEVEL_CONNECTED!!!!!");
            updateState(ConnectionState.CONNECTED);
        }

        // The finer messages below apply only while the VPN is active; otherwise only the three
        // coarse states above are shown.
        if(!de.blinkt.openvpn.core.VpnStatus.isVPNActive()) return;

        switch (status) {
            case LEVEL_CONNECTED:
                // When the activity was opened to connect automatically, it closes as soon as the
                // tunnel is up.
                if(activity.autoRunVpn) activity.finish();
            break;
            case LEVEL_VPNPAUSED:
                Logger.infoTagged("==>", "- LEVEL_VPNPAUSED!!!");
                // updateState writes its own status text, so the pause message has to come after
                // it to stay visible.
                updateState(ConnectionState.DISCONNECTED);
                statusText.setText("Connection Paused");
            break;
            case LEVEL_CONNECTING_SERVER_REPLIED:

                // Both connecting levels show the same text; the button icon stays as the last
                // updateState call left it.
                statusText.setText("CONNECTING...");
            break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                statusText.setText("CONNECTING...");
            break;
            case LEVEL_START:

                statusText.setText("VPN SERVICE STARTED");
            break;
            case LEVEL_AUTH_FAILED:
                Logger.infoTagged("==>", "- LEVEL_AUTH_FAILED!!!");
                // Set after updateState, as for LEVEL_VPNPAUSED.
                updateState(ConnectionState.DISCONNECTED);
                statusText.setText("AUTHENTICATION FAILED");
            break;
            // These levels change nothing, so the screen keeps its previous state.
            case LEVEL_NONETWORK:

            break;
            case LEVEL_NOTCONNECTED:

            break;
            case LEVEL_WAITING_FOR_USER_INPUT:
                statusText.setText("WAITING CREDENTIALS");
            break;
            case UNKNOWN_LEVEL:

            break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonConnect) {
            Logger.info("Starting...");
            onConnectClick();
        }
    }

    private void onConnectClick() {
        // The VPN library's active flag decides whether a tap disconnects or connects.
        if( de.blinkt.openvpn.core.VpnStatus.isVPNActive() ) {
            activity.startActivity(DisconnectVPN.createIntent(activity));
        } else {
            connect();
        }
    }

    private void launchVpn(Profile profile) {
        // A null profile means no server could be picked, because none are stored or none match
        // the selected location; a message is shown instead of launching.
        if(profile != null) {
            try{
                // Kept in a try so that a failing progress animation doesn't stop the launch.
                progressCircle.show();
            }catch (Exception e) {
                e.printStackTrace();
            }

            Intent launchVPN = new Intent(activity, LaunchVPN.class);
            // The chosen profile's name, config data and IP go to LaunchVPN under these extra
            // keys.
            launchVPN.putExtra("de.blinkt.openvpn.profileName", profile.getName());
            launchVPN.putExtra("de.blinkt.openvpn.profileData", profile.getData());
            launchVPN.putExtra("de.blinkt.openvpn.profileIP", profile.getIp());
            launchVPN.setAction(Intent.ACTION_MAIN);
            activity.startActivity(launchVPN);
        }else {
            activity.openViewer("Loading servers...");
        }
    }

    public void connect() {
        launchVpn( VpnRegistry.pickServer() );
    }

    private void updateState(ConnectionState state) {
        // Every state starts from grey text; only CONNECTED switches it to green afterwards.
        statusText.setTextColor(0xffaaaaaa);

        if (state == ConnectionState.CONNECTED) {
            Logger.infoTagged("==>","Connected!!!");
            connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_on));
            connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_lighten_5)));
            statusText.setText("CONNECTED");

            statusText.setTextColor(0xff62b900);

            try{
                progressCircle.hide();
            }catch (Exception e) {
                e.printStackTrace();
            }

            // 800 ms after connecting an interstitial ad is shown; once it reports a result,
            // successful or not, another ad is requested for next time.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
                        @Override
                        public void onResult(boolean success) {
                            InterstitialAds.requestAd();
                        }
                    });
                }
            }, 800);

        } else if (state == ConnectionState.CONNECTING) {

            // Only the icon changes; the status text stays as the last broadcast set it.
            Logger.infoTagged("==>", "Connecting... ");
            connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_connect));
        } else {
            Logger.infoTagged("==>", "DisConnected!!!");
            // The traffic counters reset to zero strings on disconnect.
            downloadSizeText.setText("0.0 MB");
            downloadSpeedText.setText("0.0 Mbit/s");
            uploadSizeText.setText("0.0 MB");
            uploadSpeedText.setText("0.0 Mbit/s");

            "n/a".equals(VpnRegistry.getSelectedName());

            // Text, icon, tint and progress hiding share one try, so an exception in any of them
            // skips the steps after it.
            try{
                statusText.setText("TAP BUTTON TO CONNECT");
                connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_off));
                connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.background)));
                progressCircle.hide();
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void updateLocationView() {
        // Reads the shared selected server each time, so the row follows the in-place changes that
        // LocationScreen makes.
        if( VpnRegistry.getSelectedServer().isRecommended() ) {
            locationCountryText.setText("Recommend");
            locationFlag.setImageResource(R.drawable.icv_best_flag);
        }else {
            locationCountryText.setText(VpnRegistry.getSelectedServer().getName());
            ImageLoader.load(VpnRegistry.getSelectedServer().getFlagUrl(), locationFlag);
        }
    }

    /**
     * The three looks updateState can show; finer statuses reuse them with changed text.
     */
    enum ConnectionState {CONNECTING, CONNECTED, DISCONNECTED}

}
