/*
 * Callback for saving a question; success hands back a Question object, failure the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

import com.hk1949.jkhydoc.home.question.data.model.Question;

public interface OnSaveQuestionListener
{
    void onSaveQuestionSuccess(Question question);

    void onSaveQuestionFail(Exception exception);
}
