/*
 * Callback for one person's records: success passes a total count plus the page of QuestionRecord
 * items, and failure passes the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;

import java.util.List;

public interface OnGetRecordsByPersonIdListener
{
    void onGetRecordsByPersonIdSuccess(long totalCount, List<QuestionRecord> questionRecords);

    void onGetRecordsByPersonIdFail(Exception exception);
}
