/*
 * Builds backgrounds in code: GradientDrawables with a fill color, uniform or per-corner radii and
 * an optional stroke; a StateListDrawable whose fill changes on press; and a matching
 * ColorStateList for text. Overloads without a radius pass 0, which gives square corners, and the
 * stroke variants build on the no-stroke ones.
 */
package com.hk1949.jkhydoc.factory;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成背景：圆角色块、描边色块、按下变色背景与文字颜色
 */
public class DrawableFactory {
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches every state. Both StateListDrawable and ColorStateList use the
     * first entry that matches, so this set must come after STATE_PRESSED.
     */
    private static final int[] STATE_NORMAL = {};

    public static GradientDrawable makeNoStrokeGradientDrawable(int color) {
        return makeNoStrokeGradientDrawable(color, 0);
    }

    public static GradientDrawable makeNoStrokeGradientDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels; 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 四个角分别为 左上、右上、右下、左下
     */
    public static GradientDrawable makeNoStrokeGradientDrawable(int color, float topLeft, float topRight,
                                                                float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // setCornerRadii takes 8 values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Each value is repeated so every corner
        // is circular.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    public static GradientDrawable makeStrokeGradientDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = makeNoStrokeGradientDrawable(color, radius);
        // The stroke width is in pixels and is drawn over the fill built above.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable makeStrokeGradientDrawable(int color, float topLeft, float topRight,
                                                              float bottomRight, float bottomLeft,
                                                              int strokeWidth, int strokeColor) {
        GradientDrawable drawable = makeNoStrokeGradientDrawable(color, topLeft, topRight, bottomRight, bottomLeft);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable makeReserveBackground(int normalColor, int pressedColor) {
        return makeReserveBackground(normalColor, pressedColor, 0);
    }

    /**
     * 按下时显示 pressedColor，平时显示 normalColor
     */
    public static Drawable makeReserveBackground(int normalColor, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, makeNoStrokeGradientDrawable(pressedColor, radius));
        // Added after the pressed state; in the other order the empty set would also match while
        // pressed, and the pressed color would never show.
        drawable.addState(STATE_NORMAL, makeNoStrokeGradientDrawable(normalColor, radius));
        return drawable;
    }

    public static ColorStateList makeColorStateList(int normalColor, int pressedColor) {
        // The two arrays are matched by index: STATE_PRESSED goes with pressedColor, and the empty
        // set with normalColor.
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_NORMAL}, new int[]{pressedColor, normalColor});
    }
}
