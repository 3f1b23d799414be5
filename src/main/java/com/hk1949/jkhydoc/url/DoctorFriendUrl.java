/*
 * Builds the request URLs for the doctor-friend endpoints of the health manager API. Most methods
 * append an action path to the base from getDoctorFriendBaseURL and end with the session token as
 * the token query parameter. getTop3Review and getDoctorByPhoneOrName build from the API root
 * instead, under privateAppraise/ and doctor/. Every method only concatenates strings, so a null
 * argument appears in the URL as the text "null".
 */
package com.hk1949.jkhydoc.url;

/**
 * 医生朋友相关URL
 * 
 */
public class DoctorFriendUrl {
    /**
     * The base ends with a slash, so every caller appends its segment without a leading one.
     */
    public static String getDoctorFriendBaseURL() {
        return URL.getHealthManagerAPI() + URL.getSeparator() + "doctor/friend/";
    }

    public static String getMyDoctorFriends(String token) {
        return getDoctorFriendBaseURL() + "friends?token=" + token;
    }

    public static String deleteMyFriend(int doctorID, String token) {
        // For doctorID 42 the result ends in "doctor/friend/friends/42?token=" plus the token, the
        // same path that getMyDoctorFriends uses with an id added.
        return getDoctorFriendBaseURL() + "friends/" + doctorID + "?token=" + token;
    }

    /**
     * 添加医生为朋友
     * 
     * @param doctorID
     * @param token
     * @return
     */
    public static String addFriend(String doctorID, String token) {
        // doctorID is a String here, unlike the int in deleteMyFriend, and is inserted as given
        // after "request/".
        return getDoctorFriendBaseURL() + "request/" + doctorID + "?token=" + token;
    }

    /**
     * 获取加好友列表
     * 
     * @param token
     * @return
     */
    public static String getAddFriendList(String token) {
        return getDoctorFriendBaseURL() + "request?token=" + token;
    }

    /**
     * 批准加医生为朋友
     * 
     * @param requestIdNo
     * @param token
     * @return
     */
    public static String approveFriend(int requestIdNo, String token) {
        // approveFriend, rejectFriend and ignoreFriend differ only in the action segment, and they
        // take a request number rather than a doctor id.
        return getDoctorFriendBaseURL() + "request/approve/" + requestIdNo + "?token=" + token;
    }

    /**
     * 拒绝加医生为朋友
     * 
     * @param requestIdNo
     * @param token
     * @return
     */
    public static String rejectFriend(int requestIdNo, String token) {
        return getDoctorFriendBaseURL() + "request/reject/" + requestIdNo + "?token=" + token;
    }

    /**
     * 忽略加医生为朋友
     * 
     * @param requestIdNo
     * @param token
     * @return
     */
    public static String ignoreFriend(int requestIdNo, String token) {
        return getDoctorFriendBaseURL() + "request/ignore/" + requestIdNo + "?token=" + token;
    }

    /**
     * 判断两个医生是否是朋友关系
     * 
     * @param doctorID
     * @param token
     * @return
     */
    public static String isMyFriend(String doctorID, String token) {
        return getDoctorFriendBaseURL() + "isfriends/" + doctorID + "?token=" + token;
    }

    /**
     * 根据电话号码列表，从服务器获取对应的医生列表
     * 
     * @param token
     * @return
     */
    public static String getFriendListByContacts(String token) {
        // Only the token goes into this URL; the phone numbers are not part of it.
        return getDoctorFriendBaseURL() + "contacts?token=" + token;
    }

    /**
     * 查询常用医生列表
     * 
     * @return
     */
    public static String getFamiliarDoctor(String token) {
        return getDoctorFriendBaseURL() + "familiar?token=" + token;
    }

    /**
     * 获取前三条评价和评价的总数
     * 
     * @param doctorID
     * @return
     */
    public static String getTop3Review(int doctorID) {
        // This URL has no token and sits outside the doctor/friend/ base; for doctorID 5 it ends
        // in "privateAppraise/top3/5".
        return URL.getHealthManagerAPI() + URL.getSeparator() + "privateAppraise/top3/" + doctorID;
    }

    /**
     * 根据手机号或姓名从服务器查询对应的医生
     */
    public static String getDoctorByPhoneOrName(String token) {
        // The search terms are not part of this URL, only the token under the doctor/ path.
        return URL.getHealthManagerAPI() + URL.getSeparator() + "doctor/search?token=" + token;
    }
}
