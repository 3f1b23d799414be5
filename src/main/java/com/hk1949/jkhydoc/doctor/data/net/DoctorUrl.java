/*
 * Builds doctor API URLs from the service host, a fixed path and the API name. For example,
 * doctorId "12" and token "t" give a URL ending in "doctor/getDoctorById/12?token=t".
 */
package com.hk1949.jkhydoc.doctor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

@SuppressWarnings("DefaultFileTemplate")
public class DoctorUrl {
    private static final String API_NAME = "doctor";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String getDoctorById(String token, String doctorId) {
        return getApiBaseUrl() + "getDoctorById/" + doctorId + "?token=" + token;
    }
}
