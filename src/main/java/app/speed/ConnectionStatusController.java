/*
 * Drives the connect screen's animations and status text from connection-state events: a tap on
 * the connect area posts a CONNECT action, and each LabeledItem event stores the new state and
 * starts one leg of a chain of Lottie clips. Listeners attached in setupAnimations carry the chain
 * on: start clip, then a connecting clip that checks the stored state on each repeat, then the
 * connect clip with the map slide and speed-panel fade, then the connected clip. resetAnimations
 * hides and rewinds every clip at each jump, and ElapsedTime events keep the clock text current.
 */
package app.speed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixsavel.mieye.R;

import core.text.StringDecoder;
import app.stats.ElapsedTime;
import app.stats.LabeledItem;
import app.stats.ResultHolder;
import app.tools.ScreenUtils;
import app.ui2.BaseActivityController;

import ixsavel.mieye.model.ConnectionState;
import ixsavel.mieye.model.MainAction;
import ixsavel.mieye.uis.RsA;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionStatusController extends BaseActivityController {
    RelativeLayout connectLayout;
    TextView timeText, statusText;
    ImageView mapImage;
    LinearLayout speedLayout;

    LottieAnimationView startAnim, connectingAnim, connectAnim, connectedAnim, disconnectAnim;

    /**
     * Null until the first LabeledItem that carries an item; the connecting clip's repeat listener
     * does nothing while it is null.
     */
    ConnectionState state = null;

    int connectedColor, defaultTextColor;

    public ConnectionStatusController(Activity activity) {
        super(activity);
    }

    private void playSpeedIntro(){
        resetAnimations();
        connectAnim.setVisibility(View.VISIBLE);
        connectAnim.playAnimation();
        // Moves the map down by half of ScreenUtils.getHeight, e.g. 960 for a height of 1920;
        // fillAfter holds that offset after the 1200 ms run, and playDisconnectAnim slides back
        // from the same offset.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ScreenUtils.getHeight(activity) * .5F);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        mapImage.startAnimation(animation);

        // Set visible before the fade-in starts; playDisconnectAnim reads this visibility to
        // decide whether to reverse the slide.
        speedLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInDown).duration(1200).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(speedLayout);
    }

    private void playConnectingAnim() {
        // No resetAnimations here: the start clip plays with its current visibility, and its end
        // listener hands over to the connecting clip.
        startAnim.playAnimation();
    }

    /**
     * Reverse of playSpeedIntro: the map returns from half the screen height to 0 while the speed
     * panel fades out. Both stay as they are when the intro never showed the panel.
     */
    private void playDisconnectAnim() {
        resetAnimations();
        disconnectAnim.setVisibility(View.VISIBLE);
        disconnectAnim.playAnimation();
        if (speedLayout.getVisibility() != View.VISIBLE) return;

        TranslateAnimation animation = new TranslateAnimation(0, 0, ScreenUtils.getHeight(activity) * .5F, 0);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        mapImage.startAnimation(animation);

        YoYo.with(Techniques.FadeOutUp).duration(1200).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Made INVISIBLE only after the fade ends, so the visibility check in this method
                // skips the reverse slide until the intro shows the panel again.
                speedLayout.setVisibility(View.INVISIBLE);
            }
        }).playOn(speedLayout);
    }

    private void setupAnimations() {
        startAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetAnimations();
                connectingAnim.setVisibility(View.VISIBLE);
                connectingAnim.playAnimation();
            }
        });
        connectingAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Checked on each repeat, so the hand-off to the intro comes at a loop boundary;
                // CONNECTING or DISCONNECTED leaves the clip repeating.
                if (state == null)return;
                // The connecting loop ends once the connection is established
                if (state == ConnectionState.CONNECTED) {
                    playSpeedIntro();
                }
            }
        });
        connectAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the connect clip is rewound and hidden; the connected clip and clock are
                // then shown, and RsA.start is called once per completed connect clip.
                connectAnim.setVisibility(View.GONE);
                connectAnim.setProgress(0);
                connectedAnim.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                RsA.start(activity);
                connectedAnim.playAnimation();
            }
        });
        disconnectAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Puts the start clip back on screen at the end of the disconnect clip, ready for
                // the next CONNECTING event.
                disconnectAnim.setProgress(0);
                disconnectAnim.setVisibility(View.GONE);
                startAnim.setVisibility(View.VISIBLE);
            }
        });
    }

    private void resetAnimations() {
        // Running clips are cancelled first; then every clip gets progress 0 and GONE, so callers
        // show the single clip they need.
        if (startAnim.isAnimating()) startAnim.cancelAnimation();
        if (connectingAnim.isAnimating()) connectingAnim.cancelAnimation();
        if (connectAnim.isAnimating()) connectAnim.cancelAnimation();
        if (connectedAnim.isAnimating()) connectedAnim.cancelAnimation();
        if (disconnectAnim.isAnimating()) disconnectAnim.cancelAnimation();

        startAnim.setProgress(0);
        connectingAnim.setProgress(0);
        connectAnim.setProgress(0);
        connectedAnim.setProgress(0);
        disconnectAnim.setProgress(0);

        startAnim.setVisibility(View.GONE);
        connectingAnim.setVisibility(View.GONE);
        connectAnim.setVisibility(View.GONE);
        connectedAnim.setVisibility(View.GONE);
        disconnectAnim.setVisibility(View.GONE);
    }

    private void setStatusText(String text) {
        // Unchanged text returns early so repeated state events do not replay the one-second fade.
        if (TextUtils.equals(text, statusText.getText().toString())) return;
        YoYo.with(Techniques.FadeIn).duration(1000).interpolate(new LinearInterpolator()).playOn(statusText);
        statusText.setText(text);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        connectLayout = findViewById(R.id.relConnect);
        timeText = findViewById(R.id.tvTime);
        statusText = findViewById(R.id.tvStatus);
        mapImage = findViewById(R.id.imageMap);
        speedLayout = findViewById(R.id.linearSpeed);
        // Starts in the disconnected look with the clock hidden until a connected state shows it.
        statusText.setText(R.string.string_disconnected);
        timeText.setVisibility(View.GONE);

        startAnim = findViewById(R.id.lottieViewStart);
        connectingAnim = findViewById(R.id.lottieViewConnecting);
        connectAnim = findViewById(R.id.lottieViewConnect);
        connectedAnim = findViewById(R.id.lottieViewConnected);
        disconnectAnim = findViewById(R.id.lottieViewDisconnect);

        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts the action; the screen changes when state events come back on the
                // bus.
                postEvent(new ResultHolder(MainAction.CONNECT));
            }
        });
        setupAnimations();
        defaultTextColor = activity.getResources().getColor(R.color.colorPrimaryText);
        connectedColor = activity.getResources().getColor(R.color.colorConnected);
    }

    /**
     * Jumps to the connected look without the start, connecting or connect clips or the map slide;
     * any other stored state is kept but changes nothing on screen, and a holder without an item
     * leaves everything as is.
     */
    public void restoreConnectionState(LabeledItem holder){
        if (holder.hasItem()){
            state = holder.getItem();
            if (state == ConnectionState.CONNECTED){
                resetAnimations();
                setStatusText(activity.getString(R.string.string_connected));
                connectedAnim.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                connectedAnim.playAnimation();
            }
        }
    }

    /**
     * Runs on the main thread. CONNECTED only updates the text here; its animation hand-off
     * happens in the connecting clip's repeat listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabeledItem holder) {
        if (holder.hasItem()) {
            state = holder.getItem();
            if (state == ConnectionState.CONNECTING) {
                timeText.setText(StringDecoder.decode(-26387209463178L));
                // Hidden while the clips run; DISCONNECTED shows it again.
                statusText.setVisibility(View.GONE);
                playConnectingAnim();
            } else if (state == ConnectionState.DISCONNECTED) {
                statusText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                setStatusText(activity.getString(R.string.string_disconnected));
                playDisconnectAnim();
            } else if (state == ConnectionState.CONNECTED) {
                statusText.setVisibility(View.GONE);
                setStatusText(activity.getString(R.string.string_connected));
            }
        }
    }

    /**
     * Updates the clock on every ElapsedTime event, visible or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ElapsedTime elapsedTime) {
        timeText.setText(elapsedTime.formatClock());
    }
}
