/*
 * Fetches blood-pressure records for one patient and reports them through an OnQueryBPListener.
 * Both methods post a DeviceParamCreator map to the same blood-pressure URL; the curve variant
 * adds a startTime/endTime window, while the other sends only paging. Replies use the same
 * envelope as the BMI requester: a success flag, then "data" holding an "objectList" array that is
 * parsed into BloodPressure items.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.healthmonitor.business.params.DeviceParamCreator;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBPListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodPressure;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodPressureUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.ArrayList;
import java.util.List;

public class BPRequester extends BusinessRequester {


    /**
     * Returns the value of postViaHttp directly; the records themselves are delivered only through
     * the listener callbacks.
     */
    public String queryBPData(String token, int patientId, PageQueryParam pageQueryParam, final OnQueryBPListener onQueryBPListener) {

        String paramStr = dataParser.toDataStr(DeviceParamCreator.createQueryParams(patientId, pageQueryParam));

        return asyncBusinessRequester.postViaHttp(BloodPressureUrl.queryBooldPressure(token), paramStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseString) {
                BusinessResponse response = dataParser.parseObject(responseString, BusinessResponse.class);
                // The success flag is checked before any payload field is read, so a failure reply
                // never reaches the list parsing.
                if (response.success()) {
                    String data = dataParser.getValue(responseString, "data", String.class);
                    String bpStr = dataParser.getValue(data,"objectList",String.class);

                    List<BloodPressure> bloodPressures=dataParser.parseList(bpStr,BloodPressure.class);
                    // Whenever parseList yields null, for instance when objectList is absent, the
                    // listener gets an empty list instead.
                    if(bloodPressures==null){
                        bloodPressures=new ArrayList<>();
                    }
                    onQueryBPListener.onQueryBPSuccessListener(bloodPressures);
                } else {
                    // Server-side rejections carry their reason in "message", which
                    // getErrorException turns into the exception passed to the fail callback.
                    String msg = dataParser.getValue(responseString, "message", String.class);
                    onQueryBPListener.onQueryBPFailListener(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onQueryBPListener.onQueryBPFailListener(error);

            }
        });

    }

    /**
     * Sends the same request as queryBPData plus a time window; for example, startTime 1000 and
     * endTime 2000 add "startTime":1000 and "endTime":2000 to the body alongside personIdNo,
     * pageCount and pageNo.
     */
    public String queryBPCurveData(String token, int patientId, PageQueryParam pageQueryParam,long startTime,long endTime, final OnQueryBPListener onQueryBPListener)
    {
        String paramStr = dataParser.toDataStr(DeviceParamCreator.createBPQueryParams(patientId, pageQueryParam,startTime,endTime));

        return asyncBusinessRequester.postViaHttp(BloodPressureUrl.queryBooldPressure(token), paramStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String responseString) {
                BusinessResponse response = dataParser.parseObject(responseString, BusinessResponse.class);
                if (response.success()) {
                    String data = dataParser.getValue(responseString, "data", String.class);
                    String bpStr = dataParser.getValue(data,"objectList",String.class);

                    List<BloodPressure> bloodPressures=dataParser.parseList(bpStr,BloodPressure.class);
                    if(bloodPressures==null){
                        bloodPressures=new ArrayList<>();
                    }
                    onQueryBPListener.onQueryBPSuccessListener(bloodPressures);
                } else {
                    String msg = dataParser.getValue(responseString, "message", String.class);
                    onQueryBPListener.onQueryBPFailListener(getErrorException(msg));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                // Transport failures skip envelope parsing and reach the listener unchanged.
                onQueryBPListener.onQueryBPFailListener(error);

            }
        });

    }
}
