/*
 * Builds request URLs for the schedule reminder endpoints, in the same way as the doctor schedule
 * URLs: host, then /HealthManagerAPI/communicate/scheduleremind/, then an action, an optional id
 * segment and the token query parameter. Because API_NAME holds a slash, the base path has two
 * segments.
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ScheduleRemindUrl {
    private static final String API_NAME = "communicate/scheduleremind";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress()
                + "/HealthManagerAPI/"
                + API_NAME
                + "/";
    }

    public static String addRemind(String token){
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("addRemind");
        sb.append("?token=").append(token);
        return sb.toString();
    }
    public static String queryRemindList(String token){
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("queryList");
        sb.append("?token=").append(token);
        return sb.toString();
    }

    /**
     * Takes the id before the token, the reverse of DoctorScheduleUrl.deleteDailyEvent;
     * deleteRemindItem(42, "t") gives .../scheduleremind/delRemind/42?token=t.
     */
    public static String deleteRemindItem(int scheduleRemindId,String token){
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("delRemind/").append(scheduleRemindId);
        sb.append("?token=").append(token);
        return sb.toString();
    }

    public static String updateRemindItem(String token){
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("updateRemind");
        sb.append("?token=").append(token);
        return sb.toString();
    }

    /**
     * The doctor id is appended as a path segment, e.g. 9 gives .../queryIsHaveRemind/9?token=....
     */
    public static String queryRemindRemark(int doctorId, String token) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("queryIsHaveRemind/").append(doctorId);
        sb.append("?token=").append(token);
        return sb.toString();
    }
}
