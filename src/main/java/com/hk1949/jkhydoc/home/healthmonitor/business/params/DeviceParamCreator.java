/*
 * Builds the parameter maps that the health-monitor requesters serialize into POST bodies: a
 * patient id plus paging fields, with an optional start/end time window added on top.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.HashMap;
import java.util.Map;

public class DeviceParamCreator extends ParamCreator {

    /**
     * Paging values are read from pageQueryParam at call time, so a null argument throws
     * NullPointerException.
     */
    public static Map<String, Object> createQueryParams(int patientId,  PageQueryParam pageQueryParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("personIdNo", patientId);
        params.put("pageCount", pageQueryParam.getPageCount());
        params.put("pageNo", pageQueryParam.getPageNo());
        return params;
    }


    /**
     * The time bounds are stored without any check, so the server receives them in whatever order
     * the caller passed.
     */
    public static Map<String, Object> createBPQueryParams(int patientId,  PageQueryParam pageQueryParam,long startTime , long endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("personIdNo", patientId);
        params.put("pageCount", pageQueryParam.getPageCount());
        params.put("pageNo", pageQueryParam.getPageNo());
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        return params;
    }
}
