/*
 * Builds cash withdrawal URLs under the same doctorCashRecord path that AccountUrl uses.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class CrashUrl {
    private static final String API_NAME = "doctorCashRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 提现
     *
     * @param token
     * @return
     */
    public static String crash(String token) {
        return getApiBaseUrl() + "saveCash" + "?token=" + token;
    }

    /**
     * 查询提现记录
     * @param token
     * @return
     */
    public static String queryAccountRecord(String token) {
        // Unlike AccountUrl.queryAccountRecord, this puts no doctor id in the path: the result
        // ends in /doctorCashRecord/query?token=..., carrying only the token.
        return getApiBaseUrl() + "query" + "?token=" + token;
    }
}
