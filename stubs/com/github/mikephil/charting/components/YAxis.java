// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): YAxis, a value axis with its range
// (fixed or from the data), label count and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mDependency;
    private float mCustomMin = Float.NaN, mCustomMax = Float.NaN;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private YAxisValueFormatter mFormatter;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    public float getAxisMinValue() {
        return mCustomMin;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public float getAxisMaxValue() {
        return mCustomMax;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }
}
