package com.hk1949.jkhydoc.model;

/**
 * 分页查询参数
 *
 */
public class PageQuery {
	private boolean isPagination; // 是否分页
	private int pageCount; // 每页数据个数
	private int pageNo; // 页号

	private PageQuery() {
	}

	private PageQuery(boolean isPagination, int pageCount, int pageNo) {
		this.isPagination = isPagination;
		this.pageCount = pageCount;
		this.pageNo = pageNo;
	}

	/**
	 * This always returns page 0 with paging on. There are no setters, so the page number cannot
	 * change afterwards.
	 */
	public static PageQuery getPageQuery(int pageCount) {
		return new PageQuery(true, pageCount, 0);
	}
}
