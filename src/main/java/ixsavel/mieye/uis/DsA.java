/*
 * Confirmation screen for stopping the VPN. onCreate shows the OK and No buttons, starts a native
 * ad load behind a loading overlay, and then reads launchMode from the launching intent. When
 * launchMode is 0, onStart binds to OpenVPNService and onStop unbinds. OK waits 400 ms, asks the
 * bound service to stop the tunnel, and closes the screen. No just closes it.
 */
package ixsavel.mieye.uis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.ixsavel.mieye.R;

import d.d.a.b_2;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;

import app.ui.BaseActivity;
import app.ads.AdManager;
import core.text.StringDecoder;

public class DsA extends BaseActivity implements View.OnClickListener {

    private View layoutControl;

    /**
     * Defaults to 0, the mode in which the screen binds to the VPN service and OK stops the
     * tunnel. With any other value, OK only closes the screen.
     */
    private int launchMode = 0;

    private IOpenVPNServiceInternal vpnService;

    private Handler handler = new Handler();

    /**
     * Set by showAd once an ad is displayed, so the 4 s fallback in loadAd then does nothing.
     */
    private boolean adShown = false;

    private ServiceConnection vpnConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };


    /**
     * After 400 ms it stops the tunnel only in mode 0 with a bound service. It finishes in every
     * case, including when stopVPN throws a RemoteException, which is only printed.
     */
    private void disconnectDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only stop the tunnel when this screen was bound to the VPN service
                if (launchMode == 0 && vpnService != null)
                    try {
                        vpnService.stopVPN(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                finish();
            }
        }, 400);
    }

    /**
     * Must run before onStart, which reads launchMode to decide whether to bind. onCreate calls it
     * last, which still comes before onStart. A missing extra leaves the mode at 0.
     */
    private void readExtras() {
        launchMode = getIntent().getIntExtra(StringDecoder.decode(-16044928214410L), 0);
    }

    private void hideLoading() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        findViewById(R.id.ivTransparent).setVisibility(View.GONE);
        findViewById(R.id.layoutLoading).setVisibility(View.GONE);
    }

    /**
     * Shows the three loading views, clears adShown and requests a native ad with showAd as the
     * callback. If no ad has been shown within 4000 ms, the overlay is hidden anyway, and a later
     * successful callback can still reveal the ad.
     */
    private void loadAd() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTransparent).setVisibility(View.VISIBLE);
        adShown = false;
        AdManager.getNativeLoader().requestAd(4096, this::showAd);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adShown) {
                    return;
                }
                hideLoading();
            }
        }, 4000);
    }

    private void setupButtons() {
        layoutControl = findViewById(R.id.layoutControl);
        layoutControl.setVisibility(View.VISIBLE);
        findViewById(R.id.buttonOK).setOnClickListener(this);
        findViewById(R.id.buttonNo).setOnClickListener(this);

        b_2.k(this);
    }

    /**
     * Hides the overlay whatever the result. Only a successful load reveals adContainer and marks
     * adShown.
     */
    private void showAd(boolean loaded) {
        hideLoading();
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, false);
            adShown = true;
        }
    }

    /**
     * HoA passes 0 here so the screen can stop an active tunnel.
     */
    public static void start(Context context, int launchMode) {
        Intent intent = new Intent(context, DsA.class);
        intent.putExtra(StringDecoder.decode(-16019158410634L), launchMode);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonOK:
                disconnectDelayed();
                break;
            case R.id.buttonNo:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disconnect);

        setupButtons();
        loadAd();

        readExtras();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The bind is tied to launchMode 0, and onStop unbinds under the same check, so the two calls
     * stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (launchMode == 0) {
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction(StringDecoder.decode(-16070698018186L));
            bindService(intent, vpnConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (launchMode == 0) {
            unbindService(vpnConnection);
        }
    }
}
