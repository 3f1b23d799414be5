/*
 * Builds the parameter maps for the health-education requests; each call returns a new HashMap for
 * the caller to serialize as a request body.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.params;

import com.hk1949.jkhydoc.business.params.ParamCreator;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthEducationParamCreator extends ParamCreator {

    /**
     * pageQueryParam must be non-null because both paging values are read from it. The doctors
     * list always holds two entries, doctorIdNo then the literal "0", and a null searchName is
     * stored as is.
     */
    public static Map<String, Object> createQueryParams(String doctorIdNo,PageQueryParam pageQueryParam, String searchName) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageCount", pageQueryParam.getPageCount());
        params.put("pageNo", pageQueryParam.getPageNo());
        List<String> doctors=new ArrayList<>();
        doctors.add(doctorIdNo);
        doctors.add("0");
        params.put("doctors", doctors);
        params.put("propagandaEducationName", searchName);
        return params;
    }

    /**
     * selectArray holds exactly two entries in fixed order: the doctor id first, then the
     * education id.
     */
    public static Map<String, Object> createCollectParams(String doctorIdNo, String educationIdNo) {
        Map<String, Object> params = new HashMap<>();
        List<String> doctors=new ArrayList<>();
        doctors.add(doctorIdNo);
        doctors.add(educationIdNo);
        params.put("selectArray", doctors);
        return params;
    }
}
