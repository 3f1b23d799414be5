/*
 * Draws a line chart: coloured horizontal bands for value ranges behind dashed vertical column
 * lines, then y-axis tick text, x-axis labels, an optional caption and finally the polyline of
 * values. Callers configure it through setters for the range, tick count, tick colours, band
 * boundaries, x labels, values and formatter. The setters only store what they are given and never
 * call invalidate. All drawing steps share one Paint, and each step resets the colour, size or
 * alignment it needs. getPosByValue turns a value into a y pixel inside the margins, and
 * getEachColumnWidth spaces the columns evenly across the x labels.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DensityUtil;

public class LineChartView extends View {

	/**
	 * Turns a y tick value into display text; with no formatter set, drawAxisY prints the raw
	 * double instead.
	 */
	public interface IFormatter {
		String formatAxisY(double originValue);
	}

	Paint mPaint;

	// 整个折线图的显示区域的边界
	float rectLeft = DensityUtil.fromDpToPx(40);
	float rectRight = DensityUtil.fromDpToPx(30);
	float rectTop = DensityUtil.fromDpToPx(10);
	float rectBottom = DensityUtil.fromDpToPx(40);

	/**
	 * The default is a single 0, which drawLines treats as one point and draws as a circle.
	 */
	private float[] values = new float[1];

	// y轴上的元素个数
	int axisYCount;
	// y轴上的数值所属颜色
	int[] axisYColors;
	// x轴上的数值所属颜色
	int[] axisXColors;
	// y轴最大值
	float maxAxisYValue = 0f;
	// y轴最小值
	float minAxisYValue = 0f;

	// 从y轴最小值到最大值
	// 划分了颜色的分界点
	float[] divideValues = new float[1];
	// 从y轴最小值到最大值
	// 划分的颜色
	int[] divideColors = new int[1];

	String label;

	IFormatter mFomatter;

	// 每一列的简短说明
	String[] AxisXLabels = new String[] { "" };

	public LineChartView(Context context) {
		super(context);
		init();
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The array is kept by reference; one element draws a dot, and more elements draw segments
	 * between neighbouring columns.
	 */
	public void setValues(float[] values) {
		this.values = values;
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
		int heightSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec,
				View.MeasureSpec.EXACTLY);

		setMeasuredDimension(widthMeasureSpec, heightSpec);
	}

	@Override
	protected void onDraw(Canvas c) {
		// The order matters: bands and grid go first, then axis text and caption, and the line
		// goes last so nothing covers it.
		super.onDraw(c);
		drawBG(c);
		drawAxisY(c);
		drawAxisX(c);

		drawLabel(c);

		drawLines(c);
	}

	private void drawLines(Canvas c) {
		// A single value cannot form a segment, so it is drawn as a 2dp hollow circle at the left
		// edge, using a copied paint so mPaint keeps its style.
		if (values.length == 1) {
			Paint pig = new Paint(mPaint);
			pig.setStyle(Paint.Style.STROKE);
			pig.setColor(getContext().getResources().getColor(
					R.color.title_background));
			pig.setStrokeWidth(2);
			c.drawCircle(rectLeft, getPosByValue(values[0]),
					DensityUtil.fromDpToPx(2), pig);

		} else {
			// preValue holds the previous point, and segment i runs from column i-1 to column i;
			// for example values {3,5,4} draw 0→1 and 1→2.
			float preValue = minAxisYValue;
			mPaint.setColor(getContext().getResources().getColor(
					R.color.title_background));
			mPaint.setStrokeWidth(2);
			for (int i = 0; i < values.length; i++) {
				float value = values[i];
				if (i == 0) {
					preValue = values[i];
				} else {
					float preX = rectLeft + (i - 1) * getEachColumnWidth();
					float preY = getPosByValue(preValue);

					float x = rectLeft + i * getEachColumnWidth();
					float y = getPosByValue(value);

					c.drawLine(preX, preY, x, y, mPaint);

					preValue = values[i];
				}
			}

			// Puts the stroke width back because the same paint is reused on the next frame.
			mPaint.setStrokeWidth(1);
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	// 显示数据类型
	private void drawLabel(Canvas c) {
		if (!TextUtils.isEmpty(label)) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.LEFT);

			mPaint.setTextSize(DensityUtil.fromDpToPx(10));

			// The caption is drawn at 10dp, one text height right of the plot's left edge and 5px
			// below its top margin.
			float x = rectLeft + 1 * mPaint.getTextSize();
			float y = rectTop + 5;

			c.drawText(label, x, y, mPaint);

		}
	}

	private void drawAxisX(Canvas c) {

		mPaint.setColor(Color.GRAY);

		float eachColumWidth = getEachColumnWidth();
		for (int i = 0; i < AxisXLabels.length; i++) {
			// The baseline sits three quarters of the way into the bottom margin; drawAxisY left
			// the alignment at CENTER, so each label is centred on its column line.
			float y = getHeight() - rectBottom + 3 * (rectBottom / 4);
			float x = rectLeft + i * eachColumWidth;
			mPaint.setTextSize(DensityUtil.fromDpToPx(14));
			mPaint.setTextSize(DensityUtil.fromDpToPx(14));
			c.drawText(AxisXLabels[i], x, y, mPaint);

		}
	}

	private void drawAxisY(Canvas c) {
		float x = rectLeft / 2;

		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < axisYCount; i++) {
			// Tick i is at min + i*(max-min)/(count-1), so the first tick is at min and the last
			// at max; for example 0..100 with 5 ticks gives 0, 25, 50, 75, 100. axisYColors needs
			// at least axisYCount entries.
			float y = getPosByValue(minAxisYValue + i
					* (maxAxisYValue - minAxisYValue) / (axisYCount - 1));
			mPaint.setColor(axisYColors[i]);
			mPaint.setTextSize(DensityUtil.fromDpToPx(12));
			double orginText = (minAxisYValue + i
					* (maxAxisYValue - minAxisYValue) / (axisYCount - 1));
			String text = "";
			if (mFomatter == null) {
				// With no formatter the double's own string is used, for example "25.0".
				text += orginText;
			} else {
				text = mFomatter.formatAxisY(orginText);
			}
			c.drawText(text, x, y, mPaint);

		}
	}

	public void setAxisYMaxValue(float value) {
		this.maxAxisYValue = value;
	}

	public void setAxisYMinValue(float value) {
		this.minAxisYValue = value;
	}

	public void setAxisYCount(int count) {
		this.axisYCount = count;
	}

	/**
	 * values are ascending upper bounds of the bands, starting above the y minimum; colors runs
	 * parallel to values.
	 */
	public void setBGColorDivide(float[] values, int[] colors) {
		this.divideValues = values;
		this.divideColors = colors;
	}

	public void setAxisXLabels(String[] labels) {
		this.AxisXLabels = labels;
	}

	public void setAxisYColors(int[] colors) {
		this.axisYColors = colors;
	}

	public void setAxisXColors(int[] colors) {
		this.axisXColors = colors;
	}

	/**
	 * 根据值（y轴上的值），计算坐标在整个canvas中为位置
	 */
	private float getPosByValue(float value) {
		// Clamping pins out-of-range values to the top or bottom edge of the plot.
		if (value < minAxisYValue) {
			value = minAxisYValue;
		} else if (value > maxAxisYValue) {
			value = maxAxisYValue;
		}
		float height = getHeight() - rectTop - rectBottom;
		// Canvas y grows downward, so min maps to the bottom and max to rectTop; for example top
		// 10, height 200, range 0..100 and value 25 give 10+200-50 = 160.
		float pos = rectTop + height
				- (value - minAxisYValue)
				/ (maxAxisYValue - minAxisYValue) * height;
		return pos;
	}

	private float getEachColumnWidth() {
		float eachColumWidth = 0;
		// One label would mean dividing by zero, so the full width is used; n labels give n-1
		// gaps.
		if (AxisXLabels.length == 1) {
			eachColumWidth = (getMeasuredWidth() - rectLeft - rectRight);
		} else {
			eachColumWidth = (getMeasuredWidth() - rectLeft - rectRight)
					/ (AxisXLabels.length - 1);
		}

		return eachColumWidth;
	}

	private void drawBG(Canvas c) {

		float width = getMeasuredWidth() - rectLeft - rectRight;
		float eachColumWidth = getEachColumnWidth();
		float height = getHeight() - rectTop - rectBottom;

		float pre_value = minAxisYValue;
		// Each band runs from the previous boundary (starting at min) up to divideValues[i]; endY
		// is above startY, so it is the rectangle's top.
		for (int i = 0; i < divideValues.length; i++) {
			float value = divideValues[i];

			mPaint.setColor(divideColors[i]);

			float startY = getPosByValue(pre_value);
			float endY = getPosByValue(value);

			c.drawRect(rectLeft, endY, getMeasuredWidth() - rectRight, startY,
					mPaint);

			pre_value = value;
		}
		// If the last boundary is below max, the remaining strip up to max takes the last colour.
		if (pre_value != maxAxisYValue) {
			mPaint.setColor(divideColors[divideColors.length - 1]);

			float startY = getPosByValue(pre_value);
			float endY = getPosByValue(maxAxisYValue);

			c.drawRect(rectLeft, endY, getMeasuredWidth() - rectRight, startY,
					mPaint);
		}

		mPaint.setColor(Color.GRAY);
		Paint pig = new Paint(mPaint);

		pig.setStrokeWidth(1);
		pig.setStyle(Paint.Style.STROKE);

		DashPathEffect dash = new DashPathEffect(new float[] { 2, 5, 2, 5 }, 2);
		pig.setPathEffect(dash);

		// Draws one dashed vertical line per x label, spanning the plot height.
		for (int i = 0; i < AxisXLabels.length; i++) {
			c.drawLine(rectLeft + i * eachColumWidth, rectTop, rectLeft + i
					* eachColumWidth, getHeight() - rectBottom, pig);
		}

	}

	private void drawText(Canvas myCanvas, String text, float x, float y,
			Paint paint, float angle) {
		// Rotates around the text anchor, draws, then rotates back so later drawing is not
		// rotated.
		if (angle != 0) {
			myCanvas.rotate(angle, x, y);
		}

		myCanvas.drawText(text, x, y, paint);

		if (angle != 0) {
			myCanvas.rotate(-angle, x, y);
		}

	}

	public void setFormatter(IFormatter formatter) {
		this.mFomatter = formatter;
	}

}
