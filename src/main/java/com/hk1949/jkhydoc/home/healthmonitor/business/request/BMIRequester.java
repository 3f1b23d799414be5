/*
 * Fetches BMI records from the server and hands them to an OnQueryBMIListener. Each method
 * serializes its parameters with dataParser, posts them to the token-bearing BMI URL through
 * asyncBusinessRequester, and returns that call's result string directly. The reply is unwrapped
 * in two steps, first the top-level "data" field and then its "objectList" field, before it is
 * parsed into BMIBean2 items. Both methods share the same URL and the same parsing, and differ
 * only in how the request body is produced.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.healthmonitor.business.params.DeviceParamCreator;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBMIListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BMIBean2;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.DeviceSendParamObj;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BmiUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.ArrayList;
import java.util.List;

public class BMIRequester extends BusinessRequester {
    /**
     * Sends the caller's DeviceSendParamObj as the body unchanged, so whatever fields it carries
     * decide which records come back.
     */
    public String queryBMIData(String token, DeviceSendParamObj deviceSendParamOb, final OnQueryBMIListener onQueryBMIListener) {

        String paramStr = dataParser.toDataStr(deviceSendParamOb);

        return asyncBusinessRequester.postViaHttp(BmiUrl.queryBMI(token), paramStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseString) {
                BusinessResponse response = dataParser.parseObject(responseString, BusinessResponse.class);
                // A reply that reached onBusinessSuccess can still be a business failure, so the
                // envelope's success flag decides which listener callback runs.
                if (response.success()) {
                    String data = dataParser.getValue(responseString, "data", String.class);
                    String bmiDatasStr = dataParser.getValue(data,"objectList",String.class);
                    List<BMIBean2> bmiDatas=dataParser.parseList(bmiDatasStr,BMIBean2.class);
                    // A missing or unparsable list becomes an empty one, so the success callback
                    // never receives null.
                    if(bmiDatas==null){
                        bmiDatas=new ArrayList<>();
                    }
                    onQueryBMIListener.onQueryBMISuccessListener(bmiDatas);
                } else {
                    // On a business failure, getErrorException wraps the server's message text
                    // into an exception.
                    String msg = dataParser.getValue(responseString, "message", String.class);
                    onQueryBMIListener.onQueryBMIFailListener(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                // Network or transport errors reach the listener as they are, without any message
                // lookup.
                onQueryBMIListener.onQueryBMIFailListener(error);

            }
        });


    }

    /**
     * Builds the body from patientId and paging through DeviceParamCreator instead of a prepared
     * object; the reply is handled the same way as in queryBMIData.
     */
    public String queryBMILogData(String token, int patientId, PageQueryParam pageQueryParam, final OnQueryBMIListener onQueryBMIListener) {

        String paramStr = dataParser.toDataStr(DeviceParamCreator.createQueryParams(patientId, pageQueryParam));

        return asyncBusinessRequester.postViaHttp(BmiUrl.queryBMI(token), paramStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseString) {
                BusinessResponse response = dataParser.parseObject(responseString, BusinessResponse.class);
                if (response.success()) {
                    String data = dataParser.getValue(responseString, "data", String.class);
                    String bmiDatasStr = dataParser.getValue(data,"objectList",String.class);
                    List<BMIBean2> bmiDatas=dataParser.parseList(bmiDatasStr,BMIBean2.class);
                    if(bmiDatas==null){
                        bmiDatas=new ArrayList<>();
                    }
                    onQueryBMIListener.onQueryBMISuccessListener(bmiDatas);
                } else {
                    String msg = dataParser.getValue(responseString, "message", String.class);
                    onQueryBMIListener.onQueryBMIFailListener(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onQueryBMIListener.onQueryBMIFailListener(error);

            }
        });

    }
}
