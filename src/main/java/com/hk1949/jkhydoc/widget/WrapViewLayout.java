/*
 * Measures and places visible children in rows, using the same wrapping rule in onMeasure and
 * onLayout so the positions match the measured size. A child starts a new row when it would pass
 * the right edge and is not the first in its row. GONE children take no space.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件从左到右排列，一行放不下时换行；setSideMargin 设置子控件之间的横向与纵向间距
 */
public class WrapViewLayout extends ViewGroup {
    private int mSideMargin;

    public WrapViewLayout(Context context) {
        super(context);
    }

    public WrapViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSideMargin(int margin) {
        mSideMargin = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps a child wider than the row on a line of its own instead of
            // wrapping again. With maxWidth 200, margin 10 and three widths of 80, the first two
            // leave x at 180, and 180 + 80 > 200 sends the third to a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSideMargin;
                lineHeight = 0;
            }
            x += w + mSideMargin;
            // Subtracting the trailing margin gives the true right edge of the widest row.
            usedWidth = Math.max(usedWidth, x - mSideMargin);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Under EXACTLY the given width is used; otherwise the widest row plus padding is reported
        // as it is.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        // Height is the last row's top plus its tallest child, so no margin follows the final row.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Taken from the final bounds; it matches the width used in onMeasure when the parent
        // gives this view the width it measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSideMargin;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSideMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
