/*
 * Callback for fetching the latest ECG record, with three outcomes: success, no record at all, or
 * a record found without its parts data. In the last case the record is still passed, non-null,
 * together with the exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import android.support.annotation.NonNull;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

public interface OnGetLastMeasureRecordListener {
    void onGetLastMeasureRecordSuccess(@NonNull EcgMeasureRecord measureRecord);
    void onNoLastMesaureRecord(Exception e);
    void onNoPartsData(@NonNull EcgMeasureRecord measureRecord, Exception e);
}
