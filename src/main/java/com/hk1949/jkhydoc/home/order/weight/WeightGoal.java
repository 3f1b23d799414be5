/*
 * Keeps one weight goal as a float under "goal" in private "weight_goal" preferences; getGoal
 * returns 0 until setGoal writes a value, and setGoal commits synchronously.
 */
package com.hk1949.jkhydoc.home.order.weight;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk1949.jkhydoc.base.BaseApplication;

public class WeightGoal {
    public static float getGoal() {
        return BaseApplication.getInstance().getSharedPreferences("weight_goal", Context.MODE_PRIVATE).getFloat("goal", 0);
    }

    public static void setGoal(float weight) {
        SharedPreferences pref = BaseApplication.getInstance().getSharedPreferences("weight_goal", Context.MODE_PRIVATE);
        pref.edit().putFloat("goal", weight).commit();
    }
}
