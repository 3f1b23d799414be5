/*
 * Shows one month of a person's blood-pressure readings as a two-line chart of daily averages,
 * systolic and diastolic. onCreateView sets the range to the current month, then requestQueryBP
 * fetches up to 1000 records between startTime and endTime. On success the records are copied to
 * mDatas, grouped per calendar day and averaged into mFilterDatas, sorted by time, and drawn by
 * updateChart and setChart. Tapping the month label opens a month picker; confirming it resets
 * startTime and endTime to that month and queries again. A sequence number lets only the newest
 * query's result reach the chart.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.healthmonitor.business.request.BPRequester;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBPListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.common.MyYAxisValueFormatter;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodPressure;
import com.hk1949.jkhydoc.home.healthmonitor.ui.config.LineChartCongfig;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.MonthPickerPopWindow;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BPCurveFragment2 extends BaseFragment {
    /**
     * Every query asks for page PAGE_NO with this many records, so a month is fetched in one call
     * with no further paging.
     */
    private static final int PAGE_COUNT = 1000;
    private static final int PAGE_NO = 1;
    /**
     * Read from the fragment arguments in initValue; it selects whose readings are queried.
     */
    private int personIdNo;
    /**
     * Raw records of the last accepted response; filterData derives mFilterDatas from them.
     */
    private ArrayList<BloodPressure> mDatas = new ArrayList<>();
    /**
     * Per-day averages sorted by measure time; this is the list the chart draws.
     */
    private ArrayList<BloodPressure> mFilterDatas = new ArrayList<>();

    private BPRequester bPRequester;
    private JsonRequestProxy rqBloodPressure;
    /**
     * Incremented for each query. A response is applied only if the number it captured still
     * equals this field, so a slower reply for an earlier month cannot overwrite a later one.
     */
    private int mQuerySeq;

    private TextView tvMonth;// 当前月份
    /**
     * Inclusive query bounds in epoch milliseconds, set by getInitDate and again by the month
     * picker's confirmation.
     */
    private long startTime;// 开始时间
    private long endTime;// 结束时间
    private View root;

    private LineChart myChart;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bpdata_line_each_page, container, false);
        // The steps run in this order because getInitDate writes to tvMonth found by initView, and
        // requestQueryBP needs personIdNo from initValue and the requester from initRequest.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        getInitDate();
        requestQueryBP();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        tvMonth = (TextView) rootView.findViewById(R.id.tvMonth);
        myChart = (LineChart) rootView.findViewById(R.id.bloodPressureAnalysisCurve);
        root = rootView.findViewById(R.id.root);
    }

    @Override
    protected void initValue() {
        // Until a month is confirmed, the picker starts from today.
        nowDate = System.currentTimeMillis();
        // Throws if the fragment has no arguments; a missing key yields 0.
        personIdNo = getArguments().getInt("personIdNo");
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

    /**
     * Epoch milliseconds of a day in the month last chosen; the picker receives it formatted as
     * yyyyMMdd.
     */
    long nowDate;

    @Override
    protected void initRequest() {
        bPRequester = new BPRequester();
    }

    /**
     * 获取月初月末的时间
     */
    private void getInitDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        // 获取本月第一天
        tvMonth.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
        cal.add(Calendar.MONTH, 0);
        // The start is day 1 at 00:00:00 of the current month; for a 30-day month the range runs
        // from day 1 00:00:00 to day 30 23:59:59.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startTime = cal.getTimeInMillis();
        // 获取本月最后一天,默认进页面显示本月数据
        cal.add(Calendar.MONTH, 1);
        // Moving to day 1 of the next month and stepping back one day lands on the last day
        // whatever the month's length, such as day 28 or 29 in February.
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endTime = cal.getTimeInMillis();
        Logger.e("gjj getInitDate", " startTime value " + sdf.format(startTime) + " endTime value " + sdf.format(endTime));
    }

    /**
     * 过滤同一天多次测量的情况，把同一天的取一个平均值
     */
    private void filterData(ArrayList<BloodPressure> datas) {
        // Copies the records into mFilterDatas, which caculateEachDayAverage then replaces in
        // place with one averaged record per day.
        mFilterDatas.clear();
        for (BloodPressure bean : datas) {
            mFilterDatas.add(bean);
        }
        caculateEachDayAverage();
    }

    /**
     * 统计每天血压的平均值
     */
    private void caculateEachDayAverage() {
        // Keys are local-time yyyyMMdd strings, so all readings on the same calendar day land in
        // one list.
        HashMap<String, ArrayList<BloodPressure>> map = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        for (BloodPressure bean : mFilterDatas) {
            String date = format.format(new Date(bean.getMeasureDatetime()));
            ArrayList<BloodPressure> array = map.get(date);
            if (array == null) {
                array = new ArrayList<>();
                map.put(date, array);
            }
            array.add(bean);
        }
        // Cleared only after every record has been copied into the map's lists, so no reading is
        // lost.
        mFilterDatas.clear();
        // With no readings the map is empty and mFilterDatas stays empty.
        for (String date : map.keySet()) {
            ArrayList<BloodPressure> array = map.get(date);
            int totalDbp = 0;
            int totalPulseRate = 0;
            int totalSbp = 0;
            for (BloodPressure bean : array) {
                totalDbp += bean.getDbp();
                totalPulseRate += bean.getPulseRate();
                totalSbp += bean.getSbp();
            }
            BloodPressure averBean = new BloodPressure();
            // Integer division truncates: systolic readings 121 and 124 give 245 / 2 = 122. Each
            // group holds at least one reading, so the divisor is never zero.
            averBean.setPulseRate(totalPulseRate / array.size());
            averBean.setDbp(totalDbp / array.size());
            averBean.setSbp(totalSbp / array.size());
            // The averaged record takes the first grouped reading's timestamp, which lies on that
            // day; its other fields keep their defaults.
            averBean.setMeasureDatetime(array.get(0).getMeasureDatetime());
            mFilterDatas.add(averBean);
        }
        // HashMap iteration order is unspecified, so the days are sorted by timestamp to run left
        // to right.
        Collections.sort(mFilterDatas, new PressureComparator());
    }

    @SuppressLint("SimpleDateFormat")
    public void updateChart() {
        // Row 0 holds systolic and row 1 diastolic values, one column per day in mFilterDatas
        // order; labels holds the month-day string of the same days.
        double[][] values = new double[2][mFilterDatas.size()];
        String[] labels = null;

        //将数据源填充到数组中
        ArrayList<BloodPressure> bpLists = mFilterDatas;
        Logger.e("共有数据 " + bpLists.size() + " 条");
        labels = new String[bpLists.size()];
        for (int i = 0; i < bpLists.size(); i++) {
            BloodPressure bean = bpLists.get(i);
            values[0][i] = bean.getSbp();
            values[1][i] = bean.getDbp();
            long measureDatetime = bean.getMeasureDatetime();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String sDate = sdf.format(new Date(measureDatetime));
            labels[i] = sDate;
        }

        setChart(myChart, values, labels);
    }

    private void setChart(LineChart myChart, double[][] values, String[] labels) {
        ArrayList<String> dataLabels = new ArrayList<>();

        // Labels alternate between blank and date so each date sits at an odd x index. For three
        // days the list is blank, d0, blank, d1, blank, d2, blank: seven entries.
        for (int i = 0; i < labels.length; i++) {
            dataLabels.add("");
            dataLabels.add(labels[i]);
        }
        // 末尾补一个空标签
        dataLabels.add("");

        // y 轴的数据
        ArrayList<ArrayList<Entry>> dataEntries = new ArrayList<>();

        for (int i = 0; i < values.length; i++) {
            ArrayList<Entry> entries = new ArrayList<>();
            // Column j is plotted at x index j*2+1 to match its date label, so days 0, 1 and 2
            // fall at 1, 3 and 5.
            for (int j = 0; j < values[i].length; j++) {
                // y 轴与 X 轴的对应
                entries.add(new Entry((float) values[i][j], j * 2 + 1));
            }
            dataEntries.add(entries);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Data set order must match the colors array: the first set, systolic, takes the first
        // colour.
        dataSets.add(new LineDataSet(dataEntries.get(0), "收缩压(mmHg)"));
        dataSets.add(new LineDataSet(dataEntries.get(1), "舒张压(mmHg)"));

        // 线的颜色
        int[] colors = {Color.parseColor("#FF9900"), Color.parseColor("#39B7CE")};

        // Both lines get the same styling except colour; the area under each line is filled with
        // its colour at alpha 80 out of 255.
        for (int i = 0; i < dataSets.size(); i++) {


            ((LineDataSet) dataSets.get(i)).setColor(colors[i]);

            ((LineDataSet) dataSets.get(i)).setDrawCircleHole(true);

            ((LineDataSet) dataSets.get(i)).setCircleColor(colors[i]);
            ((LineDataSet) dataSets.get(i)).setCircleSize(3.5f);// 节点的大小

            dataSets.get(i).setDrawValues(true);
            dataSets.get(i).setValueTextColor(Color.BLACK);

            // 折线覆盖下方的颜色
            dataSets.get(i).setDrawFilled(true);
            ((LineDataSet) dataSets.get(i)).setFillAlpha(80);
            ((LineDataSet) dataSets.get(i)).setFillColor(colors[i]);

            // 数字的大小
            dataSets.get(i).setValueTextSize(8f);

            // 线的宽度
            ((LineDataSet) dataSets.get(i)).setLineWidth(2f);
        }

        // Each entry's x index addresses this label list; with 2n+1 labels for n days, the highest
        // index, 2n-1, is always covered.
        LineData lineData = new LineData(dataLabels, dataSets);

        myChart.setData(lineData);
        // 设置X轴的样式
        XAxis xAxis = myChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);// 设置网格
        xAxis.setDrawAxisLine(false);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelsToSkip(0);// 不跳过任何标签
        xAxis.setTextSize(12f);
        xAxis.setAxisLineColor(Color.WHITE);// 轴本身的颜色
        xAxis.setSpaceBetweenLabels(1);

        // 右面的数值
        YAxis rightAxis = myChart.getAxisRight();
        rightAxis.setEnabled(false); // 禁止显示

        // 左面的数值
        YAxis leftAxis = myChart.getAxisLeft();
        leftAxis.setStartAtZero(false);// 是否是从0开始

        leftAxis.setDrawGridLines(true);// 是否显示网格
        // The y range is fixed at 0 to 210 whatever the data. With eight forced labels, the labels
        // fall every 30 units: 0, 30, …, 210.
        leftAxis.setAxisMinValue(0);// Y轴最小刻度
        leftAxis.setAxisMaxValue(210f);// Y轴最大刻度
        leftAxis.setGridColor(Color.WHITE);// 网格的颜色
        leftAxis.setDrawAxisLine(false);// 不画轴线
        leftAxis.setTextSize(12f);// 设置字体的大小
        leftAxis.setTextColor(Color.WHITE);// 字体的颜色
        leftAxis.setLabelCount(8, true);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        myChart.setDescription("");// 设置描述信息的内容

        myChart.setScaleEnabled(false);
        myChart.getLegend().setFormSize(12f);// 字体的大小
        myChart.animateXY(2000, 2000, Easing.EasingOption.Linear,
                Easing.EasingOption.Linear);
        myChart.notifyDataSetChanged();
        myChart.setDragEnabled(true);// 能否拖动
        myChart.setScaleXEnabled(true);// 横向可以缩放
        myChart.setGridBackgroundColor(Color.TRANSPARENT);// 设置背景颜色

        // Zooms so that about seven days fill the width: 14 days give 14 / 7 = 2.0, while seven or
        // fewer give 1.0 and show every day at once.
        float scaleX = values[0].length <= 7 ? 1.0f : values[0].length / 7.0f;
        myChart.setScaleMinima(scaleX, 1f);// 设置比例
        LineChartCongfig.commonConfig(myChart);
    }


    private void requestQueryBP() {
        PageQueryParam obj = new PageQueryParam();
        obj.setPageNo(PAGE_NO);
        obj.setPageCount(PAGE_COUNT);
        // The number is taken before the call so that the callback can compare it with mQuerySeq
        // when the response arrives.
        final int seq = ++mQuerySeq;
        bPRequester.queryBPCurveData(mUserManager.getToken(getActivity()), personIdNo, obj, startTime, endTime, new OnQueryBPListener() {

            @Override
            public void onQueryBPSuccessListener(List<BloodPressure> datas) {
                if (seq != mQuerySeq) {
                    return;
                }

                // Replaces rather than appends, so the chart shows only the newly queried month.
                mDatas.clear();
                mDatas.addAll(datas);
                filterData(mDatas);
                updateChart();
            }

            @Override
            public void onQueryBPFailListener(Exception e) {
                hideProgressDialog();
                // Falls back to a fixed message when StringUtil.isNull reports the exception
                // message as empty.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询血压数据失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Orders records by ascending measure time.
     */
    public static class PressureComparator implements Comparator<BloodPressure> {
        @Override
        public int compare(BloodPressure lhs, BloodPressure rhs) {
            return lhs.getMeasureDatetime() >= rhs.getMeasureDatetime() ? 1 : -1;
        }
    }

    private void chooseMonth() {
        final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
        final MonthPickerPopWindow mPopWindow = new MonthPickerPopWindow(getActivity(), sdf3.format(new Date(nowDate)));
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity window to half opacity while the picker is shown; dismiss, confirm and
        // cancel each restore full opacity.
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
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, mPopWindow.getCurrentYear());
                // The picker's month is 1-based and Calendar.MONTH is 0-based, hence the minus
                // one. The day is set to 1 so the range starts at that month's first day.
                cal.set(Calendar.MONTH, mPopWindow.getCurrentMonth() - 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
                // Taken before the time fields are zeroed, so it keeps the current time of day but
                // falls on day 1 of the chosen month.
                long firstDayMillis = cal.getTimeInMillis();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                startTime = cal.getTimeInMillis();
                String firstDayOfMonth = sdf3.format(cal.getTime());
                // Same last-day arithmetic as getInitDate, applied to the chosen month.
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                endTime = cal.getTimeInMillis();
                String lastDayOfMonth = sdf3.format(cal.getTime());
                Logger.e("本月第一天 " + firstDayOfMonth + " , 最后一天 " + lastDayOfMonth);
               // startTime and endTime are already updated when the query is issued, so it covers
               // the chosen month.
               requestQueryBP();
                // The picker next opens on the chosen month.
                nowDate = firstDayMillis;
                tvMonth.setText(mPopWindow.getCurrentYear() + "年" + mPopWindow.getCurrentMonth() + "月");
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The requester exists only once initRequest has run; its requests are cancelled when the
        // fragment is destroyed.
        if (bPRequester != null) {
            bPRequester.cancelAllRequest();
        }
    }
}
