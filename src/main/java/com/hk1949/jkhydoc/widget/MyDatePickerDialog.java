/*
 * Shows a DatePickerPopWindow's content view inside a Dialog sized to 80% of the screen width,
 * with year, month and day fields. Both the picker's confirm and cancel callbacks dismiss the
 * dialog. Confirm first reads the picked values through getCurrentTime() and passes them to the
 * listener if one is set.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 年月日选择对话框，date 为 yyyyMMdd；确定后回调 onDataChanged(年, 月, 日)
 */
public class MyDatePickerDialog extends Dialog {
    private final DatePickerPopWindow picker;
    private OnDataChangedListener mListener;

    public MyDatePickerDialog(Context context, int theme, String date) {
        super(context, theme);
        picker = new DatePickerPopWindow(context, date, DatePickerPopWindow.YEAR | DatePickerPopWindow.MONTH
                | DatePickerPopWindow.DAY, 100, 10);
        picker.setChooseTxt("选择日期");
        picker.setCallBack(new DatePickerPopWindow.Callback() {
            @Override
            public void cancel() {
                dismiss();
            }

            @Override
            public void yes() {
                if (mListener != null) {
                    DatePickBean bean = getCurrentTime();
                    mListener.onDataChanged(bean.year, bean.month, bean.day);
                }
                dismiss();
            }
        });
        setContentView(picker.getContentView());
        // Applied after setContentView; on a screen 1080 px wide the dialog is 864 px wide and as
        // tall as its content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public DatePickBean getCurrentTime() {
        // Hands the picker a new bean and returns whatever the picker's fill returns.
        return picker.fill(new DatePickBean());
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged(int year, int month, int day);
    }

    /**
     * Extends the picker's own bean type, so the picker's fill accepts it.
     */
    public static class DatePickBean extends DatePickerPopWindow.DatePickBean {
    }
}
