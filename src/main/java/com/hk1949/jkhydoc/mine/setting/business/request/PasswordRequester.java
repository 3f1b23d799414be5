/*
 * Sends a password change to the server and turns the reply into calls on an
 * OnUpdatePasswordListener. The inherited dataParser serializes the UpdatePassword model, and the
 * result is posted asynchronously to the modify-password URL built from the token. The response,
 * or a transport error, is routed to one of the listener's two callbacks.
 */
package com.hk1949.jkhydoc.mine.setting.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.mine.setting.business.response.OnUpdatePasswordListener;
import com.hk1949.jkhydoc.mine.setting.data.model.UpdatePassword;

/**
 * 密码相关请求
 */
public class PasswordRequester extends BusinessRequester {
    /**
     * 修改密码
     */
    public String updataPassword(
            String token, UpdatePassword updatePassword,
            final OnUpdatePasswordListener onUpdatePasswordListener) {
        String postData = dataParser.toDataStr(updatePassword);
        // The value returned is whatever postViaHttp returns; the listener is only called from the
        // callbacks below, not by this method directly.
        return asyncBusinessRequester.postViaHttp(DoctorUrl.modifyPassword(token), postData
                , new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseJson) {
                BusinessResponse updatePasswordResponse = dataParser.parseObject(responseJson, BusinessResponse.class);
                // A reply that parses but reports failure still goes to onUpdatePasswordFail, with
                // the server message wrapped by getErrorException.
                if (updatePasswordResponse.success()) {
                    onUpdatePasswordListener.onUpdatePasswordSuccess();
                } else {
                    onUpdatePasswordListener.onUpdatePasswordFail(getErrorException(updatePasswordResponse.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onUpdatePasswordListener.onUpdatePasswordFail(e);
            }
        });
    }
}
