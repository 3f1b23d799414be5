/*
 * Callback for fetching questions: success delivers the list of Question objects, failure passes
 * the exception that stopped the request.
 */
package com.hk1949.jkhydoc.home.question.business.response;

import com.hk1949.jkhydoc.home.question.data.model.Question;

import java.util.List;

public interface OnGetQuestionListener
{
    void onGetQuestionSuccess(List<Question> questions);

    void onGetQuestionFail(Exception exception);
}
