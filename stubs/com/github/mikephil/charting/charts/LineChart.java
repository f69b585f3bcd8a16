// Stand-in for MPAndroidChart's LineChart (library not served), used by UsageChartScreen and
// SpeedGraphScreen: a View that draws the line data sets it is given (lines, fills, circles, value
// texts, x labels) and shows a marker at the value the user touches.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {
    /** Value texts are drawn only while fewer entries than this are shown. */
    private static final int MAX_VISIBLE_VALUE_COUNT = 100;
    private static final int X_LABEL_COUNT = 6;
    private static final int FILL_ALPHA = 85;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = false;

    private Highlight highlight;
    private Entry highlightedEntry;
    /** Share of each set's entries drawn, from left to right; below 1 while animateX runs. */
    private float phaseX = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        this.highlightedEntry = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Takes the axes' ranges from the data again; call after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            xAxis.calculate(data.getXMin(), data.getXMax());
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    /** Reveals the lines from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean drawsXLabels() {
        return xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
    }

    private float pixelX(float x) {
        float range = xAxis.getAxisRange();
        if (range == 0f) {
            return content.centerX();
        }
        return content.left + (x - xAxis.getAxisMinimum()) / range * content.width();
    }

    private float pixelY(float y) {
        float range = axisLeft.getAxisRange();
        if (range == 0f) {
            return content.centerY();
        }
        return content.bottom - (y - axisLeft.getAxisMinimum()) / range * content.height();
    }

    private int visibleCount(ILineDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelSpace = drawsXLabels() ? dp(xAxis.getTextSize()) + dp(8f) : 0f;
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= labelSpace;
        } else {
            content.top += labelSpace;
        }
        if (data == null || content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
        drawAxisLines(canvas);
        drawXLabels(canvas);
        for (ILineDataSet set : data.getDataSets()) {
            drawValues(canvas, set);
        }
        drawHighlight(canvas);
    }

    private float[] xLabelValues() {
        float min = xAxis.getAxisMinimum();
        float range = xAxis.getAxisRange();
        if (range == 0f) {
            return new float[]{min};
        }
        float interval = range / (X_LABEL_COUNT - 1);
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0f) {
            interval = (float) Math.ceil(interval / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        float first = (float) Math.ceil(min / interval) * interval;
        int count = (int) Math.floor((xAxis.getAxisMaximum() - first) / interval) + 1;
        float[] values = new float[Math.max(count, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * interval;
        }
        return values;
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (float value : xLabelValues()) {
                float px = pixelX(value);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
        }
        YAxis[] axes = {axisLeft, axisRight};
        for (YAxis axis : axes) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                for (int i = 0; i < X_LABEL_COUNT; i++) {
                    float py = content.top + content.height() * i / (X_LABEL_COUNT - 1);
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = visibleCount(set);
        if (count == 0) {
            return;
        }
        Path line = new Path();
        Entry first = set.getEntryForIndex(0);
        line.moveTo(pixelX(first.getX()), pixelY(first.getY()));
        for (int i = 1; i < count; i++) {
            Entry prev = set.getEntryForIndex(i - 1);
            Entry cur = set.getEntryForIndex(i);
            float prevX = pixelX(prev.getX()), prevY = pixelY(prev.getY());
            float curX = pixelX(cur.getX()), curY = pixelY(cur.getY());
            if (set.getMode() == com.github.mikephil.charting.data.LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = prevX + (curX - prevX) / 2f;
                line.cubicTo(midX, prevY, midX, curY, curX, curY);
            } else if (set.getMode() == com.github.mikephil.charting.data.LineDataSet.Mode.CUBIC_BEZIER) {
                Entry before = set.getEntryForIndex(Math.max(i - 2, 0));
                Entry next = set.getEntryForIndex(Math.min(i + 1, count - 1));
                float intensity = set.getCubicIntensity();
                float c1x = prevX + (curX - pixelX(before.getX())) * intensity;
                float c1y = prevY + (curY - pixelY(before.getY())) * intensity;
                float c2x = curX - (pixelX(next.getX()) - prevX) * intensity;
                float c2y = curY - (pixelY(next.getY()) - prevY) * intensity;
                line.cubicTo(c1x, c1y, c2x, c2y, curX, curY);
            } else {
                line.lineTo(curX, curY);
            }
        }

        if (set.isDrawFilledEnabled()) {
            float fillLine = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this)
                    : axisLeft.getAxisMinimum();
            Entry last = set.getEntryForIndex(count - 1);
            Path fill = new Path(line);
            fill.lineTo(pixelX(last.getX()), pixelY(fillLine));
            fill.lineTo(pixelX(first.getX()), pixelY(fillLine));
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                paint.setAlpha(FILL_ALPHA);
                canvas.drawPath(fill, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);

        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            float holeRadius = dp(set.getCircleHoleRadius());
            boolean hole = set.isDrawCircleHoleEnabled() && holeRadius < radius && holeRadius > 0f;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX()), py = pixelY(e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, radius, paint);
                if (hole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, holeRadius, paint);
                }
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!drawsXLabels()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + dp(4f) + dp(xAxis.getTextSize())
                : content.top - dp(4f);
        for (float value : xLabelValues()) {
            canvas.drawText(xAxis.getFormattedLabel(value), pixelX(value), py, paint);
        }
    }

    private void drawValues(Canvas canvas, ILineDataSet set) {
        int count = visibleCount(set);
        if (!set.isDrawValuesEnabled() || count >= MAX_VISIBLE_VALUE_COUNT) {
            return;
        }
        ValueFormatter formatter = set.getValueFormatter();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            String text = formatter != null ? formatter.getFormattedValue(e.getY()) : String.valueOf(e.getY());
            canvas.drawText(text, pixelX(e.getX()), pixelY(e.getY()) - dp(set.getCircleRadius()) - dp(2f), paint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        float px = pixelX(highlight.getX());
        float py = pixelY(highlight.getY());
        if (set.isDrawHighlightIndicatorsEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(0.5f));
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(px, content.top, px, content.bottom, paint);
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        if (marker != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, px, py);
        }
    }

    /** Highlights the shown entry nearest to the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Entry nearest = null;
            int nearestSet = -1;
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < visibleCount(set); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float dx = pixelX(e.getX()) - event.getX();
                    float dy = pixelY(e.getY()) - event.getY();
                    float distance = dx * dx + dy * dy;
                    if (distance < best) {
                        best = distance;
                        nearest = e;
                        nearestSet = s;
                    }
                }
            }
            if (nearest != null) {
                highlightedEntry = nearest;
                highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
                invalidate();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
