/*
 * Holds one calendar day and the favourites saved on it, for a list grouped by day.
 */
package com.hk1949.jkhydoc.mine.collect.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一天的收藏：年、月（从 0 起，同 Calendar.MONTH）、日，以及这一天收藏的内容。
 */
public class Collect {
    private int year;
    private int month;
    private int day;
    /**
     * Starts empty and has no setter, so callers fill it through getCollectItems and it is never
     * null.
     */
    private List<CollectContent> collectItems = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<CollectContent> getCollectItems() {
        return collectItems;
    }
}
