/*
 * Builds request parameter maps for the paged questionnaire send-record queries. Each method puts
 * one id key plus the two paging values read from a PageQueryParam. QuestionRequester serializes
 * these maps as request bodies.
 */
package com.hk1949.jkhydoc.home.question.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.HashMap;
import java.util.Map;

public class QuestionParamCreator extends ParamCreator {
    /**
     * 方法描述：创建查询问题发送记录的参数
     *
     * @param questionnairesId
     * @param queryParam
     * @return
     */
    public static Map<String,Object> createQueryParams(int questionnairesId,PageQueryParam queryParam){
        Map<String,Object>  params = new HashMap<>();
        params.put("questionnairesId",questionnairesId);
        // queryParam must be non-null, because its getters are called here.
        params.put("pageCount",queryParam.getPageCount());
        params.put("pageNo",queryParam.getPageNo());
        return params;
    }


    public static Map<String,Object> createQueryParamsByPersonId(int personIdNo,PageQueryParam queryParam){
        Map<String,Object>  params = new HashMap<>();
        // Same paging keys as createQueryParams; only the id key differs, being personIdNo here.
        params.put("personIdNo",personIdNo);
        params.put("pageCount",queryParam.getPageCount());
        params.put("pageNo",queryParam.getPageNo());
        return params;
    }


}
