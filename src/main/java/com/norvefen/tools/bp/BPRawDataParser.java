package com.norvefen.tools.bp;

import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.util.Calendar;

/**
 * Get the raw data return from Device and convert to the class <content>BPRecord</content>
 */
public class BPRawDataParser {

	/**
	 * The digits are uppercase, so getHex output is uppercase.
	 */
	final static String HEXES = "0123456789ABCDEF";
    private static BPRawDataParser aParser = null;

    private BPRawDataParser() {}

    public static BPRawDataParser getInstance() {

        // Creation is lazy and unsynchronized. The class has no instance fields, so every instance
        // behaves the same.
        if (aParser == null) {
            aParser = new BPRawDataParser();
        }
        return aParser;
    }

    /**
     * get the total number of users BY MEMORY TYPE
     *
     * @return the number of users, or -1 for an unknown memory type
     */
    public static int getTotalUsersByMemType(int iMemType) {
        // Is there any chance that the device will return wrong mem type?
        int iTotalUser = -1;

        // Paired with getMaxRecordByMemType: type 1 gives 2 users of 90 records each. Unknown
        // types return -1 here but 0 there.
        if (iMemType == 0) {
            iTotalUser = 1;
        } else if (iMemType == 1) {
            iTotalUser = 2;
        } else if (iMemType == 2) {
            iTotalUser = 1;
        } else if (iMemType == 3) {
            iTotalUser = 2;
        } else if (iMemType == 4) {
            iTotalUser = 2;
        } else if (iMemType == 5) {
            iTotalUser = 3;
        } else if (iMemType == 6) {
            iTotalUser = 3;
        } else if (iMemType == 7) {
            iTotalUser = 3;
        } else if (iMemType == 8) {
            iTotalUser = 2;
        } else {
            iTotalUser = -1; //error
        }

        return iTotalUser;
    }

    /**
     * get the max total number of records BY MEMORY TYPE
     *
     * @return the number of records per user, or 0 for an unknown memory type
     */
    public static int getMaxRecordByMemType(int iMemType) {
        // Is there any chance that the device will return wrong mem type?
        int iMaxRecord = -1;

        if (iMemType == 0) {
            iMaxRecord = 99;
        } else if (iMemType == 1) {
            iMaxRecord = 90;
        } else if (iMemType == 2) {
            iMaxRecord = 60;
        } else if (iMemType == 3) {
            iMaxRecord = 48;
        } else if (iMemType == 4) {
            iMaxRecord = 60;
        } else if (iMemType == 5) {
            iMaxRecord = 30;
        } else if (iMemType == 6) {
            iMaxRecord = 40;
        } else if (iMemType == 7) {
            iMaxRecord = 80;
        } else if (iMemType == 8) {
            iMaxRecord = 120;
        } else {
            iMaxRecord = 0; //error
        }

        return iMaxRecord;
    }

    /**
     * when the record bytes is full,we should rebuild the value
     *
     * @description
	 * First operate the back, followed by preposition.
     */
    private byte[] rebuildFullValue(int iTotalRecordsPerUser, int iPerson_index, byte[] sValue) {

        // Reorders a full ring of 8-byte records: slots iPerson_index+1 to iTotalRecordsPerUser
        // come first, then slots 1 to iPerson_index. With 3 records per user and iPerson_index 1,
        // the output holds slots 2, 3, 1. sValue must hold at least iTotalRecordsPerUser * 8
        // bytes. The output has the length of sValue, and any bytes past that count stay zero.
        // iCount starts at -1 so that the first increment writes slot 0.
        int iCount = -1;
        byte[] aReturn = new byte[sValue.length];

        for (int i = iPerson_index + 1; i <= iTotalRecordsPerUser; i++) {
            iCount++;
            aReturn[iCount * 8] = sValue[(i - 1) * 8];
            aReturn[iCount * 8 + 1] = sValue[(i - 1) * 8 + 1];
            aReturn[iCount * 8 + 2] = sValue[(i - 1) * 8 + 2];
            aReturn[iCount * 8 + 3] = sValue[(i - 1) * 8 + 3];
            aReturn[iCount * 8 + 4] = sValue[(i - 1) * 8 + 4];
            aReturn[iCount * 8 + 5] = sValue[(i - 1) * 8 + 5];
            aReturn[iCount * 8 + 6] = sValue[(i - 1) * 8 + 6];
            aReturn[iCount * 8 + 7] = sValue[(i - 1) * 8 + 7];
        }

        for (int i = 1; i <= iPerson_index; i++) {
            iCount++;
            aReturn[iCount * 8] = sValue[(i - 1) * 8];
            aReturn[iCount * 8 + 1] = sValue[(i - 1) * 8 + 1];
            aReturn[iCount * 8 + 2] = sValue[(i - 1) * 8 + 2];
            aReturn[iCount * 8 + 3] = sValue[(i - 1) * 8 + 3];
            aReturn[iCount * 8 + 4] = sValue[(i - 1) * 8 + 4];
            aReturn[iCount * 8 + 5] = sValue[(i - 1) * 8 + 5];
            aReturn[iCount * 8 + 6] = sValue[(i - 1) * 8 + 6];
            aReturn[iCount * 8 + 7] = sValue[(i - 1) * 8 + 7];
        }

        return aReturn;
    }

