/*
 * Builds endpoint URLs for medication reminders, medication records, the common drug list and the
 * dictionary query by joining paths onto URL.getHealthManagerAPI(), which is called again on every
 * request. The four reminder endpoints share the getMedicineURL base, and each method that takes a
 * token appends it as the only query parameter.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.data.net;

import com.hk1949.jkhydoc.url.URL;

public class MedicineURL {

    public static String getMedicineURL() {
        return URL.getHealthManagerAPI() + "/medicationremindrecord";
    }

    //查询用药提醒记录列表
    public static String getMedicineRemindURL(String token) {
        return getMedicineURL() + "/queryMedicationRemindRecordList" + "?token=" + token;
    }

    //新增用药提醒
    public static String getAddRemindURL(String token) {
        return getMedicineURL() + "/addMedicationRemind" + "?token=" + token;
    }

    //修改用药提醒
    public static String getEditRemindURL(String token) {
        return getMedicineURL() + "/modifyMedicationRemind" + "?token=" + token;
    }

    //删除用药提醒
    public static String getDeleteRemindURL(long adviceIdNo, String token) {
        // The id goes in the path, before the query string. For adviceIdNo 42, the result ends in
        // "/medicationremindrecord/deleteMedicationRemind/42?token=" followed by the token.
        return getMedicineURL() + "/deleteMedicationRemind" + "/" + adviceIdNo + "?token=" + token;
    }

    //查询常用药品
    public static String getDrugsURL() {
        // This method and getUntowardEffectURL carry no token, unlike the other endpoints.
        return URL.getHealthManagerAPI() + "/drugdict" + "/getDrugListByCommonUseSign";
    }

    //查询副作用症状
    public static String getUntowardEffectURL() {
        return URL.getHealthManagerAPI() + "/sysDict" + "/queryByType";
    }

    //症状记录
    public static String getAddRecordURL(String token) {
        return URL.getHealthManagerAPI() + "/medicationrecord" + "/addMedicationRecord" + "?token=" + token;
    }

    //查询用药提醒内容列表
    public static String getToadyAndTomorrowRemindListURL(String token) {
        return URL.getHealthManagerAPI() + "/medicationrecord" + "/queryMedicationRemindList" + "?token=" + token;
    }

    //点击服药
    public static String getEatURL(String token) {
        return URL.getHealthManagerAPI() + "/medicationrecord" + "/createMedicationRecord" + "?token=" + token;
    }

    //点击忽略
    public static String getIgnoreURL(String token) {
        return URL.getHealthManagerAPI() + "/medicationrecord" + "/cancelMedicationRecord" + "?token=" + token;
    }

}
