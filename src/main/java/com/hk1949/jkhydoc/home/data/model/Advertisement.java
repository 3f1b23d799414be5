/*
 * Serializable holder for one advertisement record: its ID, display location, picture URL, title,
 * status, link, product ID, type and related item ID, read and written through plain getters and
 * setters. It also exposes public integer codes for app ads, display locations and ad types, which
 * no logic in this class uses.
 */
package com.hk1949.jkhydoc.home.data.model;

import java.io.Serializable;

/**
 * Serializable lets a whole ad travel between components as one object; fields without a modifier
 * are package-private, so classes in this package can reach them without the setters.
 */
public class Advertisement implements Serializable {

    /**
     * Plain int codes with no behaviour here; adType is stored as an Integer and adLocation as a
     * String.
     */
    public static final int AD_APP = 8;
    public static final int LOCATION_HOME = 1;
    public static final int LOCATION_PRE_SELECT = 3;

    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_PHYSICAL = 2;

    /**
     * An Integer so it can stay null when no type was set; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer adType;
    /** 广告ID */
    String adIdNo;
    /** 广告展示位置 */
    String adLocation;
    /** 广告图片的URL路径 */
    String adPathPic;
    /** 广告标题（简介） */
    String adTitle;
    /** 广告当前状态 */
    String currentStatus;
    /** 广告关联的链接地址(网站）  */
    String linkSite;
    /** 商品编号（商品ID） */
    String productIdNo;
    /** 广告关联内容的ID */
    private String itemId;


    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAdIdNo() {
        return adIdNo;
    }

    public void setAdIdNo(String adIdNo) {
        this.adIdNo = adIdNo;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public String getAdPathPic() {
        return adPathPic;
    }

    public void setAdPathPic(String adPathPic) {
        this.adPathPic = adPathPic;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getLinkSite() {
        return linkSite;
    }

    public void setLinkSite(String linkSite) {
        this.linkSite = linkSite;
    }

    public String getProductIdNo() {
        return productIdNo;
    }

    public void setProductIdNo(String productIdNo) {
        this.productIdNo = productIdNo;
    }
}
