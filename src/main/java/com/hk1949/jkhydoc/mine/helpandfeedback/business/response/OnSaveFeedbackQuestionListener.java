/*
 * The two outcomes of a feedback submission: success carries no data, and failure carries the
 * exception to show or log.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.business.response;

public interface OnSaveFeedbackQuestionListener {
    void onSaveFeedbackQuestionSuccess();

    void onSaveFeedbackQuestionFail(Exception error);
}
