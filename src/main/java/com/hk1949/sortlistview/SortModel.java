/*
 * Pairs a display name with the letters used to group and sort it.
 */
package com.hk1949.sortlistview;

/**
 * 按首字母排序的条目
 */
public class SortModel {
    public String name;
    public String sortLetters;
}
