/*
 * Builds the URL that fetches OSS STS credentials, from the ServiceHost API address, the fixed
 * /HealthManagerAPI/sts/ path and the token.
 */
package com.hk1949.jkhydoc.url;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * OSS-STS认证URL
 */
public class StsUrl {
    private static final String API_NAME = "sts";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取OSSKey
     */
    public static String getOSSKey(String token) {
        return getApiBaseUrl() + "getToken?token=" + token;
    }
}
