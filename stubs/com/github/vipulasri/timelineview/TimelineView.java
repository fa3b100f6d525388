// Stand-in for Timeline-View's TimelineView: a marker drawable centred on a vertical line, the
// line cut above the first row's marker and below the last row's.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, no XML attributes are read (marker, marker size, line width and
 * colours), and there is no horizontal orientation, so the line is always vertical.
 */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMarkerSize;
    private Drawable mMarker;
    private boolean mShowStartLine = true;
    private boolean mShowEndLine = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The marker size is fixed at 20dp, which is 40 pixels at density 2, where the library
        // takes it from the markerSize attribute.
        mMarkerSize = Math.round(20 * density);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2 * density);
    }

    /** START for the first row, END for the last, ONLYONE for a single row, NORMAL otherwise. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return START;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    /** Drops the line above the marker for START, below it for END, both for ONLYONE. */
    public void initLine(int viewType) {
        mShowStartLine = viewType != START && viewType != ONLYONE;
        mShowEndLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(mMarkerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mMarkerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentWidth = getWidth() - left - getPaddingRight();
        int contentHeight = getHeight() - top - getPaddingBottom();
        float centerX = left + contentWidth / 2f;
        float centerY = top + contentHeight / 2f;
        float half = mMarkerSize / 2f;
        if (mShowStartLine) {
            canvas.drawLine(centerX, 0, centerX, centerY - half, mLinePaint);
        }
        if (mShowEndLine) {
            canvas.drawLine(centerX, centerY + half, centerX, getHeight(), mLinePaint);
        }
        if (mMarker != null) {
            mMarker.setBounds(Math.round(centerX - half), Math.round(centerY - half),
                    Math.round(centerX + half), Math.round(centerY + half));
            mMarker.draw(canvas);
        }
    }
}
