/*
 * Applies common settings to an MPAndroidChart LineChart and scrolls it toward its last x values;
 * it does nothing for a null chart.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import com.github.mikephil.charting.charts.LineChart;
import com.hk1949.jkhydoc.utils.Logger;

public class LineChartCongfig {
    
    public static void commonConfig(LineChart lineChart) {
        if (lineChart != null) {
            //不缩放
            lineChart.zoom(0,0,0,0);
            
            Logger.e("跳转位置 " + lineChart.getLineData().getXVals().size());
            // The x position is twice the number of x values, which lies past the last entry, so
            // the view is pushed toward the right end of the data.
            lineChart.moveViewToX(lineChart.getLineData().getXVals().size() * 2);
            
        }
    }
 
}
