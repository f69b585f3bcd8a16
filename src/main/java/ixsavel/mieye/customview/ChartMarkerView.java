package ixsavel.mieye.customview;

import android.content.Context;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

/**
 * Chart marker that shows the highlighted value as a formatted byte count.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView contentView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For candle entries the value comes from getHigh(), for others from getY(). Both are cast to long
        // before formatting.
        if (e instanceof CandleEntry) {
            contentView.setText(NetworkStatsSettings.formatBytes((long) ((CandleEntry) e).getHigh()));
        } else {
            contentView.setText(NetworkStatsSettings.formatBytes((long) e.getY()));
        }

        // The text is set before super.refreshContent runs.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
