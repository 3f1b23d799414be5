/*
 * Sends the paged patient medication query and turns the reply into listener calls. The map from
 * MedictionParamCreator is serialized by dataParser and posted to the privateOrder query URL
 * through asyncBusinessRequester. On transport success the body is parsed asynchronously into a
 * GenericBusinessResponse wrapping a Pager of PrivateDoctorOrderBean. The listener then gets
 * success with the total count and the page's records, or fail with an exception.
 */
package com.hk1949.jkhydoc.home.meditionrecord.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.meditionrecord.business.params.MedictionParamCreator;
import com.hk1949.jkhydoc.home.meditionrecord.business.response.OnGetPatientMedictionCountRecordListener;
import com.hk1949.jkhydoc.home.meditionrecord.data.net.PrivateDoctorDrugUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 用药率查询的与服务器交互
 * </pre>
 */
public class MedictionRecordRequester extends BusinessRequester {

    /**
     * The returned string is postViaHttp's result passed through unchanged; the query data itself
     * arrives later through the listener.
     */
    public String queryPatientMedictionCountRecord(String token,
                                                   String search,
                                                   PageQueryParam pageQueryParam,
                                                   String doctorIdNo,
                                                   final OnGetPatientMedictionCountRecordListener onGetPatientMedictionCountRecordListener) {

        // pageQueryParam must not be null, because the param creator reads its page count and page
        // number while building the body here.
        String params = dataParser
                .toDataStr(MedictionParamCreator
                        .createQueryParams(doctorIdNo, search, pageQueryParam));

        return asyncBusinessRequester.postViaHttp(
                PrivateDoctorDrugUrl.queryPatientMedicCountRecord(token),
                params,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String responseData) {
                        // The anonymous GenericTypeWrapper subclass carries the full nested
                        // generic type to the parser, so the parser knows the payload is a Pager
                        // of PrivateDoctorOrderBean.
                        dataParser.asyncParseObject(
                                responseData,
                                new GenericTypeWrapper<GenericBusinessResponse<Pager<PrivateDoctorOrderBean>>>() {
                                }.getType(),
                                new OnAsyncDeserializeListener() {
                                    @Override
                                    public void onAsyncDeserializeSuccess(Object object) {
                                        GenericBusinessResponse<Pager<PrivateDoctorOrderBean>> response = (GenericBusinessResponse<Pager<PrivateDoctorOrderBean>>) object;

                                        // A null response, or one whose success() is false, goes
                                        // to the fail branch. getData() is not checked for null
                                        // here, so a successful response must carry a Pager.
                                        if (response != null && response.success()) {
                                            List<PrivateDoctorOrderBean> medRecords = response
                                                    .getData().getObjectList();
                                            // A missing object list becomes an empty list, so on
                                            // this path the listener never receives null.
                                            if (medRecords == null) {
                                                medRecords = new ArrayList<PrivateDoctorOrderBean>();
                                            }

                                            // The total comes from the pager and is separate from
                                            // this page's size: for example, a total of 57 with 20
                                            // records on page 1.
                                            onGetPatientMedictionCountRecordListener.onGetPatientMedictionCountRecordSuccess(response.getData().getTotalRecord(), medRecords);
                                        } else {
                                            // With a null response, getErrorException receives a
                                            // null message.
                                            onGetPatientMedictionCountRecordListener.onGetPatientMedictionCountRecordFail(
                                                    getErrorException(response == null ? null : response
                                                            .getMessage()));
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onBusinessFail(Exception exception) {
                        // Failures reported by the requester itself are forwarded unchanged.
                        onGetPatientMedictionCountRecordListener.onGetPatientMedictionCountRecordFail(exception);
                    }
                });
    }

}
