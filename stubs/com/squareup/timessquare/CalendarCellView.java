// Stand-in for the customised android-times-square (com.squareup.timessquare): CalendarCellView, the
// text cell of one day; it marks today, the selected day, a highlighted day and (in this fork) a day
// with events.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Draws today, the selected day and a highlighted day as fixed green circles in onDraw, with an
 * event dot under the text. The library's CalendarCellView instead exposes these as drawable
 * states, and its themed background draws them.
 */
public class CalendarCellView extends TextView {
    private boolean isToday, isHighlighted, hasEvent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
        invalidate();
    }

    public boolean isToday() {
        return isToday;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
        invalidate();
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
        invalidate();
    }

    public boolean hasEvent() {
        return hasEvent;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.8f;
        float density = getResources().getDisplayMetrics().density;
        if (isSelected() || isHighlighted) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isSelected() ? 0xFF37AD81 : 0x5537AD81);
            canvas.drawCircle(cx, cy, r, paint);
        } else if (isToday) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(0xFF37AD81);
            canvas.drawCircle(cx, cy, r, paint);
        }
        super.onDraw(canvas);
        if (hasEvent) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isSelected() ? 0xFFFFFFFF : 0xFFFF6600);
            canvas.drawCircle(cx, cy + r * 0.7f, 2 * density, paint);
        }
    }
}
