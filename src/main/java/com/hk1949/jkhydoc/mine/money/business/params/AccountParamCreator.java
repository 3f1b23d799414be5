/*
 * Builds the request map for one page of account records: the page size and page number from the
 * PageQueryParam, and the doctor id as text under "doctorId".
 */
package com.hk1949.jkhydoc.mine.money.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.HashMap;
import java.util.Map;

public class AccountParamCreator extends ParamCreator {

    public static Map<String,Object> createAccountRecordParams(PageQueryParam pageQueryParam,String doctorIdNo){
        Map<String,Object> params = new HashMap<>();
        params.put("pageCount",pageQueryParam.getPageCount());
        params.put("pageNo",pageQueryParam.getPageNo());
        params.put("doctorId",doctorIdNo);
        return params;
    }
}
