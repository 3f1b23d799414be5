/*
 * Builds the personCloud clouds query URL and reads the API host anew on each call, so with token
 * t it ends in /personCloud/clouds?token=t.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PersonCloudUrl {
    private static final String API_NAME = "personCloud";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryPersonCloud(String token) {
        return getApiBaseUrl() + "clouds?token=" + token;
    }

}
