package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 随访方案：planName 方案名，followupId 方案 id，status "1" 表示已添加到我的方案。
 */
public class FollowUpVisitBean extends DataModel {
    private int followupId;
    private String planName;
    private String status;

    public int getFollowupId() {
        return followupId;
    }

    public void setFollowupId(int followupId) {
        this.followupId = followupId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
