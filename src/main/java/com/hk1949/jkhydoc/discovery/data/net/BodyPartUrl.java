/*
 * Builds bodyPart endpoint URLs from the ServiceHost address plus /HealthManagerAPI/bodyPart/.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class BodyPartUrl {
    private static final String API_NAME = "bodyPart";

    /**
     * Asks ServiceHost on every call, so no host is cached here.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryBodies() {
        return getApiBaseUrl() + "queryAll";
    }
}
