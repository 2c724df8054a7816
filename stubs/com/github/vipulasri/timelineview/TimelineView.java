// Stand-in for the TimelineView of com.github.vipulasri:timelineview (not served): a vertical timeline
// cell that draws its marker in the middle, the line above it unless it is the first row, and the
// line below it unless it is the last.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private boolean drawStartLine = true;
    private boolean drawEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The line type of a row: BEGIN, NORMAL, END, or ONLYONE when the list has one row. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        drawStartLine = viewType != BEGIN && viewType != ONLYONE;
        drawEndLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setMarker(Drawable marker, int color) {
        if (marker != null) {
            marker = marker.mutate();
            marker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        setMarker(marker);
    }

    public Drawable getMarker() {
        return marker;
    }

    public boolean isStartLineShown() {
        return drawStartLine;
    }

    public boolean isEndLineShown() {
        return drawEndLine;
    }

    /** Asks for the marker's size (25dp, as the library's default), so a row is not stretched to its parent. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int markerSize = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSizeAndState(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0),
                resolveSizeAndState(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int size = Math.min(width, height);
        float centerX = left + width / 2f;
        float markerTop = top + (height - size) / 2f;
        if (drawStartLine) {
            canvas.drawLine(centerX, top, centerX, markerTop, linePaint);
        }
        if (drawEndLine) {
            canvas.drawLine(centerX, markerTop + size, centerX, top + height, linePaint);
        }
        if (marker != null) {
            int x = (int) (centerX - size / 2f);
            marker.setBounds(x, (int) markerTop, x + size, (int) markerTop + size);
            marker.draw(canvas);
        }
    }
}
