/*
 * Builds the privateOrder query URL used by the patient medication list request, with the token
 * appended to the HealthManagerAPI base path as a query parameter.
 */
package com.hk1949.jkhydoc.home.meditionrecord.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * <pre>
 *     desc   : 获得查询服药信息的路径
 * </pre>
 */
public class PrivateDoctorDrugUrl {
    private static final String API_NAME = "privateOrder";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress()
                + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryPatientMedicCountRecord(String token) {
        return getApiBaseUrl()
                + "query"
                + "?"
                + "token="
                + token;
    }

}
