/*
 * Builds the video list query address: the ServiceHost host followed by
 * /HealthManagerAPI/videoInfo/queryVideoList, with no token or other parameters.
 */
package com.hk1949.jkhydoc.mine.collect.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class VideoInfoUrl {
    private static final String API_NAME = "videoInfo";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 查询视频列表
     */
    public static String queryVedioList() {
        return getApiBaseUrl() + "queryVideoList";
    }
}
