/*
 * Sends health-activity requests over HTTP and turns each reply into a call on a listener. Each
 * method builds a URL with ActivityUrl, starts an asynchronous GET or POST through the inherited
 * asyncBusinessRequester, and returns what that call returns. In each callback the reply is first
 * parsed as a BusinessResponse. On success the matching success method is called; otherwise the
 * reply's message field is wrapped by getErrorException and passed to the fail method. A transport
 * failure reaches the same fail method with its original exception.
 */
package com.hk1949.jkhydoc.module.health_activity.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.module.health_activity.business.response.OnDistributeEquipmentListener;
import com.hk1949.jkhydoc.module.health_activity.business.response.OnGetActivityRecordByIdListener;
import com.hk1949.jkhydoc.module.health_activity.business.response.OnRetrieveDeviceEquipmentListener;
import com.hk1949.jkhydoc.module.health_activity.data.model.ActivityInfo;
import com.hk1949.jkhydoc.module.health_activity.data.net.ActivityUrl;

import java.util.HashMap;
import java.util.Map;

public class ActivityRequester extends BusinessRequester {
    /**
     * Both ids go into the URL and no body is sent. The listener must be non-null, because the
     * callbacks call it without a check.
     */
    public String getActivityByOrderId(String orderId,String id, final OnGetActivityRecordByIdListener onGetActivityRecordByIdListener) {
        return asyncBusinessRequester.getViaHttp(ActivityUrl.getActivityByOrderId(orderId,id), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
                if (businessResponse.success()) {
                    // The data field is read out as a string and then parsed a second time into
                    // ActivityInfo.
                    String data = dataParser.getValue(response, "data", String.class);
                    ActivityInfo activityInfo = dataParser.parseObject(data, ActivityInfo.class);
                    onGetActivityRecordByIdListener.onGetActivityRecordByIdSuccess(activityInfo);
                } else {
                    String message = dataParser.getValue(response, "message", String.class);
                    onGetActivityRecordByIdListener.onGetActivityRecordByIdFail(getErrorException(message));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                    // Request-level failures skip parsing and hand the original exception straight
                    // to the listener.
                    onGetActivityRecordByIdListener.onGetActivityRecordByIdFail(e);
            }
        });
    }
    /** 配送设备*/
    public String getDistributeEquipment(int registerIdNo, String doctorId, final OnDistributeEquipmentListener onDistributeEquipmentListener) {
        // POST with a null body, so registerIdNo and doctorId travel only in the URL.
        return asyncBusinessRequester.postViaHttp(ActivityUrl.getDistributeEquipment(registerIdNo,doctorId), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
                if (businessResponse.success()) {
                    onDistributeEquipmentListener.onDistributeEquipmentSuccess();
                } else {
                    String message = dataParser.getValue(response, "message", String.class);
                    onDistributeEquipmentListener.onDistributeEquipmentFail(getErrorException(message));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onDistributeEquipmentListener.onDistributeEquipmentFail(e);
            }
        });
    }
    /** 收回设备*/
    public String getRetrieveDeviceEquipment(String doctorId,int registerIdNo,int auditFlag,final OnRetrieveDeviceEquipmentListener onRetrieveDeviceEquipmentListener) {
        // Unlike getDistributeEquipment, the two integers go into a request body serialized by
        // dataParser, while doctorId stays in the URL. For example, registerIdNo 12 and auditFlag
        // 1 become a two-entry map with those keys.
        Map<String, Integer> params = new HashMap<>();
        params.put("registerIdNo", registerIdNo);
        params.put("auditFlag", auditFlag);
        final String strParams = dataParser.toDataStr(params);
        return asyncBusinessRequester.postViaHttp(ActivityUrl.getRetrieveDeviceEquipment(doctorId), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
                // A successful reply carries no data for the listener; only the success call is
                // made.
                if (businessResponse.success()) {
                    onRetrieveDeviceEquipmentListener.onRetrieveDeviceEquipmentSuccess();
                } else {
                    String message = dataParser.getValue(response, "message", String.class);
                    onRetrieveDeviceEquipmentListener.onRetrieveDeviceEquipmentFail(getErrorException(message));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onRetrieveDeviceEquipmentListener.onRetrieveDeviceEquipmentFail(e);
            }
        });
    }

}
