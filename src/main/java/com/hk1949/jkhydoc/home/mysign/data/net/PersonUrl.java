/*
 * Builds the Person endpoint URL for a signed member's details, with the member's identifier as a
 * path segment after get/ and the token as a query parameter.
 */
package com.hk1949.jkhydoc.home.mysign.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PersonUrl {
    private final static String API_NAME = "Person";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取签约成员详细信息
     *
     * @param person_id_no 用户唯一标识
     * @param token        用户token
     * @return 完整的url
     */
    public static String queryMemberInfo(String person_id_no, String token) {
        return getApiBaseUrl() + "get/" + person_id_no + "?token=" + token;
    }
}
