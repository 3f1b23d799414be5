/*
 * Shows one page of at most seven dated heart-rate readings on the app's own LineChartView.
 * newInstance stores the page number and the full reading list, and onCreateView reads them back.
 * initDatas then cuts out this page's slice and configures a fixed 30 to 210 Y range, per-label
 * colours and background bands. The fragment also serves as the chart's Y-label formatter.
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
import com.hk1949.jkhydoc.home.electrocardio.data.HeartRateData;
import com.hk1949.jkhydoc.home.electrocardio.widget.LineChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecentHeartRateFragment extends BaseFragment implements LineChartView.IFormatter {

    private LineChartView heartRateVariationView;

    int pageNo;
    int eachPageItemNum;
    ArrayList<HeartRateData> heartRateArray = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_heartrate_linechart, container, false);
        initView(rootView);
        Bundle bundle = getArguments();
        pageNo = bundle.getInt("pageNo", 0);
        // newInstance does not write eachPageItemNum, so this reads the default, and initDatas
        // overwrites it anyway.
        eachPageItemNum = bundle.getInt("eachPageItemNum", 7);
        heartRateArray = (ArrayList<HeartRateData>) bundle.getSerializable("heartRateArray");
        initDatas();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        heartRateVariationView = (LineChartView) rootView.findViewById(R.id.heartRateVariationView);
    }

    @Override
    protected void initValue() {
        heartRateVariationView.setLabel("心率(BMP)");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    public static RecentHeartRateFragment newInstance(int pageNo, ArrayList<HeartRateData> heartRates) {
        RecentHeartRateFragment fragment = new RecentHeartRateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNo", pageNo);
        bundle.putSerializable("heartRateArray", heartRates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDatas() {
        // The page count is the list size divided by seven, rounded up. For example, 17 readings
        // give 2 full pages plus 1, so 3 pages.
        int totalPage = 0;
        if (heartRateArray.size() % 7 == 0) {
            totalPage = heartRateArray.size() / 7;
        } else {
            totalPage = heartRateArray.size() / 7 + 1;
        }
        boolean isLastPage = false;
        if (pageNo == totalPage - 1) {
            isLastPage = true;
        }
        // Only a partial last page is short. With 17 readings, page 2 holds 17 - 2*7 = 3 items,
        // and every other page holds 7.
        if (isLastPage && heartRateArray.size() % 7 != 0) {
            eachPageItemNum = heartRateArray.size() - pageNo * 7;
        } else {
            eachPageItemNum = 7;
        }
        String[] AxisXLabels = new String[eachPageItemNum];
        for (int i = 0; i < AxisXLabels.length; i++) {
            // The page starts at index pageNo*7, so page 2 of 17 readings reads items 14 to 16.
            AxisXLabels[i] = heartRateArray.get(pageNo * 7 + i).date;
        }
        heartRateVariationView.setAxisXLabels(AxisXLabels);

        float[] values = new float[eachPageItemNum];
        for (int i = 0; i < values.length; i++) {
            values[i] = heartRateArray.get(pageNo * 7 + i).heartRate;
        }
        heartRateVariationView.setValues(values);

        // Seven Y labels span 30 to 210, and the colour array below has the same seven entries.
        heartRateVariationView.setAxisYCount(7);
        heartRateVariationView.setAxisYMaxValue(210);
        heartRateVariationView.setAxisYMinValue(30);

        int[] colors = {
                Color.parseColor("#F5AF66"),Color.parseColor("#70CE86"),Color.parseColor("#70CE86"),
                Color.parseColor("#F57865"),Color.parseColor("#F57865"),Color.parseColor("#F57865"),Color.parseColor("#F57865"),
        };
        heartRateVariationView.setAxisYColors(colors);

        heartRateVariationView.setFormatter(this);

        // Two boundary heights, 60 and 100, split the background into three bands, hence three
        // level colours.
        float[] heights = {60, 100};
        int[] levelColors = {Color.parseColor("#FEF4E9"), Color.parseColor("#E6FAED"), Color.parseColor("#FFEBEB")};
        heartRateVariationView.setBGColorDivide(heights, levelColors);

        // Re-measures and redraws the view so the new labels, values and ranges take effect.
        heartRateVariationView.requestLayout();
        heartRateVariationView.invalidate();
    }

    @Override
    public String formatAxisY(double v) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(v);
    }
}
