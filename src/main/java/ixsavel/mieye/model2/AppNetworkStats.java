/*
 * Holds one app's identity and its byte counters: received, sent and total for Wi-Fi, for mobile,
 * and across all networks. It travels between components as a Parcelable and orders itself by the
 * counter that the current NetworkStatsSettings selection points to. Callers fill the counters
 * through the setters. compareTo reads the global network type and direction on every call, so a
 * sort follows whatever settings are active when it runs. The parcel read order in the constructor
 * must match the write order in writeToParcel field for field.
 */
package ixsavel.mieye.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ixsavel.mieye.model.NetworkType;
import ixsavel.mieye.model.TrafficType;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

public class AppNetworkStats implements Parcelable, Comparable {

    /**
     * Parcelable requires a static CREATOR so Android can rebuild instances and arrays from a
     * Parcel, for example from the list extras used by the update service.
     */
    public static final Creator<AppNetworkStats> CREATOR = new Creator<AppNetworkStats>() {
        @Override
        public AppNetworkStats createFromParcel(Parcel in) {
            return new AppNetworkStats(in);
        }

        @Override
        public AppNetworkStats[] newArray(int size) {
            return new AppNetworkStats[size];
        }
    };
    /**
     * 应用程序名字
     */
    private String appLabel;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 应用程序类别
     */
    private String category;

    /**
     * 应用程序id
     */
    private int uid;
    /**
     * 是否 系统应用
     */
    private boolean systemApp;

    /**
     * wifi 流量 统计
     */
    private long wifiReceived;

    private long wifiSent;

    private long wifiTotal;

    /**
     * gprs 流量 统计
     */
    private long mobileReceived;

    private long mobileSent;
    private long mobileTotal;

    /**
     * 总流量 统计
     */
    private long totalReceived;

    private long totalSent;

    private long totalBytes;


    /**
     * Leaves every counter at 0 and the strings null until the setters are called.
     */
    public AppNetworkStats() {

    }

    /**
     * Reads the package name, label, category, uid and flag byte, then nine longs, in exactly the
     * order writeToParcel writes them. Swapping any two reads silently puts values into the wrong
     * counters.
     */
    protected AppNetworkStats(Parcel in) {
        packageName = in.readString();
        appLabel = in.readString();
        category = in.readString();
        uid = in.readInt();
        // The flag is stored as one byte, and any nonzero value reads back as true.
        systemApp = in.readByte() != 0;
        wifiReceived=in.readLong();
        mobileReceived=in.readLong();
        totalReceived=in.readLong();
        totalSent=in.readLong();
        mobileSent=in.readLong();
        wifiSent=in.readLong();
        wifiTotal=in.readLong();
        mobileTotal=in.readLong();
        totalBytes=in.readLong();

    }

    /**
     * Picks one of nine counters. Network type ALL selects the total* fields, WIFI selects wifi*,
     * and any other type selects mobile*. Within that group, direction ALL gives the total,
     * Received gives received, and any other direction gives sent. For example, WIFI with Received
     * returns getWifiReceived().
     */
    private long selectBytesFor(AppNetworkStats item) {
        NetworkType networkType = NetworkStatsSettings.getNetworkType();
        TrafficType trafficDirection = NetworkStatsSettings.getTrafficDirection();
        long bucketTotal = 0;// the total returned when converting an item to bytes

        if (networkType == NetworkType.ALL) {
            if (trafficDirection == TrafficType.ALL) {
                bucketTotal = item.getTotalBytes();
            } else if (trafficDirection == TrafficType.Received) {
                bucketTotal = item.getTotalReceived();
            } else {
                bucketTotal = item.getTotalSent();

            }
        } else if (networkType == NetworkType.WIFI) {

            if (trafficDirection == TrafficType.ALL) {
                bucketTotal = item.getWifiTotal();
            } else if (trafficDirection == TrafficType.Received) {
                bucketTotal = item.getWifiReceived();
            } else {
                bucketTotal = item.getWifiSent();

            }

        } else {
            if (trafficDirection == TrafficType.ALL) {
                bucketTotal = item.getMobileTotal();
            } else if (trafficDirection == TrafficType.Received) {
                bucketTotal = item.getMobileReceived();
            } else {
                bucketTotal = item.getMobileSent();

            }
        }
        return bucketTotal;

    }

    public long getWifiReceived() {

        return this.wifiReceived;

    }

    public long getWifiSent() {
        return wifiSent;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public long getMobileSent() {

        return this.mobileSent;

    }

    public long getTotalSent() {

        return this.totalSent;

    }

    public long getWifiTotal() {
        return wifiTotal;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setMobileTotal(long mobileTotal) {
        this.mobileTotal = mobileTotal;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public void setTotalReceived(long totalReceived) {
        this.totalReceived = totalReceived;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }

    public void setTotalSent(long totalSent) {
        this.totalSent = totalSent;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setWifiTotal(long wifiTotal) {
        this.wifiTotal = wifiTotal;
    }

    @Override
    public int compareTo(Object o) {

        // The raw Comparable takes an Object, so the cast throws ClassCastException for any other
        // type.
        AppNetworkStats compareApp = (AppNetworkStats) o;
        // The other item's value is passed first, which makes the order descending. For example,
        // with this = 500 and other = 2000, Long.compare(2000, 500) = 1, so this sorts after the
        // larger app. Long.compare also avoids the overflow a subtraction could hit.
        long first = selectBytesFor(compareApp);
        long second = selectBytesFor(this);

        return Long.compare(first, second);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public long getMobileTotal() {
        return mobileTotal;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor; change both together.
        dest.writeString(packageName);
        dest.writeString(appLabel);
        dest.writeString(category);
        dest.writeInt(uid);
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeLong(wifiReceived);
        dest.writeLong(mobileReceived);
        dest.writeLong(totalReceived);
        dest.writeLong(totalSent);
        dest.writeLong(mobileSent);
        dest.writeLong(wifiSent);
        dest.writeLong(wifiTotal);
        dest.writeLong(mobileTotal);
        dest.writeLong(totalBytes);
    }

    public int getUid() {
        return uid;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public long getTotalReceived() {

        return this.totalReceived;

    }
}
