/*
 * Builds request URLs for the health education collect service on the current API host, with the
 * access token appended as the token query parameter.
 */
package com.hk1949.jkhydoc.home.healtheducation.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class EducationCollectUrl {
    private static final String API_NAME = "hpeCollect";

    private static String getApiBaseUrl() {
        // The host is read on every call, so each URL uses the host address current at that
        // moment, followed by /HealthManagerAPI/hpeCollect/.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 收藏健康宣教
     */
    public static String collectHealthEducation(String accessToken) {
        return getApiBaseUrl() + "saveCollect" + "?token=" + accessToken;
    }

    /**
     * 取消收藏
     */
    public static String cancelCollectHealthEducation(String accessToken) {
        return getApiBaseUrl() + "deleteCollect" + "?token=" + accessToken;
    }

    /**
     * 查询我的收藏信息
     */
    public static String queryHealthEducation(String accessToken) {
        return getApiBaseUrl() + "queryList" + "?token=" + accessToken;
    }
}
