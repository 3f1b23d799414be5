/*
 * Shows one stored ECG measurement as a report screen: patient header, waveform strips, two RR
 * scatter plots, heart-rate and ST trend charts, and a tally of detected findings. onCreate takes
 * the record from EcgDataHolder, then fills the header, scatter plots and both charts straight
 * away. The waveform strips wait for an ECGOnCaculateHeightFinish2 event on the EventBus. The
 * first such event runs initData, which on an io thread cuts the raw bytes into back-to-back
 * 40000-byte windows, converts each into an EachSecondData in the shared datas list, and then on
 * the main thread attaches ECGAdapter, which renders one window per horizontal page.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hk1949.anycare.device.electrocardio.jni.ECGJNI;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.ECGOnCaculateHeightFinish2;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.data.BitmapCache;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGBackgroudView2;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGHeartRateView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGHorizontalItemView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGRRView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGStandardView2;
import com.hk1949.jkhydoc.home.healthmonitor.data.common.MyYAxisValueFormatter;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ECGReportActivity extends BaseActivity {

    public static final String KEY_ECGDATA = "KEY_ECGDATA";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.lineChartHeartRate)
    LineChart lineChartHeartRate;
    @BindView(R.id.lineChartSTHeight)
    LineChart lineChartSTHeight;
    @BindView(R.id.heartRateView)
    ECGHeartRateView mECGHeartRateView;
    @BindView(R.id.rrView)
    ECGRRView mECGRRView;
    @BindView(R.id.ct_title)
    CommonTitle commonTitle;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvECGType)
    TextView tvECGType;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvECGDes)
    TextView tvECGDes;

    @BindView(R.id.tvECGSituations)
    TextView tvECGSituations;

    @BindView(R.id.layECGFrame)
    FrameLayout layECGFrame;

    @BindView(R.id.layPart1)
    ViewGroup layPart1;

    @BindView(R.id.ecgStandardView1)
    ECGStandardView2 ecgStandardView1;
    @BindView(R.id.ecgStandardView2)
    ECGStandardView2 ecgStandardView2;
    @BindView(R.id.ecgStandardView3)
    ECGStandardView2 ecgStandardView3;

    @BindView(R.id.layShare)
    LinearLayout layShare;
    @BindView(R.id.layLogo)
    ViewGroup layLogo;

    @BindView(R.id.ECGBackgroudView)
    ECGBackgroudView2 ECGBackgroudView;

    ECGJNI mECGJNI = new ECGJNI();
    /**
     * Converted windows in measurement order. initData fills it on an io thread, and ECGAdapter
     * reads it only after onCompleted runs on the main thread, so the adapter must not be attached
     * before conversion finishes.
     */
    LinkedList<EachSecondData> datas = new LinkedList<>();

    /**
     * One cache per item-view row. Every page bound by ECGAdapter shares the same three caches,
     * and onDestroy clears them.
     */
    BitmapCache mBitmapCache1;
    BitmapCache mBitmapCache2;
    BitmapCache mBitmapCache3;

    /**
     * -1 when the launching intent has no "id" extra.
     */
    long id;
    /**
     * The record taken from EcgDataHolder in onCreate. initECGDraw, initScatterDiagram and the
     * chart setup dereference it without a null check, so this screen needs a non-null record.
     */
    EcgMeasureRecord mData;

    ECGAdapter ecgAdapter;
    /**
     * Kept so onDestroy can stop the conversion if the screen closes while it is still running.
     */
    Subscription subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmapCache1 = new BitmapCache();
        mBitmapCache2 = new BitmapCache();
        mBitmapCache3 = new BitmapCache();
        // Registered before the views are set up so the finish event is not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        id = getIntent().getLongExtra("id", -1);
        mData = EcgDataHolder.getInstance().getSessionGlobalEcgData();
        EcgDataHolder.recycle();

        setContentView(R.layout.activity_ecgreport);
        // Must follow setContentView so the @BindView ids resolve; each init call below uses the
        // bound views.
        ButterKnife.bind(this);
        initView();
        initEvent();
        initECGDraw();
        initScatterDiagram();
        initHeartRateChartAndST();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }


    private void initHeartRateChartAndST() {
        setHeartRateChart(lineChartHeartRate, EcgDataProcessor.getHeartRate(mData));
        setSTChart(lineChartSTHeight, EcgDataProcessor.getStHeight(mData));
    }

    /**
     * Builds two scatter sets from the RR list: points pairs each interval with the next one, and
     * points2 pairs each successive difference with the following difference. Example: RR 800,
     * 820, 790 gives points (800,820), (820,790) and points2 (20,-30). With n intervals there are
     * n-1 and n-2 points. With fewer than two intervals the loop bound is 0 or -1, so both lists
     * stay empty.
     */
    private void initScatterDiagram() {
        ArrayList<PointF> points = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();

        List<Integer> datas = EcgDataProcessor.getRR(mData);
        for (int i = 0; i < datas.size() - 1; i++) {
            PointF p = new PointF();
            p.x = datas.get(i);
            p.y = datas.get(i + 1);
            points.add(p);

            // Stops one index earlier because the difference pair needs RR[i+2].
            if (i < datas.size() - 2) {
                PointF p2 = new PointF();
                p2.x = datas.get(i + 1) - datas.get(i);
                p2.y = datas.get(i + 2) - datas.get(i + 1);
                Logger.e("p2 x " + p2.x + " y " + p2.y);
                points2.add(p2);
            }
        }

        Logger.e("共有节点 " + points.size());
        // Each view gets its points, then the measure duration divided by 1000 as text, then
        // invalidate so it redraws.
        mECGRRView.setPoints(points);
        mECGRRView.setDuration(String.valueOf(mData.getMeasureDuration() / 1000));
        mECGRRView.invalidate();
        Logger.e("共有节点2 " + points2.size());
        mECGHeartRateView.setPoints(points2);
        mECGHeartRateView.setDuration(String.valueOf(mData.getMeasureDuration() / 1000));
        mECGHeartRateView.invalidate();
    }

    /**
     * Fills the header texts and sizes the waveform frame by measure mode. Mode 3 shows one
     * standard view in a 100dp frame, modes 1 and 2 show three views in 300dp, and any other mode
     * shows two views in 200dp. ECGAdapter.onBindViewHolder splits the item rows by mode in the
     * same way. A mode outside 0–3 leaves typeStr empty, so the label is only the suffix.
     */
    private void initECGDraw() {
        String typeStr = "";
        switch (mData.getMeasureMode()) {
            case 0:
                typeStr = "模拟胸导联";
                break;
            case 1:
                typeStr = "模拟肢体导联";
                break;
            case 2:
                typeStr = "肢体导联";
                break;
            case 3:
                typeStr = "简易肢体导联";
                break;
        }


        tvECGType.setText(typeStr + "波形图");
        tvName.setText("姓名:" + SessionPersonHolder.getPerson().getPersonName());
        // age stays 0 if AgeUtil throws, and 0 leaves the age label empty.
        int age = 0;
        try {
            age = AgeUtil.getAge(SessionPersonHolder.getPerson().getDateOfBirth());
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvAge.setText(age == 0 ? "" : "年龄：" + age);

        String sex = SessionPersonHolder.getPerson().getSex();
        // An empty or null sex leaves the label empty instead of showing only the prefix.
        tvSex.setText(TextUtils.isEmpty(sex) ? "" : "性别:" + sex);

        //测量时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The measure datetime is used as epoch milliseconds and formatted in the device's default
        // time zone.
        tvDate.setText("日期:" + sdf.format(new Date(mData.getMeasureDatetime())));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the windows are laid side by side and scrolled sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (mData.getMeasureMode() == 3) {//简易肢体导联
            ecgStandardView1.setVisibility(View.VISIBLE);
            ecgStandardView2.setVisibility(View.GONE);
            ecgStandardView3.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = layECGFrame.getLayoutParams();
            params.height = (int) DensityUtil.fromDpToPx(100);
            layECGFrame.setLayoutParams(params);
        } else if (mData.getMeasureMode() == 2 || mData.getMeasureMode() == 1) {//肢体导联
            ecgStandardView1.setVisibility(View.VISIBLE);
            ecgStandardView2.setVisibility(View.VISIBLE);
            ecgStandardView3.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = layECGFrame.getLayoutParams();
            params.height = (int) DensityUtil.fromDpToPx(300);
            layECGFrame.setLayoutParams(params);
        } else {//其他模式
            ecgStandardView1.setVisibility(View.VISIBLE);
            ecgStandardView2.setVisibility(View.VISIBLE);
            ecgStandardView3.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = layECGFrame.getLayoutParams();
            params.height = (int) DensityUtil.fromDpToPx(200);
            layECGFrame.setLayoutParams(params);
        }


    }


    /**
     * Converts the raw bytes into EachSecondData windows off the main thread. The observable runs
     * its work on Schedulers.io() and delivers callbacks on the main thread. Only the event
     * handler calls it, and receiveMeasureEvent makes it run once.
     */
    private void initData() {
        if (mData != null) {
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onStart();
                    long startTime = System.currentTimeMillis();
                    // Cleared first so the list holds only windows from this run.
                    datas.clear();
                    ECGDataHelper mECGDataHelper = new ECGDataHelper(20000);
                    byte bytes[] = mData.getRawData();

                    // Input is handled as 256-byte packets. Any length that is not a multiple of
                    // 256 is rejected as invalid.
                    int temps = 256;

                    Logger.e("共要发送" + bytes.length / temps + "条数据");
                    // The toast and finish are posted to the main handler because this code runs
                    // on an io thread. onCompleted still fires afterwards, so the dialog is hidden
                    // and an adapter over the empty datas list is attached.
                    if (bytes.length % temps != 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastFactory.showToast(getActivity(), "数据校验失败，无效的数据");
                                getActivity().finish();
                            }
                        });
                        subscriber.onCompleted();
                    } else {
                        for (int i = 0; i < bytes.length / temps; i++) {
                            DecimalUtil.divide(i + 1, bytes.length / (float) temps);
                            byte temp[] = new byte[temps];
                            for (int j = 0; j < temp.length; j++) {
                                // finalIndex is the absolute byte offset within the whole
                                // recording, counted across packets.
                                int finalIndex = i * temps + j;
                                temp[j] = bytes[finalIndex];

                                // 每10秒的数据（每秒4000字节）解析一次
                                int bytesLength = 10 * 4000;
                                // A window is emitted each time the running offset closes a full
                                // 40000-byte span, so the windows are back to back: bytes 0–39999,
                                // then 40000–79999, and so on. A tail shorter than 40000 bytes
                                // produces no window. Example: 102400 bytes (400 packets) yields 2
                                // windows, and the last 22400 bytes are not drawn.
                                if ((finalIndex + 1) % bytesLength == 0) {
                                    // Start of the window that ends at finalIndex. For example,
                                    // finalIndex 79999 gives startIndex 40000.
                                    int startIndex = finalIndex + 1 - bytesLength;
                                    byte anylysisBytes[] = new byte[bytesLength];
                                    for (int k = 0; k < anylysisBytes.length; k++) {
                                        anylysisBytes[k] = bytes[startIndex + k];
                                    }
                                    EachSecondData each = new EachSecondData();
                                    // Conversion of the window happens here; each window gets its
                                    // own row-by-sample short array.
                                    short[][] sData = mECGDataHelper.getDrawData(anylysisBytes);
                                    each.datas = sData;
                                    each.measureMode = mData.getMeasureMode();
                                    // From the second window on, lastValue holds the final sample
                                    // of rows 1 and 2 of the previous window, with entry 0 set to
                                    // 0. ECGAdapter passes it to the item views. The first window
                                    // keeps lastValue null. This indexing needs getDrawData to
                                    // return at least three rows.
                                    if (datas.size() != 0) {
                                        each.lastValue = new short[3];
                                        each.lastValue[0] = 0;
                                        each.lastValue[1] = datas.getLast().datas[1][datas.getLast().datas[1].length - 1];
                                        each.lastValue[2] = datas.getLast().datas[2][datas.getLast().datas[2].length - 1];
                                    }
                                    datas.add(each);
                                }
                            }
                        }

                        Logger.e("转换数据耗时 " + (System.currentTimeMillis() - startTime));
                        subscriber.onCompleted();

                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // onStart shows the progress dialog, and onCompleted hides it and attaches the
            // adapter. An error hides the dialog.
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // Runs on the main thread after conversion ends or after the length check
                    // fails.
                    hideProgressDialog();
                    Logger.e("得到一秒数据 " + datas.size() + "个");

                    if (!datas.isEmpty()) {
                        if (datas.get(0).datas.length != 0) {
                            Logger.e(datas.get(0).datas[0].length + "");
                        }
                    }

                    // Built only now, so getItemCount sees the finished list size.
                    ecgAdapter = new ECGAdapter();

                    recyclerView.setAdapter(ecgAdapter);
                    // The measurement summary and findings are filled in after the waveform pages
                    // are attached.
                    setECGDesAndSituations();

                }

                @Override
                public void onError(Throwable e) {
                    // An error only hides the dialog. No adapter is attached, so no waveform pages
                    // appear.
                    hideProgressDialog();
                }

                @Override
                public void onNext(String s) {

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog is shown when subscribing; onCompleted and onError both hide it.
                    showProgressDialog("正在处理数据...");
                }
            };
            subscription = observable.subscribe(subscriber);
        }
    }


    /**
     * Writes the summary line from mData's measured values, then tallies findings across sections.
     * Each section's info is masked to its low 13 bits (0x1FFF) and turned by EcgDataProcessor
     * into a comma-separated list of finding names. Each name is counted, so sections giving "A,B"
     * and "A" produce lines A:2次 and B:1次. HashMap iteration order is unspecified, so the lines
     * may appear in any order.
     */
    private void setECGDesAndSituations() {
        if (mData != null) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(String.valueOf(mData.getHeartRate())))
                buffer.append("平均心率:" + mData.getHeartRate() + "  ");
            if (!TextUtils.isEmpty(String.valueOf(mData.getQrsWidth())))
                buffer.append("QRS宽度:" + mData.getQrsWidth() + "(ms)  ");
            if (!TextUtils.isEmpty(String.valueOf(mData.getStHeight())))
                buffer.append("\nST高度:" + mData.getStHeight() + "(mV)  \n");
            if (!TextUtils.isEmpty(String.valueOf(mData.getPrInterval())))
                buffer.append("PR间期:" + mData.getPrInterval() + "(ms)  ");
            if (!TextUtils.isEmpty(String.valueOf(mData.getQtInterval())))
                buffer.append("QT间期:" + mData.getQtInterval() + "(ms)  ");
            tvECGDes.setText(buffer.toString());

            List<EcgSectionData> mECGAnalysisList = mData.getEcgParts();
            // With no section list, the findings text is left as it is.
            if (mECGAnalysisList != null) {
                Logger.e("共有节点 " + mECGAnalysisList.size());
                //            对数据进行处理
                HashMap<String, Integer> map = new HashMap<>();
                for (EcgSectionData anylysis : mECGAnalysisList) {
                    String situations = EcgDataProcessor.getSituation((anylysis.getInfo() & 0x1FFF)).trim();
                    if (!TextUtils.isEmpty(situations)) {

                        String strs[] = situations.split(",");
                        Logger.e("situations = " + situations + " ");
                        for (int i = 0; i < strs.length; i++) {
                            Logger.e("key = " + strs[i] + " ");
                            // A missing key starts at 1; otherwise the stored count is
                            // incremented.
                            map.put(strs[i], map.get(strs[i]) == null ? 1 : map.get(strs[i]) + 1);
                        }
                    }
                }

                // Cleared first because the loop below appends one line per finding.
                tvECGSituations.setText("");
                for (String key : map.keySet()) {
                    Logger.e(key + ":" + map.get(key) + "次");
                    tvECGSituations.append(key + ":" + map.get(key) + "次\n");
                }
            }
        }

    }


    /**
     * Set after the first event so that later events do not start a second conversion.
     */
    boolean receiveMeasureEvent = false;

    /**
     * Delivered on the main thread. The first event starts initData, and any later event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onECGOnCaculateHeightFinish2(ECGOnCaculateHeightFinish2 obj) {
        if (!receiveMeasureEvent) {
            initData();
            receiveMeasureEvent = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unsubscribing stops callbacks from reaching a destroyed screen if conversion is still
        // running.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        mBitmapCache1.clear();
        mBitmapCache2.clear();
        mBitmapCache3.clear();
    }

    /**
     * Plots ST values by index on a fixed -3 to 3 left axis, with dashed red reference lines at
     * 0.2 and -0.1. Entries follow MPAndroidChart's (value, xIndex) form, with string x labels
     * "0".."n-1". The horizontal zoom is size/60 when there are at least 60 values, otherwise 1.
     * Integer division makes size/60 zero below 60; for example, 180 values zoom 3x so about 60
     * fill the width, and 90 values zoom 1.5x.
     */
    private void setSTChart(LineChart lineChartSTHeight, List<Double> stArray) {
//        ST
        lineChartSTHeight.setNoDataText("");
        lineChartSTHeight.setNoDataTextDescription("");

        lineChartSTHeight.setDescription("");
        lineChartSTHeight.zoom(
                stArray.size() / 60 == 0 ? 1f : stArray.size() / 60f,
                1f,
                ScreenUtil.getScreenWidth(getActivity()),
                0,
                YAxis.AxisDependency.RIGHT);
        XAxis xAxis = lineChartSTHeight.getXAxis();

        List<String> xValues2 = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++)
            xValues2.add(String.valueOf(i));
        xAxis.setValues(xValues2);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Only the left axis is shown, and it carries both limit lines.
        lineChartSTHeight.getAxisRight().setEnabled(false);
        YAxis leftAxis = lineChartSTHeight.getAxisLeft();
        leftAxis.setAxisMinValue(-3);
        leftAxis.setAxisMaxValue(3);
