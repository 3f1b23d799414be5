package com.hk1949.jkhydoc.home.electrocardio.data.model;

import com.hk1949.jkhydoc.model.EcgAnalysisBean;

/**
 * 一段（40000 字节，约 20 秒）心电数据的分析结果：分析算法的结果，加上所属记录和患者。
 */
public class EcgSectionData extends EcgAnalysisBean {
    private static final long serialVersionUID = 1L;

    private String ecgId;
    private int personIdNo;

    public String getEcgId() {
        return ecgId;
    }

    public void setEcgId(String ecgId) {
        this.ecgId = ecgId;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }
}
