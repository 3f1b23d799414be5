/*
 * Builds the URL for the doctorPrivateRecord query endpoint by joining the configured API host,
 * the HealthManagerAPI path and the caller's token as a query parameter.
 */
package com.hk1949.jkhydoc.home.order.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DoctorPrivateRecordUrl {
    private static final String API_NAME = "doctorPrivateRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询医生的约定信息
     */
    public static String doctorPrivateRecordQuery(String token) {
        return getApiBaseUrl() + "query?token=" + token;
    }


}
