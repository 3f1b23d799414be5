package com.hk1949.jkhydoc.home.mysign.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class PrivateServiceUrl {
    private final static String API_NAME = "privateService";

    private static String getApiBaseUrl() {
        // Every method below appends its path after this trailing slash, with the token as the
        // only query parameter.
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 通过医生id获取私人定制服务列表
     *
     * @param token    用户token
     * @param doctorId 医生id
     * @return 完整的url
     */
    public static String queryPrivateDoctorService(String token, String doctorId) {
        // The doctor id is a path segment, e.g. ".../privateService/getByDoctorId/7?token=t".
        return getApiBaseUrl() + "getByDoctorId/" +doctorId +  "?token=" + token;
    }

    /**
     * 添加签约服务信息
     *
     * @param token 用户token
     * @return 完整的url
     */
    public static String addPrivateService(String token) {
        return getApiBaseUrl() + "save" + "?token=" + token;
    }

    /**
     * 修改签约组合包
     *
     * @param token  用户token
     * @return 完整的url
     */
    public static String updatePrivateService(String token) {
        return getApiBaseUrl() + "update" + "?token=" + token;
    }


    /**
     * 获取私人组合包详情
     *
     * @param token      token
     * @param service_id_no 服务唯一标识
     * @return 完整的url
     */
    public static String queryDetailServiceBySerId(String token, String service_id_no) {
        return getApiBaseUrl() + "query" + "/" + service_id_no + "?token=" + token;
    }
    /**
     * 删除私人定制服务
     *
     * @param service_id_no 服务唯一标识
     * @param token         用户token
     * @return 完整的url
     */
    public static String deleteServiceBySerId(String service_id_no, String token) {
        // This has the same shape as the query URL and differs only in the verb segment.
        return getApiBaseUrl() + "delete" + "/" + service_id_no + "?token=" + token;
    }
}
