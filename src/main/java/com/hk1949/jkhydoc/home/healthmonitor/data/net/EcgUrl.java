/*
 * Builds the list, save and detail URLs for ECG records under /HealthManagerAPI/ecg/ on the API
 * host, each carrying the token as a query parameter.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * 健康记录的ECG的URL
 * */
public class EcgUrl {
    private final static String API_NAME = "ecg";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/"+API_NAME+"/";
    }
    /**
     * 查询Ecg记录
     */
    public static String ecgQuery(String token){
        return getApiBaseUrl() + "queryPage"+ "?token="+token;
    }

    public static String saveEcg(String token){
        return getApiBaseUrl()+ "save"+"?token="+token;
    }

    public static String queryEcgDetailById(String token,String ecgId){
        // The ECG id is a path segment after queryStr/, placed before the token parameter.
        return getApiBaseUrl() + "queryStr/" + ecgId + "?token="+token;
    }
}
