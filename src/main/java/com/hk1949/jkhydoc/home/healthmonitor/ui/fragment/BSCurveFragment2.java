/*
 * Shows one calendar month of blood glucose readings as a line chart with one point per day. On
 * creation it works out the current month's start and end in epoch milliseconds and posts them,
 * with the person id, through a JSON request proxy. The response is parsed into beans, reduced to
 * daily averages sorted by time, and drawn. Tapping the month label opens a month picker;
 * confirming a month recomputes the range, sends a new request and relabels. These callbacks run
 * one after another and share the raw list, the averaged list and the range fields.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.business.request.BSRequester;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBSListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.common.MyYAxisValueFormatter;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodSugarBean2;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.DeviceSendParamObj;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.config.LineChartCongfig;
import com.hk1949.jkhydoc.utils.JsonUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：血糖曲线<br/>
 */
public class BSCurveFragment2 extends BaseFragment {
    /**
     * Second request path, used only by requestQueryBS; onDestroy cancels its outstanding
     * requests.
     */
    private BSRequester bSRequester;
    /**
     * Request proxy bound to the blood sugar query URL for the current token; initRequest builds
     * it, and rqBSugar needs it.
     */
    private JsonRequestProxy rqBS;
    private LineChart myChart;
    private TextView tvMonth;
    //当前选择的时间
    private long nowDate;

    /**
     * Child view that anchors the month picker popup at the bottom of the screen.
     */
    private View root;

    /**
     * Bounds of the selected month in epoch milliseconds, sent as startTime and endTime;
     * getInitDate sets them first, and confirming a month in the picker updates them.
     */
    private long startTime;
    private long endTime;

    //血糖数据
    ArrayList<BloodSugarBean2> mDatas = new ArrayList<>();
    /**
     * Daily averages built from mDatas in ascending time order; this is the only list the chart
     * reads.
     */
    ArrayList<BloodSugarBean2> mFilterDatas = new ArrayList<>();
    /**
     * Read from the fragment arguments under "personIdNo" and sent with every query.
     */
    private int personIdNo;

    //请求页
    private static final int PAGE_NO = 1;
    //一页最多数量
    private static final int PAGE_COUNT = 1000;

