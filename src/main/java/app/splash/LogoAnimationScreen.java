/*
 * Drives the splash screen's two Lottie views one after the other. initViews must run before
 * playAnimations, because playAnimations uses the view fields that initViews fills. The callback
 * given to the constructor is stored and called from the title animation's end listener.
 */
package app.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ixsavel.mieye.R;

import app.ui2.BaseActivityController;

/**
 * Plays the logo animation, then the title animation, then notifies the callback.
 */
public class LogoAnimationScreen extends BaseActivityController {
    LottieAnimationView logoView, titleView;

    public LogoAnimationScreen(Activity activity, AnimationCallback callback) {
        super(activity);
        this.onFinished = callback;
    }

    AnimationCallback onFinished;

    public interface AnimationCallback {
        void onFinished();
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        logoView = (LottieAnimationView) findViewById(R.id.lottieViewLogo);
        titleView = (LottieAnimationView) findViewById(R.id.lottieViewTitle);

        d.d.a.b_2.k(activity);
    }


    /**
     * The title's end listener is attached only once the logo ends, so the callback cannot fire
     * before both animations have played. Each call adds one more listener to the logo view.
     */
    public void playAnimations() {
        logoView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The title view is made visible just before its animation starts.
                titleView.setVisibility(View.VISIBLE);
                titleView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The callback is called without a null check, so the constructor must
                        // receive a non-null callback.
                        onFinished.onFinished();
                    }
                });

                titleView.playAnimation();
            }
        });

        logoView.playAnimation();
    }
}
