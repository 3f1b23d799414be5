/*
 * Returns the doctor ID after the two-character d_ prefix, so d_1024 gives 1024; the prefix itself
 * is not checked.
 */
package com.hk1949.jkhydoc.scancode.business.valuegetter;

public class DoctorInfoValueGetter {

    /**
     * 从扫码结果字符串解析出医生ID
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static String getDoctorId(String scanResult){
        return scanResult.substring(2);
    }
}
