/*
 * Shows one day's schedule per page, with a swipeable week strip above it. Two ViewPagers share
 * the Calendar fields: vp_weelviews has one WeekView page per day from min_cal to max_cal, and
 * mCalendarPager has one seven-cell page per week, each starting on that week's Sunday. Swiping a
 * day or tapping a week cell rewrites selected_cal, and the other pager is moved to match through
 * caculateDiffDays (day index) or caculatePostition (week index). initCalendar must run before
 * either adapter is built, because the adapters read the bounds and the page counts. Day pages
 * load events from the local database, and tapping an event fetches the matching server reminder.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.db.DailyEventDBManager;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.dailyarrange.business.request.RemindTimeRequester;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnQueryRemindListListener;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindList;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.mine.dailyarrage.RefreshEvent;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.squareup.timessquare.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyArrangeDetailActivity extends BaseActivity
		implements
		ViewPager.OnPageChangeListener,
		WeekView.EventClickListener,
		WeekView.EventLongPressListener,
		WeekView.ScrollListener {

	private CommonTitle commonTitle;
	ViewPager mCalendarPager, vp_weelviews;
	/**
	 * Used here only to format log output.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	CalendarPagerAdapter mCalendarPagerAdapter;
	VPWeekViewsAdapter mVPWeekViewsAdapter;
	ArrayList<View> mCalendarEachWeekViews = new ArrayList<>();

	DailyEventDBManager mDailyEventDBManager;

	/**
	 * This same object is handed to CalendarPagerAdapter, so writes from either side are seen by
	 * both without being passed again.
	 */
	Calendar selected_cal = Calendar.getInstance(Locale.getDefault());
	Calendar min_cal = Calendar.getInstance(Locale.getDefault());
	Calendar max_cal = Calendar.getInstance(Locale.getDefault());
	Calendar today_cal = Calendar.getInstance(Locale.getDefault());
	/**
	 * Scratch cursor that initCalendar steps week by week to count the week pages.
	 */
	Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
	/**
	 * Filled by initCalendar; these are the page counts of the week pager and the day pager.
	 */
	int total_weeks = 0;
	int total_days = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before any day page is instantiated, since each page's month listener queries
		// it.
		mDailyEventDBManager = new DailyEventDBManager(getActivity());
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_daily_arrange_detail);
		initView();
		initValue();
		initEvent();
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		vp_weelviews = (ViewPager) findViewById(R.id.vp_weelviews);
	}

	@Override
	protected void initValue() {
		// Order matters: the bounds come first, then the week pager, then the day pager, whose
		// page listener uses mCalendarPager and mCalendarPagerAdapter.
		initCalendar();
		initCalendarViewPager();
		initVPWeekViews();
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
				Intent intent = new Intent(getActivity(), AddOrEditDailyEventActivity.class);
				// Always midnight of the day currently shown.
				intent.putExtra("selectedDate", selected_cal.getTimeInMillis());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	boolean added = false;

	int[] colorsResIds = new int[]{
			R.color.event_color_01,
			R.color.event_color_02,
			R.color.event_color_03,
			R.color.event_color_04};

	private void initCalendar() {

		// Cells are matched to today with compareTo on millis, so today must sit at midnight like
		// the cell dates.
		setMidnight(today_cal);

		long selectedDateMs = getIntent().getLongExtra("selected", System.currentTimeMillis());
		Date selectedDate = new Date(selectedDateMs);
		selected_cal.setTime(selectedDate);
		setMidnight(selected_cal);

		int month = selected_cal.get(Calendar.MONTH) + 1;//日历的月份从0开始

		commonTitle.setTitle(month + "月");

		//添加 必要的一年有效的时间范围
		max_cal.add(Calendar.YEAR, 1);
		// Example: opened on day D at 15:00, max_cal first becomes D plus one year at 15:00, then
		// midnight of that day, then 23:59:59 of the day before.
		setMidnight(max_cal);
		max_cal.add(Calendar.SECOND, -1);//防止越界到第二年的0点了

		min_cal.add(Calendar.YEAR, -1);
		setMidnight(min_cal);

		Logger.e("最小有效日期" + sdf.format(min_cal.getTime()));

		mCalendar.setTime(min_cal.getTime());
		// Value 1 is Calendar.SUNDAY; this moves to the Sunday of min_cal's week as the default
		// locale defines the week, matching how week pages pick their first cell.
		mCalendar.set(Calendar.DAY_OF_WEEK, 1);

		// Counts each Sunday up to max_cal. Example: starting Sunday S with max_cal at S+13 days
		// 23:59:59, S and S+7 pass and S+14 fails, giving 2 weeks.
		while (mCalendar.getTime().getTime() <= max_cal.getTime().getTime()) {
			total_weeks++;
			mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
		}

		Logger.e("总共有" + total_weeks + "周");

		// caculateDiffDays returns the index of max_cal's day, so adding 1 gives the count.
		// Example: min on day 0 and max at day 2 23:59:59 gives index 2, so 3 pages.
		total_days = caculateDiffDays(min_cal, max_cal) + 1;

	}

	/**
	 * Same computation on caller-supplied calendars, which it mutates in place, without setting a
	 * title. The two int parameters only seed the counters; the results come back in the array,
	 * total_days first and total_weeks second.
	 */
	public static int[] initCalendar(
			Calendar today_cal, Calendar selected_cal,
			Calendar max_cal, Calendar min_cal, Calendar mCalendar,
			int total_weeks, int total_days,
			SimpleDateFormat sdf, long selectedDateMs) {

		setMidnight(today_cal);

		Date selectedDate = new Date(selectedDateMs);
		selected_cal.setTime(selectedDate);
		setMidnight(selected_cal);

		//添加 必要的一年有效的时间范围
		max_cal.add(Calendar.YEAR, 1);
		setMidnight(max_cal);
		max_cal.add(Calendar.SECOND, -1);//防止越界到第二年的0点了

		min_cal.add(Calendar.YEAR, -1);
		setMidnight(min_cal);

		Logger.e("最小有效日期" + sdf.format(min_cal.getTime()));

		mCalendar.setTime(min_cal.getTime());
		mCalendar.set(Calendar.DAY_OF_WEEK, 1);

		while (mCalendar.getTime().getTime() <= max_cal.getTime().getTime()) {
			total_weeks++;
			mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
		}

		Logger.e("总共有" + total_weeks + "周");

		total_days = caculateDiffDays(min_cal, max_cal) + 1;

		int[] sth = new int[2];
		sth[0] = total_days;
		sth[1] = total_weeks;

		return sth;

	}

	/**
	 * Returns the week page index holding selected_cal by stepping Sundays from min_cal's week.
	 * Example: a date 9 days after that Sunday passes at +0 and +7, fails at +14, and 2 minus 1
	 * gives index 1. A date before that Sunday returns 0.
	 */
	private int caculatePostition(Calendar selected_cal) {
		//计算当前的日期在哪个位置
		//从最小周日 开始递进  同时记录位置
		Calendar minSunday = Calendar.getInstance();
		minSunday.setTime(min_cal.getTime());
		minSunday.set(Calendar.DAY_OF_WEEK, 1);
		setMidnight(minSunday);
		int diffWeek = 0;
		while (minSunday.getTimeInMillis() <= selected_cal.getTimeInMillis()) {
			diffWeek++;
			minSunday.add(Calendar.WEEK_OF_YEAR, 1);
		}

		//这样能计算正确的位置 应该是减去1
		if (diffWeek != 0) {
			diffWeek--;
		}

		return diffWeek;
	}

	/**
	 * Same as the instance version, but takes the lower bound as a parameter instead of reading
	 * the field.
	 */
	public static int caculatePostition(Calendar selected_cal, Calendar min_cal) {
		//计算当前的日期在哪个位置
		//从最小周日 开始递进  同时记录位置
		Calendar minSunday = Calendar.getInstance();
		minSunday.setTime(min_cal.getTime());
		minSunday.set(Calendar.DAY_OF_WEEK, 1);
		setMidnight(minSunday);
		int diffWeek = 0;
		while (minSunday.getTimeInMillis() <= selected_cal.getTimeInMillis()) {
			diffWeek++;
			minSunday.add(Calendar.WEEK_OF_YEAR, 1);
		}

		//这样能计算正确的位置 应该是减去1
		if (diffWeek != 0) {
			diffWeek--;
		}

		return diffWeek;
	}

	/**
	 * Counts whole days from min_cal's day to the second argument. Only the start is truncated to
	 * midnight, so a later time on the last day still counts that day. Each step adds one calendar
	 * day and keeps the wall-clock time, so a shorter or longer day still counts as one. Returns 0
	 * when the second argument is before min_cal.
	 */
	public static int caculateDiffDays(Calendar min_cal, Calendar selected_cal) {
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(min_cal.getTime());
		setMidnight(tempCalendar);

		int diffDays = 0;
		while (tempCalendar.getTimeInMillis() <= selected_cal.getTimeInMillis()) {
			diffDays++;
			tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		if (diffDays != 0) {
			diffDays--;
		}

		return diffDays;
	}


	private void initVPWeekViews() {
		mVPWeekViewsAdapter = new VPWeekViewsAdapter();
		vp_weelviews.setAdapter(mVPWeekViewsAdapter);

		// The day pager opens on the selected day's index, counted from min_cal.
		int pos = caculateDiffDays(min_cal, selected_cal);

		vp_weelviews.setCurrentItem(pos);

		vp_weelviews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Rebuilds the date from the page index, the inverse of caculateDiffDays.
				selected_cal.setTime(min_cal.getTime());
				setMidnight(selected_cal);
				selected_cal.add(Calendar.DAY_OF_YEAR, pos);

				int month = selected_cal.get(Calendar.MONTH) + 1;
				// This is commonTitle's setTitle, not the activity's own.
				commonTitle.setTitle(month + "月");

				// Moves the week strip to the week holding the new day. notifyDataSetChanged then
				// rebuilds every week page through POSITION_NONE, so the highlight follows the
				// selection.
				int seleted_weekPos = caculatePostition(selected_cal);
				mCalendarPager.setCurrentItem(seleted_weekPos);
				mCalendarPagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	private void initCalendarViewPager() {
		mCalendarPager = (ViewPager) findViewById(R.id.vp_calendar);
		// The adapter keeps references to these calendars, not copies made here, so its cells read
		// the live selected_cal.
		mCalendarPagerAdapter = new CalendarPagerAdapter(this, total_weeks, min_cal, max_cal, today_cal, selected_cal, new CalendarPagerAdapter.OnCalendarPagerAdapterListener() {
			@Override
			public void onSetCurrentItem(int position) {
				// Moving the day pager to a different page fires its onPageSelected, which updates
				// the title and the week strip.
				vp_weelviews.setCurrentItem(position);
				mCalendarPagerAdapter.notifyDataSetChanged();
			}
		});

		mCalendarPager.setAdapter(mCalendarPagerAdapter);
		int seleted_weekPos = caculatePostition(selected_cal);
		mCalendarPager.setCurrentItem(seleted_weekPos);

		if (seleted_weekPos == 0) {
			onPageSelected(seleted_weekPos);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {

	}

	/**
	 * Builds one page per week. Each child of R.layout.week is cast to a CalendarCellView and
	 * filled with consecutive days starting from the Sunday; days outside min_cal..max_cal are
	 * greyed and disabled, and tapping a cell reports that day's index through the listener.
	 */
	public static class CalendarPagerAdapter extends PagerAdapter {

		private int total_weeks;
		private Calendar min_cal, max_cal, today_cal, selected_cal;
		private Context context;
		private OnCalendarPagerAdapterListener listener;

		public CalendarPagerAdapter(Context context, int total_weeks, Calendar min_cal, Calendar max_cal, Calendar today_cal, Calendar selected_cal, OnCalendarPagerAdapterListener listener) {
			this.total_weeks = total_weeks;
			this.min_cal = min_cal;
			this.context = context;
			this.max_cal = max_cal;
			this.today_cal = today_cal;
			this.selected_cal = selected_cal;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return total_weeks;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged destroy and recreate every page, which is how the today
			// and selected highlights are refreshed.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ViewGroup child = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.week, null);
			Calendar temp_calendar = Calendar.getInstance();
			temp_calendar.setTime(min_cal.getTime());
			// Adds whole weeks, then snaps to the Sunday, the same rule caculatePostition counts
			// by, so page i shows week i.
			temp_calendar.add(Calendar.WEEK_OF_YEAR, position);
			temp_calendar.set(Calendar.DAY_OF_WEEK, 1);
			setMidnight(temp_calendar);

			for (int i = 0; i < child.getChildCount(); i++) {
				CalendarCellView tv_child = (CalendarCellView) child.getChildAt(i);

				// The first cell is the Sunday itself; each later cell advances one day.
				if (i != 0)
					temp_calendar.add(Calendar.DAY_OF_YEAR, 1);

				// min_cal is midnight and max_cal is 23:59:59, so both end days are enabled, while
				// the spill-over days of the first and last weeks are not.
				if (temp_calendar.getTimeInMillis() >= min_cal.getTimeInMillis()
						&& temp_calendar.getTimeInMillis() <= max_cal.getTimeInMillis()
						) {

					tv_child.setEnabled(true);
					tv_child.setClickable(true);
					tv_child.setTextColor(Color.parseColor("#333333"));
					tv_child.setTextSize(16);
					tv_child.setText(temp_calendar.get(Calendar.DAY_OF_MONTH) + "");

				} else {
					tv_child.setTextColor(Color.parseColor("#999999"));
					tv_child.setTextSize(16);
					tv_child.setText(temp_calendar.get(Calendar.DAY_OF_MONTH) + "");
					tv_child.setEnabled(false);
					tv_child.setClickable(false);
				}

				// compareTo compares millis; this matches only because both sides are at midnight.
				if (temp_calendar.compareTo(today_cal) == 0) {
					tv_child.setToday(true);
				}

				if (temp_calendar.compareTo(selected_cal) == 0) {
					//选中的日期
					tv_child.setHighlighted(true);
				}

				// The tag stores a snapshot of the date, because temp_calendar keeps changing for
				// the following cells.
				CalendarItemTag tag = new CalendarItemTag();
				tag.pos_of_group = position;
				tag.pos_of_childs = i;
				tag.time = temp_calendar.getTime();
				tv_child.setTag(tag);
				tv_child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CalendarItemTag tag = (CalendarItemTag) v.getTag();
						// Writes into the calendar shared with the activity, so the activity sees
						// the new selection.
						selected_cal.setTime(tag.time);
						int pos = caculateDiffDays(min_cal, selected_cal);
						listener.onSetCurrentItem(pos);
					}
				});

			}

			container.addView(child);
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public interface OnCalendarPagerAdapterListener {
			public void onSetCurrentItem(int position);
		}

	}

	/**
	 * Per-cell data set by CalendarPagerAdapter; its click handler reads only time.
	 */
	public static class CalendarItemTag {
		public int pos_of_group, pos_of_childs;
		public Date time;
	}

	/**
	 * Dates render as the " yyyy年M月d日" pattern followed by the weekday name; with shortDate only
	 * the first character of that name is kept. Hours render as, for example, 9 → "9:00".
	 */
	private void setupDateTimeInterpreter(final WeekView mWeekView, final boolean shortDate) {
		mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {

			@Override
			public String interpretDate(Calendar date) {
				SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
				String weekday = weekdayNameFormat.format(date.getTime());
				SimpleDateFormat format = new SimpleDateFormat(" yyyy年M月d日", Locale.getDefault());

				// Short form keeps only the first char of the weekday name
				if (shortDate)
					weekday = String.valueOf(weekday.charAt(0));
				// toUpperCase changes Latin weekday names only; Chinese ones are unaffected.
				return format.format(date.getTime()) + " " + weekday.toUpperCase();
			}

			@Override
			public String interpretTime(int hour) {
				return hour + ":00";
			}
		});
	}

	public int getChineseWeekDay(int weekDay) {
		// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7, for example 1→7, 2→1 and
		// 7→6.
		return (weekDay == 1) ? 7 : weekDay - 1;
	}


	/**
	 * Clears the time of day and leaves the date alone; HOUR_OF_DAY is used so an afternoon time
	 * is cleared too, not just the 12-hour field.
	 */
	static void setMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

	}


	/**
	 * The local event keeps only the time and text of a schedule reminder: the reminder itself (the
	 * patient, who is reminded, the note) is looked up among the server's reminders of that day.
	 */
	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		final long startTime = event.getStartTime().getTimeInMillis();
		new RemindTimeRequester().queryRemindLists(mUserManager.getToken(getActivity()), mUserManager.getDoctorIdNo(), startTime, new OnQueryRemindListListener() {
			@Override
			public void onQueryRemindListSuccess(List<RemindList> list) {
				for (RemindList remindList : list) {
					for (RemindEvent remindEvent : remindList.getScheduleReminds()) {
						// Match on exact millis against the tapped event's start. The first match
						// opens and the loops stop; with no match nothing happens.
						if (remindEvent.getRemindDate() == startTime) {
							Intent intent = new Intent(getActivity(), ShowDailyEventActivity.class);
							intent.putExtra(ShowDailyEventActivity.KEY_REMIND_EVENT, remindEvent);
							startActivity(intent);
							return;
						}
					}
				}
			}

			@Override
			public void onQueryRemindListFail(Exception e) {
				// Failures only show the exception message.
				ToastFactory.showToast(getActivity(), e.getMessage());
			}
		});
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshEvent obj) {
		// Day pages use POSITION_NONE, so this rebuilds them and their month listeners query the
		// database again.
		mVPWeekViewsAdapter.notifyDataSetChanged();
	}

	/**
	 * Each page is a WeekView showing a single day, min_cal plus position days, with events from
	 * the local database.
	 */
	private class VPWeekViewsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return total_days;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ViewGroup child = (ViewGroup) getLayoutInflater().inflate(R.layout.weekview_item, null);
			final WeekView mWeekView = (WeekView) child.findViewById(R.id.weekView);

			mWeekView.setOnEventClickListener(DailyArrangeDetailActivity.this);
			mWeekView.setEventTextColor(getResources().getColor(R.color.blue_1));
			mWeekView.setMonthChangeListener(new WeekView.MonthChangeListener() {
				@Override
				public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {

					Logger.e("year " + newYear + " month " + newMonth);

					List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

					// Reads the whole table on every month callback.
					ArrayList<Event> mEvents = mDailyEventDBManager.queryAll();
					//1：日程起止时间表

					for (int i = 0; i < mEvents.size(); i++) {
						com.hk1949.jkhydoc.mine.dailyarrage.Event event = mEvents.get(i);
						Calendar startTime = Calendar.getInstance();
						Calendar endTime = (Calendar) startTime.clone();
						startTime.setTime(new Date(event.startTime));
						endTime.setTime(new Date(event.endTime));

						int startMonth = startTime.get(Calendar.MONTH) + 1;
						int endMonth = endTime.get(Calendar.MONTH) + 1;
						int year = startTime.get(Calendar.YEAR);

						// newMonth is compared against 1-based months, and only the start year is
						// checked. Example: an event running from month 3 to month 4 of year Y is
						// returned for newMonth 3 and 4 of Y.
						if (newMonth <= endMonth && newMonth >= startMonth && year == newYear) {
							Logger.e("weekview 找到日程 " + sdf.format(startTime.getTime()) + " - " + sdf.format(endTime.getTime()));
							WeekViewEvent mWeekViewEvent = new WeekViewEvent(event.id, event.hintText, startTime, endTime);
							mWeekViewEvent.setTag(event);
							// Fixed translucent colour, with 0x88 as the alpha.
							mWeekViewEvent.setColor(Color.parseColor("#88ECF5E4"));
							events.add(mWeekViewEvent);
						}


					}

					return events;
				}
			});

			mWeekView.setEventLongPressListener(DailyArrangeDetailActivity.this);
			// Set up a date time interpreter to interpret how the date and time will be formatted in
			// the week view.
			DailyArrangeDetailActivity.this.setupDateTimeInterpreter(mWeekView, false);
			// Converts 8dp to pixels for the column gap; the variable is then reused for a 12sp
			// text size.
			int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			mWeekView.setColumnGap(margins);
			margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
			mWeekView.setTextSize(margins);
			mWeekView.setEventTextSize(margins);
			mWeekView.setNumberOfVisibleDays(1);
			Calendar temp_calendar = Calendar.getInstance();
			temp_calendar.setTime(min_cal.getTime());
			setMidnight(temp_calendar);
			// Example: page 3 shows the day three days after min_cal; page 0 is min_cal's own day.
			if (position != 0)
				temp_calendar.add(Calendar.DAY_OF_YEAR, position);

			mWeekView.goToDate(temp_calendar);

			container.addView(child);
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
		selected_cal.setTime(newFirstVisibleDay.getTime());
		setMidnight(selected_cal);
		int seleted_weekPos = caculatePostition(selected_cal);
		mCalendarPager.setCurrentItem(seleted_weekPos);
		onPageSelected(seleted_weekPos);
		mCalendarPagerAdapter.notifyDataSetChanged();
	}
}
