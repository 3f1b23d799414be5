/*
 * Holds one page of results together with the total record count over all pages. The list is null
 * until it is set, and totalRecord defaults to 0.
 */
package com.hk1949.jkhydoc.global.data.model;

import java.util.List;

/**
 * 分页结果 {objectList, totalRecord}
 */
public class Pager<T> {
    private List<T> objectList;
    private int totalRecord;

    public List<T> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<T> objectList) {
        this.objectList = objectList;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }
}
