package com.hk1949.jkhydoc.discovery.data.bean;

/**
 * 科室（dept/queryAll）。codeLevel 1 为一级科室，2 为二级科室；二级科室的 parentCode 是一级科室的 deptCode。
 */
public class DepBean {
    public String deptCode;
    public String deptName;
    public String parentCode;
    public int codeLevel;
}
