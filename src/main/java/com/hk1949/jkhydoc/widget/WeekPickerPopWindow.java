/*
 * Sets up DatePickerPopWindow with year, month and week fields, ten years back and none ahead.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;

/**
 * 年、月、该月第几周选择，date 为 yyyyMMdd
 */
public class WeekPickerPopWindow extends DatePickerPopWindow {

    public WeekPickerPopWindow(Context context, String date) {
        super(context, date, YEAR | MONTH | WEEK, 10, 0);
        setChooseTxt("选择周");
    }
}
