/*
 * Holds one hospital record as a Serializable bean: location and zip code, level and type with
 * their label fields, phone, postage, the physicalServiceSign and check flags, and lists of photo
 * and service entries built from two nested types. Most fields are public and also have getters
 * and setters, so callers can read or write them either way. Only the two lists and check are
 * private. The getters for address, picPath, hospitalName, hospitalType and hospitalLevel pass the
 * field through StringUtil.getNotNull. The other getters return the raw field, so reading one of
 * those five public fields directly may give a different result from its getter.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable while the fields stay compatible.
     * Changing it makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public int currentStatus;
    public String city;
    public String county;
    public String zipCode;
    public String modifyPerson;
    public double postage;
    public String hospitalLevel;
    public int hospitalIdNo;
    public String serialNo;
    /**
     * Private, unlike most fields, so it is reachable only through getHospitalServices and
     * setHospitalServices. It stays null until set.
     */
    private List<HospitalService> hospitalServices;
    /**
     * 医院照片
     */
    private List<HospitalPic> hospitalPics;

    public String hospitalTypeLabel;
    public String hospitalLevelLabel;
    public String phone;
    public String hospitalCode;
    public String hospitalType;// 医院类型
    public String address;// 地址
    public String picPath;// 图片地址
    public String hospitalName;// 医院名称
    /**
     * Kept as text, so any counting or numeric comparison must parse it first.
     */
    public String doctorNumber;// 签约医生数量
    public String province;
    /**
     * Private and false by default; only isCheck and setCheck touch it.
     */
    private boolean check;
    public boolean physicalServiceSign;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean isPhysicalServiceSign() {
        return physicalServiceSign;
    }

    public void setPhysicalServiceSign(boolean physicalServiceSign) {
        this.physicalServiceSign = physicalServiceSign;
    }

    public String getHospitalLevelLabel() {
        return hospitalLevelLabel;
    }

    public void setHospitalLevelLabel(String hospitalLevelLabel) {
        this.hospitalLevelLabel = hospitalLevelLabel;
    }

    public String getHospitalTypeLabel() {
        return hospitalTypeLabel;
    }

    public void setHospitalTypeLabel(String hospitalTypeLabel) {
        this.hospitalTypeLabel = hospitalTypeLabel;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDoctorNumber() {
        return doctorNumber;
    }

    public void setDoctorNumber(String doctorNumber) {
        this.doctorNumber = doctorNumber;
    }

    /**
     * Returns the address through StringUtil.getNotNull instead of raw, so this getter and the
     * public address field may differ when address is null.
     */
    public String getAddress() {
        return StringUtil.getNotNull(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * Uses the same StringUtil.getNotNull routing as getAddress, so it may differ from reading
     * picPath directly.
     */
    public String getPicPath() {
        return StringUtil.getNotNull(picPath);
    }

    public int getHospitalIdNo() {
        return hospitalIdNo;
    }

    public void setHospitalIdNo(int hospitalIdNo) {
        this.hospitalIdNo = hospitalIdNo;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    /**
     * Uses the same StringUtil.getNotNull routing as getAddress.
     */
    public String getHospitalName() {
        return StringUtil.getNotNull(hospitalName);
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Uses the same StringUtil.getNotNull routing as getAddress.
     */
    public String getHospitalType() {
        return StringUtil.getNotNull(hospitalType);
    }

    public void setHospitalType(String hospitalType) {
        this.hospitalType = hospitalType;
    }

    /**
     * Uses the same StringUtil.getNotNull routing as getAddress.
     */
    public String getHospitalLevel() {
        return StringUtil.getNotNull(hospitalLevel);
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * Static accessor for the serialization constant; it returns 1 whatever the instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * Hospital. It returns null until setHospitalPics runs.
     */
    public List<HospitalPic> getHospitalPics() {
        return hospitalPics;
    }

    public void setHospitalPics(List<HospitalPic> hospitalPics) {
        this.hospitalPics = hospitalPics;
    }

    /**
     * Returns the stored list reference, like getHospitalPics.
     */
    public List<HospitalService> getHospitalServices() {
        return hospitalServices;
    }

    public void setHospitalServices(List<HospitalService> hospitalServices) {
        this.hospitalServices = hospitalServices;
    }

    /**
     * Holds one picture's id, the hospitalIdNo of the hospital it belongs to, and its URL.
     */
    public static class HospitalPic extends DataModel {

        private int picIdNo;
        private int hospitalIdNo;
        private String picUrl;

        public int getPicIdNo() {
            return picIdNo;
        }

        public void setPicIdNo(int picIdNo) {
            this.picIdNo = picIdNo;
        }

        public int getHospitalIdNo() {
            return hospitalIdNo;
        }

        public void setHospitalIdNo(int hospitalIdNo) {
            this.hospitalIdNo = hospitalIdNo;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Holds a service's description text and icon URL. It carries no hospital id, so it is tied to
     * a hospital only by sitting in that hospital's hospitalServices list.
     */
    public static class HospitalService extends DataModel {

        private String serviceDesc;
        private String icoUrl;

        public String getServiceDesc() {
            return serviceDesc;
        }

        public void setServiceDesc(String serviceDesc) {
            this.serviceDesc = serviceDesc;
        }

        public String getIcoUrl() {
            return icoUrl;
        }

        public void setIcoUrl(String icoUrl) {
            this.icoUrl = icoUrl;
        }
    }
}
