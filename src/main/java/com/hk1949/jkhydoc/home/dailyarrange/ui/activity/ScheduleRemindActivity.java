/*
 * Shows a doctor's schedule reminders: a week-paged calendar marks days that have reminders, and a
 * list below shows the reminders of the selected day, with add, view and delete actions. onCreate
 * reads the intent extras, binds views, computes the calendar's week range, wires listeners and
 * creates the requester, then starts two queries. queryReminds fills the expandable list for
 * selectedTime, and queryHaveRemind passes the dates that have reminders to the pager adapter. Day
 * taps, the month buttons, deletions and a RefreshEvent from the EventBus rerun one or both
 * queries. initCalendar must fill min_cal, max_cal, selected_cal and total_weeks before
 * initCalendarViewPager and caculatePostition use them.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.dailyarrange.business.request.RemindTimeRequester;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnDeleteRemindItemListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnQueryHaveRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnQueryRemindListListener;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindList;
import com.hk1949.jkhydoc.home.dailyarrange.ui.adapter.CalendarPagerAdapter;
import com.hk1949.jkhydoc.home.dailyarrange.ui.adapter.MyExpandableAdapter;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.mine.dailyarrage.RefreshEvent;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CalendarView;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MyExpandableListView;
import com.squareup.timessquare.CalendarRowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日程提醒的界面
 */
