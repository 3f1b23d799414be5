/*
 * Builds request URLs for the doctor message-notification API. Each method appends an action name,
 * an optional message id path segment and a token query parameter to a base taken from
 * ServiceHost. The token is concatenated as given, without URL encoding. For example,
 * deleteMessageNotice(12, t) yields the base followed by "deleteMessage/12?token=t".
 */
package com.hk1949.jkhydoc.home.message.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class MessageNoticeUrl {
    //医生消息通知
    private static final String API_NAME = "doctorMessageNotification";

    /**
     * The base ends with "/", so every action name is appended without a leading slash.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress()
                + "/HealthManagerAPI/doctorMessageNotification/";
    }

    /**
     * 查询全部消息通知
     */
    public static String queryAllMessageNotice(String token) {
        return getApiBaseUrl()
                + "queryMessage"
                + "?token="
                + token;
    }

    /**
     * 查询最新的消息通知
     */
    public static String queryAllNewMessageNotice(String token) {
        return getApiBaseUrl()
                + "queryNewMessage"
                + "?token="
                + token;
    }

    /**
     * 删除消息通知
     */
    public static String deleteMessageNotice(int messageId, String token) {
        return getApiBaseUrl()
                + "deleteMessage"
                + "/"
                + messageId
                + "?token="
                + token;
    }

    /**
     * 查询消息通知内容
     */
    public static String queryMessageContent(int messageId, String token) {
        return getApiBaseUrl()
                + "queryMessageContent"
                + "/"
                + messageId
                + "?token="
                + token;
    }

    /**
     * 医生是否有未读消息(和查询最新的消息通知同一个接口 根据返回值判断)
     */
    public static String queryDoctorUnReadMessage(String token) {
        return getApiBaseUrl()
                + "queryNewMessage"
                + "?token="
                + token;
    }

}
