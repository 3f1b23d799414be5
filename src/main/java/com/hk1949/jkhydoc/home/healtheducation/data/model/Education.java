/*
 * Holds the education data returned by the requests: two lists of the same item type, named
 * myEducation and sysEducation, plus constants for type and collect flags. Both lists stay null
 * until set, so readers must handle a reply that omits either list.
 */
package com.hk1949.jkhydoc.home.healtheducation.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

public class Education extends DataModel {

    /**
     * String constants "1" and "0", kept as strings unlike the int collect flags below.
     */
    public static final String TYPE_MY="1";
    public static final String TYPE_DEPT="0";

    /**
     * Because an int field left unset is 0, an item whose isCollect was never set reads as
     * UNCOLLECTED.
     */
    public static final int UNCOLLECTED = 0;
    public static final int COLLECTED = 1;

    private List<MyAndSysEducation> myEducation;
    private List<MyAndSysEducation> sysEducation;

    public List<MyAndSysEducation> getMyEducation() {
        return myEducation;
    }

    public void setMyEducation(List<MyAndSysEducation> myEducation) {
        this.myEducation = myEducation;
    }

    public List<MyAndSysEducation> getSysEducation() {
        return sysEducation;
    }

    public void setSysEducation(List<MyAndSysEducation> sysEducation) {
        this.sysEducation = sysEducation;
    }

    /**
     * One education entry, used in both lists and also sent whole as the body of
     * saveEducationByTemplet, so adding a field here can change that request.
     */
    public static class MyAndSysEducation extends DataModel {

        private String propagandaEducationIdNo;
        private String propagandaEducationName;
        private String propagandaEducationText;
        private String modifyTime;
        private String eduFrom;
        /**
         * doctorIdNo is an int here, while the requester's id parameters become strings before
         * sending.
         */
        private int doctorIdNo;
        private int isCollect;

        public String getPropagandaEducationIdNo() {
            return propagandaEducationIdNo;
        }

        public void setPropagandaEducationIdNo(String propagandaEducationIdNo) {
            this.propagandaEducationIdNo = propagandaEducationIdNo;
        }

        public String getPropagandaEducationName() {
            return propagandaEducationName;
        }

        public void setPropagandaEducationName(String propagandaEducationName) {
            this.propagandaEducationName = propagandaEducationName;
        }

        public String getPropagandaEducationText() {
            return propagandaEducationText;
        }

        public void setPropagandaEducationText(String propagandaEducationText) {
            this.propagandaEducationText = propagandaEducationText;
        }

        public int getDoctorIdNo() {
            return doctorIdNo;
        }

        public void setDoctorIdNo(int doctorIdNo) {
            this.doctorIdNo = doctorIdNo;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public String getEduFrom() {
            return eduFrom;
        }

        public void setEduFrom(String eduFrom) {
            this.eduFrom = eduFrom;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }
    }


}
