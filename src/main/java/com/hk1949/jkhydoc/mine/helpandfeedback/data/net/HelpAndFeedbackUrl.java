/*
 * Builds the server addresses used by the help and feedback screens: the help web page on the
 * web-app host and the save-feedback API on the API host. Each call rebuilds its string from the
 * current ServiceHost value.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class HelpAndFeedbackUrl {

    private static final String API_NAME = "doctorFeedback";


    /**
     * Result is the API host followed by "/HealthManagerAPI/doctorFeedback/".
     */
    private static String getApiBaseUrl() {
        StringBuilder apiSb = new StringBuilder();
        apiSb.append(ServiceHost.getApiHostAddress());
        apiSb.append("/HealthManagerAPI/");
        apiSb.append(API_NAME);
        apiSb.append("/");
        return apiSb.toString();
    }

    /**
     * 查询帮助与反馈页面
     * @return
     */
    public static String queryFeedbackAndHelpInfo() {
        StringBuilder apiSb = new StringBuilder();
        // Appended with no separator, so the result is the web-app host string followed directly
        // by "ghd/systemHelper".
        apiSb.append(ServiceHost.getWebAPPAPI());
        apiSb.append("ghd/systemHelper");
        return apiSb.toString();
    }

    /**
     * 提交问题反馈
     * @return
     */
    public static String saveFeedbackQuestion(String token) {
        StringBuilder apiSb = new StringBuilder();
        apiSb.append(getApiBaseUrl());
        apiSb.append("saveFeedback");
        // For token "abc" this gives the API host plus
        // "/HealthManagerAPI/doctorFeedback/saveFeedback?token=abc".
        return apiSb.append("?token=").append(token).toString();
    }
}
