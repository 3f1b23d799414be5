/*
 * Builds the request map for a paged query of a doctor's messages, with the time window fixed to
 * the current day as computed when the method runs.
 */
package com.hk1949.jkhydoc.business.params;

import com.hk1949.jkhydoc.utils.CalendarUtil;

import java.util.HashMap;
import java.util.Map;

public final class NotifyMessageParamCreator extends ParamCreator {
    private NotifyMessageParamCreator() {
    }

    public static Map<String, Object> createGetMessageParams(
            String doctorIdNo,
            int pageNo,
            int pageCount
    ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isPagination", true);
        params.put("pageCount", pageCount);
        params.put("pageNo", pageNo);
        // Start and end are the bounds, in milliseconds, of the day containing the moment of the
        // call, as CalendarUtil produces them; the caller cannot choose another day.
        params.put("startTime", CalendarUtil.getBeginOfDayInMills(System.currentTimeMillis()));
        params.put("endTime", CalendarUtil.getEndOfDayInMills(System.currentTimeMillis()));
        params.put("srcUserType", 1);
        params.put("type", 3);
        params.put("userIdNo",doctorIdNo);

        return params;
    }
}
