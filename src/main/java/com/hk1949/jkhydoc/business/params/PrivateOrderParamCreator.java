/*
 * Builds request maps for three order calls: a paged order query by doctor, time range and fixed
 * status set; saving a free order; and a paged income list. Each method returns a new HashMap, so
 * callers may add or change keys without affecting other calls.
 */
package com.hk1949.jkhydoc.business.params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PrivateOrderParamCreator extends ParamCreator {
    private PrivateOrderParamCreator() {
    }

    public static Map<String, Object> createQueryParams(
            String doctorIdNo,
            long startTime,
            long endTime,
            int pageNo,
            int pageCount
    ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isPagination", true);
        params.put("pageCount", pageCount);
        params.put("pageNo", pageNo);
        // Only orders whose current status is 2, 4 or 20 are requested; the statuses go under a
        // single key as a List of Integer.
        List<Integer> currentStatusList = new ArrayList<Integer>();
        currentStatusList.add(2);
        currentStatusList.add(4);
        currentStatusList.add(20);
        params.put("currentStatusList", currentStatusList);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("doctorIdNo", doctorIdNo);

        return params;
    }

    /**
     * Copies the six arguments under keys of the same names, with no paging and no checks, so null
     * arguments end up in the map as null values.
     */
    public static Map<String, Object> createSaveFreeOrderParams(
            String personIdNo,
            String hospitalIdNo,
            String hospitalName,
            String deptCode,
            String doctorIdNo,
            String doctorName
    ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("personIdNo", personIdNo);
        params.put("hospitalIdNo", hospitalIdNo);
        params.put("hospitalName", hospitalName);
        params.put("deptCode", deptCode);
        params.put("doctorIdNo", doctorIdNo);
        params.put("doctorName", doctorName);

        return params;
    }

    public static Map<String, Object> queryIncomeList(
            String doctorIdNo,
            int pageNo,
            int pageCount
    ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isPagination", true);
        params.put("pageCount", pageCount);
        params.put("pageNo", pageNo);
        params.put("doctorIdNo", doctorIdNo);

        return params;
    }
}
