// Stand-in for the VPN library's ConnectionStatus (de.blinkt.openvpn, not served), used by HoA,
// which receives these names in OpenVPNService's status broadcasts.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_STARTING,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_AUTH_FAILED,
    LEVEL_DISCONNECTING,
    LEVEL_NOTCONNECTED
}
