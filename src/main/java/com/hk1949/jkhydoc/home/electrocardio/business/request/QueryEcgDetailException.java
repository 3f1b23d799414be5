/*
 * Checked exception whose int type is fixed at construction, so callers can branch on the failure
 * kind listed above as well as read the message.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.request;

/**
 * 查询心电记录详情失败。类型 1：没有记录；类型 2：没有 parts 数据；类型 3：原始数据文件不存在。
 */
public class QueryEcgDetailException extends Exception {
    private final int type;

    public QueryEcgDetailException(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
