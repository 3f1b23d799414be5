/*
 * Builds request URLs for the doctor schedule endpoints. Each public method joins the API host,
 * the fixed path /HealthManagerAPI/doctorSchedule/, an action segment, an optional id segment and
 * a token query parameter. For example, addDailyEvent("t") yields host +
 * "/HealthManagerAPI/doctorSchedule/save?token=t".
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class DoctorScheduleUrl {
    private static final String API_NAME = "doctorSchedule";

    /**
     * The host is fetched again on every call.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress()
                + "/HealthManagerAPI/"
                + API_NAME
                + "/";
    }

    public static String addDailyEvent(String token) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("save");
        sb.append("?token=").append(token);
        return sb.toString();
    }

    /**
     * The schedule id becomes a path segment, e.g. "5" gives .../delete/5?token=....
     */
    public static String deleteDailyEvent(String token, String scheduleId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("delete/").append(scheduleId);
        sb.append("?token=").append(token);
        return sb.toString();
    }

    public static String updateDailyEvent(String token) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("update");
        sb.append("?token=").append(token);
        return sb.toString();
    }

    public static String queryDailyEvents(String token, String doctorId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getApiBaseUrl()).append("queryDoctorSchedules/").append(doctorId);
        sb.append("?token=").append(token);
        return sb.toString();
    }
}
