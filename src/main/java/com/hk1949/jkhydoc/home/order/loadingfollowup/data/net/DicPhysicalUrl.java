/*
 * Builds the dicPhysical URL that queries all groups, joining the host address, the API path,
 * queryGroups and the token.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DicPhysicalUrl {
    private static final String API_NAME = "dicPhysical";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * （查询所有的体检大类）
     *
     * 入参：无
     * 出参：体检大类列表
     */
    public static String queryDicPhysical(String token) {
        // The token is appended as given, with no encoding. A null token produces the text null.
        return getApiBaseUrl() + "queryGroups" + "?token=" + token;
    }

}
