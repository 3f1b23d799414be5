/*
 * Holds one glucose reading: date and time text, mg/dL and mmol/L values, AC/PC bits, a memo and a
 * default unit. Readings sort by time through a numeric key built from the date and time.
 */
package com.norvefen.tools.bg;

public class BGRecord implements Comparable<BGRecord> {
	public static final int AC = 1;
	public static final int PC = 2;
	
	public static final int UNIT_MMOL = 0;
	public static final int UNIT_MGDL = 1;
	
	private int iDefaultUnit;
	private String sDate;
	private String sTime;
	private int    imgdl;
    private float  fmmol;
    private int    iACPC;
    private String sMemo;
    
    public BGRecord() {

    }
    
    /**
     * Sorts ascending by getSeed, so the oldest reading comes first and records missing a date or
     * time (seed -1) come before those with one.
     */
    public int compareTo(BGRecord o) {
    	return Long.compare(getSeed(), o.getSeed());
    }
    
    /**
     * Expects an 8-character date and "HH:mm" time: "20231105" and "14:07" give 2311051407. Either
     * one being null gives -1.
     */
    public long getSeed() {
    	long lReturn = -1;
    	if (sDate != null && sTime != null) {
    		lReturn = Long.parseLong(sDate.substring(2)+sTime.substring(0, 2)+sTime.substring(3, 5));
    	}
		return lReturn;
    }
    
    public String getDate() {
            return sDate;
    }
    
    public void setDate(String s) {
            sDate = s;
    } 
    
    public String getTime() {
            return sTime;
    }
    
    public void setTime(String s) {
            sTime = s;
    }  
    
    public int getMGDL() {
            return imgdl;
    }
    
    public void setMGDL(int i) {
            imgdl = i;
    }
    
    public float getMMOL() {
            return fmmol;
    }
    
    public void setMMOL(float f) {
            fmmol = f;
    }   
    
    public int getACPC() {
            return iACPC;
    }
    
    public void setACPC(int i) {
            iACPC = i;
    }

    public String getMemo() {
    	return sMemo;
    }
    
    public void setMemo(String sPara) {
    	sMemo = sPara;
    }
    
    public void setDefaultUnit(int iUnit) {
    	iDefaultUnit = iUnit;
    }
    
    public int getDefaultUnit() {
    	return iDefaultUnit;
    }
}
