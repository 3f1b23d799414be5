/*
 * Robolectric tests that drive the doctor app's screens for prescription templates and the drug
 * picker, patient medication records, patient search, follow-up plans and service plans. Each test
 * asserts on two things: the text the screens show, and the JSON records that StubServer holds
 * after the app writes to it. The tests share the stub's record collections, which are named in
 * KEPT. Most tests start through one of the private helpers at the bottom. These call login before
 * launching a screen, and then wait for a row the stub is expected to serve, so each test begins
 * from a loaded list.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.home.consultation.ui.activity.MyConsultationActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.meditionrecord.ui.activity.MedRecordDetailActivity;
import com.hk1949.jkhydoc.home.meditionrecord.ui.activity.PatientMedicineConditionActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.prescription.medicine.ui.MedicineDictionaryActivity;
import com.hk1949.jkhydoc.home.prescription.ui.activity.AddPrescriptionActivity;
import com.hk1949.jkhydoc.home.prescription.ui.activity.PrescriptionActivity;
import com.hk1949.jkhydoc.home.searchpatient.SearchPatientActivity;
import com.hk1949.jkhydoc.event.RefreshCreatePlanRecord;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.ChatPlanListActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowDictActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowInviteActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.NewFollowPlanActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.PlanDetailActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.ServicePlanActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static com.hk1949.jkhydoc.HomeToolsTest.all;
import static com.hk1949.jkhydoc.HomeToolsTest.consultation;
import static com.hk1949.jkhydoc.HomeToolsTest.day;
import static com.hk1949.jkhydoc.HomeToolsTest.fromHome;
import static com.hk1949.jkhydoc.HomeToolsTest.loaded;
import static com.hk1949.jkhydoc.HomeToolsTest.returnResult;
import static com.hk1949.jkhydoc.HomeToolsTest.right;
import static com.hk1949.jkhydoc.HomeToolsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Prescription templates and the drug picker, medication records, patient search, follow-up and service plans. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    /**
     * Each name is a StubServer collection that some test below reads back with StubServer.records
     * after the app has written to it. The list is handed to keeping to build the rule.
     */
    private static final String[] KEPT = {"prescriptions", "followups", "sentFollowups", "servicePlans", "planContents", "planCreates"};
    @Rule
    public final TestRule kept = keeping(KEPT);

    // ---- prescription templates and the drug picker

    /** From the chat, the templates with their drugs; 发送 hands the title and drug names back to the chat's input. */
    @Test
    public void prescriptionTemplateIsSentToTheChat() {
        // Passing true sets IS_SEND, the chat mode in which each template shows its send view; the
        // next test passes false and expects that view to be GONE.
        PrescriptionActivity prescriptions = prescriptions(true);
        ExpandableListView list = (ExpandableListView) prescriptions.findViewById(R.id.listview);
        String rows = rows(list);
        assertTrue(rows, rows.contains("调脂降糖方") && rows.contains("阿司匹林肠溶片") && rows.contains("100mg*30片") && rows.contains("拜耳医药保健有限公司"));
        // The expected message starts with 高血压常用方, so the first child of the list is that
        // template's group row, and its send view is the one clicked.
        list.getChildAt(0).findViewById(R.id.tv_prescription_send).performClick();
        // The screen finishes itself after setting its result, so the result intent can be read
        // from the shadow of an activity that is already finishing.
        assertTrue(prescriptions.isFinishing());
        assertEquals("高血压常用方：\n苯磺酸氨氯地平片\n阿司匹林肠溶片\n",
                Shadows.shadowOf(prescriptions).getResultIntent().getStringExtra("message"));
    }

    /** A long press on a template asks, then deletes it. */
    @Test
    public void prescriptionTemplateIsDeletedOnLongPress() {
        PrescriptionActivity prescriptions = prescriptions(false);
        ExpandableListView list = (ExpandableListView) prescriptions.findViewById(R.id.listview);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_prescription_send).getVisibility());
        // The listener is called directly rather than through a simulated long press. Position 1
        // and id 1 point at the row for 调脂降糖方, which is the template that must disappear
        // afterwards.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        clickText(ShadowDialog.getLatestDialog(), "删除");
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> !rows(list).contains("调脂降糖方"));
        // Exactly one prescription record is left in the stub, which shows that the delete reached
        // the stub and not only the on-screen list.
        assertEquals(1, StubServer.records("prescriptions").size());
    }

    /** A new template: its name, a drug found by keyword in the picker; saved, and the list reloads with it. */
    @Test
    public void newPrescriptionTemplateWithAPickedDrug() {
        PrescriptionActivity prescriptions = prescriptions(false);
        click(prescriptions, R.id.tv_add_prescription);
        AddPrescriptionActivity add = next(prescriptions, AddPrescriptionActivity.class);
        // Saving is refused twice, in a fixed order: first with no name (请填写处方名称), then with a
        // name but no drug (请选择药品).
        right(add);
        assertEquals("请填写处方名称", toast());
        type(add, R.id.et_prescription_name, "降脂方");
        right(add);
        assertEquals("请选择药品", toast());
        click(add, R.id.layout_AddMedic);
        MedicineDictionaryActivity picker = next(add, MedicineDictionaryActivity.class);
        type(picker, R.id.et_search_content, "阿托伐");
        click(picker, R.id.iv_search);
        ListView drugs = drugList(picker, 0);
        // The adapter count includes header and footer views, so this waits for exactly one drug
        // row. For example, with one header and one footer the count must reach 3.
        waitFor(() -> drugs.getAdapter().getCount() == drugs.getHeaderViewsCount() + drugs.getFooterViewsCount() + 1);
        assertTrue(texts(drugs), texts(drugs).contains("阿托伐他汀钙片") && texts(drugs).contains("20mg*7片"));
        // Clicking at index getHeaderViewsCount skips the header views and picks the first drug
        // row.
        clickRow(drugs, drugs.getHeaderViewsCount());
        returnResult(add, picker);
        // The short run lets the add screen render the drug it got back from the picker before its
        // text is checked.
        runFor(100);
        assertTrue(texts(add).contains("阿托伐他汀钙片"));
        right(add);
        waitFor(() -> "添加成功".equals(toast()));
        JSONObject saved = StubServer.records("prescriptions").stream().filter(p -> "降脂方".equals(p.getString("title"))).findFirst().get();
        // The stored template holds only the picked drug's id, plus a doctor id that the screen
        // supplied without the test typing it.
        assertEquals("[7003]", saved.getJSONArray("drugIdNos").toJSONString());
        assertEquals(1001, saved.getIntValue("doctorIdNo"));
        // My templates show the new one only after the add screen's result is returned to the list
        // screen.
        returnResult(prescriptions, add);
        waitFor(() -> rows((ExpandableListView) prescriptions.findViewById(R.id.listview)).contains("降脂方"));
    }

    /** A drug row opens its template for editing; a drug deleted there is gone once saved. */
    @Test
    public void editingAPrescriptionTemplateRemovesADrug() {
        PrescriptionActivity prescriptions = prescriptions(false);
        ExpandableListView list = (ExpandableListView) prescriptions.findViewById(R.id.listview);
        // Expanding group 0 makes its drugs visible. In flat positions the group row is 0 and its
        // first drug is 1, which is the row clicked next.
        list.expandGroup(0);
        runFor(100);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        AddPrescriptionActivity edit = next(prescriptions, AddPrescriptionActivity.class);
        assertTrue(texts(edit).contains("编辑处方") && texts(edit).contains("阿司匹林肠溶片"));
        // Child 1 of the edit list is the aspirin row; its 删除 removes that drug before saving.
        clickText(((ListView) edit.findViewById(R.id.lv_my_question)).getChildAt(1), "删除");
        runFor(100);
        assertFalse(texts(edit).contains("阿司匹林肠溶片"));
        right(edit);
        waitFor(() -> "保存成功".equals(toast()));
        // After the save, only drug 7001 remains in the template. get(0) assumes the edited
        // template is the first stored record.
        assertEquals("[7001]", StubServer.records("prescriptions").get(0).getJSONArray("drugIdNos").toJSONString());
    }

    /** The class tabs list their drugs (picture, name, spec, maker); a search lists its drugs in the first tab, and one without a keyword is refused. */
    @Test
    public void drugPickerTabsListTheirClass() {
        login();
        MedicineDictionaryActivity picker = launch(MedicineDictionaryActivity.class);
        TabLayout tabs = (TabLayout) picker.findViewById(R.id.tab_indicator);
        // Tab 0 is the list the tests call all, and tab 1 is the 降压药 class.
        assertEquals("降压药", tabs.getTabAt(1).getText().toString());
        ListView all = drugList(picker, 0);
        // At least four entries must load in the first tab before the class tab is selected.
        waitFor(() -> all.getAdapter().getCount() >= 4);
        tabs.getTabAt(1).select();
        runFor(300);
        ListView pressure = drugList(picker, 1);
        waitFor(() -> texts(pressure).contains("苯磺酸氨氯地平片"));
        // The class tab shows only its own drugs: the statin from the search test must not appear
        // there.
        assertFalse(texts(pressure).contains("阿托伐他汀钙片"));
        assertTrue(texts(pressure).contains("辉瑞制药有限公司") && texts(pressure).contains("5mg*7片"));
        // A search with an empty keyword is refused with a toast before any text is typed.
        click(picker, R.id.iv_search);
        assertEquals("请输入药品关键字", toast());
        type(picker, R.id.et_search_content, "他汀");
        click(picker, R.id.iv_search);
        runFor(300);
        // Search results land in tab 0's list even though tab 1 was selected last, which is why
        // the check reads all and not pressure.
        waitFor(() -> texts(all).contains("阿托伐他汀钙片"));
        assertFalse(texts(all).contains("苯磺酸氨氯地平片"));
    }

    // ---- medication records and patient search

    /** 用药情况 lists the patients in service; a search narrows it; a row opens the patient's medication record page. */
    @Test
    public void medicationOverviewOpensAPatientsRecord() {
        PatientMedicineConditionActivity overview = fromHome(main(), "用药情况", PatientMedicineConditionActivity.class);
        waitFor(() -> texts(overview).contains("陈建华"));
        // The expected expiry text is built from day(305) in the same yyyy-MM-dd form the screen
        // uses.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(day(305).getTime());
        assertTrue(texts(overview), texts(overview).contains("68岁 男") && texts(overview).contains("服务到期：" + until)
                && texts(overview).contains("3次"));
        type(overview, R.id.et_search, "刘美华");
        ((TextView) overview.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !texts(overview).contains("陈建华"));
        assertTrue(texts(overview).contains("刘美华"));
        clickRow((ListView) overview.findViewById(R.id.lv_mediction_record), 0);
        MedRecordDetailActivity record = next(overview, MedRecordDetailActivity.class);
        assertTrue(texts(record).contains("刘美华"));
        // The detail page loads a web view for 刘美华, whose person id 2002 is also the id the
        // patient search passes on in the test below.
        assertTrue(loaded(record, R.id.wv_mediction_detail).contains("/ghd/medication/record?personId=2002&token="));
        click(record, R.id.tv_mediction_question);
        Intent rule = lastStarted();
        assertEquals(TypeRuleDetailActivity.class.getName(), rule.getComponent().getClassName());
        // The question link opens the rule page with key_type 3; 0 is only the default used if the
        // extra is missing.
        assertEquals(3, rule.getIntExtra("key_type", 0));
    }

    /** 搜索患者 finds the doctor's patients by keyword and opens one; no keyword is refused; no match shows nobody. */
    @Test
    public void patientSearchFindsAndOpensAPatient() {
        SearchPatientActivity search = fromHome(main(), "搜索患者", SearchPatientActivity.class);
        click(search, R.id.iv_search);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.et_search_content, "刘美华");
        click(search, R.id.iv_search);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.ptrlv_patient_list)).getRefreshableView();
        waitFor(() -> texts(list).contains("刘美华"));
        assertFalse(texts(list).contains("陈建华"));
        // As in the drug picker, the header count is the index of the first real row.
        clickRow(list, list.getHeaderViewsCount());
        PatientDetailInfoActivity2 patient = next(search, PatientDetailInfoActivity2.class);
        assertEquals(2002, patient.getIntent().getIntExtra("key_person_id", 0));
        type(search, R.id.et_search_content, "王小明");
        click(search, R.id.iv_search);
        // A keyword with no match shows the nobody layout rather than an empty list.
        waitFor(() -> search.findViewById(R.id.lay_search_nobody).getVisibility() == View.VISIBLE);
    }

    // ---- follow-up plans

    /** 随访计划 lists my plans; a tap opens the plan with its rows; a long press deletes one. */
    @Test
    public void followPlansListOpenAndDelete() {
        FollowInviteActivity invite = followInvite();
        assertTrue(texts(invite).contains("糖尿病季度随访"));
        ListView list = (ListView) invite.findViewById(R.id.lv_my_plan);
        clickRow(list, 0);
        NewFollowPlanActivity plan = next(invite, NewFollowPlanActivity.class);
        waitFor(() -> texts(plan).contains("高血压患者的饮食原则"));
        assertTrue(texts(plan), texts(plan).contains("随访方案详情") && texts(plan).contains("请按时到医院复诊")
                && texts(plan).contains("1周"));
        // Position 1 in my plans is 糖尿病季度随访. Confirming 确定 deletes it on screen and deletes the
        // followup record 5002 in the stub.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !texts(invite).contains("糖尿病季度随访"));
        assertTrue(StubServer.records("followups").stream().noneMatch(f -> f.getIntValue("followupId") == 5002));
    }

    /** From the chat, a plan opens read-only with a start date; 发送 sends it to the patient and returns it to the chat. */
    @Test
    public void followPlanIsSentFromTheChat() {
        FollowInviteActivity invite = chatFollowInvite();
        clickRow((ListView) invite.findViewById(R.id.lv_my_plan), 0);
        NewFollowPlanActivity plan = next(invite, NewFollowPlanActivity.class);
        waitFor(() -> texts(plan).contains("请按时到医院复诊"));
        // In chat mode the plan shows a start date, expected to be the date day(0) gives, in the
        // screen's yyyy年MM月dd日 form.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(day(0).getTime());
        assertTrue(texts(plan), texts(plan).contains(today) && texts(plan).contains("发送"));
        click(plan, R.id.btn_send);
        waitFor(plan::isFinishing);
        JSONObject sent = StubServer.records("sentFollowups").get(0);
        // The send record stores the patient id and the plan id as strings: 2001 is the patient
        // passed in by chatFollowInvite, and 5001 is the first plan.
        assertEquals("2001", sent.getString("personIdNo"));
        assertEquals("5001", sent.getString("followupId"));
        // Only after the plan's result is returned to the invite screen does the invite screen set
        // its own result. That result carries the plan title and, as content, the plan id 5001.
        returnResult(invite, plan);
        Intent back = Shadows.shadowOf(invite).getResultIntent();
        assertEquals("高血压三个月随访", back.getStringExtra("title"));
        assertEquals("5001", back.getStringExtra("content"));
    }

    /** The templates (添加/已添加); 添加 copies one into my plans, which reload; a tap opens the template. */
    @Test
    public void followTemplatesAreCopiedIntoMyPlans() {
        FollowInviteActivity invite = followInvite();
        click(invite, R.id.layout_dic);
        FollowDictActivity dict = next(invite, FollowDictActivity.class);
        waitFor(() -> texts(dict).contains("冠心病术后随访"));
        ListView list = (ListView) dict.findViewById(R.id.follow_dict);
        // Row 1 of the dictionary is already in my plans. Row 0 turns from 添加 to 已添加 once it is
        // copied.
        assertTrue(texts(list.getChildAt(1)).contains("已添加"));
        clickText(list.getChildAt(0), "添加");
        waitFor(() -> texts(list.getChildAt(0)).contains("已添加"));
        // The copy points back to template 5003 by sourceFollowupId. It carries the doctor id and
        // both of the template's detail rows.
        JSONObject copy = StubServer.records("followups").stream().filter(f -> f.getIntValue("sourceFollowupId") == 5003).findFirst().get();
        assertEquals(1001, copy.getIntValue("doctorIdNo"));
        assertEquals(2, copy.getJSONArray("details").size());
        waitFor(() -> texts(invite).contains("冠心病术后随访"));
        clickRow(list, 0);
        NewFollowPlanActivity template = next(dict, NewFollowPlanActivity.class);
        // A plan opened from the dictionary gets KEY_FROM_MY_OR_SYS = 2; 0 is only the getIntExtra
        // default.
        assertEquals(2, template.getIntent().getIntExtra(NewFollowPlanActivity.KEY_FROM_MY_OR_SYS, 0));
        waitFor(() -> texts(template).contains("请按医嘱按时服药"));
    }

    /** From the chat, a template opened from the dictionary is sent to the patient and reaches the chat. */
    @Test
    public void followTemplateIsSentFromTheChat() {
        FollowInviteActivity invite = chatFollowInvite();
        click(invite, R.id.layout_dic);
        FollowDictActivity dict = next(invite, FollowDictActivity.class);
        waitFor(() -> texts(dict).contains("冠心病术后随访"));
        clickRow((ListView) dict.findViewById(R.id.follow_dict), 0);
        NewFollowPlanActivity plan = next(dict, NewFollowPlanActivity.class);
        waitFor(() -> texts(plan).contains("请按时到医院复诊"));
        click(plan, R.id.btn_send);
        waitFor(plan::isFinishing);
        assertEquals("5003", StubServer.records("sentFollowups").get(0).getString("followupId"));
        // The results must be returned in this order, plan to dictionary and then dictionary to
        // invite, for the title to reach the invite screen's own result.
        returnResult(dict, plan);
        returnResult(invite, dict);
        assertEquals("冠心病术后随访", Shadows.shadowOf(invite).getResultIntent().getStringExtra("title"));
    }

    /** 新建: name, start basis, a row with interval and send type; saved as my plan, and my plans reload with it. */
    @Test
    public void newFollowPlanIsSaved() {
        FollowInviteActivity invite = followInvite();
        click(invite, R.id.layout_follow_new);
        NewFollowPlanActivity plan = next(invite, NewFollowPlanActivity.class);
        assertTrue(texts(plan).contains("新建随访方案"));
        right(plan);
        assertEquals("请填写方案名称", toast());
        type(plan, R.id.et_plan_name, "出院后随访");
        click(plan, R.id.tv_plan_day);
        // Index 3 on the start-basis wheel is 出院, as the next assertion shows.
        pick(3);
        assertEquals("出院", ((TextView) plan.findViewById(R.id.tv_plan_day)).getText().toString());
        click(plan, R.id.layout_add_plan);
        ListView rows = (ListView) plan.findViewById(R.id.lv_service_plan);
        runFor(100);
        // Each row opens its own interval dialog from its day view; layout_add_plan has just added
        // row 0.
        rows.getChildAt(0).findViewById(R.id.tv_plan_day).performClick();
        Dialog interval = ShadowDialog.getLatestDialog();
        ((WheelView) interval.findViewById(R.id.wheelview2)).setCurrentItem(1);
        ((WheelView) interval.findViewById(R.id.wheelview3)).setCurrentItem(1);
        interval.findViewById(R.id.btn_yes).performClick();
        runFor(100);
        rows.getChildAt(0).findViewById(R.id.layout_msg).performClick();
        // Index 0 on the send-type wheel is the revisit reminder text, which is saved as sendType
        // "1".
        pick(0);
        runFor(100);
        assertTrue(texts(rows), texts(rows).contains("2周") && texts(rows).contains("请按时到医院复诊"));
        right(plan);
        waitFor(plan::isFinishing);
        JSONObject saved = StubServer.records("followups").stream().filter(f -> "出院后随访".equals(f.getString("planName"))).findFirst().get();
        JSONObject row = saved.getJSONArray("details").getJSONObject(0);
        // Every detail value is stored as a string, including the interval number and the send
        // type.
        assertEquals("出院", row.getString("followupStart"));
        assertEquals("2", row.getString("timeInterval"));
        assertEquals("周", row.getString("intervalUnits"));
        assertEquals("1", row.getString("sendType"));
        waitFor(() -> texts(invite).contains("出院后随访"));
    }

    /** In follow-up mode a row sending health education takes the item picked in 健康宣教; the edit is saved. */
    @Test
    public void followPlanRowTakesTheEducationPicked() {
        FollowInviteActivity invite = followInvite();
        clickRow((ListView) invite.findViewById(R.id.lv_my_plan), 1);
        NewFollowPlanActivity plan = next(invite, NewFollowPlanActivity.class);
        waitFor(() -> texts(plan).contains("糖尿病足自我检查问卷"));
        ListView rows = (ListView) plan.findViewById(R.id.lv_service_plan);
        rows.getChildAt(0).findViewById(R.id.layout_msg).performClick();
        // Send type index 3 opens the education picker instead of setting a text. The picker is
        // flagged with KEY_IS_FROM_FOLLOWUP.
        pick(3);
        HealthEducationActivity education = next(plan, HealthEducationActivity.class);
        assertTrue(education.getIntent().getBooleanExtra(HealthEducationActivity.KEY_IS_FROM_FOLLOWUP, false));
        waitFor(() -> texts(education).contains("糖尿病患者运动指导"));
        clickRow((ListView) education.findViewById(R.id.lv_my_information), 1);
        returnResult(plan, education);
        runFor(100);
        assertTrue(texts(rows).contains("糖尿病患者运动指导"));
        right(plan);
        waitFor(plan::isFinishing);
        JSONObject row = StubServer.records("followups").stream().filter(f -> f.getIntValue("followupId") == 5002).findFirst().get()
                .getJSONArray("details").getJSONObject(0);
        assertEquals("5", row.getString("sendType"));
        // The edited row of plan 5002 now has sendType "5" and the id 602 of the education item
        // picked at row 1.
        assertEquals("602", row.getString("healthEducation"));
    }

    // ---- service plans (legacy)

    /** The plans created for the patient, each once (also after a reload); 发送 returns one to the chat. */
    @Test
    public void patientsCreatedPlansAreListedAndSent() {
        ChatPlanListActivity plans = chatPlans();
        // The refresh event makes the list reload. The count check after it shows that the reload
        // does not list the same plan twice.
        EventBus.getDefault().post(new RefreshCreatePlanRecord());
        runFor(1500);
        assertEquals(texts(plans), 1, count(texts(plans), "陈建华的饮食管理计划"));
        clickText(plans.getWindow().getDecorView(), "发送");
        assertTrue(plans.isFinishing());
        Intent back = Shadows.shadowOf(plans).getResultIntent();
        assertEquals("陈建华的饮食管理计划", back.getStringExtra("title"));
        // The chat receives the plan's title, with its id 801 as content.
        assertEquals("801", back.getStringExtra("content"));
    }

    /** Opened without the chat's patient (missing extras), the list says so and closes. */
    @Test
    public void createdPlansWithoutThePatientClose() {
        login();
        ChatPlanListActivity plans = launch(ChatPlanListActivity.class);
        // Launched without KEY_FROM_MESSAGE and KEY_PATIENT_ID, the screen shows this toast and
        // finishes at once.
        assertEquals("传递参数不合法", toast());
        assertTrue(plans.isFinishing());
    }

    /** The service-plan templates, mine and the department's; 添加 copies a department one; a long press deletes mine. */
    @Test
    public void servicePlanTemplatesAreCopiedAndDeleted() {
        ServicePlanActivity templates = servicePlans();
        ListView mine = (ListView) templates.findViewById(R.id.lv_my_plan);
        ListView dept = (ListView) templates.findViewById(R.id.lv_dept_plan);
        assertTrue(texts(mine).contains("糖尿病饮食管理计划"));
        clickText(dept.getChildAt(0), "添加");
        waitFor(() -> "添加服务计划成功".equals(toast()));
        waitFor(() -> texts(mine).contains("高血压管理计划"));
        // The copy is found by type "2" and the department template's name. Its content rows are
        // counted by the new servicePlanId, and there must be 2 of them.
        JSONObject copy = StubServer.records("servicePlans").stream().filter(p -> "2".equals(p.getString("type"))
                && "高血压管理计划".equals(p.getString("name"))).findFirst().get();
        assertEquals(2, StubServer.records("planContents").stream().filter(c -> c.getIntValue("servicePlanId")
                == copy.getIntValue("servicePlanId")).count());
        assertTrue(texts(dept.getChildAt(0)).contains("已添加"));
        // Position 0 of my templates is 糖尿病饮食管理计划; confirming 确定 deletes it.
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除服务计划成功".equals(toast()));
        waitFor(() -> !texts(mine).contains("糖尿病饮食管理计划"));
    }

    /** From the chat, a template's rows get dates from the first date; 完成 asks the name and creates the patient's plan. */
    @Test
    public void planIsCreatedForThePatientFromATemplate() {
        ChatPlanListActivity plans = chatPlans();
        right(plans);
        ServicePlanActivity templates = next(plans, ServicePlanActivity.class);
        waitFor(() -> texts(templates).contains("高血压管理计划"));
        clickRow((ListView) templates.findViewById(R.id.lv_dept_plan), 0);
        PlanDetailActivity detail = next(templates, PlanDetailActivity.class);
        await(detail, "复诊提醒");
        String texts = texts(detail);
        // The rows take their dates from the first date, day(14). The 2周 row shows that date, and
        // the 1月 row shows one calendar month later, found by adding Calendar.MONTH to the same
        // Calendar.
        Calendar first = day(14);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        assertTrue(texts, texts.contains("添加计划") && texts.contains("2周") && texts.contains("复诊提醒") && texts.contains(date));
        first.add(Calendar.MONTH, 1);
        assertTrue(texts, texts.contains("1月") && texts.contains(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime())));
        right(detail);
        // 完成 asks for the plan name in a dialog. Confirming with btn_yes creates the plan for
        // patient 2001 from template 701 with both content rows.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etText)).setText("陈建华的血压计划");
        name.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "保存提醒计划成功".equals(toast()));
        JSONObject created = StubServer.records("planCreates").stream().filter(p -> "陈建华的血压计划".equals(p.getString("createName")))
                .findFirst().get();
        assertEquals(2001, created.getIntValue("targetId"));
        assertEquals(701, created.getIntValue("servicePlanId"));
        assertEquals(2, created.getJSONArray("servicePlanContent").size());
        waitFor(() -> texts(plans).contains("陈建华的血压计划"));
    }

    /** A created plan opens with its own first date, remind days and row dates; its changes are saved back. */
    @Test
    public void createdPlanOpensWithItsOwnDates() {
        ChatPlanListActivity plans = chatPlans();
        clickRow((ListView) plans.findViewById(R.id.lv_plan_record), 0);
        PlanDetailActivity detail = next(plans, PlanDetailActivity.class);
        await(detail, "用药提醒");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String texts = texts(detail);
        // The created plan shows its own stored first date, day(1), its 提前2天 remind setting, and a
        // row date of day(4), not dates computed from today.
        assertTrue(texts, texts.contains(format.format(day(1).getTime())) && texts.contains("提前2天"));
        assertTrue(texts, texts.contains(format.format(day(4).getTime())));
        right(detail);
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming the name dialog unchanged updates the existing plan, so the success toast is
        // 更新 and not 保存.
        name.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "更新提醒计划成功".equals(toast()));
        JSONObject saved = StubServer.records("planCreates").get(0);
        // The stored firstDate must equal day(1) to the millisecond, so it is compared as a long.
        assertEquals(day(1).getTimeInMillis(), saved.getLongValue("firstDate"));
    }

    // ---- helpers

    private static PrescriptionActivity prescriptions(boolean fromChat) {
        login();
        // The fromChat flag becomes the IS_SEND extra. The wait on the next line ensures the
        // seeded templates have loaded before any test touches the list.
        PrescriptionActivity prescriptions = launch(PrescriptionActivity.class, new Intent().putExtra(PrescriptionActivity.IS_SEND, fromChat));
        waitFor(() -> texts(prescriptions).contains("高血压常用方"));
        return prescriptions;
    }

    /** The drug list of the picker's tab at index. */
    private static ListView drugList(MedicineDictionaryActivity picker, int index) {
        // instantiateItem returns the fragment for the tab, and finishUpdate lets any pending
        // fragment transaction be applied. Without it, a tab not yet shown may have no view to
        // search.
        ViewPager pager = (ViewPager) picker.findViewById(R.id.foodListPager);
        android.support.v4.app.Fragment tab = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, index);
        pager.getAdapter().finishUpdate(pager);
        // The refreshable view is the plain ListView inside the pull-to-refresh wrapper, so its
        // header views count toward the row positions used above.
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.ptrListView)).getRefreshableView();
    }

    private static FollowInviteActivity followInvite() {
        // The follow-up plan list is reached from the consultation hub, which is the doctor's own
        // entry point and not the chat.
        MyConsultationActivity hub = consultation();
        click(hub, R.id.layout_follow_plan);
        FollowInviteActivity invite = next(hub, FollowInviteActivity.class);
        waitFor(() -> texts(invite).contains("高血压三个月随访"));
        return invite;
    }

    private static FollowInviteActivity chatFollowInvite() {
        login();
        // These extras put the invite screen in chat mode for patient 2001, which is what makes
        // plans show a start date and a 发送 button.
        FollowInviteActivity invite = launch(FollowInviteActivity.class, new Intent()
                .putExtra(FollowInviteActivity.KEY_FROM_MESSAGE, true).putExtra(FollowInviteActivity.KEY_PATIENT_ID, 2001));
        waitFor(() -> texts(invite).contains("高血压三个月随访"));
        return invite;
    }

    private static ChatPlanListActivity chatPlans() {
        login();
        // The same chat extras are set here; without them, the screen closes, as
        // createdPlansWithoutThePatientClose shows.
        ChatPlanListActivity plans = launch(ChatPlanListActivity.class, new Intent()
                .putExtra(ChatPlanListActivity.KEY_FROM_MESSAGE, true).putExtra(ChatPlanListActivity.KEY_PATIENT_ID, 2001));
        waitFor(() -> texts(plans).contains("陈建华的饮食管理计划"));
        return plans;
    }

    private static ServicePlanActivity servicePlans() {
        ChatPlanListActivity plans = chatPlans();
        // The service-plan templates are reached from the chat's plan list, so the chat extras are
        // still in effect there.
        right(plans);
        ServicePlanActivity templates = next(plans, ServicePlanActivity.class);
        waitFor(() -> texts(templates).contains("高血压管理计划"));
        return templates;
    }

    /** Picks the item at index on the latest wheel popup and confirms. */
    private static void pick(int index) {
        // Waiting for a popup that is both present and showing keeps an older popup, already
        // dismissed, from being taken as the new one.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_data)).setCurrentItem(index);
        // Setting the wheel alone does not apply the choice; the finish view has to be clicked.
        popup.getContentView().findViewById(R.id.tv_finish).performClick();
    }

    /** Runs the looper until the screen shows text; fails with what it shows. */
    private static void await(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            // Rethrowing with the screen's text and the last toast shows what the screen held when
            // the wait failed.
            throw new AssertionError("no " + text + " in " + texts(activity) + " toast " + toast());
        }
    }

    private static int count(String text, String part) {
        int n = 0;
        // Each search resumes one character after the last match, so overlapping matches count
        // too. For example, count("ab ab", "ab") finds index 0, then 3, then -1, and returns 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
