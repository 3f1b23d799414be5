/*
 * Robolectric tests drive the order and follow-up screens. Each test either starts from the home
 * tab or launches a screen directly with intent extras, then taps views, waits with waitFor for
 * asynchronous loads, and checks the text shown or the records kept in StubServer collections.
 * Bluetooth devices come from shadowed BluetoothDevice and BluetoothGatt objects and from the
 * static hook BlueToothChatService.sLinkFactory, so that hook is shared state between tests. The
 * helpers at the end build on each other: tool goes through hub, and hub goes through fromHome.
 * When one screen starts another for a result, the test hands the result back itself with
 * receiveResult.
 */
package com.hk1949.jkhydoc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.AddBPDataActivity;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.BPGetAllDataActivity;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.BPMeasureActivity;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.BPMeasureActivity2;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.BPMeasureActivity3;
import com.hk1949.jkhydoc.home.order.bloodsugar.ui.AddBSDataActivity;
import com.hk1949.jkhydoc.home.order.bloodsugar.ui.BSGetDatasActivity;
import com.hk1949.jkhydoc.home.order.bloodsugar.ui.GetBSData;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseCityActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseHospitalActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.EFollowUpRecordDetailActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.EntryFollowUpRecordActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.LoadFollowUpActivity;
import com.hk1949.jkhydoc.home.order.paperreport.AddPaperReportActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.AllFollowUpActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.FollowUpActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.OrderDetailActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayFollowupActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayOrderActivity;
import com.hk1949.jkhydoc.home.order.weight.AddBFDataActivity;
import com.hk1949.jkhydoc.home.order.weight.BFMeasureActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobChatActivity;
import com.hk1949.jkhydoc.model.Person;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothChatService;
import com.norvefen.standin.StandInCuff;
import com.norvefen.standin.StandInMeter;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and follow-up (home): today's follow-ups and orders, the follow-up hub and its tools with
 * the BP cuff, glucose meter and body-fat scale stand-ins, paper reports, structured follow-up
 * records and the hospital picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * sLinkFactory is static, so clearing it after every test keeps a factory installed by one
     * test from answering the links opened in the next.
     */
    @After
    public void noDevice() {
        BlueToothChatService.sLinkFactory = null;
    }

    // ---- the jobs ----

    @Test
    public void todaysFollowupsListThePatientsAndOpenTheHub() {
        // Home entry index 1 leads to today's follow-ups; the list fills asynchronously, hence the
        // wait on a patient name before reading rows.
        TodayFollowupActivity today = fromHome(1, TodayFollowupActivity.class);
        waitFor(() -> texts(today).contains("陈建华"));
        String rows = texts(today);
        assertTrue(rows, rows.contains("陈建华 (男)") && rows.contains("13611112222") && rows.contains("服务到期："));
        assertTrue(rows, rows.contains("刘美华 (女)") && rows.contains("1200.0元"));
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, which is what
        // MineTest.rows reads for the check that another day's patient is absent.
        String all = MineTest.rows(((PullToRefreshListView) today.findViewById(R.id.lv_today_followup)).getRefreshableView());
        assertFalse("another day's follow-up is listed: " + all, all.contains("赵晓东"));
        // Position 0 is the first patient, whose hub must show the same name and the address.
        FollowUpActivity hub = tapRow(today, R.id.lv_today_followup, 0, FollowUpActivity.class);
        assertTrue(texts(hub), texts(hub).contains("陈建华") && texts(hub).contains("上海市虹口区四川北路1200号"));
    }

    @Test
    public void todaysOrdersOpenTheirDetailAndAChat() {
        // Home entry index 0 leads to today's orders; only the first patient's order belongs to
        // today.
        TodayOrderActivity orders = fromHome(0, TodayOrderActivity.class);
        waitFor(() -> texts(orders).contains("陈建华"));
        assertFalse("orders of other days are not listed", texts(orders).contains("刘美华"));
        OrderDetailActivity detail = tapRow(orders, R.id.lv_today_order, 0, OrderDetailActivity.class);
        String shown = texts(detail);
        assertTrue(shown, shown.contains("家庭医生") && shown.contains("陈建华") && shown.contains("310101195803120017"));
        click(detail, R.id.btn_send_msg);
        // The start is read from the application's shadow rather than the detail activity's, since
        // the queue of started activities is kept per application.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HKEaseMobChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void hubWithoutAPersonAsksForOneAndTakesThePickedOne() {
        // A direct launch of the hub carries no person extra, so the hub starts with nothing
        // chosen.
        loggedIn();
        FollowUpActivity hub = launch(FollowUpActivity.class);
        click(hub, R.id.layout_xy_image);
        // With no person chosen, the blood-pressure tile only toasts, and the queue stays empty.
        assertEquals("请先选择随访对象！", toast());
        assertTrue(shadowOf(hub).peekNextStartedActivity() == null);
        click(hub, R.id.rl_choose_fuObject);
        // peek leaves the intent in the queue; it is kept as the request that receiveResult
        // answers below.
        Intent started = shadowOf(hub).peekNextStartedActivity();
        AllFollowUpActivity all = next(hub, AllFollowUpActivity.class);
        waitFor(() -> texts(all).contains("刘美华"));
        ((PullToRefreshListView) all.findViewById(R.id.lv_today_followup)).getRefreshableView().performItemClick(null, 1, 1);
        // The picker's result code and intent are handed to the hub, as the platform would when
        // the picker finishes.
        shadowOf(hub).receiveResult(started, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertTrue(texts(hub), texts(hub).contains("刘美华") && !texts(hub).contains("请选择随访对象"));
        // Once a person is chosen, the body-fat tile opens the scale screen instead of toasting.
        click(hub, R.id.layout_tizhi);
        assertEquals(BFMeasureActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bloodPressureIsMeasuredWithTheCuff() {
        // tool turns on Bluetooth, declares LE and grants location before tapping the tile.
        BPMeasureActivity start = tool(R.id.layout_xy_image, BPMeasureActivity.class);
        assertTrue(texts(start), texts(start).contains("陈建华"));
        BluetoothDevice cuff = cuff();
        // connect answers the first step's scan with the cuff and reports its GATT connection.
        connect(start, cuff);
        BPMeasureActivity2 step1 = next(start, BPMeasureActivity2.class);
        click(step1, R.id.tv_nextBtn);
        BPMeasureActivity2 step2 = next(step1, BPMeasureActivity2.class);
        assertTrue(texts(step2), texts(step2).contains("第二步"));
        click(step2, R.id.tv_nextBtn);
        BPMeasureActivity3 measuring = next(step2, BPMeasureActivity3.class);
        TextView cuffPressure = (TextView) measuring.findViewById(R.id.tv_bp_value);
        // number returns -1 for any text that isn't all digits, so this wait only passes once the
        // cuff pressure shows a whole number of 100 or more.
        waitFor(() -> number(cuffPressure) >= 100);
        // The measuring screen finishes itself when the reading is done and starts the result
        // screen.
        waitFor(measuring::isFinishing);
        AddBPDataActivity result = next(measuring, AddBPDataActivity.class);
        int sys = number((TextView) result.findViewById(R.id.tv_shousuoyavalue));
        int dia = number((TextView) result.findViewById(R.id.tv_shuzhangyavalue));
        // A band rather than exact values is accepted for the cuff's final reading.
        assertTrue(sys + "/" + dia, sys >= 137 && sys <= 147 && dia >= 88 && dia <= 94);
    }

    @Test
    public void aBloodPressureReadingIsSaved() {
        loggedIn();
        // bpReading sends systolic and diastolic as floats and the pulse as an int, with the
        // person whose id is saved.
        AddBPDataActivity add = launch(AddBPDataActivity.class, bpReading(131, 84, 77));
        assertTrue(texts(add), texts(add).contains("131") && texts(add).contains("84") && texts(add).contains("77"));
        // The symptom checkbox in the grid is ticked so that the saved record carries it.
        tick((GridView) add.findViewById(R.id.gridview), "头晕");
        // The title bar's right area saves.
        clickRight(add);
        waitFor(() -> "保存成功".equals(toast()));
        Map<String, Object> saved = last("bloodPressures");
        // sbp may come back as a float, so "131.0" is cut to "131" before comparing.
        assertEquals("131", String.valueOf(saved.get("sbp")).replace(".0", ""));
        assertEquals("头晕", saved.get("symptom"));
        // 2001 is the id set by person(), so the record is tied to the person passed in.
        assertEquals(2001, ((Number) saved.get("personIdNo")).intValue());
        assertTrue(add.isFinishing());
    }

    @Test
    public void allReadingsOfTheCuffAreListedNewestFirst() {
        hub();
        // The factory is installed before launch, so the link the screen opens for the BTInfo
        // reads the StandInMeter in BPM mode.
        BlueToothChatService.sLinkFactory = new StandInMeter(StandInMeter.BPM);
        Intent intent = new Intent().putExtra("BTInfo", info("HL858"));
        BPGetAllDataActivity all = launch(BPGetAllDataActivity.class, intent);
        ListView list = (ListView) all.findViewById(R.id.listView);
        // Two waits: first the adapter holds all five records, then the list has laid out at least
        // one row to read.
        waitFor(() -> list.getAdapter().getCount() == 5);
        waitFor(() -> list.getChildCount() > 0);
        // Newest first means the list text begins with the day of the newest reading, which newest
        // computes the same way.
        assertTrue(texts(list), texts(list).startsWith(newest("yyyy年MM月dd日")));
        assertTrue(texts(list), texts(list).contains("142") && texts(list).contains("91"));
        // Tapping row 0 opens the add screen filled with that row's values.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AddBPDataActivity add = next(all, AddBPDataActivity.class);
        assertTrue(texts(add), texts(add).contains("142") && texts(add).contains("80"));
    }

    @Test
    public void glucoseReadingsAreReadFromTheMeter() {
        GetBSData get = tool(R.id.ll_huoquxuetangdata, GetBSData.class);
        // The factory must be in place before the tap, because the screen opens its link to the
        // meter that the scan finds.
        BlueToothChatService.sLinkFactory = new StandInMeter(StandInMeter.BGM);
        click(get, R.id.tvAllDatas);
        // The scan is answered with a meter named HL568, and the screen then hands over to the
        // records screen.
        scanFinds(meter("HL568"));
        waitFor(get::isFinishing);
        BSGetDatasActivity records = next(get, BSGetDatasActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        // At least two laid-out rows are needed because row 1 is tapped below.
        waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 1);
        String rows = texts(list);
        // texts joins a row's fields with line breaks, so value, meal condition and date appear in
        // that order.
        assertTrue(rows, rows.startsWith("5.6mmol/L\n空腹\n" + newest("yyyy-MM-dd")));
        assertTrue(rows, rows.contains("9.3mmol/L\n餐后"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        AddBSDataActivity add = next(records, AddBSDataActivity.class);
        // The after-meal reading is rated against the after-meal range.
        assertTrue(texts(add), texts(add).contains("9.3") && texts(add).contains("餐后正常范围 3.9-10.0"));
    }

    @Test
    public void aGlucoseReadingIsSaved() {
        loggedIn();
        // Condition extra 1 is shown as fasting and is saved as measureCondition 0 below; the date
        // string has a one-digit hour.
        Intent intent = new Intent().putExtra("bsValue", 5.4f).putExtra("condition", 1)
                .putExtra("date", "2024-05-06 7:30").putExtra(AddBSDataActivity.KEY_ADDPERSON_BSDATAS_INFO, person());
        AddBSDataActivity add = launch(AddBSDataActivity.class, intent);
        assertTrue(texts(add), texts(add).contains("空腹") && texts(add).contains("正常范围 3.9-6.1"));
        clickRight(add);
        waitFor(() -> "保存成功".equals(toast()));
        Map<String, Object> saved = last("bloodSugars");
        assertEquals(5.4, ((Number) saved.get("bloodGlucose")).doubleValue(), 0.001);
        assertEquals(0, ((Number) saved.get("measureCondition")).intValue());
        assertEquals(2001, ((Number) saved.get("personIdNo")).intValue());
        // GregorianCalendar counts months from zero, so month 4 is the fifth month of the year in
        // the date string.
        assertEquals(new java.util.GregorianCalendar(2024, 4, 6, 7, 30).getTimeInMillis(), ((Number) saved.get("measureDatetime")).longValue());
    }

    /** Glucose values shorter than the meter's header counts are a format error, not a shorter list. */
    @Test(expected = DataFormatException.class)
    public void glucoseValuesShorterThanTheHeaderAreAFormatError() throws Exception {
        // The header claims two records but the six value bytes fall short of that; the parser
        // must throw instead of returning fewer values.
        BGHeader header = new BGHeader();
        header.setRecords(2);
        BGRawDataParser.getInstance().parseValuesHexData(header, new byte[]{0x18, 0x57, 0x06, 0x1E, 0x00, 0x64});
    }

    @Test
    public void bodyFatIsMeasuredOnTheScale() {
        grantLocation();
        BFMeasureActivity scale = tool(R.id.layout_tizhi, BFMeasureActivity.class);
        String shown = texts(scale);
        // Height 172 and sex come from person().
        assertTrue(shown, shown.contains("陈建华") && shown.contains("172") && shown.contains("男"));
        TextView weight = (TextView) scale.findViewById(R.id.tv_weight);
        // A weight text ending in "kg" means the scale reading has arrived.
        waitFor(() -> weight.getText().toString().endsWith("kg"));
        waitFor(scale::isFinishing);
        AddBFDataActivity result = next(scale, AddBFDataActivity.class);
        // The BMI agrees with the weight and height: 65.1 / 1.72² = 65.1 / 2.9584 ≈ 22.005, shown
        // as "22.0".
        assertEquals("65.1", ((TextView) result.findViewById(R.id.weight)).getText().toString());
        assertEquals("22.0", ((TextView) result.findViewById(R.id.BMI)).getText().toString());
    }

    @Test
    public void aBodyFatResultIsScoredAndSaved() {
        loggedIn();
        // Every body measure is passed as a string; bmi 27.04 matches 80.0 / 1.72² ≈ 27.04.
        Intent intent = new Intent().putExtra(AddBFDataActivity.KEY_PERSON_ADDBFAT_INFO, person()).putExtra("gender", "男")
                .putExtra("height", "172").putExtra("weight", "80.0").putExtra("bmi", "27.04").putExtra("fatPercentage", "26.0")
                .putExtra("musclePercentage", "70.1").putExtra("waterPercentage", "54.0").putExtra("boneMass", "2.4")
                .putExtra("visceralFatPercentage", "11.3").putExtra("bodyAge", "72").putExtra("BMR", "1594");
        AddBFDataActivity add = launch(AddBFDataActivity.class, intent);
        TextView score = (TextView) add.findViewById(R.id.tv_score);
        // The score appears only after the screen has worked it out, so the wait is on a non-empty
        // text.
        waitFor(() -> score.getText().length() > 0);
        assertEquals("63.0", score.getText().toString());
        clickRight(add);
        waitFor(() -> "保存成功".equals(toast()));
        Map<String, Object> saved = last("bmis");
        // weight is stored as the same string that was passed in.
        assertEquals("80.0", saved.get("weight"));
        assertEquals(2001, ((Number) saved.get("personIdNo")).intValue());
    }

    @Test
    public void aPaperReportIsUploadedWithItsPhoto() throws Exception {
        AddPaperReportActivity add = tool(R.id.layout_zhizhibaogao, AddPaperReportActivity.class);
        // The type list is loaded on the tap; settle lets that request be answered before the
        // wheel is turned.
        click(add, R.id.layType);
        settle();
        // Wheel index 1 is the second type, which the type view then shows.
        pick(1);
        assertEquals("化验单", ((TextView) add.findViewById(R.id.tvType)).getText().toString());
        // The hospital picker is opened for a result; the peeked intent is the request answered at
        // the receiveResult below.
        Intent started = clickAndPeek(add, R.id.layHospital);
        ChooseHospitalActivity hospitals = next(add, ChooseHospitalActivity.class);
        ListView list = (ListView) hospitals.findViewById(R.id.lv_hospitals);
        waitFor(() -> texts(list).contains("上海市第一人民医院"));
        // Hospital rows react to performClick on the row view, not to an item click on the list.
        row(list, "上海市第一人民医院").performClick();
        shadowOf(add).receiveResult(started, shadowOf(hospitals).getResultCode(), shadowOf(hospitals).getResultIntent());
        GridView pictures = (GridView) add.findViewById(R.id.gridView);
        // Tapping the first picture cell shows a source choice; index 1 starts an image selector.
        pictures.performItemClick(null, 0, 0);
        pick(1);
        // getNextStartedActivity takes the selector's intent off the queue, and the selected paths
        // come back under the "select_result" key.
        started = shadowOf(add).getNextStartedActivity();
        ArrayList<String> photo = new ArrayList<>();
        photo.add(photo("report.jpg").getPath());
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photo));
        click(add, R.id.btnOK);
        // This screen's save toast ends with "!", unlike the other screens.
        waitFor(() -> "保存成功!".equals(toast()));
        Map<String, Object> saved = last("physicalVisits");
        // A paper report is saved with dataSource "1"; an entered follow-up record uses "2".
        assertEquals("1", saved.get("dataSource"));
        assertEquals("化验单", saved.get("physicalPackage"));
        // String.valueOf lets the id match whether the server holds it as a number or a string.
        assertEquals("101", String.valueOf(saved.get("hospitalIdNo")));
        // The uploaded file's path carries the person id 2001.
        assertTrue(String.valueOf(saved.get("fileInfos")), String.valueOf(saved.get("fileInfos")).contains("FILE/HAFILES/2001/"));
        // The first file entry's fileURL is fetched and must give back exactly the bytes of the
        // local photo, so the upload kept the content.
        String link = ((Map<?, ?>) ((List<?>) saved.get("fileInfos")).get(0)).get("fileURL").toString();
        try (InputStream in = new java.net.URL(link).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(photo.get(0)).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFollowUpRecordIsEnteredAndSubmitted() {
        EntryFollowUpRecordActivity entry = tool(R.id.layout_lurusuifang, EntryFollowUpRecordActivity.class);
        ListView groups = (ListView) entry.findViewById(R.id.listView);
        waitFor(() -> texts(groups).contains("一般检查"));
        // The group row's view and position 0 are passed so the click goes to the general-check
        // group.
        groups.performItemClick(row(groups, "一般检查"), 0, 0);
        // Kept to answer the entry screen's request once the detail screen finishes.
        Intent started = shadowOf(entry).peekNextStartedActivity();
        EFollowUpRecordDetailActivity detail = next(entry, EFollowUpRecordDetailActivity.class);
        ListView items = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> texts(items).contains("收缩压"));
        ((EditText) row(items, "收缩压").findViewById(R.id.etValue)).setText("135");
        ((EditText) row(items, "舒张压").findViewById(R.id.etValue)).setText("85");
        // The load screen is started for a result; its intent is kept for the hand-back below.
        Intent toLoad = clickAndPeek(detail, R.id.btnOK);
        LoadFollowUpActivity load = next(detail, LoadFollowUpActivity.class);
        assertTrue(texts(load), texts(load).contains("陈建华"));
        // The first tap triggers loading of the report types; after settle, the second tap shows
        // the wheel and index 0 picks the type saved below.
        click(load, R.id.layout_report_type);
        settle();
        click(load, R.id.layout_report_type);
        pick(0);
        // A hospital name is required before submitting.
        type(load, R.id.et_hospital_name, "社区卫生服务中心");
        click(load, R.id.tv_nextBtn);
        waitFor(load::isFinishing);
        Map<String, Object> saved = last("physicalVisits");
        assertEquals("2", saved.get("dataSource"));
        assertEquals("体检报告", saved.get("physicalPackage"));
        String items2 = String.valueOf(saved.get("itemInfos"));
        // Items are submitted with their codes, SBP and DBP, next to the typed values.
        assertTrue(items2, items2.contains("SBP") && items2.contains("135") && items2.contains("DBP"));
        // Results are passed back up the chain: load to detail, after which detail finishes, then
        // detail to entry, after which entry finishes.
        shadowOf(detail).receiveResult(toLoad, shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        assertTrue(detail.isFinishing());
        shadowOf(entry).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(entry.isFinishing());
    }

    /**
     * A follow-up number takes a decimal and is dropped when cleared; a recycled row writes only its own item, and a
     * choice row's view takes typing again when it shows a text row.
     */
    @Test
    public void followUpRowsKeepTheirOwnValues() {
        EntryFollowUpRecordActivity entry = tool(R.id.layout_lurusuifang, EntryFollowUpRecordActivity.class);
        ListView groups = (ListView) entry.findViewById(R.id.listView);
        waitFor(() -> texts(groups).contains("一般检查"));
        groups.performItemClick(row(groups, "一般检查"), 0, 0);
        EFollowUpRecordDetailActivity detail = next(entry, EFollowUpRecordDetailActivity.class);
        ListView items = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> texts(items).contains("收缩压"));
        // getView with a null convertView builds a fresh row for the weight item even when it
        // isn't laid out on screen.
        EditText weight = (EditText) items.getAdapter().getView(position(items, "体重"), null, items).findViewById(R.id.etValue);
        weight.setText("65.5");
        // The typed text is parsed as a decimal into the item: "65.5" gives 65.5.
        assertEquals(65.5, item(items, "体重").getQuantityResult(), 0);
        weight.setText("");
        // Clearing the field sets the item's value to null rather than to zero.
        assertNull(item(items, "体重").getQuantityResult());
        View first = row(items, "收缩压");
        ((EditText) first.findViewById(R.id.etValue)).setText("135");
        ((EditText) row(items, "舒张压").findViewById(R.id.etValue)).setText("85");
        // Rebinding the systolic row's view to the diastolic position mimics recycling; the
        // systolic item must still hold 135 afterwards.
        items.getAdapter().getView(position(items, "舒张压"), first, items);
        assertEquals(135, item(items, "收缩压").getQuantityResult(), 0);

        // Position 2 is the follow-up visit group, whose items include choice rows and text rows.
        groups.performItemClick(row(groups, "随访问诊"), 2, 2);
        EFollowUpRecordDetailActivity visit = next(entry, EFollowUpRecordDetailActivity.class);
        ListView questions = (ListView) visit.findViewById(R.id.listView);
        waitFor(() -> texts(questions).contains("精神状态"));
        View choice = row(questions, "精神状态");
        // A choice row's view reused for a text row must have a focusable value field again.
        View text = questions.getAdapter().getView(position(questions, "随访记录"), choice, questions);
        assertTrue(text.findViewById(R.id.etValue).isFocusable());
    }

    @Test
    public void aHospitalIsPickedInTheChosenCity() {
        loggedIn();
        // With the physicalServiceSign extra the list opens with a local-hospitals section and no
        // hospital from the other city.
        ChooseHospitalActivity hospitals = launch(ChooseHospitalActivity.class,
                new Intent().putExtra("physicalServiceSign", true));
        ListView list = (ListView) hospitals.findViewById(R.id.lv_hospitals);
        waitFor(() -> texts(list).contains("杭州市第一人民医院"));
        assertTrue(texts(list), texts(list).startsWith("本地医院") && !texts(list).contains("上海市中医医院"));
        // The right title text opens the city picker for a result.
        Intent started = clickAndPeek(hospitals, R.id.lay_right_text);
        ChooseCityActivity cities = next(hospitals, ChooseCityActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.listView);
        waitFor(() -> texts(cityList).contains("杭州市"));
        row(cityList, "杭州市").performClick();
        shadowOf(hospitals).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Picking a city reloads the hospitals of that city only.
        waitFor(() -> !texts(list).contains("上海市第一人民医院") && texts(list).contains("杭州市第一人民医院"));
        row(list, "杭州市第一人民医院").performClick();
        // Choosing a hospital ends the picker.
        assertTrue(hospitals.isFinishing());
        // A later launch without the extra shows recent searches first, headed by the hospital
        // just picked, so the pick is kept across launches.
        ChooseHospitalActivity again = launch(ChooseHospitalActivity.class, new Intent());
        ListView list2 = (ListView) again.findViewById(R.id.lv_hospitals);
        waitFor(() -> texts(list2).contains("所有医院"));
        assertTrue(texts(list2), texts(list2).startsWith("最近搜索\n杭州市第一人民医院"));
    }

    // ---- rules and error paths ----

    @Test
    public void aCuffThatIsNotFoundOrBluetoothThatIsOffIsReported() {
        BPMeasureActivity start = tool(R.id.layout_xy_image, BPMeasureActivity.class);
        // With Bluetooth off, the first step asks the system to enable it instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(start, R.id.tv_nextBtn);
        Intent ask = shadowOf(start).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(start, R.id.tv_nextBtn);
        // Time is advanced long enough for the scan to end with nothing found.
        runFor(10100);
        assertEquals("没有搜索到血压设备", toast());
    }

    @Test
    public void leavingAMeasurementAsksFirstAndStopsTheCuff() {
        loggedIn();
        BluetoothDevice cuff = cuff();
        Intent intent = new Intent().putExtra(BPMeasureActivity.KEY_PERSON_BPMEASURE_INFO, person());
        BPMeasureActivity start = launch(BPMeasureActivity.class, intent);
        connect(start, cuff);
        // The measuring screen is launched directly, while the cuff connection made on the first
        // step is still set up.
        BPMeasureActivity3 measuring = launch(BPMeasureActivity3.class,
                new Intent().putExtra(BPMeasureActivity3.KEY_PERSON_BPMAT3_INFO, person()));
        TextView cuffPressure = (TextView) measuring.findViewById(R.id.tv_bp_value);
        // A pressure of 50 or more shows the cuff is inflating when the user leaves.
        waitFor(() -> number(cuffPressure) >= 50);
        // Back only shows a confirm dialog, and the screen stays open until the sure button is
        // tapped.
        measuring.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()), texts(ask.getWindow().getDecorView()).contains("确认放弃测量？"));
        assertFalse(measuring.isFinishing());
        ask.findViewById(R.id.btn_sure).performClick();
        assertTrue(measuring.isFinishing());
        // Stopping is checked through the first byte of the latest write on the cuff's first GATT
        // connection.
        assertEquals((byte) 0xA3, shadowOf(shadowOf(cuff).getBluetoothGatts().get(0)).getLatestWrittenBytes()[0]);
    }

    @Test
    public void aMeterThatDoesNotAnswerTimesOut() {
        loggedIn();
        CountDownLatch closed = new CountDownLatch(1);
        // This link never sends data: read blocks until close counts the latch down, then returns
        // -1 as end of stream, so the reading thread ends instead of hanging.
        BlueToothChatService.sLinkFactory = address -> new BlueToothChatService.Link() {
            public InputStream getInputStream() {
                return new InputStream() {
                    public int read() throws IOException {
                        try {
                            closed.await();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        return -1;
                    }
                };
            }

            public OutputStream getOutputStream() {
                // Anything the screen writes to the meter is kept in memory and ignored.
                return new ByteArrayOutputStream();
            }

            public void close() {
                closed.countDown();
            }
        };
        Intent intent = new Intent().putExtra("BTInfo", info("HL568")).putExtra(BSGetDatasActivity.KEY_PERSON_BSDATAS_INFO, person());
        BSGetDatasActivity records = launch(BSGetDatasActivity.class, intent);
        // Up to 40 rounds, each waiting 50 ms of real time and then running one second of looper
        // time; the loop stops as soon as the screen finishes.
        for (int s = 0; s < 40 && !records.isFinishing(); s++) {
            settle(50);
            runFor(1000);
        }
        assertEquals("获取数据超时，请重试!", toast());
        // After the timeout the progress dialog must be gone as well as the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void glucoseValuesAreRatedByTheMealCondition() {
        loggedIn();
        // Each case is a value, a condition code and the expected label; 6.5 is high under code 1
        // but normal under code 2, and 6.1 under code 0 still counts as normal, so the upper bound
        // is inclusive.
        String[][] cases = {{"3.5", "1", "偏低范围 <3.9"}, {"6.5", "1", "偏高范围 >6.1"}, {"6.5", "2", "餐后正常范围 3.9-10.0"},
                {"11.2", "2", "餐后偏高范围 >10.0"}, {"6.1", "0", "正常范围 3.9-6.1"}};
        for (String[] c : cases) {
            // Each case launches its own screen; only the range label is read.
            Intent intent = new Intent().putExtra("bsValue", Float.parseFloat(c[0])).putExtra("condition", Integer.parseInt(c[1]))
                    .putExtra(AddBSDataActivity.KEY_ADDPERSON_BSDATAS_INFO, person());
            AddBSDataActivity add = launch(AddBSDataActivity.class, intent);
            assertEquals(c[0] + "/" + c[1], c[2], ((TextView) add.findViewById(R.id.tvRange)).getText().toString());
        }
    }

    @Test
    public void theGuideModeSavesNoReading() {
        loggedIn();
        AppConfig.setGuideMode(true);
        // The count before saving shows, after a second of looper time, that guide mode added no
        // record.
        int before = table("bloodPressures").size();
        AddBPDataActivity add = launch(AddBPDataActivity.class, bpReading(150, 95, 80));
        clickRight(add);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()), texts(notice.getWindow().getDecorView()).contains("登录后可使用完整功能！"));
        runFor(1000);
        assertEquals(before, table("bloodPressures").size());
        // The screen stays open behind the login notice.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aReportNeedsItsTypeAndAPicture() {
        AddPaperReportActivity add = tool(R.id.layout_zhizhibaogao, AddPaperReportActivity.class);
        // The button is made visible so the click reaches it whatever its starting visibility.
        add.findViewById(R.id.btnOK).setVisibility(View.VISIBLE);
        click(add, R.id.btnOK);
        assertEquals("请选择类型", toast());
        ((TextView) add.findViewById(R.id.tvType)).setText("化验单");
        click(add, R.id.btnOK);
        assertEquals("请选择图片", toast());
    }

    @Test
    public void enteredGroupsShowRedUntilTheEntryIsLeft() {
        EntryFollowUpRecordActivity entry = tool(R.id.layout_lurusuifang, EntryFollowUpRecordActivity.class);
        ListView groups = (ListView) entry.findViewById(R.id.listView);
        waitFor(() -> texts(groups).contains("血常规"));
        // Position 1 is the blood-routine group.
        groups.performItemClick(row(groups, "血常规"), 1, 1);
        EFollowUpRecordDetailActivity detail = next(entry, EFollowUpRecordDetailActivity.class);
        ListView items = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> texts(items).contains("血红蛋白"));
        ((EditText) row(items, "血红蛋白").findViewById(R.id.etValue)).setText("128");
        // "Add more" opens the group list again on top of the detail screen.
        click(detail, R.id.btn_add_more);
        EntryFollowUpRecordActivity more = next(detail, EntryFollowUpRecordActivity.class);
        ListView groups2 = (ListView) more.findViewById(R.id.listView);
        waitFor(() -> texts(groups2).contains("血常规"));
        // A group with an entered value is drawn red (0xFFFF0000); one without stays 0xFF333333.
        assertEquals(0xFFFF0000, color(row(groups2, "血常规")));
        assertEquals(0xFF333333, color(row(groups2, "一般检查")));
        // Back asks for confirmation first, and the screen finishes only after sure.
        more.onBackPressed();
        assertFalse(more.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(more.isFinishing());
        // A fresh entry screen starts with no group marked red, so the marks last only as long as
        // the entry that made them.
        EntryFollowUpRecordActivity again = launch(EntryFollowUpRecordActivity.class,
                new Intent().putExtra(EntryFollowUpRecordActivity.KEY_PERSON_ENTRY_LOAD_INFO, person()));
        ListView groups3 = (ListView) again.findViewById(R.id.listView);
        waitFor(() -> texts(groups3).contains("血常规"));
        assertEquals(0xFF333333, color(row(groups3, "血常规")));
    }

    @Test
    public void aRecordIsNotSubmittedWithoutAHospital() {
        loggedIn();
        // An empty item list is enough, since the hospital check comes first.
        Intent intent = new Intent().putExtra(LoadFollowUpActivity.KEY_PERSON_LOAD_INFO, person())
                .putExtra("items", new ArrayList<>());
        LoadFollowUpActivity load = launch(LoadFollowUpActivity.class, intent);
        int before = table("physicalVisits").size();
        click(load, R.id.tv_nextBtn);
        assertEquals("请选择医院名称", toast());
        runFor(1000);
        // No visit is added, and the screen stays open.
        assertEquals(before, table("physicalVisits").size());
        assertFalse(load.isFinishing());
    }

    // ---- helpers ----

    /** Logs in; the screens started so far are forgotten. */
    private static void loggedIn() {
        // The starts made while logging in are cleared so the next getNextStartedActivity returns
        // a screen started by the test.
        login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in and taps the home tab's entry at index. */
    private static <T extends Activity> T fromHome(int index, Class<T> type) {
        // The home grid's item click at index picks the entry, and next returns the activity it
        // started.
        MainActivity main = main();
        GridView grid = (GridView) main.findViewById(R.id.gv_entries);
        grid.performItemClick(null, index, index);
        return next(main, type);
    }

    /** Today's follow-ups → the first patient's hub. */
    private static FollowUpActivity hub() {
        // The wait makes sure the rows are bound before position 0 is tapped.
        TodayFollowupActivity today = fromHome(1, TodayFollowupActivity.class);
        waitFor(() -> texts(today).contains("陈建华"));
        return tapRow(today, R.id.lv_today_followup, 0, FollowUpActivity.class);
    }

    /** The hub's tile with the given id, for the first patient; Bluetooth is on and LE is there. */
    private static <T extends Activity> T tool(int tile, Class<T> type) {
        FollowUpActivity hub = hub();
        // LE support and an enabled adapter are set before the tile is tapped, so a Bluetooth tool
        // can start its flow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        grantLocation();
        click(hub, tile);
        return next(hub, type);
    }

    private static <T extends Activity> T tapRow(Activity list, int id, int index, Class<T> type) {
        ((PullToRefreshListView) list.findViewById(id)).getRefreshableView().performItemClick(null, index, index);
        return next(list, type);
    }

    private static void grantLocation() {
        // Both coarse and fine location are granted, since the measuring screens check them before
        // scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** An HL858 cuff: each GATT connection the app opens to it gets the cuff's service and answers. */
    private static BluetoothDevice cuff() {
        // The interceptor runs on each GATT connection the app opens to this device; it adds
        // StandInCuff's service and wraps the app's callback, with one StandInMeter in BPM mode
        // shared by all of them.
        BluetoothDevice cuff = meter("HL858");
        StandInMeter device = new StandInMeter(StandInMeter.BPM);
        shadowOf(cuff).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(StandInCuff.service());
            shadowOf(gatt).setGattCallback(new StandInCuff(device, shadowOf(gatt).getGattCallback()));
        });
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return cuff;
    }

    private static BluetoothDevice meter(String name) {
        // The fourth part of the address comes from the name's hash masked to 0..255, so devices
        // with different names usually get different addresses.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("8C:DE:52:" + (name.hashCode() & 0xFF) + ":10:58");
        shadowOf(device).setName(name);
        return device;
    }

    /** The cuff found by the first step's scan, connected ("建立连接"). */
    private static void connect(BPMeasureActivity start, BluetoothDevice cuff) {
        // The first step's button starts the scan that scanFinds then answers.
        click(start, R.id.tv_nextBtn);
        scanFinds(cuff);
        // The app connects only after the scan result, so the wait is for its first GATT;
        // notifyConnection then reports it connected.
        waitFor(() -> !shadowOf(cuff).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(cuff).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(cuff.getAddress());
        // The connected toast marks the point where the next step may be taken.
        waitFor(() -> "建立连接".equals(toast()));
    }

    /** The running LE scans see the device advertise. */
    private static void scanFinds(BluetoothDevice device) {
        // Waits until the app has started at least one LE scan.
        waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // The callbacks are copied first because a callback may stop its scan and change the list
        // while it is looped over; each gets the device with signal strength -52 and an empty scan
        // record.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -52, new byte[0]);
        }
    }

    private static BTInfo info(String name) {
        // The address is fixed, so every BTInfo made here points at the same device whatever its
        // name.
        BTInfo info = new BTInfo();
        info.setDeviceName(name);
        info.setDeviceAddress("8C:DE:52:00:10:58");
        info.setType(2);
        return info;
    }

    private static Person person() {
        Person person = new Person();
        // 2001 is the id that the save tests look for in the records; height 172 is what the scale
        // screen shows.
        person.setPersonIdNo(2001);
        person.setPersonName("陈建华");
        person.setSex("男");
        person.setDateOfBirth(-372643200000L);
        person.setHeight(172);
        return person;
    }

    private static Intent bpReading(int sys, int dia, int pulse) {
        // The systolic and diastolic extras are floats, the pulse an int, and the person goes
        // under the screen's own key.
        return new Intent().putExtra(AddBPDataActivity.KEY_PERSON_ADDBP_DATA_INFO, person())
                .putExtra("gaoya", sys * 1.0f).putExtra("diya", dia * 1.0f).putExtra("xinlv", pulse);
    }

    private static int number(TextView view) {
        // Anything but plain digits, whether empty, a placeholder or a decimal, gives -1, so the
        // number waits stay false until a whole reading shows.
        String text = view.getText().toString();
        return text.matches("\\d+") ? Integer.parseInt(text) : -1;
    }

    /** The day of a stand-in meter's newest seeded reading, taken 22 hours ago. */
    private static String newest(String pattern) {
        // The same pattern as the list is used, with the default zone, so the day matches the
        // row's date.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(System.currentTimeMillis() - 22 * 3600000L));
    }

    private static void clickRight(Activity activity) {
        // The save action on these screens sits in the title bar's right area.
        activity.findViewById(R.id.fl_right).performClick();
    }

    private static Intent clickAndPeek(Activity activity, int id) {
        click(activity, id);
        // peek leaves the intent queued, so the started screen can still be fetched and the intent
        // used for receiveResult.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** The first row of a list whose texts contain text. */
    private static View row(AbsListView list, String text) {
        // Only laid-out children are searched, so the row must be on screen; a miss fails with the
        // list's texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The item of the row whose name is name. */
    private static DictPhysicalItem item(ListView items, String name) {
        // The position comes from the adapter's items, so it works for rows not on screen, unlike
        // row.
        return (DictPhysicalItem) items.getAdapter().getItem(position(items, name));
    }

    private static int position(ListView items, String name) {
        // Items are matched by exact name, not by contained text as row does.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(((DictPhysicalItem) items.getAdapter().getItem(i)).getItemName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static int color(View groupRow) {
        // The group row's text color is what marks groups with entered values.
        return ((TextView) groupRow.findViewById(R.id.textView)).getCurrentTextColor();
    }

    /** Runs the main looper for a second of real time, so that a request sent now is answered. */
    private static void settle() {
        // A second is long enough for the server's answer to arrive.
        settle(1000);
    }

    private static void settle(long millis) {
        // The deadline is in wall-clock time, and waitFor keeps the looper going until it passes.
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static void tick(GridView grid, String name) {
        // The grid's pending work runs first so that its cells are laid out before one is
        // searched.
        runFor(100);
        View cell = row(grid, name);
        cell.findViewById(R.id.checkbox).performClick();
    }

    /** Turns the showing picker's wheel to index and confirms. */
    private static void pick(int index) {
        // The latest dialog is the picker that the preceding tap showed; sure confirms the wheel's
        // current item.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((com.byl.datepicker.wheelview.WheelView) dialog.findViewById(R.id.wv_data)).setCurrentItem(index);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private static File photo(String name) throws IOException {
        // A small fixed file in the app's cache directory, whose bytes the upload test compares
        // with what the server returns.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /** The records of a collection of the server stand-in. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(String collection) {
        // The records are re-typed to maps through List<?>; an element of another type would fail
        // only when it is read as a map.
        return (List<Map<String, Object>>) (List<?>) StubServer.records(collection);
    }

    private static Map<String, Object> last(String collection) {
        // The newest record is the last one; an empty collection throws instead of returning null.
        List<Map<String, Object>> rows = table(collection);
        return rows.get(rows.size() - 1);
    }
}
