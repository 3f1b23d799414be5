package com.norvefen.tools.bg;

import java.util.ArrayList;

/**
 * Glucose records in the order they were read.
 */
public class BGValues {
    private ArrayList<BGRecord> aRecordList = new ArrayList<BGRecord>();

    public void addRecord(BGRecord aRecord) {
        aRecordList.add(aRecord);
    }

    public ArrayList<BGRecord> getRecordList() {
        return aRecordList;
    }
}
