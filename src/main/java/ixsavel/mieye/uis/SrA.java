/*
 * Shows stored download, upload and ping measurements as three line graphs, each with its latest
 * value as text, along with a native ad. initViews reads the point lists from UserPrefs once
 * during onCreate. onResume then pushes them into the graphs and labels, so the screen shows what
 * was saved when it was created.
 */
package ixsavel.mieye.uis;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.ads.AdManager;
import app.model.SpeedPoint;
import app.prefs.UserPrefs;
import app.ui.BaseActivity;
import support.screen.core.ScreenHooks;
import core.text.StringDecoder;

import java.util.ArrayList;

import ixsavel.mieye.customview.LineGraph;

public class SrA extends BaseActivity {

    /**
     * These initial empty lists are replaced by the UserPrefs lists in initViews.
     */
    ArrayList<SpeedPoint> downloadSpeedList = new ArrayList<>();
    ArrayList<SpeedPoint> uploadSpeedList = new ArrayList<>();
    ArrayList<SpeedPoint> pingSpeedList = new ArrayList<>();

    private ImageView backButton;
    private LineGraph downloadGraph;
    private LineGraph uploadGraph;
    private LineGraph pingGraph;

    private TextView downloadSpeedView;
    private TextView uploadSpeedView;
    private TextView pingSpeedView;

    /**
     * Formats with the primary configured locale: on Android N and later the first entry of the
     * locale list, and on earlier versions the single configuration locale.
     */
    private String format(float value) {
        return String.format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getResources().getConfiguration().getLocales().get(0) :
                getResources().getConfiguration().locale, StringDecoder.decode(-17883174217098L), value);
    }

    private void loadAd() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
        AdManager.getNativeLoader().requestAd(16384, this::onAdLoaded);
    }

    private void onAdLoaded(boolean loaded) {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, false);
        }
    }

    /**
     * Finishes without an ad or a result.
     */
    private void onBackClicked(View view) {
        finish();
    }

    public void initViews() {
        styleTitle();
        backButton = findViewById(R.id.buttonBack);
        downloadGraph = findViewById(R.id.downloadLineGraph);
        uploadGraph = findViewById(R.id.uploadLineGraph);
        pingGraph = findViewById(R.id.pingLineGraph);
        downloadSpeedView = findViewById(R.id.tvDownloadSpeed);
        uploadSpeedView = findViewById(R.id.tvUploadSpeed);
        pingSpeedView = findViewById(R.id.tvPingSpeed);


        downloadSpeedList = UserPrefs.getDownloadPoints();
        uploadSpeedList = UserPrefs.getUploadPoints();
        pingSpeedList = UserPrefs.getPingPoints();


        backButton.setOnClickListener(this::onBackClicked);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_result);
        initViews();
        loadAd();
        ScreenHooks.attach(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the views and lists are already assigned here.
        downloadGraph.setPointList(downloadSpeedList);
        uploadGraph.setPointList(uploadSpeedList);
        pingGraph.setPointList(pingSpeedList);
        // Each label shows the most recent measurement.
        if (downloadSpeedList.size() > 0) {
            downloadSpeedView.setText(format(downloadSpeedList.get(downloadSpeedList.size() - 1).getValue()));
        }
        if (uploadSpeedList.size() > 0) {
            uploadSpeedView.setText(format(uploadSpeedList.get(uploadSpeedList.size() - 1).getValue()));
        }

        // An empty list skips its label, so that label keeps the text from the layout.
        if (pingSpeedList.size() > 0) {
            pingSpeedView.setText(format(pingSpeedList.get(pingSpeedList.size() - 1).getValue()));
        }
    }

}
