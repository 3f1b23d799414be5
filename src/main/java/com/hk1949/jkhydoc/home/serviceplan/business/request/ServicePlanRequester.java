/*
 * Sends the service-plan network calls: a paged plan search, plan contents, saving a plan from a
 * template, and per-patient created plan records. Each callback turns the reply into a typed
 * listener callback. Every public method builds a URL from the token and sometimes an id, and
 * serializes any body with the inherited dataParser. It then hands both to the inherited
 * asyncBusinessRequester and returns the String that call gives back. Transport failures reach the
 * listener's fail method unchanged, while a reply whose success() is false is wrapped by
 * getErrorException. Only the paged search deserializes through an asynchronous parser callback;
 * the other methods parse inside onBusinessSuccess itself.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.serviceplan.business.params.ServicePlanParamCreator;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnDeletePlanByCreateIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnDeletePlanContentByIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetDoctorPlanListListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetPlanByCreateIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetServiceDetailPlanListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetServicePlanListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSaveCreatedPlanRecordListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSavePlanByTempletListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSavePlanContentListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnUpdateCreatedPlanRecordListener;
import com.hk1949.jkhydoc.home.serviceplan.data.model.PlanContent;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlan;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;
import com.hk1949.jkhydoc.home.serviceplan.data.net.ServicePlanContentUrl;
import com.hk1949.jkhydoc.home.serviceplan.data.net.ServicePlanCreateUrl;
import com.hk1949.jkhydoc.home.serviceplan.data.net.ServicePlanUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own; dataParser, asyncBusinessRequester and getErrorException all come
 * from BusinessRequester, and each listener is captured as a final local by its anonymous
 * callback.
 */
public class ServicePlanRequester extends BusinessRequester {

    /**
     * Posts the search term with page size and number, and on success reports the Pager's
     * totalRecord together with its object list, so a caller can work out how many pages remain.
     */
    public String queryServicePlanList(String token, String searchName, PageQueryParam queryParams, final OnGetServicePlanListener onGetServicePlanListener) {
        // The serialized map carries the keys search, pageCount and pageNo, as built by
        // ServicePlanParamCreator.
        final String strParams = dataParser.toDataStr(ServicePlanParamCreator.createQueryParams(searchName, queryParams));
        return asyncBusinessRequester.postViaHttp(ServicePlanUrl.queryServicePlanList(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                // The anonymous GenericTypeWrapper subclass captures the full nested type
                // GenericBusinessResponse<Pager<ServicePlan>>, which a plain Class literal cannot
                // express because of erasure, so the parser can rebuild the Pager and its
                // ServicePlan elements.
                dataParser.asyncParseObject(response, new GenericTypeWrapper<GenericBusinessResponse<Pager<ServicePlan>>>() {

                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object result) {
                        // The cast is unchecked at runtime; it holds only because the parser was
                        // given the matching type token above.
                        GenericBusinessResponse<Pager<ServicePlan>> res = (GenericBusinessResponse<Pager<ServicePlan>>) result;
                        // A null result is treated as a business failure too, in which case
                        // getErrorException receives a null message.
                        if (res != null && res.success()) {
                            List<ServicePlan> servicePlans = res.getData().getObjectList();
                            // A missing object list becomes an empty list so the listener never
                            // sees null; for example a successful reply with totalRecord 0 and no
                            // list reaches the listener as (0, []).
                            if (servicePlans == null) {
                                servicePlans = new ArrayList<>();
                            }
                            onGetServicePlanListener.onGetServicePlanSuccess(res.getData().getTotalRecord(), servicePlans);
                        } else {
                            onGetServicePlanListener.onGetServicePlanFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetServicePlanListener.onGetServicePlanFail(error);
            }
        });
    }

    /**
     * Fetches the contents of one plan with a GET whose URL carries both the plan id and the
     * token; the null argument means no request body is sent.
     */
    public String queryPlanContentByPlanId(int servicePlanId, String token, final OnGetServiceDetailPlanListener onGetServiceDetailPlanListener) {
        return asyncBusinessRequester.getViaHttp(ServicePlanContentUrl.queryPlanConentByPlanId(servicePlanId, token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                // The reply is parsed in two stages: first into the BusinessResponse envelope,
                // then its data is handed to parseList to build PlanContent items.
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    List<PlanContent> contents = dataParser.parseList(result.getData(), PlanContent.class);
                    if (contents == null) {
                        contents = new ArrayList<>();
                    }
                    onGetServiceDetailPlanListener.onGetServiceDetailPlanSuccess(contents);
                } else {
                    // On a business failure the message is read from the raw response's "error"
                    // field rather than from the parsed envelope, unlike the paged search, which
                    // uses getMessage().
                    onGetServiceDetailPlanListener.onGetServiceDetailFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetServiceDetailPlanListener.onGetServiceDetailFail(error);
            }
        });
    }

    /**
     * Serializes the whole list as a single POST body; the listener then receives the contents
     * parsed from the reply's data, not the list that was passed in.
     */
    public String savePlanContent(List<PlanContent> planContents, String token, final OnSavePlanContentListener onSavePlanContentListener) {
        String strParams = dataParser.toDataStr(planContents);
        return asyncBusinessRequester.postViaHttp(ServicePlanContentUrl.savePlanContent(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    List<PlanContent> contents = dataParser.parseList(result.getData(), PlanContent.class);
                    // As in the other list calls, a missing list is replaced by an empty one
                    // before the success callback.
                    if (contents == null) {
                        contents = new ArrayList<>();
                    }
                    onSavePlanContentListener.onSavePlanContentSuccess(contents);
                } else {
                    onSavePlanContentListener.onSavePlanContentFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSavePlanContentListener.onSavePlanContentFail(error);
            }
        });
    }

