/*
 * Builds the endpoints for created service plans under ServiceHost.getApiHostAddress() +
 * "/HealthManagerAPI/servicePlanCreate/". The query and delete builders put an int id into the
 * path, while the save and update builders carry only the token. The token is always the final
 * query parameter.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ServicePlanCreateUrl {
    private final static String API_NAME = "servicePlanCreate";

    private static String getApiBaseUrl() {
        // The base already ends with "/", so action names are appended directly and a leading
        // slash would double it.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 根据患者id，查询为该患者创建的所有服务计划情况
     */
    public static String queryCreatePatientPlans(int patientId, String token) {
        // For example, patientId 15 gives base + "queryCreateByPatientId/15?token=" + token.
        return getApiBaseUrl() + "queryCreateByPatientId/" + patientId + "?token=" + token;
    }

    /**
     * 医生为患者创建服务计划
     */
    public static String saveServicePlanCreate(String token) {
        return getApiBaseUrl() + "saveServicePlanCreate?token=" + token;
    }

    /**
     * 查询创建的服务计划详情
     * @param createPlanId 创建的服务id
     */
    public static String queryCreatePlanById(int createPlanId, String token) {
        // The path segment here is "queryServicePlan", so for example createPlanId 3 gives base +
        // "queryServicePlan/3?token=" + token.
        return getApiBaseUrl() + "queryServicePlan/" + createPlanId + "?token=" + token;
    }

    /**
     * 删除已创建的服务计划
     * @param createdPlanId 已创建的服务计划Id
     */
    public static String deleteCreatePlanRecordById(int createdPlanId, String token) {
        return getApiBaseUrl() + "deleteServicePlanCreate/" + createdPlanId + "?token=" +token;
    }

    /**
     * 更新已创建的服务计划
     */
    public static String updateCreatedPlanRecord(String token) {
        return getApiBaseUrl() + "updateServicePlanCreate?token="+token;
    }
}
