package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按点分隔的数字逐段比较，如 1.2.10 比 1.2.9 新
     */
    public static boolean isNewVersion(String current, String remote) {
        if (StringUtil.isNull(remote)) {
            return false;
        }
        String[] c = StringUtil.getNotNull(current).split("\\.");
        String[] r = remote.split("\\.");
        for (int i = 0; i < Math.max(c.length, r.length); i++) {
            int cv = i < c.length ? toInt(c[i]) : 0;
            int rv = i < r.length ? toInt(r[i]) : 0;
            if (rv != cv) {
                return rv > cv;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
