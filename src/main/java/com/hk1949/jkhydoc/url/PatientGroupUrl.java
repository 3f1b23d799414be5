/*
 * Builds patient-group endpoint URLs by appending an action and the token query to the base from
 * getPatientGroupBaseURL. Query-members and delete put the group id in the path. Create, remove
 * members, add members and rename carry only the token, so their group and patient data is not
 * part of the URL.
 */
package com.hk1949.jkhydoc.url;

/**
 * 患者分组相关
 */
public class PatientGroupUrl {
    public static String getPatientGroupBaseURL() {
        return URL.getHealthManagerAPI() + URL.getSeparator() + "patientGroup/";
    }

    /**
     * 查询患者分组
     *
     * @param token
     * @return
     */
    public static String queryPatientGroup(String token) {
        return getPatientGroupBaseURL() + "queryGroup?token=" + token;
    }
    /**
     * 无分组查询
     *
     * @param token
     * @return
     */
    public static String queryPatientGroupWithNoGroup(String token) {
        return getPatientGroupBaseURL() + "queryGroupInfo?token=" + token;
    }

    /**
     * 查询患者分组中的成员
     *
     * @param groupID
     * @param token
     * @return
     */
    public static String queryPatientInGroup(int groupID, String token) {
        // For groupID 7 the result ends in "patientGroup/queryPatient/7?token=" followed by the
        // token.
        return getPatientGroupBaseURL() + "queryPatient/" + groupID + "?token=" + token;
    }

    /**
     * 创建患者组
     */
    public static String createPatientGroup(String token) {
        return getPatientGroupBaseURL() + "createPatientGroup?token=" + token;
    }

    /**
     * 删除患者组
     */
    public static String deletePatientGroup(int groupID, String token) {
        // The group id is a path segment, so deleting group 3 targets "deletePatientGroup/3".
        return getPatientGroupBaseURL() + "deletePatientGroup/" + groupID + "?token=" + token;
    }

    /**
     * 将部分成员移除某个患者组
     */
    public static String deletePatientFromGroup(String token) {
        return getPatientGroupBaseURL() + "deletePatient?token=" + token;
    }

    /**
     * 将一组患者添加到一个分组
     */
    public static String addPatientIntoGroup(String token) {
        return getPatientGroupBaseURL() + "addPatient?token=" + token;
    }

    /**
     * 更新患者组名
     */
    public static String udpateGroupName(String token) {
        // The path segment is spelled exactly as the method name, and the URL is built from that
        // text as written.
        return getPatientGroupBaseURL() + "udpateGroupName?token=" + token;
    }
}
