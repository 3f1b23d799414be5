package com.hk1949.jkhydoc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.home.electrocardio.ECGDataDetailActivity;
import com.hk1949.jkhydoc.home.electrocardio.ECGReportActivity;
import com.hk1949.jkhydoc.home.electrocardio.EcgHistoryActivity;
import com.hk1949.jkhydoc.home.electrocardio.ElectrocardioActivity;
import com.hk1949.jkhydoc.home.electrocardio.MeasureHintActivity;
import com.hk1949.jkhydoc.home.electrocardio.MeasureSettingActivity;
import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgLocalNetSynchronizer;
import com.hk1949.jkhydoc.home.electrocardio.data.db.EcgDBStorage;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGDrawer;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGStandardView;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.ECGDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.HealthMonitorActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.FollowUpActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayFollowupActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import dualspp.DualSppRecorder;
import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ECG and vital-sign monitoring. The ECG screens run against the recorder stand-in
 * (dualspp.DualSppRecorder), which a test puts in reach of the phone: its LE advertisement goes to
 * the app's scan, and it serves the RFCOMM socket Robolectric hands the app. The host part the
 * screens rely on (a stack of screens, started services, bindings) is done here as Android does it.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgTest {
    private static final String RECORD_A = "3b8f6a52-1c7d-4e29-a0f4-6d2e9c1b7a01";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private List<JSONObject> ecgsBefore;
    private BluetoothDevice device;
    private DualSppRecorder recorder;
    private BluetoothSocket link;
    private boolean linked;

    @Before
    public void noSyncLeftRunning() throws Exception {
        // A sync cut off by the end of an earlier test would keep the process-wide flag set.
        syncFlag().set(false);
    }

    private static AtomicBoolean syncFlag() throws Exception {
        Field inSync = EcgLocalNetSynchronizer.class.getDeclaredField("inSync");
        inSync.setAccessible(true);
        return (AtomicBoolean) inSync.get(null);
    }

    @After
    public void closeScreensAndRestoreServer() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        for (ServiceController<?> s : services.values()) {
            s.destroy();
        }
        if (ecgsBefore != null) {
            StubServer.records("ecgs").clear();
            StubServer.records("ecgs").addAll(ecgsBefore);
        }
    }

    /** The ECG home shows the patient's last report, then finds, pairs and connects the recorder. */
    @Test
    public void ecgHomeShowsTheLastReportAndConnectsTheRecorder() {
        ElectrocardioActivity home = ecgHome(75);
        hostUntil(() -> texts(home).contains("心率:52次/分钟"));
        String texts = texts(home);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        for (String shown : new String[]{day + " 09:30:00", "检测持续时间:00:00:20", "QRS宽度:54ms", "PR间期:138ms",
                "QT间期:340ms", "ST高度:0.002mV", "心动过缓:1次"}) {
            assertTrue(texts, texts.contains(shown));
        }

        click(home, R.id.ivMeasure);
        Intent enable = shadowOf(home).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(home).receiveResult(enable, Activity.RESULT_OK, null);
        MeasureSettingActivity setting = until(MeasureSettingActivity.class);
        assertEquals("心电设备已建立连接!", toast());
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        assertTrue(texts(setting), texts(setting).contains("陈建华"));
    }

    /** A duration and a lead tile start the recorder in that lead mode; the hint counts down to the measurement. */
    @Test
    public void measureSettingStartsTheRecorderInTheChosenLeadMode() {
        MeasureSettingActivity setting = connected();
        assertTrue(texts(setting), texts(setting).contains("男 68岁 13611112222"));
        click(setting, R.id.rbThreeMinutes);
        click(setting, R.id.layZhiTi);
        MeasureHintActivity hint = until(MeasureHintActivity.class);
        assertEquals(2, recorder.mode());
        runFor(14000);
        assertTrue(texts(hint), texts(hint).contains("倒计时：1秒"));
        MeasuringActivity measuring = until(MeasuringActivity.class);
        assertTrue(texts(measuring), texts(measuring).contains("00:00:00/00:03:00"));
        stop(measuring);
    }

    /**
     * The live ECG shows the analysis of every 20 s, survives a rotation, and is saved: the
     * record is stored, uploaded, and is the last report on the ECG home.
     */
    @Test
    public void measuringShowsTheLiveEcgAndSavesTheRecord() {
        ElectrocardioActivity home = ecgHome(75);
        MeasuringActivity measuring = measuring(home, R.id.layMoNiZhiTi);
        assertTrue(measuring.findViewById(R.id.ivQiehuan).isShown());
        click(measuring, R.id.ivQiehuan);
        assertEquals("aVR", ((ECGStandardView) measuring.findViewById(R.id.ecgStandardView1)).getMarkText());
        ActivityController<?> controller = screens.get(screens.size() - 1);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(controller.get() == measuring);

        hostUntil(() -> texts(measuring).contains("ms"), 30000);
        String texts = texts(measuring);
        for (String shown : new String[]{"75", "54ms"}) {
            assertTrue(texts, texts.contains(shown));
        }
        click(measuring, R.id.ivStop);
        host();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(texts(save.getWindow().getDecorView()).contains("是否保存本次测量结果？"));
        save.findViewById(R.id.btn_sure).performClick();
        hostUntil(() -> "保存信息成功".equals(toast()));

        hostUntil(() -> serverRecord(2001, 75) != null);
        assertTrue(serverRecord(2001, 75).getString("ecgFileUrl").startsWith(StubServer.url()));
        until(ElectrocardioActivity.class);
        hostUntil(() -> texts(home).contains("心率:75次/分钟"));
    }

    /** The history lists the records by day, newest first; a day shows its records; a record opens. */
    @Test
    public void historyListsRecordsByDayAndOpensOne() {
        EcgHistoryActivity history = history();
        ListView dates = (ListView) history.findViewById(R.id.lvDate);
        ListView records = (ListView) history.findViewById(R.id.lvRecords);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        assertEquals(day.format(new Date(now - 86400000L)), dates.getAdapter().getItem(0));
        assertEquals(day.format(new Date(now - 4 * 86400000L)), dates.getAdapter().getItem(1));
        assertTrue(texts(records), texts(records).contains(day.format(new Date(now - 86400000L)) + " 09:30:00\n模拟肢体导联"));

        dates.performItemClick(null, 1, 1);
        host();
        assertTrue(texts(records), texts(records).contains(" 20:15:00\n简易肢体导联"));
        records.performItemClick(null, 0, 0);
        ECGDataDetailActivity detail = until(ECGDataDetailActivity.class);
        hostUntil(() -> texts(detail).contains("心率:74次/分钟"));
    }

    /** A record measured elsewhere downloads its data; its tabs show the report and replay the waves. */
    @Test
    public void recordDetailDownloadsItsDataAndShowsTheTabs() {
        new File(EcgFileHelper.getEcgRawDataFilePath(RECORD_A)).delete();
        ECGDataDetailActivity detail = detailOfRecordA();
        assertEquals(40192, new File(EcgFileHelper.getEcgRawDataFilePath(RECORD_A)).length());
        String texts = texts(detail);
        for (String shown : new String[]{"心率:52次/分钟", "QRS宽度:54ms", "PR间期:138ms", "心动过缓:1次"}) {
            assertTrue(texts, texts.contains(shown));
        }
        click(detail, R.id.layWave);
        host();
        click(detail, R.id.ivPlayOrPause);
        hostUntil(() -> texts(detail).contains("00:00:02/00:00:20"));
        click(detail, R.id.ivStop);
        hostUntil(() -> texts(detail).contains("00:00:00/00:00:20"));
        click(detail, R.id.layHeartRate);
        host();
        assertEquals("心率变化趋势(次/分钟): " + String.join(" ", java.util.Collections.nCopies(18, "52.0")),
                chart(detail, R.id.heartRateVariationView));
    }

    /** The printable report shows the patient, the record and its findings. */
    @Test
    public void printableReportShowsPatientRecordAndFindings() {
        ECGDataDetailActivity detail = detailOfRecordA();
        click(detail, R.id.fl_right);
        ECGReportActivity report = until(ECGReportActivity.class);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        hostUntil(() -> texts(report).contains("平均心率:52"));
        String texts = texts(report);
        for (String shown : new String[]{"姓名:陈建华", "年龄：68", "性别:男", "模拟肢体导联", "日期:" + day + " 09:30",
                "QRS宽度:54(ms)", "PR间期:138(ms)", "心动过缓:1次"}) {
            assertTrue(texts, texts.contains(shown));
        }
        RecyclerView strips = (RecyclerView) report.findViewById(R.id.recyclerView);
        hostUntil(() -> strips.getChildCount() > 0);
        assertTrue("the strips have height", strips.getHeight() > 0 && strips.getChildAt(0).getHeight() > 0);
        ScrollView page = first(report.getWindow().getDecorView(), ScrollView.class);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertTrue("the page scrolls", page.getScrollY() > 0);
    }

    /**
     * Opening the ECG home syncs: the record measured on this phone is uploaded with its data,
     * and a record the server has deleted leaves the history.
     */
    @Test
    public void syncUploadsLocalRecordsAndPullsTheServersChanges() throws Exception {
        MainActivity main = patientPicked();
        EcgMeasureRecord local = localRecord(true);
        ElectrocardioActivity home = open(main, ElectrocardioActivity.class);
        hostUntil(() -> serverRecord(2001, 61) != null);
        JSONObject uploaded = serverRecord(2001, 61);
        assertEquals(local.getEcgId(), uploaded.getString("ecgId"));
        byte[] file = download(uploaded.getString("ecgFileUrl"));
        assertEquals(40192, file.length);
        hostUntil(() -> texts(home).contains("心率:61次/分钟"));
        AtomicBoolean inSync = syncFlag();
        hostUntil(() -> !inSync.get());

        JSONObject a = StubServer.records("ecgs").stream().filter(r -> RECORD_A.equals(r.getString("ecgId"))).findFirst().get();
        a.put("deleteFlag", 1);
        a.put("modifyDatetime", System.currentTimeMillis());
        click(home, R.id.fl_right);
        EcgHistoryActivity history = until(EcgHistoryActivity.class);
        ListView dates = (ListView) history.findViewById(R.id.lvDate);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String left = day.format(new Date(now)) + "|" + day.format(new Date(now - 4 * 86400000L)) + "|";
        hostUntil(() -> rows(dates).equals(left));
        String texts = texts(history);
        assertTrue(texts, texts.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(local.getMeasureDatetime()))));
    }

    /** The monitor lists each kind by day; a search keeps the patient's rows; an ECG row opens that patient's history. */
    @Test
    public void monitorListsEachKindByDayAndOpensThePatient() {
        HealthMonitorActivity monitor = monitor();
        ListView ecg = monitorList(monitor, 0);
        hostUntil(() -> rows(ecg).contains("刘美华"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        long now = System.currentTimeMillis();
        String rows = rows(ecg);
        assertTrue(rows, rows.contains(day.format(new Date(now - 86400000L)) + "|陈建华\n心动过缓"));
        assertTrue(rows, rows.contains(day.format(new Date(now - 2 * 86400000L)) + "|刘美华\n心动过速"));
        ListView bp = monitorList(monitor, 1);
        hostUntil(() -> rows(bp).contains("(偏高)"));
        assertTrue(rows(bp), rows(bp).contains(day.format(new Date(now)) + "|陈建华\n(偏高)\n偏高"));
        ListView bs = monitorList(monitor, 2);
        hostUntil(() -> rows(bs).contains("刘美华\n(偏高)"));
        ListView bmi = monitorList(monitor, 3);
        hostUntil(() -> rows(bmi).contains("赵晓东\n超重"));

        android.view.View ecgPage = monitorPage(monitor, 0);
        ListView found = ((PullToRefreshListView) ecgPage.findViewById(R.id.lv_health_monitor)).getRefreshableView();
        ((android.widget.EditText) ecgPage.findViewById(R.id.et_search_content)).setText("刘美华");
        ecgPage.findViewById(R.id.iv_search).performClick();
        hostUntil(() -> rows(found).contains("刘美华") && !rows(found).contains("陈建华"));
        clickRowWith(found, "刘美华");
        EcgHistoryActivity history = until(EcgHistoryActivity.class);
        hostUntil(() -> texts(history).contains(" 10:05:00\n肢体导联"));
    }

    /** A BP row opens the patient's BP log, curve and the BP report of the day. */
    @Test
    public void bpAnalysisShowsLogCurveAndReport() throws Exception {
        Activity bp = analysisFromMonitor(1, "陈建华");
        ListView log = ((PullToRefreshListView) bp.findViewById(R.id.ptrListView)).getRefreshableView();
        hostUntil(() -> rows(log).contains("152"));
        assertTrue(rows(log), rows(log).contains("152\n96\n78"));
        click(bp, R.id.tv_line);
        hostUntil(() -> chart(bp, R.id.bloodPressureAnalysisCurve).contains("152.0"));
        assertTrue(chart(bp, R.id.bloodPressureAnalysisCurve), chart(bp, R.id.bloodPressureAnalysisCurve)
                .matches("收缩压\\(mmHg\\): 138.0 152.0; 舒张压\\(mmHg\\): 88.0 96.0"));
        click(bp, R.id.tv_report);
        host();
        String page = reportPage(bp);
        assertTrue(page, page.contains("血压分析报告") && page.contains("收缩压 152"));
    }

    /** A blood-sugar row opens the patient's log and the blood-sugar report of the day, for that patient. */
    @Test
    public void bloodSugarAnalysisShowsLogAndTheReportOfThePatient() throws Exception {
        Activity bs = analysisFromMonitor(2, "刘美华");
        ListView log = ((PullToRefreshListView) bs.findViewById(R.id.lv_listView)).getRefreshableView();
        hostUntil(() -> rows(log).contains("7.4mmol/L"));
        click(bs, R.id.tv_line);
        host();
        click(bs, R.id.tv_report);
        host();
        assertTrue(texts(bs), texts(bs).contains("血糖分析报告"));
        String page = reportPage(bs);
        assertTrue(page, page.contains("共1次测量") && page.contains("血糖(mmol/L) 7.4"));
    }

    /** The blood-sugar log's next page is added below the rows already shown, in the same list. */
    @Test
    public void bloodSugarLogAddsTheNextPageInPlace() throws Exception {
        Map<String, String> kept = keep("bloodSugars");
        try {
            List<JSONObject> records = StubServer.records("bloodSugars");
            JSONObject seed = records.stream().filter(r -> r.getIntValue("personIdNo") == 2002).findFirst().get();
            for (int i = 0; i < 25; i++) {
                JSONObject more = (JSONObject) seed.clone();
                more.put("bsIdNo", 1600 + i);
                records.add(more);
            }
            Activity bs = analysisFromMonitor(2, "刘美华");
            ListView log = ((PullToRefreshListView) bs.findViewById(R.id.lv_listView)).getRefreshableView();
            hostUntil(() -> log.getAdapter() != null && log.getAdapter().getCount() >= 20);
            android.widget.ListAdapter firstPage = log.getAdapter();
            int shown = firstPage.getCount();
            // The list is too short here to drag; its listener is called as a pull-up calls it.
            java.lang.reflect.Field listener = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            PullToRefreshListView pull = (PullToRefreshListView) bs.findViewById(R.id.lv_listView);
            ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<?>) listener.get(pull)).onPullUpToRefresh(null);
            hostUntil(() -> log.getAdapter().getCount() > shown);
            assertTrue(firstPage == log.getAdapter());
        } finally {
            putBack(kept);
        }
    }

    /** A body-fat row opens the patient's log, the chart and the body-fat report of the day, for that patient. */
    @Test
    public void bodyFatAnalysisShowsLogChartAndTheReportOfThePatient() throws Exception {
        Activity bf = analysisFromMonitor(3, "赵晓东");
        ListView log = ((PullToRefreshListView) bf.findViewById(R.id.lv_listView)).getRefreshableView();
        hostUntil(() -> rows(log).contains("81.6"));
        assertTrue(rows(log), rows(log).contains("82.0"));
        click(bf, R.id.tv_chart);
        hostUntil(() -> chart(bf, R.id.linechart).contains("81.6"));
        assertTrue(chart(bf, R.id.linechart), chart(bf, R.id.linechart).contains("82.0 81.6"));
        click(bf, R.id.tv_report);
        host();
        String page = reportPage(bf);
        assertTrue(page, page.contains("体脂分析报告") && page.contains("体重(kg) 81.6"));
    }

    /** The report switches to a month: the picker's month goes into the page asked for and the date label. */
    @Test
    public void deviceReportSwitchesToTheMonthPicked() throws Exception {
        Activity bp = analysisFromMonitor(1, "陈建华");
        click(bp, R.id.tv_report);
        host();
        click(bp, R.id.tvMonth);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(picker.getContentView(), "确定");
        host();
        Calendar month = Calendar.getInstance();
        assertTrue(texts(bp), texts(bp).contains(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月"));
        String url = shadowOf((WebView) bp.findViewById(R.id.webview)).getLastLoadedUrl();
        month.set(Calendar.DAY_OF_MONTH, 1);
        String from = String.valueOf(CalendarUtil.getBeginOfDayInMills(month.getTimeInMillis()));
        assertTrue(url, url.contains("queryType=2") && url.contains("from=" + from) && url.contains("userId=2001"));
        String page = new String(download(url), "UTF-8");
        assertTrue(page, page.contains("血压分析报告") && page.contains("收缩压 152"));
    }

    /** The server's ECG records of a patient, by day; a record opens in the ECG detail after its data is downloaded. */
    @Test
    public void serverEcgRecordsByDayOpenInTheDetail() {
        main();
        Intent intent = new Intent().putExtra("key_person", person(2001));
        intent.setClass(RuntimeEnvironment.getApplication(), ECGDataAnalysisActivity.class);
        ECGDataAnalysisActivity list = (ECGDataAnalysisActivity) open(intent);
        ListView records = (ListView) list.findViewById(R.id.lvRecords);
        hostUntil(() -> records.getAdapter() != null);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        ListView dates = (ListView) list.findViewById(R.id.lvDate);
        assertEquals(day.format(new Date(now - 86400000L)) + "|" + day.format(new Date(now - 4 * 86400000L)) + "|", rows(dates));
        assertEquals(day.format(new Date(now - 86400000L)) + " 09:30:00\n模拟肢体导联|", rows(records));
        records.getAdapter().getView(0, null, records).performClick();
        com.hk1949.jkhydoc.home.healthmonitor.ui.activity.ECGDataDetailActivity detail =
                until(com.hk1949.jkhydoc.home.healthmonitor.ui.activity.ECGDataDetailActivity.class);
        hostUntil(() -> texts(detail).contains("心率:52次/分钟"));
        assertTrue(texts(detail), texts(detail).contains("心动过缓:1次"));
    }

    /** Before a lead tile starts the recorder, a duration must be chosen. */
    @Test
    public void aLeadTileNeedsADurationFirst() {
        MeasureSettingActivity setting = connected();
        click(setting, R.id.layMoNiXiong);
        assertEquals("请选择测量时间!", toast());
        hostFor(300);
        assertEquals(-1, recorder.mode());
        assertTrue(!(top() instanceof MeasureHintActivity));
    }

    /** No recorder in reach: the scan times out; a recorder that refuses to pair is reported. */
    @Test
    public void scanTimesOutAndARefusedPairingIsReported() {
        ElectrocardioActivity home = ecgHome(75);
        BluetoothDevice inReach = device;
        device = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(home, R.id.ivMeasure);
        host();
        runFor(10000);
        assertEquals("扫描设备超时，请打开设备重试", toast());

        device = inReach;
        shadowOf(device).setCreatedBond(false);
        click(home, R.id.ivMeasure);
        hostUntil(() -> "匹配异常请打开设备重试".equals(toast()));
        assertTrue(top() == home);
    }

    /** A lost link stops the measurement and offers to save it; under 20 s there is nothing analysed to save. */
    @Test
    public void aLostLinkStopsTheMeasurementWhichIsTooShortToSave() {
        ElectrocardioActivity home = ecgHome(75);
        MeasuringActivity measuring = measuring(home, R.id.layJianYiZhiTi);
        hostFor(2000);
        measuring.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        host();
        assertEquals("设备连接已断开", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        AlertDialog tooShort = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(tooShort.getWindow().getDecorView()).contains("测量时间太短，没有分析价值，无法保存数据"));
        tooShort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(ElectrocardioActivity.class);
        assertTrue(StubServer.records("ecgs").size() == ecgsBefore.size());
    }

    /** A sync whose upload fails ends, so the next one still runs and pulls the server's new record. */
    @Test
    public void aFailedUploadEndsItsSyncSoLaterSyncsRun() {
        MainActivity main = patientPicked();
        localRecord(false);
        List<String> ended = syncEnds();
        ElectrocardioActivity home = open(main, ElectrocardioActivity.class);
        hostUntil(() -> ended.size() == 1);
        assertEquals(EcgLocalNetSynchronizer.ACTION_SYNC_BP_FAIL, ended.get(0));
        assertTrue(serverRecord(2001, 61) == null);

        JSONObject fromAnotherPhone = (JSONObject) StubServer.records("ecgs").get(1).clone();
        fromAnotherPhone.put("ecgId", UUID.randomUUID().toString());
        fromAnotherPhone.put("ecgParts", new JSONArray());
        fromAnotherPhone.put("measureDatetime", System.currentTimeMillis() - 60000);
        StubServer.records("ecgs").add(fromAnotherPhone);
        click(home, R.id.fl_right);
        EcgHistoryActivity history = until(EcgHistoryActivity.class);
        hostUntil(() -> ended.size() == 2);
        click(history, R.id.ll_left);
        until(ElectrocardioActivity.class);
        click(home, R.id.fl_right);
        EcgHistoryActivity again = until(EcgHistoryActivity.class);
        hostUntil(() -> ((ListView) again.findViewById(R.id.lvRecords)).getAdapter().getCount() == 2);
    }

    /** Of two unsynced records, only the one the server saved is marked synced, and the sync reports the failure. */
    @Test
    public void onlyTheUploadedRecordIsMarkedSynced() {
        MainActivity main = patientPicked();
        EcgMeasureRecord saved = localRecord(true);
        EcgMeasureRecord failed = localRecord(false);
        List<String> ended = syncEnds();
        open(main, ElectrocardioActivity.class);
        hostUntil(() -> ended.size() == 1);
        assertEquals(EcgLocalNetSynchronizer.ACTION_SYNC_BP_FAIL, ended.get(0));
        assertEquals(1, EcgDBStorage.queryRecordById(RuntimeEnvironment.getApplication(), saved.getEcgId(), false).getSync());
        assertEquals(0, EcgDBStorage.queryRecordById(RuntimeEnvironment.getApplication(), failed.getEcgId(), false).getSync());
    }

    /** The ECG lists need the patient: opened without one they close. */
    @Test
    public void ecgListsWithoutAPatientClose() {
        fresh();
        Activity history = launch(EcgHistoryActivity.class);
        assertEquals("启动参数缺失", toast());
        assertTrue(history.isFinishing());
        Activity server = launch(ECGDataAnalysisActivity.class);
        assertEquals("传入的参数为空", toast());
        assertTrue(server.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Logs in, picks the follow-up patient 陈建华 (the ECG screens measure the patient picked
     * there), puts the recorder in reach and taps 心电监测: the main screen, whose ECG home opens next.
     */
    private MainActivity patientPicked() {
        MainActivity main = main();
        ecgsBefore = copies(StubServer.records("ecgs"));
        GridView grid = (GridView) main.findViewById(R.id.gv_entries);
        grid.performItemClick(null, 1, 1);
        TodayFollowupActivity today = next(main, TodayFollowupActivity.class);
        waitFor(() -> texts(today).contains("陈建华"));
        ListView followups = ((PullToRefreshListView) today.findViewById(R.id.lv_today_followup)).getRefreshableView();
        followups.performItemClick(null, 1, 0);
        next(today, FollowUpActivity.class);
        recorderInReach(75);
        grid.performItemClick(null, 4, 4);
        return main;
    }

    private ElectrocardioActivity ecgHome(int heartRate) {
        return open(patientPicked(), ElectrocardioActivity.class);
    }

    /** A record of the picked patient measured on this phone and not uploaded yet, its data kept or lost. */
    /** The actions of the syncs that end from now on, success or fail, in order. */
    private static List<String> syncEnds() {
        List<String> ended = new ArrayList<>();
        IntentFilter filter = new IntentFilter(EcgLocalNetSynchronizer.ACTION_SYNC_BP_SUCCESS);
        filter.addAction(EcgLocalNetSynchronizer.ACTION_SYNC_BP_FAIL);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended.add(intent.getAction());
            }
        }, filter);
        return ended;
    }

    private EcgMeasureRecord localRecord(boolean withData) {
        EcgSectionData part = new EcgSectionData();
        part.setPartId(UUID.randomUUID().toString());
        part.setHeartRate(61);
        part.setQrsWidth(56);
        part.setPrInterval(140);
        part.setQtInterval(380);
        part.setHeartData("61|61|61");
        part.setRrData("984|984");
        List<EcgSectionData> parts = new ArrayList<>();
        parts.add(part);
        EcgMeasureRecord record = EcgDataProcessor.createEcgMeasureRecord(parts, new byte[40192],
                SessionPersonHolder.getPerson(), 20000, 2, "");
        if (withData) {
            EcgFileHelper.saveEcgDataBySection(record.getRawDataFilePath(), record);
        }
        EcgDBStorage.saveMeasureRecord(RuntimeEnvironment.getApplication(), record);
        return record;
    }

    private HealthMonitorActivity monitor() {
        MainActivity main = main();
        ecgsBefore = copies(StubServer.records("ecgs"));
        ((GridView) main.findViewById(R.id.gv_entries)).performItemClick(null, 3, 3);
        return open(main, HealthMonitorActivity.class);
    }

    /** Shows the monitor's tab and returns its page. */
    private android.view.View monitorPage(HealthMonitorActivity monitor, int tab) {
        ViewPager pager = (ViewPager) monitor.findViewById(R.id.vp_data);
        pager.setCurrentItem(tab);
        host();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private ListView monitorList(HealthMonitorActivity monitor, int tab) {
        return ((PullToRefreshListView) monitorPage(monitor, tab).findViewById(R.id.lv_health_monitor)).getRefreshableView();
    }

    /** Taps the patient's row in the monitor's tab and returns the analysis screen it opens. */
    private Activity analysisFromMonitor(int tab, String name) {
        HealthMonitorActivity monitor = monitor();
        ListView list = monitorList(monitor, tab);
        hostUntil(() -> rows(list).contains(name));
        clickRowWith(list, name);
        hostUntil(() -> top() != monitor);
        return top();
    }

    /** The report page the screen's web view loads, as the server answers it. */
    private static String reportPage(Activity screen) throws IOException {
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        return new String(download(url), "UTF-8");
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** What a chart of the screen draws: each line's label and values, lines joined by "; ". */
    private static String chart(Activity screen, int id) {
        LineChart chart = (LineChart) screen.findViewById(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; chart != null && chart.getLineData() != null && i < chart.getLineData().getDataSets().size(); i++) {
            LineDataSet line = (LineDataSet) chart.getLineData().getDataSets().get(i);
            sb.append(i > 0 ? "; " : "").append(line.getLabel()).append(':');
            for (Entry e : line.getEntries()) {
                sb.append(' ').append(e.getVal());
            }
        }
        return sb.toString();
    }

    /** Taps the first row showing the text. */
    private static void clickRowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Every row of the list as scrolling shows it, each ended by "|". */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)).trim()).append('|');
        }
        return sb.toString();
    }

    private static Person person(int personIdNo) {
        for (JSONObject p : StubServer.records("persons")) {
            if (p.getIntValue("personIdNo") == personIdNo) {
                return JSON.parseObject(p.toJSONString(), Person.class);
            }
        }
        throw new AssertionError("no person " + personIdNo);
    }

    /** The ECG home connected to the recorder (Bluetooth on): the set-up screen it opens. */
    private MeasureSettingActivity connected() {
        ElectrocardioActivity home = ecgHome(75);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(home, R.id.ivMeasure);
        return until(MeasureSettingActivity.class);
    }

    /** Connects, sets up a manual measurement with the lead tile given and skips the hint. */
    private MeasuringActivity measuring(ElectrocardioActivity home, int leadTile) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(home, R.id.ivMeasure);
        MeasureSettingActivity setting = until(MeasureSettingActivity.class);
        click(setting, R.id.rbManual);
        click(setting, leadTile);
        MeasureHintActivity hint = until(MeasureHintActivity.class);
        click(hint, R.id.btnJump);
        return until(MeasuringActivity.class);
    }

    private void stop(MeasuringActivity measuring) {
        click(measuring, R.id.ivStop);
        host();
    }

    /** The ECG history, opened from the ECG home's title once the server's records are synced. */
    private EcgHistoryActivity history() {
        ElectrocardioActivity home = ecgHome(75);
        hostUntil(() -> texts(home).contains("心率:52次/分钟"));
        click(home, R.id.fl_right);
        EcgHistoryActivity history = until(EcgHistoryActivity.class);
        hostUntil(() -> ((ListView) history.findViewById(R.id.lvDate)).getAdapter().getCount() == 2);
        return history;
    }

    private ECGDataDetailActivity detailOfRecordA() {
        EcgHistoryActivity history = history();
        ((ListView) history.findViewById(R.id.lvRecords)).performItemClick(null, 0, 0);
        ECGDataDetailActivity detail = until(ECGDataDetailActivity.class);
        hostUntil(() -> texts(detail).contains("心率:"));
        return detail;
    }

    private static List<JSONObject> copies(List<JSONObject> records) {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject r : records) {
            copies.add((JSONObject) r.clone());
        }
        return copies;
    }

    private static JSONObject serverRecord(int personIdNo, int heartRate) {
        // The server adds records on its own threads meanwhile: read a copy.
        for (Object o : StubServer.records("ecgs").toArray()) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("personIdNo") == personIdNo && r.getIntValue("heartRate") == heartRate) {
                return r;
            }
        }
        return null;
    }

    // -- the recorder in reach, and the host --------------------------------------------------------

    /** The recorder is on and in reach: the phone's Bluetooth LE works, the recorder pairs when asked. */
    private void recorderInReach(int heartRate) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // As on Android, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        device = ShadowBluetoothDevice.newInstance("00:0E:0B:14:C3:5A");
        shadowOf(device).setName(DualSppRecorder.NAME);
        shadowOf(device).setCreatedBond(true);
        recorder = new DualSppRecorder(heartRate);
        link();
    }

    /**
     * The recorder serves the next RFCOMM link: the socket Robolectric hands out to the next
     * createRfcommSocketToServiceRecord, which is the app's.
     */
    private void link() {
        try {
            ShadowBluetoothDevice.reset();
            link = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            linked = false;
            ShadowBluetoothSocket ends = shadowOf(link);
            recorder.serve(ends.getOutputStreamSink(), ends.getInputStreamFeeder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the screen from started last, as Android does; from stops while it shows. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return type.cast(open(intent));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent);
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        screens.add(c.setup());
        return c.get();
    }

    /** Runs the host until a screen of the type shows on top, and returns it. */
    private <T extends Activity> T until(Class<T> type) {
        hostUntil(() -> type.isInstance(top()));
        return type.cast(top());
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private void hostFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host();
        }
    }

    private void hostUntil(BooleanSupplier condition) {
        hostUntil(condition, 30000);
    }

    private void hostUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; toast " + toast(), System.currentTimeMillis() < end);
            host();
        }
    }

    /**
     * The host's part, once: the main looper runs 10 ms; started screens open and finished ones
     * close; services are stopped, started and bound as asked; a new RFCOMM link gets the recorder;
     * the recorder answers LE scans.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void host() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < screens.size(); i++) {
            Intent next = shadowOf(screens.get(i).get()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(screens.get(i).get()).getNextStartedActivity();
                open(next);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            if (c.get().isFinishing()) {
                screens.remove(i);
                c.pause().stop().destroy();
                if (i == screens.size() && i > 0) {
                    screens.get(i - 1).restart().resume();
                }
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> s = services.remove(classOf(intent));
            if (s != null) {
                s.destroy();
            }
        }
        if (device != null && link.isConnected()) {
            linked = true;
        } else if (device != null && linked) {
            link();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists bindService intents with the started ones; the app starts its
            // services with extras and binds to them without.
            if (intent.getExtras() == null) {
                continue;
            }
            Class<?> type = classOf(intent);
            ServiceController<?> s = services.get(type);
            if (s == null) {
                s = Robolectric.buildService((Class) type, intent).create();
                services.put(type, s);
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), s.get().onBind(intent));
            }
            s.withIntent(intent).startCommand(0, 1);
        }
        if (device != null) {
            BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(device, -60, new byte[0]);
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The wave view takes a reset as soon as it is made, and its draw thread outlives data that comes before it is measured. */
    @Test
    public void waveViewTakesCallsBeforeItsThreadRunsAndBeforeItIsMeasured() throws Exception {
        ECGDrawer drawer = new ECGDrawer(RuntimeEnvironment.getApplication());
        drawer.reset();
        long threads = drawThreads();
        drawer.draw(new short[][]{{100, 120}, {100, 120}, {100, 120}});
        Thread.sleep(300);
        assertEquals(threads, drawThreads());
        drawer.destroy();
    }

    private static long drawThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().endsWith("ECGDrawer$DrawThread")).count();
    }
}
