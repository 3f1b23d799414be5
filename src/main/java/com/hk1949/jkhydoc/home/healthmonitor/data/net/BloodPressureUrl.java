/*
 * Builds the request URLs for blood pressure records: each public method joins a base URL with an
 * action name (save, query or update) and a token query parameter.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class BloodPressureUrl {

    private final static String API_NAME = "bloodPressure";

    private static String getApiBaseUrl() {
        // The base is the API host, then /HealthManagerAPI/bloodPressure/, ending in a slash so
        // callers add only the action.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/"+API_NAME+"/";
    }

    /**
     * 保存血压记录
     */
    public static String saveBloodPressure(String token) {
        return getApiBaseUrl() + "save"
                + "?token=" + token;
    }

    /**
     * 查询血压记录
     */
    public static String queryBooldPressure(String token){
        return getApiBaseUrl() + "query"
                + "?token=" + token;
    }

    /**
     * 修改血压记录
     **/

    public static String updateBloodPressure(String token){
        return getApiBaseUrl() +"update"
                +"?token=" + token;
    }
}
