/*
 * Data model for one file category: a code, a display name, an ordering value and a selected flag.
 * All fields are public and also have plain getters and setters, so the parser or callers can use
 * either form.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class FileClassInfo extends DataModel {

    /**
     * Fixed serialization version for this model class.
     */
    private static final long serialVersionUID = 1L;

    /**文件类别代码*/
    public String fileClassCode;

    /**文件类别名称*/
    public String fileClassName;

    /**文件类别排序*/
    public String serialNo;

    /**当前项目，布尔型，默认flase*/
    public boolean currentStatus;

    public String getFileClassCode() {
        return fileClassCode;
    }

    public void setFileClassCode(String fileClassCode) {
        this.fileClassCode = fileClassCode;
    }

    public String getFileClassName() {
        return fileClassName;
    }

    public void setFileClassName(String fileClassName) {
        this.fileClassName = fileClassName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Java gives the flag false when nothing sets it, so an object that was never set reads as not
     * current.
     */
    public boolean isCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(boolean currentStatus) {
        this.currentStatus = currentStatus;
    }
}
