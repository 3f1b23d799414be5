// Stand-in for the byl date-picker wheel (an android-wheel fork): the listener of a wheel's current item changes.
package com.byl.datepicker.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
