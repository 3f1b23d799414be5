/*
 * Builds hospital endpoint URLs from the configured API host under /HealthManagerAPI/hospital/,
 * with the caller's token as the token query parameter.
 */
package com.hk1949.jkhydoc.home.order.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class HospitalUrl {
    private static final String API_NAME = "hospital";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询所有的医院信息(按地区排序)
     */
    public static String queryAllHospitalInfo(String token) {
        return getApiBaseUrl() + "getAllByLocation?token=" + token;
    }


    /**
     * 获取某个医院的详细信息
     */
    public static String queryHospitalDetail(String token, int hospitalId) {
        // The id goes into the path, e.g. id 12 gives
        // <host>/HealthManagerAPI/hospital/getHospital/12?token=<token>.
        return getApiBaseUrl() + "getHospital/" + hospitalId + "?token=" + token;
    }


}
