/*
 * Builds URLs for the privateOrder endpoints (update, query, serviceComplete and saveFreeOrder)
 * from the configured API host and the caller's token.
 */
package com.hk1949.jkhydoc.home.order.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PrivateOrderUrl {
    private static final String API_NAME = "privateOrder";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String updatePrivateDoctorOrder(String token) {
        return getApiBaseUrl() + "update?token=" + token;
    }

    public static String queryPrivateDoctorOrder(String token) {
        return getApiBaseUrl() + "query?token=" + token;
    }

    /**
     * The order id goes into the path, e.g. order id 42 gives
     * <host>/HealthManagerAPI/privateOrder/serviceComplete/42?token=<token>.
     */
    public static String closeFamilyService(String token,String orderId) {
        return getApiBaseUrl() + "serviceComplete/"+orderId+"?token=" + token;
    }

    public static String saveFreeOrder(String token) {
        return getApiBaseUrl() + "saveFreeOrder?token=" + token;
    }

}
