/*
 * Builds the address for querying the favorites list on the myFavoriteThing API: the host from
 * ServiceHost, then /HealthManagerAPI/myFavoriteThing/queryFavorite, with the token as the only
 * query parameter.
 */
package com.hk1949.jkhydoc.mine.collect.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class CollectUrl {
    private static final String API_NAME = "myFavoriteThing";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询收藏列表
     */
    public static String queryCollectList(String token) {
        return getApiBaseUrl() + "queryFavorite" + "?token=" + token;
    }
}
