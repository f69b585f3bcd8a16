/*
 * Runs a network speed test. A tap on the start button fetches ping, download and upload server
 * lists through ServerRequest, and a worker thread then runs PingTask, DownloadTask and UploadTask
 * in that order, showing their readings in the text fields, on a ClockView and with a rotating
 * needle image. Each phase's samples are collected as SpeedPoint lists, stored through UserPrefs
 * once all three phases finish, and SrA is then opened for a result; on return the readings are
 * zeroed and a native ad is requested again. The worker and the UI thread share currentAngle and
 * targetAngle, so each needle animation starts where the previous one ended. The start button
 * stays unclickable from the tap until resetStartButton makes it clickable again.
 */
package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.ads.AdManager;
import app.callbacks.StringCallback;
import app.model.SpeedPoint;
import app.remote.ServerRequest;
import app.prefs.UserPrefs;
import app.speed.DownloadTask;
import app.speed.PingTask;
import app.speed.UploadTask;
import app.ui.BaseDrawerActivity;

import display.style.util.ActivityStyler;

import core.text.StringDecoder;

import java.util.ArrayList;

import ixsavel.mieye.customview.ClockView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StA extends BaseDrawerActivity implements View.OnClickListener {

    private LinearLayout topBar;
    private LinearLayout container;
    private LinearLayout statisticsLayout;
    private LinearLayout adLoadingContainer;
    private ClockView clockView;
    private ImageView barImageView;
    private TextView pingTextView;
    private TextView downloadTextView;
    private TextView uploadTextView;
    private TextView startButton;
    /**
     * A new RotateAnimation replaces this field for every needle move, so it only ever holds the
     * latest one.
     */
    private RotateAnimation rotateAnimation;

    /**
     * targetAngle is the needle angle for the newest sample, computed on the worker by
     * speedToAngle. currentAngle is the angle the needle was last animated to, and is updated on
     * the UI thread after each animation starts. resetResults zeroes both.
     */
    int targetAngle = 0;
    int currentAngle = 0;
    /**
     * Server entries in response order. Every phase starts on index 0, and the download and upload
     * phases move on to later entries when a run measures zero.
     */
    ArrayList<String> pingServers = new ArrayList<>();
    ArrayList<String> downloadServers = new ArrayList<>();
    ArrayList<String> uploadServers = new ArrayList<>();
    /**
     * Each sample is a SpeedPoint whose x is sampleIndex and whose y is the value. Download and
     * upload points are added on the worker thread, ping points inside a UI-thread runnable.
     */
    ArrayList<SpeedPoint> downloadPoints = new ArrayList<>();
    ArrayList<SpeedPoint> pingPoints = new ArrayList<>();
    ArrayList<SpeedPoint> uploadPoints = new ArrayList<>();
    /**
     * Position of the next sample. It goes back to 0 when a phase starts and when a phase restarts
     * on another server, so each list's points start at x = 0.
     */
    int sampleIndex = 0;

    /**
     * Any failure (request, parsing, or an empty list) zeroes the displayed values and gives the
     * start button back. The test starts only when all three lists have entries.
     */
    private void fetchServers() {
        ServerRequest.getSpeedTestServers(this, new StringCallback() {
            @Override
            public void onFailure() {
                StA.this.resetResults();
                StA.this.resetStartButton();
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The body must be a JSON object holding three arrays, each read under a key
                    // produced by StringDecoder. A missing key or a value that is not an array
                    // throws JSONException, which the catch below handles.
                    JSONObject response = new JSONObject(body);
                    JSONArray pingArray = response.getJSONArray(StringDecoder.decode(-17964778595722L));
                    JSONArray downloadArray = response.getJSONArray(StringDecoder.decode(-17986253432202L));
                    JSONArray uploadArray = response.getJSONArray(StringDecoder.decode(-18024908137866L));
                    for (int i = 0; i < pingArray.length(); i++) {
                        StA.this.pingServers.add(pingArray.getString(i));
                    }
                    for (int i = 0; i < downloadArray.length(); i++) {
                        StA.this.downloadServers.add(downloadArray.getString(i));
                    }
                    for (int i = 0; i < uploadArray.length(); i++) {
                        StA.this.uploadServers.add(uploadArray.getString(i));
                    }
                    if (StA.this.pingServers.size() > 0 && StA.this.downloadServers.size() > 0 && StA.this.uploadServers.size() > 0) {
                        // new Handler() binds to the calling thread's Looper, and runSpeedTest
                        // runs there after 1000 ms. runSpeedTest reads index 0 of every list,
                        // which the size check above guarantees.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StA.this.runSpeedTest();
                            }
                        }, 1000L);
                    } else {
                        StA.this.resetResults();
                        StA.this.resetStartButton();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    StA.this.resetResults();
                    StA.this.resetStartButton();
                }
            }
        });
    }

    private String formatValue(double value) {
        // Formats with a pattern produced by StringDecoder in the first configured UI locale:
        // getLocales().get(0) on API 24 and above, the older locale field below that. The locale
        // decides digits and decimal separator.
        return String.format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale, StringDecoder.decode(-18054972908938L), value);
    }

    /**
     * Zeroes the three readouts and both angles. It does not touch the ClockView or the needle
     * image, which resetStartButton resets.
     */
    private void resetResults() {
        this.pingTextView.setText(formatValue(0.0d));
        this.downloadTextView.setText(formatValue(0.0d));
        this.uploadTextView.setText(formatValue(0.0d));
        this.currentAngle = 0;
        this.targetAngle = 0;
    }

    /**
     * The loading placeholder stays up until the load callback runs. Exceptions from starting the
     * load are swallowed so the screen stays usable.
     */
    private void loadNativeAd(boolean noMedia) {
        // The slot is hidden and the placeholder shown before the request, so only
        // onNativeAdLoaded can reveal the slot.
        findViewById(R.id.adContainer).setVisibility(View.GONE);
        this.adLoadingContainer.setVisibility(View.VISIBLE);
        // Nothing in this class makes the media view visible again, and both callers pass true.
        if (noMedia) {
            findViewById(R.id.mediaView).setVisibility(View.GONE);
        }
        try {
            // The callback forwards noMedia, so showAd uses the same media setting as the view
            // hidden above.
            AdManager.getNativeLoader().requestAd(16384, loaded -> onNativeAdLoaded(noMedia, loaded));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every lookup reads that layout. It also sets the
     * listener that lets onClick start a test.
     */
    private void initViews() {
        styleTitle();
        this.container = findViewById(R.id.llContainer);
        this.topBar = findViewById(R.id.llTopbar);
        this.statisticsLayout = findViewById(R.id.llStatistics);
        this.adLoadingContainer = findViewById(R.id.adLoadingContainer);
        this.clockView = findViewById(R.id.clockView);
        this.barImageView = findViewById(R.id.barImageView);
        this.pingTextView = findViewById(R.id.pingTextView);
        this.downloadTextView = findViewById(R.id.downloadTextView);
        this.uploadTextView = findViewById(R.id.uploadTextView);
        this.startButton = findViewById(R.id.startButton);
        this.pingTextView.setText(formatValue(0.0d));
        this.downloadTextView.setText(formatValue(0.0d));
        this.uploadTextView.setText(formatValue(0.0d));
        ActivityStyler.apply(this);
        this.startButton.setOnClickListener(this);
    }

    private void onNativeAdLoaded(boolean noMedia, boolean loaded) {
        // The placeholder is hidden whatever the outcome. When loaded is false the ad slot simply
        // stays hidden.
        this.adLoadingContainer.setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, noMedia);
        }
    }

    /**
     * Posted to the UI thread by the test's worker thread, like everything that touches the views.
     */
    private void resetStartButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StA.this.clockView.setSpeed(0.0d);
                StA.this.startButton.setText(StA.this.getString(R.string.speed_test_start));
            }
        });
        // Together with the label reset above, this undoes what onClick set when the test began.
        this.startButton.setClickable(true);
        // With Animation.RELATIVE_TO_SELF, 0.5f pivots on the image centre. The rotation runs
        // from the last needle angle back to 0 over 100 ms, and setFillAfter keeps the end pose.
        this.rotateAnimation = new RotateAnimation(this.currentAngle, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setDuration(100L);
        this.barImageView.startAnimation(this.rotateAnimation);
    }

    /**
     * Runs ping, download and upload one after another on a worker thread,
     * falling back to the next server when a transfer measured nothing.
     */
    private void runSpeedTest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StA.this.clockView.setSpeed(0.0d);
            }
        });
        this.sampleIndex = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the previous run's samples before any phase starts sampling.
                StA.this.downloadPoints.clear();
                StA.this.pingPoints.clear();
                StA.this.uploadPoints.clear();
                boolean pingStarted = false;
                // All three tasks are built up front on the first server of each list, but each is
                // started only when its phase begins.
                PingTask pingTask = new PingTask(StA.this.pingServers.get(0), 3);
                DownloadTask downloadTask = new DownloadTask(StA.this.downloadServers.get(0));
                UploadTask uploadTask = new UploadTask(StA.this.uploadServers.get(0));
                // Each phase has a started flag and a finished flag. A phase starts only once the
                // previous phase's finished flag is set, which gives the order ping, download,
                // upload.
                boolean downloadFinished = false;
                boolean uploadStarted = false;
                boolean uploadFinished = false;
                int downloadServerIndex = 0;
                int uploadServerIndex = 0;
                boolean pingFinished = false;
                boolean downloadStarted = false;
                // Each pass does four things in order: it starts any phase that is due, samples
                // the running phase, checks for completion, and then refreshes the finished flags
                // from the tasks. A flag set at the end of a pass therefore only takes effect on
                // the next pass.
                while (true) {
                    if (!pingStarted) {
                        StA.this.sampleIndex = 0;
                        pingTask.start();
                        pingStarted = true;
                    }
                    if (pingFinished && !downloadStarted) {
                        StA.this.sampleIndex = 0;
                        downloadTask.start();
                        downloadStarted = true;
                    }
                    if (downloadFinished && !uploadStarted) {
                        StA.this.sampleIndex = 0;
                        uploadTask.start();
                        uploadStarted = true;
                    }
                    // While ping runs, each pass posts a runnable that reads the instant value on
                    // the UI thread and advances sampleIndex there. Once ping is done, a final
                    // value of zero only prints a message and the test goes on.
                    if (pingFinished) {
                        if (pingTask.getFinalValue() == 0.0d) {
                            System.out.println(StringDecoder.decode(-17904649053578L));
                        }
                    } else {
                        StA.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpeedPoint speedPoint = new SpeedPoint(StA.this.sampleIndex, (float) pingTask.getInstantValue());
                                StA.this.pingPoints.add(speedPoint);
                                StA.this.pingTextView.setText(StA.this.formatValue(pingTask.getInstantValue()));
                                StA.this.sampleIndex++;
                            }
                        });
                    }
                    // Ping must be done and download not yet finished. The speed is captured in a
                    // final local so the UI runnable shows and animates the same value that was
                    // stored. sampleIndex advances here on the worker, not in the runnable.
                    if (pingFinished && !downloadFinished) {
                        final double speed = downloadTask.getInstantValue();
                        StA.this.targetAngle = StA.this.speedToAngle(speed);
                        SpeedPoint speedPoint = new SpeedPoint(StA.this.sampleIndex, (float) speed);
                        StA.this.downloadPoints.add(speedPoint);
                        StA.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StA.this.clockView.setSpeed(speed);
                                // Each animation runs from currentAngle to targetAngle, and
                                // currentAngle is then moved up. For samples of 20 and then 60,
                                // the needle goes 0 to 90, then 90 to 240.
                                StA.this.rotateAnimation = new RotateAnimation(StA.this.currentAngle, StA.this.targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                StA.this.rotateAnimation.setFillAfter(true);
                                StA.this.rotateAnimation.setInterpolator(new LinearInterpolator());
                                StA.this.rotateAnimation.setDuration(100L);
                                StA.this.barImageView.startAnimation(StA.this.rotateAnimation);
                                StA.this.downloadTextView.setText(StA.this.formatValue(speed));
                                StA.this.currentAngle = StA.this.targetAngle;
                            }
                        });
                        StA.this.sampleIndex++;
                    }
                    // This condition and the download one exclude each other, so a single pass
                    // records at most one of download or upload.
                    if (downloadFinished && !uploadFinished) {
                        final double speed = uploadTask.getInstantValue();
                        SpeedPoint speedPoint = new SpeedPoint(StA.this.sampleIndex, (float) speed);
                        StA.this.uploadPoints.add(speedPoint);
                        StA.this.targetAngle = StA.this.speedToAngle(speed);
                        StA.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StA.this.clockView.setSpeed(speed);
                                StA.this.rotateAnimation = new RotateAnimation(StA.this.currentAngle, StA.this.targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                StA.this.rotateAnimation.setFillAfter(true);
                                StA.this.rotateAnimation.setInterpolator(new LinearInterpolator());
                                StA.this.rotateAnimation.setDuration(100L);
                                StA.this.barImageView.startAnimation(StA.this.rotateAnimation);
                                StA.this.uploadTextView.setText(StA.this.formatValue(speed));
                                StA.this.currentAngle = StA.this.targetAngle;
                            }
                        });
                        StA.this.sampleIndex++;
                    }
                    // Saves the three lists, resets the button on the UI thread and opens SrA with
                    // request code 101. Returning ends the worker thread, and onActivityResult
                    // later zeroes the readouts.
                    if (pingFinished && downloadFinished && uploadFinished) {
                        UserPrefs.setDownloadPoints(StA.this.downloadPoints);
                        UserPrefs.setUploadPoints(StA.this.uploadPoints);
                        UserPrefs.setPingPoints(StA.this.pingPoints);
                        StA.this.runOnUiThread(StA.this::resetStartButton);
                        Intent intent = new Intent(StA.this, SrA.class);
                        StA.this.startActivityForResult(intent, 101);
                        return;
                    }
                    // Ping has no server fallback. Its flag is set as soon as the task reports
                    // finished.
                    if (pingTask.isFinished()) {
                        pingFinished = true;
                    }
                    // A download that finishes with a final value of 0.0 restarts on the next
                    // server: its points and sampleIndex are cleared and the phase reopens. With
                    // servers [A, B], a zero from A retries on B, and a zero from B leaves the
                    // phase finished.
                    if (downloadTask.isFinished()) {
                        downloadFinished = true;
                        if (downloadTask.getFinalValue() == 0.0d) {
                            int nextIndex = downloadServerIndex + 1;
                            if (nextIndex < StA.this.downloadServers.size()) {
                                StA.this.downloadPoints.clear();
                                StA.this.sampleIndex = 0;
                                downloadFinished = false;
                                downloadTask = new DownloadTask(StA.this.downloadServers.get(nextIndex));
                                downloadTask.start();
                                downloadServerIndex = nextIndex;
                            }
                        }
                    }
                    // Same fallback as download, tracked with uploadServerIndex over
                    // uploadServers.
                    if (uploadTask.isFinished()) {
                        uploadFinished = true;
                        if (uploadTask.getFinalValue() == 0.0d) {
                            int nextIndex = uploadServerIndex + 1;
                            if (nextIndex < StA.this.uploadServers.size()) {
                                StA.this.uploadPoints.clear();
                                StA.this.sampleIndex = 0;
                                uploadFinished = false;
                                uploadTask = new UploadTask(StA.this.uploadServers.get(nextIndex));
                                uploadTask.start();
                                uploadServerIndex = nextIndex;
                            }
                        }
                    }
                    // Passes sleep 300 ms while ping runs and 100 ms otherwise, which sets how
                    // often points are taken. An interrupt only cuts one sleep short.
                    long delay = pingStarted && !pingFinished ? 300L : 100L;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, StA.class));
    }

    @Override
    protected int getMenuId() {
        return R.id.mivSpeed;
    }

    /** Maps a measured speed to the rotation angle of the gauge needle. */
    public int speedToAngle(double speed) {
        // Angles come in steps of 15°. Up to 50, steps = round(0.3 × speed), so 30 gives 9 steps
        // (135°) and 50 gives 15 (225°). Between 50 and 100, steps = 15 + round(3 × (speed − 50) /
        // 50), so 75 gives 17 steps (255°). Above 100 it is fixed at 18 steps (270°).
        long steps = Math.round(0.3d * speed);
        if (speed <= 50.0d || speed > 100.0d) {
            if (speed > 100.0d) {
                steps = 18;
            }
        } else {
            steps = Math.round(((speed - 50.0d) * 3.0d) / 50.0d) + 15;
        }
        return (int) (steps * 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code, including 101 from the finished test. It zeroes the readouts
        // and angles and requests a fresh ad.
        super.onActivityResult(requestCode, resultCode, data);
        resetResults();
        loadNativeAd(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startButton) {
            resetResults();
            fetchServers();
            this.startButton.setText(R.string.speed_test_starting);
            // Blocks further taps until resetStartButton runs on a failure or at the end of the
            // test.
            this.startButton.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up. loadNativeAd uses
        // adLoadingContainer, which initViews assigns, so it must come last.
        setContentView(R.layout.activity_speed_test);
        initViews();
        loadNativeAd(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
