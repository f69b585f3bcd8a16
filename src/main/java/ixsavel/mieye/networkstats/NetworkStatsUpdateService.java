/*
 * IntentService that answers three request actions on its worker thread. It queries NetworkUsage
 * for the current settings and sends the results back as broadcasts: device-wide usage buckets,
 * per-app totals sorted by the selected counter, or one app's buckets. Each loader first calls
 * updateTimeRange to refresh the startTime, endTime and bucketSize fields shared by all queries.
 * It then picks one of nine NetworkUsage calls from the network type and traffic direction in
 * NetworkStatsSettings.
 */
package ixsavel.mieye.networkstats;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import chart.core.data.model.entry.UsageBucket;

import java.util.ArrayList;
import java.util.Collections;

import ixsavel.mieye.model.NetworkType;
import ixsavel.mieye.model.TimeRange;
import ixsavel.mieye.model.TrafficType;
import ixsavel.mieye.model2.AppNetworkStats;

public class NetworkStatsUpdateService extends IntentService {
    /**
     * Set only by updateTimeRange and read by every NetworkUsage call, so updateTimeRange must run
     * first in each request.
     */
    long startTime;
    long endTime;
    long bucketSize;

    public NetworkStatsUpdateService() {
        // The string names the worker thread that runs onHandleIntent.
        super("NetworkStatsUpdateService");

    }

    /**
     * Network type ALL maps to device totals, WIFI to Wi-Fi, and any other type to mobile. Within
     * each, direction ALL gives combined buckets, Received gives rx and any other direction gives
     * tx.
     */
    private ArrayList<UsageBucket> loadGraphData() {
        updateTimeRange();

        NetworkType networkType = NetworkStatsSettings.getNetworkType();
        TrafficType trafficDirection = NetworkStatsSettings.getTrafficDirection();


        // This empty list is always replaced by the branch result below.
        ArrayList<UsageBucket> result = new ArrayList<UsageBucket>();

        if (networkType == NetworkType.ALL) {
            if (trafficDirection == TrafficType.ALL) {

                result = NetworkUsage.deviceTotalBuckets(this, startTime, endTime, bucketSize);

            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.deviceRxTotalBuckets(this, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.deviceTxTotalBuckets(this, startTime, endTime, bucketSize);
                }

            }
        } else if (networkType == NetworkType.WIFI) {
            if (trafficDirection == TrafficType.ALL) {
                result = NetworkUsage.deviceWifiTotalBuckets(this, startTime, endTime, bucketSize);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.deviceWifiRxBuckets(this, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.deviceWifiTxBuckets(this, startTime, endTime, bucketSize);
                }
            }

        } else {
            if (trafficDirection == TrafficType.ALL) {
                result = NetworkUsage.deviceMobileTotalBuckets(this, startTime, endTime, bucketSize);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.deviceMobileRxBuckets(this, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.deviceMobileTxBuckets(this, startTime, endTime, bucketSize);
                }
            }
        }

        return (result);
    }


    /**
     * Uses the same mapping as loadGraphData, but with per-uid queries for the given app.
     */
    private ArrayList<UsageBucket> loadOneAppGraph(AppNetworkStats item) {

        updateTimeRange();

        NetworkType networkType = NetworkStatsSettings.getNetworkType();
        TrafficType trafficDirection = NetworkStatsSettings.getTrafficDirection();

        ArrayList<UsageBucket> result = new ArrayList<UsageBucket>();

        if (networkType == NetworkType.ALL) {
            if (trafficDirection == TrafficType.ALL) {
                result = NetworkUsage.uidTotalBuckets(this, item, startTime, endTime, bucketSize);

            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.uidRxTotalBuckets(this, item, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.uidTxTotalBuckets(this, item, startTime, endTime, bucketSize);
                }

            }
        } else if (networkType == NetworkType.WIFI) {
            if (trafficDirection == TrafficType.ALL) {
                result = NetworkUsage.uidWifiTotalBuckets(this, item, startTime, endTime, bucketSize);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.uidWifiRxBuckets(this, item, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.uidWifiTxBuckets(this, item, startTime, endTime, bucketSize);
                }
            }

        } else {
            if (trafficDirection == TrafficType.ALL) {
                result = NetworkUsage.uidMobileTotalBuckets(this, item, startTime, endTime, bucketSize);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    result = NetworkUsage.uidMobileRxBuckets(this, item, startTime, endTime, bucketSize);
                } else {
                    result = NetworkUsage.uidMobileTxBuckets(this, item, startTime, endTime, bucketSize);
                }
            }
        }

