package com.hk1949.jkhydoc.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 用 BigDecimal 计算，避免浮点误差
 */
public class DecimalUtil {

    public static float add(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float substract(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float multiply(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static int divide(int a, int b) {
        return a / b;
    }

    public static float divide(float a, float b) {
        return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), 10, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 保留两位小数，如 1234.5 → "1234.50"
     */
    public static String getFormated(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
