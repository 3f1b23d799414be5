/*
 * Callback for collecting a question; success has no payload, failure passes the exception.
 */
package com.hk1949.jkhydoc.home.question.business.response;

public interface OnCollectQuestionListener
{
    void onCollectQuestionSuccess();

    void onCollectQuestionFail(Exception exception);
}
