/*
 * Plain bean with getters and setters for one feedback submission, serialized as its request body.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.data.model;

import java.util.List;

/**
 * 意见反馈（doctorFeedback/saveFeedback 的请求体）：反馈人、文字与已上传图片的地址。
 */
public class Feedback {
    private String createPersonId;
    private String feedbackText;
    /**
     * Holds addresses of pictures uploaded beforehand, not image data; it stays null until
     * setFeedbackPics is called.
     */
    private List<String> feedbackPics;

    public String getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public List<String> getFeedbackPics() {
        return feedbackPics;
    }

    public void setFeedbackPics(List<String> feedbackPics) {
        this.feedbackPics = feedbackPics;
    }
}
