/*
 * Builds the doctor cash record query URL from the current API host.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class AccountUrl {
    private static final String API_NAME = "doctorCashRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询资金流水记录
     *
     * @param doctorIdNo 医生id
     * @param token
     * @return
     */
    public static String queryAccountRecord(int doctorIdNo, String token) {
        // Example: id 7 and token t give host +
        // /HealthManagerAPI/doctorCashRecord/query/7?token=t, with the token appended as is.
        return getApiBaseUrl() + "query/" + doctorIdNo + "?token=" + token;
    }
}
