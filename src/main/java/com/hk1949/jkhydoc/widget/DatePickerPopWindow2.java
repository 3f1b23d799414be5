/*
 * Sets up the shared DatePickerPopWindow with year, month and day fields. The default range runs
 * 100 years back and 10 ahead, and the window gets its own prompt text.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;

/**
 * 年月日选择，date 为 yyyyMMdd
 */
public class DatePickerPopWindow2 extends DatePickerPopWindow {

    public DatePickerPopWindow2(Context context, String date) {
        this(context, date, 100, 10);
    }

    /**
     * 年份范围：今年前 yearsBefore 年到后 yearsAfter 年
     */
    public DatePickerPopWindow2(Context context, String date, int yearsBefore, int yearsAfter) {
        super(context, date, YEAR | MONTH | DAY, yearsBefore, yearsAfter);
        setChooseTxt("选择日期");
    }
}
