package com.hk1949.jkhydoc.home.mysign.data.model;

/**
 * 我的签约筛选项：签约状态（全部签约/当前签约/历史签约）。id 即该项在列表中的位置。
 */
public class AllSignBean {
    private int signId;
    private String signName;

    public int getSignId() {
        return signId;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
}
