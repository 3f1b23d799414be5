/*
 * Reads blood pressure records from an NFC tag through one shared instance, with separate paths
 * for NfcV and NfcA tags. The TagTechnology overloads only dispatch by tag class, and the
 * header-based overloads take memory type, current user, full flag, record index and base year
 * from a BPHeader before calling getDataObject. In both paths the memory type fixes where each
 * user's records start, the full flag or index fixes how many to read, and a user the layout lacks
 * throws WrongUserException. NfcA data is read block by block and handed to BPRawDataParser, while
 * NfcV data is read in 32-block sectors and decoded into BPRecord objects here.
 */
package com.norvefen.android.bpm.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bpm.WrongUserException;
import com.norvefen.android.nfc.NfcValue;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class NfcBpmValue {
	//////////////////////////////////////
	/////// Static Variables /////////////
    /////////////////////////////////////
	protected static final String TAG = "H&L-BaseLib-NFC";
	/////////////////////////////////////
	////// Constructor ///////////////////
    ///////////////////////////////////// 
	private static NfcBpmValue aInstance = null;
	private NfcBpmValue() 
	{
		
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public NfcBpmValue getInstance() 
	{
	      if (aInstance == null) {
	    	  aInstance = new NfcBpmValue();
	      }
	      return aInstance;
	}
	/////////////////////////////////////
	////// Write Method ///////////////////
    ///////////////////////////////////// 
	public void writeData(NfcV aTag)
	{
		// Sends one fixed command and only prints the response length; any exception from
		// transceive is printed and not passed on.
		try {
			final byte[] ReadSigleBlockCommand={  0x000A,0x0021,(byte)0x00FE,0x0001,(byte)0x00FF,(byte)0x00FF,(byte)0x00FF,0x005A};

			byte[] response= aTag.transceive(ReadSigleBlockCommand);
			System.out.println("Run writeData,response length="+ response.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/////////////////////////////////////
	////// Read Method ///////////////////
    ///////////////////////////////////// 
	
	public String getUUID(Tag aTag)
	{
		// Returns the tag identifier bytes as hex text via HexToInteger.
		return HexToInteger.getHexToString(aTag.getId());
	}
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(TagTechnology aTag,BPHeader aHeader) throws WrongUserException,Exception 
	{
		// A tag that is neither NfcV nor NfcA yields null rather than an exception, so callers
		// must check the result.
		if (aTag instanceof NfcV)
			return getDataObjectAccrodingToDeviceDefaultUser((NfcV)aTag,aHeader);
		else if (aTag instanceof NfcA)
			return getDataObjectAccrodingToDeviceDefaultUser((NfcA)aTag,aHeader);
		return null;
	}
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(NfcV aTag,BPHeader aHeader) throws WrongUserException,Exception 
	{
		
		// The full flag and write index are both looked up for the header's current user, and that
		// same user is passed on, so the read targets that user's area.
		boolean bFullBit = aHeader.getPersonFull(aHeader.getCurrentUser());
		int iIndex = aHeader.getPersonIndex(aHeader.getCurrentUser());
		
		return getInstance().getDataObject(aTag,
							 aHeader.getMemType(),
							 aHeader.getCurrentUser(),////device setting user
						     iIndex,
						     bFullBit,
						     aHeader.getBaseYear()
						           );	
		
	}
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(NfcA aTag,BPHeader aHeader) throws WrongUserException,Exception 
	{
		
		boolean bFullBit = aHeader.getPersonFull(aHeader.getCurrentUser());
		int iIndex = aHeader.getPersonIndex(aHeader.getCurrentUser());
		
		return getInstance().getDataObject(aTag,
							 aHeader.getMemType(),
							 aHeader.getCurrentUser(),////device setting user
						     iIndex,
						     bFullBit,
						     aHeader.getBaseYear()
						           );	
		
	}
	/**
	 * 依Tag 類型(NfcV 或 NfcA)讀取血壓記錄,其他類型回傳 null
	 */
	public ArrayList<BPRecord> getDataObject(TagTechnology aTag,int iMemType, int UserId,  int iIndex, boolean bFull,int iBaseYear) throws WrongUserException,Exception 
	{
		
		if (aTag instanceof NfcV)
			return getDataObject((NfcV)aTag, iMemType,  UserId,   iIndex,  bFull, iBaseYear);
		else if (aTag instanceof NfcA)
			return getDataObject((NfcA)aTag, iMemType,  UserId,   iIndex,  bFull, iBaseYear);
		return null;
	}
	/**
	 * 讀取NfcA Tag 中的血壓記錄
	 */
	public ArrayList<BPRecord> getDataObject(NfcA aTag,int iMemType, int UserId,  int iIndex, boolean bFull,int iBaseYear) throws WrongUserException,Exception 
	{
		//user use this parameter, blood pressure memory zone
		int iMaxRecordsPerUser = BPRawDataParser.getMaxRecordByMemType(iMemType);////表示可以讀取的最大記錄
		// Each memType sets the start block of up to three users, with -1 marking a user the
		// layout does not have. The record count is the per-user maximum when that user's memory
		// is full, otherwise the stored index.
		int iOffsetUser1 = 0;
		int iOffsetUser2 = 0;
		int iOffsetUser3 = 0;
		int iOffset = 0;
		
		// Byte 1 of this command is overwritten with each block number in the read loop below.
		final byte[] ReadSigleBlockCommand={  0x0051,0x0000};
		
		int iTempRecords = 0;
		
		if (iMemType == 0)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = -1;		
			iOffsetUser3 = -1;
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;				
		}
		else if (iMemType == 1)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 46;	
			iOffsetUser3 = -1;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 2)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = -1;		
			iOffsetUser3 = -1;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 3)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 25;		
			iOffsetUser3 = -1;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 4)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 31;	
			iOffsetUser3 = -1;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 5)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 16;		
			iOffsetUser3 = 31;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 6)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 21;		
			iOffsetUser3 = 41;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 7)
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 41;		
			iOffsetUser3 = 81;
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 8) 
		{
			iOffsetUser1 = 1;		
			iOffsetUser2 = 61;		
			iOffsetUser3 = -1;	
			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		
		// A UserId outside 0..2, or a memType outside 0..8, leaves iOffset at 0, which the -1
		// check below does not catch.
		if (UserId == 0)		
			iOffset = iOffsetUser1;		
		else if (UserId == 1)	
			iOffset = iOffsetUser2;			
		else if (UserId == 2)		
			iOffset = iOffsetUser3;		
		
				
		// Here the exception reaches the caller, as in the NfcV overload.
		if (iOffset == -1)
		{	
			WrongUserException wrong_user_exception = 
		            new WrongUserException("wrong blood pressure monitor user setting");
			
			throw wrong_user_exception;
		}
		// Fixed 2000-byte buffer; responses adding up to more than that would make put throw
		// BufferOverflowException.
		ByteBuffer aBF = ByteBuffer.allocate(2000);		
		Log.d(TAG,"NfcBpmValue offset = "+iOffset);
        // Integer division, and the loop reads iBlockAll+1 blocks, from iOffset-1 to
        // iOffset+iBlockAll-1. For memType 1, user 1, not full, index 20: iOffset 46 and iBlockAll
        // 2, so blocks 45, 46 and 47 are read.
        int iBlockAll = iTempRecords/8;
        int iLength = 0;
		for (int i=iOffset-1;i<iOffset+iBlockAll;i++)
		{
			// The block number is cast to a byte, so only its low eight bits are sent.
			ReadSigleBlockCommand[1]=(byte) i;
			byte[] response= aTag.transceive(ReadSigleBlockCommand);
			Log.d(TAG,"block bye size="+response.length);
			iLength += response.length;
			for (int j=0;j<response.length;j++)			
				aBF.put(response[j]);
		}
		
		Log.d(TAG,"NfcBpmValue data size = "+iLength+",string = "+NfcValue.getHexToString(NfcValue.copy(aBF.array(), 16, iLength)));
		// A fresh header is built from the arguments so the parser sees exactly the memType, user,
		// base year, full flag and index used for this read; it receives the bytes NfcValue.copy
		// returns for 16 and iLength.
		BPHeader aHeader = new BPHeader();
		aHeader.setMemType(iMemType);
		aHeader.setCurrentUser(UserId);
		aHeader.setBaseYear(iBaseYear);
		aHeader.setPersonFull(UserId, bFull);
		aHeader.setPersonIndex(UserId, iIndex);
		Log.d(TAG,"NfcBpmValue BPHeader memtype="+aHeader.getMemType()+
				",current user = "+aHeader.getCurrentUser()+
				",base year ="+aHeader.getBaseYear()+
				",Personal full="+aHeader.getPersonFull(aHeader.getCurrentUser())+
				",personal index="+aHeader.getPersonIndex(aHeader.getCurrentUser()));
		return BPRawDataParser.getInstance().parseValuesHexData(aHeader, NfcValue.copy(aBF.array(), 16, iLength)).getRecordList();
	}
	
	/**
	 * 讀取NfcV Tag 中的血壓記錄,讀取失敗時回傳已解析的記錄
	 */
	public ArrayList<BPRecord> getDataObject(NfcV aTag,int iMemType, int UserId,  int iIndex, boolean bFull,int iBaseYear) throws WrongUserException,DataFormatException 
	{
		//user use this parameter, blood pressure memory zone
		int iOffsetUser1 = 0;
		int iOffsetUser2 = 0;
		int iOffsetUser3 = 0;
		int iOffset = 0;
		// Bytes 2 and 3 get each sector's start block and byte 4 is set to 31 before the loop;
		// bytes 0 and 1 stay fixed.
		final byte[] ReadSigleBlockCommand={  0x000A,0x0023,0x0000,0x0000,0x0001};
		
		int iRFSectorSize=0;
		int iTempRecords = 0;
		int iTotalRecordsPerUser=0;   	
		
		// Offsets here are block numbers with two blocks per record, and iTotalRecordsPerUser is
		// this path's own per-memType maximum, not one from BPRawDataParser.
		if (iMemType == 0)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = -1;		
			iOffsetUser3 = -1;
			iTotalRecordsPerUser = 99;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;				
		}
		else if (iMemType == 1)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 184;	
			iOffsetUser3 = -1;
			iTotalRecordsPerUser = 90;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 2)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = -1;		
			iOffsetUser3 = -1;
			iTotalRecordsPerUser = 60;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 3)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 100;		
			iOffsetUser3 = -1;	
			iTotalRecordsPerUser =48;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 4)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 124;	
			iOffsetUser3 = -1;	
			iTotalRecordsPerUser =60;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 5)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 64;		
			iOffsetUser3 = 124;	
			iTotalRecordsPerUser =30;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 6)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 84;		
			iOffsetUser3 = 164;	
			iTotalRecordsPerUser =40;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 7)
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 164;		
			iOffsetUser3 = 324;
			iTotalRecordsPerUser =80;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		else if (iMemType == 8) 
		{
			iOffsetUser1 = 4;		
			iOffsetUser2 = 244;		
			iOffsetUser3 = -1;	
			iTotalRecordsPerUser =120;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;	
		}
		// A wrong user setting reaches the caller; any other exception in the try is printed and
		// swallowed. The caller then gets the records parsed so far, possibly none.
		ArrayList<BPRecord> aReturn = new ArrayList<BPRecord>();
		try {
			int iTempTotalRecordsPerUser = iTotalRecordsPerUser*2;
			String sData;
			String sHHBit;
			
			int iMultiRead = 0;
				
			if (UserId == 0)		
				iOffset = iOffsetUser1;		
			else if (UserId == 1)	
				iOffset = iOffsetUser2;			
			else if (UserId == 2)		
				iOffset = iOffsetUser3;		
			
					
			if (iOffset == -1)
			{	
				WrongUserException wrong_user_exception = 
			            new WrongUserException("wrong blood pressure monitor user setting");
				
				throw wrong_user_exception;
			}
			
			{
			// Sectors needed are the start's position inside its 32-block sector plus two blocks
			// per record, rounded up. For memType 1, user 1, full: 184%32 = 24, 24+180 = 204,
			// 204/32 = 6 remainder 12, so 7 sectors.
			iRFSectorSize =	(iOffset - (iOffset/32)*32+ iTempRecords*2)/32; 		
            if ((iOffset - (iOffset/32)*32+ iTempRecords*2)-((iOffset - (iOffset/32)*32+ iTempRecords*2)/32)*32>0)
            	iRFSectorSize+=1;

			// Set once and kept for every sector read.
			ReadSigleBlockCommand[4]= (byte) (31);
			byte[] address;
			int iOffsetBlock;///offset block number
			ByteBuffer aBF = ByteBuffer.allocate(2300);
			
			//read each sector into the buffer
			for (int i=0;i<iRFSectorSize;i++)
			{				
				//2 bytes offset block  to byte array
				iOffsetBlock = (iOffset/32+i)*32;				
				// Each read starts at a 32-block boundary; address[1] holds the low byte and goes
				// into byte 2, the high byte into byte 3.
				address = wrap((short)iOffsetBlock);
				ReadSigleBlockCommand[2] = address[1];
				ReadSigleBlockCommand[3] = address[0];
				
				byte[] response= aTag.transceive(ReadSigleBlockCommand);
				// The first response byte is skipped, so only data bytes reach the buffer and the
				// sectors lie end to end.
				for (int j=1;j<response.length;j++)
				{				
					aBF.put(response[j]);
				}
			}
			
			// Turns the start block into a byte offset inside the first sector at four bytes per
			// block; start block 184 gives 24*4 = 96.
			iOffset =(iOffset - (iOffset/32)*32)*4;
			// i steps by two blocks, so record k occupies eight bytes from iOffset+8k, copied into
			// aData[1..8] with aData[0] unused; get(index) is absolute, so the buffer position
			// after the puts does not matter. With iOffset 96, record 0 is bytes 96..103 and
			// record 1 is 104..111.
			for (int i=0;i<iTempRecords*2;i=i+2)
			{
				byte[] aData = new byte[9];

				for (int j=1;j<9;j++)			
				aData[j] = aBF.get(iOffset-1+i*4+j);

				// Each digit of the byte's two-character hex text is read as a decimal digit:
				// aData[5] holds systolic and diastolic hundreds, aData[6] systolic tens and ones,
				// aData[7] diastolic tens and ones. For 0x10, 0x25, 0x80 this gives systolic 125
				// and diastolic 80. A digit A to F makes parseInt throw, ending the loop through
				// the catch below.
				sData = HexToInteger.getHexToString(aData[5]);
				int iTSystolicHundred = Integer.parseInt(sData.substring(0, 1))*100;
				int iDiastolicHundred = Integer.parseInt(sData.substring(1, 2))*100;
				sData = HexToInteger.getHexToString(aData[6]);
				int iTSystolicTen = Integer.parseInt(sData.substring(0, 1))*10;
				int iTSystolicOnes = Integer.parseInt(sData.substring(1, 2));
				
				sData = HexToInteger.getHexToString(aData[7]);
				int iDiastolicTen = Integer.parseInt(sData.substring(0, 1))*10;
				int iDiastolicOnes = Integer.parseInt(sData.substring(1, 2));
				
				BPRecord aBPMValue = new BPRecord();
				// The low nibble of aData[1] is the month; its high nibble is a year offset used
				// only when a base year is given.
				int iM = aData[1]&0xF;
				// aData[2] is a signed byte, so a value above 127 becomes negative and fails the
				// day check below.
				int iD = aData[2];
				String sM,sD;
				if (iM<10)
					sM = "0"+iM;
				else
					sM = iM+"";
				if (iD<10)
					sD = "0"+iD;
				else
					sD = iD+"";
				int iY = 0;
				// With a base year of 20 and a high nibble of 3, the year is 2000+20+3 = 2023.
				if (iBaseYear != -1)
				{
					int  iTemp = (aData[1]>>4)&0xF;
					iY = iBaseYear+2000+iTemp;
				}
				else
				{
					//沒有base year 其記錄只保留一年( 要去判斷是否已經超過一年，若已經超過則從今年起往回扣一年
					Calendar calendar=Calendar.getInstance();    
				    // Without a base year the date is placed in the current year, or in the
				    // previous one if it still lies ahead of now: read in March, a December record
				    // gets last year.
				    calendar.set(Calendar.MONTH, iM-1);    
				    calendar.set(Calendar.DAY_OF_MONTH, iD);   
				    
				    if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())
				    {
				    	iY = Calendar.getInstance().get(Calendar.YEAR)-1;
				    }
				    else
				    {
				    	iY = Calendar.getInstance().get(Calendar.YEAR);
				    }
				     
				}
				
				// Bit 7 of aData[3] lands in iTempA as 0x8 even though the byte shift
				// sign-extends, and the low nibble is the 12-hour value.
				int iTempA = (aData[3]>>4)&0x8;
				int iH = aData[3]&0xF;
				// The date is set here, before sM is reused below for the minutes, so this order
				// must stay.
				aBPMValue.setDate(iY+sM+sD);
				// convert 12-hour clock to 24-hour clock (0x8 = PM)
				if (iTempA == 0x8)
				{
					// 1 PM becomes 13 while 12 PM stays 12, and 12 AM becomes 0.
					if (iH != 12)
					{
						iH += 12;
					}
				}
				else if (iTempA == 0x0)
				{
					if (iH == 12)
					{
						iH = 0;
					}
				}
				
				if (iH <10)
					sHHBit = "0"+iH;
				else
					sHHBit = iH+"";
				
				int iT = aData[4];
				if (iT<10)
					sM = "0"+iT;
				else
					sM = iT+"";
				
				
				// Bit 4 of aData[3] goes to setIHB; bits 5 and 6 give multiRead, where bit 6 set
				// without bit 5 still counts as 0.
				int iIRR = (aData[3]>>4)&0x1;
				int iMain = (aData[3]>>5)&0x1;
				int iSub = (aData[3]>>6)&0x1;
				if (iMain == 1 && iSub == 1)
				{
					iMultiRead = 2;
				}
				else if (iMain == 1 && iSub == 0)
				{
					iMultiRead = 1;
				}
				else
				{
					iMultiRead = 0;
				}
				aBPMValue.setMultiRead(iMultiRead);
				
				aBPMValue.setIHB(iIRR);
				aBPMValue.setTime(sHHBit+":"+sM);
				
				aBPMValue.setSystolic(iTSystolicHundred+iTSystolicTen+iTSystolicOnes);

				aBPMValue.setDiastolic(iDiastolicHundred+iDiastolicTen+iDiastolicOnes);
				// Masking reads the pulse byte as unsigned, 0..255.
				aBPMValue.setPulse(aData[8]&0xFF);
				aBPMValue.setMemo("");
				aBPMValue.setUserID(UserId+"");
				
				// The checks run after the record is filled but before it is added, so a failing
				// record is dropped and the throw, caught below, also stops every later record.
				if (iM>12 || iM<0)
				{	
					DataFormatException df_exception = 
				            new DataFormatException("month error");
					
					throw df_exception;
				}
				if (iD>31 || iD<0)
				{	
					DataFormatException df_exception = 
				            new DataFormatException("day error");
					
					throw df_exception;
				}
				if (iH>24 || iH<0)
				{	
					
					DataFormatException df_exception = 
				            new DataFormatException("hour error");
					
					throw df_exception;
				}
				if (iT>60 || iT<0)
				{	
					DataFormatException df_exception = 
				            new DataFormatException("min error");
					
					throw df_exception;
				}
				
				aReturn.add(aBPMValue);	    		
			}
	      } 
		}
		catch (WrongUserException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	      
		return aReturn;	
	}
	/**
	 * convert short to 2 bytes array
	 */
	private byte[] wrap(short value) {        
		// ByteBuffer writes big-endian by default, so buffer[0] is the high byte and buffer[1] the
		// low byte.
		byte[] buffer = ByteBuffer.allocate(2).putShort(value).array();
		return buffer;
    }   
	/**
	 * convert short to byte
	 */
	private byte convert1Byte(short value)
	{
		return ByteBuffer.allocate(1).putShort(value).array()[0];
	}
}
