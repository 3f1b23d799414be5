/*
 * Describes one top-level exam category together with the child categories under it. Names, the
 * child list and child icon paths are read through getters.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

import java.util.ArrayList;

/**
 * 体检项目一级分类（classCode 两位）及其子分类。
 */
public class ExamProjectCategoryBean {
    public String classCode;
    public String className;
    /**
     * Starts as an empty list, so a category without children gives an empty list rather than
     * null.
     */
    public ArrayList<ExamProjectChildBean> childLists = new ArrayList<>();

    public String getClassName() {
        return className;
    }

    public ArrayList<ExamProjectChildBean> getChildLists() {
        return childLists;
    }

    /**
     * 子分类：classCode 以所属一级分类的 classCode 开头，picPath 为图标地址。
     */
    public static class ExamProjectChildBean {
        public String classCode;
        public String className;
        public String picPath;

        public String getClassName() {
            return className;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
