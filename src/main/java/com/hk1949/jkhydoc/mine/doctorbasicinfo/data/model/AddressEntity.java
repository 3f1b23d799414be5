/*
 * Carries one address to the edit page; being Serializable lets it travel inside an Intent or
 * Bundle.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model;

import java.io.Serializable;

/**
 * 交给编辑地址页的地址：id 为 addressIdNo，其余为收货人、电话、省市区、详细地址、邮编与是否默认。
 */
public class AddressEntity implements Serializable {
    /**
     * Only some fields have getters; id and zipcode are reached as public fields.
     */
    public String id;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String county;
    public String address;
    public String zipcode;
    /**
     * Stays false unless set, since it is a primitive boolean.
     */
    public boolean defaultSign;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefaultSign() {
        return defaultSign;
    }
}
