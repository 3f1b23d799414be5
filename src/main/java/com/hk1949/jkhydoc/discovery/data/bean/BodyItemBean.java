/*
 * Plain holder for one body part's code and name, read and written through getters and setters;
 * NewContentDiseaseAdapter shows partName in its cells.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

/**
 * 疾病百科的身体部位（idBodyPartDict/queryByCond）。
 */
public class BodyItemBean {
    private String partCode;
    private String partName;

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }
}
