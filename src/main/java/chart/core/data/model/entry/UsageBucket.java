package chart.core.data.model.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.Entry;

/**
 * One point of the usage chart: x is the bucket's index, y the bytes counted in it. Parcelable so
 * NetworkStatsUpdateService can send a list of them in a broadcast.
 */
public class UsageBucket extends Entry implements Parcelable {

    public UsageBucket(float x, float y) {
        super(x, y);
    }

    protected UsageBucket(Parcel in) {
        super(in.readFloat(), in.readFloat());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getX());
        dest.writeFloat(getY());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UsageBucket> CREATOR = new Creator<UsageBucket>() {
        @Override
        public UsageBucket createFromParcel(Parcel in) {
            return new UsageBucket(in);
        }

        @Override
        public UsageBucket[] newArray(int size) {
            return new UsageBucket[size];
        }
    };
}