//      添加满足条件线
//        左上
        LimitLine l1 = new LimitLine(0.2f, "0.2");
        l1.enableDashedLine(10f, 10f, 0f);
        l1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        l1.setTextSize(12f);
        l1.setTextColor(Color.RED);
//左下
        LimitLine l2 = new LimitLine(-0.1f, "-0.1");
        l2.enableDashedLine(10f, 10f, 0f);
        l2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        l2.setTextSize(12f);
        l2.setTextColor(Color.RED);
        leftAxis.addLimitLine(l1);
        leftAxis.addLimitLine(l2);
        ArrayList<Entry> STValue = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++)
            STValue.add(new Entry(stArray.get(i).floatValue(), i));
        LineDataSet STLine = new LineDataSet(STValue, "ST变化趋势(mV)");
        STLine.setDrawCircles(false);
        STLine.setDrawValues(false);
        STLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        STLine.setLineWidth(2f);
        STLine.setColor(getActivity().getResources().getColor(R.color.green_1));
        LineData dataST = new LineData(xValues2, STLine);
        lineChartSTHeight.setData(dataST);
        // Replaces the empty description set above, so the chart shows this text.
        lineChartSTHeight.setDescription("测量次数");

    }

    /**
     * Plots heart rate per beat index. The data's x labels have one extra empty entry (size+1),
     * while the axis label list has size entries. The left axis is fixed at 0 to 300, and
     * setLabelCount(7, true) forces evenly spaced labels: 0, 50, 100 ... 300. The right axis is
     * hidden.
     */
    private void setHeartRateChart(LineChart lineChartHeartRate, List<Integer> heartRateArray) {
        //      heart rate
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < heartRateArray.size(); i++) {
            xValues.add(String.valueOf(i));
        }
        xValues.add("");

        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < heartRateArray.size(); i++) {
            yValues.add(new Entry(heartRateArray.get(i), i));
        }
        LineDataSet set1;
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        set1 = new LineDataSet(yValues, "心率变化趋势(次/分钟)");
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(2f);
        set1.setColor(getActivity().getResources().getColor(R.color.green_1));
        dataSets.add(set1);
        LineData data = new LineData(xValues, dataSets);
        lineChartHeartRate.setData(data);

        XAxis xAxis = lineChartHeartRate.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        List<String> xValues2 = new ArrayList<>();
        for (int i = 0; i < heartRateArray.size(); i++)
            xValues2.add(String.valueOf(i));
        xAxis.setValues(xValues2);

        lineChartHeartRate.getAxisRight().setEnabled(false);//右侧
        YAxis yAxisLeftHeartRate = lineChartHeartRate.getAxisLeft();//竖轴

        yAxisLeftHeartRate.setStartAtZero(false);
        yAxisLeftHeartRate.setDrawGridLines(true);
        yAxisLeftHeartRate.setAxisMinValue(0);
        yAxisLeftHeartRate.setAxisMaxValue(300);
        //设置y轴格网线的颜色
        yAxisLeftHeartRate.setGridColor(Color.DKGRAY);
        yAxisLeftHeartRate.setDrawAxisLine(true);
        yAxisLeftHeartRate.setTextSize(14f);
        yAxisLeftHeartRate.setTextColor(Color.DKGRAY);
        yAxisLeftHeartRate.setLabelCount(7, true);
