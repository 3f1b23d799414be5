package com.hk1949.jkhydoc.home.questionnaire.data;

/**
 * 问卷列表项：名称，以及是否已添加到"我的问卷"。
 */
public class QuestionBean {
    private String name;
    private boolean add;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
