/*
 * Sends money-related requests for cloud records, Crash submission, personal cloud data, account
 * income records, and buying or giving cloud through the inherited asyncBusinessRequester, and
 * returns the string that call returns. Each method serializes its input and posts or gets it to a
 * URL built from the token, then answers through its own listener. Transport failures pass their
 * exception straight through, while a reply whose success() is false is turned into an exception
 * by getErrorException. Replies are parsed with the inherited dataParser; queryCloudRecord parses
 * asynchronously into a typed paged response and the other methods parse synchronously.
 */
package com.hk1949.jkhydoc.mine.money.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.mine.money.business.params.AccountParamCreator;
import com.hk1949.jkhydoc.mine.money.business.response.OnBuyCloudListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetAccountRecordListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetCloudRecordListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetCrashListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetPersonCloudListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGiveCloudListener;
import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;
import com.hk1949.jkhydoc.mine.money.data.model.Crash;
import com.hk1949.jkhydoc.mine.money.data.model.Income;
import com.hk1949.jkhydoc.mine.money.data.net.CloudUrl;
import com.hk1949.jkhydoc.mine.money.data.net.CrashUrl;
import com.hk1949.jkhydoc.mine.money.data.net.PersonCloudUrl;
import com.hk1949.jkhydoc.mine.money.data.net.VirtualCurrencyOrderUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRequester extends BusinessRequester {


    /**
     * Builds the JSON body by hand and sends the doctor id as a number under "doctorIdNo".
     * queryAccountRecord instead sends it as text under "doctorId".
     */
    public String queryCloudRecord(PageQueryParam param, int doctorIdNo, String token, final OnGetCloudRecordListener onGetCloudRecordListener) {
        String paramsStr = null;
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", doctorIdNo);
            object.put("pageNo", param.getPageNo());
            object.put("pageCount", param.getPageCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsStr = object.toString();
        return asyncBusinessRequester.postViaHttp(CloudUrl.queryDoctorCloudRecord(token), paramsStr,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String data) {
                        dataParser
                                .asyncParseObject(
                                        data,
                                        new GenericTypeWrapper<GenericBusinessResponse<Pager<CloudRecord>>>() {
                                        }.getType(),
                                        new OnAsyncDeserializeListener() {
                                            @Override
                                            public void onAsyncDeserializeSuccess(
                                                    Object data) {
                                                // A null parse result is reported as a failure
                                                // through getErrorException(null), so the listener
                                                // is never handed a null response.
                                                GenericBusinessResponse<Pager<CloudRecord>> i_response = (GenericBusinessResponse<Pager<CloudRecord>>) data;
                                                if (i_response != null && i_response.success()) {
                                                    List<CloudRecord> cloudRecords = i_response.getData().getObjectList();
                                                    // A page without an object list becomes an empty
                                                    // list, so the success callback always gets a
                                                    // non-null list along with the server's total record
                                                    // count.
                                                    if (cloudRecords == null) {
                                                        cloudRecords = new ArrayList<CloudRecord>();
                                                    }
                                                    onGetCloudRecordListener.onGetCloudRecordSuccess(i_response.getData().getTotalRecord(), cloudRecords);
                                                } else {
                                                    onGetCloudRecordListener.onGetCloudRecordFail(getErrorException(i_response == null ? null : i_response.getMessage()));
                                                }
                                            }
                                        });
                    }

                    @Override
                    public void onBusinessFail(Exception exception) {
                        // Transport failures reach the listener unchanged; the other methods below
                        // do the same.
                        onGetCloudRecordListener.onGetCloudRecordFail(exception);
                    }
                });
    }

    /**
     * Serializes the whole Crash object as the body; a successful reply carries nothing back to
     * the listener.
     */
    public String userCrash(Crash crash, String token, final OnGetCrashListener onGetCrashListener) {
        String strParams = dataParser.toDataStr(crash);
        return asyncBusinessRequester.postViaHttp(CrashUrl.crash(token), strParams,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String data) {
                        BusinessResponse i_response = dataParser
                                .parseObject(data, BusinessResponse.class);
                        if (i_response.success()) {
                            onGetCrashListener.onGetCrashSuccess();
                        } else {
                            // On a business failure the text comes from the raw body's "error"
                            // field. buyCloud and giveCloud use the parsed response's message
                            // instead.
                            String error = dataParser
                                    .getValue(data, "error", String.class);
                            onGetCrashListener.onGetCrashFail(getErrorException(error));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception exception) {
                        onGetCrashListener.onGetCrashFail(exception);
                    }
                });
    }

    public String personCloud(String token, final OnGetPersonCloudListener onGetPersonCloudListener) {
        // Sends a GET with no parameters; the token goes only to the URL builder.
        return asyncBusinessRequester.getViaHttp(PersonCloudUrl.queryPersonCloud(token), null,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String data) {
                        BusinessResponse i_response = dataParser
                                .parseObject(data, BusinessResponse.class);
                        if (i_response.success()) {
                            // The response's data is handed to the listener as BusinessResponse
                            // returns it, without further parsing here.
                            onGetPersonCloudListener.onGetPersonCloudSuccess(i_response.getData());
                        } else {
                            String error = dataParser
                                    .getValue(data, "error", String.class);
                            onGetPersonCloudListener.onGetPersonCloudFail(getErrorException(error));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception exception) {
                        onGetPersonCloudListener.onGetPersonCloudFail(exception);
                    }
                });
    }

    public String queryAccountRecord(PageQueryParam param, int doctorIdNo, String token, final OnGetAccountRecordListener onGetAccountRecordListener) {
        // doctorIdNo is turned into text before it goes into the map; for example, 42 becomes
        // "42".
        String strParams = dataParser.toDataStr(
                AccountParamCreator.createAccountRecordParams(param,doctorIdNo+"")
        );
        return asyncBusinessRequester.postViaHttp(CrashUrl.queryAccountRecord(token), strParams,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String data) {
                        BusinessResponse i_response = dataParser
                                .parseObject(data, BusinessResponse.class);
                        if (i_response.success()) {
                            // The data is parsed as a list of Income, and a null result becomes an
                            // empty list. Unlike queryCloudRecord, no total count is passed on.
                            List<Income> incomes = dataParser.parseList(i_response.getData(), Income.class);
                            if (incomes == null) {
                                incomes = new ArrayList<Income>();
                            }
                            onGetAccountRecordListener.onGetAccountRecordSuccess(incomes);
                        } else {
                            String error = dataParser
                                    .getValue(data, "error", String.class);
                            onGetAccountRecordListener.onGetAccountRecordFail(getErrorException(error));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception exception) {
                        onGetAccountRecordListener.onGetAccountRecordFail(exception);
                    }
                });
    }

    /**
     * Posts the CloudRecord as the order request and hands back the order that the reply
     * describes.
     */
    public String buyCloud(String token, CloudRecord cloudRecord, final OnBuyCloudListener onBuyCloudListener) {
        String paramsStr = dataParser.toDataStr(cloudRecord);
        return asyncBusinessRequester.postViaHttp(VirtualCurrencyOrderUrl.purchaseCloud(token), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String data) {
                BusinessResponse i_response = dataParser.parseObject(data, BusinessResponse.class);
                if (i_response.success()) {
                    // Reads the "data" field out as a string first, then parses that string again
                    // into a CloudRecord. giveCloud uses the same two-step parse.
                    String temp = dataParser.getValue(data, "data", String.class);
                    CloudRecord order = dataParser.parseObject(temp, CloudRecord.class);
                    onBuyCloudListener.onGetCloudSuccess(order);
                } else {
                    // Business failures here take their text from the parsed response's message.
                    onBuyCloudListener.onGetCloudFail(getErrorException(i_response.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onBuyCloudListener.onGetCloudFail(exception);
            }
        });
    }


    /**
     * Follows the same request and parse path as buyCloud against a different URL, and reports to
     * OnGiveCloudListener.
     */
    public String giveCloud(String token, CloudRecord cloudRecord, final OnGiveCloudListener onGiveCloudListener) {
        String paramsStr = dataParser.toDataStr(cloudRecord);
        return asyncBusinessRequester.postViaHttp(CloudUrl.giveCloud(token), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String data) {
                BusinessResponse i_response = dataParser.parseObject(data, BusinessResponse.class);
                if (i_response.success()) {
                    String temp = dataParser.getValue(data, "data", String.class);
                    CloudRecord order = dataParser.parseObject(temp, CloudRecord.class);
                    onGiveCloudListener.onGiveCloudSuccess(order);
                } else {
                    onGiveCloudListener.onGiveCloudFail(getErrorException(i_response.getMessage()));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onGiveCloudListener.onGiveCloudFail(exception);
            }
        });
    }


}
