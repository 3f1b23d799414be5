/*
 * Decodes blood glucose meter replies into BGRecord objects. parseValuesHexData first reorders a
 * block of 6-byte records using the header's offset count. It then decodes the header's record
 * count of them through decodeOneRecord and tags each record with the header's unit.
 * convertToDeviceLatestRecord does the same for one record at a fixed position, after parsing the
 * header in front of it. The static hex and subbytes helpers convert between bytes and hex text
 * and slice arrays.
 */
package com.norvefen.tools.bg;

import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

//解讀Blood Glucose Meter回應的資料
public class BGRawDataParser {
	 /**
	  * Indexed by a nibble value from 0 to 15 to get its uppercase hex digit.
	  */
	 final static String HEXES = "0123456789ABCDEF";
	 
	 private BGRawDataParser() {
		 
	 }
	 
	 public static BGRawDataParser getInstance() {
		 BGRawDataParser aReturn = new BGRawDataParser();
		 return aReturn;
	 }
	 
     /**
      * Returns an empty BGValues when aHeader is not a BGHeader. Returns null as soon as any one
      * record fails to decode, so that one bad record drops the whole batch; callers must handle
      * both cases.
      */
     public BGValues parseValuesHexData(Object aHeader, byte[] sValue) throws DataFormatException {
    	 BGValues aReturn = new BGValues();
    	 
    	 if (aHeader instanceof BGHeader) {
    			int iRecords = ((BGHeader) aHeader).getRecords();
    			int iOffsets = ((BGHeader) aHeader).getOffsets();
    			
    			byte[] sReindexValue;
    			int iNewOffsets = 0;
    			// The first iOffsets records are rotated to the end. Example: with 18 bytes and
    			// iOffsets 1, iNewOffsets is 12, so bytes 6..17 move to 0..11 here and bytes 0..5
    			// move to 12..17 in the loop below.
    			if (iOffsets > 0) {
    				iNewOffsets = sValue.length - (iOffsets*6);
    				sReindexValue = new byte[sValue.length];
    				for (int i=0;i<iNewOffsets;i++) {
    					sReindexValue[i] = sValue[(iOffsets*6)+i];
    				}
    			}
    			else {
    				sReindexValue = sValue;
    			}

    			// Values shorter than the header's counts are a format error, not a shorter list.
    			try {
    				// move the leading offset records behind the rest so the data is in order
        			for (int i=0;i<iOffsets;i++) {
        				sReindexValue[((i*6)+iNewOffsets)+0] = sValue[(i*6)+0];
        				sReindexValue[((i*6)+iNewOffsets)+1] = sValue[(i*6)+1];
        				sReindexValue[((i*6)+iNewOffsets)+2] = sValue[(i*6)+2];
        				sReindexValue[((i*6)+iNewOffsets)+3] = sValue[(i*6)+3];
        				sReindexValue[((i*6)+iNewOffsets)+4] = sValue[(i*6)+4];
        				sReindexValue[((i*6)+iNewOffsets)+5] = sValue[(i*6)+5];
        			}

    				// Record i is bytes i*6 to i*6+5. A record count larger than the data allows
    				// makes subbytes throw, and that becomes a DataFormatException.
    				for (int i=0;i<iRecords;i++) {
    					BGRecord aRecord = decodeOneRecord(subbytes(sReindexValue,((i*6)+0),((i*6)+6)));
                        if (aRecord == null) {
                             return null;
                        }
                        aRecord.setDefaultUnit(((BGHeader) aHeader).getUnit());
    					aReturn.addRecord(aRecord);
    				}
    			} catch (Exception ee) {
    				throw new DataFormatException(ee.toString(), ee);
    			}
    		 
    	 }
    	 return aReturn;
     }
     
