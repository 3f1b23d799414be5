package com.hk1949.jkhydoc.utils;

import android.view.View;
import android.widget.TextView;

import com.hk1949.jkhydoc.factory.DrawableFactory;

/**
 * @Description View背景色处理
 */
public class ViewBackgroupUtil {

    public static void setReverseRecBackGroup(View v, int colorNormal, int colorPressed) {
        // Text color uses the reverse normal/pressed order of the background.
        v.setBackgroundDrawable(DrawableFactory.makeReserveBackground(colorNormal, colorPressed));
        if (v instanceof TextView) {
            setTextColor((TextView) v, colorPressed, colorNormal);
        }
    }

    public static void setReverseCornerBackGroup(View v, int colorNormal, int colorPressed, float radius) {
        v.setBackgroundDrawable(DrawableFactory.makeReserveBackground(colorNormal, colorPressed, radius));
        if (v instanceof TextView) {
            // The colors are passed swapped compared with the background, so the text uses
            // the opposite color in each state.
            setTextColor((TextView) v, colorPressed, colorNormal);
        }
    }

    public static void setTextColor(TextView v, int colorNormal, int colorPressed) {
        v.setTextColor(DrawableFactory.makeColorStateList(colorNormal, colorPressed));
    }
}
