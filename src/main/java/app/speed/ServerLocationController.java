/*
 * Keeps the server panel in step with stored preferences and bus events: updateServerInfo and
 * updateLatency read the chosen server from UserPrefs and redraw the country line, flag, mark,
 * latency and signal icon. A CONNECTED state event records the server's country name, and later
 * location changes compare against that record to choose the text color. A tap on the country row
 * posts a SERVER action.
 */
package app.speed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsavel.mieye.R;

import core.text.StringDecoder;
import app.model.SettingsStore;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.stats.LabeledItem;
import app.stats.LocationChangedEvent;
import app.stats.RefreshEvent;
import app.stats.ResultHolder;
import app.tools.CountryMap;
import app.tools.LocationUtils;
import app.ui2.BaseActivityController;

import java.util.Locale;

import ixsavel.mieye.model.ConnectionState;
import ixsavel.mieye.model.MainAction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the chosen server's country, flag, kind mark, latency and signal level, and colors the
 * country by connection state.
 */
public class ServerLocationController extends BaseActivityController {

    ImageView countryImage, markImage, signalImage;
    TextView countryText, locationTitle, latencyText;
    View countryLayout;
    // Country text that was shown when the connection was established
    String currentLocation = StringDecoder.decode(-26425864168842L);


    public ServerLocationController(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        countryImage = findViewById(R.id.imgCountry);
        markImage = findViewById(R.id.imageMark);
        signalImage = findViewById(R.id.imageSignal);
        countryText = findViewById(R.id.txtCountry);
        locationTitle = findViewById(R.id.textLocationTitle);
        latencyText = findViewById(R.id.textLatency);

        countryLayout = findViewById(R.id.linearCountry);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postEvent(new ResultHolder(MainAction.SERVER));
            }
        });
    }

    public void updateServerInfo() {
        String countryName = LocationUtils.getCountryName(UserPrefs.getServerCountry());
        // The number shown is the last three digits of the best task's port, e.g. port 8443 gives
        // 443; the cast applies to getPort() before the modulo.
        int latency = (int) TaskPrefs.getBestTask().getPort() % 1000;
        // Needs a non-empty countryName because its first character is read; the line joins the
        // name, that lowercase initial and the port-derived number with fixed decoded separators.
        countryText.setText(countryName + StringDecoder.decode(-26434454103434L) + countryName.toLowerCase().charAt(0) + StringDecoder.decode(-26447339005322L) + latency + StringDecoder.decode(-26455928939914L));
        // Glide loads the flag from its URL asynchronously and sets it on the image when ready.
        Glide.with(activity)
                .load(Uri.parse(CountryMap.getFlagUrl(UserPrefs.getServerCountry())))
                .into(countryImage);
        // Kind 0 hides the mark and 1 or 2 pick its icon. Any other value leaves the mark as
        // it was.
        if (UserPrefs.getServerKind() == 0) {
            markImage.setVisibility(View.GONE);
        } else {
            if (UserPrefs.getServerKind() == 1) {
                markImage.setVisibility(View.VISIBLE);
                markImage.setImageResource(R.drawable.ic_gaming);
            } else if (UserPrefs.getServerKind() == 2) {
                markImage.setVisibility(View.VISIBLE);
                markImage.setImageResource(R.drawable.ic_video);
            }
        }
        updateLatency();
    }

    public void updateLatency(){
        String countryCode = SettingsStore.getCountry();
        String serverCountry = UserPrefs.getServerCountry();
        double latency = CountryMap.getDistanceScore(countryCode, serverCountry);
        // Locale.US keeps the decimal separator of the formatted score the same on every device
        // locale; the unit comes from resources.
        String latencyStr = String.format(Locale.US, StringDecoder.decode(-26464518874506L), latency) + activity.getString(R.string.latency_unit);
        latencyText.setText(latencyStr);
        // Levels 1 to 3 pick their own icons; every other level, including 0 or values above 3,
        // falls to the fourth icon.
        int signalLevel = CountryMap.getSignalLevel(latency);
        if (signalLevel == 1){
            signalImage.setImageResource(R.drawable.ic_signal1);
        }else if (signalLevel == 2){
            signalImage.setImageResource(R.drawable.ic_signal2);
        }else if (signalLevel == 3){
            signalImage.setImageResource(R.drawable.ic_signal3);
        }else {
            signalImage.setImageResource(R.drawable.ic_signal4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabeledItem holder) {
        if (holder.hasItem()) {
            ConnectionState state = holder.getItem();
            if (state == ConnectionState.CONNECTED) {
                // Snapshot of the country name at connect time, later compared when the location
                // changes.
                currentLocation = LocationUtils.getCountryName(UserPrefs.getServerCountry());
                countryText.setTextColor(activity.getResources().getColor(R.color.colorConnected));
                locationTitle.setText(activity.getString(R.string.server_location));
            } else {
                // Every state other than CONNECTED, including CONNECTING, clears the snapshot and
                // restores the default color and title.
                currentLocation = StringDecoder.decode(-26430159136138L);
                countryText.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
                locationTitle.setText(activity.getString(R.string.manual_choose));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationChangedEvent event) {
        // Redraws first, then compares: e.g. connected on a server in Japan, switching to another
        // country turns the text to the primary color, and switching back to Japan restores the
        // connected color.
        updateServerInfo();
        if (TextUtils.equals(currentLocation, LocationUtils.getCountryName(UserPrefs.getServerCountry())))
            countryText.setTextColor(activity.getResources().getColor(R.color.colorConnected));
        else countryText.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Redraws without touching the text color set by earlier events.
        updateServerInfo();
    }
}
