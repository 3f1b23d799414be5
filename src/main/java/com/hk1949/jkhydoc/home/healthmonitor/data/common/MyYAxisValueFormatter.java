/*
 * Formats chart Y-axis labels through one reused DecimalFormat pattern, which also drops a
 * trailing zero: 12.0 shows as "12" and 36.57 as "36.6".
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.common;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Formats Y axis values with at most one decimal place.
 */
public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyYAxisValueFormatter() {
        mFormat = new DecimalFormat("#.#");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
