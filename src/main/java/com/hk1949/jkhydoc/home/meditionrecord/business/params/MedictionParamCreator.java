/*
 * Builds the request body for the paged patient medication query: the doctor id, page size and
 * number from pageQueryParam, the search text and a fixed list of status codes.
 * MedictionRecordRequester serializes this map and posts it.
 */
package com.hk1949.jkhydoc.home.meditionrecord.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedictionParamCreator extends ParamCreator {

    /**
     * 查询病人用药记录列表 参数
     */
    public static Map<String, Object> createQueryParams(String doctorIdNo,
                                                        String search,
                                                        PageQueryParam pageQueryParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorIdNo", doctorIdNo);
        params.put("pageCount", pageQueryParam.getPageCount());
        params.put("pageNo", pageQueryParam.getPageNo());
        params.put("search", search);
        // The status filter is hard-coded, so every query sends the same three codes whatever the
        // arguments are.
        List<String> status = new ArrayList<>();
        status.add("2");
        status.add("4");
        status.add("20");
        params.put("currentStatusList", status);
        return params;
    }
}
