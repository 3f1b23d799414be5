/*
 * Callback for a single-record query, reported as success with the record, which is not annotated
 * non-null, or as failure with an exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

public interface OnQueryRecordFromRomoteListener {
    void onQueryRecordFromRomoteSuccess(EcgMeasureRecord measureRecord);
    void onQueryRecordFromRomoteFail(Exception e);
}
