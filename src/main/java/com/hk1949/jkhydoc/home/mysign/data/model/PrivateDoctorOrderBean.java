/*
 * A serializable order record that ties together the served person, the doctor or team of doctors,
 * service details, status, charge, several timestamps and a group id. getDoctorInfo creates an
 * empty DoctorBean on first use, so callers can fill it in without a null check. equals and
 * hashCode work only from serviceToPersonInfo's personIdNo and the group id. Both read
 * serviceToPersonInfo on this object, and equals also reads it on the other order, so it must be
 * set before these objects go into a hash-based collection or are compared.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PrivateDoctorOrderBean implements Serializable {

    /**
     * These fields have package access, so code in this package can read them directly as well as
     * through the accessors.
     */
    String orderIdNo;
    String remark;
    long serviceStartDate;
    long serviceEndDate;
    int currentStatus;
    String charge;
    private String huanxinGroupid;
    String personName;
    String mobilephone;
    String idNo;
    String sex;

    public String getServiceIdNo() {
        return serviceIdNo;
    }

    public void setServiceIdNo(String serviceIdNo) {
        this.serviceIdNo = serviceIdNo;
    }

    String serviceIdNo;

    /**
     * The created bean is stored in the field, so repeated calls return the same instance; after
     * setDoctorInfo(null) the next call creates a new one.
     */
    public DoctorBean getDoctorInfo() {
        if (doctorInfo == null) {
            doctorInfo = new DoctorBean();
        }
        return doctorInfo;
    }

    DoctorBean doctorInfo;


    public DoctorServicePrivates getDoctorServicePrivateList() {
        return doctorServicePrivateList;
    }

    public void setDoctorServicePrivateList(DoctorServicePrivates doctorServicePrivateList) {
        this.doctorServicePrivateList = doctorServicePrivateList;
    }

    private DoctorServicePrivates doctorServicePrivateList;

    public DoctorService getDoctorService() {
        return doctorService;
    }

    public void setDoctorService(DoctorService doctorService) {
        this.doctorService = doctorService;
    }


    /**
     * Public like personInfo below, so it can be read and replaced without going through the
     * accessors.
     */
    public DoctorService doctorService;


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPersonName() {
        return personName;
    }

    public Person getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(Person personInfo) {
        this.personInfo = personInfo;
    }

    public Person personInfo;

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }


    public void setDoctorInfo(DoctorBean doctorInfo) {
        this.doctorInfo = doctorInfo;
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


    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Static helper that returns the fixed serialization id, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getOrderIdNo() {
        return orderIdNo;
    }

    public void setOrderIdNo(String orderIdNo) {
        this.orderIdNo = orderIdNo;
    }

    public Person getServiceToPersonInfo() {
        return serviceToPersonInfo;
    }

    public void setServiceToPersonInfo(Person serviceToPersonInfo) {
        this.serviceToPersonInfo = serviceToPersonInfo;
    }

    public int getServiceToPersonId() {
        return serviceToPersonId;
    }

    public void setServiceToPersonId(int serviceToPersonId) {
        this.serviceToPersonId = serviceToPersonId;
    }

    private int serviceToPersonId;
    private Person serviceToPersonInfo;

    public String getHuanxinGroupid() {
        return huanxinGroupid;
    }

    public void setHuanxinGroupid(String huanxinGroupid) {
        this.huanxinGroupid = huanxinGroupid;
    }

    /**
     * Has no default value, so getTeamDoctors returns null until a list is set.
     */
    private List<DoctorBean> teamDoctors;

    public List<DoctorBean> getTeamDoctors() {
        return teamDoctors;
    }

    public void setTeamDoctors(List<DoctorBean> teamDoctors) {
        this.teamDoctors = teamDoctors;
    }


    private String doctorName;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    private int medicationCount;

    public int getMedicationCount() {
        return medicationCount;
    }

    public void setMedicationCount(int medicationCount) {
        this.medicationCount = medicationCount;
    }


    private long orderDateTime;

    public long getOrderDateTime() {
        return orderDateTime;
    }

    public void setOrderDateTime(long orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public long getPaymentDateTime() {
        return paymentDateTime;
    }

    public void setPaymentDateTime(long paymentDateTime) {
        this.paymentDateTime = paymentDateTime;
    }


    private long paymentDateTime;


    // Two orders are equal when they serve the same person in the same chat group
    // (a missing group id counts as "0").
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        String groupidO;
        String groupid;
        // instanceof is false for null and for other types, so those inputs return false before
        // any group id is read.
        if (o instanceof PrivateDoctorOrderBean) {
            PrivateDoctorOrderBean orderbean =
                    (PrivateDoctorOrderBean) o;
            if (StringUtil.isNull(orderbean.getHuanxinGroupid())) {
                groupidO = "0";
            } else {
                groupidO = orderbean.getHuanxinGroupid();
            }
            if (StringUtil.isNull(getHuanxinGroupid())) {
                groupid = "0";
            } else {
                groupid = getHuanxinGroupid();
            }
            // Example: two orders that both serve person 7, where one group id is reported missing
            // and the other is literally "0", both normalize to "0" and count as equal. A null
            // serviceToPersonInfo on either order throws NullPointerException here.
            if ((orderbean.getServiceToPersonInfo().getPersonIdNo() ==
                    getServiceToPersonInfo().getPersonIdNo())
                    &&
                    groupidO.equals(groupid)

                    ) {
                isEqual = true;
            }
        }


        return isEqual;
    }

    @Override
    public int hashCode() {
        // The base value encodes only whether StringUtil.isNull reports the group id missing; the
        // group id's text does not affect the hash.
        int num;
        if (StringUtil.isNull(getHuanxinGroupid())) {
            num = Integer.MIN_VALUE;
        } else {
            num = Integer.MAX_VALUE;
        }

        // int addition wraps: with a group id present and personIdNo 5, Integer.MAX_VALUE + 5
        // becomes Integer.MIN_VALUE + 4; with it missing, the result is Integer.MIN_VALUE + 5.
        return num + getServiceToPersonInfo().getPersonIdNo();
    }
}
