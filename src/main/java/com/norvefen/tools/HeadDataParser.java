/*
 * Decodes a raw header block of at least 16 bytes into a header object, with the kind chosen by
 * the first byte. Values 0, 16 and 32 build a BPHeader from fixed byte positions. A value of 1
 * builds a BGHeader. A value of 2 with at least 32 bytes is handed to IrRawDataParser. Any other
 * case throws DataFormatException, so a non-null object is returned only on success.
 */
package com.norvefen.tools;

import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.thermo.IrRawDataParser;

public class HeadDataParser {

	public static final int NONE = 99;
	public static final int BPM = 1;
	public static final int BGM = 2;
	public static final int WS = 3;
	public static final int BPM_OR_BGM = 4;
	public static final int THERMO = 5;
	private static HeadDataParser aHeadDataParser = null;

	private HeadDataParser(){
	}
	
	/**
	 * Only BPM, BGM, THERMO or NONE come back from here; WS and BPM_OR_BGM are never returned.
	 */
	public static int checkDeviceTypeByFirstByte(int iFirst_Byte){
		int iReturn = NONE;
		if (iFirst_Byte == 0 || iFirst_Byte == 16 || iFirst_Byte == 32){
			iReturn = BPM;
		}else if (iFirst_Byte == 1){
			iReturn = BGM;
		}else if (iFirst_Byte == 2){
			iReturn = THERMO;
		}
		return iReturn;
	}
	
	public static HeadDataParser getInstance(){
		if (aHeadDataParser == null){
			aHeadDataParser = new HeadDataParser();
		}
		return aHeadDataParser;
	}
	
	public Object parseHeaderHexData(byte[] data) throws DataFormatException{
		
		// A null array fails here with a NullPointerException rather than a DataFormatException.
		if (data.length < 16) throw new DataFormatException("header data length less then 16 bytes or unexpected error!");
		Object aObject = null;
		
		if (checkDeviceTypeByFirstByte(data[0] & 0xff) == BPM){
			BPHeader aBPHeader = new BPHeader();
			int iYear = data[1] & 0xff;
			// The base year must be 11 to 50 inclusive. For example 0x0C gives 12 and is accepted,
			// while 51 throws.
			if (iYear >= 11 && iYear <= 50){
				aBPHeader.setBaseYear(iYear);
			}else{
				throw new DataFormatException("base year is not reasonable!");
			}
			
			//判斷現在誰在用那一筆
			if ((data[0] & 0xff) == 0){
				aBPHeader.setCurrentUser(0); //沒有人在用，在unit跟者進1
			}else if ((data[0] & 0xff) == 16){
				aBPHeader.setCurrentUser(1); //現在是A在用
			}else if ((data[0] & 0xff) == 32){
				aBPHeader.setCurrentUser(2); //現在是B在用
			}
			//設定資料筆數記錄
			aBPHeader.setPersonIndex(0, (data[7] & 0xff)); //設定沒有在用A的筆數	
			aBPHeader.setPersonIndex(1, (data[4] & 0xff)); //設定A的筆數	
			aBPHeader.setPersonIndex(2, (data[5] & 0xff)); //設定B的筆數	
			
			//設定人員記錄是否滿
			if ((data[6] & 1) == 1){
				aBPHeader.setPersonFull(0, true);
			}else{
				aBPHeader.setPersonFull(0, false);
			}
			
			if ((data[6] & 2) == 2){
				aBPHeader.setPersonFull(1, true);
			}else{
				aBPHeader.setPersonFull(1, false);
			}
			
			if ((data[6] & 4) == 4){
				aBPHeader.setPersonFull(2, true);
			}else{
				aBPHeader.setPersonFull(2, false);
			}
			
			//設定是否提供多筆讀取功能
			if ((data[14]& 0x80) == 0x80){
				aBPHeader.setMultiReadFunction(true);
			}else{
				aBPHeader.setMultiReadFunction(false);
			}
			
			//設定MemType 型號
			if (BPRawDataParser.getMaxRecordByMemType(data[14] & 0x1F) == 0){
				//資料錯誤
				throw new DataFormatException("memory type error!");
			}else{
				aBPHeader.setMemType(data[14] & 0xf);
			}
			//設定原始Header資料
			aBPHeader.setRawData(data);
			aObject = (Object)aBPHeader;
		}else if (checkDeviceTypeByFirstByte(data[0] & 0xff) == BGM){
			//for BG only
			BGHeader aBGHeader = new BGHeader();
			// Both counts are 12-bit big-endian values. For example bytes 0x01, 0x2C give 1*256 +
			// 44 = 300 records.
			int iRecords = (data[2] & 0xF) * 256 + (data[3] & 0xff);
			int iOffsets = (data[11] & 0xF) * 256 + (data[12] & 0xff);
			int iUnits = data[7] & 2; // 2: mmol   0: mg/dl
			aBGHeader.setOffsets(iOffsets);
			aBGHeader.setRecords(iRecords);
			// Bit 1 of byte 7 maps to unit 1 when set and to unit 0 otherwise.
			if (iUnits == 2){
				aBGHeader.setUnit(1);
			}else{
				aBGHeader.setUnit(0);
			}
			aObject = (Object)aBGHeader;
		}else if (data.length >= 32 && checkDeviceTypeByFirstByte(data[0] & 0xff) == THERMO){
			aObject = (Object)IrRawDataParser.getInstance().parseHeaderHexData(data);
		}else{
			// The message shows the first byte read as unsigned, e.g. 0xFF appears as 255.
			throw new DataFormatException("no such device type = "+(data[0] & 0xff));
		}
		return aObject;
	}
}
