/*
 * Builds request URLs for the health education service under /HealthManagerAPI/hpe/ on the current
 * API host, each with the access token as the token query parameter, plus one detail URL on a
 * separate host.
 */
package com.hk1949.jkhydoc.home.healtheducation.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class EducationUrl {
    private static final String API_NAME = "hpe";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     *  健康宣教查询
     */
    public static String queryHealthEducationList(String accessToken) {
        return getApiBaseUrl() + "query" + "?token=" + accessToken;
    }


    /**
     *  个人收藏信息
     */
    public static String saveEducationByTemplet(String accessToken) {
        return getApiBaseUrl() + "saveHpe" + "?token=" + accessToken;
    }
    /**
     *  取消个人收藏信息
     */
    public static String deleteMyInfo(String accessToken) {
        return getApiBaseUrl() + "deleteHpe" + "?token=" + accessToken;
    }


    /*
     协助医生健康宣教内容详情
     */
    public static String queryEducationDetailInfo(String educationId) {
        // Unlike the other methods, this uses the assistant web host, puts the id in the path and
        // adds no token; for example, id 42 yields the assistant host followed by education/42.
        return ServiceHost.getAssistantWebAPI() + "education/" + educationId;
    }


}