        return (result);

    }

    private void updateTimeRange() {
        startTime = NetworkStatsSettings.getStartTime();
        // The window normally ends now. For YESTERDAY it ends exactly one day after the start of
        // yesterday, covering that whole day and excluding today; its bucket size is the 3-hour
        // default.
        endTime = System.currentTimeMillis();
        if (NetworkStatsSettings.getTimePeriod() == TimeRange.YESTERDAY)
            endTime = startTime + DateUtils.DAY_IN_MILLIS;
        bucketSize = NetworkStatsSettings.getBucketInterval();
    }

    private void refreshAppList(ArrayList<AppNetworkStats> appList) {

        // The shared time fields are refreshed here once, before the per-app queries in
        // queryAppTraffic read them.
        updateTimeRange();

        // we need list of apps for data display mode int that network type
        // and looking at the bytes received, sent, or sum

        NetworkType networkType = NetworkStatsSettings.getNetworkType();
        // Settings are read once before the loop so every app is queried with the same selection.
        TrafficType trafficDirection = NetworkStatsSettings.getTrafficDirection();

        for (int i = 0; i < appList.size(); i++) {

            AppNetworkStats currApp = appList.get(i);

            // The counters are written into currApp in place, so the list holds updated entries
            // rather than new ones.
            queryAppTraffic(currApp, networkType, trafficDirection);
        }

    }

    /**
     * Unlike the graph loaders, these calls return nothing; they store the queried bytes into
     * currApp. They rely on startTime and endTime already being set.
     */
    private void queryAppTraffic(AppNetworkStats currApp, NetworkType networkType, TrafficType trafficDirection) {
        if (networkType == NetworkType.ALL) {
            if (trafficDirection == TrafficType.ALL) {

                NetworkUsage.updateUidTotal(this, currApp, startTime, endTime);

            } else {

                if (trafficDirection == TrafficType.Received) {
                    NetworkUsage.updateRxTotal(this, currApp, startTime, endTime);
                } else {
                    NetworkUsage.updateTxTotal(this, currApp, startTime, endTime);

                }

            }
        } else if (networkType == NetworkType.WIFI) {
            if (trafficDirection == TrafficType.ALL) {
                NetworkUsage.updateWifiTotal(this, currApp, startTime, endTime);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    NetworkUsage.setUidWifiRx(this, currApp, startTime, endTime);
                } else {
                    NetworkUsage.setUidWifiTx(this, currApp, startTime, endTime);
                }
            }

        } else {
            if (trafficDirection == TrafficType.ALL) {
                NetworkUsage.updateMobileTotal(this, currApp, startTime, endTime);
            } else {

                if (trafficDirection == TrafficType.Received) {
                    NetworkUsage.setUidMobileRx(this, currApp, startTime, endTime);
                } else {
                    NetworkUsage.setUidMobileTx(this, currApp, startTime, endTime);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // These action and extra strings are plain literals that senders and receivers must
            // match exactly.
            if ("ACTION_START_GRAPH".equals(action)) {
                ArrayList<UsageBucket> list = loadGraphData();

                Intent broadcast = new Intent("ACTION_UPDATE_GRAPH");
                broadcast.putParcelableArrayListExtra("PARAM_GRAPH_LIST", list);

                sendBroadcast(broadcast);

            } else if ("ACTION_START_APPS".equals(action)) {
                final ArrayList<AppNetworkStats> appList = intent.getParcelableArrayListExtra("PARAM_START_APPS_LIST");

                refreshAppList(appList);
                // Sorting after the refresh uses AppNetworkStats.compareTo with the current
                // settings, so the app with the largest selected counter comes first.
                Collections.sort(appList);

                Intent broadcast = new Intent("ACTION_UPDATE_APPS");

                broadcast.putParcelableArrayListExtra("PARAM_UPDATE_APPS_LIST", appList);

                sendBroadcast(broadcast);

            }else if ("ACTION_START_ONE_APP_GRAPH".equals(action)) {
                // The unparcelled app supplies the uid data that the per-app bucket queries use.
                final AppNetworkStats app = intent.getParcelableExtra("PARAM_ONE_APP");
                ArrayList<UsageBucket> list=  loadOneAppGraph(app);
                Intent broadcast = new Intent("ACTION_UPDATE_ONE_APP_GRAPH");
                broadcast.putParcelableArrayListExtra("PARAM_GRAPH_LIST_ONE_APP", list);

                sendBroadcast(broadcast);


            }
        }
    }
}
