/*
 * Lays out one month in a seven-column grid: the first seven cells are weekday labels from Sunday
 * to Saturday, then the month's days, padded with days of the previous and next month so every row
 * is a full week. inflateDays refills the days list that DayAdapter shares, and DayAdapter's
 * notifyDataSetChanged rebuilds its texts from it. Both month changes and selection changes end in
 * that call. Cell i is weekday key i + 1 when i < 7 and days.get(i - 7) otherwise, for clicks and
 * views alike.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends GridView {

    /**
     * 已选择的日期
     */
    private List<Calendar> selectedDays;

    /**
     * 天数适配器
     */
    private DayAdapter dayAdapter;


    /**
     * 要显示的日期
     */
    private List<Calendar> days;

    private boolean isToday = false;

    /**
     * 选中的月份。本属性是可变的！！
     */
    private Calendar selectedMonth;

    /**
     * When null, DayAdapter draws plain TextViews; when set, it supplies the view for every cell.
     */
    private CalendarAdapter calendarAdapter;

    public void setOnCalendarEventListener(OnCalendarEventListener onCalendarEventListener) {
        this.onCalendarEventListener = onCalendarEventListener;
    }

    private OnCalendarEventListener onCalendarEventListener;


    /**
     * Week label keys run from 1 for Sunday to 7 for Saturday, the same numbers as Calendar.SUNDAY
     * through Calendar.SATURDAY.
     */
    public interface OnCalendarEventListener {

        void onWeekLabelClick(int key);

        void onDayClick(Calendar calendar);

        void onMonthSelected(Calendar selectedMonth);
    }

    public interface CalendarAdapter {
        View getWeekLabelView(int key);

        View getDayView(Calendar day);
    }

    public CalendarView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Starts at the current month; the clock time of this instant carries into every day
        // Calendar cloned from it.
        selectedMonth = Calendar.getInstance();
        initDisplayConfig();
        days = new ArrayList<>();
        selectedDays = new ArrayList<>();
        // Days must be filled before DayAdapter is built, because its constructor reads them to
        // prepare its texts.
        inflateDays();
        dayAdapter = new DayAdapter(context, days);
        setAdapter(dayAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onCalendarEventListener != null) {
                    // Skips the seven label cells: position 9 is the third day cell, days.get(2).
                    if (i < 7) {
                        onCalendarEventListener.onWeekLabelClick(i + 1);
                    } else {
                        onCalendarEventListener.onDayClick(days.get(i - 7));
                    }
                }
            }
        });
    }

    /**
     * 初始化显示设置
     */
    private void initDisplayConfig() {
        setNumColumns(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets the GridView measure every row at full
        // height instead of a bounded one, so the whole month shows inside a scrolling parent.
        int mExpandSpec =
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

    /**
     * 计算当月天数
     *
     * @return 当月天数
     */
    private int getDayCountOfMonth() {
        return selectedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * 填充日期
     */
    private void inflateDays() {
        // Refilled in place so DayAdapter, which holds the same list, sees the new month.
        days.clear();
        // 当月一号所在的星期几，之前的空位用上个月的日期补齐
        int thisWeekday = getWeekOfFirstDay();
        // 获取月初的日期数据
        for (int i = 1; i < thisWeekday; i++) {
            Calendar calendar = (Calendar) selectedMonth.clone();
            calendar.add(Calendar.MONTH, -1);// 向前一个月数据
            calendar.set(Calendar.WEEK_OF_MONTH, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH));// 上个月的最后一个星期
            calendar.set(Calendar.DAY_OF_WEEK, i);
            days.add(calendar);
        }
        // 按当月天数添加当月的每一天
        int dayCountOfMonth = getDayCountOfMonth();
        for (int i = 1; i <= dayCountOfMonth; i++) {
            Calendar calendar = (Calendar) selectedMonth.clone();
            calendar.set(Calendar.DAY_OF_MONTH, i);
            days.add(calendar);
        }
        int lastDayWeek = getWeekOfLastDay();
        // Example: a month ending on a Thursday (5) gets 2 trailing cells, Friday and Saturday;
        // one ending on Saturday gets none. Leading, month and trailing cells together always add
        // up to a multiple of 7.
        for (int i = lastDayWeek + 1; i <= 7; i++) {
            Calendar calendar = (Calendar) selectedMonth.clone();
            calendar.add(Calendar.MONTH, 1);// 向后一个月数据
            calendar.set(Calendar.WEEK_OF_MONTH, 1);// 下个月的第一个星期
            calendar.set(Calendar.DAY_OF_WEEK, i);
            days.add(calendar);
        }
    }

    /**
     * 获取月初的星期
     *
     * @return 星期
     */
    private int getWeekOfFirstDay() {
        Calendar calendar = (Calendar) selectedMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取月末的星期
     *
     * @return 星期
     */
    private int getWeekOfLastDay() {
        Calendar calendar = (Calendar) selectedMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 下一个月
     */
    public void nextMonth() {
        // Mutates selectedMonth itself, and the listener receives that same object, so a listener
        // that keeps it will see later navigation change it.
        selectedMonth.add(Calendar.MONTH, 1);
        inflateDays();
        dayAdapter.notifyDataSetChanged();
        if (onCalendarEventListener != null) {
            onCalendarEventListener.onMonthSelected(selectedMonth);
        }
    }

    /**
     * 上一个月
     */
    public void lastMonth() {
        // Same steps as nextMonth, one month back.
        selectedMonth.add(Calendar.MONTH, -1);
        inflateDays();
        dayAdapter.notifyDataSetChanged();
        if (onCalendarEventListener != null) {
            onCalendarEventListener.onMonthSelected(selectedMonth);
        }
    }

    /**
     * 选择日期
     *
     * @param calendar
     */
    public void selectDay(Calendar calendar) {
        // Duplicates are kept; unSelectDay removes one matching entry per call, matching by
        // Calendar.equals.
        selectedDays.add(calendar);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * 取消选择日期
     *
     * @param calendar
     */
    public void unSelectDay(Calendar calendar) {
        selectedDays.remove(calendar);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * 取消所有已选中的日期
     */
    public void unSelectAllDay() {
        selectedDays.clear();
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * 获取已选择的日期
     *
     * @return
     */
    public List<Calendar> getSelectedDays() {
        // Returns the internal list itself, so changes made through it are only drawn after the
        // next notify.
        return selectedDays;
    }

    /**
     * 天数适配器
     */
    private class DayAdapter extends BaseAdapter {

        private Context context;

        /**
         * 显示的数据
         */
        private List<String> displayData;

        private List<Calendar> days;

        public DayAdapter(Context context, List<Calendar> days) {
            this.context = context;
            this.days = days;
            displayData = new ArrayList<>();
            prepareDisplayData();
        }

        @Override
        public int getCount() {
            // Seven label texts plus one per day cell.
            return displayData == null ? 0 : displayData.size();
        }

        @Override
        public Object getItem(int i) {
            return displayData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            prepareDisplayData();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds a new view on every call and ignores the recycled view passed in.
            if (calendarAdapter == null) {
                TextView textView = new TextView(context);
                textView.setBackgroundColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                // Padding is in raw pixels, 30 on each side.
                textView.setPadding(30, 30, 30, 30);
                if (i < 7) {
                    textView.setText(displayData.get(i));
                } else {
                    textView.setText("" + days.get(i - 7).get(Calendar.DAY_OF_MONTH));
                    // contains uses Calendar.equals, which compares the instant and calendar
                    // settings, so a day is drawn red only if it matches a cell's Calendar
                    // exactly, such as one received from onDayClick.
                    if (selectedDays.contains(days.get(i - 7))) {
                        textView.setTextColor(Color.RED);
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                }
                return textView;
            } else {
                if (i < 7) {
                    return calendarAdapter.getWeekLabelView(i + 1);
                } else {
                    Calendar day = days.get(i - 7);
                    return calendarAdapter.getDayView(day);
                }
            }
        }

        private void prepareDisplayData() {
            // Cleared and refilled on each notify so the texts stay in step with days.
            displayData.clear();
            displayData.add("日");
            displayData.add("一");
            displayData.add("二");
            displayData.add("三");
            displayData.add("四");
            displayData.add("五");
            displayData.add("六");

            if (days != null) {
                for (int i = 0; i < days.size(); i++) {
                    displayData.add(String.valueOf(days.get(i).get(Calendar.DAY_OF_MONTH)));
                }
            }

        }

    }
}
