/*
 * A serializable city record whose natural order is by pinyin. getPinyin returns "" for null, so
 * comparison does not fail on a missing pinyin, and cities without one sort before all others.
 */
package com.hk1949.jkhydoc.bean;

import java.io.Serializable;

/**
 * 城市；province 为所属省的编码，按拼音排序
 */
public class City implements Serializable, Comparable<City> {
    private static final long serialVersionUID = 1L;

    private String cityCode;
    private String cityName;
    private String province;
    private String pinyin;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin == null ? "" : pinyin;
    }

    @Override
    public int compareTo(City another) {
        // String.compareTo compares UTF-16 code units, so case matters: "Z" sorts before "a".
        return getPinyin().compareTo(another.getPinyin());
    }
}
