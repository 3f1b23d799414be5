/*
 * Sends the health-education network calls and turns each reply into a listener callback. Every
 * public method serializes its input with the inherited dataParser, posts it through
 * asyncBusinessRequester to a URL built from the token, and returns whatever string postViaHttp
 * gives back. A reply is parsed as a BusinessResponse. On success, the data part is parsed into an
 * Education where a result is needed; otherwise the response's "error" value is wrapped by
 * getErrorException. A transport failure reaches the listener's fail method unchanged.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.healtheducation.business.params.HealthEducationParamCreator;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCancelCollectEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCollectEducationByTempletListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnDeleteMyInfoListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnGetHealthEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnGetMyHealthEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnSaveEducationByTempletListener;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.data.net.EducationCollectUrl;
import com.hk1949.jkhydoc.home.healtheducation.data.net.EducationUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthEducationRequester extends BusinessRequester {

    /**
     * Lists education items for one doctor, with paging and a name filter. The int id is turned
     * into a string by concatenation, so 42 becomes "42" inside the doctors list that
     * createQueryParams builds.
     */
    public String queryEducationList(int doctorIdNo, String searchName, PageQueryParam pageQueryParam, String token, final OnGetHealthEducationListener onGetHealthEducationListener) {
        // Serialization runs before posting, so an exception from toDataStr reaches the caller of
        // this method rather than the listener.
        String strParams = dataParser.toDataStr(HealthEducationParamCreator.createQueryParams(doctorIdNo + "", pageQueryParam, searchName));
        return asyncBusinessRequester.postViaHttp(EducationUrl.queryHealthEducationList(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                // A reply can arrive with success false, so business errors are told apart from
                // transport errors here rather than in onBusinessFail.
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    Education education = dataParser.parseObject(result.getData(), Education.class);
                    onGetHealthEducationListener.onGetHealthEducationSuccess(education);
                } else {
                    // The error text is read from the raw response string, not from the parsed
                    // result, and getErrorException turns it into the Exception the listener
                    // receives.
                    onGetHealthEducationListener.onGetHealthEducationFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            // The exception from the request layer is forwarded as is, with no wrapping.
            @Override
            public void onBusinessFail(Exception error) {
                onGetHealthEducationListener.onGetHealthEducationFail(error);
            }
        });
    }

    /**
     * Posts the whole item object as the body, so every field it carries is sent. The success
     * reply's data is parsed as a full Education, not as a single item.
     */
    public String saveEducationByTemplet(Education.MyAndSysEducation education, String token,
                                         final OnSaveEducationByTempletListener onSaveEducationByTempletListener) {
        String strParams = dataParser.toDataStr(education);
        return asyncBusinessRequester.postViaHttp(EducationUrl.saveEducationByTemplet(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    Education healthEducation = dataParser.parseObject(result.getData(), Education.class);
                    onSaveEducationByTempletListener.onSaveEducationByTempletSuccess(healthEducation);
                } else {
                    onSaveEducationByTempletListener.onSaveEducationByTempletFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSaveEducationByTempletListener.onSaveEducationByTempletFail(error);
            }
        });
    }

    /**
     * The caller supplies the body map whole; createCollectParams builds one holding a selectArray
     * of the doctor id followed by the education id. Success carries no data, so nothing beyond
     * the success flag is read.
     */
    public String collectEducationByTemplet(Map<String, Object> maps, String token,
                                            final OnCollectEducationByTempletListener onCollectEducationByTempletListener) {
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(EducationCollectUrl.collectHealthEducation(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onCollectEducationByTempletListener.onCollectEducationByTempletSuccess();
                } else {
                    onCollectEducationByTempletListener.onCollectEducationByTempletFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onCollectEducationByTempletListener.onCollectEducationByTempletFail(error);
            }
        });
    }

    /**
     * The list of strings is serialized as the entire body with no wrapping key, and an empty list
     * is still posted.
     */
    public String deleteEducationByMyInfo(List<String> list, String token,
                                          final OnDeleteMyInfoListener onDeleteMyInfoListener) {
        String strParams = dataParser.toDataStr(list);
        return asyncBusinessRequester.postViaHttp(EducationUrl.deleteMyInfo(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onDeleteMyInfoListener.onDeleteMyInfoSuccess();
                } else {
                    onDeleteMyInfoListener.onDeleteMyInfoFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onDeleteMyInfoListener.onDeleteMyInfoFail(error);
            }
        });
    }

    /**
     * Mirrors collectEducationByTemplet against the cancel URL: it sends the caller's map
     * unchanged and reports success without reading the data part.
     */
    public String cancelCollectEducationByTemplet(Map<String, Object> maps, String token,
                                                  final OnCancelCollectEducationListener onCancelCollectEducationListener) {
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(EducationCollectUrl.cancelCollectHealthEducation(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onCancelCollectEducationListener.onCancelCollectEducationSuccess();
                } else {
                    onCancelCollectEducationListener.onCancelCollectEducationFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onCancelCollectEducationListener.onCancelCollectEducationFail(error);
            }
        });
    }

    /**
     * Unlike queryEducationList, the body is a one-entry map keyed doctorIdNo, with the id as a
     * string and no paging. It is posted to an EducationCollectUrl address.
     */
    public String queryMyEducationList(int doctorIdNo,String token,
                                         final OnGetMyHealthEducationListener onGetMyHealthEducationListener) {
        Map<String,String> maps=new HashMap<>();
        maps.put("doctorIdNo",doctorIdNo+"");
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(EducationCollectUrl.queryHealthEducation(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    // The same Education shape used by the general list is parsed here, so the
                    // result comes back in its myEducation and sysEducation lists.
                    Education education=dataParser.parseObject(result.getData(),Education.class);
                    onGetMyHealthEducationListener.onGetMyHealthEducationSuccess(education);
                } else {
                    onGetMyHealthEducationListener.onGetMyHealthEducationFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetMyHealthEducationListener.onGetMyHealthEducationFail(error);
            }
        });
    }
}
