/*
 * Shows a list of heart-rate integers as one scrollable MPAndroidChart line chart. newInstance
 * packs the list into the fragment arguments, and onCreateView unpacks them and finds the chart.
 * initDatas then builds the axes and data set in a single pass. The chart is pre-zoomed
 * horizontally so that about sixty points span the screen width, and the Y axis is fixed at 0 to
 * 300.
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
import com.hk1949.jkhydoc.utils.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeartRateLineChartFragment extends BaseFragment {

    private LineChart heartRateVariationView;

    int pageNo;
    int eachPageItemNum;
    /**
     * Replaced in onCreateView by the list from the arguments, so it only ever holds what
     * newInstance stored.
     */
    ArrayList<Integer> heartRateArray = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_heartrate_linechart, container,false);
        Bundle bundle = getArguments();
        // The defaults apply only when a key is missing; newInstance writes both keys.
        pageNo = bundle.getInt("pageNo",0);
        eachPageItemNum = bundle.getInt("eachPageItemNum",7);
        // The list is stored as the same Serializable object handed to newInstance, so this cast
        // assumes the caller passed an ArrayList.
        heartRateArray = (ArrayList<Integer>) bundle.getSerializable("heartRateArray");
        initView(rootView);
        initDatas();
        return rootView;
    }

    /**
     * Arguments survive when the fragment is re-created, unlike constructor parameters. heartRates
     * must implement Serializable or the cast below throws.
     */
    public static HeartRateLineChartFragment newInstance(int pageNo, int eachPageItemNum, List<Integer> heartRates){
        HeartRateLineChartFragment fragment =  new HeartRateLineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNo",pageNo);
        bundle.putInt("eachPageItemNum",eachPageItemNum);
        bundle.putSerializable("heartRateArray", (Serializable)heartRates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        heartRateVariationView = (LineChart)rootView.findViewById(R.id.heartRateVariationView);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    private void initDatas(){
        initDatasOnMPAndroidChart();
    }


    private void initDatasOnMPAndroidChart() {
        // Empty strings hide the library's placeholder and description text on the chart.
        heartRateVariationView.setNoDataText("");
        heartRateVariationView.setNoDataTextDescription("");
        heartRateVariationView.setDescription("");
        // The horizontal scale is count/60 once there are at least 60 points, and 1 otherwise. For
        // example, 150 points give 150/60 = 2, which is non-zero, so the scale is 150/60f = 2.5;
        // 40 points give 0, so the chart stays unzoomed. The zoom is centred at the screen width
        // on X and at 0 on Y.
        heartRateVariationView.zoom(heartRateArray.size()/60 == 0?1:heartRateArray.size()/60f,1, ScreenUtil.getScreenWidth(getActivity()),0, YAxis.AxisDependency.RIGHT);

        XAxis xAxis = heartRateVariationView.getXAxis();
        List<String> xValues = new ArrayList<String>();
        // The X labels are the plain indices "0", "1", and so on, one per reading, matching the
        // entry indices below.
        for (int i = 0;i<heartRateArray.size();i++){
            xValues.add(String.valueOf(i));
        }
        xAxis.setValues(xValues);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        heartRateVariationView.getAxisRight().setEnabled(false);
        YAxis leftAxis = heartRateVariationView.getAxisLeft();
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMaxValue(300);

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < heartRateArray.size(); i++) {
            // This Entry constructor takes the value first and the x index second, so each reading
            // sits at its list position.
            Entry entry = new Entry(heartRateArray.get(i),i);
            values.add(entry);
        }
        LineDataSet lineDataSet = new LineDataSet(values, "心率变化趋势(次/分钟)");

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(2);
        lineDataSet.setColor(getActivity().getResources().getColor(R.color.green_1));
        // The labels and the entries come from the same loop bound, so every entry index has a
        // label.
        LineData lineData = new LineData(xValues,lineDataSet);
        heartRateVariationView.setData(lineData);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
