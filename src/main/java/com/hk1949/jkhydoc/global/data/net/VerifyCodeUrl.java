/*
 * Builds the sendCode and confirmCode URLs under HealthManagerAPI/verifyCode/ on the API host;
 * neither method takes a token or any other argument.
 */
package com.hk1949.jkhydoc.global.data.net;

public class VerifyCodeUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "verifyCode";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/" + ServiceHost.HEALTH_MANAGER_API +
                "/" + "verifyCode" + "/";
    }

    public static String sendCode() {
        return getApiBaseUrl() + "sendCode";
    }

    public static String confirmCode() {
        return getApiBaseUrl() + "confirmCode";
    }
}
