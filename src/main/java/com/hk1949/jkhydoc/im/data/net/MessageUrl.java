package com.hk1949.jkhydoc.im.data.net;

import com.hk1949.jkhydoc.url.URL;

/**
 * Endpoints for the doctor's quick replies (常用短语/快速回复). The base ends with "/", so each builder
 * appends its path directly, then the token unencoded as the query string.
 */
public class MessageUrl extends URL {

    public static String getQuickReplyBaseURL() {
        return getHealthManagerAPI() + getSeparator() + "quickReply/";
    }

    /**
     * 查询医生的快速回复列表
     */
    public static String getResponseURL(int doctorIdNo, String token) {
        return getQuickReplyBaseURL() + "queryReply/" + doctorIdNo + "?token=" + token;
    }

    /**
     * 删除一条快速回复，body {doctorIdNo, replyIdNo}
     */
    public static String deleteResponseURL(String token) {
        return getQuickReplyBaseURL() + "deleteReply?token=" + token;
    }

    /**
     * 恢复默认快速回复
     */
    public static String initResponseURL(int doctorIdNo, String token) {
        return getQuickReplyBaseURL() + "initReply/" + doctorIdNo + "?token=" + token;
    }

    /**
     * 新增一条快速回复，body {doctorIdNo, replyText}
     */
    public static String addResponseURL(String token) {
        return getQuickReplyBaseURL() + "addReply?token=" + token;
    }

    /**
     * 修改一条快速回复，body {doctorIdNo, replyIdNo, replyText}
     */
    public static String updateResponseURL(String token) {
        return getQuickReplyBaseURL() + "updateReply?token=" + token;
    }
}
