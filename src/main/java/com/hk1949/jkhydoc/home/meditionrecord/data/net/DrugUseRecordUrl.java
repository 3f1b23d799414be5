/*
 * Builds the URLs for two medication record endpoints, each with the token appended as a query
 * parameter. The record query sits under the HealthManagerAPI medicationRecord path on the API
 * host. The per-person record page sits on the assistant web API host.
 */
package com.hk1949.jkhydoc.home.meditionrecord.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DrugUseRecordUrl {
    private static final String API_NAME = "medicationRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress()
                + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 用药查询
     */
    public static String queryMedicRecord(String token) {
        return getApiBaseUrl()
                + "queryMedicationRecord"
                + "?token=" + token;
    }

    /**
     * 查询患者服药情况
     *
     * @param personIdNo 用户id
     */
    public static String queryPersonDrugRecord(int personIdNo,String token) {
        // Unlike queryMedicRecord, this URL bypasses getApiBaseUrl and uses a different host. The
        // person id and token are concatenated into the query string as they are.
        return ServiceHost.getAssistantWebAPI()
                + "medication/record"
                + "?personId=" + personIdNo + "&token=" + token;
    }



}
