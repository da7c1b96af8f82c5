/*
 * Activity that stops the VPN run by OpenVPNService, either right away when the launching intent
 * has the boolean extra "param" set true, or after the user answers Yes in a dialog. It binds to
 * the service in onResume and unbinds in onPause, and both paths use the binder kept in vpnService
 * only when it is not null. In the dialog path the result intent carries "result": false after
 * stopVPN was called, true when nothing was stopped.
 */
package org.weldalix.app.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.afollestad.materialdialogs.MaterialDialog;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.weldalix.app.R;

public class DisconnectVPN extends Activity {


    /**
     * Stays false unless the launching intent carries "param"; it is never reset, so later resumes
     * take the same path again.
     */
    boolean shouldDisconnect = false;
    private IOpenVPNServiceInternal vpnService;

    /**
     * Keeps the binder only while connected; clearing it on disconnect makes the null checks
     * before stopVPN skip the call.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            vpnService = null;
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, DisconnectVPN.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // Binding completes asynchronously, so vpnService is usually still null here; the
        // immediate path checks it only after a 300 ms delay.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);


        if (getIntent().hasExtra("param")) {
            shouldDisconnect = getIntent().getBooleanExtra("param", false);
        }

        if (shouldDisconnect)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the service has not connected within those 300 ms, the activity closes
                    // without stopping the VPN.
                    if(vpnService != null){
                        disconnectVpn();
                        finish();
                    }else
                        finish();
                }
            }, 300);
        else {
            showDisconnectDialog();
        }
    }

    private void disconnectVpn() {
        try {
            vpnService.stopVPN(false);
        } catch (RemoteException e) {
            // A RemoteException from the binder call is only logged through VpnStatus, and the
            // caller still finishes the activity.
            VpnStatus.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bindService in onResume, so each resume binds anew and each pause
        // releases the connection.
        unbindService(connection);
    }

    private void showDisconnectDialog() {
        new MaterialDialog.Builder(this)
                .title("Disconnect")
                .content(R.string.cancel_connection_query)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                        // With no bound service nothing is stopped and the result is true, the
                        // same as answering No.
                        if (vpnService != null) {
                            disconnectVpn();
                            finishWithResult(false);
                            return;
                        } else
                            finishWithResult(true);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                finishWithResult(true);
            }
        }).negativeText("No")
                .positiveText("Yes")
                .show();
    }

    /**
     * The result code is RESULT_OK on both answers; callers tell the outcomes apart only by the
     * boolean "result" extra.
     */
    private void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
