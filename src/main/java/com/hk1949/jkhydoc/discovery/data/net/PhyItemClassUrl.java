/*
 * Builds two phyItemClass endpoint URLs that share the ServiceHost-based base path.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PhyItemClassUrl {
    private static final String API_NAME = "phyItemClass";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryPhyItemClass() {
        // Ends in queryByCon and takes no arguments, so any conditions are not encoded in this
        // URL.
        return getApiBaseUrl() + "queryByCon";
    }

    /**
     * 查询所有体检分类
     */
    public static String queryExamSorts() {
        return getApiBaseUrl() + "queryClasses";
    }

}
