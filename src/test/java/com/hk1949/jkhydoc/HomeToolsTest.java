/*
 * Drives the home tools of the doctor app through their real screens under Robolectric: the
 * consultation hub, schedule reminders and the local calendar, a signed patient's discomfort,
 * exception and step records, health education, questionnaires and message notices. Each test
 * opens a screen either from the home grid or by launching it after login, waits for the stub
 * server's data to show, acts on views, then checks the toast, the next started activity and the
 * stub server's records. The rule puts the changed server collections back after every test, so
 * each test starts from the same seed. The helpers at the end find views by walking view trees and
 * adapters, drive the wheel and calendar pickers, and hand a finished screen's result back to the
 * screen that started it.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.home.discomfort.DiscomfortActivity;
import com.hk1949.jkhydoc.home.exceptionremind.activity.ExceptionRemindActivity;
import com.hk1949.jkhydoc.home.exercise.ui.activity.StepNumActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationDicActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationOrQuestionDetailActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BPDataAnalysisActivity;
import com.hk1949.jkhydoc.home.message.ui.activity.DoctorMessageNotifyActivity;
import com.hk1949.jkhydoc.home.message.ui.activity.MessageNoticeDetailActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.MySignActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.question.ui.activity.DoctorAllQuestionRecordListActivity;
import com.hk1949.jkhydoc.home.question.ui.activity.InquiryQuestionActivity;
import com.hk1949.jkhydoc.home.question.ui.activity.QuestionDetailActivity;
import com.hk1949.jkhydoc.home.questionnaire.ui.activity.AllQuestionnaireActivity;
import com.hk1949.jkhydoc.model.Person;
import com.today.step.lib.TodayStepService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.fragment.MessageFragment;
import com.hk1949.jkhydoc.home.consultation.ui.activity.MyConsultationActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.AddOrEditDailyEventActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.DailyArrangeActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.DailyArrangeDetailActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.ScheduleRemindActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.ShowDailyEventActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.adapter.CalendarPagerAdapter;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.questionnaire.ui.activity.MyQuestionnaireActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowInviteActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.QRCodeActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The consultation hub, schedule reminders, patient records, education, questionnaires, notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    /** The collections these tests change, restored after each test (the server runs once per test run). */
    private static final String[] KEPT = {"reminds", "educations", "questionnaires", "questionnaireRemarks",
            "messageNotices", "steps", "notifyMessages", "discomforts"};
    /**
     * Restores the collections named in KEPT after each test; a test that changes any other
     * collection would leak into the tests after it.
     */
    @Rule
    public final TestRule kept = keeping(KEPT);

    // ---- consultation hub

    /** 我的咨询 from the home grid shows the chat list and the tools; each tile and the title's right open their screen. */
    @Test
    public void consultationHubShowsTheChatsAndOpensEachTool() {
        // Reaches the hub the way a user does, from the home grid, so the checks below also cover
        // that entry.
        MyConsultationActivity hub = consultation();
        String texts = texts(hub);
        // Each tool tile's label must be somewhere in the hub's text; the failure message is the
        // whole screen text.
        for (String tile : new String[]{"问卷", "分组群发", "健康宣教", "随访计划", "提醒"}) {
            assertTrue(texts, texts.contains(tile));
        }
        // The chat list is the message fragment hosted in the hub's chat container, not a separate
        // screen.
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.lay_chat) instanceof MessageFragment);
        // Pairs each tile's view id with the screen it must start; the loop below casts the two
        // cells back to their types.
        Object[][] tiles = {{R.id.layout_questionnaire, MyQuestionnaireActivity.class}, {R.id.layout_group_sent, GroupSendActivity.class},
                {R.id.layout_health_education, HealthEducationActivity.class}, {R.id.layout_follow_plan, FollowInviteActivity.class},
                {R.id.layout_reminders, ScheduleRemindActivity.class}};
        for (Object[] tile : tiles) {
            click(hub, (Integer) tile[0]);
            // Lets any delayed start run before the started intent is read.
            runFor(600);
            Intent started = lastStarted();
            // Compares class names, because the started intent carries a component, not a Class
            // object.
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
        // The title bar's right side of the hub leads to the QR code screen.
        right(hub);
        next(hub, QRCodeActivity.class);
    }

    // ---- schedule reminders and the local calendar

    /** The reminders of the chosen day (time, patient, content), the days that have some marked; another day is empty. */
    @Test
    public void scheduleRemindersListTheChosenDay() {
        ScheduleRemindActivity schedule = schedule();
        String texts = texts(schedule);
        // Today's seeded reminders show time, patient line and content; another day's reminder
        // content must not be listed.
        assertTrue(texts, texts.contains("08:00") && texts.contains("陈建华 男 68岁") && texts.contains("测量晨起血压并记录"));
        assertTrue(texts, texts.contains("20:00") && texts.contains("刘美华 女 61岁"));
        assertFalse(texts, texts.contains("电话随访血压控制情况"));
        // Midnight today; the calendar cells are tagged with midnight dates, so this is the value
        // a cell is matched against.
        Calendar today = day(0);
        // The today cell is drawn as having an event only after the month's reminders have loaded.
        waitFor(() -> cell(schedule, today).hasEvent());
        CalendarCellView other = null;
        // Keeps the last cell of the current page that is neither today nor two days ahead; those
        // two days carry seeded reminders, so the chosen day is expected to have none.
        for (CalendarCellView c : cells(schedule)) {
            Calendar at = Calendar.getInstance();
            // Builds a Calendar from the cell's tag so it can be compared with day(0) and day(2)
            // by Calendar.equals.
            at.setTime(((CalendarPagerAdapter.CalendarItemTag) c.getTag()).time);
            if (!at.equals(today) && !at.equals(day(2))) {
                other = c;
            }
        }
        assertFalse(other.hasEvent());
        // Selecting an empty day replaces the list with the empty-day text and drops today's rows.
        other.performClick();
        waitFor(() -> texts(schedule).contains("当天没有日程提醒"));
        assertFalse(texts(schedule).contains("测量晨起血压并记录"));
        // The month label is read before and after next_month; only a change is asserted, so the
        // test holds in any month.
        String month = ((TextView) schedule.findViewById(R.id.selected_month)).getText().toString();
        click(schedule, R.id.next_month);
        assertFalse(month.equals(((TextView) schedule.findViewById(R.id.selected_month)).getText().toString()));
    }

    /** A long press asks (and opens nothing), then deletes the reminder; the day's list no longer shows it. */
    @Test
    public void longPressDeletesAReminder() {
        ScheduleRemindActivity schedule = schedule();
        // Finds the rendered row for the reminder with id 2 by its content text.
        View row = row(schedule, "睡前服用二甲双胍");
        long t = SystemClock.uptimeMillis();
        // Long press by hand: a DOWN, then the clock runs 800 ms, past Android's default
        // long-press timeout, before the matching UP with the same down time.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runFor(800);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        runFor(100);
        // Nothing was started, so the long press did not also act as a tap that opens the detail.
        assertNull(lastStartedPeek());
        // Confirms the delete dialog the long press raised.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> !texts(schedule).contains("睡前服用二甲双胍"));
        // The server side of the delete: no reminder record with id 2 remains.
        assertTrue(StubServer.records("reminds").stream().noneMatch(r -> r.getIntValue("scheduleRemindId") == 2));
    }

    /** Add: patient picked from my patients, content, time, remind-time option, flags, note; saved and listed. */
    @Test
    public void addingAReminderSavesItForThePickedPatient() {
        ScheduleRemindActivity schedule = schedule();
        click(schedule, R.id.tv_add_remind);
        // The add screen opens from the schedule's add button, in add mode as its title shows.
        AddOrEditDailyEventActivity add = next(schedule, AddOrEditDailyEventActivity.class);
        assertTrue(texts(add).contains("添加日程"));
        pickPatient(add, "赵晓东");
        waitFor(() -> texts(add).contains("赵晓东"));
        type(add, R.id.et_content, "复查心电图");
        type(add, R.id.et_note, "带上既往报告");
        // Today at 21:30: midnight plus 21 hours plus 30 minutes.
        Calendar at = day(0);
        at.add(Calendar.HOUR_OF_DAY, 21);
        at.add(Calendar.MINUTE, 30);
        pickTime(add, at);
        pickRemindTime(add, "提前30分钟");
        // Turns on reminding the doctor; the patient flag is left as it is, and the checks below
        // expect it off.
        click(add, R.id.ib_remind_me);
        right(add);
        waitFor(() -> "添加日程成功".equals(toast()));
        assertTrue(add.isFinishing());
        JSONObject saved = StubServer.records("reminds").stream().filter(r -> "复查心电图".equals(r.getString("remindContent")))
                .findFirst().get();
        // The picked patient is sent as a one-element id list; 2003 is the seeded id of the
        // patient picked by name above.
        assertEquals("[2003]", saved.getJSONArray("personIds").toJSONString());
        // The option "30 minutes ahead" is stored as the minute count "30".
        assertEquals("30", saved.getString("remindTimeDescribe"));
        // The saved remind date equals the picked time to the millisecond, since day(0) has zero
        // seconds and milliseconds.
        assertEquals(at.getTimeInMillis(), saved.getLongValue("remindDate"));
        assertTrue(saved.getBooleanValue("remindDoctorSign"));
        assertFalse(saved.getBooleanValue("remindPersonSign"));
        assertEquals("带上既往报告", saved.getString("remarks"));
        // The schedule list reloads after the add screen closes and shows the new reminder with
        // its time.
        waitFor(() -> texts(schedule).contains("复查心电图") && texts(schedule).contains("21:30"));
    }

    /** Saving without a patient, then without content, is refused with the field asked for; nothing is sent. */
    @Test
    public void addingAReminderAsksForThePatientAndTheContent() {
        ScheduleRemindActivity schedule = schedule();
        click(schedule, R.id.tv_add_remind);
        AddOrEditDailyEventActivity add = next(schedule, AddOrEditDailyEventActivity.class);
        // Saving the empty form must stop at the patient check first.
        right(add);
        assertEquals("请选择患者", toast());
        pickPatient(add, "赵晓东");
        right(add);
        // With a patient but no content the next check is the content.
        assertEquals("请输入提醒内容", toast());
        type(add, R.id.et_content, "复查心电图");
        right(add);
        // The time is checked last, after patient and content.
        assertEquals("请选择日程时间", toast());
        // The collection still holds its seeded count, so none of the three refused saves reached
        // the server.
        assertEquals(3, StubServer.records("reminds").size());
    }

    /** A tap shows the reminder; 编辑 opens it for editing, and a changed remind time and content are saved. */
    @Test
    public void reminderDetailShowsItAndEditSavesTheChanges() {
        ScheduleRemindActivity schedule = schedule();
        // A plain tap on the row opens the read-only detail screen.
        row(schedule, "测量晨起血压并记录").performClick();
        ShowDailyEventActivity detail = next(schedule, ShowDailyEventActivity.class);
        String texts = texts(detail);
        // The detail shows patient line with age and phone, content, time, remind option, who is
        // reminded, and the note.
        for (String s : new String[]{"陈建华 68岁13611112222", "测量晨起血压并记录", "08:00", "提前10分钟", "提醒我和患者", "空腹、服药前测量"}) {
            assertTrue(texts, texts.contains(s));
        }
        right(detail);
        // The detail's title-bar right opens the edit screen and the detail finishes, so a later
        // save returns to the schedule list.
        AddOrEditDailyEventActivity edit = next(detail, AddOrEditDailyEventActivity.class);
        assertTrue(detail.isFinishing());
        assertTrue(texts(edit).contains("编辑日程") && texts(edit).contains("提前10分钟"));
        type(edit, R.id.et_content, "测量晨起血压并上传");
        // One hour ahead is stored as the minute count "60", in line with the "30" case.
        pickRemindTime(edit, "提前1小时");
        right(edit);
        waitFor(() -> "更新日程成功".equals(toast()));
        // Reads back reminder 1, the one edited, by id rather than by its changed content.
        JSONObject saved = StubServer.records("reminds").stream().filter(r -> r.getIntValue("scheduleRemindId") == 1).findFirst().get();
        assertEquals("测量晨起血压并上传", saved.getString("remindContent"));
        assertEquals("60", saved.getString("remindTimeDescribe"));
        waitFor(() -> texts(schedule).contains("测量晨起血压并上传"));
    }

    /** Opened without its reminder (a missing extra), the detail says so and closes. */
    @Test
    public void reminderDetailWithoutItsReminderCloses() {
        login();
        // Launched with no intent extras, so the screen has no reminder to show.
        ShowDailyEventActivity detail = launch(ShowDailyEventActivity.class);
        assertEquals("传递参数不合法", toast());
        assertTrue(detail.isFinishing());
    }

    /**
     * 日程安排 from the home grid: pick a date, add a reminder from the day view; it is kept in the local calendar
     * and shown in the day's WeekView; a tap on it opens its detail.
     */
    @Test
    public void localCalendarShowsTheReminderAddedAndOpensIt() {
        MainActivity main = main();
        // The daily arrangement screen is reached from the home grid by its label.
        DailyArrangeActivity arrange = fromHome(main, "日程安排", DailyArrangeActivity.class);
        Calendar tomorrow = day(1);
        CalendarPickerView picker = (CalendarPickerView) arrange.findViewById(R.id.calendar_view);
        // Tapping tomorrow's cell in the month picker opens the day view for that date.
        pickDate(picker, tomorrow);
        DailyArrangeDetailActivity dayView = next(arrange, DailyArrangeDetailActivity.class);
        // The day view receives the chosen day as midnight millis in the "selected" extra.
        assertEquals(tomorrow.getTimeInMillis(), dayView.getIntent().getLongExtra("selected", 0));
        right(dayView);
        AddOrEditDailyEventActivity add = next(dayView, AddOrEditDailyEventActivity.class);
        pickPatient(add, "陈建华");
        type(add, R.id.et_content, "门诊复诊");
        // A copy, so tomorrow stays at midnight for the week-view lookup; the event is at 09:00 of
        // that day.
        Calendar at = (Calendar) tomorrow.clone();
        at.set(Calendar.HOUR_OF_DAY, 9);
        pickTime(add, at);
        pickRemindTime(add, "准时提醒");
        right(add);
        waitFor(() -> "添加日程成功".equals(toast()));
        // Gives the day view time to reload after the add screen closes.
        runFor(100);
        WeekView week = weekView(dayView, tomorrow);
        assertNotNull(week);
        // The event's rectangle exists only after the week view has been drawn, which drawnEvent
        // forces.
        RectF event = drawnEvent(week);
        assertNotNull("no event drawn", event);
        // A tap at the centre of the drawn event should open that event's detail.
        tap(week, event.centerX(), event.centerY());
        // Waits for a start without consuming it, so next can still take it below.
        waitFor(() -> lastStartedPeek() != null);
        ShowDailyEventActivity detail = next(dayView, ShowDailyEventActivity.class);
        assertTrue(texts(detail), texts(detail).contains("门诊复诊") && texts(detail).contains("陈建华"));
    }

    /**
     * A reminder that reminds the doctor sets an alarm at its remind time; when it fires, the notification opens the
     * main screen with the event's time.
     */
    @Test
    public void remindMeSetsAnAlarmWhoseNotificationOpensTheApp() {
        ScheduleRemindActivity schedule = schedule();
        click(schedule, R.id.tv_add_remind);
        AddOrEditDailyEventActivity add = next(schedule, AddOrEditDailyEventActivity.class);
        pickPatient(add, "刘美华");
        type(add, R.id.et_content, "注射胰岛素");
        // Two minutes from now, cut to a whole minute because the time picker has no seconds, so
        // the alarm time can be matched exactly.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        pickTime(add, at);
        // "On time" means the alarm is set for the event time itself, with no lead.
        pickRemindTime(add, "准时提醒");
        click(add, R.id.ib_remind_me);
        right(add);
        waitFor(() -> "添加日程成功".equals(toast()));
        // The alarm is read from the shadow alarm manager of the application context.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // trigger time equals the event time, since the on-time option subtracts nothing.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        Shadows.shadowOf(alarm.operation).getSavedIntent();
        try {
            // Firing the alarm's pending intent stands in for the alarm going off; a cancelled
            // intent fails the test.
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        runFor(100);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        // Exactly one notification is posted when the alarm fires.
        assertEquals(1, shown.size());
        // The ticker reads the schedule-reminder prefix followed by the reminder content.
        assertEquals("日程提醒:注射胰岛素", shown.get(0).tickerText.toString());
        Intent open = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The notification's intent opens the main screen and carries the event time under
        // "dailyEvent_startTime".
        assertEquals(at.getTimeInMillis(), open.getLongExtra("dailyEvent_startTime", 0));
    }

    /** A reminder that does not remind the doctor sets no alarm; deleting one cancels its alarm. */
    @Test
    public void onlyRemindMeSetsAnAlarmAndDeleteCancelsIt() {
        ScheduleRemindActivity schedule = schedule();
        click(schedule, R.id.tv_add_remind);
        AddOrEditDailyEventActivity add = next(schedule, AddOrEditDailyEventActivity.class);
        pickPatient(add, "刘美华");
        type(add, R.id.et_content, "复查血脂");
        // Five minutes ahead, left with seconds, since this test checks only whether an alarm
        // exists.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 5);
        pickTime(add, at);
        pickRemindTime(add, "准时提醒");
        // Saved without turning on remind-me, so the doctor is not reminded.
        right(add);
        waitFor(() -> "添加日程成功".equals(toast()));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // No alarm was set for a reminder that does not remind the doctor.
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        waitFor(() -> texts(schedule).contains("复查血脂"));
        row(schedule, "复查血脂").performClick();
        ShowDailyEventActivity detail = next(schedule, ShowDailyEventActivity.class);
        right(detail);
        AddOrEditDailyEventActivity edit = next(detail, AddOrEditDailyEventActivity.class);
        // Turning remind-me on while editing must set the alarm on update.
        click(edit, R.id.ib_remind_me);
        right(edit);
        waitFor(() -> "更新日程成功".equals(toast()));
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        waitFor(() -> texts(schedule).contains("复查血脂"));
        row(schedule, "复查血脂").performClick();
        detail = next(schedule, ShowDailyEventActivity.class);
        right(detail);
        edit = next(detail, AddOrEditDailyEventActivity.class);
        // Deletes from the edit screen; the confirm dialog follows.
        click(edit, R.id.btn_delete_event);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除成功".equals(toast()));
        // The delete also removes the scheduled alarm.
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }

    // ---- a signed patient's records

    /** 不适 on a signed patient's page lists the discomforts by day: time and discomfort, remark, disease. */
    @Test
    public void discomfortRecordsAreListedByDay() {
        PatientDetailInfoActivity2 patient = patientDetail();
        // The discomfort tile of the patient detail opens the discomfort list.
        click(patient, R.id.layout_unfit_image);
        DiscomfortActivity discomfort = next(patient, DiscomfortActivity.class);
        // The patient's id reaches the discomfort screen in its key extra; 2001 is the seeded id
        // of the patient opened.
        assertEquals(2001, discomfort.getIntent().getIntExtra(DiscomfortActivity.KEY_PERSON_ID, 0));
        waitFor(() -> texts(discomfort).contains("心悸"));
        // Reads every group and child through the adapter, so rows off the screen are checked too.
        String texts = rows((ExpandableListView) discomfort.findViewById(R.id.listview));
        // The day header is formatted as yyyy-MM-dd, here yesterday's date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day(-1).getTime());
        // Each record is listed as time, then discomforts and remark joined by commas, then the
        // disease.
        for (String s : new String[]{yesterday, "21:10", "心悸,高血压", "07:40", "头晕,乏力,晨起明显,高血压", "14:00", "胸闷,活动后加重"}) {
            assertTrue(texts, texts.contains(s));
        }
        // Within the listing the 21:10 record comes before the 07:40 one.
        assertTrue(texts.indexOf("21:10") < texts.indexOf("07:40"));
        // A seeded discomfort outside this patient's records must not appear, and neither must the
        // empty text.
        assertFalse(texts.contains("口渴"));
        assertFalse(texts.contains("暂无不适记录"));
    }

    /** A patient with no records shows the empty page; without the patient (a missing extra) only a toast. */
    @Test
    public void discomfortOfAPatientWithoutRecordsShowsTheEmptyPage() {
        login();
        // Patient 2003 has no discomfort records, so the empty page shows.
        DiscomfortActivity none = launch(DiscomfortActivity.class, new Intent().putExtra(DiscomfortActivity.KEY_PERSON_ID, 2003));
        waitFor(() -> texts(none).contains("暂无不适记录"));
        // Launched with no patient extra; only the error toast is checked.
        launch(DiscomfortActivity.class);
        assertEquals("患者参数异常", toast());
    }

    /** 异常提醒 lists today's abnormal measurements; a blood-pressure row opens that patient's blood-pressure analysis. */
    @Test
    public void exceptionRemindersListTodaysAndOpenTheAnalysis() {
        ExceptionRemindActivity remind = fromHome(main(), "异常提醒", ExceptionRemindActivity.class);
        // Waits for the list to load, keyed on the blood-pressure row.
        waitFor(() -> texts(remind).contains("血压165/98mmHg，高于正常范围"));
        String texts = texts(remind);
        assertTrue(texts, texts.contains("陈建华") && texts.contains("刘美华") && texts.contains("空腹血糖3.6mmol/L，低于正常范围"));
        // Today's entries carry the date as MM月dd日 followed by the time.
        assertTrue(texts, texts.contains(new SimpleDateFormat("MM月dd日").format(new Date()) + " 07:15"));
        ListView list = ((PullToRefreshListView) remind.findViewById(R.id.lv_exception_remind)).getRefreshableView();
        // The pull-to-refresh list has header rows, so the first data row sits at the header
        // count.
        clickRow(list, list.getHeaderViewsCount());
        Intent open = lastStarted();
        assertEquals(BPDataAnalysisActivity.class.getName(), open.getComponent().getClassName());
        // The analysis screen receives the row's patient as a serialized Person under
        // "key_person".
        assertEquals(2001, ((Person) open.getSerializableExtra("key_person")).getPersonIdNo());
    }

    /** 运动 counts the steps walked with this phone, saves them for the patient and loads the trend page; share opens the board. */
    @Test
    public void stepCountIsShownSavedAndShared() {
        PatientDetailInfoActivity2 patient = patientDetail();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers a step-counter sensor with the shadow sensor manager, so the step service has
        // a sensor to listen to.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Builds and creates the step service directly.
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Any bindService to the step service is answered with this service's binder, so the step
        // screen talks to the instance created above.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), service.onBind(new Intent()));
        click(patient, R.id.layout_exercise_image);
        StepNumActivity steps = next(patient, StepNumActivity.class);
        // Two since-boot counter readings; the screen is expected to show 1200, the difference
        // 6200 − 5000.
        walk(sensors, 5000);
        walk(sensors, 6200);
        waitFor(() -> texts(steps).contains("1200步"));
        // The same 1200 steps are saved to the server for patient 2001.
        waitFor(() -> StubServer.records("steps").stream().anyMatch(s -> s.getIntValue("personIdNo") == 2001
                && s.getIntValue("stepNumbers") == 1200));
        WebView web = (WebView) steps.findViewById(R.id.web_exercise);
        waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        // The trend web page is loaded for the same patient id.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), Shadows.shadowOf(web).getLastLoadedUrl().endsWith("ghp/sports/sportsTrend?personId=2001"));
        right(steps);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The title-bar right opens a share board whose first item is WeChat.
        assertEquals("微信", Shadows.shadowOf(board).getItems()[0].toString());
    }

    /** Opened without a patient (a missing extra), the step screen says so and closes. */
    @Test
    public void stepCountWithoutAPatientCloses() {
        login();
        // Launched with no patient extra, the step screen shows its error and finishes.
        StepNumActivity steps = launch(StepNumActivity.class);
        assertEquals("传入的参数为空", toast());
        assertTrue(steps.isFinishing());
    }

    // ---- health education

    /** 健康宣教 lists my items (name, source, date); a tap opens its page; a long press deletes one. */
    @Test
    public void myHealthEducationListsOpensAndDeletes() {
        HealthEducationActivity education = education(new Intent());
        String texts = texts(education);
        // My list shows an item's source, publish date and name; the uncollected item is absent.
        assertTrue(texts, texts.contains("来源:张明远") && texts.contains("发布时间:2026-11-28") && texts.contains("糖尿病患者运动指导"));
        assertFalse(texts, texts.contains("如何正确测量血压"));
        ListView list = (ListView) education.findViewById(R.id.lv_my_information);
        // Row 0 is the first of my items, id 601 by the URL checked below.
        clickRow(list, 0);
        EducationOrQuestionDetailActivity page = next(education, EducationOrQuestionDetailActivity.class);
        // Outside chat mode the page offers picking patients.
        assertTrue(texts(page).contains("选择患者"));
        assertTrue(loaded(page, R.id.wv_education_detail).endsWith("/ghd/education/601"));
        // Long-presses row 1, the item with id 602, through the list's own long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除健康宣教成功".equals(toast()));
        waitFor(() -> !texts(education).contains("糖尿病患者运动指导"));
        // After the delete the item is no longer in the collectors of 602.
        assertFalse(collected(602));
    }

    /** With nothing collected the empty page shows, and its 添加 opens the dictionary. */
    @Test
    public void myHealthEducationEmptyPageOpensTheDictionary() {
        // Empties every education's collectors, so nothing is in my list.
        for (JSONObject e : StubServer.records("educations")) {
            e.put("collectors", new JSONArray());
        }
        login();
        // Launched straight after login, not through the hub.
        HealthEducationActivity education = launch(HealthEducationActivity.class);
        waitFor(() -> texts(education).contains("暂无我的健康宣教"));
        click(education, R.id.btn_add);
        next(education, EducationDicActivity.class);
    }

    /**
     * The dictionary lists every item with 添加/已添加; 添加 collects one; an uncollected item's page adds it too;
     * scrolling to the end loads the next page below the first.
     */
    @Test
    public void educationDictionaryAddsItems() {
        List<JSONObject> educations = StubServer.records("educations");
        // Leaves the second item uncollected; only the first stays collected, giving one 已添加 at
        // start.
        educations.get(1).put("collectors", new JSONArray());
        // Adds 22 uncollected copies of the third item with ids 701 to 722 and numbered names,
        // enough for a second page.
        for (int i = 1; i <= 22; i++) {
            JSONObject row = (JSONObject) educations.get(2).clone();
            row.put("propagandaEducationIdNo", 700 + i);
            row.put("propagandaEducationName", "宣教资料" + i);
            row.put("collectors", new JSONArray());
            educations.add(row);
        }
        HealthEducationActivity education = education(new Intent());
        click(education, R.id.layout_dic);
        EducationDicActivity dictionary = next(education, EducationDicActivity.class);
        waitFor(() -> texts(dictionary).contains("如何正确测量血压"));
        // Counts 已添加 over the whole screen text; one item is collected at start.
        assertEquals(texts(dictionary), 1, count(texts(dictionary), "已添加"));
        ListView list = (ListView) dictionary.findViewById(R.id.educate_dict);
        // The 添加 of row 1 collects item 602.
        clickText(list.getChildAt(1), "添加");
        waitFor(() -> "收藏健康宣教成功".equals(toast()));
        assertTrue(collected(602));
        waitFor(() -> count(texts(dictionary), "已添加") == 2);
        ListView mine = (ListView) education.findViewById(R.id.lv_my_information);
        // My list on the education screen behind now has two items.
        waitFor(() -> mine.getAdapter().getCount() == 2);

        // Row 2 is an uncollected item, 603, by the check below.
        clickRow(list, 2);
        EducationOrQuestionDetailActivity page = next(dictionary, EducationOrQuestionDetailActivity.class);
        // Outside chat mode the page hides its send button.
        assertEquals(View.GONE, page.findViewById(R.id.btn_send).getVisibility());
        // On an uncollected item's page the title-bar right collects it and closes the page.
        right(page);
        // The toast of the first 添加 reads the same, so the wait is on the page closing after its reply.
        waitFor(page::isFinishing);
        assertTrue(collected(603));
        // Handing the page's result back makes the dictionary refresh its marks, giving three 已添加.
        returnResult(dictionary, page);
        waitFor(() -> count(texts(dictionary), "已添加") == 3);

        // Scrolling to the last row loads the next page; the list is then expected to hold 25
        // rows.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getCount() == 25);
        // Scrolling to the end again finds no further page and shows the no-more-data toast.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> "没有更多数据啦".equals(toast()));
        assertTrue(texts(dictionary).contains("宣教资料22"));
        // Back at the top the first seeded item is still there, so the second page was added below
        // the first, not in its place.
        list.setSelection(0);
        runFor(50);
        assertTrue(texts(dictionary).contains("高血压患者的饮食原则"));
    }

    /** In chat mode a tap opens the page with 立即发送, whose pick goes back to the chat, also from the dictionary. */
    @Test
    public void educationPickedInTheChatGoesBackToIt() {
        // Chat mode: the screen is opened for a chat with person "2001" and returns what is
        // picked.
        Intent chat = new Intent().putExtra(HealthEducationActivity.KEY_IS_FROM_MESSAGE, true).putExtra("personId", "2001");
        HealthEducationActivity education = education(chat);
        clickRow((ListView) education.findViewById(R.id.lv_my_information), 0);
        EducationOrQuestionDetailActivity page = next(education, EducationOrQuestionDetailActivity.class);
        assertTrue(texts(page).contains("立即发送"));
        // In chat mode the page's send button picks the item and closes the page.
        click(page, R.id.btn_send);
        returnResult(education, page);
        // The education screen passes the pick on as its own result and finishes.
        assertTrue(education.isFinishing());
        Intent picked = Shadows.shadowOf(education).getResultIntent();
        // The result carries the item's id, title and page URL as string extras.
        assertEquals("601", picked.getStringExtra("ID"));
        assertEquals("高血压患者的饮食原则", picked.getStringExtra("title"));
        assertTrue(picked.getStringExtra("URL").endsWith("/ghd/education/601"));

        // A second chat-mode screen, to pick through the dictionary instead.
        HealthEducationActivity again = education(chat);
        click(again, R.id.layout_dic);
        EducationDicActivity dictionary = next(again, EducationDicActivity.class);
        waitFor(() -> texts(dictionary).contains("糖尿病患者运动指导"));
        // Row 1 of the dictionary is item 602, the id checked below.
        clickRow((ListView) dictionary.findViewById(R.id.educate_dict), 1);
        EducationOrQuestionDetailActivity dictPage = next(dictionary, EducationOrQuestionDetailActivity.class);
        click(dictPage, R.id.btn_send);
        // The pick is passed back twice: page to dictionary, dictionary to the education screen.
        returnResult(dictionary, dictPage);
        returnResult(again, dictionary);
        assertEquals("602", Shadows.shadowOf(again).getResultIntent().getStringExtra("ID"));
    }

    // ---- questionnaires

    /** 问卷 lists my questionnaires only; a tap opens it; a long press removes it, leaving the empty page. */
    @Test
    public void myQuestionnairesListOpenAndRemove() {
        MyQuestionnaireActivity mine = myQuestionnaires(new Intent());
        String texts = texts(mine);
        // A questionnaire not in my list must not show.
        assertFalse(texts, texts.contains("糖尿病足自我检查问卷"));
        ListView list = (ListView) mine.findViewById(R.id.lv_my_question);
        clickRow(list, 0);
        EducationOrQuestionDetailActivity page = next(mine, EducationOrQuestionDetailActivity.class);
        // Outside chat mode the page offers picking patients and the records.
        assertTrue(texts(page).contains("选择患者") && texts(page).contains("记录"));
        assertTrue(loaded(page, R.id.wv_education_detail).endsWith("/ghd/questionnaire/501"));
        // Long-presses row 0, the only questionnaire of mine.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除问卷成功".equals(toast()));
        waitFor(() -> texts(mine).contains("您还没有添加问卷"));
        // Removing it deletes the link record, leaving the remarks collection empty.
        assertTrue(StubServer.records("questionnaireRemarks").isEmpty());
    }

    /** 添加问卷 lists all with 添加/已添加; 添加 adds one, and back reloads my list with it. */
    @Test
    public void allQuestionnairesAddToMine() {
        MyQuestionnaireActivity mine = myQuestionnaires(new Intent());
        click(mine, R.id.tv_add_questionnaire);
        AllQuestionnaireActivity all = next(mine, AllQuestionnaireActivity.class);
        waitFor(() -> texts(all).contains("睡眠质量评估问卷"));
        // One questionnaire is already mine at start.
        assertEquals(1, count(texts(all), "已添加"));
        // Clicks 添加 within the whole window; the uncollected one is added.
        clickText(all.getWindow().getDecorView(), "添加");
        waitFor(() -> "添加问卷成功".equals(toast()));
        waitFor(() -> count(texts(all), "已添加") == 2);
        // The title-bar left is back; the screen finishes with its result.
        all.findViewById(R.id.ct_title).findViewById(R.id.ll_left).performClick();
        // Handing the result back makes my list reload, and the added questionnaire shows.
        returnResult(mine, all);
        waitFor(() -> texts(mine).contains("糖尿病足自我检查问卷"));
    }

    /** In chat mode a questionnaire sent from my list or from 全部问卷 goes back to the chat. */
    @Test
    public void questionnairePickedInTheChatGoesBackToIt() {
        Intent chat = new Intent().putExtra(MyQuestionnaireActivity.KEY_IS_FROM_MESSAGE, true).putExtra("personId", "2001");
        MyQuestionnaireActivity mine = myQuestionnaires(chat);
        click(mine, R.id.tv_add_questionnaire);
        AllQuestionnaireActivity all = next(mine, AllQuestionnaireActivity.class);
        waitFor(() -> texts(all).contains("睡眠质量评估问卷"));
        // Row 0 of all questionnaires is 501, by the id checked below.
        clickRow((ListView) all.findViewById(R.id.lv_all_question), 0);
        EducationOrQuestionDetailActivity page = next(all, EducationOrQuestionDetailActivity.class);
        assertTrue(texts(page).contains("立即发送"));
        click(page, R.id.btn_send);
        // The pick is passed back from page to list to my questionnaires, which finishes with it
        // as its result.
        returnResult(all, page);
        returnResult(mine, all);
        assertTrue(mine.isFinishing());
        Intent picked = Shadows.shadowOf(mine).getResultIntent();
        assertEquals("501", picked.getStringExtra("ID"));
        assertEquals("高血压患者生活方式问卷", picked.getStringExtra("title"));
    }

    /** 记录 on a questionnaire lists who filled it in; a record opens the filled page with 沟通; by patient too. */
    @Test
    public void questionnaireRecordsListWhoFilledItIn() {
        MyQuestionnaireActivity mine = myQuestionnaires(new Intent());
        clickRow((ListView) mine.findViewById(R.id.lv_my_question), 0);
        EducationOrQuestionDetailActivity page = next(mine, EducationOrQuestionDetailActivity.class);
        // On a questionnaire's page the title-bar right opens its records.
        right(page);
        DoctorAllQuestionRecordListActivity records = next(page, DoctorAllQuestionRecordListActivity.class);
        waitFor(() -> texts(records).contains("陈建华"));
        // The filled-in date is two days ago, formatted as yyyy-MM-dd.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(day(-2).getTime());
        assertTrue(texts(records), texts(records).contains("68岁 男") && texts(records).contains("填写日期：" + day));
        clickRow((ListView) records.findViewById(R.id.lv_question_record), 0);
        EducationOrQuestionDetailActivity filled = next(records, EducationOrQuestionDetailActivity.class);
        assertTrue(texts(filled).contains("沟通"));
        assertEquals(View.GONE, filled.findViewById(R.id.btn_send).getVisibility());
        // The filled page loads the questionnaire with the patient id and a token in the query.
        assertTrue(loaded(filled, R.id.wv_education_detail).contains("/ghd/questionnaire/501?personIdNo=2001&token="));

        // In chat mode for person "2002" the title-bar right opens that person's records.
        MyQuestionnaireActivity chat = myQuestionnaires(new Intent().putExtra(MyQuestionnaireActivity.KEY_IS_FROM_MESSAGE, true)
                .putExtra("personId", "2002"));
        right(chat);
        DoctorAllQuestionRecordListActivity byPerson = next(chat, DoctorAllQuestionRecordListActivity.class);
        // The person id reaches the records screen as an int, though it was passed as a string.
        assertEquals(2002, byPerson.getIntent().getIntExtra(DoctorAllQuestionRecordListActivity.KEY_PERSON_ID, 0));
        // An absence cannot be waited for, so the clock runs long enough for the list to load
        // first.
        runFor(1500);
        assertFalse(texts(byPerson).contains("陈建华"));
    }

    /** 问诊问卷 shows mine and the department's; 添加 adds a department one, a long press deletes mine, search filters. */
    @Test
    public void inquiryLibraryAddsDeletesAndSearches() {
        InquiryQuestionActivity library = fromHome(main(), "问诊问卷", InquiryQuestionActivity.class);
        waitFor(() -> texts(library).contains("睡眠质量评估问卷"));
        ListView mine = (ListView) library.findViewById(R.id.lv_my_question);
        ListView dept = (ListView) library.findViewById(R.id.lv_dept_question);
        // My questionnaires and the department's are in two separate lists.
        assertTrue(texts(mine).contains("高血压患者生活方式问卷"));
        assertTrue(texts(dept).contains("糖尿病足自我检查问卷"));
        // Row 0 of the department list is questionnaire 502, added to mine.
        clickText(dept.getChildAt(0), "添加");
        waitFor(() -> "收藏模板问卷成功".equals(toast()));
        waitFor(() -> texts(dept.getChildAt(0)).contains("已添加"));
        assertTrue(StubServer.records("questionnaireRemarks").stream().anyMatch(r -> r.getIntValue("questionnairesId") == 502));
        // A tap on a department row opens its page.
        clickRow(dept, 1);
        next(library, EducationOrQuestionDetailActivity.class);

        // Long-press row 0 of my list, questionnaire 501.
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除问诊问卷成功".equals(toast()));
        waitFor(() -> !texts(library).contains("高血压患者生活方式问卷"));
        // Deleting here removes the questionnaire record itself, not only a link to it.
        assertTrue(StubServer.records("questionnaires").stream().noneMatch(q -> q.getIntValue("questionnairesId") == 501));

        // Typing alone does not filter; the search runs on the IME search action.
        type(library, R.id.et_search, "睡眠");
        ((TextView) library.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !texts(library).contains("糖尿病足自我检查问卷"));
        assertTrue(texts(library).contains("睡眠质量评估问卷"));
    }

    /** The questionnaire page by its id; 记录 opens its records; 发送 only tells where it leads. */
    @Test
    public void questionnairePageShowsItAndItsRecords() {
        login();
        // Opened by id 502 through its key extra.
        QuestionDetailActivity page = launch(QuestionDetailActivity.class, new Intent().putExtra(QuestionDetailActivity.KEY_QUESTION_ID, 502));
        assertTrue(loaded(page, R.id.wv_question_detail).endsWith("/ghd/questionnaire/502"));
        click(page, R.id.btn_send);
        // The send button only shows a toast here.
        assertEquals("跳转到群发", toast());
        right(page);
        DoctorAllQuestionRecordListActivity records = next(page, DoctorAllQuestionRecordListActivity.class);
        // The records screen receives the same questionnaire id.
        assertEquals(502, records.getIntent().getIntExtra(DoctorAllQuestionRecordListActivity.KEY_QUESTION_ID, 0));
    }

    /** Without its questionnaire id (a missing extra) the page says so and closes. */
    @Test
    public void questionnairePageWithoutItsIdCloses() {
        login();
        // Launched with no id extra, the page shows its error and finishes.
        QuestionDetailActivity page = launch(QuestionDetailActivity.class);
        assertEquals("传递参数不合法", toast());
        assertTrue(page.isFinishing());
    }

    // ---- message notices

    /** 消息通知 lists notices (title, date, unread dot); a tap marks it read and opens its page; a long press deletes. */
    @Test
    public void messageNoticesOpenMarkReadAndDelete() {
        DoctorMessageNotifyActivity notices = fromHome(main(), "消息通知", DoctorMessageNotifyActivity.class);
        waitFor(() -> texts(notices).contains("平台服务协议更新通知"));
        ListView list = (ListView) notices.findViewById(R.id.lv_message_notice);
        // The unread dot shows on row 0 and is hidden on row 1.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_remark).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_remark).getVisibility());
        // The send time shows as yesterday's date followed by 09:00.
        String sent = new SimpleDateFormat("yyyy-MM-dd").format(day(-1).getTime()) + " 09:00";
        assertTrue(texts(notices).contains(sent));
        clickRow(list, 0);
        MessageNoticeDetailActivity detail = next(notices, MessageNoticeDetailActivity.class);
        // The detail loads the notice page under the stub server's URL.
        assertEquals(StubServer.url() + "/page/notice/301", loaded(detail, R.id.wv_message_detail));
        // Opening the notice marks it read on the server, readStatus "1".
        waitFor(() -> "1".equals(StubServer.records("messageNotices").get(0).getString("readStatus")));
        // Back on the list, row 0's unread dot is gone.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_remark).getVisibility() == View.GONE);
        right(detail);
        // The detail's title-bar right opens a share dialog.
        assertEquals("分享到", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Long-press row 1 and confirm; one notice remains on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> "删除消息成功".equals(toast()));
        waitFor(() -> !texts(notices).contains("春节期间提现到账时间调整"));
        assertEquals(1, StubServer.records("messageNotices").size());
    }

    // ---- helpers

    private static PatientDetailInfoActivity2 patientDetail() {
        // Opens the signed-patient list from the home grid and waits for it to load.
        MySignActivity sign = fromHome(main(), "我的签约", MySignActivity.class);
        waitFor(() -> texts(sign).contains("陈建华"));
        ListView list = ((PullToRefreshListView) sign.findViewById(R.id.ptrlv_doctor_list)).getRefreshableView();
        // Renders each adapter position to find the patient's row, then clicks the list item at
        // that position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("陈建华")) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                break;
            }
        }
        // The patient detail screen the click started.
        return next(sign, PatientDetailInfoActivity2.class);
    }

    /** Sends a step-counter reading (steps since boot) to the registered listeners. */
    private static void walk(SensorManager sensors, int sinceBoot) {
        // A step counter reports the total since boot, so a reading carries that total as its
        // single value.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                new float[]{sinceBoot}).build();
        Shadows.shadowOf(sensors).sendSensorEventToListeners(event);
        // Gives the listeners time to act on the reading.
        runFor(600);
    }

    /** The texts of every group and child row of the list, in order (rows off the screen too). */
    static String rows(ExpandableListView list) {
        // Works from the adapter, so collapsed groups and off-screen rows are included.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            sb.append(texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // The last-child flag is true only for the group's final child, as a real list
                // passes it.
                sb.append(texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)));
            }
        }
        return sb.toString();
    }

    /** The URL the screen's web view was asked to load last. */
    static String loaded(Activity activity, int webViewId) {
        WebView web = (WebView) activity.findViewById(webViewId);
        // Fails the test if the web view was never asked to load a page.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        return url;
    }

    private static HealthEducationActivity education(Intent intent) {
        // Launches after login and waits for the first seeded item, so callers start with a loaded
        // list.
        login();
        HealthEducationActivity education = launch(HealthEducationActivity.class, intent);
        waitFor(() -> texts(education).contains("高血压患者的饮食原则"));
        return education;
    }

    private static boolean collected(int educationId) {
        // True when the education with that id lists 1001 among its collectors.
        return StubServer.records("educations").stream().anyMatch(e -> e.getIntValue("propagandaEducationIdNo") == educationId
                && e.getJSONArray("collectors").contains(1001));
    }

    private static MyQuestionnaireActivity myQuestionnaires(Intent intent) {
        MyQuestionnaireActivity mine;
        // Without extras the screen is reached through the hub like a user; with extras it is
        // launched straight, as chat mode needs.
        if (intent.getExtras() == null) {
            MyConsultationActivity hub = consultation();
            click(hub, R.id.layout_questionnaire);
            mine = next(hub, MyQuestionnaireActivity.class);
        } else {
            login();
            mine = launch(MyQuestionnaireActivity.class, intent);
        }
        // A final copy for the lambda below.
        MyQuestionnaireActivity shown = mine;
        waitFor(() -> texts(shown).contains("高血压患者生活方式问卷"));
        return mine;
    }

    private static int count(String text, String part) {
        int n = 0;
        // Each match restarts the search one past its start, so matches may overlap: count("aaa",
        // "aa") is 2. An empty part never yields -1, so part must not be empty.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }


    /** Taps the right of the screen's title bar. */
    static void right(Activity activity) {
        // Every title bar here has its right action in fl_right under ct_title.
        activity.findViewById(R.id.ct_title).findViewById(R.id.fl_right).performClick();
    }

    static <T extends Activity> T fromHome(MainActivity main, String entry, Class<T> type) {
        // The grid's items are compared with the label by equals, so they are its label strings.
        GridView grid = (GridView) main.findViewById(R.id.gv_entries);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (entry.equals(grid.getAdapter().getItem(i))) {
                // Clicks by position with no row view.
                grid.performItemClick(null, i, i);
                return next(main, type);
            }
        }
        // Reached when no grid item equals the label.
        throw new AssertionError("no entry " + entry);
    }

    static MyConsultationActivity consultation() {
        // The consultation hub by its home-grid label.
        return fromHome(main(), "我的咨询", MyConsultationActivity.class);
    }

    private static ScheduleRemindActivity schedule() {
        MyConsultationActivity hub = consultation();
        // The schedule opens from the hub's reminders tile; the wait ensures the seeded reminders
        // are shown.
        click(hub, R.id.layout_reminders);
        ScheduleRemindActivity schedule = next(hub, ScheduleRemindActivity.class);
        waitFor(() -> texts(schedule).contains("测量晨起血压并记录"));
        return schedule;
    }

    /** Midnight of today plus days. */
    static Calendar day(int days) {
        // Zeroes the time of day, then adds the days: called with 1 at any time today it gives
        // tomorrow 00:00:00.000 in the local zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** The day cells of the week strip's current page. */
    private static List<CalendarCellView> cells(Activity activity) {
        // The pager keeps neighbouring pages as children too, so only cells whose tag names the
        // current page are kept.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_calendar);
        List<CalendarCellView> cells = new ArrayList<>();
        for (View v : all(pager)) {
            if (v instanceof CalendarCellView && v.getTag() instanceof CalendarPagerAdapter.CalendarItemTag
                    && ((CalendarPagerAdapter.CalendarItemTag) v.getTag()).pos_of_group == pager.getCurrentItem()) {
                cells.add((CalendarCellView) v);
            }
        }
        return cells;
    }

    private static CalendarCellView cell(Activity activity, Calendar day) {
        for (CalendarCellView c : cells(activity)) {
            // Matches by exact millis, so the day must be a midnight from day().
            if (((CalendarPagerAdapter.CalendarItemTag) c.getTag()).time.getTime() == day.getTimeInMillis()) {
                return c;
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    /** The reminder row that shows text. */
    private static View row(Activity activity, String text) {
        // Walks the list's view tree for a row item whose text contains the given text.
        for (View v : all(activity.findViewById(R.id.lv_remind_list))) {
            if (v.getId() == R.id.layout_item && texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(activity));
    }

    /** Taps the add-patient cell, ticks the patient on 我的患者 and confirms; the screen's result comes back. */
    private static void pickPatient(AddOrEditDailyEventActivity add, String name) {
        GridView grid = (GridView) add.findViewById(R.id.gv_choose_patient);
        // The last cell of the patient grid is the add cell.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        GroupSendActivity patients = next(add, GroupSendActivity.class);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) patients.findViewById(R.id.listview_group_list);
        // The patient list's adapter is set only after the patients load.
        waitFor(() -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        View row = null;
        // Checks each child of each group; the last row that shows the name wins.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                View child = groups.getChildView(g, c, c == groups.getChildrenCount(g) - 1, null, list);
                if (texts(child).contains(name)) {
                    row = child;
                }
            }
        }
        assertNotNull(name, row);
        // Ticks the patient's checkbox, then the title-bar right confirms the selection.
        row.findViewById(R.id.checkbox_select_child).performClick();
        right(patients);
        // Hands the picker's result back to the add screen, which then shows the patient.
        returnResult(add, patients);
    }

    /** Confirms the date-time picker set to at (year, month, day, hour, minute wheels). */
    private static void pickTime(Activity activity, Calendar at) {
        click(activity, R.id.lay_choose_time);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<WheelView> wheels = new ArrayList<>();
        // The wheels are collected in tree order: year, month, day, hour, minute.
        for (View v : all(popup.getContentView())) {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            }
        }
        // Calendar months count from 0, so 1 is added for the month wheel, whose first value is 1.
        int[] values = {at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        // Each wheel index is value minus its first value: with the year wheel starting ten years
        // back, this year is index 10, March is index 2 and 21:30 gives 21 and 30.
        int[] mins = {Calendar.getInstance().get(Calendar.YEAR) - 10, 1, 1, 0, 0};
        for (int i = 0; i < 5; i++) {
            wheels.get(i).setCurrentItem(values[i] - mins[i]);
        }
        clickText(popup.getContentView(), "确定");
    }

    /** Picks the remind-time option by its label. */
    private static void pickRemindTime(Activity activity, String label) {
        // The options load when the screen opens, behind its progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Opens the remind-time popup with a single wheel.
        click(activity, R.id.lay_choose_hinttime);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.wv_data);
        // The wheel lists the four options in this order; an unknown label gives index -1.
        String[] labels = {"准时提醒", "提前10分钟", "提前30分钟", "提前1小时"};
        wheel.setCurrentItem(java.util.Arrays.asList(labels).indexOf(label));
        // Confirms the popup; the screen then shows the chosen label.
        popup.getContentView().findViewById(R.id.tv_finish).performClick();
        assertEquals(label, ((TextView) activity.findViewById(R.id.tv_hint_time)).getText().toString());
    }

    private static void pickDate(CalendarPickerView picker, Calendar day) {
        // Renders each month through the adapter and walks its cells, so months off the screen are
        // searched too.
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            View month = picker.getAdapter().getView(i, null, picker);
            for (View v : all(month)) {
                // Selectable cells carry their day as a Date tag, matched by exact millis.
                if (v instanceof CalendarCellView && v.getTag() instanceof java.util.Date
                        && ((java.util.Date) v.getTag()).getTime() == day.getTimeInMillis()) {
                    v.performClick();
                    return;
                }
            }
        }
        // Reached when no month of the picker has that day.
        throw new AssertionError("no day " + day.getTime());
    }

    /** The WeekView page of the day view that shows day. */
    private static WeekView weekView(DailyArrangeDetailActivity dayView, Calendar day) {
        // The pager's children include neighbouring pages.
        ViewPager pager = (ViewPager) dayView.findViewById(R.id.vp_weelviews);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            WeekView week = (WeekView) page.findViewById(R.id.weekView);
            // The page being shown is the one whose left edge equals the pager's scroll position.
            if (week != null && page.getLeft() == pager.getScrollX()) {
                return week;
            }
        }
        // Null when no shown page has a week view.
        return null;
    }

    /** Draws the view and returns where its first event was drawn, or null. */
    @SuppressWarnings("unchecked")
    private static RectF drawnEvent(WeekView week) {
        // Measures, lays out and draws at 480 by 800, since event rectangles are worked out only
        // while drawing.
        week.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 480, 800);
        week.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        try {
            // Reads the rectangles of the drawn events from WeekView's private mRects field.
            java.lang.reflect.Field f = WeekView.class.getDeclaredField("mRects");
            f.setAccessible(true);
            List<RectF> rects = (List<RectF>) f.get(week);
            // The first event's rectangle, or null when none was drawn.
            return rects.isEmpty() ? null : rects.get(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows 50 ms later, short enough to count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap's handler run.
        runFor(400);
    }

    private static Intent lastStartedPeek() {
        // Reads the next started activity from the shadow application without taking it off the
        // queue.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Hands the finished callee's result to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        // The callee must have finished, else it has no result to give.
        assertTrue(callee.isFinishing());
        // Delivers the callee's result code and data to the caller as if the callee returned.
        Shadows.shadowOf(caller).receiveResult(callee.getIntent(), Shadows.shadowOf(callee).getResultCode(),
                Shadows.shadowOf(callee).getResultIntent());
    }

    /** root and every view below it. */
    static List<View> all(View root) {
        // The list grows while it is read, so every view is visited once, in breadth-first order
        // starting at root.
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    views.add(g.getChildAt(j));
                }
            }
        }
        return views;
    }
}
