/*
 * Builds the four haPhysicalVisit URLs: list, fetch by visit id, upload and update. Each one joins
 * the host address read on every call, /HealthManagerAPI/haPhysicalVisit/, the endpoint name and
 * ?token=.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class HaPhysicalVisitUrl {
    private static final String API_NAME = "haPhysicalVisit";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     *  （获取体检列表）
     *
     * 入参：无
     * 出参：体检报告列表
     */
    public static String queryReportLists(String token) {
        return getApiBaseUrl() + "queryList" + "?token=" + token;
    }

    public static String queryReportByVisitId(String token,int visitIdNo) {
        // For visitIdNo 12, the path ends queryById/12?token= followed by the token.
        return getApiBaseUrl() + "queryById/"+visitIdNo + "?token=" + token;
    }

    /**
     * Upload and update differ only in the endpoint name. This method builds only the URL and
     * carries only the token.
     */
    public static String saveReport(String token) {
        return getApiBaseUrl() + "uploadVisitInfo" + "?token=" + token;
    }

    public static String updateReport(String token) {
        return getApiBaseUrl() + "updateVisitInfo" + "?token=" + token;
    }

}
