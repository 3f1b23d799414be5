/*
 * Subclasses the widget package's ClearEditText with its XML constructor only, for use under this
 * package name.
 */
package com.hk1949.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.hk1949.jkhydoc.widget.ClearEditText 相同
 */
public class ClearEditText extends com.hk1949.jkhydoc.widget.ClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
