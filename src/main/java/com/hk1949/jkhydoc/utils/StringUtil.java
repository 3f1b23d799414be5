package com.hk1949.jkhydoc.utils;

public class StringUtil {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getNotNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
