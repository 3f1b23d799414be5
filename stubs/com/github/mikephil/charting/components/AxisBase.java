// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): AxisBase, what both axes share
// (grid lines, axis line, limit lines).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds grid, axis-line and limit-line settings; line widths are stored as the dp given, whereas
 * MPAndroidChart converts grid and axis line widths to pixels in their setters.
 */
public abstract class AxisBase extends ComponentBase {
    private int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY;
    private float mGridLineWidth = 1f, mAxisLineWidth = 1f;
    private boolean mDrawGridLines = true, mDrawAxisLine = true;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
