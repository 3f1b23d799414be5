/*
 * Builds the hospital list URL, HealthManagerAPI/hospital/getAllByLocation on the API host, with
 * no token or query parameters.
 */
package com.hk1949.jkhydoc.global.data.net;

public class HospitalUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "hospital";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/" + ServiceHost.HEALTH_MANAGER_API +
                "/" + "hospital" + "/";
    }

    /**
     * 查询所有医院
     */
    public static String getAllHospital() {
        return getApiBaseUrl() + "getAllByLocation";
    }

}
