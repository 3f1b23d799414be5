/*
 * Builds dictionary URLs under HealthManagerAPI/sysDict/ on the API host; query() and
 * getClinicalPics() return the identical queryByType URL, with no token.
 */
package com.hk1949.jkhydoc.global.data.net;

public class SysDictUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "sysDict";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/" + ServiceHost.HEALTH_MANAGER_API +
                "/" + "sysDict" + "/";
    }

    /**
     * 构建根据字典表类型获取字典数据地址
     */
    public static String query() {
        return  getApiBaseUrl() + "queryByType";
    }

    public static String getClinicalPics(){
        return getApiBaseUrl() + "queryByType";
    }

}
