/*
 * Keeps decoded records in the order the parser adds them, nulls included. getRecordList returns
 * the live list itself.
 */
package com.norvefen.tools.thermo;

import java.util.ArrayList;

public class IrValues 
{
	private ArrayList<IrRecord> aRecordList = new ArrayList<IrRecord>();
	
	public ArrayList<IrRecord> getRecordList()
	{
		return this.aRecordList;
	}
	
	public void addRecord(IrRecord aRecord)
	{
		this.aRecordList.add(aRecord);
	}
}
