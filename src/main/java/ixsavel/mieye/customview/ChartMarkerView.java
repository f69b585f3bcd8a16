package ixsavel.mieye.customview;

import android.content.Context;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import d.b.a.a.c.h_2;
import d.b.a.a.d.g_2;
import d.b.a.a.d.j_2;
import d.b.a.a.f.c_2;
import d.b.a.a.k.e_2;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

/**
 * Chart marker that shows the highlighted value as a formatted byte count.
 */
public class ChartMarkerView extends h_2 {

    private final TextView contentView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void a(j_2 e, c_2 highlight) {
        // For g_2 entries the value comes from i(), for others from c(). Both are cast to long
        // before formatting.
        if (e instanceof g_2) {
            contentView.setText(NetworkStatsSettings.formatBytes((long) ((g_2) e).i()));
        } else {
            contentView.setText(NetworkStatsSettings.formatBytes((long) e.c()));
        }

        // The text is set before super.a runs.
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        return new e_2(-(getWidth() / 2), -getHeight());
    }
}
