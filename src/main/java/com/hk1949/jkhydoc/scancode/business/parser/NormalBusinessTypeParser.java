/*
 * Classifies a scanned code string by its prefix into a BusinessType. Each public check calls
 * parse and compares the result with one type. A string matching none of the four prefixes
 * therefore makes every check return false. The value getters strip prefixes of these same lengths
 * before reading an ID.
 */
package com.hk1949.jkhydoc.scancode.business.parser;

import com.hk1949.jkhydoc.scancode.data.model.BusinessType;

public class NormalBusinessTypeParser {

    // 病人详情
    private static final String BUSINESS_CODE_PATIENT = "p_";
    // 医生详情
    private static final String BUSINESS_CODE_DOCTOR = "d_";
    // web扫码登錄
    private static final String BUSINESS_CODE_WEB_LOGIN = "weblogin_";
    // 健康活动
    private static final String BUSINESS_CODE_ACTIVITY = "activity_";

    /**
     * 判断该扫码结果是否是获取病人信息的业务类型
     *
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static boolean isPatientInfoBusiness(String scanResult) {
        BusinessType type = parse(scanResult);
        return type == BusinessType.PATIENT;
    }

    /**
     * 判断该扫码结果是否是获取医生信息的业务类型
     *
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static boolean isDoctorInfoBusiness(String scanResult) {
        BusinessType type = parse(scanResult);
        return type == BusinessType.DOCTOR;
    }

    /**
     * 判断该扫码结果是否是web扫码登录的业务类型
     *
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static boolean isWebInfoBusiness(String scanResult) {
        BusinessType type = parse(scanResult);
        return type == BusinessType.WEBLOGIN;
    }

    public static boolean isActivityInfoBusiness(String scanResult){
        BusinessType type = parse(scanResult);
        return type == BusinessType.HEALTH_ACTIVITY;
    }

    /**
     * 解析扫码结果字符串，返回业务类型
     *
     * @param scanResult 扫码结果字符串
     * @return
     */
    private static BusinessType parse(String scanResult) {
        // Prefixes are tested in order and the first match wins, and none of them starts another,
        // so for example d_88 yields DOCTOR. A string with no known prefix yields null, and
        // RECHARGE_CARD is never returned here. A null scanResult throws NullPointerException from
        // startsWith.
        if (scanResult.startsWith(BUSINESS_CODE_PATIENT)) {
            return BusinessType.PATIENT;
        } else if (scanResult.startsWith(BUSINESS_CODE_DOCTOR)) {
            return BusinessType.DOCTOR;
        }else if(scanResult.startsWith(BUSINESS_CODE_WEB_LOGIN)){
            return BusinessType.WEBLOGIN;
        }else if(scanResult.startsWith(BUSINESS_CODE_ACTIVITY)){
            return BusinessType.HEALTH_ACTIVITY;
        }
        return null;
    }


}
