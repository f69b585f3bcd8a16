// Stand-in for the VPN library's VpnStatus (de.blinkt.openvpn, not served), used by HoA and SpA:
// the state OpenVPNService last reached, readable from anywhere in the process.
package de.blinkt.openvpn.core;

public class VpnStatus {
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile boolean running = false;

    static void updateState(ConnectionStatus level) {
        lastLevel = level;
    }

    static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    /** True while OpenVPNService holds a session: from its start until it is stopped or lost. */
    public static boolean isRunning() {
        return running;
    }

    /** True while a tunnel is being set up or is up. */
    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED
                && lastLevel != ConnectionStatus.LEVEL_AUTH_FAILED
                && lastLevel != ConnectionStatus.LEVEL_DISCONNECTING;
    }

    /** True while the tunnel is up. */
    public static boolean isConnected() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }
}
