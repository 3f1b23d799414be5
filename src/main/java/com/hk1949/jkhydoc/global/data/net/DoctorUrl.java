/*
 * Builds doctor endpoint URLs under the API host's HealthManagerAPI/doctor/ path. The two login
 * URLs carry no token; the others add ids or codes as path segments, then "?token=" and the token
 * as given.
 */
package com.hk1949.jkhydoc.global.data.net;

public class DoctorUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "doctor";

	private static String getApiBaseUrl() {
		return ServiceHost.getApiHostAddress() +
				"/" + ServiceHost.HEALTH_MANAGER_API +
				"/" + "doctor" + "/";
	}

    public static String login() {
        return getApiBaseUrl() + "login";
    }

    public static String loginByVerifyCode() {
        return getApiBaseUrl() + "verifyCodeLogin";
    }

    /**
     * 搜索医生
     */
    public static String getDoctors(String token) {
        return getApiBaseUrl() + "getDoctors" + "?token=" + token;
    }

    /**
     * web版登录
     */
    public static String webScanLogin(String registerCode,String token) {
        // For registerCode "abc" and token "t" this ends in "/doctor/qrcode/scan/abc?token=t".
        return getApiBaseUrl() + "qrcode/scan/" + registerCode + "?token=" + token;
    }

    /**
     * 通过ID查询医生信息
     */
    public static String queryDoctorById(int familyDoctorId, String token) {
        return  getApiBaseUrl() + "getDoctorById" + "/" + familyDoctorId + "?token=" +token;
    }
}
