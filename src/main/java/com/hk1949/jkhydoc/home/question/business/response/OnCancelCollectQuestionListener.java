/*
 * Callback for a cancel-collect request: success carries nothing, failure carries the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

public interface OnCancelCollectQuestionListener
{
    void onCancelCollectQuestionSuccess();

    void onCancelCollectQuestionFail(Exception exception);
}
