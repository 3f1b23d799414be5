/*
 * Builds request URLs for the archivePhysical endpoints of the HealthManagerAPI. Each URL joins
 * the host from ServiceHost, a fixed API path, an action name and the token as a query parameter.
 */
package com.hk1949.jkhydoc.home.mysign.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ArchivePhysicalUrl {
    private final static String API_NAME = "archivePhysical";

    /**
     * The trailing slash lets each method append its action directly, giving a form such as
     * host/HealthManagerAPI/archivePhysical/upload?token=....
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取纸质报告文件
     *
     * @param token    用户token
     * @param fileIdNo 文件唯一标识
     * @return 完整的url
     */
    public static String downloadPhysicalFile(String token, String fileIdNo) {
        return getApiBaseUrl() + "download/" + fileIdNo + "?token=" + token;
    }


    /**
     * Unlike download, this action has no identifier path segment and takes only the token.
     */
    public static String queryExceptionItems(String token) {
        return  getApiBaseUrl()+"queryExceptionItems"+"?token="+token;
    }

    /**
     * 上传纸质报告
     * @param token 用户token
     * @return 完整的url
     */
    public static String addArchivePhysical(String token) {
        return getApiBaseUrl() + "upload" + "?token=" + token;
    }


}
