/*
 * Callback for a multi-record ECG query; unlike the batched-save listener, the success list
 * carries no non-null annotation.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

import java.util.List;

public interface OnQueryEcgMeasureRecordListener {
    void onQueryEcgMeasureRecordSuccess(List<EcgMeasureRecord> result);
    void onQueryEcgMeasureRecordFail(Exception e);
}
