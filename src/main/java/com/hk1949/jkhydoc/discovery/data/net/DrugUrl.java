/*
 * Builds the four drug endpoint URLs on the shared ServiceHost-based /HealthManagerAPI/drug/
 * prefix.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DrugUrl {
    private static final String API_NAME = "drug";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryAllClass() {
        return getApiBaseUrl() + "queryAllClass";
    }

    /**
     * Method names differ from the paths: this one ends in queryHot, searchDrug in fuzzyQName and
     * queryDrugByGroup in fuzzyQ.
     */
    public static String queryAllDrug() {
        return getApiBaseUrl() + "queryHot";
    }

    public static String searchDrug() {
        return getApiBaseUrl() + "fuzzyQName";
    }

    public static String queryDrugByGroup() {
        return getApiBaseUrl() + "fuzzyQ";
    }
}
