/*
 * Lets the user pick a network type, traffic direction and time range from three spinners. Each
 * choice is written to NetworkStatsSettings and announced with its own change event. initViews
 * makes each surrounding row open its spinner when tapped, wires the adapters and listeners, and
 * then sets each spinner to the value already stored in NetworkStatsSettings. Spinner positions
 * are converted to enum values by three private mapping methods.
 */
package app.usage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixsavel.mieye.R;

import app.stats.NetworkTypeChangedEvent;
import app.stats.TimeRangeChangedEvent;
import app.stats.TrafficTypeChangedEvent;
import app.ui2.BaseActivityController;

import ixsavel.mieye.model.NetworkType;
import ixsavel.mieye.model.TimeRange;
import ixsavel.mieye.model.TrafficType;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

public class FilterScreen extends BaseActivityController {
    private Spinner netSpinner, timeSpinner, modeSpinner;
    private LinearLayout netLayout, modeLayout, timeLayout;

    public FilterScreen(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }


    @Override
    protected void initViews() {
        netSpinner = findViewById(R.id.spinnerNet);
        timeSpinner = findViewById(R.id.spinnerTime);
        modeSpinner = findViewById(R.id.spinnerMode);
        netLayout = findViewById(R.id.linearNet);
        modeLayout = findViewById(R.id.linearMode);
        timeLayout = findViewById(R.id.linearTime);


        // A tap anywhere on the row opens that row's spinner dropdown, not only a tap on the
        // spinner itself.
        netLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netSpinner.performClick();
            }
        });

        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeSpinner.performClick();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeSpinner.performClick();
            }
        });

        setupSpinners();
        syncSelections();
    }

    /**
     * All three spinners share the same item and dropdown layouts and take their entries from
     * string-array resources. Each selection is first stored in NetworkStatsSettings and then
     * announced by posting an event, so handlers read the new value.
     */
    private void setupSpinners() {
        // Time selection
        ArrayAdapter<String> timeSpinnerAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_ug);
        timeSpinnerAdapter.addAll(activity.getResources().getStringArray(R.array.time_option));
        timeSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_ug_dropdown);
        timeSpinner.setAdapter(timeSpinnerAdapter);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The time range is saved before TimeRangeChangedEvent is posted, so anything
                // reacting to the event sees the updated period.
                NetworkStatsSettings.setTimePeriod(timeFromPosition(pos));
                postEvent(new TimeRangeChangedEvent());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Network type selection
        ArrayAdapter<String> netSpinnerAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_ug);
        netSpinnerAdapter.addAll(activity.getResources().getStringArray(R.array.net_option));
        netSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_ug_dropdown);
        netSpinner.setAdapter(netSpinnerAdapter);
        netSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                NetworkStatsSettings.setNetworkType(netFromPosition(pos));
                postEvent(new NetworkTypeChangedEvent());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Mode selection
        ArrayAdapter<String> modeSpinnerAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_ug);
        modeSpinnerAdapter.addAll(activity.getResources().getStringArray(R.array.mode_option));
        modeSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_ug_dropdown);
        modeSpinner.setAdapter(modeSpinnerAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                NetworkStatsSettings.setTrafficDirection(modeFromPosition(pos));
                postEvent(new TrafficTypeChangedEvent());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Restores the stored choices by enum ordinal. For this to round-trip, each enum's ordinal
     * must equal the position its mapping method converts from: for example, WIFI must have
     * ordinal 1 because netFromPosition(1) returns WIFI.
     */
    public void syncSelections() {
        netSpinner.setSelection(NetworkStatsSettings.getNetworkType().ordinal());
        modeSpinner.setSelection(NetworkStatsSettings.getTrafficDirection().ordinal());
        timeSpinner.setSelection(NetworkStatsSettings.getTimePeriod().ordinal());
    }

    /**
     * Position 0 and any position not listed map to ALL.
     */
    private NetworkType netFromPosition(int pos) {
        switch (pos) {
            case 1:
                return NetworkType.WIFI;
            case 2:
                return NetworkType.MOBILE;
            default:
                return NetworkType.ALL;
        }
    }

    /**
     * The same layout as netFromPosition: 1 is Received, 2 is Transmitted, and everything else is
     * ALL.
     */
    private TrafficType modeFromPosition(int pos) {
        switch (pos) {
            case 1:
                return TrafficType.Received;
            case 2:
                return TrafficType.Transmitted;
            default:
                return TrafficType.ALL;
        }
    }

    /**
     * The seven positions follow the order of the time_option array. Position 0, or anything out
     * of range, gives TODAY.
     */
    private TimeRange timeFromPosition(int pos) {
        switch (pos) {
            case 1:
                return TimeRange.TWENTY_FOUR_HOURS;
            case 2:
                return TimeRange.YESTERDAY;
            case 3:
                return TimeRange.THIS_WEEK;
            case 4:
                return TimeRange.SEVEN_DAYS;
            case 5:
                return TimeRange.THIS_MONTH;
            case 6:
                return TimeRange.THIRTY_DAYS;
            default:
                return TimeRange.TODAY;
        }
    }
}
