/*
 * Callback for deleting a question; success has no payload, failure passes the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

public interface OnDeleteQuestionListener
{
    void onDeleteQuestionSuccess();

    void onDeleteQuestionFail(Exception exception);
}
