/*
 * Shows a result screen with three tiles that open StA, TlA or MrA, each only after a tertiary
 * interstitial is dismissed. onCreate builds the views and requests a native ad. It then resets
 * the saved interval history and creates a SpeedGraphScreen, which onDestroy releases. Last, it
 * registers a broadcast receiver whose intents become TrafficRate events. Back navigation also
 * waits for an interstitial, and the exiting flag ensures only the first back press starts one.
 */
package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavel.mieye.R;

import app.ads.AdManager;
import app.ads.EmptyInterstitialCallback;
import app.model.IntervalHistory;
import app.stats.TrafficRate;
import app.ui.BaseActivity;
import app.speed.SpeedGraphScreen;
import support.screen.core.ScreenHooks;
import core.text.StringDecoder;

public class RsA extends BaseActivity
        implements View.OnClickListener {

    /**
     * Never reset, so after the first back press every later press is ignored for the life of this
     * instance.
     */
    private boolean exiting = false;
    private LinearLayout speedLayout;
    private LinearLayout splitLayout;
    private LinearLayout moreAppsLayout;
    private SpeedGraphScreen resultHelper;
    private ImageView backButton;

    /**
     * Called from onDestroy; it relies on initHelper having run in onCreate, since resultHelper is
     * only assigned there.
     */
    private void releaseHelper() {
        resultHelper.release();
    }

    private void loadAd() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.mediaView).setVisibility(View.GONE);
        AdManager.getNativeLoader().requestAd(8192, this::onAdLoaded);
    }

    private void initHelper() {
        // Stores an empty list before the helper is created, so intervals saved by an earlier run
        // are cleared first.
        IntervalHistory.saveIntervals(new java.util.ArrayList<>());
        resultHelper = new SpeedGraphScreen(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.buttonBack);
        speedLayout = findViewById(R.id.linearSpeed);
        splitLayout = findViewById(R.id.linearSplit);
        moreAppsLayout = findViewById(R.id.linearMoreApps);
        styleTitle();
        backButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        splitLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
    }

    private void onAdLoaded(boolean loaded) {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, true);
        }
    }

    /**
     * Missing extras read as 0. TrafficRate takes rx (down) before tx (up).
     */
    private void handleTrafficIntent(Intent intent) {
        if (intent != null) {
            long rx = intent.getLongExtra(StringDecoder.decode(-17608296310154L),0L);
            long tx = intent.getLongExtra(StringDecoder.decode(-17621181212042L),0L);
            // For example, extras of 1200 and 300 produce TrafficRate(1200, 300).
            postEvent(new TrafficRate(rx, tx));
        }
    }

    private void registerTrafficReceiver() {
        // Every broadcast with this action is passed to handleTrafficIntent.
        addReceiver(StringDecoder.decode(-17470857356682L), this::handleTrafficIntent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RsA.class);
        // With SINGLE_TOP, starting this screen while it is already on top reuses that instance
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }



    @Override
    public void onBackPressed() {
        if (exiting) return;
        exiting = true;

        // The real back navigation happens in onDismissed; the success flag is ignored, so it
        // proceeds the same way either way.
        AdManager.interstitialTertiary
                .loadAndShow(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean success) {
                        // RsA.super calls BaseActivity's back handling directly, bypassing this
                        // override and its exiting guard.
                        RsA.super.onBackPressed();
                    }
                });
        // The transition is set at once, not when the screen actually closes after the ad.
        overridePendingTransition(R.anim.anim_null, R.anim.bottom_out);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.buttonBack) {
            onBackPressed();
        }
        // Each tile opens its target and then finishes this screen, so going back from the target
        // does not return here.
        if (view.getId() == R.id.linearSpeed) {
            AdManager.interstitialTertiary
                    .loadAndShow(new EmptyInterstitialCallback() {
                        @Override
                        public void onDismissed(boolean success) {
                            StA.start(context);
                            finish();
                        }
                    });
        }
        if (view.getId() == R.id.linearSplit) {
            AdManager.interstitialTertiary
                    .loadAndShow(new EmptyInterstitialCallback() {
                        @Override
                        public void onDismissed(boolean success) {
                            TlA.start(context);
                            finish();
                        }
                    });
        }
        if (view.getId() == R.id.linearMoreApps) {
            AdManager.interstitialTertiary
                    .loadAndShow(new EmptyInterstitialCallback() {
                        @Override
                        public void onDismissed(boolean success) {
                            MrA.start(context);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_result);
        initViews();
        // The ad request needs the views from initViews; the receiver is registered after the
        // helper has been created.
        loadAd();
        initHelper();
        registerTrafficReceiver();
        ScreenHooks.attach(this);
    }

    @Override
    protected void onDestroy() {
        releaseHelper();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
