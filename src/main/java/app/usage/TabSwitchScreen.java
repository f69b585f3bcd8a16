/*
 * Switches between the statistics tab and the app-usage tab. Each tab's click stores its ChartType
 * in NetworkStatsSettings and does nothing more if the stored mode did not change. Otherwise it
 * hides both bodies, resets both tab styles and then shows its own body, indicator and highlight
 * colour. When the settings report a changed query, it posts QueryChangedEvent.
 */
package app.usage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.stats.QueryChangedEvent;
import app.ui2.BaseActivityController;

import ixsavel.mieye.model.ChartType;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

public class TabSwitchScreen extends BaseActivityController {
    private RelativeLayout statisticsBody, appUsageBody;
    private LinearLayout statisticsIndicator, appIndicator;

    private TextView statisticsTab;
    private TextView appUsageTab;

    public TabSwitchScreen(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        statisticsBody = findViewById(R.id.relativeStatisticsBody);
        appUsageBody = findViewById(R.id.relativeAppUsageBody);
        statisticsIndicator = findViewById(R.id.linearStatisticsIndicator);
        appIndicator = findViewById(R.id.linearAppIndicator);
        statisticsTab = findViewById(R.id.textStatistics);
        appUsageTab = findViewById(R.id.textAppUsage);
        setupTabListeners();
    }

    private void setupTabListeners() {
        statisticsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is stored before the change check, so hasDisplayModeChanged compares
                // against the new value. Tapping the tab that is already active returns early and
                // leaves the views as they are.
                NetworkStatsSettings.setDisplayMode(ChartType.GRAPH);
                if (!NetworkStatsSettings.hasDisplayModeChanged())
                    return;

                // Clearing both tabs first means exactly one body and one indicator are visible
                // afterwards.
                resetTabs();
                statisticsBody.setVisibility(View.VISIBLE);
                statisticsIndicator.setVisibility(View.VISIBLE);
                statisticsTab.setTextColor(activity.getResources().getColor(R.color.colorTabSelectedDark));

                // A reload is requested only when the settings report a changed query, so
                // switching tabs alone does not always trigger one.
                if (NetworkStatsSettings.hasQueryChanged())
                    postEvent(new QueryChangedEvent());
            }
        });

        appUsageTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NetworkStatsSettings.setDisplayMode(ChartType.APPS);
                if (!NetworkStatsSettings.hasDisplayModeChanged())
                    return;

                resetTabs();
                appUsageBody.setVisibility(View.VISIBLE);
                appIndicator.setVisibility(View.VISIBLE);
                appUsageTab.setTextColor(activity.getResources().getColor(R.color.colorTabSelectedDark));

                if (NetworkStatsSettings.hasQueryChanged())
                    postEvent(new QueryChangedEvent());
            }
        });
    }

    /**
     * Both bodies become GONE so they take up no space. The indicators become INVISIBLE, which
     * keeps the space under each tab reserved, and both tab labels return to the primary text
     * colour.
     */
    private void resetTabs() {
        statisticsBody.setVisibility(View.GONE);
        appUsageBody.setVisibility(View.GONE);

        statisticsIndicator.setVisibility(View.INVISIBLE);
        appIndicator.setVisibility(View.INVISIBLE);

        statisticsTab.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
        appUsageTab.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
    }
}
