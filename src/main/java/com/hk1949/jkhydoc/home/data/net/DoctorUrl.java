/*
 * Builds doctor endpoint URLs by joining the host from ServiceHost, the path
 * /HealthManagerAPI/doctor/ and an endpoint name, with IDs as a path segment and the token as a
 * query parameter. For example, getCloudNumb with token t and ID 42 gives the host followed by
 * /HealthManagerAPI/doctor/cloudNum/42?token=t.
 */
package com.hk1949.jkhydoc.home.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DoctorUrl {

    private final static String API_NAME = "doctor";

    private static String getApiBaseUrl() {
        // Rebuilt on every call, so a change to the host ServiceHost returns applies to the next
        // URL built.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 登录
     */
    public static String login() {
        return getApiBaseUrl() + "login";
    }

    /**
     * 注册
     */
    public static String register() {
        return getApiBaseUrl() + "register";
    }

    /**
     * 修改密码
     */
    public static String modifyPassword(String token) {
        // Arguments are joined exactly as given, with no encoding; a null token appears as the
        // text null.
        return getApiBaseUrl() + "changePwd?token=" + token;
    }

    /**
     * 更新用户信息
     */
    public static String updateDoctorInfo(String token) {
        return getApiBaseUrl() + "update?token=" + token;
    }

    /**
     * 重置用户密码
     */
    public static String resetUserPassword() {
        return getApiBaseUrl() + "upPwd";
    }

    /**
     * 健康管家上传头像
     */
    public static String uploadHeadPic(String token, String doctorIdNo) {
        // The ID goes before the query string, so the path ends in uploadPic/ID and the token
        // stays a query parameter.
        return getApiBaseUrl() + "uploadPic/" + doctorIdNo + "?token=" + token;
    }

    /**
     * 医生提现
     */
    public static String enCashment(String token) {
        return getApiBaseUrl() + "encashment?token=" + token;
    }

    /**
     * 充值
     */
    public static String recharge(String token) {
        return getApiBaseUrl() + "recharge?token=" + token;
    }

    /**
     * 获取云号码
     */
    public static String getCloudNumb(String token, String doctorIdNo) {
        return getApiBaseUrl() + "cloudNum/" + doctorIdNo + "?token=" + token;
    }

    /**
     * 过滤查询健康管家列表
     **/
    public static String queryDoctorLists(String token) {
        return getApiBaseUrl() + "query?token=" + token;
    }

    /**
     * 查询可共享的医生
     */
    public static String queryTeamDoctors(String token) {
        return getApiBaseUrl() + "queryTeamDoctor?token=" + token;
    }

    /**
     * 获取所有共享图文的对象
     */
    public static String getAllFollowObj(String token) {
        return getApiBaseUrl() + "getPrivatePersonInfos?token=" + token;
    }

}
