// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): LineChart, a view that draws the
// line data sets of its LineData over x labels and a left y axis with grid, limit lines, values,
// legend and description; it pans and zooms along x and animates the lines in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * Both y axes show the same labels, taken from the range of all entries, and the axis
     * dependency of each data set is ignored; the library gives the right axis its own range from
     * the sets that depend on it.
     */
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mDragEnabled = true, mScaleXEnabled = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    /** Zoom along x, its minimum, and the x index asked for at the left edge (kept in range when drawn). */
    private float mScale = 1f, mMinScale = 1f, mLowX;
    private float mPhaseX = 1f, mPhaseY = 1f;
    private float mYMin, mYMax;
    private final List<Float> mYLabels = new ArrayList<>();
    private DecimalFormat mYFormat = new DecimalFormat("0");
    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!mDragEnabled || mScale <= 1f || mContent.width() <= 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mLowX = lowX() + dx / mContent.width() * xRange() / mScale;
                invalidate();
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mScaleXEnabled) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                zoom(detector.getScaleFactor(), 1f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getLineData() {
        return mData;
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        // Only x zooming is switched here, while the library's setScaleEnabled switches both x and
        // y zooming.
        mScaleXEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /** Takes the x labels from the data and the y range from the data and the axis settings. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.setValues(mData.getXVals());
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = max = 0;
        }
        if (mAxisLeft.isStartAtZeroEnabled()) {
            if (min < 0 && max < 0) {
                max = 0;
            } else if (min >= 0) {
                min = 0;
            }
        }
        float range = Math.abs(max - min);
        if (range == 0) {
            max += 1;
            min -= 1;
            range = 2;
        }
        mYMin = Float.isNaN(mAxisLeft.getAxisMinValue()) ? min - range / 10f : mAxisLeft.getAxisMinValue();
        mYMax = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? max + range / 10f : mAxisLeft.getAxisMaxValue();
        if (mAxisLeft.isStartAtZeroEnabled() && min >= 0 && Float.isNaN(mAxisLeft.getAxisMinValue())) {
            mYMin = 0;
        }
        computeYLabels();
        invalidate();
    }

    private void computeYLabels() {
        mYLabels.clear();
        int count = mAxisLeft.getLabelCount();
        double range = mYMax - mYMin;
        double interval;
        if (mAxisLeft.isForceLabelsEnabled()) {
            interval = range / (count - 1);
            for (int i = 0; i < count; i++) {
                mYLabels.add((float) (mYMin + i * interval));
            }
        } else {
            double raw = range / count;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            interval = Math.ceil(raw / magnitude) * magnitude;
            if (interval / magnitude > 5) {
                interval = 10 * magnitude;
            }
            for (double v = Math.ceil(mYMin / interval) * interval; v <= mYMax + interval / 1e6; v += interval) {
                mYLabels.add((float) v);
            }
        }
        int digits = interval <= 0 || interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
        StringBuilder pattern = new StringBuilder(digits > 0 ? "0." : "0");
        for (int i = 0; i < digits; i++) {
            pattern.append('0');
        }
        mYFormat = new DecimalFormat(pattern.toString());
    }

    public void animateXY(int durationX, int durationY) {
        animateXY(durationX, durationY, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    /**
     * The easing options are ignored and both animations run linearly, unlike the library, which
     * eases each axis with the option it is given.
     */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        animate(durationX, true);
        animate(durationY, false);
    }

    private void animate(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Zooms along x by scaleX around the pixel x; the y scale stays as it is. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float frac = mContent.width() > 0 ? Math.max(0, Math.min(1, (x - mContent.left) / mContent.width())) : 0;
        float at = lowX() + frac * xRange() / mScale;
        mScale = Math.max(mMinScale, Math.min(1000f, mScale * scaleX));
        mLowX = at - frac * xRange() / mScale;
        invalidate();
    }

    /** Zooms along x by scaleX and moves the x value xValue to the left edge. */
    public void zoom(float scaleX, float scaleY, float xValue, float yValue, YAxis.AxisDependency axis) {
        mScale = Math.max(mMinScale, Math.min(1000f, mScale * scaleX));
        mLowX = xValue;
        invalidate();
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mMinScale = Math.max(1f, scaleX);
        mScale = Math.max(mScale, mMinScale);
        invalidate();
    }

    /** Moves the view so that the x index xIndex is at the left edge. */
    public void moveViewToX(float xIndex) {
        mLowX = xIndex;
        invalidate();
    }

    private float xRange() {
        return mData == null || mData.getXVals().size() < 2 ? 1 : mData.getXVals().size() - 1;
    }

    private float lowX() {
        return Math.max(0, Math.min(mLowX, xRange() - xRange() / mScale));
    }

    private float px(float xIndex) {
        return mContent.left + (xIndex - lowX()) / (xRange() / mScale) * mContent.width();
    }

    private float py(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private String yLabel(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis)
                : mYFormat.format(value);
    }

    private float lineHeight(float textSizeDp) {
        mPaint.setTextSize(dp(textSizeDp));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch only pans and zooms. Tapping does not highlight a value as it does in the library.
        if (mData == null || (!mDragEnabled && !mScaleXEnabled)) {
            return super.onTouchEvent(event);
        }
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getDataSets().isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(12));
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            if (mNoDataTextDescription != null) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), mPaint);
            }
            return;
        }
        List<LineDataSet> sets = new ArrayList<>();
        boolean legend = false;
        for (ILineDataSet set : mData.getDataSets()) {
            sets.add((LineDataSet) set);
            legend |= ((LineDataSet) set).getLabel() != null && !((LineDataSet) set).getLabel().isEmpty();
        }
        legend &= mLegend.isEnabled();
        float xLabelHeight = mXAxis.isEnabled() ? lineHeight(mXAxis.getTextSize()) + dp(4) : 0;
        float legendHeight = legend ? Math.max(dp(mLegend.getFormSize()), lineHeight(mLegend.getTextSize())) + dp(6) : 0;
        float left = dp(10), right = dp(10);
        List<YAxis> yAxes = new ArrayList<>();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            yAxes.add(axis);
            mPaint.setTextSize(dp(axis.getTextSize()));
            float w = 0;
            for (float v : mYLabels) {
                w = Math.max(w, mPaint.measureText(yLabel(axis, v)));
            }
            if (axis == mAxisLeft) {
                left = w + dp(8);
            } else {
                right = w + dp(8);
            }
        }
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(left, dp(10) + (xTop ? xLabelHeight : 0), getWidth() - right,
                getHeight() - legendHeight - dp(4) - (xTop ? 0 : xLabelHeight));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mPaint.setColor(mGridBackgroundColor);
        canvas.drawRect(mContent, mPaint);

        // x labels, with their vertical grid lines
        List<String> labels = mXAxis.getValues();
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float widest = 0;
        for (String s : labels) {
            widest = Math.max(widest, mPaint.measureText(s == null ? "" : s));
        }
        float perIndex = mContent.width() / (xRange() / mScale);
        int step = mXAxis.getLabelsToSkip() >= 0 ? mXAxis.getLabelsToSkip() + 1
                : Math.max(1, (int) Math.ceil((widest + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h")) / perIndex));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float labelY = xTop ? mContent.top - dp(4) - mPaint.getFontMetrics().descent
                : mContent.bottom + dp(4) - mPaint.getFontMetrics().ascent;
        for (int i = 0; mXAxis.isEnabled() && i < labels.size(); i += step) {
            float x = px(i);
            if (x < mContent.left - 1 || x > mContent.right + 1) {
                continue;
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                stroke(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            String label = labels.get(i) == null ? "" : labels.get(i);
            float half = mPaint.measureText(label) / 2;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            fill(mXAxis.getTextColor());
            canvas.drawText(label, x, labelY, mPaint);
        }

        // y labels and horizontal grid lines
        for (YAxis axis : yAxes) {
            boolean onLeft = axis == mAxisLeft;
            mPaint.setTextSize(dp(axis.getTextSize()));
            mPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : mYLabels) {
                float y = py(v);
                if (axis.isDrawGridLinesEnabled()) {
                    stroke(axis.getGridColor(), axis.getGridLineWidth());
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                fill(axis.getTextColor());
                canvas.drawText(yLabel(axis, v), onLeft ? mContent.left - dp(4) : mContent.right + dp(4),
                        y + lineHeight(axis.getTextSize()) / 3f, mPaint);
            }
        }

        // the lines, clipped to the content area
        canvas.save();
        canvas.clipRect(mContent);
        for (LineDataSet set : sets) {
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * mPhaseX);
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count], ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = px(entries.get(i).getXIndex());
                ys[i] = py(entries.get(i).getVal() * mPhaseY);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < count; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // The curve tension is fixed at 0.2 and does not follow the set's cubic
                    // intensity, as it does in the library.
                    int pp = Math.max(0, i - 2), n = Math.min(count - 1, i + 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[pp]) * 0.2f, ys[i - 1] + (ys[i] - ys[pp]) * 0.2f,
                            xs[i] - (xs[n] - xs[i - 1]) * 0.2f, ys[i] - (ys[n] - ys[i - 1]) * 0.2f, xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path area = new Path(path);
                float base = py(Math.max(mYMin, Math.min(mYMax, 0)));
                area.lineTo(xs[count - 1], base);
                area.lineTo(xs[0], base);
                area.close();
                fill(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(area, mPaint);
            }
            stroke(set.getColor(), set.getLineWidth());
            canvas.drawPath(path, mPaint);
            if (set.isDrawCirclesEnabled() && set.getCircleSize() > 0) {
                for (int i = 0; i < count; i++) {
                    fill(set.getCircleColor(i));
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        fill(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()) / 2f, mPaint);
                    }
                }
            }
        }
        canvas.restore();

        // limit lines of the left axis
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            if (line.getLimit() < mYMin || line.getLimit() > mYMax) {
                continue;
            }
            float y = py(line.getLimit());
            stroke(line.getLineColor(), line.getLineWidth());
            mPaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mContent.left, y);
            path.lineTo(mContent.right, y);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                fill(line.getTextColor());
                float h = lineHeight(line.getTextSize());
                LimitLine.LimitLabelPosition pos = line.getLabelPosition();
                boolean leftSide = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
                boolean top = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
                mPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), leftSide ? mContent.left + dp(4) : mContent.right - dp(4),
                        top ? y - dp(3) : y + h, mPaint);
            }
        }

        // axis lines
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            stroke(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth());
            float y = xTop ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        for (YAxis axis : yAxes) {
            if (axis.isDrawAxisLineEnabled()) {
                stroke(axis.getAxisLineColor(), axis.getAxisLineWidth());
                float x = axis == mAxisLeft ? mContent.left : mContent.right;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }

        // values over the points
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Values always use this fixed format, whereas the library formats them with the data
        // set's value formatter.
        DecimalFormat valueFormat = new DecimalFormat("0.#");
        for (LineDataSet set : sets) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setTextSize(dp(set.getValueTextSize()));
            fill(set.getValueTextColor());
            int count = (int) Math.ceil(set.getEntries().size() * mPhaseX);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntries().get(i);
                float x = px(e.getXIndex());
                if (x >= mContent.left - 1 && x <= mContent.right + 1) {
                    float lift = set.isDrawCirclesEnabled() ? dp(set.getCircleSize()) : 0;
                    canvas.drawText(valueFormat.format(e.getVal()), x, py(e.getVal() * mPhaseY) - lift - dp(4), mPaint);
                }
            }
        }

        // legend below the chart on the left, description at the bottom right of the content
        if (legend) {
            float x = dp(8), form = dp(mLegend.getFormSize());
            float bottom = getHeight() - dp(4);
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : sets) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                fill(set.getColor());
                canvas.drawRect(x, bottom - legendHeight / 2 - form / 2, x + form, bottom - legendHeight / 2 + form / 2, mPaint);
                x += form + dp(4);
                fill(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), x, bottom - legendHeight / 2 + lineHeight(mLegend.getTextSize()) / 3f, mPaint);
                x += mPaint.measureText(set.getLabel()) + dp(12);
            }
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            fill(Color.BLACK);
            mPaint.setTextSize(dp(9));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, mContent.right - dp(6), mContent.bottom - dp(6), mPaint);
        }
    }

    private void stroke(int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dp(widthDp));
    }

    private void fill(int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }
}
