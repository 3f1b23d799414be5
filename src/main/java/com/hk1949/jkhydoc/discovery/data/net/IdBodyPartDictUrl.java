/*
 * Builds the two idBodyPartDict URLs, one without parameters and one carrying a token.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class IdBodyPartDictUrl {
    private static final String API_NAME = "idBodyPartDict";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryBodyPartDict() {
        return getApiBaseUrl() + "queryAllPart";
    }

    public static String queryBodyByCond(String token) {
        // Token t yields .../idBodyPartDict/queryByCond?token=t, with t appended unchanged.
        return getApiBaseUrl() + "queryByCond?token=" + token;
    }
}
