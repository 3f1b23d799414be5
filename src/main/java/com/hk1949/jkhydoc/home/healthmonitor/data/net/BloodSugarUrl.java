/*
 * Builds the query and save URLs for blood sugar records from the API host, the
 * /HealthManagerAPI/bloodSugar/ base and a token query parameter.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class BloodSugarUrl {

    private final static String API_NAME = "bloodSugar";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/"+API_NAME+"/";
    }

    /**
     * 查询血糖记录
     */
    public static String queryBloodSugar(String token) {
        // Gives base + "query?token=" + token, the same shape as the save URL.
        return getApiBaseUrl() + "query?token=" + token;
    }

    /**保存血糖记录**/

    public static String saveBloodSugar ( String token) {
        return getApiBaseUrl() + "save" + "?token=" + token; }
}
