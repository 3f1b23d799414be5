/*
 * Builds the URL listing all technical titles, joining the ServiceHost API address, the fixed
 * /HealthManagerAPI/technicalTitle/ path, queryAll and the token.
 */
package com.hk1949.jkhydoc.url;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * 职称的URL
 */
public class TechnicalTitleUrl {
    private final static String API_NAME = "technicalTitle";

    private static String getApiBaseUrl() {
        // This base comes from ServiceHost directly rather than from URL.getHealthManagerAPI.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取所有职称信息
     */
    public static String queryTechnicalTitles(String token) {
        return getApiBaseUrl() + "queryAll?token=" + token;
    }
}
