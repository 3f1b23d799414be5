/*
 * Builds cloudRecord endpoint URLs. The host is read on every call, so a changed host shows up in
 * the next URL built.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class CloudUrl {
    private static final String API_NAME = "cloudRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryCloudRecord(String token) {
        return getApiBaseUrl() + "records?token=" + token;
    }

    public static String queryDoctorCloudRecord(String token) {
        return getApiBaseUrl() + "doctorRecords?token=" + token;
    }

    /**
     * The result ends in /cloudRecord/save?token=..., the same tail as the purchase URL but under
     * a different API name.
     */
    public static String giveCloud(String token) {
        return getApiBaseUrl() + "save?token=" + token;
    }
}
