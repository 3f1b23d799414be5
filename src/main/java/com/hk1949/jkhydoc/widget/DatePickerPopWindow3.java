/*
 * Sets up DatePickerPopWindow with year, month, day, hour and minute fields, ten years either
 * side, and its own prompt.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;

/**
 * 年月日时分选择，date 为 yyyyMMddHHmm
 */
public class DatePickerPopWindow3 extends DatePickerPopWindow {

    public DatePickerPopWindow3(Context context, String date) {
        super(context, date, YEAR | MONTH | DAY | HOUR | MINUTE, 10, 10);
        setChooseTxt("选择时间");
    }
}