public class ScheduleRemindActivity extends BaseActivity implements WeekView.EventClickListener,
        WeekView.EventLongPressListener, WeekView.ScrollListener {
    private CommonTitle commonTitle;
    private RelativeLayout layoutAddRemind;
    private LinearLayout layNoRemind;
    private LinearLayout layoutReminds;// 有日程提醒的布局
    private TextView tvAddRemind;// 新增提醒时间
    private MyExpandableListView remindListview;
    private CalendarView calendarView;
    private RemindTimeRequester remindTimeRequester;
    private MyExpandableAdapter myExpandableAdapter;
    private View lastMonthButton;
    private View nextMonthButton;
    private TextView selectedMonth;
    /**
     * Month shown in the header; replaced by the tapped day's Calendar in clickRemind and shifted
     * by the month buttons, after which caculatePostition maps it to a pager page.
     */
    private Calendar selectedMonthCalendar;
    /**
     * Millis of the day whose reminders queryReminds loads; starts from the "selected" extra or
     * the current time, then follows tapped days.
     */
    private long selectedTime;
    /**
     * -1 when the extra is absent; it is only forwarded to the add screen.
     */
    private int personIdNo;//患者编号

    private CalendarRowView mRvWeek;//日历行
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The same list instance is handed to myExpandableAdapter, so queries clear and refill it in
     * place instead of replacing it.
     */
    private List<RemindList> reminds = new ArrayList<>();
    private PublicUnOpenedDialog dialog;
    private String mColorOrange = "#ff7700";
    // ViewPager初始化指定时间
    Calendar selected_cal = Calendar.getInstance(Locale.getDefault());
    /**
     * Set by initCalendar to midnight one year before now; the first pager page is the week that
     * holds this day.
     */
    Calendar min_cal = Calendar.getInstance(Locale.getDefault());
    /**
     * Set by initCalendar to 23:59:59 of the day before the date one year ahead, the last instant
     * the pager covers.
     */
    Calendar max_cal = Calendar.getInstance(Locale.getDefault());
    Calendar today_cal = Calendar.getInstance(Locale.getDefault());// 获取当前时间

    /**
     * Cursor used only by initCalendar to count weeks.
     */
    Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Number of pager pages, one per week from min_cal's week up to max_cal.
     */
    int total_weeks = 0;
    /**
     * Days from min_cal to max_cal, counting both ends.
     */
    int total_days = 0;
    CalendarPagerAdapter mCalendarPagerAdapter;
    ViewPager mCalendarPager;

    //是否从消息提醒跳转过来的
    public static final String KEY_FROM_MSG = "key_from_msg";
    public static final String KEY_PERSON_ID = "key_person_id";
    /**
     * When true the calendar block is hidden and the flag is passed on to the add screen.
     */
    private boolean isFromMsg = false;
    private LinearLayout layoutCalendarView;
    /**
     * Dates that have reminders, cleared and refilled on each successful queryHaveRemind and given
     * to the pager adapter.
     */
    private List<String> timeLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive RefreshEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_schedule_remind);
        isFromMsg = getIntent().getBooleanExtra(KEY_FROM_MSG, false);
        personIdNo = getIntent().getIntExtra(KEY_PERSON_ID,-1);
        // Order matters: initValue uses the views bound here and builds both adapters that
        // initEvent attaches listeners to, and initRequest must create remindTimeRequester before
        // either query runs.
        initView();
        initValue();
        initEvent();
        initRequest();

        // The dialog is hidden in both queryReminds callbacks and in the queryHaveRemind failure
        // callback.
        showProgressDialog("加载中...");
        queryReminds();
        queryHaveRemind();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        mRvWeek = (CalendarRowView) findViewById(R.id.vg_row);
        remindListview = (MyExpandableListView) findViewById(R.id.lv_remind_list);
        layoutAddRemind = (RelativeLayout) findViewById(R.id.layout_add_remind);
        layNoRemind = (LinearLayout) findViewById(R.id.lay_no_remind);
        layoutReminds = (LinearLayout) findViewById(R.id.layout_reminds);
        layoutCalendarView = (LinearLayout) findViewById(R.id.layout_calendar_view);
        tvAddRemind = (TextView) findViewById(R.id.tv_add_remind);
        lastMonthButton = findViewById(R.id.last_month);
        nextMonthButton = findViewById(R.id.next_month);
        selectedMonth = (TextView) findViewById(R.id.selected_month);
        calendarView = (CalendarView) findViewById(R.id.appoint_calendar);
        mCalendarPager = (ViewPager) findViewById(R.id.vp_calendar);
    }

    @Override
    protected void initValue() {
        if (isFromMsg){
            layoutCalendarView.setVisibility(View.GONE);
        }else {
            layoutCalendarView.setVisibility(View.VISIBLE);
        }

        // 初始化日历
        initCalendar();
        // Must follow initCalendar, because the adapter is built from total_weeks and the range
        // calendars.
        initCalendarViewPager();
        dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        myExpandableAdapter = new MyExpandableAdapter(getActivity(),reminds);
        remindListview.setAdapter(myExpandableAdapter);
        // The header starts at the current month, not at the month of the "selected" extra.
        selectedMonthCalendar = Calendar.getInstance();
        selectedMonth.setText(DateUtil.getFormatDate(selectedMonthCalendar.getTimeInMillis(),"yyyy年MM月"));
        // ExpandableListView shows layNoRemind by itself whenever the adapter is empty.
        remindListview.setEmptyView(layNoRemind);

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Returning true consumes group clicks, so after the right title button is
                // pressed, tapping a group header no longer collapses or expands it.
                remindListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
            }
        });

        // A tapped day becomes both the header month and the query day; only the list reloads, and
        // the marked dates stay as they are.
        mCalendarPagerAdapter.setClickItem(new CalendarPagerAdapter.ClickItem() {
            @Override
            public void clickRemind(Calendar clickCalendar) {
                selectedMonthCalendar = clickCalendar;
                selectedTime = clickCalendar.getTimeInMillis();
                selectedMonth.setText(DateUtil.getFormatDate(selectedTime,"yyyy年MM月"));
                queryReminds();
            }
        });

        // Calendar.add clamps the day of month, so the 31st of a month moving back into a 30-day
        // month lands on the 30th; the pager then jumps to the week holding that date.
        lastMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 上一月
                selectedMonthCalendar.add(Calendar.MONTH, -1);
                selectedMonth.setText(DateUtil.getFormatDate(selectedMonthCalendar.getTimeInMillis(),"yyyy年MM月"));
                // Only the marked dates are refetched here; the reminder list still shows
                // selectedTime's day.
                queryHaveRemind();
                mCalendarPager.setCurrentItem(caculatePostition(selectedMonthCalendar));
                mCalendarPagerAdapter.notifyDataSetChanged();
            }
        });

        // Mirrors the previous-month handler one month forward, with the same day clamping and
        // week jump.
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下一月
                selectedMonthCalendar.add(Calendar.MONTH, +1);
                selectedMonth.setText(DateUtil.getFormatDate(selectedMonthCalendar.getTimeInMillis(),"yyyy年MM月"));
                queryHaveRemind();
                mCalendarPager.setCurrentItem(caculatePostition(selectedMonthCalendar));
                mCalendarPagerAdapter.notifyDataSetChanged();
            }
        });

        // This button and layoutAddRemind open the same add screen with the same extras.
        tvAddRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开添加日程提醒吧界面
                Intent intent = new Intent(getActivity(),AddOrEditDailyEventActivity.class);
                intent.putExtra(KEY_FROM_MSG,isFromMsg);
                intent.putExtra(KEY_PERSON_ID,personIdNo);
                startActivity(intent);
            }
        });

        layoutAddRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开添加日程提醒吧界面
                Intent intent = new Intent(getActivity(),AddOrEditDailyEventActivity.class);
                intent.putExtra(KEY_FROM_MSG,isFromMsg);
                intent.putExtra(KEY_PERSON_ID,personIdNo);
                startActivity(intent);
            }
        });

        // Deletion goes through the confirmation dialog first; detail viewing passes the
        // RemindEvent under "key_remind_event", which Intent.putExtra only accepts if the type is
        // Serializable or Parcelable.
        myExpandableAdapter.setOnItemClickListener(new MyExpandableAdapter.OnItemClickListener() {
            @Override
            public void delete(int deleteId) {
                // 删除
                closeServiceDialog(deleteId);
            }

            @Override
            public void lookDetail(RemindEvent remindEvent) {
                // 打开日程界面
                Intent intent = new Intent(getActivity(),ShowDailyEventActivity.class);
                intent.putExtra("key_remind_event",remindEvent);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        remindTimeRequester = new RemindTimeRequester();
    }


    /**
     * 删除日程提醒
     */
    private void closeServiceDialog(final int deleteId) {
        // The one dialog instance is reused, and each call replaces the confirm listener so it
        // captures the current deleteId.
        dialog.setTextViewTitle("删除日程提醒");
        dialog.setTextViewContent("您确定要删除该日程提醒吗？");
        dialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRemind(deleteId);
                dialog.dismiss();
            }
        });
        dialog.setButtonText1("取消");
        dialog.show();
    }


    /**
     * 格式化显示表头
     */
    private String getShowSelectedMonth(Calendar selectedMonth) {
        // Calendar.MONTH is zero-based, so a MONTH of 0 gives "…年1月".
        return selectedMonth.get(Calendar.YEAR) + "年" + (selectedMonth.get(Calendar.MONTH) + 1) + "月";
    }


    /**
     * 获取选定日期的日程提醒列表
     */
    private void queryReminds(){
        // Reads selectedTime at call time, so callers update it before calling.
        remindTimeRequester.queryRemindLists(mUserManager.getToken(getActivity()), mUserManager.getDoctorIdNo(),selectedTime, new OnQueryRemindListListener() {
            @Override
            public void onQueryRemindListSuccess(List<RemindList> list) {
                hideProgressDialog();
                reminds.clear();
                reminds.addAll(list);
                // The visibility is toggled by hand on top of the empty view set in initValue.
                if (reminds.size() == 0) {
                    layNoRemind.setVisibility(View.VISIBLE);//显示无日程提醒
                    layoutReminds.setVisibility(View.GONE);// 隐藏有日程提醒
                } else {
                    layNoRemind.setVisibility(View.GONE);
                    layoutReminds.setVisibility(View.VISIBLE);// 显示有日程提醒
                    // Expands every group so each day's items are visible without tapping.
                    for (int i = 0; i < reminds.size(); i++) {
                        remindListview.expandGroup(i);
                    }
                }
                myExpandableAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryRemindListFail(Exception e) {
                hideProgressDialog();
                // On failure reminds keeps its previous contents.
                Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取本月前后十年内，所有有日程的日期
     */
    private void queryHaveRemind(){
        // 3650 days on each side of the month bounds; the long cast on the first factor makes the
        // whole product long, so 3650 × 86,400,000 = 315,360,000,000 ms does not overflow int.
        long startTime = CalendarUtil.getFirstDayOfMonth() - (long) 3650 * 24 * 60 * 60 * 1000;
        long endTime = CalendarUtil.getLastDayOfMonth() + (long) 3650 * 24 * 60 * 60 * 1000;
        remindTimeRequester.queryHaveRemind(mUserManager.getToken(getActivity()), mUserManager.getDoctorIdNo(),startTime,endTime, new OnQueryHaveRemindListener() {
            @Override
            public void onQueryHaveRemindSuccess( List<String> timeList) {
                timeLists.clear();
                timeLists.addAll(timeList);
                mCalendarPagerAdapter.setTimes(timeLists);
                mCalendarPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryHaveRemindFail(Exception e) {
                hideProgressDialog();
                Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void deleteRemind(int deleteId){
        showProgressDialog("删除中...");
        remindTimeRequester.deleteRemindItem(deleteId, mUserManager.getToken(getActivity()), new OnDeleteRemindItemListener() {
            @Override
            public void onDeleteRemindItemSuccess() {
                hideProgressDialog();
                // Only the list reloads after a deletion; the calendar marks wait for the next
                // queryHaveRemind.
                queryReminds();
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeleteRemindItemFail(Exception e) {
                hideProgressDialog();
                // Falls back to "删除失败" when StringUtil.isNull reports the exception message as
                // empty.
                Toast.makeText(getActivity(),StringUtil.isNull(e.getMessage()) ? "删除失败" : e.getMessage() ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Guarded because remindTimeRequester is only set in initRequest; outstanding requests are
        // cancelled as the screen goes away.
        if (remindTimeRequester != null) {
            remindTimeRequester.cancelAllRequest();
        }
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {

        DailyArrangeDetailActivity.setMidnight(today_cal);// 凌晨0点
        // The "selected" extra defaults to now; selectedTime keeps the raw millis including time
        // of day, while selected_cal is cut back to midnight.
        long selectedDate = getIntent().getLongExtra("selected", System.currentTimeMillis());
        Date date = new Date(selectedDate);
        selected_cal.setTime(date);
        DailyArrangeDetailActivity.setMidnight(selected_cal);
        selectedTime = selectedDate;

        Logger.e("gjj 1", " 当天的时间：" + DateUtil.getFormatDate(selectedTime, "yyyy-MM-dd HH:mm:ss"));
        Logger.e("gjj 3", " selected_cal的时间：" + DateUtil.getFormatDate(selectedTime, "yyyy-MM-dd HH:mm:ss"));

        int month = selected_cal.get(Calendar.MONTH) + 1;

        // 最大有效日期标记
        max_cal.add(Calendar.YEAR, 1);
        // One year ahead cut to midnight, then minus a second on the next line, gives the last
        // instant of the day before.
        DailyArrangeDetailActivity.setMidnight(max_cal);
        max_cal.add(Calendar.SECOND, -1);

        min_cal.add(Calendar.YEAR, -1);
        // The lower bound is one year back at midnight.
        DailyArrangeDetailActivity.setMidnight(min_cal);
        Logger.e("最小有效日期" + sdf2.format(min_cal.getTime()));
        // 如果最小有效日期，不是星期天，找到他的星期天
        // 从这个星期天开始，找到他的下一个星期天，知道最大有效周期

        mCalendar.setTime(min_cal.getTime());// 获得从最小周期日期的星期天
        // Setting DAY_OF_WEEK moves within the calendar's current week, so the result is the
        // Sunday before or after min_cal depending on the locale's first day of the week.
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        // Counts Sundays from that start up to max_cal, one per page; a two-year span of about 731
        // days gives roughly 105 weeks.
        while (mCalendar.getTime().getTime() <= max_cal.getTime().getTime()) {
            total_weeks++;
            mCalendar.add(Calendar.WEEK_OF_YEAR, +1);
        }
        Logger.e("总共有" + total_weeks + "周");

        // 计算总共的天数
        total_days = DailyArrangeDetailActivity.caculateDiffDays(min_cal, max_cal) + 1;
    }

    /**
     * Counts the week-start Sundays at or before c, starting from the first page's Sunday, then
     * subtracts one for a zero-based page. A date in the first week runs the loop once and returns
     * 0, and a date in the third week runs it three times and returns 2. Because c_sunday is at
     * midnight, a Sunday with any time of day still maps to its own week.
     */
    private int caculatePostition(Calendar c) {
        Calendar c_sunday = Calendar.getInstance();
        c_sunday.setTime(min_cal.getTime());// 获得从最小周期日期的星期天
        c_sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        DailyArrangeDetailActivity.setMidnight(c_sunday);
        int weekPostion = 0;
        while (c_sunday.getTimeInMillis() <= c.getTimeInMillis()) {
            weekPostion++;// 正在查询的是第几个星期的星期天
            c_sunday.add(Calendar.WEEK_OF_YEAR, +1);
        }
        // A date before the first Sunday leaves the count at 0, and this guard keeps the result
        // non-negative.
        if (weekPostion != 0) {
            weekPostion--;
        }
        return weekPostion;
    }

    /**
     * 初始化日历
     */
    private void initCalendarViewPager() {

        // The listener only redraws the pages when the adapter reports a current-item change.
        mCalendarPagerAdapter = new CalendarPagerAdapter(this, total_weeks, min_cal, max_cal, today_cal, selected_cal,
                new CalendarPagerAdapter.OnCalendarPagerAdapterListener() {
                    @Override
                    public void onSetCurrentItem(int position) {
                        mCalendarPagerAdapter.notifyDataSetChanged();
                    }
                });
        mCalendarPager.setAdapter(mCalendarPagerAdapter);

        int seleted_weekPos = caculatePostition(selected_cal);
        // Opens the pager on the week holding the selected day.
        mCalendarPager.setCurrentItem(seleted_weekPos);
    }

    /**
     * Delivered on the main thread, so both queries and their view updates can start directly from
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent obj) {
        queryReminds();
        queryHaveRemind();
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }

    /**
     * WeekView scroll callback: moves selected_cal in place to the new first visible day at
     * midnight and turns the pager to that week.
     */
    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
        selected_cal.setTime(newFirstVisibleDay.getTime());
        DailyArrangeDetailActivity.setMidnight(selected_cal);
        int seleted_weekPos = caculatePostition(selected_cal);
        mCalendarPager.setCurrentItem(seleted_weekPos);
        mCalendarPagerAdapter.notifyDataSetChanged();
    }

}
