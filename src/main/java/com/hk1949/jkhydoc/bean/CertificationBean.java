/*
 * Holds a doctor's certification profile as a mutable data bean: photo path, name, technical
 * title, hospital and department codes, university, self-introduction, and a list of qualification
 * documents. It extends DataModel, and each field is reached only through a plain getter and
 * setter pair with no checks.
 */
package com.hk1949.jkhydoc.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

public class CertificationBean extends DataModel{

    private String picPath;
    private String personName;
    private String technicalTitle;
    private String hospitalIdNo;
    private String deptCode;
    private String doctorUniversity;
    private String selfIntroduction;
    /**
     * The list is stored and returned as the same reference, so a caller that changes the list
     * from getDoctorQualificationList changes this bean; it is null until set.
     */
    private List<DoctorQualificationListBean> doctorQualificationList;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getTechnicalTitle() {
        return technicalTitle;
    }

    public void setTechnicalTitle(String technicalTitle) {
        this.technicalTitle = technicalTitle;
    }

    public String getHospitalIdNo() {
        return hospitalIdNo;
    }

    public void setHospitalIdNo(String hospitalIdNo) {
        this.hospitalIdNo = hospitalIdNo;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDoctorUniversity() {
        return doctorUniversity;
    }

    public void setDoctorUniversity(String doctorUniversity) {
        this.doctorUniversity = doctorUniversity;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public List<DoctorQualificationListBean> getDoctorQualificationList() {
        return doctorQualificationList;
    }

    public void setDoctorQualificationList(List<DoctorQualificationListBean> doctorQualificationList) {
        this.doctorQualificationList = doctorQualificationList;
    }

    /**
     * One qualification document: its type, file name and file path, each a plain string with no
     * checks; being static, it can be created without an outer CertificationBean.
     */
    public static class DoctorQualificationListBean {

        private String qualificationType;
        private String filesName;
        private String filePath;

        public String getQualificationType() {
            return qualificationType;
        }

        public void setQualificationType(String qualificationType) {
            this.qualificationType = qualificationType;
        }

        public String getFilesName() {
            return filesName;
        }

        public void setFilesName(String filesName) {
            this.filesName = filesName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
