/*
 * Draws an RR-interval scatter plot: a square 10×10 grid with axes labelled 0 to 2000 ms, diagonal
 * guide lines, a title, an optional capture-duration caption, and a red dot for each supplied
 * point. onDraw runs drawRectBG first and drawPoints second, so the dots sit above the grid. The
 * square's side is the view width minus the left and right margins, and onMeasure sizes the height
 * from that same width, so every coordinate here derives from getWidth() and the four margin
 * fields. Both draw methods share one Paint and change its style, colour, stroke width and
 * typeface as they go, so each block sets what it needs before drawing.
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

public class ECGRRView extends View {

    /**
     * Margins in pixels around the square plot area. rectBottom leaves room under the square for
     * the bottom axis labels and the duration caption, and it is used only by onMeasure.
     */
    float rectLeft = DensityUtil.fromDpToPx(60);
    float rectRight = DensityUtil.fromDpToPx(40);
    float rectTop = DensityUtil.fromDpToPx(30);
    float rectBottom = DensityUtil.fromDpToPx(50);
    /**
     * 画笔
     */
    Paint mPaint;
    /**
     * 倾斜格子标注文字数组
     */
    private final static int[] slantNumber = {32, 33, 35, 38, 40, 43, 46, 50, 55, 60, 67, 75, 86, 100, 120, 150, 200, 300, 600};
    /**
     * 短边标注文字数组
     */
    private final static int[] number = {2000, 1600, 1200, 800, 400, 0};
    /**
     * 底边标注文字数组
     */
    private final static int[] number2 = {400, 800, 1200, 1600, 2000};

    /**
     * Capture time in seconds, shown below the plot with an "s" suffix; null or empty hides the
     * caption.
     */
    private String duration = "60";

    /**
     * Points in plot units, with x and y each expected within 0..2000; any point that maps outside
     * the square is skipped when drawn.
     */
    private ArrayList<PointF> mPoints = new ArrayList<PointF>();

    public ECGRRView(Context context) {
        super(context);
        init();
    }

    public ECGRRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECGRRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Keeps the caller's list reference itself and does not redraw, so the new points appear on
     * the next onDraw. The list must not be null, because drawPoints iterates it directly.
     */
    public void setPoints(ArrayList<PointF> points) {
        mPoints = points;
    }

    /**
     * Does not redraw; pass null or "" to hide the duration caption.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Sets the paint defaults that the draw passes return to between steps: anti-aliased,
     * FILL_AND_STROKE, width 1 and 14 dp text.
     */
    private void init() {
        mPaint = new Paint();
        //防止边缘的锯齿
        mPaint.setAntiAlias(true);
        //设置填充模式
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //画笔的宽度
        mPaint.setStrokeWidth(1);
        //设置字体大小
        mPaint.setTextSize(DensityUtil.fromDpToPx(14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the square's side plus the top and bottom margins, all taken from the
        // offered width. For example, 360 dp wide gives a side of 360-60-40 = 260 dp and a height
        // of 260+30+50 = 340 dp.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (childWidthSize - rectLeft - rectRight + rectTop + rectBottom),
                MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRectBG(canvas);
        drawPoints(canvas);
    }

    private void drawPoints(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getContext().getResources().getColor(R.color.red_1));
        float x = 0;
        float y = 0;
        for (PointF p : mPoints
                ) {
            // Maps x linearly across the square, so 0 lands on rectLeft and 2000 on the right
            // edge. For example, x = 1000 with a 260 dp side lands 130 dp right of rectLeft.
            x = p.x / 2000 * (getWidth() - rectRight - rectLeft) + rectLeft;
            // Flips y so that 2000 is at the top edge and 0 at the bottom, using the same side
            // length because the plot is square. For example, y = 500 lands 0.75 of the side below
            // rectTop.
            y = (2000 - p.y) / 2000 * (getWidth() - rectRight - rectLeft) + rectTop;
            // Values below 0 or above 2000 fall outside the square and are dropped, not clamped.
            if (x < rectLeft || (x > getWidth() - rectRight)
                    || y < rectTop || y > rectTop + (getWidth() - rectLeft - rectRight)) {
                //坐标点在矩形外不绘画
                continue;
            }
            canvas.drawCircle(x, y, DensityUtil.fromDpToPx(2), mPaint);
        }
        // Puts back the style and width that drawRectBG expects, since mPaint carries over to the
        // next frame.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
    }

    private void drawRectBG(Canvas canvas) {
        // Horizontal centre of the square, used by the title and the duration caption.
        float x = rectLeft + (getWidth() - rectRight - rectLeft) * 0.5f;
        //描边矩形
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
        // Outer frame; its bottom edge is rectTop plus the side, so the frame stays square
        // whatever the view's height.
        canvas.drawRect(rectLeft, rectTop, getWidth() - rectRight,
                (getWidth() - rectRight - rectLeft + rectTop), mPaint);
        //设置填充模式
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
        //灰色虚线
        Paint dashPaint = new Paint(mPaint);
        // Dashes are 2 px on and 5 px off with phase 2, set on a copy of mPaint so the dash effect
        // never reaches the solid lines drawn later.
        DashPathEffect effects = new DashPathEffect(new float[]{2, 5, 2, 5}, 2);
        dashPaint.setPathEffect(effects);
        // One tenth of the square's side. Cells are square, so this is both cell width and cell
        // height, and since ten cells span 2000 ms, one cell is 200 ms.
        float gridHeight = (getWidth() - rectRight - rectLeft) / 10;
        //横线
        for (int i = 0; i < 9; i++) {
            // Nine inner lines split the square into ten rows; the frame supplies the outer two.
            float startX = rectLeft;
            float endX = (getWidth() - rectRight);
            float startY = rectTop + gridHeight * (i + 1);
            float endY = rectTop + gridHeight * (i + 1);
            canvas.drawLine(startX, startY, endX, endY, dashPaint);
        }
        //竖线
        for (int i = 0; i < 9; i++) {
            // Nine inner lines split the square into ten columns.
            float startX = rectLeft + gridHeight * (i + 1);
            float endX = rectLeft + gridHeight * (i + 1);
            float startY = rectTop;
            float endY = (getWidth() - rectRight - rectLeft + rectTop);
            canvas.drawLine(startX, startY, endX, endY, dashPaint);
        }
        //画斜线
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_text));
        // Lower-left diagonals: with k = i+1, line i runs from the left edge k cells above the
        // bottom to the bottom edge k cells right of the left, so x + y stays at 200·k in plot
        // units along it. i = 5 (k = 6, sum 1200) is drawn thick and red.
        for (int i = 0; i < 9; i++) {
            if (i == 5) {
                mPaint.setStrokeWidth(5);
                mPaint.setColor(getContext().getResources().getColor(R.color.red_1));
            } else {
                mPaint.setStrokeWidth(1);
                mPaint.setColor(getContext().getResources().getColor(R.color.gray_text));
            }
            float startX = rectLeft;
            float endX = rectLeft + gridHeight * (i + 1);
            float startY = (getWidth() - rectRight - rectLeft + rectTop) - gridHeight * (i + 1);
            float endY = (getWidth() - rectRight - rectLeft + rectTop);
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
        //画右上部分的斜线
        for (int i = 0; i < 10; i++) {
            // Upper-right diagonals: line i runs from i cells right of the top-left corner to i
            // cells above the bottom-right corner, so x + y = 2000 + 200·i. i = 0 is the
            // corner-to-corner line, drawn red at width 3, and the last pass leaves the stroke
            // width at 1.
            if (i == 0) {
                mPaint.setStrokeWidth(3);
                mPaint.setColor(getContext().getResources().getColor(R.color.red_1));
            } else {
                mPaint.setStrokeWidth(1);
                mPaint.setColor(getContext().getResources().getColor(R.color.gray_text));
            }
            float startX = rectLeft + gridHeight * i;
            float endX = (getWidth() - rectRight);
            float startY = rectTop;
            float endY = (getWidth() - rectRight - rectLeft + rectTop) - gridHeight * i;
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);//文字在于坐标轴居中
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        //设置文字颜色
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_text));
        //画斜线上的标注文字
        for (int i = 0; i < slantNumber.length; i++) {
            // Label i sits where the line x + y = 3800 − 200·i crosses the x = y diagonal, so the
            // nineteen labels pair one to one with the nineteen diagonals. They run from i = 0 at
            // cell (9.5, 0.5) to i = 18 at (0.5, 9.5), and the quarter-text-height shift lowers
            // each baseline toward its line.
            int num = slantNumber[i];
            float tx = rectLeft + (10 - 0.5f * (i + 1)) * gridHeight;
            float ty = rectTop + 0.5f * (i + 1) * gridHeight + 0.25f * (fontMetrics.bottom - fontMetrics.top);
            canvas.drawText(String.valueOf(num), tx, ty, mPaint);
        }
        //绘制缓界
        //设置文字颜色
        mPaint.setColor(getContext().getResources().getColor(R.color.orange));
        mPaint.setTextAlign(Paint.Align.CENTER);//文字在于坐标轴居中
        // Rotated 45° about its own anchor so the text runs along the red corner-to-corner line;
        // the anchor is the square's centre moved 2 px right and 2 px up, off the line.
        drawText(canvas, "心动过      缓界限",
                (rectLeft + (getWidth() - rectRight - rectLeft) / 2f + 2),
                rectTop + (getWidth() - rectRight - rectLeft) / 2f - 2,
                mPaint, 45);
        //绘制速界
        //设置文字颜色
        mPaint.setColor(getContext().getResources().getColor(R.color.red_1));
        mPaint.setTextAlign(Paint.Align.CENTER);//文字在于坐标轴居中
        // Anchored 3/10 across and 7/10 down, a point on the thick red x + y = 1200 line (600 +
        // 600), and rotated to follow that line.
        drawText(canvas, "心动过      速界限",
                (rectLeft + (getWidth() - rectRight - rectLeft) * 3f / 10 + 2),
                rectTop + (getWidth() - rectRight - rectLeft) * 7f / 10 - 2,
                mPaint, 45);
        //画短边上的标注文字
        mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
        for (int i = 0; i < number.length; i++) {
            int num = number[i];
            float tx = rectLeft / 2;
            // Label i is centred in the left margin, 2·i cells below rectTop, and the extra 0.3
            // cell drops the baseline so the text roughly centres on its grid line. For example, i
            // = 5 (label 0) lands at 10.3 cells, just below the bottom edge.
            float ty = rectTop + i * gridHeight * 2 + 0.3f * gridHeight;
            canvas.drawText(String.valueOf(num), tx, ty, mPaint);
        }
        //画单位
        canvas.drawText("(ms)", rectLeft / 2, rectTop + 9 * gridHeight + 0.3f * gridHeight, mPaint);
        //画底部标注文字
        for (int i = 0; i < number2.length; i++) {
            int num = number2[i];
            float tx = rectLeft + 2 * gridHeight * (i + 1);
            float ty = rectTop + (getWidth() - rectRight - rectLeft) + 0.6f * gridHeight;
            canvas.drawText(String.valueOf(num), tx, ty, mPaint);
        }
        //绘制标题
        float top = DensityUtil.fromDpToPx(18);
        //设置文字颜色
        mPaint.setColor(getContext().getResources().getColor(R.color.black_text));
        // The bold title sits 18 dp from the top, and the typeface is reset to DEFAULT right after
        // so the bold never carries into later text or the next frame.
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        //设置文字居中
        mPaint.setTextAlign(Paint.Align.CENTER);
        String title = "RR间期散点图";
        canvas.drawText(title, x, top, mPaint);
        mPaint.setTypeface(Typeface.DEFAULT);

        //绘画文字
        if (!TextUtils.isEmpty(duration)) {
            // Colour, typeface and text size are set again because earlier steps changed them; the
            // caption baseline is 30 dp below the square, inside the rectBottom margin.
            mPaint.setColor(getContext().getResources().getColor(R.color.gray_4));
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(DensityUtil.fromDpToPx(14));
            String text = "采集时间：";
            float textBottom = rectTop + (getWidth() - rectRight - rectLeft) + DensityUtil.fromDpToPx(30);
            canvas.drawText(text+duration+"s", x, textBottom, mPaint);
        }
    }

    /**
     * 绘画旋转文字
     *
     * @param canvas
     * @param text   文字
     * @param x      位置x
     * @param y      位置y
     * @param paint
     * @param angle  旋转角度
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        // Rotates about the text anchor, so the text turns in place and stays where the caller put
        // it. The opposite rotation afterwards returns the canvas to its original orientation for
        // the rest of drawRectBG.
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }
}
