/*
 * Builds the clinicDoc endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ClinicDocUrl {
    private static final String API_NAME = "clinicDoc";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * Only builds a string ending in clinicDoc/queryDoc; no request is sent.
     */
    public static String getClinicDoc() {
        return getApiBaseUrl() + "queryDoc";
    }
}
