/*
 * Draws a ring whose arc covers mProgress out of mMax, starting at the top and running clockwise,
 * with the raw progress number centred inside. setProgress clamps negatives to zero and redraws
 * from any thread through postInvalidate. setMax calls invalidate, so it is called from the UI
 * thread.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示当前数值（如测量中的袖带压力）
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Default maximum when setMax is never called.
     */
    private int mMax = 300;
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, progress);
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        // The stroke is one fifteenth of the shorter side, and the radius leaves one stroke width
        // of margin: a 150 px view gives a 10 px stroke and a 65 px radius.
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.parseColor("#2A9BF4"));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress above the maximum draws a full ring while the number still shows the real
        // value; with max 300 and progress 150 the sweep is 180 degrees from -90, the top.
        canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of descent plus ascent centres the digits vertically on cy.
        canvas.drawText(String.valueOf(mProgress), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
