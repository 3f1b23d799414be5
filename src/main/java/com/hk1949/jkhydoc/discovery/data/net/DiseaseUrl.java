/*
 * Builds the four disease endpoint URLs on one base made of the ServiceHost address plus
 * /HealthManagerAPI/disease/.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DiseaseUrl {
    private static final String API_NAME = "disease";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }


    /**
     * 查询热门疾病
     */
    public static String getHotDisease() {
        return getApiBaseUrl() + "queryHot";
    }

    /**
     * 查询疾病详情
     */
    public static String getDiseaseById(String diseaseId) {
        // diseaseId becomes the last path segment as given: 12 gives .../disease/diseaseDetail/12,
        // and null gives .../diseaseDetail/null.
        return getApiBaseUrl() + "diseaseDetail/" + diseaseId;
    }

    /**
     * 查询对应疾病分类下的疾病列表
     */
    public static String listDiseaseByClass() {
        // Carries no parameter, so any class filter travels outside this URL.
        return getApiBaseUrl() + "listDisease";
    }

    /**
     * 按名称模糊搜索疾病
     */
    public static String queryDiseaseByName() {
        return getApiBaseUrl() + "queryByName";
    }

}
