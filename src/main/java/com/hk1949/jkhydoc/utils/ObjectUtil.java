package com.hk1949.jkhydoc.utils;

public class ObjectUtil {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
