/*
 * Fetches blood-sugar records using a caller-built DeviceSendParamObj as the POST body and reports
 * them to an OnQueryBSListener. Unlike the BMI and blood-pressure requesters, it parses the
 * reply's "data" field directly as the list of BloodSugarBean2 items, with no "objectList" level.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBSListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodSugarBean2;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.DeviceSendParamObj;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;

import java.util.ArrayList;
import java.util.List;

public class BSRequester extends BusinessRequester {


    public String queryBSData(String token, DeviceSendParamObj deviceSendParamOb, final OnQueryBSListener onQueryBSListener) {

        String paramStr = dataParser.toDataStr(deviceSendParamOb);

        return asyncBusinessRequester.postViaHttp(BloodSugarUrl.queryBloodSugar(token), paramStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseString) {
                BusinessResponse response = dataParser.parseObject(responseString, BusinessResponse.class);
                if (response.success()) {
                    String data = dataParser.getValue(responseString, "data", String.class);
                    // The list is read straight from "data", so this relies on the endpoint
                    // returning an array there rather than a paged wrapper object.
                    List<BloodSugarBean2> bloodSugars=dataParser.parseList(data,BloodSugarBean2.class);
                    // A null result from parseList becomes an empty list, so the success callback
                    // never has to check for null.
                    if(bloodSugars==null){
                        bloodSugars=new ArrayList<>();
                    }
                    onQueryBSListener.onQueryBSSuccessListener(bloodSugars);
                } else {
                    // A business failure forwards the server's "message" text, wrapped by
                    // getErrorException.
                    String msg = dataParser.getValue(responseString, "message", String.class);
                    onQueryBSListener.onQueryBSFailListener(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onQueryBSListener.onQueryBSFailListener(error);

            }
        });

    }


}
