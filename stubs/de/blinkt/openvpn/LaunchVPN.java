// Stand-in for the VPN library's LaunchVPN activity (de.blinkt.openvpn, not served), used by HoA:
// hands the profile it was started with to OpenVPNService and closes.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class LaunchVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, OpenVPNService.class);
        start.putExtras(getIntent());
        startService(start);
        finish();
    }
}