     /**
      * Byte 0 holds the PM bit (bit 7) and the year past 2000. Byte 1 holds the month (high
      * nibble) and the 12-hour clock hour (low nibble), and byte 2 is the day. Byte 3 holds two
      * AC/PC bits and the minute, and byte 4's low nibble plus byte 5 form the mg/dL value.
      * Returns null for any length other than 6, for an out-of-range field or on any exception.
      */
     public BGRecord decodeOneRecord(byte[] iByte) {
		BGRecord aRecord = null;
		if(iByte.length == 6) {
			aRecord = new BGRecord();

			try {
				int iAMPM = ((iByte[0])>>7)&0x1;
				int iYear = ((iByte[0])&0x7F);
				int iMonth = ((iByte[1]&0xFF)>>4)&0xF;
				String sMonth;
				if(iMonth<10) {
					sMonth = "0"+iMonth;
				} else {
					sMonth = iMonth+"";
				}
				int iHour = (iByte[1])&0xF;
				// Read signed, so a day byte of 0x80 or more is negative and fails the day range
				// check below.
				int iDay = (iByte[2]);
				String sDay;
				if(iDay<10) {
					sDay = "0"+iDay;
				} else {
					sDay = iDay+"";
				}

				int iACPC = ((iByte[3])>>6)&0x3;
				int iHighG = (iByte[4]&0x0F);
				int iLowG = iByte[5];

				if(iLowG<0){ iLowG += 256;}
				// Example: high nibble 0x1 and low byte 0x2C give 256 + 44 = 300 mg/dL.
				int iG = (iHighG*256)+iLowG;
				int iMin = ((iByte[3])&0x3F);
				String sMin;
				if(iMin<10) {
					sMin = "0"+iMin;
				} else {
					sMin = iMin+"";
				}

				// Converts to a 24-hour clock: 12 AM becomes 0, PM hours 1 to 11 gain 12 (3 PM
				// becomes 15), and 12 PM stays 12.
				if(iAMPM == 0) {    //AM & 12
					if(iHour == 12) {
						iHour = 0;
					}
				} else if(iAMPM == 1) { //PM & 12
					if(iHour != 12) {
						iHour += 12;
					}
				}

				String sHour;
				if(iHour<10) {
					sHour = "0"+iHour;
				} else {
					sHour = iHour+"";
				}

				iYear += 2000;
				// Date text is yyyyMMdd, so year 23, month 11 and day 5 give "20231105";
				// BGRecord.getSeed depends on this width.
				aRecord.setDate((iYear)+sMonth+sDay);
				aRecord.setTime(sHour+":"+sMin);

				aRecord.setMGDL(iG);

				// The US locale keeps '.' as the decimal separator, so Float.parseFloat can read
				// the formatted text back.
				DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
				decimalFormat.applyPattern("#.#");

				if(!(iHour >= 0 && iHour <= 24)) {
					return null;
				}
				if(!(iMin >= 0 && iMin <= 60)) {
					return null;
				}
				if(!(iYear >= 2010 && iYear <= 2050)) {
					return null;
				}
				if(!(iMonth >= 0 && iMonth <= 12)) {
					return null;
				}
				if(!(iDay >= 0 && iDay <= 31)) {
					return null;
				}

				// mmol/L is mg/dL divided by 18, rounded to one decimal: 300 / 18 = 16.67 gives
				// 16.7.
				aRecord.setMMOL(Float.parseFloat(decimalFormat  .format(iG/18f)));
				aRecord.setACPC(iACPC);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		return aRecord;
    }
     
     /**
      * Expects the header in bytes 8..23 and the record in bytes 34..39, so the reply must be at
      * least 40 bytes or subbytes throws.
      */
     public BGRecord convertToDeviceLatestRecord(byte[] sReturnValues) throws DataFormatException {
     	 Object aObject = HeadDataParser.getInstance().parseHeaderHexData(subbytes(sReturnValues,8,24));
     	 if (!(aObject instanceof BGHeader)) {
     			 throw new DataFormatException("wrong bg header");
     	 }
     	 
     	 //VALUE PART
     	 BGRecord aBGRecord = BGRawDataParser.getInstance().decodeOneRecord(subbytes(sReturnValues,34,40));
     	 // The unit is only applied when the record decoded; a null record is returned as it is.
     	 if (aBGRecord != null) {
     		 aBGRecord.setDefaultUnit(((BGHeader) aObject).getUnit());
     	 }
     	 
    	 return aBGRecord;
     }
      
     /**
      * Masking before the shift keeps negative bytes in the 0..15 range, so (byte)0xA5 gives "A5".
      */
     public static String getHex(byte raw) {
    	 final StringBuilder hex = new StringBuilder(2);
    	 hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt((raw & 0x0F)));
         return hex.toString();
     }

     /**
      * Encodes only the first iLength bytes. An iLength beyond the array length throws, and a null
      * array gives null.
      */
     public static String getHex(byte[] raw,int iLength) {
    	 if (raw != null) {
    		 final StringBuilder hex = new StringBuilder(2 * iLength);
    		 for (int i = 0; i < iLength; i++) {
    			 hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));
    		 }
    		 return hex.toString();
    	 } else {
    		 return null;
    	 }
     }

     /**
      * Reads two characters per byte from the front, so "0A1F" gives {10, 31} and an odd trailing
      * character is ignored. Returns null if any pair is not hex.
      */
     public static byte[] getStringHexToByte(String strValue) {
           int intI = 0;
           int intHex = 0;
           byte[] byteData;
           String strTmp = "";
           int intCounts = (strValue.length()/2);

           byteData = new byte[intCounts];

           for(intI=0;intI< intCounts;intI++)
           {
              try
             {
                strTmp = strValue.substring(0,2);
                strValue = strValue.substring(2);

                intHex = Integer.parseInt( strTmp,16);

                if (intHex > 128)
                {
                    intHex = intHex - 256;
                }

                // The cast keeps the low 8 bits, so "FF" stores -1.
                byteData[intI]=(byte)intHex;

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                byteData = null;
                break;
            }
           }

        return byteData;
      }
     
 	public static byte[] subbytes(byte[] source, int srcBegin) {
 		return subbytes(source, srcBegin, source.length);
 	}

 	/**
 	 * Copies srcBegin up to srcEnd-1 into a new array. An srcEnd below srcBegin or past the source
 	 * length throws.
 	 */
 	public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
 		byte destination[];

 		destination = new byte[srcEnd - srcBegin];
 		getBytes(source, srcBegin, srcEnd, destination, 0);

 		return destination;
 	}

 	public static void getBytes(byte[] source, int srcBegin, int srcEnd, byte[] destination,
 			int dstBegin) {
 		System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd - srcBegin);
 	}
}
