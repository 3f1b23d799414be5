/*
 * Formats numbers as text with DecimalFormat patterns and parses strings to numbers, treating a
 * null or empty string as zero. A null pattern makes the formatters return null.
 */
package com.hk1949.jkhydoc.utils;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * Always two decimals and at least one integer digit: 1234.5 gives "1234.50" and 0 gives
     * "0.00". PATTERN_1 keeps one decimal. Separators follow the default locale.
     */
    public static final String PATTERN_DEFAULT = "#####0.00";
    public static final String PATTERN_1 = "#####0.0";

    public static String formatValue(double value){
        return formatValue(value, PATTERN_DEFAULT);
    }

    public static String formatValue(double value, String pattern){
        String str = null;
        if(pattern != null){
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            str = decimalFormat.format(value);
        }

        return str;
    }

    public static String formatValue(String value) throws NumberFormatException{
        return formatValue(value, PATTERN_DEFAULT);
    }

    public static String formatValue(String value, String pattern) throws NumberFormatException{
        String str = null;
        if(pattern != null){
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            double doubleValue = NumberUtil.getDoubleFromString(value);
            str = decimalFormat.format(doubleValue);
        }

        return str;
    }

    /**
     * Parse errors are rethrown unchanged, so "abc" throws while "" or null yields 0.
     */
    public static double getDoubleFromString(String value) throws NumberFormatException{
        double d = 0;
        if(value != null && !"".equals(value)){
            try {
                d = Double.valueOf(value);
            } catch (NumberFormatException e) {
                throw e;
            }
        }
        return d;
    }

    /**
     * Integer.valueOf accepts only whole numbers, so "3.5" throws NumberFormatException.
     */
    public static int getIntFromString(String value) throws NumberFormatException{
        int d = 0;
        if(value != null && !"".equals(value)){
            try {
                d = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw e;
            }
        }
        return d;
    }

}
