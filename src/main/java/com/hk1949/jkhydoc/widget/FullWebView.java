/*
 * Makes a WebView measure to its full content height instead of the height its parent offers.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FullWebView extends WebView {

    public FullWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullWebView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit.
        // AT_MOST with this very large limit lets the content height decide.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
