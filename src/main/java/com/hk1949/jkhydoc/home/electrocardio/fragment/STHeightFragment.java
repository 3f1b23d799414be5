/*
 * Plots the ST heights derived from one ECG measurement record as a scrollable MPAndroidChart line
 * chart. onCreateView reads the record, finds the chart and calls initValue. initValue runs
 * getStHeight on the record and then builds the chart. The chart has a -3 to 3 Y axis with dashed
 * reference lines at 0.2 and -0.1, index labels on X, and a horizontal zoom based on sixty points
 * per screen.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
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

public class STHeightFragment extends BaseFragment {

    private LineChart mLineChartView;
    private List<Double> stArray = new ArrayList<Double>();
    private EcgMeasureRecord mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_stheight,container,false);
        mData = (EcgMeasureRecord) getArguments().getSerializable("data");
        initView(rootView);
        // Here initValue does the loading, so it must run after initView has found the chart.
        initValue();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLineChartView = (LineChart) rootView.findViewById(R.id.mLineChartView);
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

    private void loadData(EcgMeasureRecord data){
        // Replaces the initial empty list, and the chart below is sized from whatever this
        // returns.
        stArray = EcgDataProcessor.getStHeight(data);
        initDatasOnMPAndroidChart();
    }
    private void initDatasOnMPAndroidChart() {
        mLineChartView.setNoDataText("");
        mLineChartView.setNoDataTextDescription("");
        mLineChartView.setDescription("测量次数");
        // The scale is count/60 when there are at least 60 values, and 1 otherwise. For example,
        // 90 values give 90/60 = 1, which is non-zero, so the scale is 1.5.
        mLineChartView.zoom(stArray.size()/60 == 0 ?1: stArray.size()/60f,1, ScreenUtil.getScreenWidth(getActivity()),0, YAxis.AxisDependency.RIGHT);

        XAxis xAxis = mLineChartView.getXAxis();
        List<String> xValues = new ArrayList<String>();
        for (int i = 0;i< stArray.size();i++){
            xValues.add(String.valueOf(i));
        }
        xAxis.setValues(xValues);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChartView.getAxisRight().setEnabled(false);
        YAxis leftAxis = mLineChartView.getAxisLeft();
        leftAxis.setAxisMinValue(-3);
        leftAxis.setAxisMaxValue(3);

        // Dashed 10/10 reference lines mark 0.2 and -0.1, with the upper label at top-left and the
        // lower label at bottom-left of its line.
        LimitLine l1 = new LimitLine(0.2f, "0.2");
        l1.enableDashedLine(10, 10, 0);
        l1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        l1.setTextSize(12f);
        l1.setTextColor(Color.RED);
        leftAxis.addLimitLine(l1);

        LimitLine l2 = new LimitLine(-0.1f, "-0.1");
        l2.enableDashedLine(10, 10, 0);
        l2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        l2.setTextSize(12f);
        l2.setTextColor(Color.RED);
        leftAxis.addLimitLine(l2);

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < stArray.size(); i++) {
            // Doubles are narrowed to float, and the x index is the list position, matching the
            // index labels.
            Entry entry = new Entry(stArray.get(i).floatValue(),i);
            values.add(entry);
        }
        LineDataSet lineDataSet = new LineDataSet(values, "ST变化趋势(mV)");

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(2);
        lineDataSet.setColor(getActivity().getResources().getColor(R.color.green_1));
        // The labels and the entries come from the same loop bound, so every entry index has a
        // label.
        LineData lineData = new LineData(xValues,lineDataSet);
        mLineChartView.setData(lineData);
    }
}
