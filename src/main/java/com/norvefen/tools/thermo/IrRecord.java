/*
 * Holds one decoded reading in Celsius and Fahrenheit with its date and time strings. These
 * combine into a numeric seed that sorts records newest first.
 */
package com.norvefen.tools.thermo;

public class IrRecord implements Comparable<IrRecord>
{
	private float fThermo;
	private float fFThermo;
	private String sDate;
	private String sTime;
	
	/**
	 * Drops the century and the separators, so date 20010203 with time 04:05:06 gives 10203040506.
	 * Returns -1 when either string is missing.
	 */
	public long getSeed()
	{
		if(sDate == null || sTime == null)
		{
			return -1;
		}
		
		return Long.parseLong(sDate.substring(2)+""+
				sTime.substring(0,2)+""+
				sTime.substring(3,5)+""+
				sTime.substring(6,8));
	}
	
	@Override
	public int compareTo(IrRecord another)
	{
		if(another != null)
		{
			// The swapped arguments sort a larger seed first, and a null other counts as smaller.
			return Long.compare(another.getSeed(), this.getSeed());
		}
		return 1;
	}
	
	public float getThermoC()
	{
		return this.fThermo;
	}
	
	public void setThermoC(float fThermo)
	{
		this.fThermo = fThermo;
	}
	
	public float getThermoF()
	{
		return this.fFThermo;
	}
	
	public void setThermoF(float fFThermo)
	{
		this.fFThermo = fFThermo;
	}
	
	public String getDate()
	{
		return this.sDate;
	}
	
	public void setDate(String sDate)
	{
		this.sDate = sDate;
	}
	
	public String getTime()
	{
		return this.sTime;
	}

	public void setTime(String sTime)
	{
		this.sTime = sTime;
	}
}
