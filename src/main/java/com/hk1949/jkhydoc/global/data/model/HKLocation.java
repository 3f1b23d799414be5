/*
 * Plain data holder with public code and name fields for province and city, and no accessors.
 */
package com.hk1949.jkhydoc.global.data.model;

/**
 * 当前所在地区
 */
public class HKLocation extends DataModel {
    private static final long serialVersionUID = 1L;

    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
}
