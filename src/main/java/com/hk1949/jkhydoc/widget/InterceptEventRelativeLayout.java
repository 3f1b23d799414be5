/*
 * Lets a caller switch this RelativeLayout between normal touch dispatch and taking every touch
 * for itself.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * setIntercept(true) 时拦截所有触摸事件，子控件收不到，由本布局自己处理（如点击）
 */
public class InterceptEventRelativeLayout extends RelativeLayout {
    private boolean mIntercept;

    public InterceptEventRelativeLayout(Context context) {
        super(context);
    }

    public InterceptEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, the base class decides as usual. With it on, the gesture goes to this
        // layout's own onTouchEvent, and a child already touched receives ACTION_CANCEL.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
