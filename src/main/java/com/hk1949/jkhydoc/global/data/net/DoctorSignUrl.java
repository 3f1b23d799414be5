/*
 * Builds doctor-signature URLs under the API host's HealthManagerAPI/doctorSign/ path, with src as
 * a path segment and the token in the query; e.g. getLastSign("t","a") ends
 * "/doctorSign/getLastSign/a?token=t".
 */
package com.hk1949.jkhydoc.global.data.net;

public class DoctorSignUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "doctorSign";

	private static String getApiBaseUrl() {
		return ServiceHost.getApiHostAddress() +
				"/" + ServiceHost.HEALTH_MANAGER_API +
				"/" + "doctorSign" + "/";
	}

    public static String saveDoctorSign(String token) {
        return getApiBaseUrl() + "saveDoctorSign" + "?token=" + token;
    }

    public static String getLastSign(String token, String src) {
        return getApiBaseUrl() + "getLastSign" + "/" + src + "?token=" + token;
    }
}
