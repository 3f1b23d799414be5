/*
 * Draws a square heart-rate-variability scatter plot. Each onDraw first paints the frame, three
 * dashed rings, cross axes, labels, title and an optional footer, then puts each point on top as a
 * small red dot. The square's side is the view width minus the left and right margins, and the
 * square starts below the top margin, so every step recomputes positions from getWidth(). One
 * Paint is shared by both passes, so each pass sets the style, colour, alignment and typeface it
 * needs before drawing. The point and duration setters store values without redrawing.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DensityUtil;

import java.util.ArrayList;

//心率变异散点图
public class ECGHeartRateView extends View {
    /**
     * Margins in pixels between the view edges and the square plot; the top margin holds the title
     * and the bottom margin holds the two footer lines.
     */
    float rectLeft = DensityUtil.fromDpToPx(60f);
    float rectRight = DensityUtil.fromDpToPx(40f);
    float rectTop = DensityUtil.fromDpToPx(30f);
    float rectBottom = DensityUtil.fromDpToPx(45f);

    /**
     * Shown in the footer with "s" appended; a null or empty value hides both footer lines.
     */
    private String duration = "60";

    private ArrayList<PointF> mPoints = new ArrayList<>();
    Paint mPaint;


    public ECGHeartRateView(Context context) {
        super(context);
        init();
    }

    public ECGHeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECGHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Stores the caller's list reference and does not redraw, so call invalidate afterwards; the
     * list must not be null because drawPoints iterates it directly.
     */
    public void setPoints(ArrayList<PointF> s) {
        mPoints = s;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(DensityUtil.fromDpToPx(14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height value is the square's side plus the top and bottom margins; with margins of
        // 180, 120, 90 and 135 px, a width of 1080 gives 780 + 225 = 1005.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (contentWidth - rectLeft - rectRight + rectTop + rectBottom), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the dots land on top of the rings and axes.
        drawRectBG(canvas);
        drawPoints(canvas);
    }

    private void drawPoints(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getContext().getResources().getColor(R.color.red_1));
        for (PointF point : mPoints) {
            // A data value of ±400 spans half the side on each side of the centre, and Y is
            // inverted so positive values go up. With side 780, rectLeft 180 and rectTop 90, x =
            // 200 gives 200/400*390 + 390 + 180 = 765, and y = 200 gives 390 + 90 - 195 = 285.
            float X = point.x / 400 * (getWidth() - rectRight - rectLeft) / 2 + (getWidth() - rectRight - rectLeft) / 2 + rectLeft;
            float Y = (getWidth() - rectRight - rectLeft) / 2 + rectTop - point.y / 400 * (getWidth() - rectRight - rectLeft) / 2;
            // A dot whose centre falls outside the square, meaning a coordinate beyond ±400, is
            // skipped rather than clipped.
            if (X < rectLeft || X > getWidth() - rectRight || Y < rectTop || Y > rectTop + (getWidth() - rectLeft - rectRight)) {
            } else {
                canvas.drawCircle(X, Y, DensityUtil.fromDpToPx(2), mPaint);
            }
        }
        // Puts the shared paint back to the style and stroke width that init gave it, so the next
        // user of mPaint starts from those values.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
    }

    private void drawRectBG(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // The frame is only stroked, and its bottom edge is rectTop plus the square's side, not
        // the view height.
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
        //绘制方框
        canvas.drawRect(rectLeft, rectTop, getWidth() - rectRight, rectTop + (getWidth() - rectRight - rectLeft), mPaint);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //绘制方框中的同心圆
        float Cx = rectLeft + (getWidth() - rectRight - rectLeft) * 0.5f;
        // (Cx, Cy) is the square's centre, which is the data origin that drawPoints maps zero to.
        float Cy = rectTop + (getWidth() - rectRight - rectLeft) * 0.5f;
        // Ring spacing is a sixth of the side, so the third ring (3 × radius, half the side)
        // touches the frame at the ±400 limit used by drawPoints.
        float radius = (getWidth() - rectRight - rectLeft) / 6;
        // The dash effect goes on a copy so it never reaches the shared mPaint that the axes and
        // text use.
        Paint circleMainPaint = new Paint(mPaint);
        circleMainPaint.setStrokeWidth(1);
        circleMainPaint.setStyle(Paint.Style.STROKE);
        // Dashes 2 px long with 5 px gaps, starting 2 px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2, 5, 2, 5}, 2);
        circleMainPaint.setPathEffect(dashPathEffect);
        canvas.drawCircle(Cx, Cy, radius, circleMainPaint);
        canvas.drawCircle(Cx, Cy, 2 * radius, circleMainPaint);
        canvas.drawCircle(Cx, Cy, 3 * radius, circleMainPaint);
        //方框中绘制十字坐标轴
        canvas.drawLine(rectLeft, rectTop + (getWidth() - rectRight - rectLeft) * 0.5f, getWidth() - rectRight, rectTop + (getWidth() - rectRight - rectLeft) * 0.5f, mPaint);
        canvas.drawLine(rectLeft + (getWidth() - rectRight - rectLeft) * 0.5f, rectTop, rectLeft + (getWidth() - rectRight - rectLeft) * 0.5f, rectTop + (getWidth() - rectRight - rectLeft), mPaint);

        // Alignment is set again on every pass because the footer leaves the shared paint
        // LEFT-aligned.
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Axis labels sit one ring spacing in from each edge along the axes, with the given y as
        // the text baseline.
        drawText(canvas, "200(ms)", Cx, rectTop + radius, mPaint, 0);
        drawText(canvas, "-200", Cx, rectTop + radius * 5, mPaint, 0);
        mPaint.setColor(getContext().getResources().getColor(R.color.blue_1));
        // Placed 14 dp below the lower axis label, after which the colour goes back to gray for
        // the remaining labels.
        drawText(canvas, "正常", Cx, rectTop + radius * 5 + DensityUtil.fromDpToPx(14), mPaint, 0);

        mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
        drawText(canvas, "-200", rectLeft + radius, Cy, mPaint, 0);
        drawText(canvas, "200(ms)", rectLeft + radius * 5, Cy, mPaint, 0);

        drawText(canvas, "II", rectLeft + radius / 2, rectTop + radius / 2, mPaint, 0);
        drawText(canvas, "I", getWidth() - rectRight - radius / 2, rectTop + radius / 2, mPaint, 0);
        drawText(canvas, "III", rectLeft + radius / 2, rectTop + (getWidth() - rectRight - rectLeft) - radius / 2, mPaint, 0);
        drawText(canvas, "IV", getWidth() - rectRight - radius / 2, rectTop + (getWidth() - rectRight - rectLeft) - radius / 2, mPaint, 0);


        // Baseline of the bold title, 16 dp from the top, inside the 30 dp top margin.
        float textHeight = DensityUtil.fromDpToPx(16);
        mPaint.setColor(getContext().getResources().getColor(R.color.black_text));
        // Colour and alignment stay on the shared mPaint across draws.
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String title = "心率变异散点图";
        drawText(canvas, title, Cx, textHeight, mPaint, 0);
        mPaint.setTypeface(Typeface.DEFAULT);

        // Two footer lines: the first is centred 17 dp below the square, and the second is
        // left-aligned at rectLeft 18 dp lower, so both fit in the 45 dp bottom margin.
        if (!TextUtils.isEmpty(duration)) {
            mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(DensityUtil.fromDpToPx(14));
            String content1 = "采集时间:";
            float X = rectLeft;
            float Y = rectTop + getWidth() - rectRight - rectLeft + DensityUtil.fromDpToPx(17);
            drawText(canvas, content1 + duration + "s", Cx, Y, mPaint, 0);

            mPaint.setTextAlign(Paint.Align.LEFT);
            String content2 = "散点分布II+IV>I+III自主神经系统处于相对平衡";
            drawText(canvas, content2, X, Y + DensityUtil.fromDpToPx(18), mPaint, 0);

        }
    }

    /**
     * Rotates the canvas about the text anchor, draws the text, then rotates back by the same
     * angle so later draws are unaffected; a zero angle skips both rotations, and every call here
     * passes zero.
     */
    private void drawText(Canvas canvas, String content, float x, float y, Paint paint, float rotate) {
        if (rotate != 0) {
            canvas.rotate(rotate, x, y);
        }
        canvas.drawText(content, x, y, paint);
        if (rotate != 0) {
            canvas.rotate(-rotate, x, y);
        }
    }
}
