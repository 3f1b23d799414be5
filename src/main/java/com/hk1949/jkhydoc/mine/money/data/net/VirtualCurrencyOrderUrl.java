/*
 * Builds the cloud purchase URL under virtualCurrencyOrder, so token t gives host +
 * /HealthManagerAPI/virtualCurrencyOrder/save?token=t.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class VirtualCurrencyOrderUrl {
    private static final String API_NAME = "virtualCurrencyOrder";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String purchaseCloud(String token) {
        return getApiBaseUrl() + "save?token=" + token;
    }
}
