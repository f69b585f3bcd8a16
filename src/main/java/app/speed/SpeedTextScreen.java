/*
 * Shows the latest download and upload speeds as text, with each number and its unit in separate
 * views. initViews finds the four views, and each TrafficRate event delivered on the main thread
 * overwrites all of them. Nothing is kept between events.
 */
package app.speed;

import android.app.Activity;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.ui2.BaseActivityController;
import app.stats.TrafficRate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedTextScreen extends BaseActivityController {
    TextView uploadText, downloadText, uploadUnitText, downloadUnitText;

    public SpeedTextScreen(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        uploadText = findViewById(R.id.tvUpload);
        downloadText = findViewById(R.id.tvDownload);
        uploadUnitText = findViewById(R.id.tvUploadUnit);
        downloadUnitText = findViewById(R.id.tvDownloadUnit);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TrafficRate event) {
        String downUnit, upUnit;

        // The event's unit names are mapped to localized strings. Anything other than "Kbps" or
        // "Mbps" is shown with the third unit.
        if (event.getDownUnit().equals("Kbps"))
            downUnit = activity.getString(R.string.speed_test_unit_k);
        else if (event.getDownUnit().equals("Mbps"))
            downUnit = activity.getString(R.string.speed_test_unit_m);
        else
            downUnit = activity.getString(R.string.speed_test_unit_g);

        if (event.getUpUnit().equals("Kbps"))
            upUnit = activity.getString(R.string.speed_test_unit_k);
        else if (event.getUpUnit().equals("Mbps"))
            upUnit = activity.getString(R.string.speed_test_unit_m);
        else
            upUnit = activity.getString(R.string.speed_test_unit_g);

        // Only the formatted number goes here, because the unit is written into its own view
        // below.
        downloadText.setText(TrafficRate.formatSpeed(event.getDownRate()));
        uploadText.setText(TrafficRate.formatSpeed(event.getUpRate()));
        downloadUnitText.setText(downUnit);
        uploadUnitText.setText(upUnit);
    }
}
