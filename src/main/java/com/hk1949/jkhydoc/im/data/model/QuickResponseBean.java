package com.hk1949.jkhydoc.im.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * One quick-reply phrase of the doctor, as the reply list returns it.
 */
public class QuickResponseBean extends DataModel {
    private int replyIdNo;
    private String replyText;

    public int getReplyIdNo() {
        return replyIdNo;
    }

    public void setReplyIdNo(int replyIdNo) {
        this.replyIdNo = replyIdNo;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }
}
