/*
 * Resets the zoom of a non-null chart with zoom(0,0,0,0), then moves the view to the x position
 * equal to twice its current label count.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.config;

import com.github.mikephil.charting.charts.LineChart;
import com.hk1949.jkhydoc.utils.Logger;

public class LineChartCongfig {

    public static void commonConfig(LineChart chart){
        if(chart != null) {
            chart.zoom(0,0,0,0);
            Logger.e("跳转位置 " + chart.getLineData().getXVals().size());
            chart.moveViewToX(chart.getLineData().getXVals().size() *2);
        }
    }
}
