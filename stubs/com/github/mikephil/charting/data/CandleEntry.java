// Stand-in for MPAndroidChart's CandleEntry (library not served), used by ChartMarkerView, which
// shows a candle's high instead of its y.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float shadowHigh;

    public CandleEntry(float x, float shadowHigh, float shadowLow, float open, float close) {
        super(x, (shadowHigh + shadowLow) / 2f);
        this.shadowHigh = shadowHigh;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
