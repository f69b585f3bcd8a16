/*
 * Lists per-app network statistics with each app's icon, label and a byte count formatted by
 * NetworkStatsSettings. The count shown depends on two global settings read on every bind: the
 * network type (all, Wi-Fi, or otherwise mobile) and the traffic direction (all, received, or
 * otherwise sent). After those settings change, callers must rebind the rows to see the new
 * figures.
 */
package app.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import java.util.ArrayList;

import ixsavel.mieye.model.NetworkType;
import ixsavel.mieye.model.TrafficType;
import ixsavel.mieye.model2.AppNetworkStats;
import ixsavel.mieye.networkstats.NetworkStatsSettings;
import ui.font.core.FontHelper;

public class NetUsageAdapter extends BaseItemAdapter<NetUsageAdapter.NetUsageViewHolder, AppNetworkStats> {

    public NetUsageAdapter(Activity activity, ArrayList<AppNetworkStats> apps) {
        // The activity serves as the context for package manager lookups and resources.
        super(activity, apps, R.layout.item_net_usage);
    }

    /**
     * Picks one of nine counters; for example, network type WIFI with direction Received returns
     * getWifiReceived. Any network type other than ALL and WIFI is read as mobile, and any
     * direction other than ALL and Received is read as sent.
     */
    private long getUsage(AppNetworkStats stats) {
        NetworkType networkType = NetworkStatsSettings.getNetworkType();
        TrafficType trafficType = NetworkStatsSettings.getTrafficDirection();
        if (networkType == NetworkType.ALL) {
            if (trafficType == TrafficType.ALL) {
                return stats.getTotalBytes();
            } else if (trafficType == TrafficType.Received) {
                return stats.getTotalReceived();
            } else {
                return stats.getTotalSent();
            }
        } else if (networkType == NetworkType.WIFI) {
            if (trafficType == TrafficType.ALL) {
                return stats.getWifiTotal();
            } else if (trafficType == TrafficType.Received) {
                return stats.getWifiReceived();
            } else {
                return stats.getWifiSent();
            }
        } else {
            if (trafficType == TrafficType.ALL) {
                return stats.getMobileTotal();
            } else if (trafficType == TrafficType.Received) {
                return stats.getMobileReceived();
            } else {
                return stats.getMobileSent();
            }
        }
    }

    @Override
    public void onBindViewHolder(NetUsageViewHolder holder, int position) {
        AppNetworkStats appStats = getItem(position);
        // An unknown package throws NameNotFoundException. It is logged, the row shows the default
        // icon, and the name and usage still bind.
        try {
            // getApplicationIcon looks up the package among installed apps on each bind, and this
            // runs on the main thread.
            holder.appIcon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(appStats.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.appIcon.setImageDrawable(getContext().getPackageManager().getDefaultActivityIcon());
        }
        holder.appName.setText(appStats.getAppLabel());
        // formatBytes turns the raw count into display text. The count is not cached, so each bind
        // reads the settings again.
        holder.usageText.setText(NetworkStatsSettings.formatBytes(getUsage(appStats)));
    }

    @Override
    public NetUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FontHelper.applyFont(parent);
        return new NetUsageViewHolder(createView(parent));
    }

    @Override
    public View createView(ViewGroup parent) {
        return super.createView(parent);
    }

    class NetUsageViewHolder extends ItemViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView usageText;

        NetUsageViewHolder(View itemView) {
            // Holders take the adapter's context, which is the activity given to the constructor.
            super(getContext(), itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.imageAppIcon);
            appName = (TextView) itemView.findViewById(R.id.textAppName);
            usageText = (TextView) itemView.findViewById(R.id.textUsage);
        }
    }
}
