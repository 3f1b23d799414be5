/*
 * Checked exception with a fixed int type and an optional, changeable extra object; extra stays
 * null unless setExtra is called after construction.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.request;

/**
 * 查询最新心电记录失败。类型 1：没有记录；类型 2：记录没有 parts 数据（记录放在 extra 中）。
 */
public class QueryLastRecordException extends Exception {
    private final int type;
    private Object extra;

    public QueryLastRecordException(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
