/*
 * Plain data holder for a follow-up plan and its ordered detail entries, built on DataModel. The
 * outer bean holds plan-level fields plus a list of nested DetailsBean items, and every accessor
 * only reads or assigns one field with no checks or conversion. Unset object fields stay null and
 * doctorIdNo stays 0, so callers must handle null before using any value, including the details
 * list.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

public class FollowUpDetailBean extends DataModel {

    /**
     * Every field except doctorIdNo is a String, so anything numeric or date-like here must be
     * parsed by the caller.
     */
    private String followupId;
    private int doctorIdNo;
    private String standardDept;
    private String planName;
    private String permission;
    private String planSource;
    /**
     * setDetails stores the caller's list reference and getDetails returns that same list, so
     * adding to or removing from it changes this bean's details too.
     */
    private List<DetailsBean> details;

    public String getFollowupId() {
        return followupId;
    }

    public void setFollowupId(String followupId) {
        this.followupId = followupId;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public String getStandardDept() {
        return standardDept;
    }

    public void setStandardDept(String standardDept) {
        this.standardDept = standardDept;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanSource() {
        return planSource;
    }

    public void setPlanSource(String planSource) {
        this.planSource = planSource;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * Nested entry type for the details list, a static class so it can be created without an outer
     * FollowUpDetailBean instance; like the outer bean it only stores values.
     */
    public static class DetailsBean extends DataModel {

        private String followupDetailId;
        /**
         * serialNo, followupStart and timeInterval are kept as text, so sorting entries by
         * serialNo as strings puts "10" before "2" unless the caller parses it first.
         */
        private String serialNo;
        private String followupStart;
        private String timeInterval;
        private String intervalUnits;
        private String sendType;
        private String content;
        private String healthEducation;
        private String questionnaires;
        private String label;

        public String getFollowupDetailId() {
            return followupDetailId;
        }

        public void setFollowupDetailId(String followupDetailId) {
            this.followupDetailId = followupDetailId;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getFollowupStart() {
            return followupStart;
        }

        public void setFollowupStart(String followupStart) {
            this.followupStart = followupStart;
        }

        public String getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(String timeInterval) {
            this.timeInterval = timeInterval;
        }

        public String getIntervalUnits() {
            return intervalUnits;
        }

        public void setIntervalUnits(String intervalUnits) {
            this.intervalUnits = intervalUnits;
        }

        public String getSendType() {
            return sendType;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHealthEducation() {
            return healthEducation;
        }

        public void setHealthEducation(String healthEducation) {
            this.healthEducation = healthEducation;
        }

        public String getQuestionnaires() {
            return questionnaires;
        }

        public void setQuestionnaires(String questionnaires) {
            this.questionnaires = questionnaires;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
