/* Stand-in for OpenVPN's service interface (a VPN device, not rebuilt here): what a bound OpenVPNService offers. */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {
    /** Stops the VPN; true when one was running. replaceConnection: another one starts next. */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service runs in this process, so its binder is the interface itself. */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            // Gives null for another process's binder, where generated AIDL code wraps it in a
            // proxy.
            return binder instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) binder : null;
        }
    }
}
