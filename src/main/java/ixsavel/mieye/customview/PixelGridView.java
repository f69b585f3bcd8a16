/*
 * Draws a faint grid of evenly spaced lines over the view. The cell size is the width and height
 * divided by the column and row counts, and it is recomputed whenever the size or either count
 * changes. onDraw then draws columns + 1 vertical lines and rows + 1 horizontal lines.
 */
package ixsavel.mieye.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PixelGridView extends View {
    private int cellWidth;
    private int cellHeight;
    private Paint gridPaint;
    private int numColumns;
    private int numRows;

    public PixelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setColor(Color.parseColor("#10ffffff"));
    }

    private void updateCellSize() {
        // Counts below 1 keep the previous cell size and skip the redraw.
        if (numColumns < 1 || numRows < 1) {
            return;
        }
        // Integer division: a width of 1000 over 3 columns gives 333, so the last line falls at
        // 999 and leaves 1 pixel to its right.
        cellWidth = getWidth() / numColumns;
        cellHeight = getHeight() / numRows;
        invalidate();
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No lines are drawn until both counts have been set.
        if (numColumns == 0 || numRows == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int i = 0;
        while (i <= numColumns) {
            canvas.drawLine((float) (cellWidth * i), 0.0f, (float) (cellWidth * i), (float) height, gridPaint);
            i += 1;
        }
        i = 0;
        while (i <= numRows) {
            canvas.drawLine(0.0f, (float) (cellHeight * i), (float) width, (float) (cellHeight * i), gridPaint);
            i += 1;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCellSize();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        updateCellSize();
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        updateCellSize();
    }
}
