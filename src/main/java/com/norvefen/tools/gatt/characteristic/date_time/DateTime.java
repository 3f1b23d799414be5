/*
 * Decodes a 7-byte date-time value into a holder for year, month, day, hour, minute and second,
 * each kept as an int with a getter and a setter. decodeDateTime fills an instance from raw bytes,
 * and the setters can also fill one by hand.
 */
package com.norvefen.tools.gatt.characteristic.date_time;

public class DateTime
{
	public static DateTime decodeDateTime(byte[] byteDateTime)
	{
		DateTime aDateTime = null;
		if(byteDateTime != null && byteDateTime.length == 7)
		{
			aDateTime = new DateTime();
			// The year takes two bytes, low byte first, so 0xD0, 0x07 gives 208 + 7*256 = 2000.
			aDateTime.setYear((byteDateTime[0]&0xFF)+256*(byteDateTime[1]&0xFF));
			aDateTime.setMonth(byteDateTime[2]&0xFF);
			aDateTime.setDay(byteDateTime[3]&0xFF);
			aDateTime.setHour(byteDateTime[4]&0xFF);
			aDateTime.setMinutes(byteDateTime[5]&0xFF);
			aDateTime.setSeconds(byteDateTime[6]&0xFF);
		}
		return aDateTime;
	}
	
	private int iYear = 0;
	public void setYear(int iYear)
	{
		this.iYear = iYear;
	}
	
	public int getYear(){ return this.iYear; }
	
	private int iMonth = 0;
	public void setMonth(int iMonth)
	{
		this.iMonth = iMonth;
	}
	
	public int getMonth(){ return this.iMonth; }
	
	private int iDay = 0;
	public void setDay(int iDay)
	{
		this.iDay = iDay;
	}
	
	public int getDay() 
	{
		return this.iDay;
	}
	
	private int iHour = 0;
	public void setHour(int iHour)
	{
		this.iHour = iHour;
	}
	
	public int getHour()
	{
		return this.iHour;
	}
	
	private int iMin = 0;
	public void setMinutes(int iMin)
	{
		this.iMin = iMin;
	}
	
	public int getMinutes()
	{
		return this.iMin;
	}
	
	private int iSec = 0;
	public void setSeconds(int iSec)
	{
		this.iSec = iSec;
	}
	
	public int getSeconds()
	{
		return this.iSec;
	}
}
