/*
 * Shows one month of a person's body-composition measurements as a line chart, one metric at a
 * time. onCreateView binds the views, reads personIdNo from the arguments, builds the seven metric
 * tiles and creates the requester. onActivityCreated then computes the current month's bounds and
 * sends the query. A successful response replaces mDatas, collapses it into one averaged record
 * per calendar day in mFilterDatas sorted by time, selects the first tile again and redraws.
 * Tapping the month label opens a picker; confirming it recomputes startTime and endTime and
 * queries again. Tapping a tile redraws that metric from the cached mFilterDatas without fetching
 * again.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.healthmonitor.business.request.BMIRequester;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBMIListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.common.MyYAxisValueFormatter;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BMIBean2;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BodyFatTypeBean;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.DeviceSendParamObj;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.HorizontalListViewAdapter;
import com.hk1949.jkhydoc.home.healthmonitor.ui.config.WeightGoal;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.HorizontalListView;
import com.hk1949.jkhydoc.widget.MonthPickerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BFChartFragment extends BaseFragment {

    private TextView tvMonth;

    private LineChart lineChart;

    /**
     * Formats each day's x-axis label as month-day, e.g. "03-07".
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");

    private HorizontalListView horizon_listview;
    private HorizontalListViewAdapter mHorizontalAdapter;

    /**
     * Milliseconds that set the picker's initial month. It starts as the current time in initValue
     * and becomes the first day of a confirmed month in chooseMonth.
     */
    long nowDate;

    /**
     * Read from the fragment arguments and sent with every query.
     */
    private int personIdNo;

    /**
     * The query always asks for page 1 with up to 1000 records, so a month is fetched in a single
     * request.
     */
    private static final int PAGE_NO = 1;
    private static final int PAGE_COUNT = 1000;
    /**
     * Inclusive bounds of the queried month, from the first day at 00:00:00 to the last day at
     * 23:59:59. getInitDate and chooseMonth set them before each request.
     */
    private long startTime;
    private long endTime;

    private BMIRequester bMIRequester;

    /**
     * mDatas holds the raw records from the last successful query. mFilterDatas holds the per-day
     * averages in ascending time order, and it is the list that updateChart reads.
     */
    private ArrayList<BMIBean2> mDatas = new ArrayList<BMIBean2>();
    private ArrayList<BMIBean2> mFilterDatas = new ArrayList<BMIBean2>();

    /**
     * Seven tiles. Each tile's index is the position that updateChart and setChart switch on.
     */
    ArrayList<BodyFatTypeBean> types = new ArrayList<BodyFatTypeBean>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bounds must be set first because requestQueryBMI copies startTime and endTime into
        // the query object.
        getInitDate();
        requestQueryBMI();
        // Draws at once from mFilterDatas, which is still empty on first creation, so the chart
        // has no points until the success callback redraws it.
        updateChart(0);
    }

    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, tile data and the requester are all created here, so they exist before
        // onActivityCreated sends the first query.
        View rootView = inflater.inflate(R.layout.fragment_bf_line, container, false);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        return rootView;
    }

    private void getInitDate() {
        // 初始日期设置为当前时间
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; e.g. MONTH 2 is shown as 3月.
        tvMonth.setText(c.get(Calendar.YEAR) + "年"
                + (c.get(Calendar.MONTH) + 1) + "月");

        c.add(Calendar.MONTH, 0);// 0本月，以此类推
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        startTime = c.getTimeInMillis();
        // Adding one month and then subtracting one day lands on the last day of the same month,
        // e.g. 1 Feb → 1 Mar → 28 or 29 Feb, which then gets 23:59:59.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        endTime = c.getTimeInMillis();
    }

    private void requestQueryBMI() {
        // Captured so the callback labels the month that was actually requested, even if startTime
        // changes before the response arrives.
        final long queryStart = startTime;
        DeviceSendParamObj obj = new DeviceSendParamObj();
        obj.setPersonIdNo(personIdNo);
        obj.setPageNo(PAGE_NO);
        obj.setPageCount(PAGE_COUNT);
        obj.setStartTime(startTime);
        obj.setEndTime(endTime);
        bMIRequester.queryBMIData(mUserManager.getToken(getActivity()), obj,
                new OnQueryBMIListener() {

                    @Override
                    public void onQueryBMISuccessListener(List<BMIBean2> t) {
                        hideProgressDialog();
                        // Replaces rather than appends, so the chart only ever holds the queried
                        // month.
                        mDatas.clear();
                        mDatas.addAll(t);
                        Calendar monthCal = Calendar.getInstance();
                        monthCal.setTimeInMillis(queryStart);
                        tvMonth.setText(monthCal.get(Calendar.YEAR) + "年"
                                + (monthCal.get(Calendar.MONTH) + 1) + "月");
                        // Resets the highlight to tile 0 before drawing position 0, so the
                        // highlighted tile and the plotted metric agree.
                        mHorizontalAdapter.setSelectIndex(0);
                        // Reattaches the adapter and the click listener on every successful
                        // response.
                        initListview();
                        filterData(mDatas);
                        updateChart(0);
                    }

                    @Override
                    public void onQueryBMIFailListener(Exception e) {
                        hideProgressDialog();
                        // Shows the exception's message, or the default failure text when
                        // StringUtil.isNull reports the message empty. The current data is left
                        // unchanged.
                        Toast.makeText(getActivity(),
                                StringUtil.isNull(e.getMessage()) ? "查询体脂数据失败"
                                        : e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void chooseMonth() {
        // yyyyMMdd, used for the picker's initial value and for the log of the chosen range.
        final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
        final MonthPickerPopWindow mPopWindow = new MonthPickerPopWindow(
                getActivity(), sdf3.format(new Date(nowDate)));
        // Dims the activity window to half opacity while the picker is open. The dismiss listener
        // and both callbacks set it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new MonthPickerPopWindow.Callback() {
            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                Logger.e("选择月 " + mPopWindow.getCurrentYear() + "," + mPopWindow.getCurrentMonth());
                // getInstance keeps today's time of day and only the year and month are replaced.
                // The picker's month is 1-based, so 3 becomes MONTH 2 (March).
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, mPopWindow.getCurrentYear());
                c.set(Calendar.MONTH, mPopWindow.getCurrentMonth() - 1);
                c.set(Calendar.DATE, 1);
                // Read before the time fields are cleared, so nowDate becomes the first day of the
                // chosen month at the current time of day.
                long l1 = c.getTimeInMillis();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                startTime = c.getTimeInMillis();
                String s = sdf3.format(c.getTime());
                // Same end-of-month step as in getInitDate: next month's first day minus one day,
                // then 23:59:59.
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                endTime = c.getTimeInMillis();
                String l2 = sdf3.format(c.getTime());
                Logger.e("本月第一天 " + s + " , 最后一天 " + l2);
                // The request uses the new bounds. nowDate is updated as well, so the next picker
                // opens on the chosen month.
                requestQueryBMI();
                nowDate = l1;
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }


    private void initTypeData() {
        types.clear();

        // The three arrays are parallel and the loop runs over ivIds.length. Index i becomes the
        // tile position, so this order must match the switch cases 0–6 in updateChart and
        // setChart.
        int[] ivIds = {R.drawable.tizhong, R.drawable.rentizhifang, R.drawable.shuifen, R.drawable.rentijirou, R.drawable.jichudaixie, R.drawable.guge, R.drawable.bmi};
        int[] deviceIds = {R.drawable.tizhong2, R.drawable.rentizhifang2, R.drawable.shuifen2, R.drawable.rentijirou2, R.drawable.jichudaixie2, R.drawable.guge2, R.drawable.bmi2};
        String[] names = {"体重", "人体脂肪", "人体水分", "人体肌肉", "基础代谢", "人体骨骼", "BMI"};

        for (int i = 0; i < ivIds.length; i++) {
            BodyFatTypeBean bodyFatTypeBean = new BodyFatTypeBean();
            bodyFatTypeBean.drawableResId = ivIds[i];
            bodyFatTypeBean.selectDrawableResId = deviceIds[i];
            bodyFatTypeBean.ivName = names[i];
            types.add(bodyFatTypeBean);
        }
    }

    private void initListview() {
        horizon_listview.setAdapter(mHorizontalAdapter);
        horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Highlights the tapped tile and redraws from the cached mFilterDatas; no new
                // request is sent.
                mHorizontalAdapter.setSelectIndex(position);
                updateChart(position);
                mHorizontalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 取出需要展示的体脂数据List
     */
    private void filterData(ArrayList<BMIBean2> mDatas) {
        // Copies every record unchanged; caculateEachDayAverage then replaces the contents with
        // the daily averages.
        mFilterDatas.clear();
        for (BMIBean2 bodyFatDataBean : mDatas) {
            mFilterDatas.add(bodyFatDataBean);
        }
        caculateEachDayAverage();
    }

    /**
     * 计算每天的平均数
     */
    private void caculateEachDayAverage() {
        // Groups records by local calendar day, keyed as yyyyMMdd.
        HashMap<String, ArrayList<BMIBean2>> map = new HashMap<String, ArrayList<BMIBean2>>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        for (BMIBean2 data : mFilterDatas) {
            String dayStr = sdf.format(new Date(data.getMeasureDatetime()));

            ArrayList<BMIBean2> list = map.get(dayStr);

            if (list == null) {
                list = new ArrayList<BMIBean2>();
                map.put(dayStr, list);
            }
            list.add(data);
        }
        // Cleared only after grouping, because the map now holds every record. The list is
        // refilled with one average per day.
        mFilterDatas.clear();

        // HashMap iteration order is unspecified, which is why the list is sorted at the end.
        for(String day : map.keySet()){
            ArrayList<BMIBean2> dayList = map.get(day);
            double totalWeight = 0;
            double totalBMI = 0;
            double totalFat = 0;
            double totalWater = 0;
            double totalMuscle = 0;
            double totalBasic = 0;
            double totalgu = 0;

            // Each metric is summed and then divided by the day's record count; e.g. weights 60.0
            // and 61.0 give 60.5.
            for(BMIBean2 b : dayList){
                totalWeight += b.getWeight();
                totalFat += b.getFatPrecentage();
                totalWater += b.getMoisturePrecentage();
                totalMuscle += b.getMuscleWeight();
                totalBasic += b.getBasicMetabolism();
                totalgu += b.getSkeletonWeight();
                totalBMI += b.getBmi();
            }

            BMIBean2 averBean = new BMIBean2();
            averBean.setWeight(totalWeight / dayList.size());
            averBean.setFatPrecentage(totalFat / dayList.size());
            averBean.setBasicMetabolism(totalBasic / dayList.size());
            averBean.setBmi(totalBMI / dayList.size());
            averBean.setMoisturePrecentage(totalWater / dayList.size());
            averBean.setMuscleWeight(totalMuscle / dayList.size());
            averBean.setSkeletonWeight(totalgu / dayList.size());

            // Takes the timestamp of the first record grouped for that day. It is only used for
            // the month-day label and for sorting, and any time on the same day gives the same
            // result.
            averBean.setMeasureDatetime(dayList.get(0).getMeasureDatetime());
            mFilterDatas.add(averBean);
        }
        // Ascending by measureDatetime, so the points run left to right in time order.
        Collections.sort(mFilterDatas, new BodyFatComparator());
    }

    private void updateChart(int position) {
        lineChart.setNoDataText("");
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // 组装各种趋势图数据
        double[] values = new double[mFilterDatas.size()];
        // One slot per day. A position outside 0–6 matches no case, so every value stays at its
        // default 0.0.
        String[] xValues = new String[mFilterDatas.size()];
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < mFilterDatas.size(); i++) {
            BMIBean2 valE = mFilterDatas.get(i);
            switch (position) {
                case 0:
                    values[i] = valE.getWeight();
                    break;
                case 1:
                    values[i] = valE.getFatPrecentage();
                    break;
                case 2:
                    values[i] = valE.getMoisturePrecentage();
                    break;
                case 3:
                    values[i] = valE.getMuscleWeight();
                    break;
                case 4:
                    values[i] = valE.getBasicMetabolism();
                    break;
                case 5:
                    values[i] = valE.getSkeletonWeight();
                    break;
                case 6:
                    values[i] = valE.getBmi();
                    break;
            }
            long time = valE.getMeasureDatetime();
            String timeStr = sdf2.format(new Date(time));

            xValues[i] = timeStr;
        }
        // Passes the metric position through, so setChart picks the matching legend label and y
        // range.
        setChart(lineChart, values, xValues, position);

    }

    private void setChart(LineChart myChart, double[] arrayValue,
                          String[] times, int which) {
        int[] colors = {Color.argb(255, 11, 209, 80),
                Color.argb(255, 249, 153, 38),
                Color.argb(255, 75, 189, 210),
                Color.argb(205, 30, 250, 30),
                Color.argb(205, 250, 30, 30),
                Color.argb(255, 30, 30, 30),
                Color.argb(255, 244, 170, 103),
                Color.argb(255, 180, 180, 180)
        };
        String[] xValues = times;
        // 每个标签前插入空标签，数据点落在奇数位置
        ArrayList<String> arrayList = new ArrayList<String>();
        // For n days this builds 2n+1 labels, e.g. two days give ["", "03-01", "", "03-02", ""].
        for (int i = 0; i < xValues.length; i++) {
            arrayList.add("");
            arrayList.add(xValues[i]);
        }
        // The final blank makes the count 2n+1, so the last point at index 2n−1 has a blank label
        // on each side.
        arrayList.add("");
        ArrayList<Entry> dataSets = new ArrayList<Entry>();
        for (int i = 0; i < arrayValue.length; i++) {
            // The x index i*2+1 puts each value under its day label: i=0 goes to 1, i=1 goes to 3.
            dataSets.add(new Entry((float) arrayValue[i], i * 2 + 1));
        }
        LineDataSet dataSet1 = new LineDataSet(dataSets, "");

        //是否在折点层叠加圆圈
        dataSet1.setDrawCircleHole(false);
        //可以在这里设置线的颜色
        dataSet1.setColor(colors[1]);
        //设置圆点大小是否可见   0为不可见
        dataSet1.setCircleSize(0);
        //是否在折点上标值
        dataSet1.setDrawValues(true);
        //线的宽度
        dataSet1.setLineWidth(3f);
        dataSet1.setValueTextSize(12);
        // Only a default; the switch further down replaces the label for positions 0–7.
        dataSet1.setLabel(getTag());

        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();
        lines.add(dataSet1);
        // Combines the 2n+1 x labels with this single data set.
        LineData lineData = new LineData(arrayList, dataSet1);
        myChart.setData(lineData);

        XAxis xAxis = myChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(true);

        xAxis.setDrawAxisLine(true);

        xAxis.setAxisLineColor(Color.WHITE);

        xAxis.setTextColor(Color.WHITE);

        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setLabelsToSkip(0);

        xAxis.setTextSize(10);

        xAxis.setSpaceBetweenLabels(1);

        xAxis.setGridColor(Color.WHITE);

        YAxis yAxisRight = myChart.getAxisRight();
        yAxisRight.setEnabled(false);

        YAxis yAxis = myChart.getAxisLeft();

        //添加限制线
        yAxis.removeAllLimitLines();
        // The goal line is drawn only on the weight tile and only when a positive goal is saved.
        // The earlier removeAllLimitLines stops lines from piling up across redraws and tile
        // switches.
        float desWeight = WeightGoal.getGoal();
        if(which == 0 && desWeight > 0) {
            Logger.e("pos = " + which);
            LimitLine llSBP = new LimitLine(desWeight, "目标体重" + desWeight);
            llSBP.setLineColor(Color.parseColor("#37AD81"));
            llSBP.setLineWidth(1f);
            llSBP.setTextColor(Color.parseColor("#37AD81"));
            llSBP.setTextSize(12f);
            llSBP.enableDashedLine(1,1,1);
            yAxis.addLimitLine(llSBP);
        }


        //是否从Y轴值开始显示
        yAxis.setStartAtZero(false);

        //设置Y轴网格线条
        yAxis.setDrawGridLines(true);

        dataSet1.setFillColor(Color.parseColor("#09C767"));

        // Each position gets its own legend label and a fixed y range; e.g. position 4 spans 0 to
        // 1800.
        switch (which) {
            case 0:
                dataSet1.setLabel("体重");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(150);
                break;
            case 1:
                dataSet1.setLabel("人体脂肪");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(100);
                break;
            case 2:
                dataSet1.setLabel("人体水分");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(100);
                break;
            case 3:
                dataSet1.setLabel("人体肌肉");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(100);
                break;
            case 4:
                dataSet1.setLabel("基础代谢");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(1800);
                break;
            case 5:
                dataSet1.setLabel("人体骨骼");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(100);
                break;
            case 6:
                dataSet1.setLabel("BMI");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(60);
                break;
            case 7:
                dataSet1.setLabel("体内年龄");
                yAxis.setAxisMinValue(0);
                yAxis.setAxisMaxValue(100);
                break;
        }

        yAxis.setTextSize(12);

        yAxis.setTextColor(Color.WHITE);

        // Forcing 7 evenly spaced labels on 0–150 gives ticks every 25: 0, 25, …, 150.
        yAxis.setLabelCount(7, true);

        yAxis.setGridColor(Color.WHITE);

        yAxis.setValueFormatter(new MyYAxisValueFormatter());

        myChart.setDragEnabled(true);
        myChart.setGridBackgroundColor(0);
        myChart.setDescription("");

        myChart.setScaleXEnabled(true);

        myChart.getLegend().setFormSize(14);
        // Each axis animates for 2000 ms on every redraw, tile switches included.
        myChart.animateXY(2000, 2000);

        // Called after setData and all the axis changes, so the chart recomputes from the new
        // configuration.
        myChart.notifyDataSetChanged();
    }

    @Override
    protected void initView(View rootView) {
        tvMonth = (TextView) rootView.findViewById(R.id.tvMonth);
        root = rootView.findViewById(R.id.root);
        lineChart = (LineChart) rootView.findViewById(R.id.linechart);
        horizon_listview = (HorizontalListView) rootView.findViewById(R.id.horizon_listview);
    }

    @Override
    protected void initValue() {
        nowDate = System.currentTimeMillis();

        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent.
        personIdNo = bundle.getInt("personIdNo");

        initTypeData();
        mHorizontalAdapter = new HorizontalListViewAdapter(getActivity(), types);
        // Highlights tile 0, matching the first updateChart(0).
        mHorizontalAdapter.setSelectIndex(0);
    }

    @Override
    protected void initEvent() {
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMonth();
            }
        });
    }

    @Override
    protected void initRequest() {
        // Created in onCreateView, before onActivityCreated uses it for the first query.
        bMIRequester = new BMIRequester();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initRequest ran.
        if (bMIRequester != null) {
            bMIRequester.cancelAllRequest();
        }
    }

    public class BodyFatComparator implements Comparator<BMIBean2> {

        @Override
        public int compare(BMIBean2 lhs, BMIBean2 rhs) {
            // Orders by measureDatetime, earliest day first.
            return lhs.getMeasureDatetime() >= rhs.getMeasureDatetime() ? 1 : -1;
        }
    }

}
