package com.norvefen.tools.bg;

/**
 * Header of a glucose meter: number of stored records, ring offset of the oldest one and the
 * display unit (1 mmol/L, 0 mg/dL).
 */
public class BGHeader {
    private int iRecords;
    private int iOffsets;
    private int iUnit;

    public int getRecords() {
        return iRecords;
    }

    public void setRecords(int iRecords) {
        this.iRecords = iRecords;
    }

    public int getOffsets() {
        return iOffsets;
    }

    public void setOffsets(int iOffsets) {
        this.iOffsets = iOffsets;
    }

    public int getUnit() {
        return iUnit;
    }

    public void setUnit(int iUnit) {
        this.iUnit = iUnit;
    }
}
