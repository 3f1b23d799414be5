/*
 * Callback for a paged record query: success gives the total record count alongside the current
 * page's QuestionRecord list, while failure gives the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;

import java.util.List;

public interface OnGetQuestionRecordListener
{
    void onGetQuestionRecordSuccess(long totalRecord, List<QuestionRecord> questions);

    void onGetQuestionRecordFail(Exception exception);
}
