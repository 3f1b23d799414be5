/*
 * Serializable holder for a doctor's profile: identity and contact data, department, hospital,
 * offered services, account balance and an authentication status. Fields are a mix of public ones,
 * most String ones starting as "", and private ones reached through getters and setters; many
 * public fields also have accessors, so the same value can be read either way. Three nested
 * serializable types carry services (DoctorServices), the department (DeptInfoBean) and the
 * hospital (HospitalBasicInfo). getDeptInfo and getHospital create and keep an empty nested object
 * when the field is null, and getAuthenticationStatus turns an unset status into
 * UN_AUTHENTICATION. NULL is one shared default instance used as a placeholder.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes DoctorBean data serialized
     * before the change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public int doctorIdNo;
    /**
     * The public String fields start as the empty string, so a fresh bean reads "" rather than
     * null; the private String fields (deptName, token, groupId, doctorUniversity, speciality)
     * have no initializer and start as null.
     */
    public String personName = "";
    public String sex = "";
    public String mobilephone = "";
    private String deptName;
    /**
     * Package-private: classes in this package can read and write it directly, bypassing
     * getCloudNum/setCloudNum.
     */
    double cloudNum;
    private String token;
    private int height;
    private String groupId;
    public String deptCode = "";
    public long dateOfBirth;
    public long serviceStartDate;
    public long serviceEndDate;
    /**
     * Package-private, and independent of hospitalBasicInfo.hospitalIdNo; nothing here copies one
     * value into the other.
     */
    int hospitalIdNo;
    public String picPath = "";
    public String technicalTitle = "";
    /**
     * One field behind two accessor pairs, getHospitalBasicInfo/setHospitalBasicInfo and
     * getHospital/setHospital; only getHospital replaces null with a new object.
     */
    public HospitalBasicInfo hospitalBasicInfo;
    /**
     * Boxed so that "not set" (null) differs from every code; getAuthenticationStatus maps null to
     * UN_AUTHENTICATION.
     */
    private Integer authenticationStatus;
    /**
     * Boxed and returned as is by getAccountBalance, so it may be null; unboxing it to double in
     * that case throws NullPointerException.
     */
    private Double accountBalance;
    /**
     * Public, so direct reads can see null; getDeptInfo is the accessor that guarantees a non-null
     * value.
     */
    public DeptInfoBean deptInfo;
    public String serviceQuality = "";
    public String password = "";
    private String doctorUniversity;
    private String speciality;
    public String selfIntroduction = "";
    public String recommendIndex = "";

    /**
     * Codes reported by getAuthenticationStatus, where 1 is also the answer when no status was
     * set; setAuthenticationStatus accepts any Integer, so values outside 1 to 3 are stored and
     * returned unchanged.
     */
    public static final int UN_AUTHENTICATION = 1;
    public static final int IN_AUTHENTICATION = 2;
    public static final int AUTHENTICATION = 3;
    /**
     * Single shared placeholder built with default values. It stays mutable through its public
     * fields and setters, so anything written to it is seen by every holder of DoctorBean.NULL;
     * equals is not overridden here, so equality with it is identity.
     */
    public static final DoctorBean NULL = new DoctorBean();

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorUniversity() {
        return doctorUniversity;
    }

    public void setDoctorUniversity(String doctorUniversity) {
        this.doctorUniversity = doctorUniversity;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPersonName() {
        return personName;
    }

    public double getCloudNum() {
        return cloudNum;
    }

    public void setCloudNum(double cloudNum) {
        this.cloudNum = cloudNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public HospitalBasicInfo getHospitalBasicInfo() {
        return hospitalBasicInfo;
    }

    public void setHospitalBasicInfo(HospitalBasicInfo hospitalBasicInfo) {
        this.hospitalBasicInfo = hospitalBasicInfo;
    }

    /**
     * Per-instance selection flag, false until setIscheck(true); it is not transient, so Java
     * serialization includes it with the other fields.
     */
    private boolean ischeck = false;

    /**
     * No initializer: null until setServiceLists is called, and getServiceLists returns that same
     * list object, so callers must handle null and their edits change this bean's list.
     */
    public ArrayList<DoctorServices> serviceLists;

    /**
     * One offered service. Its fields are public and most also have accessors; sName and
     * drawableResId are reached only through the fields.
     */
    public static class DoctorServices implements Serializable{
        private static final long serialVersionUID = 1L;

        public int doctorIdNo;
        public int serviceType;
        public String serviceDescribe;
        public String serviceUnits;
        public double serviceFee;
        public int serviceIdNo;
        public String sName;
        public int drawableResId;

        public String getServiceDescribe() {
            return serviceDescribe;
        }

        public void setServiceDescribe(String serviceDescribe) {
            this.serviceDescribe = serviceDescribe;
        }

        public String getServiceUnits() {
            return serviceUnits;
        }

        public void setServiceUnits(String serviceUnits) {
            this.serviceUnits = serviceUnits;
        }

        public int getServiceIdNo() {
            return serviceIdNo;
        }

        public void setServiceIdNo(int serviceIdNo) {
            this.serviceIdNo = serviceIdNo;
        }

        public int getDoctorIdNo() {
            return doctorIdNo;
        }

        public void setDoctorIdNo(int doctorIdNo) {
            this.doctorIdNo = doctorIdNo;
        }


        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public double getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(double serviceFee) {
            this.serviceFee = serviceFee;
        }
    }


    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }


    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public long getServiceStartDate() {
        return serviceStartDate;
    }

    public void setServiceStartDate(long serviceStartDate) {
        this.serviceStartDate = serviceStartDate;
    }

    public long getServiceEndDate() {
        return serviceEndDate;
    }

    public void setServiceEndDate(long serviceEndDate) {
        this.serviceEndDate = serviceEndDate;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(Double accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * Creates an empty DeptInfoBean on first call and stores it, so later calls return the same
     * object and changes made through it stay in this bean.
     */
    public DeptInfoBean getDeptInfo() {
        if (deptInfo == null)
            deptInfo = new DeptInfoBean();
        return deptInfo;
    }

    public void setDeptInfo(DeptInfoBean deptInfo) {
        this.deptInfo = deptInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getTechnicalTitle() {
        return technicalTitle;
    }

    /**
     * The ternary fills in the default: field null gives 1 (UN_AUTHENTICATION), field 3 gives 3,
     * so the Integer returned is never null.
     */
    public Integer getAuthenticationStatus() {
        return authenticationStatus == null ? UN_AUTHENTICATION : authenticationStatus;
    }

    public void setAuthenticationStatus(Integer authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public void setTechnicalTitle(String technicalTitle) {
        this.technicalTitle = technicalTitle;
    }


    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    /**
     * Unlike getHospitalBasicInfo, replaces a null hospitalBasicInfo with a new empty
     * HospitalBasicInfo and keeps it, after which both getters return that instance.
     */
    public HospitalBasicInfo getHospital() {
        if (hospitalBasicInfo == null)
            hospitalBasicInfo = new HospitalBasicInfo();
        return hospitalBasicInfo;
    }

    /**
     * Writes the same field as setHospitalBasicInfo; passing null lets the next getHospital call
     * create a fresh empty one.
     */
    public void setHospital(HospitalBasicInfo hospital) {
        this.hospitalBasicInfo = hospital;
    }

    public ArrayList<DoctorServices> getServiceLists() {
        return serviceLists;
    }

    public void setServiceLists(ArrayList<DoctorServices> serviceLists) {
        this.serviceLists = serviceLists;
    }

    public String getServiceQuality() {
        return serviceQuality;
    }

    public void setServiceQuality(String serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public String getRecommendIndex() {
        return recommendIndex;
    }

    public void setRecommendIndex(String recommendIndex) {
        this.recommendIndex = recommendIndex;
    }


    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    /**
     * Returns this bean's own hospitalIdNo, not hospitalBasicInfo.hospitalIdNo.
     */
    public int getHospitalIdNo() {
        return hospitalIdNo;
    }

    public void setHospitalIdNo(int hospitalIdNo) {
        this.hospitalIdNo = hospitalIdNo;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    /**
     * Department record kept in deptInfo. It declares no serialVersionUID, so Java serialization
     * derives one from the class structure and adding or removing members changes that value.
     */
    public static class DeptInfoBean implements Serializable{
        public int doctorNumber;
        public int deptIdNo;
        public int hospitalId;
        public int serialNo;
        public int currentStatus;
        public String deptCode;
        public String deptName;
        public String deptClass;
        public long modifyDatetime;


        public int getDoctorNumber() {
            return doctorNumber;
        }

        public void setDoctorNumber(int doctorNumber) {
            this.doctorNumber = doctorNumber;
        }

        public int getDeptIdNo() {
            return deptIdNo;
        }

        public void setDeptIdNo(int deptIdNo) {
            this.deptIdNo = deptIdNo;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public int getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(int serialNo) {
            this.serialNo = serialNo;
        }

        public int getCurrentStatus() {
            return currentStatus;
        }

        public void setCurrentStatus(int currentStatus) {
            this.currentStatus = currentStatus;
        }

        public String getDeptCode() {
            return deptCode;
        }

        public void setDeptCode(String deptCode) {
            this.deptCode = deptCode;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDeptClass() {
            return deptClass;
        }

        public void setDeptClass(String deptClass) {
            this.deptClass = deptClass;
        }

        public long getModifyDatetime() {
            return modifyDatetime;
        }

        public void setModifyDatetime(long modifyDatetime) {
            this.modifyDatetime = modifyDatetime;
        }
    }

    /**
     * Hospital record kept in hospitalBasicInfo; only id, name, level, address, phone and picPath
     * have accessors, while hospitalType, hospitalCode, province, city, county and doctorNumber
     * are reached through the public fields alone.
     */
    public static class HospitalBasicInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        /**
         * Separate from the outer DoctorBean.hospitalIdNo; the two can hold different values.
         */
        public int hospitalIdNo;
        public String hospitalLevel;  //级别
        public String hospitalName;
        public String hospitalType;
        public String hospitalCode;
        public String province;
        public String city;
        public String county;
        public String address;
        public int doctorNumber;
        public String phone;
        public String picPath;

        public int getHospitalIdNo() {
            return hospitalIdNo;
        }

        public void setHospitalIdNo(int hospitalIdNo) {
            this.hospitalIdNo = hospitalIdNo;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }


        public String getHospitalLevel() {
            return hospitalLevel;
        }

        public void setHospitalLevel(String hospitalLevel) {
            this.hospitalLevel = hospitalLevel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }
    }
}
