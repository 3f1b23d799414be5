/*
 * Returns the patient ID after the two-character p_ prefix, so p_56 gives 56; the prefix itself is
 * not checked.
 */
package com.hk1949.jkhydoc.scancode.business.valuegetter;

public class PatientInfoValueGetter {

    /**
     * 从扫码结果字符串解析出病人ID
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static String getPatientId(String scanResult){
        return scanResult.substring(2);
    }
}
