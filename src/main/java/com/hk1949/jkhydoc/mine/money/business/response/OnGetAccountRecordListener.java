/*
 * Callback pair for loading account records: success passes a list of Income entries, failure an
 * Exception.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

import com.hk1949.jkhydoc.mine.money.data.model.Income;

import java.util.List;

public interface OnGetAccountRecordListener {
    void onGetAccountRecordSuccess(List<Income> incomeList);

    void onGetAccountRecordFail(Exception e);
}
