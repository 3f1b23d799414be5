/*
 * Builds the service plan template endpoints under ServiceHost.getApiHostAddress() +
 * "/HealthManagerAPI/servicePlan/". The list and save builders take only the token, while the
 * delete builder also puts the plan id into the path.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ServicePlanUrl {
    private final static String API_NAME = "servicePlan";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取服务计划模板列表
     */
    public static String queryServicePlanList(String token) {
        return getApiBaseUrl() + "queryServicePlan?token=" + token;
    }

    /**
     * 根据模板保存服务计划
     */
    public static String savePlanByTemplet(String token) {
        return getApiBaseUrl() + "savePlanByTemplet?token=" + token;
    }

    /**
     * 通过模板删除计划
     *
     * @param planId 模板Id
     */
    public static String deletePlanContentById(int planId, String token) {
        // For example, planId 9 gives base + "deleteServicePlan/9?token=" + token.
        return getApiBaseUrl() + "deleteServicePlan/" + planId + "?token=" + token;
    }
}
