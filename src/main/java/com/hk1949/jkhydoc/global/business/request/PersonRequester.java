/*
 * Sends the doctor account requests (password login, verification-code login, web scan login and
 * lookup by id) through the inherited asyncBusinessRequester. Each method returns whatever
 * postViaHttp returns. Replies are parsed into a BusinessResponse. When success() holds, the data
 * field becomes a DoctorBean or a plain success callback. Otherwise the server message is wrapped
 * by getErrorException. Failures delivered to onBusinessFail reach the listener's fail callback
 * unchanged.
 */
package com.hk1949.jkhydoc.global.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.business.response.OnGetDoctorInfoListener;
import com.hk1949.jkhydoc.global.business.response.OnLoginListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.net.DoctorUrl;
import com.hk1949.jkhydoc.home.business.response.OnWebScanLoginListener;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

import java.util.HashMap;
import java.util.Map;

public class PersonRequester extends BusinessRequester {
    public String login(String username,
                        String password,
                        final OnLoginListener onLoginListener) {
        Map<String, Object> params = new HashMap<>();
        // The username argument is sent under the mobilephone key, next to the plain password.
        params.put("mobilephone", username);
        params.put("password", password);
        String paramsStr = dataParser.toDataStr(params);
        return asyncBusinessRequester.postViaHttp(DoctorUrl.login(), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    // The data field is parsed a second time, as a DoctorBean, and passed with a
                    // null error code and the token taken from the envelope.
                    onLoginListener.onLoginSuccess(
                            dataParser.parseObject(result.getData(), DoctorBean.class),
                            null,
                            result.getToken());
                } else {
                    onLoginListener.onLoginFail(getErrorException(result.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onLoginListener.onLoginFail(error);
            }
        });
    }

    public String loginByVerifyCode(String username,
                                    String verifyCode,
                                    final OnLoginListener onLoginListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobilephone", username);
        params.put("code", verifyCode);
        // Unlike password login, this body adds a fixed sourceData field next to the phone number
        // and code.
        params.put("sourceData", 8);
        String paramsStr = dataParser.toDataStr(params);
        return asyncBusinessRequester.postViaHttp(DoctorUrl.loginByVerifyCode(), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                // errorcode is read from the raw JSON, not from BusinessResponse. It fills the
                // onLoginSuccess slot that password login leaves null.
                String errorCode = dataParser.getValue(response, "errorcode", String.class);
                if (result.success()) {
                    onLoginListener.onLoginSuccess(
                            dataParser.parseObject(result.getData(), DoctorBean.class),
                            errorCode,
                            result.getToken());
                } else {
                    onLoginListener.onLoginFail(getErrorException(result.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onLoginListener.onLoginFail(error);
            }
        });
    }

    /**
     * web扫码登录
     */
    public String webScanLogin(String uuid,String token,final OnWebScanLoginListener onWebScanLoginListener){
        Map<String, Object> params = new HashMap<>();
        params.put("uuid",uuid);
        String paramsStr = dataParser.toDataStr(params);
        // The uuid goes both into the body and into the URL, which DoctorUrl.webScanLogin builds
        // together with the token.
        return asyncBusinessRequester.postViaHttp(DoctorUrl.webScanLogin(uuid,token), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {
                BusinessResponse result = dataParser.parseObject(json, BusinessResponse.class);
                if (result.success()){
                    // Success carries no payload; only the envelope's success() decides which
                    // callback runs.
                    onWebScanLoginListener.onWebScanLoginSuccess();
                }else {
                    onWebScanLoginListener.onWebScanLoginFail(getErrorException(result.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onWebScanLoginListener.onWebScanLoginFail(error);
            }
        });
    }

    /**
     * 根据doctorIdNo获取个人信息
     */
    public String getDoctorById(int doctorIdNo,String accessToken, final OnGetDoctorInfoListener onGetDoctorInfoListener) {

        // Posts a null body: the doctor id and the access token travel only in the URL from
        // DoctorUrl.queryDoctorById.
        return asyncBusinessRequester.postViaHttp(DoctorUrl.queryDoctorById(doctorIdNo,accessToken), null, new OnRequestBusinessListener() {

            @Override
            public void onBusinessSuccess(String json) {
                BusinessResponse result = dataParser.parseObject(json, BusinessResponse.class);
                if(result.success()){
                    onGetDoctorInfoListener.onGetDoctorInfoSuccess(dataParser.parseObject(result.getData(), DoctorBean.class));
                }else {
                    onGetDoctorInfoListener.onGetDoctorInfoFail(getErrorException(result.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetDoctorInfoListener.onGetDoctorInfoFail(error);
            }

        });

    }

}
