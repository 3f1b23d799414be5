package com.hk1949.jkhydoc.discovery.data.bean;

/**
 * 身体部位（bodyPart/queryAll）。serialNo 1 为一级部位，2 为子部位；子部位的 partCode 以一级部位的 partCode 开头。
 */
public class BodyBean {
    public String partCode;
    public String partName;
    public int serialNo;
}
