/*
 * Builds the request-body map for a paged service-plan search from a search term and the page size
 * and number.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.HashMap;
import java.util.Map;

public class ServicePlanParamCreator extends ParamCreator {

    public static Map<String, Object> createQueryParams(String searchName, PageQueryParam pageQueryParam) {
        Map<String, Object> params = new HashMap<>();
        // A null searchName is stored as a null value, since HashMap permits it.
        params.put("search", searchName);
        params.put("pageCount", pageQueryParam.getPageCount());
        params.put("pageNo", pageQueryParam.getPageNo());
        return params;
    }

}
