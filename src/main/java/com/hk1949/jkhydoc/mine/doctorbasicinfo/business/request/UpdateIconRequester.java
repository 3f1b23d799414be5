/*
 * Sends doctor profile updates to the updateDoctorInfo endpoint and reports the outcome to the
 * caller's listener. Each method puts doctorIdNo and one changed field into a map, serializes it
 * with dataParser and posts it asynchronously, with the token in the URL. In the response handler,
 * a BusinessResponse whose success() is true goes to the success callback. Otherwise the
 * response's error value is wrapped by getErrorException and passed on as a failure, while
 * transport errors from onBusinessFail are passed on unchanged. The String returned by postViaHttp
 * is handed back to the caller as is.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response.OnUpdateDoctorIconListener;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response.OnUpdateDoctorNameListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新医生信息接口
 */
public class UpdateIconRequester extends BusinessRequester {

    /**
     * 更新医生头像接口
     */
    public String updateDocIcon(String doctorId, final String picth, String token, final OnUpdateDoctorIconListener onUpdateDoctorIconListener) {
        // Only the picture path changes here; it is posted to the same endpoint that
        // updateDoctorName uses.
        Map<String, String> maps = new HashMap<>();
        maps.put("doctorIdNo", doctorId);
        maps.put("picPath", picth);
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(DoctorUrl.updateDoctorInfo(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onUpdateDoctorIconListener.onUpdateDoctorIconSuccess();
                } else {
                    // The error text is read from the raw response string, not from the parsed
                    // BusinessResponse.
                    onUpdateDoctorIconListener.onUpdateDoctorIconFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onUpdateDoctorIconListener.onUpdateDoctorIconFail(error);
            }
        });
    }

    /**
     * 更新姓名接口
     */
    public String updateDoctorName(String doctorId, final String personName, String token, final OnUpdateDoctorNameListener onUpdateDoctorNameListener) {
        // Works like updateDocIcon, with personName in place of picPath.
        Map<String, String> maps = new HashMap<>();
        maps.put("doctorIdNo", doctorId);
        maps.put("personName", personName);
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(DoctorUrl.updateDoctorInfo(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onUpdateDoctorNameListener.onUpdateDoctorNameSuccess();
                } else {
                    onUpdateDoctorNameListener.onUpdateDoctorNameFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onUpdateDoctorNameListener.onUpdateDoctorNameFail(error);
            }
        });
    }

}
