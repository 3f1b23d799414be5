/*
 * Builds the team endpoint URLs by string concatenation on the health-manager API root, with the
 * caller's token appended as the token query parameter.
 */
package com.hk1949.jkhydoc.mine.team.data.net;

import com.hk1949.jkhydoc.url.URL;

public class DoctorTeamURL extends URL{
    public static String getDoctorTeamBaseURL() {
        return getHealthManagerAPI() + "/communicate/doctorgroup/";
    }

    public static String queryDoctorTeamURL(int doctorNo, String token) {
        // For example, doctorNo 12 and token t give the base plus "query/12?token=t"; the token is
        // inserted as given, with no encoding.
        return getDoctorTeamBaseURL() + "query/" + doctorNo + "?token=" + token;
    }

    public static String joinDoctorTeamURL(String token) {
        return getDoctorTeamBaseURL() + "save?token=" + token;
    }

    public static String applyDoctorTeamURL(String token) {
        return getDoctorTeamBaseURL() + "apply?token=" + token;
    }

    public static String dissolveDoctorTeamURL(int doctorId, String token) {
        return getDoctorTeamBaseURL() + "disbandage/" + doctorId + "?token=" + token;
    }

    public static String quitDoctorTeamURL(String token) {
        return getDoctorTeamBaseURL() + "quitGroup?token=" + token;
    }

    public static String queryHaveGroupURL(int doctorId, String token) {
        return getDoctorTeamBaseURL() + "queryHaveGroup/" + doctorId + "?token=" + token;
    }

    public static String getDoctorTeamApplyURL(String token) {
        // Unlike the others, this path sits under the notification endpoint rather than the
        // doctor-group base.
        return getHealthManagerAPI() + "/doctorMessageNotification/queryGroupMessage?token=" + token;
    }
}
