package com.norvefen.tools.bp;

import java.util.ArrayList;

/**
 * Blood pressure records in the order they were read.
 */
public class BPValues {
    private ArrayList<BPRecord> aRecordList = new ArrayList<BPRecord>();

    public void addRecord(BPRecord aRecord) {
        aRecordList.add(aRecord);
    }

    public ArrayList<BPRecord> getRecordList() {
        return aRecordList;
    }
}
