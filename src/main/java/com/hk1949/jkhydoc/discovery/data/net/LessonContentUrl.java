/*
 * Builds the lessonContent endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class LessonContentUrl {
    private static final String API_NAME = "lessonContent";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryLessonList() {
        // For host H the result is H/HealthManagerAPI/lessonContent/queryList, with no paging or
        // filter in the string.
        return getApiBaseUrl() + "queryList";
    }
}
