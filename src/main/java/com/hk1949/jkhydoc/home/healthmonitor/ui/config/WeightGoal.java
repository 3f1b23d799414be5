/*
 * Stores and reads one float goal in the private shared-preferences file "weight_goal" under the
 * key "goal". getGoal returns 0 when nothing has been saved, and setGoal writes synchronously
 * through commit.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk1949.jkhydoc.base.BaseApplication;

public class WeightGoal {

    public static float getGoal() {
        SharedPreferences pref = BaseApplication.getInstance().getSharedPreferences("weight_goal", Context.MODE_PRIVATE);
        return pref.getFloat("goal", 0);
    }

    public static void setGoal(float value) {
        SharedPreferences pref = BaseApplication.getInstance().getSharedPreferences("weight_goal", Context.MODE_PRIVATE);
        pref.edit().putFloat("goal", value).commit();
    }
}
