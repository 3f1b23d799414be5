/*
 * Fetches one doctor record by id. It builds the URL with DoctorUrl, posts it through the
 * inherited asyncBusinessRequester with no body, and hands the returned JSON to dataParser, which
 * parses it asynchronously into a GenericBusinessResponse of DoctorBean. The caller hears back
 * only through OnGetDoctorListener: success carries the response data, and failure carries either
 * the transport exception or an exception built from the response message.
 */
package com.hk1949.jkhydoc.doctor.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.doctor.business.response.OnGetDoctorListener;
import com.hk1949.jkhydoc.doctor.data.net.DoctorUrl;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public class DoctorRequester extends BusinessRequester {
    public String getDoctorById(String token, String doctorId, final OnGetDoctorListener onGetDoctorListener) {
        String url = DoctorUrl.getDoctorById(token, doctorId);
        // The string returned by postViaHttp for this request is passed straight back to the
        // caller.
        return asyncBusinessRequester.postViaHttp(
            url,
            null,
            new OnRequestBusinessListener() {
                @Override
                public void onBusinessSuccess(String json) {
                    dataParser.asyncParseObject(
                        json,
                        new GenericTypeWrapper<GenericBusinessResponse<DoctorBean>>(){}.getType(),
                        new OnAsyncDeserializeListener() {
                            @Override
                            public void onAsyncDeserializeSuccess(Object o) {
                                GenericBusinessResponse<DoctorBean> res = (GenericBusinessResponse<DoctorBean>) o;
                                // A null parse result and a response whose success() is false both
                                // end in onGetDoctorFail. With a null response, getErrorException
                                // receives a null message.
                                if (res != null && res.success()) {
                                    onGetDoctorListener.onGetDoctorSuccess(res.getData());
                                } else {
                                    onGetDoctorListener.onGetDoctorFail(getErrorException(res == null ? null : res.getMessage()));
                                }
                            }
                        });
                }

                @Override
                public void onBusinessFail(Exception e) {
                    onGetDoctorListener.onGetDoctorFail(e);
                }
            });
    }
}
