/*
 * Plots a list of ST readings as one smooth line chart. A caller builds the fragment through
 * newInstance, which packs the values into the arguments Bundle. onCreateView unpacks them, finds
 * the chart view and then calls init, which sets up the axes, zoom and reference lines and loads
 * the data. The chart view must be found before init runs, because every setup step writes to it.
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
import com.hk1949.jkhydoc.utils.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class STHeightLineChartFragment extends BaseFragment {

    private LineChart mLineChartView;
    int pageNo;
    int eachPageItemNum;
    ArrayList<Double> stArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_stheight_linechart, container, false);
        Bundle bundle = getArguments();
        pageNo = bundle.getInt("pageNo", 0);
        eachPageItemNum = bundle.getInt("eachPageItemNum", 7);
        // stArray must be present, since the chart setup reads its size straight away.
        stArray = (ArrayList<Double>) bundle.getSerializable("stArray");
        initView(rootView);
        init();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLineChartView = (LineChart) rootView.findViewById(R.id.mLineChartView);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The list is cast to Serializable, so the caller must pass a list type that implements it,
     * such as ArrayList; pageNo and eachPageItemNum are stored beside it.
     */
    public static STHeightLineChartFragment newInstance(int pageNo, int eachPageItemNum, List<Double> stArray) {
        STHeightLineChartFragment f = new STHeightLineChartFragment();
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putInt("eachPageItemNum", eachPageItemNum);
        args.putSerializable("stArray", (Serializable) stArray);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        initDatasOnMPAndroidChart();
    }

    /**
     * The horizontal zoom is size/60 as a float once there are at least 60 points, and 1
     * otherwise, with the pivot at the screen width. For example, 45 points give 45/60 == 0 and so
     * a scale of 1, while 150 points give a scale of 2.5, so about 60 points fill one screen
     * width.
     */
    private void initDatasOnMPAndroidChart() {
        // 设置显示无数据时，显示的文本
        mLineChartView.setNoDataText("");
        // 设置无数据时的描述文本
        mLineChartView.setNoDataTextDescription("");
        //不显示图表的说明
        mLineChartView.setDescription("");
        // 按每60个点一屏横向缩放
        mLineChartView.zoom(stArray.size() / 60 == 0 ? 1 : (stArray.size() / 60.0f), 1, ScreenUtil.getScreenWidth(getActivity()), 0, YAxis.AxisDependency.RIGHT);

        //x轴
        XAxis xAxis = mLineChartView.getXAxis();
        // Each index gets one label, "0" to n-1. The same list is passed to LineData below, so
        // each entry's x index lines up with a label.
        List<String> xValues = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++) {
            xValues.add(String.valueOf(i));
        }
        xAxis.setValues(xValues);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //左右Y轴
        mLineChartView.getAxisRight().setEnabled(false);
        YAxis leftAxis = mLineChartView.getAxisLeft();
        // The range is fixed from -3 to 3, so the vertical scale does not follow the data.
        leftAxis.setAxisMinValue(-3);
        leftAxis.setAxisMaxValue(3);

        // Two dashed red reference lines at 0.2 and -0.1 mark a band on the left axis. One label
        // sits at the top and the other at the bottom, so they do not overlap.
        LimitLine l1 = new LimitLine(0.2f, "0.2");
        l1.enableDashedLine(10f, 10f, 0f);
        l1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        l1.setTextSize(12f);
        l1.setTextColor(Color.RED);
        leftAxis.addLimitLine(l1);

        LimitLine l2 = new LimitLine(-0.1f, "-0.1");
        l2.enableDashedLine(10f, 10f, 0f);
        l2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        l2.setTextSize(12f);
        l2.setTextColor(Color.RED);
        leftAxis.addLimitLine(l2);

        //折线
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++) {
            // In this chart API an Entry takes the value first and the x index second, so point i
            // is plotted at label i.
            values.add(new Entry(stArray.get(i).floatValue(), i));
        }

        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(values, "ST变化趋势(mV)");

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        // A cubic Bezier line with no circles and no value text draws a smooth, bare trend line.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//画贝塞尔曲线

        lineDataSet.setLineWidth(2.0f);//线宽
        lineDataSet.setColor(getActivity().getResources().getColor(R.color.green_1));
        // LineData pairs the label list with the data set, and setData hands the result to the
        // chart.
        LineData lineData = new LineData(xValues, lineDataSet);
        mLineChartView.setData(lineData);
    }
}
