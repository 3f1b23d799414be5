/*
 * Builds location API URLs under /HealthManagerAPI/location/: one that lists all cities with a
 * token, and one for city search.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class LocationUrl {
    private static final String API_NAME = "location";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询所有城市
     *
     * 入参：token
     * 出参：城市列表
     */
    public static String queryCity(String token) {
        return getApiBaseUrl() + "getAllCity" + "?token=" + token;
    }

    /**
     * 搜索城市
     *
     * 出参：城市列表
     */
    public static String searchCities() {
        // Unlike queryCity, this takes no token and adds no query string, so the URL ends at
        // searchCity.
        return getApiBaseUrl() + "searchCity";
    }

}
