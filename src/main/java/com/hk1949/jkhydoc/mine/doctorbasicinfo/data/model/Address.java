/*
 * Plain bean for one shipping address of the doctor as the server returns it; MyAddressAdapter
 * shows consignee, mobilePhone, the joined region and street fields, and uses defaultSign to pick
 * the row's label.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model;

/**
 * 医生的收货地址（addressRecord/getAddressRecordByDoctorId）。
 */
public class Address {
    /**
     * Two identifiers are kept; AddressEntity.id corresponds to addressIdNo, not to this field.
     */
    private String id;
    private String addressIdNo;
    private String consignee;
    private String mobilePhone;
    /**
     * province, city, county and streetAddress are joined with no separators for display, e.g.
     * "A", "B", "C" and "D" give "ABCD".
     */
    private String province;
    private String city;
    private String county;
    private String streetAddress;
    /**
     * zipcode is not part of the address list row.
     */
    private String zipcode;
    /**
     * true marks the default address: the list then labels it as default and gives that label no
     * click action.
     */
    private boolean defaultSign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddressIdNo() {
        return addressIdNo;
    }

    public void setAddressIdNo(String addressIdNo) {
        this.addressIdNo = addressIdNo;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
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

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public boolean isDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(boolean defaultSign) {
        this.defaultSign = defaultSign;
    }
}
