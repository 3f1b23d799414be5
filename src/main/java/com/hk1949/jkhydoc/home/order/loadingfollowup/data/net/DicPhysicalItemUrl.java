/*
 * Builds the dicPhysicalItem URL that lists the items of one group, with the group id in the path
 * and the token in the query.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DicPhysicalItemUrl {
    private static final String API_NAME = "dicPhysicalItem";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     *  （根据体检大类查询体检项目）
     *
     * 入参：体检大类
     * 出参：体检项目列表
     */
    public static String queryDicPhysicalItem(String token, int groupIdNo) {
        // For groupIdNo 7 and token abc, this yields host +
        // /HealthManagerAPI/dicPhysicalItem/getByGroupId/7?token=abc.
        return getApiBaseUrl() + "getByGroupId/" + groupIdNo + "?token=" + token;
    }

}
