/*
 * Draws the same calibration pulse as ECGStandardView, but in cells of ECGConst.GRID_HEIGHT2, with
 * the baseline fixed at row 4 and the height fixed at six cells. The pulse rises two cells from
 * the baseline, runs flat across the middle third of the two-cell width and drops back. Its colour
 * is read from the ECGStandardView styleable, so both views accept the same XML attribute, and an
 * optional caption is drawn above the pulse in that colour.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;

public class ECGStandardView2 extends View {
    private int ecgColor = Color.RED;
    Paint mPaint;
    Paint textPaint;
    private String markText = "";

    public ECGStandardView2(Context context) {
        super(context);
        init(null);
    }

    public ECGStandardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ECGStandardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Two cells wide and six tall; with the baseline at row 4, the pulse spans rows 2 to 4,
        // leaving two rows above for the caption and two below.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(ECGConst.GRID_HEIGHT2 * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(ECGConst.GRID_HEIGHT2 * 6, MeasureSpec.AT_MOST));
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ECGStandardView);
            // Falls back to red when the attribute is absent; a null AttributeSet from the
            // code-only constructor skips this block and keeps the red default.
            ecgColor = a.getColor(0, Color.RED);
            a.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ecgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.fromDpToPx(1));

        // Copied after mPaint's colour is set, so the caption and the pulse share one colour.
        textPaint = new Paint(mPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.fromDpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);//文字在于坐标轴居中
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The segments below run as follows: baseline from x = 0 to one third of the width at row
        // 4, a vertical rise to row 2, a plateau to two thirds, a drop back to row 4, then
        // baseline to the right edge.
        super.onDraw(canvas);
        // 画一标准心电定标波 原始底线
        canvas.drawLine(0, DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2),
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 2), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2), mPaint);
        // 画一标准心电定标波 腾起线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 2), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2),
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 2), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2) - ECGConst.GRID_HEIGHT2 * 2, mPaint);
        // 画一标准心电定标波 腾起线平台
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 2), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2) - ECGConst.GRID_HEIGHT2 * 2,
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 4), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2) - ECGConst.GRID_HEIGHT2 * 2, mPaint);
        // 画一标准心电定标波 降返线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 4), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2) - ECGConst.GRID_HEIGHT2 * 2,
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 4), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2), mPaint);
        // 画一标准心电定标波 拐回原始线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT2 * 4), DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2),
                ECGConst.GRID_HEIGHT2 * 2, DecimalUtil.multiply(4.0f, ECGConst.GRID_HEIGHT2), mPaint);

        mPaint.getFontMetricsInt();
        // When set, the caption is logged each frame, sized to one cell and centred horizontally,
        // with its baseline one cell below the top, clear of the plateau at row 2.
        if (!TextUtils.isEmpty(markText)) {
            Logger.e("markText " + markText);
            textPaint.setTextSize(ECGConst.GRID_HEIGHT2);
            canvas.drawText(markText, DecimalUtil.divide(this.getMeasuredWidth(), 2), ECGConst.GRID_HEIGHT2, textPaint);
        }
    }

    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        // Stores the text without invalidating, so it appears on the next redraw.
        this.markText = markText;
    }
}
