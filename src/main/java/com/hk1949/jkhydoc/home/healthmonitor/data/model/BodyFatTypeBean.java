/*
 * Pairs a normal drawable resource id and a selected drawable resource id with a caption, for an
 * image that has two display states. The fields are public and also have accessors, so writing a
 * field directly and calling its setter change the same value.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import java.io.Serializable;

public class BodyFatTypeBean implements Serializable {
    public static final long serialVersionUID = 1L;

    public int drawableResId;//资源id
    public int selectDrawableResId;//选中图片资源
    public String ivName;//图片描述

    public int getDrawableResId() {
        return drawableResId;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public String getIvName() {
        return ivName;
    }

    public void setIvName(String ivName) {
        this.ivName = ivName;
    }

    public int getSelectDrawableResId() {
        return selectDrawableResId;
    }

    public void setSelectDrawableResId(int selectDrawableResId) {
        this.selectDrawableResId = selectDrawableResId;
    }
}
