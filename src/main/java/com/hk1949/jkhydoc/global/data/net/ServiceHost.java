/*
 * Supplies the scheme and host for the API, resource and web front-end servers, picking staging
 * hosts only when both BaseApplication.DEBUG and the private DEBUG flag are true, and production
 * otherwise. Each address goes through withServer, so setting the jkhydoc.server system property
 * sends all of them to that one server while keeping their paths. The URL classes in this package
 * prepend getApiHostAddress() and HEALTH_MANAGER_API to their own paths.
 */
package com.hk1949.jkhydoc.global.data.net;

import com.hk1949.jkhydoc.base.BaseApplication;

public class ServiceHost {
    public static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * 服务器地址:测试环境
     */
    private static final String HOST_ADDRESS_API_DEBUG = "api.staging.example";
    private static final String HOST_ADDRESS_RES_DEBUG = "res.staging.example";
    /**
     * 服务地址:正式服务器
     */
    private static final String HOST_ADDRESS_API_PRODUCT = "api.production.example";
    private static final String HOST_ADDRESS_RES_PRODUCT = "res.production.example";

    public static final String HEALTH_MANAGER_API = "HealthManagerAPI";
    public static final String ASSISTANT_WEB_API = "assistantweb";

    /**
     * 开发环境,必须打开DEBUG = true, BaseApplication.DEBUG = true.
     * 生产环境,关闭DEBUG = false.
     */
    private static boolean DEBUG = true;

    /**
     * 获取API服务器地址
     *
     * @return String
     */
    public static String getApiHostAddress() {
        boolean debug;
        /**
         * 只有在debug模式下，才能进行设置
         */
        if (BaseApplication.DEBUG && DEBUG) {
            debug = true;
        } else {
            debug = false;
        }
        return withServer(HTTPS + (debug ? HOST_ADDRESS_API_DEBUG : HOST_ADDRESS_API_PRODUCT));
    }

    public static String getResHostAddress() {
        boolean debug;
        /**
         * 只有在debug模式下，才能进行设置
         */
        if (BaseApplication.DEBUG && DEBUG) {
            debug = true;
        } else {
            debug = false;
        }
        return withServer(HTTPS + (debug ? HOST_ADDRESS_RES_DEBUG : HOST_ADDRESS_RES_PRODUCT));
    }

    /**
     * 健康顾问端web服务器
     *
     * @return String
     */
    public static String getAssistantWebAPI() {
        boolean debug;
        /**
         * 只有在debug模式下，才能进行设置
         */
        if (BaseApplication.DEBUG && DEBUG) {
            debug = true;
        } else {
            debug = false;
        }
        // withServer runs before "ghd/" is added, so an override keeps the "/webapp/index.html#/"
        // path and then gets "ghd/".
        return withServer(HTTPS + (debug ? "www.staging.example/webapp/index.html#/" : "report.production.example/webapp/?#/"))
                + "ghd/";
    }

    /**
     * 患者端web地址
     *
     * @return String
     */
    public static String getPatientWebAPI() {
        boolean debug;
        /**
         * 只有在debug模式下，才能进行设置
         */
        if (BaseApplication.DEBUG && DEBUG) {
            debug = true;
        } else {
            debug = false;
        }
        return withServer(HTTPS + (debug ? "www.staging.example/webapp/index.html#/" : "report.production.example/webapp/?#/"))
                + "ghp/";
    }

    public static String getWebAPPAPI() {
        boolean debug;
        /**
         * 只有在debug模式下，才能进行设置
         */
        if (BaseApplication.DEBUG && DEBUG) {
            debug = true;
        } else {
            debug = false;
        }
        return withServer(HTTPS + (debug ? "www.staging.example/webapp/index.html#/" : "report.production.example/webapp/?#/"));
    }

    /**
     * url with its scheme and host replaced by the system property jkhydoc.server (e.g.
     * http://127.0.0.1:8080, the server stand-in) when that is set; otherwise url unchanged.
     */
    public static String withServer(String url) {
        String server = System.getProperty("jkhydoc.server");
        int host = url.indexOf("://") + 3;
        int path = url.indexOf('/', host);
        return server == null || server.isEmpty() ? url : server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * 获取图片服务器地址
     */
    public static String getHealthPic(){
        // Images come from the API host, not the resource host.
        return getApiHostAddress();
    }
}
