/*
 * Robolectric tests for the doctor app's signing screens: the sign list, the patient detail with
 * its reports, the new-sign and family-member forms, the package picker, the ECG records and the
 * service detail. Each test launches a screen with the extras another screen would pass, drives it
 * through views, dialogs and activity results, and checks the text shown, the activity started
 * next, or the stub server's records. Tests that change server records work on a copied order, a
 * kept snapshot or a counted list, and undo the change in a finally block. The private helpers at
 * the end sign in, tap rows and turn stored JSON records into the beans the screens expect.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BPDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.ECGDataDetailActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorServicePrivates;
import com.hk1949.jkhydoc.home.mysign.data.model.HealthFileBean;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.device.AddFamilyMemberSignActivity;
import com.hk1949.jkhydoc.home.mysign.device.DoctorServiceListActivity;
import com.hk1949.jkhydoc.home.mysign.device.ECGDataAnalysisActivity;
import com.hk1949.jkhydoc.home.mysign.device.MyRemarksActivity;
import com.hk1949.jkhydoc.home.mysign.device.PersonServiceActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.AddSignActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.CheckReportActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.DisplayPaperReportActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.DisplayReportPicActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.HospitalFileReportActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.HospitalReportActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.HospitalReportItemListActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.MySignActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.order.paperreport.view.PictureViewer;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobChatActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.patient.ui.activity.PatientBasicInfoActivity;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tests and the stub server's records share one process, so a record left behind by one test
 * would show up in another test's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /** 我的签约 from the home grid lists the current signs; a row opens the patient's detail, "+" opens the new sign. */
    @Test
    public void mySignListsSignedPatientsAndOpensThem() {
        // mySign() only returns once the first seeded patient's row has appeared, so the list here
        // is already loaded.
        MySignActivity sign = mySign();
        String texts = texts(sign);
        assertTrue(texts, texts.contains("陈建华") && texts.contains("刘美华") && texts.contains("赵晓东"));
        assertTrue(texts, texts.contains("¥360") && texts.contains("服务到期:"));
        // Index 0 is the first data row; tapRow adds the header rows to it before clicking.
        tapRow(list(sign), 0);
        // next takes the started intent from sign's shadow, so the detail launched here is the one
        // the row asked for.
        PatientDetailInfoActivity2 detail = next(sign, PatientDetailInfoActivity2.class);
        assertTrue(texts(detail), texts(detail).contains("陈建华"));
        // The "+" check runs after the row tap because each next call consumes one started intent
        // in order.
        click(sign, R.id.btnAdd);
        next(sign, AddSignActivity.class);
    }

    /** The sign-state filter and the IME search both query again and replace the rows. */
    @Test
    public void filtersAndSearchNarrowTheList() {
        MySignActivity sign = mySign();
        // Tapping the sign-state header opens a PopupWindow that does not belong to the activity,
        // so it is fetched from the application's shadow.
        click(sign, R.id.laySignCurrent);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView().findViewById(R.id.typeListView);
        // The third row of the popup's type list is clicked through its adapter view, since the
        // popup is never laid out on screen.
        types.getAdapter().getView(2, null, types).performClick();
        // The filter reloads from the server, so the test waits for a row it expects to drop out
        // rather than reading the list at once.
        waitFor(() -> !texts(sign).contains("赵晓东"));
        assertTrue(texts(sign), texts(sign).contains("历史签约") && texts(sign).contains("刘美华"));

        TextView search = (TextView) sign.findViewById(R.id.searchEidtText);
        search.setText("陈");
        // The search runs only on the IME search action, so setting the text alone would not query
        // again.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !texts(sign).contains("刘美华"));
        // With no match left, the list shows its empty-state text instead of rows.
        assertTrue(texts(sign), texts(sign).contains("暂无签约患者"));
    }

    /** The order header, the reports (newest first), a tile and the header open their screens; 发消息 opens the chat. */
    @Test
    public void detailShowsOrderReportsAndOpensChatAndTiles() {
        // detail("3001") also waits for the report list to fill, so the order header and reports
        // can be read at once.
        PatientDetailInfoActivity2 detail = detail("3001");
        String texts = texts(detail);
        assertTrue(texts, texts.contains("服务时间:") && texts.contains("家庭医生") && texts.contains("360元"));
        // Comparing the two titles' positions in the collected text checks that the newer report
        // is listed before the older one.
        assertTrue(texts, texts.indexOf("门诊病历") < texts.indexOf("心电图检查"));
        click(detail, R.id.layout_bp_image);
        // assertStarted consumes the intent, so the next click's intent is the next one checked.
        assertStarted(detail, BPDataAnalysisActivity.class);
        click(detail, R.id.layout_patient_info);
        assertStarted(detail, PatientBasicInfoActivity.class);
        click(detail, R.id.btn_chat);
        HKEaseMobChatActivity chat = next(detail, HKEaseMobChatActivity.class);
        assertNotNull(chat);
    }

    /** 结束服务 on the patient's detail: after confirming, the order is ended on the server and the close icon shows grey. */
    @Test
    public void endingTheServiceClosesTheOrder() {
        // The test works on a copy under id 3901, so ending the service leaves the seeded order
        // 3001 as other tests expect.
        JSONObject order = copyOrder("3001", "3901");
        try {
            PatientDetailInfoActivity2 detail = detail("3901");
            click(detail, R.id.fl_right);
            // The confirm button belongs to the dialog the title's right button opened; the order
            // is only ended after this click.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            // The close icon turns visible once the server call returns, which is the signal the
            // order is updated.
            waitFor(() -> detail.findViewById(R.id.iv_close_service).getVisibility() == View.VISIBLE);
            // order is the copy held in the stub server's list, so the status the server wrote can
            // be read straight from it.
            assertEquals(5, order.getIntValue("currentStatus"));
            assertFalse(detail.findViewById(R.id.iv_close_service).isEnabled());
        } finally {
            // Runs even when an assertion fails, so the copied order never lingers in the orders
            // list.
            StubServer.records("orders").remove(order);
        }
    }

    /** The patient's detail opened with a person id only (monitor mode) first finds the order; with neither it closes. */
    @Test
    public void detailFindsTheOrderByPersonOrClosesWithoutExtras() {
        // signedIn drains the main screen's start so it is not mistaken for a screen this test
        // opens.
        signedIn();
        // Only a person id is given, no orderInfo, so the screen must look the order up before it
        // can show the patient's name.
        Intent intent = new Intent().putExtra(PatientDetailInfoActivity2.KEY_PERSON_ID, 2002);
        PatientDetailInfoActivity2 detail = launch(PatientDetailInfoActivity2.class, intent);
        waitFor(() -> texts(detail).contains("刘美华"));
        assertTrue(texts(detail), texts(detail).contains("随诊"));

        // Launched with no extras at all, the screen finishes itself during its start.
        PatientDetailInfoActivity2 bare = launch(PatientDetailInfoActivity2.class);
        assertTrue(bare.isFinishing());
        assertEquals("传入的参数为空", toast());
    }

    /** The remark is saved on the order and shown back on the detail; over 50 characters is refused. */
    @Test
    public void remarkIsSavedAndShown() {
        // A separate copy (3902) so the saved remark does not appear on the seeded order.
        JSONObject order = copyOrder("3001", "3902");
        try {
            PatientDetailInfoActivity2 detail = detail("3902");
            click(detail, R.id.layout_note);
            MyRemarksActivity remarks = next(detail, MyRemarksActivity.class);
            // new char[51] gives 51 null characters, each then replaced by the same character, so
            // the text is one over the 50-character limit.
            type(remarks, R.id.et_remarks, new String(new char[51]).replace('\0', '字'));
            click(remarks, R.id.btn_save);
            // The refusal is local: the screen stays open and no remark reaches the server.
            assertEquals("输入的内容已超过50字符", toast());
            type(remarks, R.id.et_remarks, "每周一复测血压");
            click(remarks, R.id.btn_save);
            // A successful save finishes the remarks screen, which is why the test waits on
            // isFinishing.
            waitFor(remarks::isFinishing);
            assertEquals("备注添加成功", toast());
            assertEquals("每周一复测血压", order.getString("remark"));
            // The remark only appears on the detail after the remarks screen's result is handed
            // back, as Android would do when it closes.
            returnResult(detail, remarks);
            assertTrue(texts(detail), texts(detail).contains("每周一复测血压"));
        } finally {
            StubServer.records("orders").remove(order);
        }
    }

    /** An entered record (dataSource 2) shows its items under their group header. */
    @Test
    public void paperReportShowsItemsUnderGroups() {
        PatientDetailInfoActivity2 detail = detail("3002");
        // The row is found by its title text, not its position, so the order of the reports does
        // not matter here.
        tapRow((ListView) detail.findViewById(R.id.lv_report), "随访录入");
        DisplayPaperReportActivity paper = next(detail, DisplayPaperReportActivity.class);
        // The paper report loads its items after it opens, so the test waits for one of them.
        waitFor(() -> texts(paper).contains("空腹血糖"));
        String texts = texts(paper);
        // A unit is expected joined to the item name in the collected text, with the value as a
        // separate text.
        assertTrue(texts, texts.contains("血常规") && texts.contains("空腹血糖mmol/L") && texts.contains("7.4"));
    }

    /** A check report with pictures (dataSource 1) opens read-only with its picture drawn; a picture opens the zoom pager. */
    @Test
    public void checkReportShowsPicturesAndZooms() {
        PatientDetailInfoActivity2 detail = detail("3001");
        tapRow((ListView) detail.findViewById(R.id.lv_report), "心电图检查");
        CheckReportActivity check = next(detail, CheckReportActivity.class);
        GridView grid = (GridView) check.findViewById(R.id.gridView);
        // The picture grid is filled asynchronously; one item is the single picture the seeded
        // report holds.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        String texts = texts(check);
        assertTrue(texts, texts.contains("查看纸质报告") && texts.contains("陈建华") && texts.contains("心电图检查")
                && texts.contains(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(daysAgo(10))));
        // The save button is hidden because the screen was opened in browse mode.
        assertEquals(View.GONE, check.findViewById(R.id.btnOK).getVisibility());
        // The grid view is built through its adapter so its ImageView can be checked and clicked
        // without a layout pass.
        ImageView pic = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic);
        // MineTest.drawn is polled because the picture is loaded asynchronously.
        waitFor(() -> MineTest.drawn(pic));
        pic.performClick();
        DisplayReportPicActivity pics = next(check, DisplayReportPicActivity.class);
        // The pager holds as many pages as the grid has pictures, one here.
        assertEquals(1, ((android.support.v4.view.ViewPager) pics.findViewById(R.id.vp_pager)).getAdapter().getCount());
    }

    /**
     * A check report opened for editing saves its server pictures as an update; a new one takes its type from the
     * picker, and its picked picture is uploaded before it is saved.
     */
    @Test
    public void checkReportIsUpdatedOrAddedWithItsPictures() throws Exception {
        // putBack(kept) in the finally block runs even when an assertion fails, so the saved
        // visits are undone either way.
        Map<String, String> kept = keep("physicalVisits");
        try {
            PatientDetailInfoActivity2 detail = detail("3001");
            tapRow((ListView) detail.findViewById(R.id.lv_report), "心电图检查");
            // getNextStartedActivity removes the browse intent from the shadow, and it is reused
            // below as a template for both edit launches.
            Intent browse = Shadows.shadowOf(detail).getNextStartedActivity();
            // The same report intent with browseMode false opens the report for editing, with its
            // existing server pictures.
            CheckReportActivity edit = launch(CheckReportActivity.class, new Intent(browse).putExtra("browseMode", false));
            // The save button appears once the screen has loaded in edit mode; clicking it earlier
            // would find it hidden.
            waitFor(() -> edit.findViewById(R.id.btnOK).getVisibility() == View.VISIBLE);
            click(edit, R.id.btnOK);
            waitFor(edit::isFinishing);
            // An update of the existing report finishes the screen and shows the save toast.
            assertEquals("保存成功!", toast());

            HealthFileBean report = new HealthFileBean();
            report.setVisitIdNo(-1);
            // fileInfo is replaced by an empty bean with visit id -1, which this test uses as the
            // new report.
            CheckReportActivity add = launch(CheckReportActivity.class, new Intent(browse).putExtra("browseMode", false).putExtra("fileInfo", report));
            click(add, R.id.layType);
            // The type picker is opened by tapping the type row; the test waits until the latest
            // dialog is that picker before using it.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneColumnPickDialog);
            Dialog types = ShadowDialog.getLatestDialog();
            ((WheelView) types.findViewById(R.id.wv_data)).setCurrentItem(1);
            types.findViewById(R.id.btn_sure).performClick();
            assertEquals("化验单", ((TextView) add.findViewById(R.id.tvType)).getText().toString());
            ((TextView) add.findViewById(R.id.etHospitalName)).setText("上海市第一人民医院");
            ((TextView) add.findViewById(R.id.tvDate)).setText("2024年05月06日");
            // A small file is written to the cache directory so the picked path points to a real
            // file the upload can read.
            File picture = new File(add.getCacheDir(), "check.jpg");
            java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            ArrayList<String> picked = new ArrayList<>();
            picked.add(picture.getPath());
            // The picked path is handed in through onActivityResult, as the picture picker would
            // return it under select_result.
            add.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
            // The save button is only polled again after the picked picture has been taken in.
            waitFor(() -> add.findViewById(R.id.btnOK).getVisibility() == View.VISIBLE);
            click(add, R.id.btnOK);
            waitFor(add::isFinishing);
            List<JSONObject> visits = StubServer.records("physicalVisits");
            // The stub server appends new visits, so the last record is the one just saved.
            JSONObject saved = visits.get(visits.size() - 1);
            assertEquals("化验单", saved.getString("physicalPackage"));
            String files = saved.getString("fileInfos");
            Person person = (Person) browse.getSerializableExtra("personInfo");
            // The saved file path contains the patient's person id, showing the picture was
            // uploaded before the report was saved.
            assertTrue(files, files.contains("FILE/HAFILES/" + person.getPersonIdNo() + "/"));
        } finally {
            putBack(kept);
        }
    }

    /** A hospital report with files shows them; a picture opens the viewer, a document downloads and opens outside. */
    @Test
    public void fileReportOpensPictureAndDownloadsDocument() {
        PatientDetailInfoActivity2 detail = detail("3001");
        tapRow((ListView) detail.findViewById(R.id.lv_report), "门诊病历");
        // The started intent may land on the application's shadow or the activity's, so both are
        // peeked; peeking leaves it for next to take.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        HospitalFileReportActivity report = next(detail, HospitalFileReportActivity.class);
        String texts = texts(report);
        // The counts reflect the seeded report's one picture and one document.
        assertTrue(texts, texts.contains("门诊病历") && texts.contains("1张") && texts.contains("1份")
                && texts.contains("上海市第一人民医院") && texts.contains("高血压随访建议.pdf"));
        GridView grid = (GridView) report.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        PictureViewer viewer = next(report, PictureViewer.class);
        // The viewer gets the picture's full URL: the stub server's base URL followed by the
        // stored relative path.
        assertEquals(StubServer.url() + "/FILE/PIC/report.png", viewer.getIntent().getStringExtra("url"));

        ListView files = (ListView) report.findViewById(R.id.lvFiles);
        // The local path the download is expected to write, under the app's root path.
        File pdf = new File(AppConfig.getRootPath() + "/report/files/2001/6004/9002.pdf");
        // performItemClick goes through the list's item listener, which starts the download.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        // The download runs on its own thread, so this helper waits in real time and then pumps
        // the looper until a viewer is requested.
        Intent open = downloadedAndOpened(pdf);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(pdf.getPath(), open.getData().getPath());
        // A non-empty file shows the download wrote the document's bytes, not only created the
        // file.
        assertTrue(pdf.length() > 0);
    }

    /** A structured hospital report shows the conclusion with its abnormal items, then the item tree and index. */
    @Test
    public void hospitalReportShowsSummaryItemsAndIndex() {
        PatientDetailInfoActivity2 detail = detail("3001");
        tapRow((ListView) detail.findViewById(R.id.lv_report), "中老年体检套餐");
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        HospitalReportActivity report = next(detail, HospitalReportActivity.class);
        // The summary loads asynchronously; await fails with the screen's text if the abnormal
        // item never shows.
        await(report, "血压偏高");
        String texts = shown(report);
        assertTrue(texts, texts.contains("总胆固醇") && texts.contains("血脂") && texts.contains("低盐低脂饮食"));
        // A normal item is absent from the summary and only appears in the item tree opened next.
        assertFalse(texts, texts.contains("白细胞计数"));

        // shown() lets the looper lay out the item tree before its text is read.
        click(report, R.id.layItems);
        texts = shown(report);
        assertTrue(texts, texts.contains("检验") && texts.contains("血常规") && texts.contains("白细胞计数")
                && texts.contains("正常范围:3.5-9.5"));
        // The menu icon opens the index of report items.
        click(report, R.id.ivMenu);
        next(report, HospitalReportItemListActivity.class);
    }

    /** The phone fills the family; a member gets a package and the save signs him on the server, not as a team order, for the package's 12 months. */
    @Test
    public void newSignForAFamilyMember() {
        AddSignActivity add = addSign();
        // orders is the server's own list, so appends made by the save show up in it and its size
        // before the test bounds the cleanup.
        List<JSONObject> orders = StubServer.records("orders");
        int before = orders.size();
        try {
            type(add, R.id.et_input_phone, "13611112222");
            // Typing the phone makes the screen look up the household; the test waits until a
            // family member's row with relation appears.
            await(add, "王秀英(配偶)");
            assertEquals("陈建华", text(add, R.id.et_input_name));
            assertEquals("高血压家庭医生服务", text(add, R.id.tv_service_package));
            // A member with no package shows the placeholder that invites adding one.
            assertTrue(texts(add), texts(add).contains("服务包：无，请点击进行添加"));

            ListView members = (ListView) add.findViewById(R.id.lv_family_sign);
            // The first member row's root layout opens the package picker for that member.
            members.getChildAt(0).findViewById(R.id.layout_root).performClick();
            DoctorServiceListActivity services = next(add, DoctorServiceListActivity.class);
            pickService(services, "心血管私人医生");
            // The member's package only appears once the picker's result is handed back to the
            // form.
            returnResult(add, services);
            assertTrue(shown(add), shown(add).contains("服务包：心血管私人医生"));

            click(add, R.id.btn_save);
            waitFor(add::isFinishing);
            // The save finishes the form and reports success only after the server accepted the
            // sign.
            assertEquals("新增签约成功", toast());
            assertEquals(before + 1, orders.size());
            // The server appends, so the first new order sits at index before.
            JSONObject signed = orders.get(before);
            assertEquals(2004, signed.getIntValue("personIdNo"));
            assertEquals("4002", signed.getString("serviceIdNo"));
            assertEquals(Boolean.FALSE, signed.get("isTeam"));
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(signed.getLongValue("serviceStartDate"));
            end.add(Calendar.MONTH, 12);
            // The end date is the start date plus the package's 12 months; the 5000 ms tolerance
            // allows for the two dates being taken at slightly different moments.
            assertEquals(end.getTimeInMillis(), signed.getLongValue("serviceEndDate"), 5000);
        } finally {
            // Removes every order appended during the test, one or many, even when an assertion
            // failed.
            while (orders.size() > before) {
                orders.remove(before);
            }
        }
    }

    /** A sign the server refuses (no package) shows the server's message, not 新增签约成功; an empty phone is caught first. */
    @Test
    public void refusedSignShowsTheServerMessage() {
        AddSignActivity add = addSign();
        List<JSONObject> persons = StubServer.records("persons");
        int before = persons.size();
        // Saving with nothing typed is caught before any server call.
        click(add, R.id.btn_save);
        assertEquals("请填入手机号", toast());
        type(add, R.id.et_input_phone, "13799998888");
        // After the phone lookup finds no one, the name field becomes editable; typing before then
        // would be lost.
        waitFor(() -> add.findViewById(R.id.et_input_name).isFocusable());
        type(add, R.id.et_input_name, "孙丽");
        click(add, R.id.btn_save);
        // Waits for the toast to change away from the first message, since the refusal comes back
        // from the server.
        waitFor(() -> !"请填入手机号".equals(toast()));
        assertEquals("请选择服务包", toast());
        assertFalse(add.isFinishing());
        // The refused sign added no person, so the form does not create one ahead of the server's
        // check.
        assertEquals(before, persons.size());
    }

    /** The doctor's packages with their fees; confirming needs a pick and returns it. */
    @Test
    public void packagePickerListsPackagesAndReturnsThePick() {
        AddSignActivity add = addSign();
        click(add, R.id.layout_service_package);
        DoctorServiceListActivity services = next(add, DoctorServiceListActivity.class);
        // await returns the screen's text once the free package has loaded, so every package is
        // listed by then.
        String texts = await(services, "免费");
        assertTrue(texts, texts.contains("高血压家庭医生服务") && texts.contains("360.00元/12月")
                && texts.contains("服务描述:每月血压随访、用药指导、不限次图文咨询"));
        // Confirming with nothing picked shows a toast and does not finish the picker.
        click(services, R.id.fl_right);
        assertEquals("请选择服务", toast());
        pickService(services, "高血压家庭医生服务");
        // The picker's result intent carries the picked package under key_service_package.
        DoctorServicePrivates picked = (DoctorServicePrivates) Shadows.shadowOf(services).getResultIntent()
                .getSerializableExtra("key_service_package");
        assertEquals(4001, picked.getServiceIdNo());
        returnResult(add, services);
        // After the result is handed back, the form shows the picked package's name.
        assertEquals("高血压家庭医生服务", text(add, R.id.tv_service_package));
    }

    /** A new family member needs a name, a valid ID number, a relation and a package; it joins the new sign's list. */
    @Test
    public void familyMemberIsCheckedAndAdded() {
        AddSignActivity add = addSign();
        click(add, R.id.layout_add_family_sign);
        // A family member can only be added once the household's phone is filled.
        assertEquals("请填入手机号", toast());
        type(add, R.id.et_input_phone, "13799998888");
        click(add, R.id.layout_add_family_sign);
        AddFamilyMemberSignActivity member = next(add, AddFamilyMemberSignActivity.class);
        click(member, R.id.btn_confirm);
        assertEquals("请填入姓名", toast());
        type(member, R.id.et_input_name, "陈小明");
        type(member, R.id.et_input_id, "310101201005060018");
        click(member, R.id.btn_confirm);
        // The first ID number fails the check-digit test, so the form never reaches the relation
        // check with it.
        assertEquals("身份证校验码错误，不是合法的身份证号码", toast());
        type(member, R.id.et_input_id, "310101201005060017");
        click(member, R.id.btn_confirm);
        // With a valid ID, the next missing field is the relation.
        assertEquals("请选择与户主关系", toast());

        // Waits until the latest dialog has closed so the dialog read after tapping the relation
        // row is the relation picker.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(member, R.id.layout_relation);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_data)).setCurrentItem(4);
        picker.findViewById(R.id.btn_sure).performClick();
        assertEquals("子女", text(member, R.id.tv_relation));
        click(member, R.id.layout_service_package);
        DoctorServiceListActivity services = next(member, DoctorServiceListActivity.class);
        pickService(services, "高血压家庭医生服务");
        returnResult(member, services);
        click(member, R.id.btn_confirm);
        // With every field set, confirm finishes the member form with its result.
        assertTrue(member.isFinishing());
        // Handing the member form's result back adds the new member with relation and package to
        // the sign's list.
        returnResult(add, member);
        String texts = shown(add);
        assertTrue(texts, texts.contains("陈小明(子女)") && texts.contains("服务包：高血压家庭医生服务"));
    }

    /** ECG records grouped by day, newest day first; a day shows its records, a record opens the detail screen. */
    @Test
    public void ecgRecordsByDay() {
        signedIn();
        // The ECG screen takes the whole Person, built from the seeded person record.
        Intent intent = new Intent().putExtra(ECGDataAnalysisActivity.KEY_PERSON, person(2001));
        ECGDataAnalysisActivity ecg = launch(ECGDataAnalysisActivity.class, intent);
        ListView days = (ListView) ecg.findViewById(R.id.lvDate);
        // The day list gets its adapter only after the records have loaded.
        waitFor(() -> days.getAdapter() != null);
        // The newest day comes first: yesterday's date in the same yyyy-MM-dd format the adapter
        // holds.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(daysAgo(1)), days.getAdapter().getItem(0));
        // Only the selected day's records are listed, so the older day's record is not shown yet.
        assertTrue(shown(ecg), shown(ecg).contains("模拟肢体导联") && !shown(ecg).contains("简易肢体导联"));
        // Picks the second day; its view is passed so the click goes through the list's item
        // listener.
        days.performItemClick(days.getChildAt(1), 1, 1);
        assertTrue(shown(ecg), shown(ecg).contains("简易肢体导联"));
        ListView records = (ListView) ecg.findViewById(R.id.lvRecords);
        // The first record's adapter view is clicked, which starts the detail screen.
        records.getAdapter().getView(0, null, records).performClick();
        assertStarted(ecg, ECGDataDetailActivity.class);

        // Without the person extra the screen refuses to start, shown by its toast.
        launch(ECGDataAnalysisActivity.class);
        assertEquals("传入的参数为空", toast());
    }

    /** The service detail shows the order it is given; without one it says so and closes. */
    @Test
    public void personServiceShowsTheOrderOrCloses() {
        signedIn();
        // Launched without orderInfo, the screen finishes at once with its toast.
        PersonServiceActivity bare = launch(PersonServiceActivity.class);
        assertTrue(bare.isFinishing());
        assertEquals("启动参数缺失", toast());
        // The order is passed as the bean the sign list hands on, converted from the seeded
        // record.
        Intent intent = new Intent().putExtra("orderInfo", order("3002"));
        PersonServiceActivity service = launch(PersonServiceActivity.class, intent);
        String texts = texts(service);
        assertTrue(texts, texts.contains("刘美华") && texts.contains("心血管私人医生") && texts.contains("¥1200"));
    }

    // --- helpers

    private static MySignActivity mySign() {
        // Starts from the main screen as a user would, so the sign screen opens from the home
        // grid.
        MainActivity main = main();
        GridView grid = (GridView) main.findViewById(R.id.gv_entries);
        // Position 2 is the grid's third entry; a null view is enough because the item click
        // listener is what opens the screen.
        grid.performItemClick(null, 2, 2);
        MySignActivity sign = next(main, MySignActivity.class);
        // The list loads from the server after the screen opens, so the helper waits for the first
        // seeded row.
        waitFor(() -> texts(sign).contains("陈建华"));
        return sign;
    }

    /** Runs the looper until the screen shows text; fails with what it shows. */
    private static String await(Activity activity, String text) {
        try {
            // waitFor raises AssertionError on timeout; it is caught to add what the screen did
            // show.
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in:\n" + texts(activity));
        }
        return texts(activity);
    }

    /** What the screen shows once the looper has laid out its changes. */
    private static String shown(Activity activity) {
        // Runs the looper for 100 ms of test time so posted layout and adapter changes are applied
        // before reading.
        runFor(100);
        return texts(activity);
    }

    /** Logged in, with the main screen's start taken off the list of started screens. */
    private static void signedIn() {
        // login() leaves the started main screen queued on the application's shadow.
        login();
        // Each call pops one started intent; the loop ends once none is left, so later checks see
        // only new starts.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the login started is not looked at here
        }
    }

    private static AddSignActivity addSign() {
        // The form is launched directly, without a result request, after sign-in.
        signedIn();
        return launch(AddSignActivity.class);
    }

    private static ListView list(MySignActivity sign) {
        // The pull-to-refresh wrapper holds the real ListView, whose rows and header count the
        // helpers use.
        return ((PullToRefreshListView) sign.findViewById(R.id.ptrlv_doctor_list)).getRefreshableView();
    }

    /** Taps the index-th data row, as a finger would: the position counts the list's header rows. */
    private static void tapRow(ListView list, int index) {
        // For example, with one header row, index 0 becomes position 1, the first patient row.
        int position = list.getHeaderViewsCount() + index;
        // The row view and its id are passed so the item listener sees the same values as for a
        // real tap.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Taps the row of the list whose texts contain text. */
    private static void tapRow(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // The row view itself is clicked, which reaches a click listener set on the row
                // rather than the list's item listener.
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the list's texts so the missing row can be seen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The order as the server holds it, as MySign hands it on. */
    private static PrivateDoctorOrderBean order(String orderIdNo) {
        // The record is a fastjson JSONObject; it is serialized and read back through Gson into
        // the bean type the screens receive.
        return new Gson().fromJson(record(orderIdNo).toJSONString(), PrivateDoctorOrderBean.class);
    }

    /** A copy of a seeded order under another id, for a test that changes it. */
    private static JSONObject copyOrder(String from, String id) {
        // server() is called before the orders list is read, so the seeded records are there to
        // copy.
        server();
        // The clone becomes its own record in the list, so ending or remarking it changes its own
        // top-level fields, not those of the seeded order.
        JSONObject copy = (JSONObject) record(from).clone();
        copy.put("orderIdNo", id);
        StubServer.records("orders").add(copy);
        return copy;
    }

    private static JSONObject record(String orderIdNo) {
        // A linear search by the string orderIdNo; the first match is returned.
        for (JSONObject o : StubServer.records("orders")) {
            if (orderIdNo.equals(o.getString("orderIdNo"))) {
                return o;
            }
        }
        // A missing id fails the test at once instead of returning null.
        throw new AssertionError("no order " + orderIdNo);
    }

    /** The detail screen as MySign opens it for the order, with its reports loaded. */
    private static PatientDetailInfoActivity2 detail(String orderIdNo) {
        signedIn();
        PrivateDoctorOrderBean order = order(orderIdNo);
        // The person id is taken from the order's patient, so the screen gets both extras the sign
        // list provides.
        Intent intent = new Intent().putExtra("orderInfo", order).putExtra("isFlag", true)
                .putExtra(PatientDetailInfoActivity2.KEY_PERSON_ID, order.getServiceToPersonInfo().getPersonIdNo());
        PatientDetailInfoActivity2 detail = launch(PatientDetailInfoActivity2.class, intent);
        ListView reports = (ListView) detail.findViewById(R.id.lv_report);
        // Waits for at least one report before returning, so callers can tap rows at once.
        waitFor(() -> reports.getAdapter().getCount() > 0);
        // The extra 100 ms lets the list lay out its rows after the adapter is filled.
        runFor(100);
        return detail;
    }

    private static Person person(int personIdNo) {
        // Matches on the numeric personIdNo and converts the record with Gson as order() does.
        for (JSONObject p : StubServer.records("persons")) {
            if (p.getIntValue("personIdNo") == personIdNo) {
                return new Gson().fromJson(p.toJSONString(), Person.class);
            }
        }
        throw new AssertionError("no person " + personIdNo);
    }

    private static long daysAgo(int days) {
        // Local midnight today, moved back by days; for example daysAgo(1) is yesterday at
        // 00:00:00.000, and Calendar carries the move across month ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    /** Taps the package row named name in the picker and confirms with the title's right button. */
    private static void pickService(DoctorServiceListActivity services, String name) {
        // Waits for the package to load before scanning the rows.
        await(services, name);
        ListView list = (ListView) services.findViewById(R.id.lv_service);
        // Every visible row containing name is tapped; the loop does not stop at the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.layout_service_item).performClick();
            }
        }
        // The title's right button confirms the pick, and a confirmed pick finishes the picker.
        click(services, R.id.fl_right);
        assertTrue(services.isFinishing());
    }

    /**
     * Waits (in real time) for the download thread to store the file, then runs the screen's queued
     * callbacks one by one until it asks for the viewer, and returns that request. The progress
     * dialog's animation task queued after them is left unrun: its worker thread's sleeps take no
     * time under the test clock and it would flood the looper.
     */
    private static Intent downloadedAndOpened(File file) {
        // Up to 800 sleeps of 10 ms, about eight seconds in real time, since the download thread
        // does not run on the test's clock.
        for (int i = 0; i < 800 && !file.exists(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("not downloaded: " + file, file.exists());
        Intent open = null;
        // At most 50 main-looper tasks are run, checking after each one whether a viewer was
        // requested.
        for (int i = 0; i < 50 && open == null; i++) {
            runOneTask();
            open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no viewer asked for", open);
        return open;
    }

    private static void runOneTask() {
        try {
            // The short real-time pause gives the download thread time to post its callback before
            // the next task is run.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs only the head task of the main looper, leaving later queued tasks for the next
        // call.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
    }

    /** Hands child's result to parent, as Android does when child finishes. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity result = Shadows.shadowOf(child);
        // The child's own starting intent identifies the request, and its result code and data are
        // passed as set when it finished.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // A start through the activity is recorded on its shadow; one through the application
        // context is recorded on the application's, so both are checked.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        // Compares class names, as the intent's component names the started screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        // Reads the view's current text as a String for assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
