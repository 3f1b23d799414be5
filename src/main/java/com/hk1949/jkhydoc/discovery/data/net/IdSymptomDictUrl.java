/*
 * Builds the idSymptomDict endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class IdSymptomDictUrl {
    private static final String API_NAME = "idSymptomDict";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryByPart() {
        // Though named queryByPart, the path it builds ends in queryByConApp.
        return getApiBaseUrl() + "queryByConApp";
    }
}
