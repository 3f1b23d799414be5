// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): ILineDataSet, the line data set as
// LineData holds it (the setters callers reach through it).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    void setDrawValues(boolean enabled);

    void setValueTextColor(int color);

    void setValueTextSize(float size);

    void setDrawFilled(boolean filled);
}
