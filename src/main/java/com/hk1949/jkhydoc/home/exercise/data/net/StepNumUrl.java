/*
 * Builds the save-step URL: the API host, then HealthManagerAPI/movement/saveStep, with the token
 * appended as a query parameter.
 */
package com.hk1949.jkhydoc.home.exercise.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class StepNumUrl {
    private static final String API_NAME = "movement";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static final String saveStepNum(String token) {
        return getApiBaseUrl() + "saveStep?token=" + token;
    }
}
