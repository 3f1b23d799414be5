/*
 * Builds the privateOrder contract URL from the shared host and API path, passing only the token
 * as a query parameter.
 */
package com.hk1949.jkhydoc.home.mysign.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PrivateOrderUrl {
    private final static String API_NAME = "privateOrder";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String savePrivateSign(String token) {
        return getApiBaseUrl() + "contract" + "?token=" + token;
    }
}
