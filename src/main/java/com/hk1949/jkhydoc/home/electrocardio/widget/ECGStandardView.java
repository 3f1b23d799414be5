/*
 * Draws an ECG calibration pulse in a view two grid cells wide, with an optional caption above it.
 * The pulse is a flat baseline that steps up two cells, runs flat, then drops back. The baseline
 * row is beginGridNum and the view height is totalHeightGridNum cells, both settable at runtime,
 * with one cell being ECGConst.GRID_HEIGHT pixels. The line colour comes from the first attribute
 * of R.styleable.ECGStandardView, or red if none is given, and the caption uses the same colour.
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

public class ECGStandardView extends View {
    private int ecgColor = Color.RED;
    Paint mPaint;
    Paint textPaint;

    /**
     * View height in grid cells; onMeasure multiplies it by ECGConst.GRID_HEIGHT.
     */
    int totalHeightGridNum = 6;
    /**
     * Row of the pulse baseline, counted from the top. The pulse top is two rows higher, so values
     * below 2 push it above the view, and values above totalHeightGridNum put the baseline below
     * it.
     */
    int beginGridNum = 4;
    private String markText = "";

    public ECGStandardView(Context context) {
        super(context);
        init(null);
    }

    public ECGStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ECGStandardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public int getTotalHeightGridNum() {
        return totalHeightGridNum;
    }

    public void setTotalHeightGridNum(int totalHeightGridNum) {
        this.totalHeightGridNum = totalHeightGridNum;
        invalidate();
    }

    public int getBeginGridNum() {
        return beginGridNum;
    }

    public void setBeginGridNum(int beginGridNum) {
        this.beginGridNum = beginGridNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixes the size at two cells wide and totalHeightGridNum cells tall; the defaults give 2
        // × 6 cells.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(ECGConst.GRID_HEIGHT * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(ECGConst.GRID_HEIGHT * totalHeightGridNum, MeasureSpec.AT_MOST));
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ECGStandardView);
            // Index 0 is the first attribute declared in the ECGStandardView styleable, and the
            // TypedArray is recycled straight after reading.
            ecgColor = a.getColor(0, Color.RED);
            a.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ecgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.fromDpToPx(1));

        // Copies mPaint so the caption inherits the pulse colour, then switches to filled, centred
        // text.
        textPaint = new Paint(mPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.fromDpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);//文字在于坐标轴居中
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The five segments below trace the pulse across the two-cell width in thirds: baseline
        // from 0 to 1/3, a rise of two cells, a plateau from 1/3 to 2/3, a drop back, then
        // baseline to the right edge. With the default beginGridNum of 4, the baseline is at row 4
        // and the plateau at row 2.
        super.onDraw(canvas);
        // 画一标准心电定标波 原始底线
        canvas.drawLine(0, DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT),
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 2), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT), mPaint);
        // 画一标准心电定标波 腾起线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 2), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT),
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 2), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT) - ECGConst.GRID_HEIGHT * 2, mPaint);
        // 画一标准心电定标波 腾起线平台
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 2), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT) - ECGConst.GRID_HEIGHT * 2,
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 4), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT) - ECGConst.GRID_HEIGHT * 2, mPaint);
        // 画一标准心电定标波 降返线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 4), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT) - ECGConst.GRID_HEIGHT * 2,
                DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 4), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT), mPaint);
        // 画一标准心电定标波 拐回原始线
        canvas.drawLine(DecimalUtil.multiply(0.333333f, ECGConst.GRID_HEIGHT * 4), DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT),
                ECGConst.GRID_HEIGHT * 2, DecimalUtil.multiply(beginGridNum, ECGConst.GRID_HEIGHT), mPaint);

        mPaint.getFontMetricsInt();
        // While non-empty, the caption is logged and drawn on every frame. Its size is one cell,
        // it is centred on the measured width, and its baseline is beginGridNum/3 cells down,
        // which is 4/3 of a cell by default, above the plateau at row 2.
        if (!TextUtils.isEmpty(markText)) {
            Logger.e("markText " + markText);
            textPaint.setTextSize(ECGConst.GRID_HEIGHT);
            canvas.drawText(markText, DecimalUtil.divide(this.getMeasuredWidth(), 2), ECGConst.GRID_HEIGHT * ((float) beginGridNum / 3), textPaint);
        }
    }

    public String getMarkText() {
        return markText;
    }

    /**
     * Does not redraw, so the text shows on the next onDraw; null or empty hides it.
     */
    public void setMarkText(String markText) {
        this.markText = markText;
    }
}
