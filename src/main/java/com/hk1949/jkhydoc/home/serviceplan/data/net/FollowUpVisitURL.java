/*
 * Builds endpoint strings for the follow-up API by appending paths to URL.getHealthManagerAPI().
 * Most builders start from the private base ending in "/communicate/followup", add a path, and
 * append the token as the only query parameter. sendFollowUp builds its own prefix instead.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.net;

import com.hk1949.jkhydoc.url.URL;

/**
 * FollowUpVisitURL定义了与FollowVisitAPI的链接。
 */

public class FollowUpVisitURL extends URL {

    private static String getFollowUpVisitBaseUrl(){
        return URL.getHealthManagerAPI() + "/communicate/followup";
    }

    public static String querySelfList(String token){
        return getFollowUpVisitBaseUrl() + "/queryList?token=" + token;
    }

    /**
     * The id becomes a path segment, so id 42 gives base + "/delete/42?token=" + token.
     */
    public static String deleteFollowUp(int followupId, String token){
        return getFollowUpVisitBaseUrl() + "/delete/" + followupId + "?token=" + token;
    }

    public static String saveFollowup(String token){
        return getFollowUpVisitBaseUrl() + "/saveFollowup?token=" + token;
    }

    public static String querySysList(String token) {
        return getFollowUpVisitBaseUrl() + "/querySysList?token=" + token;
    }

    public static String addSysPlanToMine(String token) {
        return getFollowUpVisitBaseUrl() + "/saveSysPlan?token=" + token;
    }

    /**
     * It appends "Detail/..." with no leading slash, so the path becomes
     * ".../communicate/followupDetail/queryDetail".
     */
    public static String queryPlanDetail(String token) {
        return getFollowUpVisitBaseUrl() + "Detail/queryDetail?token=" + token;
    }

    public static String getSendType(String token){
        return getFollowUpVisitBaseUrl() + "/getSendType?token=" + token;
    }

    /**
     * This builder does not use the followup base, so its path is
     * "/communicate/sendFollowUp/sendFollowUp".
     */
    public static String sendFollowUp(String token){
        return URL.getHealthManagerAPI() + "/communicate/sendFollowUp/sendFollowUp?token=" + token;
    }

}
