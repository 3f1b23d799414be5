/*
 * Callback for loading one ECG record in detail, with two separate failure outcomes: the data is
 * incomplete, or no record has this id. Each failure carries an exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import android.support.annotation.NonNull;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

public interface OnGetEcgMeasureRecordDetailListener {
    void onGetEcgMeasureRecordDetailSuccess(@NonNull EcgMeasureRecord measureRecord);
    void onIncompleteData(Exception e);
    void onNoRecordOfThisId(Exception e);
}
