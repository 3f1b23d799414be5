/*
 * Builds URLs for the monitorReport endpoints under the configured API host's /HealthManagerAPI/
 * path, each with the caller's token as a query parameter.
 */
package com.hk1949.jkhydoc.home.order.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class MonitorReportUrl {
    private static final String API_NAME = "monitorReport";

    /**
     * ServiceHost is asked for the host on every call rather than once when the class loads.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 同步体质指数 BMI 数据
     */
    public static String syncBMIDatas(String token) {
        return getApiBaseUrl() + "queryBmiReport?token=" + token;
    }

    /**
     * 获取体质指数标示及标签
     */
    public static String queryBmiBadge(String token) {
        return getApiBaseUrl() + "queryBmiBadge?token=" + token;
    }

    /**
     * 获取当前的身体体质指数BMI
     */
    public static String queryABmiScore(String token) {
        return getApiBaseUrl() + "getBmiScore?token=" + token;
    }

}
