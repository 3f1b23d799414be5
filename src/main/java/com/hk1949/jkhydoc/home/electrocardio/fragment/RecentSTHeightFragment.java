/*
 * Shows one page of at most seven dated ST-height readings on LineChartView, paged in blocks of
 * seven like the heart-rate page view. newInstance stores the page number and the full list.
 * onCreateView finds the chart, sets its label and reads the arguments, then init cuts out the
 * page's slice. It also configures a -3 to 3 Y range, label colours and a background split at
 * zero.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.electrocardio.data.STData;
import com.hk1949.jkhydoc.home.electrocardio.widget.LineChartView;
import com.hk1949.jkhydoc.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecentSTHeightFragment extends BaseFragment implements LineChartView.IFormatter {

    private LineChartView mLineChartView;
    int pageNo;
    int eachPageItemNum;
    ArrayList<STData> stArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_stheight_linechart, container, false);
        initView(rootView);
        // Must follow initView, because it writes the label on the chart found there.
        initValue();
        Bundle bundle = getArguments();
        pageNo = bundle.getInt("pageNo", 0);
        eachPageItemNum = bundle.getInt("eachPageItemNum", 7);
        stArray = (ArrayList<STData>) bundle.getSerializable("stArray");
        init();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLineChartView = (LineChartView) rootView.findViewById(R.id.mLineChartView);
    }

    @Override
    protected void initValue() {
        mLineChartView.setLabel("ST高度(毫伏)");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    public static RecentSTHeightFragment newInstance(int pageNo, ArrayList<STData> stArray){
        RecentSTHeightFragment fragment = new RecentSTHeightFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNo",pageNo);
        bundle.putSerializable("stArray",stArray);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(){
        int totalPage = 0;
        // The page count is rounded up, e.g. 8 readings give 8/7 + 1 = 2 pages.
        if (stArray.size()%7 == 0){
            totalPage = stArray.size()/7;
        }else{
            totalPage = stArray.size()/7 + 1;
        }
        boolean isLastPage = false;
        if (pageNo == totalPage - 1){
            isLastPage = true;
        }
        // A partial last page holds the remainder: with 8 readings, page 1 gets 8 - 7 = 1 item.
        if (isLastPage && stArray.size()%7!=0){
            eachPageItemNum = stArray.size() - pageNo*7;
        }else {
            eachPageItemNum = 7;
        }
        String[] AxisXLabels = new String[eachPageItemNum];
        for (int i = 0; i < AxisXLabels.length; i++) {
            // The slice starts at pageNo*7, and the labels and values below use the same indices.
            AxisXLabels[i] = stArray.get(pageNo*7+i).date;
        }
        mLineChartView.setAxisXLabels(AxisXLabels);
        float[] values = new float[eachPageItemNum];
        for (int i = 0; i < values.length; i++) {
            // Each ST value is narrowed to float for the chart and logged.
            values[i] = (float) stArray.get(pageNo*7+i).st;
            Logger.e("st "+values[i]);
        }
        mLineChartView.setValues(values);
        mLineChartView.setAxisYCount(7);
        // The Y range runs from -3 to 3 with seven labels, and the colour array has the same seven
        // entries.
        mLineChartView.setAxisYMaxValue(3);
        mLineChartView.setAxisYMinValue(-3);
        int[] colors = {
                Color.parseColor("#62CA7B"),Color.parseColor("#62CA7B"),Color.parseColor("#62CA7B"),
                Color.parseColor("#F57865"),Color.parseColor("#F57865"),Color.parseColor("#F57865"),Color.parseColor("#F57865"),
        };
        mLineChartView.setAxisYColors(colors);
        mLineChartView.setFormatter(this);
        // A single boundary at 0 gives two background bands, hence two level colours.
        float[] heights = {0};
        int[] levelColors = { Color.parseColor("#E6FAED"), Color.parseColor("#FFEBEB")};
        mLineChartView.setBGColorDivide(heights,levelColors );
        mLineChartView.requestLayout();
        mLineChartView.invalidate();
    }

    @Override
    public String formatAxisY(double v) {
        // "#.00" always prints two decimals with no forced leading digit: 0.5 gives ".50" and -1.0
        // gives "-1.00".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return decimalFormat.format(v);
    }
}
