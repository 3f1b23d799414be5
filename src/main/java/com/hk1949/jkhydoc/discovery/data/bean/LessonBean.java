/*
 * Serializable lesson entry with content id, setNumber, title, title picture and overview text,
 * each exposed through a getter and setter pair.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

import java.io.Serializable;

public class LessonBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so other classes in this package can read it directly as well as through
	 * the accessors; only setNumber is public.
	 */
	int contentIdNo;
	
	public int setNumber;
	
	String titlePic;
	
	String title;
	
	String contentOverview;
	

	public String getContentOverview() {
		return contentOverview;
	}

	public void setContentOverview(String contentOverview) {
		this.contentOverview = contentOverview;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public int getContentIdNo() {
		return contentIdNo;
	}

	public void setContentIdNo(int contentIdNo) {
		this.contentIdNo = contentIdNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * Static, so it returns the class constant 1L without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public int getSetNumber() {
		return setNumber;
	}

	public void setSetNumber(int setNumber) {
		this.setNumber = setNumber;
	}

	
}
