/*
 * Builds URLs for the mailing address API from a shared base: the API host plus
 * /HealthManagerAPI/addressRecord/. Each builder appends its action and path segments, then the
 * token as a query parameter; for example, deleteAddress("t1", "5") gives base +
 * "delete/5?token=t1".
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * 邮寄地址管理接口
 */
public class AddressRecordUrl {

    private static final String API_NAME = "addressRecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    /**
     * 添加处方邮寄地址
     */
    public static String addAddress(String token) {
        return getApiBaseUrl() + "save?token=" + token;
    }

    /**
     * 修改处方邮寄地址
     */
    public static String updateAddress(String token) {
        return getApiBaseUrl() + "update?token=" + token;
    }

    /**
     * 删除处方邮寄地址
     */
    public static String deleteAddress(String token, String addressId) {
        return getApiBaseUrl() + "delete/" + addressId + "?token=" + token;
    }

    /**
     * 查询全部地址
     */
    public static String queryAllAddress(String token, String doctorId) {
        return getApiBaseUrl() + "getAddressRecordByDoctorId/" + doctorId + "?token=" + token;
    }

    /**
     * 设置默认地址
     */
    public static String setDoctorDefaultAddress(String token, String doctorIdNo, String addressIdNo) {
        // The doctor id comes before the address id in the path.
        return getApiBaseUrl() + "setDoctorDefaultAddress/" + doctorIdNo + "/" + addressIdNo + "?token=" + token;
    }

}
