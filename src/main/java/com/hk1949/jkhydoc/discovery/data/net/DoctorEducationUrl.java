/*
 * Builds the doctorEducation paged-query URL with the caller's token in the query string.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DoctorEducationUrl {
    private static final String API_NAME = "doctorEducation";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryDoctorEducation(String token) {
        // Token abc gives .../doctorEducation/queryPage?token=abc, with the token appended as
        // given.
        return getApiBaseUrl() + "queryPage?token=" + token;
    }
}
