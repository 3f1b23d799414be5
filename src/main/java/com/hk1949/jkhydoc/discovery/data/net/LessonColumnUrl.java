/*
 * Builds the lessonColumn endpoint URL on the current ServiceHost address.
 */
package com.hk1949.jkhydoc.discovery.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class LessonColumnUrl {
    private static final String API_NAME = "lessonColumn";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    public static String queryLessonColumns() {
        // For host H the result is H/HealthManagerAPI/lessonColumn/queryAllColumns.
        return getApiBaseUrl() + "queryAllColumns";
    }
}
