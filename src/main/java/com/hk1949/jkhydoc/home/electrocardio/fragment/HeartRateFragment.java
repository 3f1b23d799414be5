/*
 * Draws the record's beat-by-beat heart-rate series as a smooth line chart. onCreateView reads the
 * record from the "data" argument, and initValue passes it to loadData. loadData gets the series
 * from EcgDataProcessor.getHeartRate and builds the chart from it, with one x index per value and
 * the y-axis fixed between 0 and 300.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率变异
 */
public class HeartRateFragment extends BaseFragment {
    private EcgMeasureRecord mData;
    private LineChart heartRateVariationView;
    /**
     * Replaced by loadData with the processor's list, so the starting empty list only matters
     * before data is loaded.
     */
    private List<Integer> heartRateArray = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ecg_heartrate, container, false);
        mData = (EcgMeasureRecord) getArguments().getSerializable("data");
        initView(root);
        initValue();
        return root;
    }

    @Override
    protected void initView(View root) {
        heartRateVariationView =(LineChart) root.findViewById(R.id.heartRateVariationView);
    }

    @Override
    protected void initValue() {
        loadData(mData);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    private void loadData(EcgMeasureRecord data) {
        heartRateArray = EcgDataProcessor.getHeartRate(data);
        initDatasOnMPAndroidChart();
    }

    /**
     * 对MPAndroidChart图表加载数据
     */
    private void initDatasOnMPAndroidChart() {
        heartRateVariationView.setNoDataText("");
        heartRateVariationView.setNoDataTextDescription("");
        heartRateVariationView.setDescription("博次(时间)");
        // Zooms the x-axis so that roughly 60 points fill the width. For example, 180 values give
        // a scale of 3, and 90 values give 1.5. Below 60 values the integer check is 0, so the
        // scale stays at 1.
        heartRateVariationView.zoom(heartRateArray.size()/60 == 0?1:heartRateArray.size()/60f, 1, ScreenUtil.getScreenWidth(getActivity()), 0, YAxis.AxisDependency.RIGHT);
        XAxis xAxis = heartRateVariationView.getXAxis();
        List<String> xValues = new ArrayList<>();
        // Labels are plain indices, one per value, so the x-axis counts values rather than time
        // units.
        for (int i = 0; i < heartRateArray.size(); i++) {
            xValues.add(String.valueOf(i));
        }
        xAxis.setValues(xValues);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        heartRateVariationView.getAxisRight().setEnabled(false);
        YAxis leftAxis = heartRateVariationView.getAxisLeft();
        // A fixed 0–300 range keeps the scale the same between records, whatever the data.
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMaxValue(300);

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < heartRateArray.size(); i++) {
            // Each value is plotted at its list position, matching the index labels above.
            values.add(new Entry(heartRateArray.get(i), i));
        }
        LineDataSet lineDataSet = new LineDataSet(values, "心率变化趋势(次/分钟)");

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setColor(getActivity().getResources().getColor(R.color.blue_1));

        LineData lineData = new LineData(xValues, lineDataSet);
        heartRateVariationView.setData(lineData);
    }

}
