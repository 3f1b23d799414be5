package com.hk1949.jkhydoc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面：除首页外的界面（退出登录时一并关闭）与一组流程中的临时界面（流程结束时一并关闭）
 */
public class ActivityUtil {
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final List<Activity> temps = new ArrayList<Activity>();

    public static void addActivitiesExceptHome(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    public static void removeAllActivity() {
        finishAll(activities);
    }

    public static void addTemp(Activity activity) {
        temps.add(activity);
    }

    public static void clearTemp() {
        finishAll(temps);
    }

    private static void finishAll(List<Activity> list) {
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }
}
