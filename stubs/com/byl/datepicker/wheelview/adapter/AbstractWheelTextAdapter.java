// Stand-in for the byl date-picker wheel (an android-wheel fork): AbstractWheelTextAdapter, the base
// of wheel adapters whose items are texts; subclasses give the count and the text of each item.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private int textColor = 0xFF585858;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** The view of one item, reusing convertView when it is given. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setSingleLine();
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }
}
