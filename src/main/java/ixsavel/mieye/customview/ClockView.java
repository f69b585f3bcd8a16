/*
 * Draws a speed dial. draw lays down 19 gray ticks 15 degrees apart over a 270-degree arc that
 * starts at 135 degrees, then the scale labels, then blue ticks over the gray ones up to a count
 * derived from speed. setSpeed stores the value and invalidates, so the next draw shows it. Both
 * tick passes share one Paint and set its color and stroke width again for every tick.
 */
package ixsavel.mieye.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.FontSetup;
import app.tools.Units;

public class ClockView extends View {

    private Paint paint;
    private Paint textPaint;

    private double speed = 0;


    public ClockView(Context context, AttributeSet attrs) {


        super(context, attrs);
        paint = new Paint();
        paint.setStrokeWidth(Units.toPixels(FontSetup.getAppContext(), 2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(Units.toPixels(FontSetup.getAppContext(), 14));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    private void drawNumbers(Canvas canvas, int measuredWidth, int measuredHeight) {
        // Labels and angles pair by index; angles are in degrees clockwise from the positive
        // x-axis, because screen y grows downward, and 363 lands at 3 degrees.
        String[] numbers = new String[]{"0", "10", "20", "30", "40", "50", "100"};
        int[] angles = new int[]{132, 177, 225, 270, 315, 363, 48};

        Rect rect = new Rect();
        // Labels sit at 7/20 of the smaller side, inside the ticks, which span from 9/20 to 1/2 of
        // it.
        float radius = Math.min(measuredWidth, measuredHeight) * 7 / 20f;
        for (int i = 0; i < numbers.length; i++) {
            textPaint.getTextBounds(numbers[i], 0, numbers[i].length(), rect);
            double dx = measuredWidth / 2 + radius * Math.cos(angles[i] * Math.PI / 180);
            double dy = measuredHeight / 2 + radius * Math.sin(angles[i] * Math.PI / 180);
            canvas.drawText(numbers[i], (int) dx, (int) dy, textPaint);
        }
    }


    private void drawActiveTicks(Canvas canvas, float measuredWidth, float measuredHeight) {
        // Up to 50, each unit of speed is 0.3 ticks: speed 30 gives 9, so ticks 0 to 9 light up to
        // the 270-degree mark beside the "30" label.
        long activeProgress = Math.round(speed * 0.3);
        float start;
        float end;
        float min = Math.min(measuredWidth, measuredHeight);
        canvas.save();
        // Rotating the canvas about the centre turns each line, drawn horizontally to the right of
        // the centre, to its angle; restore undoes the accumulated rotations.
        canvas.rotate(135, measuredWidth / 2, measuredHeight / 2);
        long active;
        // From 50 to 100 only three ticks remain: speed 75 gives 15 + round(1.5) = 17. Above 100
        // all 18 steps light up.
        if (speed > 50 && speed <= 100) {
            active = 15 + Math.round(3 * (speed - 50) / 50);
        } else if (speed > 100) {
            active = 18;
        } else {
            active = activeProgress;
        }
        // The bound is inclusive, so speed 0 still lights tick 0, while a negative speed rounds
        // below zero and lights none.
        for (int i = 0; i <= active; i++) {
            paint.setColor(Color.BLUE);
            // Every third tick is thicker and starts 4 pixels further in, marking the labelled
            // positions.
            if (i % 3 == 0) {
                paint.setStrokeWidth(6);
                start = measuredWidth / 2 + 9 * min / 20 - 4;
                end = measuredWidth / 2 + min / 2;
            } else {
                paint.setStrokeWidth(4);
                start = measuredWidth / 2 + 9 * min / 20;
                end = measuredWidth / 2 + min / 2 - 4;
            }
            canvas.drawLine(start,
                    measuredHeight / 2,
                    end,
                    measuredHeight / 2, paint);
            canvas.rotate(15, measuredWidth / 2, measuredHeight / 2);
        }
        canvas.restore();
    }

    private void drawTicks(Canvas canvas, float measuredWidth, float measuredHeight) {
        float start;
        float end;
        float min = Math.min(measuredWidth, measuredHeight);
        canvas.save();
        canvas.rotate(135, measuredWidth / 2, measuredHeight / 2);
        for (int i = 0; i < 19; i++) {
            paint.setColor(Color.GRAY);
            if (i % 3 == 0) {
                paint.setStrokeWidth(6);
                start = measuredWidth / 2 + 9 * min / 20 - 4;
                end = measuredWidth / 2 + min / 2;
            } else {
                paint.setStrokeWidth(4);
                start = measuredWidth / 2 + 9 * min / 20;
                end = measuredWidth / 2 + min / 2 - 4;
            }
            canvas.drawLine(start,
                    measuredHeight / 2,
                    end,
                    measuredHeight / 2, paint);
            canvas.rotate(15, measuredWidth / 2, measuredHeight / 2);
        }
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();


        drawTicks(canvas, measuredWidth, measuredHeight);
        drawNumbers(canvas, measuredWidth, measuredHeight);
        drawActiveTicks(canvas, measuredWidth, measuredHeight);
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        invalidate();
    }
}
