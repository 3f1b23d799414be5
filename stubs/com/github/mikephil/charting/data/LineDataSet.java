// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): LineDataSet, the entries of one line
// with how it is drawn (colour, width, circles, values, fill, straight or cubic).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds one line's entries and drawing settings, with widths and sizes kept as the dp values
 * given: the line width is clamped to 0.2–10 as in MPAndroidChart but not converted to pixels, and
 * circle size and value text size are stored unconverted, whereas MPAndroidChart converts these to
 * pixels in its setters. No minimum or maximum of the entries is computed.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private final List<Entry> mEntries;
    private String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = Color.rgb(140, 234, 255);
    private int[] mCircleColors = {Color.rgb(140, 234, 255)};
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private int mValueTextColor = Color.BLACK;
    private float mLineWidth = 1f, mCircleSize = 4f, mValueTextSize = 9f;
    private boolean mDrawCircles = true, mDrawCircleHole = true, mDrawValues = true, mDrawFilled;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getCircleColor(int index) {
        return mCircleColors[index % mCircleColors.length];
    }

    public void setCircleColor(int color) {
        mCircleColors = new int[]{color};
    }

    public void setCircleColors(int[] colors) {
        mCircleColors = colors != null && colors.length > 0 ? colors : new int[]{mColor};
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    /** Line width in dp. */
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    /** Circle radius in dp. */
    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    /** Value text size in dp. */
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }
}
