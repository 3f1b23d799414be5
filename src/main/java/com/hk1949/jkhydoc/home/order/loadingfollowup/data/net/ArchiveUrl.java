/*
 * Builds request URLs for the archive API by joining the host address, /HealthManagerAPI/archive/,
 * an endpoint name and a token query parameter.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ArchiveUrl {
    private static final String API_NAME = "archive";

    /**
     * Reads the host on every call rather than caching it.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     *  获取档案类型
     *
     *  入参：无
     *
     * 出参：档案类型列表
     */
    public static String queryArchiveType(String token) {
        return getApiBaseUrl() + "getArchiveType" + "?token=" + token;
    }

}
