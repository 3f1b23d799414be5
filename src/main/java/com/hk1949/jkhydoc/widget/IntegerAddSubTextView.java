/*
 * Provides an integer stepper: a number field between minus and plus buttons that move the value
 * by one while keeping it within min and max. min and max start at 0, so until setMin and setMax
 * are called, every clamp forces the value to 0; both setters re-clamp the current value through
 * setValue. Button taps notify OnValueChangedListener with the clamped result, but setValue and
 * the setters do not. Tapping the number itself only raises OnEventListener and leaves any editing
 * to the host.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class IntegerAddSubTextView extends FrameLayout {

    private View subButton;
    private View addButton;
    private TextView value;
    private OnValueChangedListener onValueChangedListener;
    private OnEventListener onEventListener;
    /**
     * Upper clamp bound; it stays 0 until setMax is called.
     */
    private int max;
    private int min;

    public interface OnValueChangedListener {
        /**
         * value的值改变事件
         *
         * @param value 新的值
         */
        public void onValueChanged(int value);
    }
    public interface OnEventListener {
        /**
         * 点击了数值输入框的事件回调
         */
        public void onValueEditTextClick();
    }

    public IntegerAddSubTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public IntegerAddSubTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public IntegerAddSubTextView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_add_sub_textview, this);

        subButton = findViewById(R.id.sub);
        addButton = findViewById(R.id.add);
        value = (TextView) findViewById(R.id.value);

        // Starts at 0, which lies inside the default range of 0 to 0.
        value.setText("0");
        value.setInputType(InputType.TYPE_CLASS_NUMBER);

        subButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as min, through getValueString.
                int num = Integer.parseInt(getValueString());
                num--;

                // Clamps after stepping: with min 1 and value 1, num becomes 0 and the field is
                // set back to 1.
                if (num < min) {
                    value.setText(String.valueOf(min));
                } else if (num > max) {
                    value.setText(String.valueOf(max));
                } else {
                    value.setText(String.valueOf(num));
                }

                // Fires on every tap, even when clamping leaves the value unchanged, and reports
                // what the field now holds.
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(
                            Integer.parseInt(getValueString()));
                }
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(getValueString());
                num++;

                if (num < min) {
                    value.setText(String.valueOf(min));
                } else if (num > max) {
                    // With max 10 and value 10, num becomes 11 and the field stays at 10.
                    value.setText(String.valueOf(max));
                } else {
                    value.setText(String.valueOf(num));
                }

                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(
                            Integer.parseInt(getValueString()));
                }
            }
        });

        value.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onValueEditTextClick();
                }
            }
        });
    }

    private String getValueString() {
        String s = value.getText().toString();

        // An empty field falls back to min, so parseInt is not given an empty string.
        if (TextUtils.isEmpty(s)) {
            s = String.valueOf(min);
        }

        return s;
    }

    public void setOnValueChangedListener(
            OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Clamps into min to max before writing, and notifies no listener. With min 1 and max 10,
     * setValue(15) shows 10 and setValue(-3) shows 1. Call setMin and setMax first: while both are
     * still 0, setValue(5) is stored as 0.
     */
    public void setValue(int value) {
        int actualValue = value;
        if (value < min) {
            actualValue = min;
        } else if (value > max) {
            actualValue = max;
        }
        this.value.setText(String.valueOf(actualValue));
    }

    public int getValue() {
        return Integer.parseInt(getValueString());
    }

    public void setMax(int max) {
        this.max = max;

        // Re-clamps the shown value to the new bound; with value 8, setMax(5) sets the field to 5.
        setValue(getValue());

        Log.e("O_O", "IntegerAddSubEditText , max = " + max);
    }

    public void setMin(int min) {
        this.min = min;

        // Re-clamps the same way; with value 0, setMin(1) sets the field to 1.
        setValue(getValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state to the three child views, so both buttons and the field are enabled or
        // disabled together.
        addButton.setEnabled(enabled);
        subButton.setEnabled(enabled);
        value.setEnabled(enabled);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
