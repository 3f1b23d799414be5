/*
 * Posts a StepNum record to the save-step endpoint and reports the outcome through
 * OnGetStepNumListener. The inherited dataParser serializes the record and asyncBusinessRequester
 * sends it. The reply is parsed first as a BusinessResponse to check success, and then for its
 * data or message field. The method returns whatever string postViaHttp returns.
 */
package com.hk1949.jkhydoc.home.exercise.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.exercise.business.response.OnGetStepNumListener;
import com.hk1949.jkhydoc.home.exercise.data.model.StepNum;
import com.hk1949.jkhydoc.home.exercise.data.net.StepNumUrl;

public class StepNumRequester extends BusinessRequester {
    public String saveStepNum(String token, StepNum stepNum, final OnGetStepNumListener onGetStepNumListener) {

        String dataStr = dataParser.toDataStr(stepNum);
        return asyncBusinessRequester.postViaHttp(StepNumUrl.saveStepNum(token), dataStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String result) {
                BusinessResponse response = dataParser.parseObject(result, BusinessResponse.class);
                // On success the data field is read as a string and parsed again into a StepNum
                // for the listener; on failure the server's message is wrapped by
                // getErrorException.
                if (response.success()) {
                    String data = dataParser.getValue(result, "data", String.class);
                    StepNum stepNum = dataParser.parseObject(data, StepNum.class);
                    onGetStepNumListener.onGetStepNumSuccess(stepNum);
                } else {
                    String msg = dataParser.getValue(result, "message", String.class);
                    onGetStepNumListener.onGetStepNumFail(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onGetStepNumListener.onGetStepNumFail(e);
            }
        });
    }
}