//        竖轴值类型
        yAxisLeftHeartRate.setValueFormatter(new MyYAxisValueFormatter());

        lineChartHeartRate.setDescription("");
        // The later setScaleEnabled(true) call overrides this, so scaling and dragging end up
        // enabled.
        lineChartHeartRate.setScaleEnabled(false);
        Legend l = lineChartHeartRate.getLegend();
        l.setFormSize(12f);
        // Animates both axes linearly over 2000 ms.
        lineChartHeartRate.animateXY(2000, 2000, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
        lineChartHeartRate.notifyDataSetChanged();

        lineChartHeartRate.setDragEnabled(true);
        lineChartHeartRate.setScaleXEnabled(true);
        lineChartHeartRate.setScaleEnabled(true);
        lineChartHeartRate.setDescription("博次(时间)");
        // Same zoom rule as the ST chart: size/60 when there are at least 60 beats, otherwise 1.
        // For example, 240 beats zoom 4x.
        lineChartHeartRate.zoom(
                heartRateArray.size() / 60 == 0 ? 1f : heartRateArray.size() / 60f,
                1f,
                ScreenUtil.getScreenWidth(getActivity()),
                0,
                YAxis.AxisDependency.RIGHT);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows one converted window of datas per page. Each row's item view reuses the activity-wide
     * BitmapCache for that row.
     */
    public class ECGAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_ecg_report_horizontal, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder mholder = (ViewHolder) holder;
            // position indexes datas directly, so the page order matches the window order.
            EachSecondData data = datas.get(position);

            // Each item view gets the page position and its row's shared cache before its data is
            // set.
            mholder.ecgHorizontalItemView1.setCurrentPos(position);
            mholder.ecgHorizontalItemView2.setCurrentPos(position);
            mholder.ecgHorizontalItemView3.setCurrentPos(position);
            mholder.ecgHorizontalItemView1.setCache(mBitmapCache1);
            mholder.ecgHorizontalItemView2.setCache(mBitmapCache2);
            mholder.ecgHorizontalItemView3.setCache(mBitmapCache3);

            // The first window has its first 990 samples cut from every row, once. The trimmed
            // flag stops a second cut when page 0 is bound again after scrolling away. Example: a
            // row of N samples becomes N-990, which needs each row to hold at least 990 samples.
            if (position == 0 && !data.trimmed) {
                data.trimmed = true;
                for (int i = 0; i < data.datas.length; i++) {
                    short temp[] = Arrays.copyOfRange(data.datas[i], 990, data.datas[i].length);
                    data.datas[i] = new short[temp.length];
                    data.datas[i] = temp;
                }
            }
            mholder.ecgHorizontalItemView1.setDatas(data.datas);
            mholder.ecgHorizontalItemView2.setDatas(data.datas);
            mholder.ecgHorizontalItemView3.setDatas(data.datas);

            // Only windows after the first carry lastValue.
            if (data.lastValue != null) {
                mholder.ecgHorizontalItemView1.setLastValue(data.lastValue);
                mholder.ecgHorizontalItemView2.setLastValue(data.lastValue);
                mholder.ecgHorizontalItemView3.setLastValue(data.lastValue);
            }


            // Draw type and visibility per mode. Mode 3 shows only row 1 with type 2. Modes 1 and
            // 2 show all three rows with types 1, 2, 3. Any other mode shows two rows with types 3
            // and 2. These match the standard-view split in initECGDraw.
            if (data.measureMode == 3) {//简易肢体导联
                mholder.ecgHorizontalItemView1.setDrawType(2);
                mholder.ecgHorizontalItemView1.setVisibility(View.VISIBLE);
                mholder.ecgHorizontalItemView2.setVisibility(View.GONE);
                mholder.ecgHorizontalItemView3.setVisibility(View.GONE);
            } else if (data.measureMode == 2 || data.measureMode == 1) {//肢体导联
                mholder.ecgHorizontalItemView1.setDrawType(1);
                mholder.ecgHorizontalItemView2.setDrawType(2);
                mholder.ecgHorizontalItemView3.setDrawType(3);
                mholder.ecgHorizontalItemView1.setVisibility(View.VISIBLE);
                mholder.ecgHorizontalItemView2.setVisibility(View.VISIBLE);
                mholder.ecgHorizontalItemView3.setVisibility(View.VISIBLE);
            } else {//其他模式
                mholder.ecgHorizontalItemView1.setDrawType(3);
                mholder.ecgHorizontalItemView2.setDrawType(2);
                mholder.ecgHorizontalItemView1.setVisibility(View.VISIBLE);
                mholder.ecgHorizontalItemView2.setVisibility(View.VISIBLE);
                mholder.ecgHorizontalItemView3.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            Logger.e("个数 " + datas.size());
            return datas.size();
        }

        /**
         * Fields are filled by ButterKnife.bind in the constructor, and the item layout must
         * contain all three ids.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ecgHorizontalItemView1)
            public ECGHorizontalItemView ecgHorizontalItemView1;
            @BindView(R.id.ecgHorizontalItemView2)
            public ECGHorizontalItemView ecgHorizontalItemView2;
            @BindView(R.id.ecgHorizontalItemView3)
            public ECGHorizontalItemView ecgHorizontalItemView3;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * One converted 40000-byte window, despite the name. datas is indexed [row][sample] as
     * returned by getDrawData. lastValue is null for the first window, and otherwise holds the
     * previous window's final samples. trimmed records that the 990-sample cut was applied.
     */
    public static class EachSecondData {
        public short lastValue[];
        public short[][] datas;
        public int measureMode;
        boolean trimmed;


    }

    public static class ECGJNINode {
        public int heartRate;
        int QRSValue;
        String STValue;
        int PRValue;
        int QTValue;
        String situationStrs;
        int situationValue;
    }
}
