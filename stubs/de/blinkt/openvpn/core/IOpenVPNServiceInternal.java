// Stand-in for the VPN library's IOpenVPNServiceInternal binder interface (de.blinkt.openvpn, not
// served), used by HoA and DsA to stop the tunnel through the bound OpenVPNService.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {

    /**
     * Ends the running session. replaceConnection true means another session follows at once, so
     * no disconnect is announced. False when no session was running.
     */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        private static final String DESCRIPTOR = IOpenVPNServiceInternal.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder; the service runs in this process, so its binder is local. */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
