package com.hk1949.jkhydoc.home.healthmonitor.data.model;

/**
 * 设备数据（血糖、体脂）查询条件：某人某时间段内的第 pageNo 页，每页 pageCount 条。
 */
public class DeviceSendParamObj {
    private int personIdNo;
    private int pageNo;
    private int pageCount;
    private long startTime;
    private long endTime;

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
