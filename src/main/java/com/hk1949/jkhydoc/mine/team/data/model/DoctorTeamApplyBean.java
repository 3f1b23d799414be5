/*
 * Two plain holders. The outer one is an application message with its id, its title and a
 * contentUrl string. The nested static DoctorInfo is the applicant data that the string is parsed
 * into. Callers do the parsing; this class only stores both.
 */
package com.hk1949.jkhydoc.mine.team.data.model;

/**
 * 加入团队的申请消息：contentUrl 里是申请人信息的 JSON（解析为 DoctorInfo）。
 */
public class DoctorTeamApplyBean {
    /**
     * Message id; as an int it reads 0 until set.
     */
    private int doctorMessageId;
    private String title;
    /**
     * Holds the raw text that callers parse into DoctorInfo, kept unparsed here.
     */
    private String contentUrl;

    public int getDoctorMessageId() {
        return doctorMessageId;
    }

    public void setDoctorMessageId(int doctorMessageId) {
        this.doctorMessageId = doctorMessageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * 申请人：头像、医院、科室，以及申请加入的团队 id。
     */
    public static class DoctorInfo {
        /**
         * Path of the applicant's picture, stored exactly as given.
         */
        private String picPath;
        private String hospitalName;
        private String deptName;
        /**
         * Id of the team applied to; as an int it reads 0 when absent.
         */
        private int groupIdNo;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public int getGroupIdNo() {
            return groupIdNo;
        }

        public void setGroupIdNo(int groupIdNo) {
            this.groupIdNo = groupIdNo;
        }
    }
}
