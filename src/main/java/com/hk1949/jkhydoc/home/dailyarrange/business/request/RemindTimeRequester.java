/*
 * Sends the reminder and schedule server calls. Each method serializes its arguments with the
 * inherited dataParser, sends them through asyncBusinessRequester to a URL from SysDictUrl or
 * ScheduleRemindUrl, and returns the string that call gives back. Replies reach an anonymous
 * OnRequestBusinessListener. If the JSON "result" is "success", it parses "data" as needed and
 * calls the caller's success method. Otherwise it turns "message" into an exception with
 * getErrorException and calls the fail method, and transport errors reach that same fail method.
 * The class keeps no state of its own.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.net.SysDictUrl;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnDeleteRemindItemListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetAddRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetRemindTimeListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetUpdateRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnQueryHaveRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnQueryRemindListListener;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindList;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindTime;
import com.hk1949.jkhydoc.home.dailyarrange.data.net.ScheduleRemindUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemindTimeRequester extends BusinessRequester {

    /**
     * Asks the system dictionary endpoint for the single entry named "remindTime", sending that
     * name as a one-element list.
     */
    public String queryRemindTimes(final OnGetRemindTimeListener onGetRemindTimeListener) {
        List<String> params = new ArrayList<>();
        params.add("remindTime");
        String paramsStr = dataParser.toDataStr(params);

        return asyncBusinessRequester.postViaHttp(
                SysDictUrl.query(), paramsStr, new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String urlResult) {
                        // Putting "success" on the left means a reply with no "result" field falls
                        // into the fail branch instead of throwing.
                        if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                            // The dictionary reply nests its entries by name, so "data" is
                            // unwrapped first and its "remindTime" field second. The parsed list
                            // is passed on as it is, without the empty-list substitution the other
                            // queries apply.
                            String relationstr = dataParser.getValue(dataParser.getValue(urlResult,"data",String.class),"remindTime",String.class);
                            List<RemindTime> remindTimes = dataParser.parseList(relationstr, RemindTime.class);
                            onGetRemindTimeListener.onGetRemindTimesSuccess(remindTimes);
                        } else {
                            onGetRemindTimeListener.onGetRemindTimesFail(getErrorException(
                                    dataParser.getValue(urlResult, "message", String.class)
                            ));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onGetRemindTimeListener.onGetRemindTimesFail(error);
                    }
                });
    }

    /**
     * The whole RemindEvent is serialized as the request body. On success only the status is
     * checked, and nothing from "data" is returned.
     */
    public String addRemind(String token, RemindEvent remindEvent, final OnGetAddRemindListener onGetAddRemindListener) {
        String strParams = dataParser.toDataStr(remindEvent);
        return asyncBusinessRequester.postViaHttp(
                ScheduleRemindUrl.addRemind(token), strParams, new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String urlResult) {
                        if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                            onGetAddRemindListener.onGetAddRemindSuccess();
                        } else {
                            onGetAddRemindListener.onGetAddRemindFail(getErrorException(
                                    dataParser.getValue(urlResult, "message", String.class)
                            ));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onGetAddRemindListener.onGetAddRemindFail(error);
                    }
                }
        );
    }
    /**
     * Both values are sent as strings in a map, so doctorIdNo 7 goes out as "7". The token travels
     * in the URL.
     */
    public String queryRemindLists(String token, int doctorIdNo, long remindDatetime, final OnQueryRemindListListener onQueryRemindListListener) {
        Map<String,String> maps=new HashMap<String,String>();
        maps.put("doctorIdNo",doctorIdNo+"");
        maps.put("remindDatetime",remindDatetime+"");
        String paramsStr=dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(
                ScheduleRemindUrl.queryRemindList(token), paramsStr, new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String urlResult) {
                        if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                            List<RemindList> remindLists=dataParser.parseList(dataParser.getValue(urlResult,"data",String.class),RemindList.class);
                            // A null parse result is replaced with an empty list, so the listener
                            // always gets a non-null list.
                            if(remindLists==null){
                                remindLists=new ArrayList<>();
                            }
                            onQueryRemindListListener.onQueryRemindListSuccess(remindLists);
                        } else {
                            onQueryRemindListListener.onQueryRemindListFail(getErrorException(
                                    dataParser.getValue(urlResult, "message", String.class)
                            ));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onQueryRemindListListener.onQueryRemindListFail(error);
                    }
                });
    }
    /**
     * Deletion uses GET, with the reminder id and token carried in the URL, so no parameters are
     * passed for the body.
     */
    public String deleteRemindItem(int scheduleRemindId, String token, final OnDeleteRemindItemListener onDeleteRemindItemListener) {
        return asyncBusinessRequester.getViaHttp(ScheduleRemindUrl.deleteRemindItem(scheduleRemindId,token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String urlResult) {
                if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                    onDeleteRemindItemListener.onDeleteRemindItemSuccess();
                } else {
                    onDeleteRemindItemListener.onDeleteRemindItemFail(getErrorException(
                            dataParser.getValue(urlResult, "message", String.class)
                    ));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onDeleteRemindItemListener.onDeleteRemindItemFail(error);
            }
        });
    }

    /**
     * The caller builds the body as a JSONObject and it is sent as its toString() output, skipping
     * dataParser. A null jsonObject throws before any request is made.
     */
    public String updateRemind(String token, JSONObject jsonObject, final OnGetUpdateRemindListener onGetUpdateRemindListener) {
        return asyncBusinessRequester.postViaHttp(
                ScheduleRemindUrl.updateRemindItem(token), jsonObject.toString(), new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String urlResult) {
                        if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                            onGetUpdateRemindListener.onGetUpdateRemindSuccess();
                        } else {
                            onGetUpdateRemindListener.onGetUpdateRemindFail(getErrorException(
                                    dataParser.getValue(urlResult, "message", String.class)
                            ));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onGetUpdateRemindListener.onGetUpdateRemindFail(error);
                    }
                }
        );
    }

    /**
     * doctorIdNo goes into the URL through queryRemindRemark, while only startTime and endTime go
     * in the body.
     */
    public String queryHaveRemind(String token, int doctorIdNo, long startTime,long endTime, final OnQueryHaveRemindListener onQueryHaveRemindListener) {
        Map<String,String> maps=new HashMap<String,String>();
        maps.put("startTime",startTime+"");
        maps.put("endTime",endTime+"");
        String paramsStr=dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(
                ScheduleRemindUrl.queryRemindRemark(doctorIdNo,token), paramsStr, new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String urlResult) {
                        if ("success".equals(dataParser.getValue(urlResult, "result", String.class))) {
                            // "data" is expected to be a JSON array of strings. A null parse
                            // result is replaced with an empty list before the callback.
                            List<String> names=dataParser.parseList(dataParser.getValue(urlResult,"data",String.class),String.class);
                            if(names==null){
                                names=new ArrayList<>();
                            }
                            onQueryHaveRemindListener.onQueryHaveRemindSuccess(names);
                        } else {
                            onQueryHaveRemindListener.onQueryHaveRemindFail(getErrorException(
                                    dataParser.getValue(urlResult, "message", String.class)
                            ));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onQueryHaveRemindListener.onQueryHaveRemindFail(error);
                    }
                });
    }

}
