/*
 * Builds the full request URLs for the activity API by joining the service host, a fixed path and
 * the call's own segment. The session token always goes last as the token query parameter. Values
 * are joined as given, with no encoding.
 */
package com.hk1949.jkhydoc.module.health_activity.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class ActivityUrl {
    private static final String API_NAME = "activity";

    /**
     * Resolved on every call, so a host change made through ServiceHost applies to the next URL
     * built.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 获取活动信息
     */
    public static final String getActivityByOrderId(String orderId, String token) {
        return getApiBaseUrl() + "getRegisterByOid/" + orderId + "?token=" + token;
    }

    /**
     * 确认设备发放
     */
    public static final String getDistributeEquipment(int registerId, String token) {
        return getApiBaseUrl() + "confirmEquipment/" + registerId + "?token=" + token;
    }

    /**
     * 设备回收
     */
    public static final String getRetrieveDeviceEquipment(String token) {
        // Unlike the other two calls, this path has no id segment, so only the token goes into the
        // URL.
        return getApiBaseUrl() + "confirmReturned" + "?token=" + token;
    }
}
