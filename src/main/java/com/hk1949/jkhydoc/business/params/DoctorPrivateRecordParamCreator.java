/*
 * Builds the request map for a paged query of records sent by a doctor between two times; the
 * class cannot be instantiated and offers only a static factory.
 */
package com.hk1949.jkhydoc.business.params;

import java.util.HashMap;
import java.util.Map;

public final class DoctorPrivateRecordParamCreator extends ParamCreator {
    private DoctorPrivateRecordParamCreator() {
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
        params.put("fromUserId", doctorIdNo);
        // Sender type "2" and status "0" are fixed and sent as strings, unlike the boolean and
        // numeric paging values.
        params.put("fromUserType", "2");
        params.put("status", "0");
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        return params;
    }
}
