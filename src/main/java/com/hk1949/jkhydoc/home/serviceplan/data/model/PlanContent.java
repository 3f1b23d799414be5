/*
 * Plain DataModel record for one plan content entry, linked to a plan by servicePlanId and placed
 * by sequenceNumber. Its accessors only read or assign fields, the int fields default to 0, and
 * the String fields default to null. ServicePlanCreate keeps a list of these, and the content
 * listeners hand them back.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class PlanContent extends DataModel {
    /**
     * servicePlanId stays 0 until it is set, so a new entry is not linked to any plan by default.
     */
    private int servicePlanId;
    private int sequenceNumber;
    /**
     * lastDays is an int while lastType is a String, so a caller reading them together must
     * interpret lastType itself.
     */
    private int lastDays;
    private String remindContent;
    private String remindType;
    private String lastType;
    private String servicePlanName;

    public int getServicePlanId() {
        return servicePlanId;
    }

    public void setServicePlanId(int servicePlanId) {
        this.servicePlanId = servicePlanId;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getLastDays() {
        return lastDays;
    }

    public void setLastDays(int lastDays) {
        this.lastDays = lastDays;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getLastType() {
        return lastType;
    }

    public void setLastType(String lastType) {
        this.lastType = lastType;
    }

    public String getServicePlanName() {
        return servicePlanName;
    }

    public void setServicePlanName(String servicePlanName) {
        this.servicePlanName = servicePlanName;
    }
}
