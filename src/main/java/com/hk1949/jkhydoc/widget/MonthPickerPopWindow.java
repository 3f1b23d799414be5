/*
 * Sets up DatePickerPopWindow with year and month fields, ten years back and none ahead, and a
 * month prompt.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;

/**
 * 年月选择，date 为 yyyyMMdd
 */
public class MonthPickerPopWindow extends DatePickerPopWindow {

    public MonthPickerPopWindow(Context context, String date) {
        super(context, date, YEAR | MONTH, 10, 0);
        setChooseTxt("选择月份");
    }
}
