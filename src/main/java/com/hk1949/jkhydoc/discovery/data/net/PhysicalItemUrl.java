/*
 * Builds physicalItem URLs: a list query that carries a token, a lookup by id in the path, and a
 * search with no parameters.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * 体检项管理
 */
public class PhysicalItemUrl {

    private static final String API_NAME = "physicalItem";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryphysicalItemList(String token) {
        // This method and searchExamByCon both end in queryList; only this one appends ?token=.
        return getApiBaseUrl() + "queryList?token=" + token;
    }

    /**
     * 按编号查询体检项分类及体检详表
     */
    public static String queryPhysicalItem(String id) {
        // id 5 gives .../physicalItem/phyItemList/5.
        return getApiBaseUrl() + "phyItemList/" + id;
    }

    /**
     * 体检项分类、项目名、拼音助记码查询
     */
    public static String searchExamByCon() {
        return getApiBaseUrl() + "queryList";
    }
}
