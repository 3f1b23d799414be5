/*
 * Builds the huanxinUserAuth URL under HealthManagerAPI/user/ on the API host, with the given
 * token as the token query parameter.
 */
package com.hk1949.jkhydoc.global.data.net;

public class UserUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "user";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/" + ServiceHost.HEALTH_MANAGER_API +
                "/" + "user" + "/";
    }

    public static String huanxinUserAuth(String token) {
        return getApiBaseUrl() + "huanxinUserAuth" + "?token=" + token;
    }
}
