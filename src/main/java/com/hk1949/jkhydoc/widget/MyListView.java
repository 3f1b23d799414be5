/*
 * Swaps in an AT_MOST height spec with a very large size, so the list measures tall enough for
 * every item at once.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表，高度随内容展开，用于嵌在 ScrollView 中
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shifted value fits within a MeasureSpec's size bits; only the height spec is
        // replaced.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
