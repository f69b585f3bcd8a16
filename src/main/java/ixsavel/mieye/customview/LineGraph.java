/*
 * Draws a polyline through a list of points, scaled to fill the view. setPointList records the
 * largest x and y and copies the points. onDraw maps x to run from 0 to the view width, flips y so
 * larger values sit higher, and joins neighbouring points with straight segments. Color and
 * thickness come from styled attributes and can be changed later through setters that trigger a
 * redraw.
 */
package ixsavel.mieye.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.model.SpeedPoint;
import ixsavel.mieye.StyleableIds;

import java.util.ArrayList;

public class LineGraph extends View {

    private Paint paint;
    private ArrayList<SpeedPoint> points;
    private ArrayList<SpeedPoint> scaledPoints;
    private int lineColor = Color.WHITE;
    private float thickness = 4;

    private float maxX = 0f;
    private float maxY = 0f;


    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    private void init(AttributeSet attrs) {
        points = new ArrayList<>();
        scaledPoints = new ArrayList<>();

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.lineGraphAttrs, 0, 0);
        try {
            lineColor = a.getColor(0, Color.WHITE);
            // If the attribute is absent, the thickness becomes 1, replacing the field's initial
            // 4.
            thickness = a.getFloat(1, 1);
        } finally {
            a.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
        }


        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineColor);

        // At least two points are needed to draw one segment.
        if (points.size() < 2) {
            return;
        }

        // Guards the divisions below against zero maxima.
        if (maxX == 0f || maxY == 0f) {
            return;
        }

        scaledPoints.clear();
        for (SpeedPoint point : points) {
            // With width 200, height 100, maxX 10 and maxY 6, point (5, 3) maps to x 100 and y 100
            // - 50 = 50.
            float scaledX = point.getX() * getMeasuredWidth() / maxX;
            float scaledY = getMeasuredHeight() - (point.getY() * getMeasuredHeight() / maxY);

            scaledPoints.add(new SpeedPoint(scaledX, scaledY));
        }

        for (int i = 0; i < scaledPoints.size() - 1; i++) {
            SpeedPoint point = scaledPoints.get(i);

            SpeedPoint nextPoint = scaledPoints.get(i + 1);
            canvas.drawLine(point.getX(), point.getY(), nextPoint.getX(), nextPoint.getY(), paint);
        }


    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setPointList(ArrayList<SpeedPoint> list) {

        // The maxima start at 0, so negative coordinates never become the maximum, and a list with
        // no positive x or no positive y is rejected.
        float maxX = 0f;
        float maxY = 0f;

        for (SpeedPoint point : list) {
            if (point.getX() > maxX) {
                maxX = point.getX();
            }

            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }

        // A rejected list, including an empty one, leaves the previous points and maxima in place
        // and triggers no redraw.
        if (maxX == 0f) {
            return;
        }

        if (maxY == 0f) {
            return;
        }

        this.maxX = maxX;
        this.maxY = maxY;
        // The contents are copied into the field's own list, so adding to or removing from the
        // caller's list later does not change what is drawn.
        points.clear();
        scaledPoints.clear();
        points.addAll(list);
        invalidate();
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
        invalidate();
    }

}