    /**
     * Posts one ServicePlan and reports the ServicePlan parsed from the reply's data; no null
     * substitution is applied here, so parseObject's result is passed through unchanged.
     */
    public String savePlanByTemplet(ServicePlan servicePlan, String token, final OnSavePlanByTempletListener onSavePlanByTempletListener) {
        String strParams = dataParser.toDataStr(servicePlan);
        return asyncBusinessRequester.postViaHttp(ServicePlanUrl.savePlanByTemplet(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    ServicePlan plan = dataParser.parseObject(result.getData(), ServicePlan.class);
                    onSavePlanByTempletListener.onSavePlanByTempletSuccess(plan);
                } else {
                    onSavePlanByTempletListener.onSavePlanByTempletFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSavePlanByTempletListener.onSavePlanByTempletFail(error);
            }
        });
    }


    /**
     * Lists the created plan records for one patient via GET, with the patient id placed in the
     * URL.
     */
    public String queryCreatePatientPlans(int patientIdNo, String token, final OnGetDoctorPlanListListener onGetDoctorPlanListListener) {
        return asyncBusinessRequester.getViaHttp(ServicePlanCreateUrl.queryCreatePatientPlans(patientIdNo, token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    List<ServicePlanCreate> planCreates = dataParser.parseList(result.getData(), ServicePlanCreate.class);
                    // Replacing null with an empty list lets the listener iterate without a null
                    // check when the patient has no records.
                    if (planCreates == null) {
                        planCreates = new ArrayList<>();
                    }
                    onGetDoctorPlanListListener.onGetDoctorPlanListSuccess(planCreates);
                } else {
                    onGetDoctorPlanListListener.onGetDoctorPlanListFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetDoctorPlanListListener.onGetDoctorPlanListFail(error);
            }
        });
    }

    /**
     * Posts a new created-plan record and reports through onSaveRemindPlanSuccess or
     * onSaveRemindPlanFail on the given listener.
     */
    public String savePlanCreate(ServicePlanCreate planCreate, String token, final OnSaveCreatedPlanRecordListener onSaveRemindPlanListener) {
        String strParams = dataParser.toDataStr(planCreate);
        return asyncBusinessRequester.postViaHttp(ServicePlanCreateUrl.saveServicePlanCreate(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    // This local planCreate shadows the method parameter, so the listener receives
                    // the record parsed from the reply rather than the object that was sent.
                    ServicePlanCreate planCreate = dataParser.parseObject(result.getData(), ServicePlanCreate.class);
                    onSaveRemindPlanListener.onSaveRemindPlanSuccess(planCreate);
                } else {
                    onSaveRemindPlanListener.onSaveRemindPlanFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSaveRemindPlanListener.onSaveRemindPlanFail(error);
            }
        });
    }

    /**
     * Fetches a single created-plan record by id via GET and reports the parsed record, again
     * without any null substitution.
     */
    public String queryPlanByCreatedId(int planCreatedId, String token, final OnGetPlanByCreateIdListener onGetPlanByCreateIdListener) {
        return asyncBusinessRequester.getViaHttp(ServicePlanCreateUrl.queryCreatePlanById(planCreatedId, token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    ServicePlanCreate planCreate = dataParser.parseObject(result.getData(), ServicePlanCreate.class);
                    onGetPlanByCreateIdListener.onGetPlanByCreateIdSuccess(planCreate);
                } else {
                    onGetPlanByCreateIdListener.onGetPlanByCreateIdFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetPlanByCreateIdListener.onGetPlanByCreateIdFail(error);
            }
        });
    }

    /**
     * The delete is sent as a GET with the id in the URL; success carries no payload, so only the
     * envelope's success() decides which callback fires.
     */
    public String deletePlanByCreatedId(int planCreatedId, String token, final OnDeletePlanByCreateIdListener onDeletePlanByCreateIdListener) {
        return asyncBusinessRequester.getViaHttp(ServicePlanCreateUrl.deleteCreatePlanRecordById(planCreatedId, token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    onDeletePlanByCreateIdListener.onDeletePlanByCreateIdSuccess();
                } else {
                    onDeletePlanByCreateIdListener.onDeletePlanByCreateIdFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onDeletePlanByCreateIdListener.onDeletePlanByCreateIdFail(error);
            }
        });
    }

    /**
     * Builds its URL from ServicePlanUrl, whereas the other plan-content calls in this class use
     * ServicePlanContentUrl; the id travels in the URL just as for the other deletes.
     */
    public String deletePlanContentByPlanId(int planId, String token, final OnDeletePlanContentByIdListener onDeletePlanContentByIdListener) {
        return asyncBusinessRequester.getViaHttp(ServicePlanUrl.deletePlanContentById(planId, token), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                // Nothing from the reply's data is parsed on success; the listener is only told
                // that the call succeeded.
                if (result.success()) {
                    onDeletePlanContentByIdListener.onDeletePlanContentByIdSuccess();
                } else {
                    onDeletePlanContentByIdListener.onDeletePlanContentByIdFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onDeletePlanContentByIdListener.onDeletePlanContentByIdFail(error);
            }
        });
    }

    /**
     * Follows the same flow as savePlanCreate but posts to the update URL, and reports the record
     * parsed from the reply, which again shadows the parameter.
     */
    public String updatePlanCreate(ServicePlanCreate planCreate, String token, final OnUpdateCreatedPlanRecordListener onUpdateCreatedPlanRecordListener) {
        String strParams = dataParser.toDataStr(planCreate);
        return asyncBusinessRequester.postViaHttp(ServicePlanCreateUrl.updateCreatedPlanRecord(token), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse result = dataParser.parseObject(response, BusinessResponse.class);
                if (result.success()) {
                    ServicePlanCreate planCreate = dataParser.parseObject(result.getData(), ServicePlanCreate.class);
                    onUpdateCreatedPlanRecordListener.onUpdateCreatedPlanRecordSuccess(planCreate);
                } else {
                    onUpdateCreatedPlanRecordListener.onUpdateCreatedPlanRecordFail(getErrorException(dataParser.getValue(response, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onUpdateCreatedPlanRecordListener.onUpdateCreatedPlanRecordFail(error);
            }
        });
    }



}
