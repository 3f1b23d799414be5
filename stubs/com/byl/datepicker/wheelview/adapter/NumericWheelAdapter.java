// Stand-in for the byl date-picker wheel (an android-wheel fork): NumericWheelAdapter, a wheel
// adapter over the numbers min..max in steps, each shown with an optional format and label.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue, maxValue, step;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step) {
        this(context, minValue, maxValue, step, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.format = format;
    }

    /** Text shown after each number, e.g. "年". */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index * step;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        return (maxValue - minValue) / step + 1;
    }
}
