package com.hk1949.jkhydoc.home.mysign.data.model;

/**
 * 我的签约筛选项：服务类型（全部服务/医生咨询/家庭医生）。id 即该项在列表中的位置。
 */
public class AllConsultBean {
    private int consultId;
    private String consultName;

    public int getConsultId() {
        return consultId;
    }

    public void setConsultId(int consultId) {
        this.consultId = consultId;
    }

    public String getConsultName() {
        return consultName;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }
}
