/*
 * Sends and checks phone verification codes through the inherited async requester. Four public
 * senders differ only in the fixed getType string they pass to sendVerifyCode, which posts the
 * phone number and type to the send endpoint. verify posts a phone number and code to the confirm
 * endpoint. Both judge the reply by the result key of the raw JSON and take error text from
 * message. getCode posts a whole VerifyCode object to the same send endpoint and judges by the
 * parsed envelope instead.
 */
package com.hk1949.jkhydoc.global.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.business.response.OnGetCodeListener;
import com.hk1949.jkhydoc.global.business.response.OnSendVerifyCodeListener;
import com.hk1949.jkhydoc.global.business.response.OnVerifyListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.model.VerifyCode;
import com.hk1949.jkhydoc.global.data.net.VerifyCodeUrl;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeRequester extends BusinessRequester {
    /**
     * 发送添加家庭成员验证码
     */
    public String sendAddFamilyMemberVerifyCode(String mobilephone, OnSendVerifyCodeListener onSendVerifyCodeListener) {
        // getType is passed as a string, such as "2" here, not as a number.
        return sendVerifyCode(mobilephone, "2", onSendVerifyCodeListener);
    }

    /**
     * 发送登录验证码
     */
    public String sendLoginVerifyCode(String mobilephone, OnSendVerifyCodeListener onSendVerifyCodeListener) {
        return sendVerifyCode(mobilephone, "7", onSendVerifyCodeListener);
    }

    /**
     * 绑定手机
     */
    public String bindPhoneVertifyCode(String mobilephone, OnSendVerifyCodeListener onSendVerifyCodeListener) {
        return sendVerifyCode(mobilephone, "5", onSendVerifyCodeListener);
    }

    /**
     * 忘记密码
     */
    public String sendForgetPasswordVerifyCode(String mobilephone, OnSendVerifyCodeListener onSendVerifyCodeListener) {
        return sendVerifyCode(mobilephone, "3", onSendVerifyCodeListener);
    }

    /**
     * 发送验证码
     *
     * @param mobilephone 手机号码
     * @param getType     验证码类型
     */
    private String sendVerifyCode(String mobilephone, String getType, final OnSendVerifyCodeListener onSendVerifyCodeListener) {
        Map<String, Object> params = new HashMap<>();
        // For a login code the map holds mobilephone and getType "7" before dataParser.toDataStr
        // serializes it.
        params.put("mobilephone", mobilephone);
        params.put("getType", getType);
        String paramsStr = dataParser.toDataStr(params);
        return asyncBusinessRequester.postViaHttp(VerifyCodeUrl.sendCode(), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {
                // The check is case-sensitive and null-safe: a missing result key, or any other
                // value such as "fail", takes the failure branch.
                if ("success".equals(dataParser.getValue(json, "result", String.class))) {
                    onSendVerifyCodeListener.onSendVerifyCodeSuccess();
                } else {
                    onSendVerifyCodeListener.onSendVerifyCodeFail(getErrorException(dataParser.getValue(json, "message", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSendVerifyCodeListener.onSendVerifyCodeFail(error);
            }
        });
    }

    public String verify(VerifyCode verifyCode, final OnVerifyListener onVerifyListener) {
        Map<String, Object> params = new HashMap<>();
        // Only the phone number and the code from verifyCode are sent; no getType is included.
        params.put("mobilephone", verifyCode.getMobilephone());
        params.put("code", verifyCode.getVerifyCode());

        String paramsStr = dataParser.toDataStr(params);
        return asyncBusinessRequester.postViaHttp(VerifyCodeUrl.confirmCode(), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {
                if ("success".equals(dataParser.getValue(json, "result", String.class))) {
                    onVerifyListener.onVerifySuccess();
                } else {
                    onVerifyListener.onVerifyFail(getErrorException(dataParser.getValue(json, "message", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onVerifyListener.onVerifyFail(e);
            }
        });
    }

    public String getCode(VerifyCode code, final OnGetCodeListener onGetCodeListener) {
        // The whole VerifyCode object is serialized, so its fields decide the body sent to the
        // send endpoint.
        String params = dataParser.toDataStr(code);
        return asyncBusinessRequester.postViaHttp(VerifyCodeUrl.sendCode(), params, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {
                // Unlike sendVerifyCode, success here comes from the parsed BusinessResponse,
                // while the failure text is read from the error key of the raw JSON.
                BusinessResponse result = dataParser.parseObject(json, BusinessResponse.class);
                if (result.success()) {
                    onGetCodeListener.onGetCodeSuccess();
                } else {
                    onGetCodeListener.onGetCodeFail(getErrorException(dataParser.getValue(json, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetCodeListener.onGetCodeFail(error);
            }
        });
    }
}
