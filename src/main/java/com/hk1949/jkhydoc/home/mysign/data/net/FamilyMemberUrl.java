/*
 * Builds the family endpoint URL that queries signed members by mobile phone and doctor ID, both
 * sent as query parameters.
 */
package com.hk1949.jkhydoc.home.mysign.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class FamilyMemberUrl {
    private final static String API_NAME = "family";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 通过手机号获取签约成员数据
     *
     * @param mobilePhone 手机号
     * @param doctorId    医生ID
     * @return 完整的url
     */
    public static String queryMemberByPhone(String mobilePhone, String doctorId) {
        // No token parameter is added here, unlike the other URL builders in this package.
        return getApiBaseUrl() + "queryMembersWithPrivateOrders" + "?mobilephone=" + mobilePhone + "&doctorIdNo=" + doctorId;
    }
}
