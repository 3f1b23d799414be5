/*
 * Adds a plan's own id, name and type to FollowUpVisitBean and overrides getPlanName and
 * getFollowupId to return name and servicePlanId, so code written against FollowUpVisitBean reads
 * this plan's values without knowing the subclass.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.model;

/**
 * 服务计划（servicePlan/queryServicePlan）。type "1" 科室计划、"2" 我的计划。
 * 列表与详情页把它当作随访方案使用：方案名即 name，方案 id 即 servicePlanId。
 */
public class ServicePlan extends FollowUpVisitBean {
    private int servicePlanId;
    private String name;
    /**
     * Kept as a text code rather than a number, so it is matched as a string.
     */
    private String type;

    public int getServicePlanId() {
        return servicePlanId;
    }

    public void setServicePlanId(int servicePlanId) {
        this.servicePlanId = servicePlanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPlanName() {
        return name;
    }

    @Override
    public int getFollowupId() {
        return servicePlanId;
    }
}
