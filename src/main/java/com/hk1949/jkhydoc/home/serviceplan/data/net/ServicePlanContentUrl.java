/*
 * Builds service plan content endpoints under ServiceHost.getApiHostAddress() +
 * "/HealthManagerAPI/servicePlanContent/". Each method appends its action name, an optional id
 * segment, and then the token as a query parameter.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ServicePlanContentUrl {
    private final static String API_NAME = "servicePlanContent";

    private static String getApiBaseUrl() {
        // The base ends with "/", so each method appends its action with no leading slash.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 根据服务计划Id，查询服务计划详情
     */
    public static String queryPlanConentByPlanId(int servicePlanId, String token) {
        // For example, a servicePlanId of 7 gives base + "queryServicePlanContent/7?token=" +
        // token.
        return getApiBaseUrl() + "queryServicePlanContent/" + servicePlanId + "?token=" + token;
    }

    /**
     * 保存服务计划目的内容
     */
    public static String savePlanContent(String token) {
        return getApiBaseUrl() + "saveServicePlanContent?token="+token;
    }
}
