/*
 * Drops the first nine characters, the length of activity_, so activity_7 gives 7; input shorter
 * than nine characters throws StringIndexOutOfBoundsException.
 */
package com.hk1949.jkhydoc.scancode.business.valuegetter;

public class HealthActivityInfoValueGetter {

    /**
     * 从扫码结果字符串解析出活动ID
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static String getHealthActivityId(String scanResult){
        return scanResult.substring(9);
    }
}
