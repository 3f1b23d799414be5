/*
 * Callback for a batched save of ECG measure records: on success it gets the non-null list of
 * records, and on failure the exception that stopped the save.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import android.support.annotation.NonNull;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

import java.util.List;

public interface OnEcgSaveBatchedListener {
    void onEcgSaveBatchedSuccess(@NonNull List<EcgMeasureRecord> recordList);
    void onEcgSaveBatchedFail(Exception e);
}
