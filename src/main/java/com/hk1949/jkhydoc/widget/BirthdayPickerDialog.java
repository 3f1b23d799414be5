/*
 * Shows three wheels for picking a birth date: years from 100 years ago through the current year,
 * months 1 to 12, and days 1 to the month's length. Wheel positions are indexes turned into values
 * by offset: year = index + current year - 100, and month and day = index + 1. Whenever a wheel
 * stops scrolling, the day wheel is rebuilt for the chosen year and month and its index is
 * clamped. The OK button passes the date to CallBack and then closes the dialog; Cancel only
 * closes it.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.hk1949.jkhydoc.R;

import java.util.Calendar;

public class BirthdayPickerDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater mInflater;
    /** 年 */
    private WheelView yearView;
    /** 月 */
    private WheelView monthView;
    /** 日 */
    private WheelView dayView;
    /**
     * Captured once when the dialog is created; every year offset and the initial selection are
     * taken from this instant.
     */
    Calendar cal = Calendar.getInstance();
    CallBack mCallBack;

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = yearView.getCurrentItem() + cal.get(Calendar.YEAR) - 100;// 年
            int n_month = monthView.getCurrentItem() + 1; // 月
            initDay(n_year, n_month);
            // Example: day index 30 (the 31st) with the month scrolled to April: getDay returns
            // 30, maxIndex is 29, so the day moves to the 30th.
            int maxIndex = getDay(n_year, n_month) - 1;
            if (dayView.getCurrentItem() > maxIndex) {
                dayView.setCurrentItem(maxIndex);
            }
        }
    };

    public BirthdayPickerDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dialog_birthday_picker, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        initWheel(view);

        this.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        int screenWidth = dm.widthPixels;
        // The window is 80% of the screen width, e.g. 864 px on a 1080 px screen, and as tall as
        // its content.
        p.width = (int) (screenWidth * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
        // Only dismisses a dialog that is showing, so a second dismiss has no effect.
        if (this != null && this.isShowing()) {
            super.dismiss();
        }
    }

    private void initWheel(LinearLayout view) {
        yearView = (WheelView) view.findViewById(R.id.year);
        monthView = (WheelView) view.findViewById(R.id.month);
        dayView = (WheelView) view.findViewById(R.id.day);
        // Runs from current year - 100 through current year inclusive, 101 entries, so index 100
        // is the current year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getContext(), cal.get(Calendar.YEAR) - 100, cal.get(Calendar.YEAR), 1);
        // 设置数字
        numericWheelAdapter1.setLabel("年");
        yearView.setViewAdapter(numericWheelAdapter1);
        yearView.setCyclic(true);// 循环滚动
        yearView.addScrollingListener(scrollListener);
        yearView.setCurrentItem(100);
        yearView.setVisibleItems(7);
        yearView.setDrawShadows(false);

        // 初始化月份
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getContext(), 1, 12, 1, "%02d");
        numericWheelAdapter2.setLabel("月");
        monthView.setViewAdapter(numericWheelAdapter2);
        monthView.setCyclic(true);
        monthView.addScrollingListener(scrollListener);
        // Calendar.MONTH is zero-based, which matches this wheel's index.
        monthView.setCurrentItem(cal.get(Calendar.MONTH));
        monthView.setVisibleItems(7);
        monthView.setDrawShadows(false);
        // 初始化日
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getContext(), 1, getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1), 1, "%02d");
        numericWheelAdapter3.setLabel("日");
        dayView.setViewAdapter(numericWheelAdapter3);
        dayView.setCyclic(true);
        dayView.addScrollingListener(scrollListener);
        // DATE is one-based, hence the subtraction to get the index.
        dayView.setCurrentItem(cal.get(Calendar.DATE) - 1);
        dayView.setVisibleItems(7);
        dayView.setDrawShadows(false);
    }

    public BirthdayPickerDialog(Context context) {
        this(context, R.style.dialog_warn);
    }

    /**
     * Takes indexes, not values: index1 from 0 to 100 for the year, index2 from 0 to 11 for the
     * month, and index3 a zero-based day that must be below that month's day count, since this
     * method does not clamp it.
     */
    public void setWheel(int index1, int index2, int index3) {
        yearView.setCurrentItem(index1);
        monthView.setCurrentItem(index2);
        initDay(yearView.getCurrentItem() + cal.get(Calendar.YEAR) - 100, index2 + 1);
        dayView.setCurrentItem(index3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_yes:
                if (mCallBack != null) {

                    // Converts the three indexes back to values with the same offsets used when
                    // the wheels were set up.
                    mCallBack.chooseBirthday(yearView.getCurrentItem() + cal.get(Calendar.YEAR) - 100, monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1);
                }
                dismiss();
                break;
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Replaces the day adapter but leaves the wheel's current index as it was; callers clamp it
     * when needed.
     */
    private void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, getDay(arg1, arg2), 1, "%02d");
        numericWheelAdapter.setLabel("日");
        dayView.setViewAdapter(numericWheelAdapter);
    }

    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Treats every year divisible by 4 as a leap year: 2024 gives 29 days for February and
        // 2023 gives 28.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    public interface CallBack {
        /** 选择生日回调函数 */
        void chooseBirthday(int i_year, int i_month, int i_day);
    }
}
