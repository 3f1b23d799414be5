// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): LineData, the x-axis labels and the line data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Only stores labels and sets; MPAndroidChart also computes min/max and checks entry counts
 * against the labels.
 */
public class LineData {
    private final List<String> mXVals;
    private final List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<ILineDataSet>();
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        this(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public LineData(String[] xVals, ILineDataSet dataSet) {
        this(new ArrayList<>(Arrays.asList(xVals)), dataSet);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }
}
