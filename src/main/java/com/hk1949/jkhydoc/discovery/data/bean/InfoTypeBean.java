/*
 * Plain holder for one lesson column: its code and display name.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

/**
 * 健康课堂栏目（lessonColumn/queryAllColumns）。
 */
public class InfoTypeBean {
    public String columnCode;
    public String columnName;
}
