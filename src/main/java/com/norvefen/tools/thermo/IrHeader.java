/*
 * Holds the header of a thermometer memory dump: the current record index, the default unit
 * (UNIT_C or UNIT_F) and an empty flag, which the parser sets from checkEmpty.
 */
package com.norvefen.tools.thermo;

import com.norvefen.tools.DataFormatException;

public class IrHeader 
{
	public static final int UNIT_C = 0;
	public static final int UNIT_F = 1;
	
	private int iIndex = 0;
	private int iUnit = 0;
	private boolean isEmpty;
	
	public void setDefaultUnit(int iUnit)
	{
		this.iUnit = iUnit;
	}
	
	public int getDefaultUnit()
	{
		return this.iUnit;
	}

	public void setEmpty(boolean isEmpty)
	{
		this.isEmpty = isEmpty;
	}
	
	public boolean getEmpty()
	{
		return this.isEmpty;
	}
	
	public static boolean checkEmpty(byte[] data) throws DataFormatException
	{
		if(data == null)
		{
			throw new DataFormatException("data null or data length error");
		}
		
		// At least 32 bytes are required, though only bytes 4 and 5 are read.
		if(data.length < 2 * 16)
		{
			throw new DataFormatException("data null or data length error");
		}
		
		// Memory counts as empty when the first temperature slot, bytes 4 and 5, holds 0xFFFF.
		return ((data[4]&0xFF) == 0xFF && (data[5]&0xFF) == 0xFF);
	}
	
	public void setIndex(int iIndex)
	{
		this.iIndex = iIndex;
	}
	
	public int getIndex()
	{
		return this.iIndex;
	}
	
}
