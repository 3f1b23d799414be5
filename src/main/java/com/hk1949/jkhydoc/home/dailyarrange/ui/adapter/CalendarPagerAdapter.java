/*
 * Pages a calendar one week per page, with getCount pages set by the caller. instantiateItem
 * inflates a week row that starts on the Sunday of the week min_cal plus position weeks. It fills
 * each CalendarCellView with its day number, dims days outside [min_cal, max_cal], and marks
 * today, the selected day and any day matching a timestamp from setTimes. A tap on a cell moves
 * the shared selected_cal to that day. It then passes
 * DailyArrangeDetailActivity.caculateDiffDays(min_cal, selected_cal) to the listener, and finally
 * notifies ClickItem if one is set.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.DailyArrangeDetailActivity;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.squareup.timessquare.CalendarCellView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
    private int total_weeks;
    /**
     * selected_cal is the caller's object and is changed in place on every cell tap.
     */
    private Calendar min_cal, max_cal, today_cal, selected_cal;
    private OnCalendarPagerAdapterListener listener;
    private Context context;
    /**
     * Each entry is parsed with Long.parseLong as a millisecond time, so a non-numeric entry
     * throws NumberFormatException while a page is being built.
     */
    private List<String> events;
    private boolean hasEvent = false;

    private ClickItem clickItem;

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }

    public void hasEvent(boolean a) {
        hasEvent = a;
    }

    public void setTimes(List<String> list) {
        events = list;
    }

    public interface OnCalendarPagerAdapterListener {
        void onSetCurrentItem(int pos_of_pager);
    }

    public CalendarPagerAdapter(Context context, int total_weeks, Calendar min_cal, Calendar max_cal,
                                Calendar today_cal, Calendar selected_cal,
                                OnCalendarPagerAdapterListener listener) {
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
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // new events or a new selection get redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The context must be an Activity, because the cast here fails for any other Context.
        ViewGroup child = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.week, null);
        /* 一个TextView代表一天 此处是计算一周第一天的日期 */
        Calendar temp_calendar = Calendar.getInstance();
        temp_calendar.setTime(min_cal.getTime());
        temp_calendar.add(Calendar.WEEK_OF_YEAR, position);
        // setMidnight clears the time of day. Because of that, the compareTo checks against
        // today_cal and selected_cal only match when those are also at midnight, since compareTo
        // compares exact milliseconds.
        temp_calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        setMidnight(temp_calendar);
        for (int i = 0; i < child.getChildCount(); i++) {
            CalendarCellView tv_child = (CalendarCellView) child.getChildAt(i);
            // The first cell keeps the Sunday and each later cell moves one day forward, so a
            // seven-child row covers Sunday through Saturday.
            if (i != 0) {
                temp_calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Both bounds are inclusive. The two branches differ only in text color.
            if (temp_calendar.getTimeInMillis() >= min_cal.getTimeInMillis() && temp_calendar.getTimeInMillis() <= max_cal.getTimeInMillis()) {
                tv_child.setTextColor(Color.parseColor("#333333"));
                tv_child.setTextSize(16);
                tv_child.setText("" + temp_calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                tv_child.setTextColor(Color.parseColor("#999999"));
                tv_child.setTextSize(16);
                tv_child.setText("" + temp_calendar.get(Calendar.DAY_OF_MONTH));
            }

            if (temp_calendar.compareTo(today_cal) == 0) {
                tv_child.setToday(true);
            }
            if (temp_calendar.compareTo(selected_cal) == 0) {
              tv_child.setHighlighted(true);
            }

            String time2 = DateUtil.getFormatDate(temp_calendar.getTimeInMillis(), "yyyy年MM月dd日");
            Logger.e("gjj for =====2", "time2 lue:" + time2 + " child value:" + i);
            // Events are matched by formatted day, not by exact time, so an event at 09:30 still
            // marks its day's cell. The matched day string is parked in the tag for the check
            // below, and the tag is then overwritten with a CalendarItemTag.
            if (events != null) {
                for (String event : events) {

                    String time1 = DateUtil.getFormatDate(Long.parseLong(event), "yyyy年MM月dd日");
                    Logger.e("gjj for =====1", "time1 value:" + time1);
                    if (time1.equals(time2)) {
                        Logger.e("gjj if *****", " 相同时间 time1 value:" + time1 + " child value:" + i);
                        tv_child.setTag(time1);
                        Logger.e("gjj if >>>>>", "tv_child getTag value:" + tv_child.getTag());
                    }
                }
            }
            if (tv_child.getTag() != null && ((String) tv_child.getTag()).equals(time2)) {
                tv_child.setHasEvent(true);
            }

            // The tag records the page, the cell index and the cell's date, and the click listener
            // reads all three back.
            CalendarItemTag tag = new CalendarItemTag();
            tag.pos_of_group = position;
            tag.pos_of_childs = i;
            tag.time = temp_calendar.getTime();
            tv_child.setTag(tag);
            tv_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarItemTag tag = (CalendarItemTag) v.getTag();

                    // clickItem is null-checked but listener is not, so a non-null listener must
                    // be passed to the constructor.
                    selected_cal.setTime(tag.time);
                    int pos = DailyArrangeDetailActivity.caculateDiffDays(min_cal, selected_cal);
                    listener.onSetCurrentItem(pos);
                    if (clickItem!=null)
                        clickItem.clickRemind(selected_cal);
                }
            });

        }

        container.addView(child);
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ViewGroup that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public interface ClickItem {
       void clickRemind(Calendar calendar);
    }


    /**
     * Zeroes every field below the day so that cell dates compare equal by millisecond.
     */
    static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * One is attached to each day cell. pos_of_group is the pager page, pos_of_childs is the index
     * within the week, and time is that day at midnight.
     */
    public static class CalendarItemTag {
        public int pos_of_group;
        public int pos_of_childs;
        public Date time;
    }
}