    /**
     * Formats each point's x label as month-day, such as "03-15".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView runs before initValue because getInitDate writes tvMonth, and
        // initRequest runs before rqBSugar because rqBSugar posts through rqBS.
        View rootView = inflater.inflate(R.layout.fragment_bs_curve, container, false);
        this.initView(rootView);
        this.initValue();
        this.initEvent();
        this.initRequest();
        this.rqBSugar();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        myChart = (LineChart) rootView.findViewById(R.id.bsAnalysisCurve);
        tvMonth = (TextView) rootView.findViewById(R.id.tvMonth);
        root = rootView.findViewById(R.id.root);
    }

    @Override
    protected void initValue() {
        nowDate = System.currentTimeMillis();
        // Requires the fragment to have arguments; Bundle.getInt gives 0 if the key is absent.
        personIdNo = getArguments().getInt("personIdNo");
        this.getInitDate();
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
        this.bSRequester = new BSRequester();

        // The token is read once, so the URL stays fixed for the life of this proxy.
        this.rqBS = new JsonRequestProxy(BloodSugarUrl.queryBloodSugar(mUserManager.getToken(getActivity())));
        this.rqBS.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // The dialog is hidden in both the result and error callbacks.
                hideProgressDialog();
                onResponse(response);
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            private void onResponse(String response) {
                // A null result from JsonUtil.getSuccess means the response is not treated as a
                // success, and the chart keeps its old data.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONObject data = jo.getJSONObject("data");
                        JSONArray objectList = data.getJSONArray("objectList");
                        // Cleared only after "data" and "objectList" parse, so a malformed
                        // response leaves the previous list in place.
                        mDatas.clear();

                        Gson gson = new Gson();
                        for (int i = 0; i < objectList.length(); i++) {
                            JSONObject object = objectList.getJSONObject(i);
                            BloodSugarBean2 bean = gson.fromJson(object.toString(), BloodSugarBean2.class);
                            mDatas.add(bean);
                        }

                        // Rebuilds mFilterDatas as daily averages before updateChart reads it.
                        filterData(mDatas);

                        updateChart();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
    }

    private void rqBSugar() {
        // Requests a single page of up to PAGE_COUNT records for the selected range, so a month
        // with more records gets only what the first page returns.
        JSONObject params = new JSONObject();
        try {
            params.put("personIdNo", personIdNo);
            params.put("pageNo", PAGE_NO);
            params.put("pageCount", PAGE_COUNT);
            params.put("startTime", startTime);
            params.put("endTime", endTime);

            // Cancels the proxy's previous request before posting the new range.
            this.rqBS.cancel();
            this.rqBS.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 血糖列表请求
     */
    private void requestQueryBS() {
        // Sends the same parameters as rqBSugar, through BSRequester instead of the proxy, and
        // handles the result the same way.
        DeviceSendParamObj obj = new DeviceSendParamObj();
        obj.setPersonIdNo(personIdNo);
        obj.setPageNo(PAGE_NO);
        obj.setPageCount(PAGE_COUNT);
        obj.setStartTime(startTime);
        obj.setEndTime(endTime);

        this.bSRequester.queryBSData(mUserManager.getToken(getActivity()), obj, new OnQueryBSListener() {
            @Override
            public void onQueryBSSuccessListener(List<BloodSugarBean2> datas) {
                hideProgressDialog();
                mDatas.clear();
                mDatas.addAll(datas);
                filterData(mDatas);

                updateChart();
            }

            @Override
            public void onQueryBSFailListener(Exception e) {
                hideProgressDialog();
                // Shows a fixed fallback message when the exception has no message.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询血糖数据失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getInitDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 for display; for March the label reads
        // 2024年3月-style year and month 3.
        tvMonth.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DATE, 1);//设置为该月第一天   
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Start is the first day of this month at 00:00:00.
        this.startTime = cal.getTimeInMillis();
        // Handles months of any length: from 1 February, adding a month gives 1 March, and
        // subtracting a day gives 28 or 29 February; from 1 March the result is 31 March.
        cal.add(Calendar.MONTH, 1);  //加一个月成为下个月第一天
        cal.add(Calendar.DATE, -1);  //减去一天成为本月最后一天
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        this.endTime = cal.getTimeInMillis();
    }

    public void updateChart() {
        ArrayList<BloodSugarBean2> recentMonthData = mFilterDatas;
        // Parallel arrays: index j is both the x position and the label of day j in time order.
        String[] labels = new String[recentMonthData.size()];
        double[] values = new double[recentMonthData.size()];

        for (int j = 0; j < recentMonthData.size(); j++) {
            labels[j] = sdf.format(new Date(recentMonthData.get(j).getMeasureDatetime()));
            values[j] = recentMonthData.get(j).getBloodGlucose();
        }
        setChart(myChart, labels, values);
    }

    private void setChart(LineChart myChart, String[] labels, double[] values) {
        // Palette: cs[0] marks high points, cs[1] normal ones, and cs[3] and cs[4] colour the axis
        // line and the grid.
        int[] cs = {Color.argb(230, 224, 70, 70),
                Color.argb(230, 31, 220, 89),
                Color.argb(255, 100, 200, 210),
                Color.argb(205, 101, 101, 101),
                Color.argb(255, 170, 170, 170),
                Color.argb(255, 50, 50, 50),
                Color.argb(230, 224, 70, 70),
                Color.argb(255, 40, 125, 226),
                Color.argb(255, 253, 28, 29),
                Color.argb(255, 253, 154, 82)};


        ArrayList<Entry> dataEntries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The MPAndroidChart Entry takes the value and the x index, so points sit evenly
            // spaced by index, not by elapsed time.
            dataEntries.add(new Entry((float) values[i], i));
        }


        int[] circleColors = new int[values.length];

        for (int i = 0; i < values.length; i++) {
            // A daily average above 6.1 gets the red circle; exactly 6.1 counts as normal and gets
            // the green one, as does 5.0.
            if (values[i] > 6.1)
                circleColors[i] = cs[0];
            else
                circleColors[i] = cs[1];
        }

        LineDataSet lineDataSet = new LineDataSet(dataEntries, "");
        lineDataSet.setColor(Color.parseColor("#37AD81"));
        lineDataSet.setCircleColors(circleColors);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleSize(2f);
        lineDataSet.setDrawValues(true);
        lineDataSet.setLineWidth(2f);

        lineDataSet.setValueTextColor(Color.WHITE);
        lineDataSet.setValueTextSize(12f);


        // Supplies the x labels as strings, one per entry index.
        LineData lineData = new LineData(labels, lineDataSet);

        myChart.setData(lineData);

        XAxis xAxis = myChart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(0.2f);
        xAxis.setGridColor(cs[4]);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(cs[3]);
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示位置  


        myChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = myChart.getAxisLeft();
        leftAxis.setGridColor(cs[4]);
        leftAxis.setGridLineWidth(0.2f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(16);
        // The axis is fixed to 0–20, and with six forced labels they fall at 0, 4, 8, 12, 16 and
        // 20.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaxValue(20f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setLabelCount(6, true);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        myChart.setDragEnabled(true);
        myChart.setScaleXEnabled(true);
        myChart.setGridBackgroundColor(0);
        myChart.setDescription("");

        Legend legend = myChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setEnabled(false);

        myChart.animateXY(2000, 2000, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
        myChart.notifyDataSetChanged();

        // Shows about seven days per screen: 14 days give a scale of 2.0, and 7 or fewer give 1.0.
        // Setting this as the minimum stops the user zooming out further; the rest is reached by
        // dragging.
        myChart.setScaleMinima(values.length <= 7 ? 1.0f : values.length / 7.0f, 1.0f);
        // The zoom's x centre is values.length times the chart width in pixels, which lies at or
        // past the chart's right edge whenever the chart has been laid out.
        myChart.zoom(values.length <= 7 ? 1.0f : values.length / 7.0f, 1.0f, values.length * myChart.getWidth(), 0);

        // Runs last, so any setting it applies overrides the matching one above.
        LineChartCongfig.commonConfig(myChart);
    }


    /**
     * Copies every bean unchanged and then replaces the copy with per-day averages, so mDatas
     * keeps the raw readings.
     */
    private void filterData(ArrayList<BloodSugarBean2> datas) {
        mFilterDatas.clear();
        for (BloodSugarBean2 bean : datas) {
            mFilterDatas.add(bean);
        }

        caculateEachDayAverage();
    }

    /**
     * 计算每天血糖平均值
     */
    private void caculateEachDayAverage() {
        //将每天的血糖数据存到同一个ArrayList中
        HashMap<String, ArrayList<BloodSugarBean2>> map = new HashMap<>();

        // Groups readings by local calendar day; readings at 08:00 and 20:00 on the same date
        // share the key, such as "20240315".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        for (BloodSugarBean2 bean : mFilterDatas) {
            String date = format.format(new Date(bean.getMeasureDatetime()));
            ArrayList<BloodSugarBean2> array = map.get(date);
            if (array == null) {
                array = new ArrayList<>();
                map.put(date, array);
            }
            array.add(bean);
        }

        //计算平均值
        mFilterDatas.clear();
        // HashMap iteration order is unspecified, which is why the list is sorted afterwards.
        for (String date : map.keySet()) {
            ArrayList<BloodSugarBean2> array = map.get(date);
            double totalBloodGlucose = 0d;
            for (BloodSugarBean2 bean : array) {
                totalBloodGlucose += bean.getBloodGlucose();
            }

            // The averaged bean carries only glucose and time, for example 5.0 and 7.0 average to
            // 6.0. Its time is taken from the day's first reading in input order, so it still
            // formats to the right label.
            BloodSugarBean2 averBean = new BloodSugarBean2();
            averBean.setBloodGlucose(totalBloodGlucose / array.size());
            averBean.setMeasureDatetime(array.get(0).getMeasureDatetime());

            mFilterDatas.add(averBean);
        }

        //按时间升序排序
        Collections.sort(mFilterDatas, new SugarComparator());
    }

    /**
     * inner class ：根据BloodSugarBean2 的测量时间 升序排序
     */
    private class SugarComparator implements Comparator<BloodSugarBean2> {

        @Override
        public int compare(BloodSugarBean2 lhs, BloodSugarBean2 rhs) {
            // Never returns 0; the averaged beans come from different days, so their times differ
            // and ties do not arise here.
            return lhs.getMeasureDatetime() < rhs.getMeasureDatetime() ? -1 : 1;
        }

    }


    /**
     * 选择月份
     */
    private void chooseMonth() {
        // The picker opens on the last chosen month, passed as a yyyyMMdd string.
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        final MonthPickerPopWindow mPopWindow = new MonthPickerPopWindow(getActivity(), dayFormat.format(new Date(nowDate)));
        // 设置弹窗背景颜色
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity window while the picker is shown; onDismiss, yes and cancel each set
        // alpha back to 1.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);


        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置弹窗背景颜色
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        mPopWindow.setCallBack(new MonthPickerPopWindow.Callback() {
            @Override
            public void yes() {
                // 设置弹窗背景颜色
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

                mPopWindow.dismiss();

                Logger.e("选择月 " + mPopWindow.getCurrentYear() + "," + mPopWindow.getCurrentMonth());

                Calendar cal = Calendar.getInstance();
                //设置年份
                cal.set(Calendar.YEAR, mPopWindow.getCurrentYear());
                //设置月份
                cal.set(Calendar.MONTH, mPopWindow.getCurrentMonth() - 1);
                //设置日历中月份的第一天
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Taken before the time is reset, so it keeps the current time of day; it is used
                // only as nowDate, to seed the next picker.
                long firstDayMillis = cal.getTimeInMillis();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                startTime = cal.getTimeInMillis();
                //时间开始
                String firstDayOfMonth = dayFormat.format(cal.getTime());

                // Same end-of-month steps as getInitDate: from the 1st, forward one month and back
                // one day, then 23:59:59.
                cal.add(Calendar.MONTH, 1);  //加一个月成为下个月第一天
                cal.add(Calendar.DATE, -1);  //减去一天成为本月最后一天
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                endTime = cal.getTimeInMillis();
                //时间结束
                String lastDayOfMonth = dayFormat.format(cal.getTime());

                Logger.e("本月第一天 " + firstDayOfMonth + " , 最后一天 " + lastDayOfMonth);

                //请求血糖数据
                rqBSugar();

                nowDate = firstDayMillis;
                tvMonth.setText(mPopWindow.getCurrentYear() + "年" + mPopWindow.getCurrentMonth() + "月");
            }

            @Override
            public void cancel() {
                // 设置弹窗背景颜色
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

        // Only BSRequester's requests are cancelled here.
        if (bSRequester != null) {
            bSRequester.cancelAllRequest();
        }
    }
}
