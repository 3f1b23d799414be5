/*
 * Holds the parsed fields of a blood pressure meter header: memory type, base year, current user,
 * and a record index and full flag for each of up to three people, plus the raw header bytes. The
 * user count and the per-user record capacity are not stored. Each call derives them from the
 * memory type through BPRawDataParser.
 */
package com.norvefen.tools.bp;

public class BPHeader {
	/**
	 * Stays -1 until setMemType is called, and the derived counts follow from it.
	 */
	private int mem_type = -1;
	private boolean hasMultiReadFunction = false;
	private int person0_idx;
	private int person1_idx;
	private int person2_idx;
	private boolean person0_full;
	private boolean person1_full;
	private boolean person2_full;
	private int baseYear;
	private int currentUser;
	private int iTotalUsers;
	/**
	 * setRawData replaces this array reference with the caller's own array instead of copying it.
	 */
	private byte[] raw = new byte[16];

	public void setRawData(byte[] aRawData) {
		raw = aRawData;
	}

	public byte[] getRawData() {
		return raw;
	}

	public void setMultiReadFunction(boolean bYesNo) {
		hasMultiReadFunction = bYesNo;
	}

	public boolean hasMultiReadFunction() {
		return hasMultiReadFunction;
	}
	
	/**
	 * Only indexes 0, 1 and 2 exist. Any other index reads -1 here and false from getPersonFull,
	 * and both setters ignore it.
	 */
	public int getPersonIndex(int i) {
		return i==0?person0_idx:(i==1?person1_idx:(i==2?person2_idx:-1));
	}

	public void setPersonIndex(int i, int value) {
		if(i==0) {
			person0_idx = value;
		} else if(i==1) {
			person1_idx = value;
		} else if(i==2) {
			person2_idx = value;
		}
	}

	public boolean getPersonFull(int i) {
		return i==0?person0_full:(i==1?person1_full:(i==2?person2_full:false));
	}

	public void setPersonFull(int i, boolean value) {
		if(i==0) {
			person0_full = value;
		} else if(i==1) {
			person1_full = value;
		} else if(i==2) {
			person2_full = value;
		}
	}

	public int getMemType() {
		return mem_type;
	}
	
	public void setMemType(int iMemType) {
		mem_type = iMemType;
	}

	public int getBaseYear() {
		return baseYear;
	}
	
	// 255 marks an unset base year
	public void setBaseYear(int iBaseYear) {
		if (iBaseYear != 255) {
			baseYear = iBaseYear;
		} else {
			baseYear = 0;
		}
	}
	
	public int getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(int iCurrentUser) {
		currentUser = iCurrentUser;
	}
	
	/**
	 * Derived from the memory type on each call, so it changes whenever setMemType does.
	 */
	public int getTotalUsers() {
		return BPRawDataParser.getTotalUsersByMemType(getMemType());
	}

	public int getMaxRecordsPerUser() {
		return BPRawDataParser.getMaxRecordByMemType(getMemType());
	}
}
