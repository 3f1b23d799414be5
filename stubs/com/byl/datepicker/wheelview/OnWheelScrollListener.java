// Stand-in for the byl date-picker wheel (an android-wheel fork): the listener of a wheel's drag and fling.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
