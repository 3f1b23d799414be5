/*
 * Builds URLs for the notifyMessage endpoints under the API host's HealthManagerAPI path;
 * getMessage appends the token as-is in the query string.
 */
package com.hk1949.jkhydoc.home.exceptionremind.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class NotifyMessageUrl {
    private static final String API_NAME = "notifyMessage";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String getMessage(String token) {
        return getApiBaseUrl() + "getMessage?token=" + token;
    }
}