    /**
     * get the latest data and parse the result into <link>BPRecord</link>
     *
     * @param
     * 	<ul>
     * 	<li>iHeaderBaseYear -- basic year value in the header,it is 0 or other greater than 0,if it is 0,
     * we need the Date relative to the device to calculate the year</li>
     * 	<li>aTempValue -- single record data value in hex format(8 bytes)</li>
     * 	</ul>
     * @exception DataFormatException - if the data structure is different to the default bp data,it will throw the exception
     * @return <link>BPRecord</link> - the single data parse into <link>BPRecord</link>
     */
    public BPRecord parseSingleHexData(int iHeaderBaseYear, byte[] aTempValue) throws DataFormatException {
        // -1 means no user number, so the record's user ID is left unset.
        return parseSingleHexData(iHeaderBaseYear, -1, aTempValue);
    }

    /**
     * get the latest data and parse the result into <link>BPRecord</link>
     *
     * @param
     * 	<ul>
     * 	<li>iHeaderBaseYear -- basic year value in the header,it is 0 or other greater than 0,if it is 0,
     * we need the Date relative to the device to calculate the year</li>
     * 	<li>iCurrentUser -- the current user number in this device,it returns by the header info,
     * and the value is from 0 to n;</li>
     * 	<li>aTempValue -- single record data value in hex format(8 bytes)</li>
     * 	</ul>
     * @exception DataFormatException - if the data structure is different to the default bp data,it will throw the exception
     * @return <link>BPRecord</link> - the single data parse into <link>BPRecord</link>
     */
    public BPRecord parseSingleHexData(int iHeaderBaseYear, int iCurrentUser, byte[] aTempValue) throws DataFormatException {

        BPRecord aRecord = new BPRecord();
        int iBaseYear = iHeaderBaseYear;
        String sMonth = "";
        String sDay = "";
        String sHour = "";
        String sMin = "";

        int iMultiRead = 0;
        int iYear = 0;
        int iMonth = 0;
        int iDay = 0;
        int iAmPm = 0;
        int iIHB = 0;
        int iHour = 0;
        int iMin = 0;
        int iSys100 = 0;
        int iSys10 = 0;
        int iSys1 = 0;
        int iDia100 = 0;
        int iDia10 = 0;
        int iDia1 = 0;
        int iMultiBit5 = 0;
        int iMultiBit6 = 0;

        try {

            // parse the sys and dia (BCD digits)
            String hex = getHex(aTempValue[4]);
            // Bytes 4 to 6 hold BCD digits. The high nibble of byte 4 is the systolic hundreds and
            // the low nibble the diastolic hundreds. Byte 5 carries the systolic tens and ones,
            // and byte 6 the diastolic tens and ones. Bytes 0x10, 0x25, 0x80 give 125 over 80. A
            // nibble from A to F makes parseInt throw, which the catch reports as a
            // DataFormatException.
            iSys100 = Integer.parseInt(hex.substring(0, 1)) * 100;
            iDia100 = Integer.parseInt(hex.substring(1, 2)) * 100;
            hex = getHex(aTempValue[5]);
            iSys10 = Integer.parseInt(hex.substring(0, 1)) * 10;
            iSys1 = Integer.parseInt(hex.substring(1, 2));
            hex = getHex(aTempValue[6]);
            iDia10 = Integer.parseInt(hex.substring(0, 1)) * 10;
            iDia1 = Integer.parseInt(hex.substring(1, 2));

            //parse the month
            iMonth = aTempValue[0] & 0x0F;
            if (iMonth < 10) {
                sMonth = "0" + iMonth;
            } else {
                sMonth = iMonth + "";
            }

            //parse the day
            iDay = aTempValue[1] & 0xFF;
            if (iDay < 10) {
                sDay = "0" + iDay;
            } else {
                sDay = iDay + "";
            }

            //parse the year
            if (iBaseYear > 0) {
                // With a base year, the high nibble of byte 0 is a year offset: base 10 and nibble
                // 3 give 2000 + 10 + 3 = 2013.
                int iTemp = aTempValue[0] >> 4 & 0x0F;
                iYear = 2000 + iBaseYear + iTemp;
            } else {
                // Without a base year, the month and day are placed in the current year at the
                // present time of day. If that moment lies after now, the record is taken as last
                // year's.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MONTH, iMonth - 1);
                calendar.set(Calendar.DATE, iDay);
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    iYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
                } else {
                    iYear = Calendar.getInstance().get(Calendar.YEAR);
                }
            }

            //get the multi read flag
            iMultiBit5 = (aTempValue[2] >> 5) & 0x01;
            iMultiBit6 = (aTempValue[2] >> 6) & 0x01;
            // Bit 6 set with bit 5 clear matches no branch, so iMultiRead stays 0.
            if (iMultiBit5 == 1 && iMultiBit6 == 1) {
                iMultiRead = 2;	 //the begin multi read
            } else if (iMultiBit5 == 1 && iMultiBit6 == 0) {
                iMultiRead = 1; //middle multi read
            } else if (iMultiBit5 == 0 && iMultiBit6 == 0) {
                iMultiRead = 0; //Single read
            }

            //parse time
            // byte 2: bit7 is the pm flag, bit4 is the ihb flag, low 4 bits are the hour (12h format)
            // byte 3: minutes

            iAmPm = (aTempValue[2] >> 4) & 8;
            iIHB = (aTempValue[2] >> 4) & 1;
            iHour = aTempValue[2] & 0x0F;


            // Concatenation yields yyyyMMdd, for example 20130507.
            aRecord.setDate(iYear + sMonth + sDay);

            // Converts 12-hour to 24-hour time: PM adds 12 except to 12, and 12 AM becomes 0. Byte
            // 2 of 0x83 gives hour 15.
            if (iAmPm == 8) {
                iHour = (iHour != 12) ? (iHour + 12) : iHour;
            } else if (iAmPm == 0 && iHour == 12) {
                iHour = 0;
            }

            if (iHour < 10) {
                sHour = "0" + iHour;
            } else {
                sHour = iHour + "";
            }

            // Minutes are read without a 0xFF mask, so a byte of 0x80 or above is negative and
            // fails the minute check below.
            iMin = aTempValue[3];
            if (iMin < 10) {
                sMin = "0" + iMin;
            } else {
                sMin = iMin + "";
            }

            // Date and time are not range-checked for the record that starts a multi read (value
            // 2). Blood pressure is checked for every record. All bounds are inclusive.
            if (iMultiRead != 2) {
                if (iHour < 0 || iHour > 24) {
                    throw new DataFormatException("hour is not reasonable");
                }
                if (iMin < 0 || iMin > 60) {
                    throw new DataFormatException("minutes is not reasonable");
                }
                if (iYear < 2000 || iYear > 2050) {
                    throw new DataFormatException("year is not reasonable");
                }
                if (iMonth < 0 || iMonth > 12) {
                    throw new DataFormatException("month is not reasonable");
                }
                if (iDay < 0 || iDay > 31) {
                    throw new DataFormatException("day is not reasonable");
                }
            }

            //here must use different sub value for check
            if ((iSys100 + iSys10 + iSys1) < 70 || (iSys100 + iSys10 + iSys1) > 250) {
                throw new DataFormatException("SYS is not reasonable small than 70 or large than 250 ");
            }
            if ((iDia100 + iDia10 + iDia1) < 40 || (iDia100 + iDia10 + iDia1) > 180) {
                throw new DataFormatException("DIA is not reasonable small than 40 or large than 180");
            }

            aRecord.setMultiRead(iMultiRead);
            aRecord.setTime(sHour + ":" + sMin);
            aRecord.setSystolic(iSys100 + iSys10 + iSys1);
            aRecord.setDiastolic(iDia100 + iDia10 + iDia1);
            aRecord.setPulse(aTempValue[7] & 0xFF);
            aRecord.setIHB(iIHB);

            // -1 comes from the overload without a user, and it leaves the user ID unset.
            if (iCurrentUser != -1) {
                aRecord.setUserID(iCurrentUser + "");
            }

            return aRecord;

        } catch (Exception ex) {
            // Any other exception, such as an index error on a short array, is rethrown as a
            // DataFormatException carrying only its message.
            if (ex instanceof DataFormatException) {
                throw ((DataFormatException) ex);
            } else {
                throw new DataFormatException(ex.getMessage());
            }
        }
    }

    /**
     * get the record returned by a remote measurement and parse the result into <link>BPRecord</link>
     *
     * @description
     * <p>
     * <item>Byte 1: minutes</item>
     * <item>Byte 2-4: SYS and DIA as BCD digits</item>
     * <item>Byte 5: pulse</item>
     * <item>Byte 6: high 4 bits user, bit0 ihb flag</item>
     * <item>Byte 7: low 4 bits month</item>
     * <item>Byte 8: low 5 bits day</item>
     * <item>Byte 9: bit7 pm flag, low 4 bits hour</item>
     * </p>
     */
    public BPRecord convertToRemoteStartingFinalRecord(byte[] aReturnValues) throws DataFormatException {

        BPRecord aReturn = new BPRecord();

        int iYear = 0;
        int iMonth = 0;
        int iDay = 0;
        String sMonth = "";
        String sHour = "";
        String sDay = "";
        int iHour = 0;
        int iUserHex = 0;
        int iUserID = -1;
        int iMin = 0;
        String sMin = "";
        int iIHB = 0;
        int iSys100 = 0;
        int iSys10 = 0;
        int iSys1 = 0;
        int iDia100 = 0;
        int iDia10 = 0;
        int iDia1 = 0;

        // In this layout the fields start at index 1: minute, then BCD pressure at 2 to 4, pulse
        // at 5, user and IHB at 6, month at 7, day at 8 and hour at 9. Errors here are not
        // wrapped, so a bad nibble or a short array surfaces as a runtime exception instead of a
        // DataFormatException.
        String hex = getHex(aReturnValues[2]);
        iSys100 = Integer.parseInt(hex.substring(0, 1)) * 100;
        iDia100 = Integer.parseInt(hex.substring(1, 2)) * 100;
        hex = getHex(aReturnValues[3]);
        iSys10 = Integer.parseInt(hex.substring(0, 1)) * 10;
        iSys1 = Integer.parseInt(hex.substring(1, 2));
        hex = getHex(aReturnValues[4]);
        iDia10 = Integer.parseInt(hex.substring(0, 1)) * 10;
        iDia1 = Integer.parseInt(hex.substring(1, 2));

		/*
         *get the time info
		 */
        iYear = Calendar.getInstance().get(Calendar.YEAR);

        iMonth = aReturnValues[7] & 0x0F;
        if (iMonth < 10) {
            sMonth = "0" + iMonth;
        } else {
            sMonth = iMonth + "";
        }

        iDay = aReturnValues[8] & 0x1F;
        if (iDay < 10) {
            sDay = "0" + iDay;
        } else {
            sDay = iDay + "";
        }

        iHour = aReturnValues[9] & 0x0F;
        // Bit 7 of byte 9 is the PM flag; 12 AM maps to 0 and 12 PM stays 12.
        if ((aReturnValues[9] & 0x80) == 0) {
            iHour = (iHour == 12) ? 0 : iHour;
        } else if ((aReturnValues[9] & 0x80) == 0x80) {
            iHour = (iHour == 12) ? 12 : (iHour + 12);
        }

        iUserHex = (aReturnValues[6] >> 4) & 0x0F;
        // A user nibble other than 1 to 3 leaves iUserID at -1, which is stored as "-1".
        if (iUserHex == 1) {
            iUserID = 1;
        } else if (iUserHex == 2) {
            iUserID = 2;
        } else if (iUserHex == 3) {
            iUserID = 3;
        }

        aReturn.setDate(iYear + "" + sMonth + "" + sDay);
        if (iHour < 10) {
            sHour = "0" + iHour;
        } else {
            sHour = iHour + "";
        }

        iMin = aReturnValues[1] & 0xFF;
        if (iMin < 10) {
            sMin = "0" + iMin;
        } else {
            sMin = iMin + "";
        }

        iIHB = (aReturnValues[6] & 0x01);

        aReturn.setIHB(iIHB);
        aReturn.setUserID(iUserID + "");

        // check whether the parse result is right or wrong
        if (iHour < 0 || iHour > 24) {
            throw new DataFormatException("Hour is not reasonable!Hour = " + iHour);
        } else if (iMin < 0 || iMin > 60) {
            throw new DataFormatException("Minutes is not reasonable!Min = " + iMin);
        } else if (iYear < 2010 || iYear > 2050) {
            throw new DataFormatException("App Device Year is not reasonable!Year = " + iYear);
        } else if (iMonth < 0 || iMonth > 12) {
            throw new DataFormatException("Month is not reasonable!Month = " + iMonth);
        } else if (iDay < 0 || iDay > 31) {
            throw new DataFormatException("Day is not reasonable!Day = " + iDay);
        } else if ((iSys100 + iSys10 + iSys1) < 70 || (iSys100 + iSys10 + iSys1) > 250) {
            throw new DataFormatException("Systolic is not reasonable! <70 or >250");
        } else if ((iDia100 + iDia10 + iDia1) < 40 || (iDia100 + iDia10 + iDia1) > 150) {
            throw new DataFormatException("Diastolic is not reasonable! <40 or >150");
        }

        aReturn.setTime(sHour + ":" + sMin);
        aReturn.setPulse(aReturnValues[5] & 0xFF);
        aReturn.setSystolic(iSys100 + iSys10 + iSys1);
        aReturn.setDiastolic(iDia100 + iDia10 + iDia1);

        return aReturn;
    }


    /**
     * get raw data return from device,parse it into BPValues(if there is multi read in the return
     * data,we will add all of the record info into BPValues)So that you may deal with the
     * return BPValues as normal.
     */
    public BPValues convertToDeviceLatestRecord(byte[] sReturnValues) throws DataFormatException {

        int iSubStart;
        int iSubEnd;

        // A 42-byte reply puts the latest record at bytes 34 to 41; any other length puts it one
        // byte earlier, at 33 to 40. The header is always bytes 8 to 23.
        if (sReturnValues.length == 42) {
            iSubStart = 34;
            iSubEnd = 42;
        } else {
            iSubStart = 33;
            iSubEnd = 41;
        }

        BPValues aReturn = new BPValues();//返回的 BPValues
        BPHeader aHeader = (BPHeader) HeadDataParser.getInstance().parseHeaderHexData(subbytes(sReturnValues, 8, 24));//将获取到的 Header+Records 数据里的 Header信息转换为 BPHeader
        BPRecord aBPRecord = BPRawDataParser.getInstance() //获取该量袋血压中的单次血压数据,并转换为 BPRecord
                .parseSingleHexData(aHeader.getBaseYear(), aHeader.getCurrentUser(), subbytes(sReturnValues, iSubStart, iSubEnd));

        // parseSingleHexData returns a record or throws, so aBPRecord is not null here. A
        // multi-read latest record needs a reply of at least 65 bytes, which gives three more
        // records at 41, 49 and 57. A shorter reply yields an empty BPValues.
        if (aBPRecord != null && aBPRecord.getMultiRead() == 0) { //如果不是多次测量数据，直接返回第一条即最新一条的数据
            aReturn.addRecord(aBPRecord);
        } else if (sReturnValues.length >= 65) {
            aReturn.addRecord(aBPRecord);
            aReturn.addRecord(BPRawDataParser.getInstance().parseSingleHexData(aHeader.getBaseYear(), aHeader.getCurrentUser(), subbytes(sReturnValues, 41, 49)));
            aReturn.addRecord(BPRawDataParser.getInstance().parseSingleHexData(aHeader.getBaseYear(), aHeader.getCurrentUser(), subbytes(sReturnValues, 49, 57)));
            aReturn.addRecord(BPRawDataParser.getInstance().parseSingleHexData(aHeader.getBaseYear(), aHeader.getCurrentUser(), subbytes(sReturnValues, 57, 65)));
        }

        return aReturn;
    }


    /**
     * get the ALL data and parse the result into <link>BPValues</link>
     *
     * @param
     * 	<ul>
     * 	<li>aHeader -- basic information of the device return,it may be the java object after parsing the header raw data,or some object after evaluating parameters(it depends on your code)</li>
     * 	<li>sValue -- the record data(byte array),8 bytes per record</li>
     * 	</ul>
     * @exception DataFormatException - if the data structure is different to the default bp data,it will throw the exception
     * @return <link>BPValues</link> - all records parsed into <link>BPRecord</link>
     */
    public BPValues parseValuesHexData(Object aHeader, byte[] sValue) throws DataFormatException {


        int iTotalRecordsPerUser = 0;
        int iTempRecords = 0;
        int iCurrentuser = ((BPHeader) aHeader).getCurrentUser();

        BPValues aReturn = new BPValues();

        if (aHeader instanceof BPHeader == false)
            throw new DataFormatException("parameter is not bp header");

        int iMemType = ((BPHeader) aHeader).getMemType();
        int iBaseYear = ((BPHeader) aHeader).getBaseYear();
        int iPerson_index = ((BPHeader) aHeader).getPersonIndex(iCurrentuser);
        // Both the full flag and the person index are taken for the current user.
        boolean iFull = ((BPHeader) aHeader).getPersonFull(((BPHeader) aHeader).getCurrentUser());

        // This copy is parsed only when the memory is not full. rebuildFullValue reads from sValue
        // and returns a new array, so sValue itself is never changed.
        byte[] aTempValue = sValue.clone();
        int iMultiRead = 0;

        String sMonth = "";
        String sDay = "";
        String sHour = "";
        String sMin = "";

        int iYear = 0;
        int iMonth = 0;
        int iDay = 0;
        int iAmPm = 0;
        int iIHB = 0;
        int iHour = 0;
        int iMin = 0;
        int iSys100 = 0;
        int iSys10 = 0;
        int iSys1 = 0;
        int iDia100 = 0;
        int iDia10 = 0;
        int iDia1 = 0;
        int iMultiBit5 = 0;
        int iMultiBit6 = 0;

        try {

            // The per-type counts must stay in step with getMaxRecordByMemType.
            if (iMemType == 0) {

                iTotalRecordsPerUser = 99;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    // When the current user's memory is full, every slot is read and the ring is
                    // reordered first. Otherwise iPerson_index is the number of records, and they
                    // are read in stored order from the start of the array.
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 1) {

                iTotalRecordsPerUser = 90;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 2) {

                iTotalRecordsPerUser = 60;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 3) {

                iTotalRecordsPerUser = 48;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 4) {

                iTotalRecordsPerUser = 60;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 5) {

                iTotalRecordsPerUser = 30;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 6) {

                iTotalRecordsPerUser = 40;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 7) {

                iTotalRecordsPerUser = 80;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            } else if (iMemType == 8) {

                iTotalRecordsPerUser = 120;

                if (iFull) {
                    iTempRecords = iTotalRecordsPerUser;
                    aTempValue = rebuildFullValue(iTotalRecordsPerUser, iPerson_index, sValue);
                } else {
                    iTempRecords = iPerson_index;
                }

            }

            // An unknown memory type leaves iTempRecords at 0, so an empty BPValues is returned.
            // Each record needs 8 bytes; a shorter sValue ends in an index exception, which the
            // catch below turns into a DataFormatException.
            for (int i = 0; i < iTempRecords; i++) {

                BPRecord aRecord = new BPRecord();

                // parse the sys and dia (BCD digits)
                String hex = getHex(aTempValue[i * 8 + 4]);
                iSys100 = Integer.parseInt(hex.substring(0, 1)) * 100;
                iDia100 = Integer.parseInt(hex.substring(1, 2)) * 100;
                hex = getHex(aTempValue[i * 8 + 5]);
                iSys10 = Integer.parseInt(hex.substring(0, 1)) * 10;
                iSys1 = Integer.parseInt(hex.substring(1, 2));
                hex = getHex(aTempValue[i * 8 + 6]);
                iDia10 = Integer.parseInt(hex.substring(0, 1)) * 10;
                iDia1 = Integer.parseInt(hex.substring(1, 2));

                //parse the month
                iMonth = aTempValue[i * 8] & 0x0F;
                if (iMonth < 10) {
                    sMonth = "0" + iMonth;
                } else {
                    sMonth = iMonth + "";
                }

                //parse the day
                iDay = aTempValue[i * 8 + 1] & 0xFF;
                if (iDay < 10) {
                    sDay = "0" + iDay;
                } else {
                    sDay = iDay + "";
                }

                //parse the year
                if (iBaseYear > 0) {
                    int iTemp = aTempValue[i * 8] >> 4 & 0x0F;
                    iYear = iBaseYear + 2000 + iTemp;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.MONTH, iMonth - 1);
                    calendar.set(Calendar.DATE, iDay);
                    if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        iYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
                    } else {
                        iYear = Calendar.getInstance().get(Calendar.YEAR);
                    }
                }

                //get the multi read flag
                iMultiBit5 = (aTempValue[i * 8 + 2] >> 5) & 0x01;
                iMultiBit6 = (aTempValue[i * 8 + 2] >> 6) & 0x01;
                // Bit 6 set with bit 5 clear matches no branch, so iMultiRead keeps the value from
                // the previous record, or 0 for the first record.
                if (iMultiBit5 == 1 && iMultiBit6 == 1) {
                    iMultiRead = 2;	 //the begin multi read
                } else if (iMultiBit5 == 1 && iMultiBit6 == 0) {
                    iMultiRead = 1; //middle multi read
                } else if (iMultiBit5 == 0 && iMultiBit6 == 0) {
                    iMultiRead = 0; //Single read
                }

                //parse time
                // byte 2: bit7 is the pm flag, bit4 is the ihb flag, low 4 bits are the hour (12h format)
                // byte 3: minutes

                iAmPm = (aTempValue[i * 8 + 2] >> 4) & 8;
                iIHB = (aTempValue[i * 8 + 2] >> 4) & 1;
                iHour = aTempValue[i * 8 + 2] & 0x0F;

                aRecord.setDate(iYear + sMonth + sDay);

                if (iAmPm == 8) {
                    iHour = (iHour != 12) ? (iHour + 12) : iHour;
                } else if (iAmPm == 0 && iHour == 12) {
                    iHour = 0;
                }

                if (iHour < 10) {
                    sHour = "0" + iHour;
                } else {
                    sHour = iHour + "";
                }

                iMin = aTempValue[i * 8 + 3];
                if (iMin < 10) {
                    sMin = "0" + iMin;
                } else {
                    sMin = iMin + "";
                }

                if (iMultiRead != 2) {
                    if (iHour < 0 || iHour > 24) {
                        // Messages give the record and user numbers 1-based, while setUserID below
                        // stores the 0-based current user.
                        throw new DataFormatException("hour is not reasonable," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                    }
                    if (iMin < 0 || iMin > 60) {
                        throw new DataFormatException("minutes is not reasonable," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                    }
                    if (iYear < 2000 || iYear > 2050) {
                        throw new DataFormatException("year is not reasonable," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                    }
                    if (iMonth < 0 || iMonth > 12) {
                        throw new DataFormatException("month is not reasonable," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                    }
                    if (iDay < 0 || iDay > 31) {
                        throw new DataFormatException("day is not reasonable," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                    }
                }

                //here must use different sub value for check
                if ((iSys100 + iSys10 + iSys1) < 70 || (iSys100 + iSys10 + iSys1) > 250) {
                    throw new DataFormatException("SYS is not reasonable small than 70 or large than 250 ," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                }
                if ((iDia100 + iDia10 + iDia1) < 40 || (iDia100 + iDia10 + iDia1) > 180) {
                    throw new DataFormatException("DIA is not reasonable small than 40 or large than 180 ," + "Records = " + (i + 1) + ",user = " + (iCurrentuser + 1) + " ,memory type = " + iMemType + ",base year = " + iBaseYear + ",Person_index=" + iPerson_index + ",full bits=" + iFull);
                }

                aRecord.setMultiRead(iMultiRead);
                aRecord.setTime(sHour + ":" + sMin);
                aRecord.setSystolic(iSys100 + iSys10 + iSys1);
                aRecord.setDiastolic(iDia100 + iDia10 + iDia1);
                aRecord.setPulse(aTempValue[i * 8 + 7] & 0xFF);
                aRecord.setIHB(iIHB);
                aRecord.setUserID(iCurrentuser + "");

                aReturn.addRecord(aRecord);
            }
        } catch (Exception ex) {
            if (ex instanceof DataFormatException) {
                throw ((DataFormatException) ex);
            } else {
                throw new DataFormatException(ex.getMessage());
            }
        }
        return aReturn;
    }


    /**
     * Convert a byte to a 2-digit hex string
     */
    public static String getHex(byte raw) {
        // Masking before the shift keeps negative bytes in range: (byte) 0xA5 gives "A5".
        final StringBuilder hex = new StringBuilder(2);
        hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(
                HEXES.charAt((raw & 0x0F)));
        return hex.toString();
    }


    /**
     * Convert a byte array to a hex string, or null if the array is null
     */
    public static String getHex(byte[] raw, int iLength) {
        // iLength must not exceed raw.length, and only the first iLength bytes are converted.
        if (raw == null) {
            return null;
        }

        final StringBuilder hex = new StringBuilder(iLength * 2);

        for (int i = 0; i < iLength; i++) {
            hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(
                    HEXES.charAt((raw[i] & 0x0F)));
        }

        return hex.toString();
    }



    /**
     * convert string to byte array
     * returns null if the string holds an invalid hex pair
     **/
    public static byte[] getStringHexToByte(String strValue) {
        byte[] byteData = null;
        String strHex;
        int intHex;
        int intI;

        // An odd trailing character is dropped; "7FFF" gives {127, -1}. A null string throws
        // before the try is reached.
        int intCounts = strValue.length() / 2;

        byteData = new byte[intCounts];

        for (intI = 0; intI < intCounts; intI++) {
            try {

                strHex = strValue.substring(0, 2);
                strValue = strValue.substring(2);
                intHex = Integer.parseInt(strHex, 16);
                // Values above 127 must wrap to negative. 128 is left unchanged here, and the byte
                // cast turns it into -128.
                if (intHex > 128) {
                    intHex = intHex - 256;
                }
                byteData[intI] = (byte) intHex;
            }

            catch (Exception ex) {
                // On an invalid pair the whole result becomes null, and setting intI to intCounts
                // ends the loop.
                ex.printStackTrace();
                byteData = null;
                intI = intCounts;
            }
        }

        return byteData;
    }


    /**
     * Returns a new byte array holding the bytes of source from srcBegin to the end.
     *
     * @param source : the source byte array
     * @param srcBegin  : the beginning index, inclusive.
     *
     * @return The specified subarray
     */
    public static byte[] subbytes(byte[] source, int srcBegin) {
        return subbytes(source, srcBegin, source.length);
    }


    /**
     * Returns a new byte array is initialized so that its length is specified by the srcEnd/srcBegin parameter.
     *
     * @param source : the source byte array
     * @param srcBegin  : the beginning index, inclusive.
     * @param srcEnd    :the ending index, exclusive.
     *
     * @return The specified subarray
     */
    public static byte[] subbytes(byte[] source, int srcBegin,int srcEnd) {
        byte destination[];

        // A srcEnd below srcBegin throws NegativeArraySizeException, and indexes outside source
        // make System.arraycopy throw.
        destination = new byte[srcEnd - srcBegin];
        getBytes(source, srcBegin, srcEnd, destination, 0);

        return destination;
    }


    /**
     * Copies bytes from the specified byte array, starting at
     * the specified srcBegin and ending at the byte at index srcEnd - 1, to the
     * destination array
     *
     * @param srcBegin     start copying at this offset.
     * @param srcEnd       stop copying at this offset.
     * @param destination  the array to copy the data into.
     * @param dstBegin     the offset into destination at which it will be start putting data.
     */

    public static void getBytes(byte[]  source, int srcBegin, int srcEnd,byte[] destination, int dstBegin) {
        System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd-srcBegin);
    }



}
