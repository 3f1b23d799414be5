/*
 * Builds the dept endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DeptUrl {
    private static final String API_NAME = "dept";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * Yields H/HealthManagerAPI/dept/queryAll for host H.
     */
    public static String queryDeps() {
        return getApiBaseUrl() + "queryAll";
    }
}
