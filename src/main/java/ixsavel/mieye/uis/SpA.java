/*
 * Runs the splash screen: a logo animation and the startup work go on side by side, and HoA opens
 * after a primary interstitial once both are done. uiReady is set when the LogoAnimationScreen
 * callback fires, and dataReady is set in finishInit. Both paths call navigateIfReady, so
 * whichever finishes last triggers navigation. On first run, the terms panel waits for Agree,
 * which opens LA for a result; when LA returns, onActivityResult starts loadServers. On later
 * runs, loadServers starts right away from initLoading.
 */
package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixsavel.mieye.R;

import de.blinkt.openvpn.core.VpnStatus;

import core.text.StringDecoder;

import app.ads.AdManager;
import app.ads.EmptyInterstitialCallback;
import app.model.SettingsStore;
import app.prefs.UserPrefs;
import app.splash.LogoAnimationScreen;
import app.sync.CloudClient;
import app.sync.ServerLoader;
import app.tools.LocaleHelper;
import app.tools.PermissionHelper;
import app.tools.Toaster;

public class SpA extends AppCompatActivity {



    private static final String tag = StringDecoder.decode(-17853109446026L);
    private PermissionHelper permissionHelper;
    private LottieAnimationView loadingAnimation;

    /**
     * Set in onTermsReady, the callback passed to LogoAnimationScreen.
     */
    private boolean uiReady = false;
    /**
     * Set in finishInit, which is reached either through the ServerLoader path or directly from
     * loadServers.
     */
    private boolean dataReady = false;


    /**
     * dataReady is set before navigateIfReady is called, so navigation can go ahead here if the
     * intro has already finished.
     */
    private void finishInit() {
        dataReady = true;
        SettingsStore.initialize();
        permissionHelper.request();
        navigateIfReady();
    }

    private void bindClicks() {
        findViewById(R.id.buttonAgree)
                .setOnClickListener(this::openLanguage);

        findViewById(R.id.textTerms)
                .setOnClickListener(this::openTerms);
    }

    private void openLanguage(View view) {
        // Request code 101 must match the check in onActivityResult, or returning from LA would
        // not resume startup.
        LA.startForResult(this, 101);
    }

    private void openTerms(View view) {
        WbA.start(this);
    }

    /**
     * The ServerLoader callback ignores its success flag, so topic subscription and finishInit
     * happen whether or not loading succeeded; the second topic name is a prefix plus the stored
     * country.
     */
    private void subscribeTopics(boolean success) {
        FirebaseMessaging.getInstance().subscribeToTopic(StringDecoder.decode(-17728555394442L));
        FirebaseMessaging.getInstance().subscribeToTopic(StringDecoder.decode(-17788684936586L) + SettingsStore.getCountry());
        finishInit();
    }

    /**
     * On first run the terms panel stays up and navigation waits for the LA round trip; otherwise
     * the loading animation plays and navigation is tried at once.
     */
    private void onTermsReady() {
        uiReady = true;
        if (UserPrefs.isFirstRun()) {
            findViewById(R.id.layoutTerms)
                    .setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutTerms)
                    .setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            navigateIfReady();
        }
    }

    private void loadServers() {
        // Servers are fetched only when no VPN is running and the device is online; otherwise
        // finishInit runs directly, so startup never waits on the network.
        if (!VpnStatus.isRunning() && LocaleHelper.isOnline(this)) {
            ServerLoader.load(this::subscribeTopics);
        } else {
            finishInit();
        }
    }

    /**
     * Builds an intent that opens the splash screen with a title, a text and a notification id as
     * extras.
     */
    public static Intent createIntent(Context context, String title, String text, int notificationId) {
        Intent intent = new Intent(context, SpA.class);
        intent.putExtra(StringDecoder.decode(-17642656048522L), title);
        intent.putExtra(StringDecoder.decode(-17668425852298L), text);
        intent.putExtra(StringDecoder.decode(-17698490623370L), notificationId);
        return intent;
    }

    private void initLoading() {
        AdManager.initAds();
        CloudClient.initialize(this);
        permissionHelper = new PermissionHelper(this);
        permissionHelper.check();

        loadingAnimation = findViewById(R.id.lottieLoading);
        LogoAnimationScreen helper = new LogoAnimationScreen(this, this::onTermsReady);
        helper.playAnimations();

        // On first run this is deferred until LA returns through onActivityResult.
        if (!UserPrefs.isFirstRun()) {
            loadServers();
        }
    }

    // Leaves the splash only after both the intro and the startup work are done.
    private void navigateIfReady() {
        if (uiReady && dataReady) {
            EmptyInterstitialCallback callback = new EmptyInterstitialCallback() {
                @Override
                public void onDismissed(boolean success) {
                    HoA.launch(SpA.this);
                    finish();
                }
            };
            AdManager.interstitialPrimary.loadAndShow(callback);
        }
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any return from LA, including a back press,
        // continues startup.
        if (requestCode == 101) {
            findViewById(R.id.layoutTerms)
                    .setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            loadServers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        initLoading();
        bindClicks();

        // Being offline only shows a message. Startup still goes on, and loadServers then takes
        // its direct path.
        if (!LocaleHelper.isOnline(this)) {
            Toaster.showToast(this,
                    getString(R.string.message_offline));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
