/*
 * Base for the app's activities. Receivers added through addReceiver and a registration made
 * through registerEventBus are undone in onDestroy, so subclasses do not release them by hand. It
 * also keeps a loading dialog that is built on first use, outlines text views by stroking their
 * paint, and makes the home button finish. By default, startActivity and finish apply fade
 * animations.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixsavel.mieye.R;

import org.greenrobot.eventbus.EventBus;

import app.tools.LocationUtils;
import broadcast.callback.IntentCallback;
import ixsavel.mieye.customview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and again in onAttachedToWindow, and set to null in onDestroy.
     */
    protected Context context;
    private LoadingDialog loadingView;
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    boolean eventBusRegistered = false;

    /**
     * Exceptions are swallowed, so this can be called even when no dialog was ever shown.
     */
    protected void dismissLoading() {
        try {
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    protected void showLoading() {
        try {
            if (loadingView == null) {
                loadingView = LoadingDialog.Companion.create(this);
            }
            loadingView.show();
        } catch (Exception ignored) {
        }
    }

    public void styleTitle() {
        TextView tv = findViewById(R.id.tvTitle);
        // The stroke style with width 8 draws only the glyph outlines; the view must exist in the
        // current layout.
        tv.getPaint().setStrokeWidth(8);
        tv.getPaint().setStyle(Paint.Style.STROKE);
    }

    public void styleTextView(@IdRes int id) {
        TextView tv = findViewById(id);
        tv.getPaint().setStrokeWidth(8);
        tv.getPaint().setStyle(Paint.Style.STROKE);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Restarts with the same intent. The second overridePendingTransition(0, 0) comes after
     * finish(), whose override sets the fade, so the close is not animated.
     */
    public void recreateActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    protected void registerEventBus() {
        EventBus.getDefault().register(this);
        // Records the registration so onDestroy unregisters only when this was called.
        eventBusRegistered = true;
    }

    // region Receivers

    public void addReceiver(final String action, final IntentCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @Nullable Intent intent) {
                try {
                    if (intent == null) return;
                    // The action is checked again here. A null action throws inside the try and is
                    // only printed.
                    if (Objects.requireNonNull(intent.getAction()).equals(action)) {
                        callback.onResult(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        receivers.add(receiver);
        registerReceiver(receiver, new IntentFilter(action));
    }

    // endregion

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        context = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationUtils.init(this);
        context = this;
    }

    @Override
    protected void onDestroy() {
        context = null;
        if (eventBusRegistered)
            EventBus.getDefault().unregister(this);
        if (receivers != null) {
            for (BroadcastReceiver receiver : receivers) {
                // Each receiver is unregistered in its own try, so one failure does not stop the
                // rest.
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receivers.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the activity rather than going to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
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
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
