/*
 * Builds the query, save, delete and update URLs for weight records under /HealthManagerAPI/bmi/
 * on the API host; each URL ends with a token query parameter.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class BmiUrl {
    private final static String API_NAME = "bmi";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/"+API_NAME+"/";
    }
    /**
     * 查询体重记录
     */
    public static String queryBMI(String token){
        return getApiBaseUrl() + "query"+ "?token="+token;
    }

    /**
     * 保存体重记录
     */

    public static String saveBMI(String token){
        return getApiBaseUrl()+ "save"+"?token="+token;
    }

    /**
     *根据体重记录ID删除体重记录
     */

    public static String deleteBMI(String token,String bmiId){
        // The record id is a path segment, so bmiId "12" gives .../bmi/delete/12?token=... with
        // the token still last.
        return getApiBaseUrl() + "delete/" + bmiId + "?token="+token;
    }

    /**
     * 修改体重记录
     */
    public static String updateBMI(String token){
        return getApiBaseUrl() + "update" + "?token="+token;
    }



}
