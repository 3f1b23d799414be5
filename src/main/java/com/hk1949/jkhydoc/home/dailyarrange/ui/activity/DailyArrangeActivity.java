/*
 * Shows a month calendar running from one year before now to one year after, and opens the day
 * detail screen for whichever date is tapped. The title's right button opens the event editor. The
 * activity is registered with EventBus between onCreate and onDestroy, and redraws the calendar
 * whenever a RefreshEvent arrives on the main thread. initView must run first, because the
 * listener and calendar setup use the views it finds.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.mine.dailyarrage.RefreshEvent;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyArrangeActivity extends BaseActivity implements CalendarPickerView.OnDateSelectedListener {

	private CalendarPickerView calendar;
	private CommonTitle commonTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; without it the bus would keep a reference to
		// the finished activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_daity_arrange);
		initView();
		initValue();
		initEvent();
		// Runs last because it needs the calendar view found in initView.
		initCalendar();
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
	}

	@Override
	protected void initValue() {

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
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initRequest() {

	}

	private void initCalendar() {

		// Both bounds are taken from the current moment, so the valid range is the same day one
		// year back to the same day one year ahead.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar.setOnDateSelectedListener(this);
		final CalendarPickerView.FluentInitializer mFluentInitializer = calendar.init(lastYear.getTime(), nextYear.getTime(), false);
		calendar.validateAndUpdate();

		// Today is always inside the range set just above, so it is a valid initial single
		// selection.
		mFluentInitializer.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDateSelected(Date date) {
		Intent intent = new Intent(getActivity(), DailyArrangeDetailActivity.class);
		// DailyArrangeDetailActivity.initCalendar reads this as epoch millis under "selected" and
		// falls back to the current time when it is absent.
		intent.putExtra("selected", date.getTime());
		startActivity(intent);
	}

	@Override
	public void onDateUnselected(Date date) {
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshEvent obj) {
		// Redraws the calendar after events were added or edited elsewhere.
		calendar.validateAndUpdate();
	}

	ArrayList<Event> mEvents;
}
