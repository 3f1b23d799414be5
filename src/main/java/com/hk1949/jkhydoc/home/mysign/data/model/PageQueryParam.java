package com.hk1949.jkhydoc.home.mysign.data.model;

/**
 * 分页查询条件：页码从 1 开始，pageCount 为每页条数。
 */
public class PageQueryParam {
    private int pageNo;
    private int pageCount;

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
}
