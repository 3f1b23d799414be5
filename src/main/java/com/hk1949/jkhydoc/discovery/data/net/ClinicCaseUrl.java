/*
 * Builds the clinicCase endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ClinicCaseUrl {
    private static final String API_NAME = "clinicCase";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * With host H this returns H/HealthManagerAPI/clinicCase/queryByDept.
     */
    public static String queryCases() {
        return getApiBaseUrl() + "queryByDept";
    }
}
