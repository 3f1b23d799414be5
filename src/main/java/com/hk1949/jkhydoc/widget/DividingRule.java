/*
 * Draws a horizontal ruler that shows five units across the view, with ten ticks per unit, centred
 * on the current value, whose tick is drawn in red. setValue rounds the value to one decimal and
 * redraws. onDraw computes the visible range from temp_value, paints a white rounded box with a
 * gray border, and draws the ticks clipped to that box. The tick loop steps the x position and
 * scale values through BigDecimal so that tick values land on exact tenths, which the red-tick and
 * whole-number checks compare with ==.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DecimalUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DividingRule extends View {

    private Paint mPaint;

    private int width;
    private int height;

    private int COLOR_GRAY = Color.parseColor("#B0B0B0");

    /**
     * Number of whole units visible across the view. Each unit is split into ten steps of 0.1.
     */
    private int SCALE_NUM = 5;

    private float value = 0;
    private Paint textPaint;

    /**
     * Value the ruler is centred on while drawing. onDraw raises it by 0.1 per frame while it is
     * below value.
     */
    private float temp_value = 0;

    private int stroke_width = (int) getResources().getDimension(R.dimen.stroke_width);

    private float outerRadiusRat = 20;

    public void setValue(float value) {
        BigDecimal bd =   new   BigDecimal((double)value);
        // Rounds half-up to one decimal, so 36.54 becomes 36.5, and sets both value and temp_value
        // to the result.
        this.value = temp_value = bd.setScale(1,   BigDecimal.ROUND_HALF_UP).floatValue();
        invalidate();
    }

    public DividingRule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DividingRule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    float max_scale;
    float min_scale;

    private void init() {
        mPaint = new Paint();
        textPaint = new Paint();

        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.scale_text_size));
        Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        textPaint.setTypeface(font);

        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached here for onDraw, so drawing relies on a measure pass having run first.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        max_scale = DecimalUtil.add(DecimalUtil.divide(SCALE_NUM, 2f), temp_value);
        // The visible range is temp_value ± 2.5. For 36.5 that is 34.0 to 39.0.
        min_scale = DecimalUtil.substract(temp_value , DecimalUtil.divide(SCALE_NUM, 2f));

        mPaint.setColor(Color.WHITE);

        RectF outerRect = new RectF(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), height - getPaddingBottom());
        Path path = new Path();
        path.addRoundRect(outerRect, outerRadiusRat, outerRadiusRat, Path.Direction.CCW);
        canvas.drawPath(path, mPaint);

        drawStroke(canvas, path);

        // 画刻度之前先裁剪内容
        canvas.save();
        // Clipping keeps tick lines and labels inside the rounded box. save and restore undo the
        // clip for anything drawn afterwards.
        canvas.clipPath(path);
        drawScales(canvas);
        canvas.restore();

        if (temp_value < value) {
            temp_value = DecimalUtil.add(temp_value, .1f);
            invalidate();
        }
    }

    private void drawStroke(Canvas canvas, Path path) {
        mPaint.reset();
        mPaint.setColor(COLOR_GRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(stroke_width);

        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);
    }

    /**
     *  画刻度
     */
    private void drawScales(Canvas canvas) {
        mPaint.reset();

        mPaint.setColor(COLOR_GRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(stroke_width);

        int rect_w = width - getPaddingLeft() - getPaddingRight();
        // Fifty tick steps span the inner width. A 500 px inner width gives 10 px per tick, and
        // the inclusive loop below then draws 51 ticks, from 34.0 to 39.0 in the example above.
        float each_step = rect_w / (SCALE_NUM * 10f);

        float start_x = getPaddingLeft();
        float start_scale = min_scale;

        while (start_x <= width - getPaddingRight()) {
            drawScale(start_x, canvas, start_scale);

            // Adding through decimal strings stops float error from building up across ticks.
            BigDecimal b1 = new BigDecimal(Float.toString(start_x));
            BigDecimal b2 = new BigDecimal(Float.toString(each_step));
            start_x = b1.add(b2).floatValue();

            BigDecimal b3 = new BigDecimal(Float.toString(start_scale));
            BigDecimal b4 = new BigDecimal(Float.toString(0.1f));
            start_scale = b3.add(b4).floatValue();
        }
    }

    /**
     * 画单个刻度
     */
    private void drawScale(float start_x, Canvas canvas, float start_scale) {

        float scale_h;

        // A value with no fractional part gets a long tick and a label. Every other value gets a
        // short tick.
        if (start_scale != (int)start_scale) {
            scale_h = getResources().getDimension(R.dimen.scale_short);
        } else {
            scale_h = getResources().getDimension(R.dimen.scale_long);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            // Labels always show one decimal, so 35 is drawn as 35.0.
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            // The label is centred on the tick, and its baseline sits one font height below the
            // tick's end.
            canvas.drawText(decimalFormat.format(start_scale), start_x,
                    getPaddingTop() + stroke_width + scale_h + fontHeight, textPaint);
        }

        // This exact comparison relies on the stepped scale value, min_scale plus 25 steps for the
        // middle tick, matching temp_value with no rounding difference.
        if (temp_value == start_scale) {
            mPaint.setColor(Color.RED);
            canvas.drawLine(start_x, getPaddingTop() + stroke_width,
                    start_x, getPaddingTop() + stroke_width + scale_h , mPaint);
        } else {
            mPaint.setColor(COLOR_GRAY);
            canvas.drawLine(start_x, getPaddingTop() + stroke_width,
                    start_x, getPaddingTop() + stroke_width + scale_h , mPaint);
        }
    }
}
