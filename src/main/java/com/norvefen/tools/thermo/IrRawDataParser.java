/*
 * Turns a thermometer memory dump into records. parseHeaderHexData reads the header, then
 * parseValuesHexData uses that header's index and empty flag to decode up to 12 stored readings,
 * newest first. decodeOneRecord builds each reading from a two-byte temperature and six one-byte
 * date and time tables. The static hex and byte-array helpers convert between hex strings and
 * bytes and copy byte ranges, sharing no state with the parser. getInstance returns a new instance
 * on every call.
 */
package com.norvefen.tools.thermo;

import com.norvefen.tools.DataFormatException;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IrRawDataParser 
{
	private IrRawDataParser(){}
	
	public static IrRawDataParser getInstance()
	{
		return new IrRawDataParser();
	}
	
	/**
	 * A null array, or one too short to reach byte 30, prints the stack trace and returns null. An
	 * array of exactly 31 bytes passes that read, but then makes checkEmpty throw.
	 */
	public IrHeader parseHeaderHexData(byte[] byteData) throws DataFormatException
	{
		IrHeader aHeader = new IrHeader();
		try
		{
			aHeader.setIndex(byteData[30] & 0xFF);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		
		aHeader.setEmpty(IrHeader.checkEmpty(byteData));
		// Only the low bit of byte 2 is kept, matching IrHeader.UNIT_C (0) or UNIT_F (1).
		aHeader.setDefaultUnit(byteData[2] & 1);
		
		return aHeader;
	}
	
	public IrValues parseValuesHexData(IrHeader aHeader, byte[] sValue) throws DataFormatException
	{
		IrValues aReturn = new IrValues();
		
		final int iTotalRecords = 12;
		
		int iIndex = aHeader.getIndex();
		// An empty header yields an IrValues with no records, without reading sValue.
		if(aHeader.getEmpty())
		{
			return aReturn;
		}
		else
		{
			try
			{
				// walk the ring buffer backwards starting at the current index
				if(iIndex > 0)
				{
					for(int i=iIndex;i > 0; i--)
					{
						IrRecord aRecord = decodeOneRecord(i, sValue);
						aReturn.addRecord(aRecord);
					}
				}
				
				// Slots are read from the index down to 1, then slot 0, then from 11 down to index
				// + 1, so index 3 gives 3, 2, 1, 0, 11, 10, ..., 4. Nulls from the first two steps
				// are added to the list, while the wrap-around step skips them.
				IrRecord aRecord = decodeOneRecord(0, sValue);
				aReturn.addRecord(aRecord);
				
				for(int i=iTotalRecords-1;i>iIndex;i--)
				{
					IrRecord aOlderRecord = decodeOneRecord(i, sValue);
					if(aOlderRecord != null)
					{
						aReturn.addRecord(aOlderRecord);
					}
				}
			}catch(Exception ex)
			{
				// Any failure here, including a null sValue, surfaces as a DataFormatException.
				throw new DataFormatException("add record faild!");
			}
		}
		
		return aReturn;
	}
	
	private IrRecord decodeOneRecord(int iRecord, byte[] sValue) throws DataFormatException
	{
		if(sValue == null)
		{
			throw new DataFormatException("null value");
		}
		
		IrRecord aRecord = new IrRecord();
		try
		{
			// temperatures are two bytes per record from offset 4; 0xFFFF marks an empty slot
			if(((sValue[iRecord * 2+4]&0xFF) == 0xFF  &&
				(sValue[iRecord * 2+5]&0xFF) == 0xFF))
			{
				aRecord = null;
			}
			else
			{
				
	            // The two bytes are big-endian, in hundredths of a degree Celsius.
	            int iRowData = ((sValue[iRecord * 2+4]&0xFF) * 256 + (sValue[iRecord * 2+5]&0xFF));
	            
	            System.out.println("IrRawDataParser data ="+iRowData);
	            	
	            // Celsius is rounded half-up to one decimal, so raw 3675 gives 36.75 and then
	            // 36.8.
	            BigDecimal iValue = new BigDecimal(iRowData).divide(new BigDecimal(100)).setScale(1,RoundingMode.HALF_UP);
				
				aRecord.setThermoC(iValue.floatValue());
				
				// Fahrenheit is raw*9/500, rounded to one decimal before 32 is added: 3675 gives
				// 66.15, then 66.2, then 98.2.
				BigDecimal bdTempF = new BigDecimal(iRowData * 9).divide(new BigDecimal(500),1,RoundingMode.HALF_UP);
				bdTempF = bdTempF.add(new BigDecimal(32));
				
				aRecord.setThermoF(bdTempF.floatValue()); //计算值
				
				 // Each date and time field is its own 13-byte table indexed by record number,
				 // starting at 128, 141, 154, 167, 180 and 193. The year byte counts from 2000.
				 int iYear = 2000 + 
		            		(sValue[iRecord + 128] & 0xFF);
		            System.out.println("Year = "+iYear);
		            
		            int iMonth = (sValue[iRecord + 141] & 0xFF);
		            int iDay = (sValue[iRecord + 154] & 0xFF);
		            int iHour = (sValue[iRecord + 167] & 0xFF);
		            int iMinutes = (sValue[iRecord + 180] & 0xFF);
		            int iSeconds = (sValue[iRecord + 193] & 0xFF);
		            
		            // Zero padding gives a yyyyMMdd date and an HH:mm:ss time, which
		            // IrRecord.getSeed slices by fixed position.
		            String sMonth = (iMonth < 10)?"0"+iMonth:""+iMonth;
		            String sDay = (iDay < 10)?"0"+iDay:""+iDay;
		            String sHour = (iHour < 10)?"0"+iHour:""+iHour;
		            String sMinutes = (iMinutes < 10)?"0"+iMinutes:""+iMinutes;
		            String sSeconds = (iSeconds < 10)?"0"+iSeconds:""+iSeconds;
		            
		            aRecord.setDate(iYear+""+sMonth+""+sDay);
		            aRecord.setTime(sHour+":"+sMinutes+":"+sSeconds);
	            }
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			// Any index or parse failure nulls only this record, not the whole dump.
			aRecord = null;
		}
		return aRecord;
		
	}

	
	final static String HEXES = "0123456789ABCDEF";   
	/**
	 * Gives two uppercase hex digits for one byte, high nibble first.
	 */
	public static String getHex( byte raw ) 
	{  
        final StringBuilder hex = new StringBuilder(2);  
        hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt((raw & 0x0F)));  
        return hex.toString();  
    }  
	
	/**
	 * Encodes only the first iLength bytes, and null input returns null.
	 */
	public static String getHex(byte[] raw,int iLength ) 
	{   
		if(raw == null)
		{
			return null;
		}
        final StringBuilder hex = new StringBuilder(2 * iLength);  
        for (int i=0; i<iLength; i++ ) 
        {  
            hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));  
        }  
        return hex.toString();  
    }  
  
	
	/**
	 * Reads two characters at a time, so a trailing odd character is ignored. Any non-hex pair
	 * makes the whole result null.
	 */
	public static byte[] getStringHexToByte( String strValue) 
	{   
		int intCounts = strValue.length()/2;
		byte[] byteData = new byte[intCounts];
		try
		{
			for(int intI=0;intI<intCounts;intI++)
			{
				String strHex = strValue.substring(0,2);
				strValue = strValue.substring(2);
				
				int intHex = Integer.parseInt(strHex,16);
				if(intHex>128)
					intHex-=256;
				
				byteData[intI] = (byte)intHex;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			byteData = null;
		}
		return byteData;
	} 
	
	 public static byte[] subbytes(byte[] source, int srcBegin) 
	 {   
		 return subbytes(source, srcBegin, source.length);  
	 }  
		  
	 /**
	  * Copies the half-open range [srcBegin, srcEnd) into a new array.
	  */
	 public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) 
	 {   
		 byte destination[];       
		 destination = new byte[srcEnd - srcBegin];       
		 getBytes(source, srcBegin, srcEnd, destination, 0);       
		 return destination;  
    }  
		  
	 public static void getBytes(byte[] source, int srcBegin, int srcEnd,   byte[] destination, int dstBegin) 
	 {   
	        System. arraycopy(source, srcBegin, destination, dstBegin,srcEnd - srcBegin);
	 }  
}
