/*
 * Turns Bluetooth command results, delivered as Android Messages, into typed callbacks.
 * handleMessage switches on msg.what. It takes the BTInfo parcelable and usually a "Data" byte
 * array from the message bundle, parses the bytes with the command or parser classes, and calls
 * the matching callback method. Every callback is an empty default that a subclass overrides as
 * needed; handleOtherMessage receives codes the switch does not list, and DataFormatException
 * receives every parse failure text. The last bundle, BTInfo and byte array stay in fields between
 * messages, and some timeout and no-data codes reuse that stored BTInfo instead of reading their
 * own bundle.
 */
package com.norvefen.android.bt.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.CommandGetBTStandByTime;
import com.norvefen.android.bt.command.CommandGetDeviceLatestRecord;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.command.CommandGetDeviceUserLatestRecord;
import com.norvefen.android.bt.command.CommandGetVersion;
import com.norvefen.android.bt.command.bpm.CommandGetReservationInfo;
import com.norvefen.android.bt.command.bpm.CommandRemoteStarting;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.FirmwareVersion;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;
import com.norvefen.tools.bp.ReservationInfo;
import com.norvefen.tools.gatt.characteristic.bpm.Bpm;

public abstract class BlueToothCommandCallbackHandler extends Handler {

	protected static final String TAG = "H&L-BaseLib-BlueTooth-"
			+ "CommandCallBackHandler";

	/**
	 * Bundle of the most recent message that carried one; it is overwritten per message and never
	 * cleared.
	 */
	Bundle aBundle = null;

	/**
	 * BTInfo of the most recent message that read a bundle; codes 2038, 2043, 2048 and 2006 pass
	 * this stored value on, so they report the device of an earlier message, or null if none came
	 * first.
	 */
	BTInfo aInfo = null;

	/**
	 * Raw payload bytes from the last message that read "Data" as a byte array.
	 */
	byte[] byteData = null;

	/**
	 * Called on the handler's Looper thread, so messages are handled one at a time and the shared
	 * fields are touched by one message at a time.
	 */
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 2026:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			Object aLatestRecordHeader = null;
			try {
				// The parsed header decides the device family; a failure here is reported and the
				// case ends before any record parse.
				aLatestRecordHeader = CommandGetDeviceUserLatestRecord.parseHeaderHexData(byteData);
				
			} catch (DataFormatException e) {
				DataFormatException(e.getMessage());
				break;
			}
			// The record is parsed against the same header and cast to the record type matching
			// that header, then both go to the BP or BG overload of the callback.
			if (aLatestRecordHeader instanceof BPHeader) {
				BPRecord aLatestRecord;
				try {
					aLatestRecord = (BPRecord) CommandGetDeviceUserLatestRecord
							.getLatestRecords(aLatestRecordHeader,byteData);
					
					this.CommandGetDeviceUserLatestRecord(aInfo,
							(BPHeader) aLatestRecordHeader, aLatestRecord);
				} catch (DataFormatException e) {

					DataFormatException(e.getMessage());
				}
			} else if (aLatestRecordHeader instanceof BGHeader) {
				BGRecord aLatestRecord;
				try {
					aLatestRecord = (BGRecord) CommandGetDeviceUserLatestRecord
							.getLatestRecords(aLatestRecordHeader,byteData);

					this.CommandGetDeviceUserLatestRecord(aInfo,
							(BGHeader) aLatestRecordHeader, aLatestRecord);
				} catch (DataFormatException e) {

					DataFormatException(e.getMessage());
				}
			} else {
				// Headers of any other type are reported as a format error rather than passed on.
				DataFormatException("Not BPM or BGM");
			}
			break;
		case 2027:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandGetDeviceUserLatestRecordTimeout(aInfo);
			break;
		case 2031:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");

			ReservationInfo aReservationInfo = CommandGetReservationInfo
					.parseValuesHexData(byteData);

			this.CommandGetReservationInfo(aInfo, aReservationInfo);

			break;
		case 2032:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandGetReservationInfoTimeout(aInfo);
			break;
		case 2033:
	        aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			// The stand-by time is decoded from the payload to an int before the callback.
			this.CommandGetBTStandByTime(aInfo,
					CommandGetBTStandByTime.getBTStandByTime(byteData));
			break;
		case 2034:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandGetBTStandByTimeTimeout(aInfo);
			break;
		case 2035:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			this.CommandSetBTStandByTime(aInfo);
			break;
		case 2036:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandSetBTStandByTimeTimeout(aInfo);
			break;

		case 2037:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			// msg.arg1 carries the user value for the set-user callback and, in 2038, the retry
			// count for the timeout callback.
			this.CommandSetDeviceCurrentUser(aInfo, msg.arg1);
			break;
		case 2038:
			this.CommandSetDeviceCurrentUserTimeout(aInfo, msg.arg1);
			break;
		case 5000:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");

			Bpm aBpmIntermediateCuffPressureData = Bpm.decodeBpm(byteData);

			this.CommandBPServiceIntermediateCuffPressure(aInfo,
					aBpmIntermediateCuffPressureData);

			break;
		case 5003:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");

			// Codes 5000 and 5003 both decode the payload with Bpm.decodeBpm; only the callback
			// they call differs.
			Bpm aBPRecord = Bpm.decodeBpm(byteData);

			this.CommandBPServiceBloodPressureMeasurement(aInfo, aBPRecord);
			break;
		case 2042:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");
			Log.i(TAG , "CommandGetDeviceLatestRecord msg.arg1(DeviceType)="+msg.arg1);
			// Any arg1 other than 1 or 2 skips both branches, so no callback fires and no error is
			// reported.
			try {

			// arg1 holds the device type: 1 = BPM, 2 = BGM
			if (msg.arg1==1) {

				BPValues lRecord = CommandGetDeviceLatestRecord
							.getBPRecords(byteData);

					this.CommandGetDeviceLatestRecord(aInfo, lRecord);

			} else if (msg.arg1==2) {

				BGRecord lBGRecord = CommandGetDeviceLatestRecord
							.getBGRecord(byteData);

					this.CommandGetDeviceLatestRecord(aInfo, lBGRecord);
			}

			} catch (DataFormatException e){
				this.DataFormatException(e.getMessage());
			}
			break;
		case 2043:
			this.CommandGetDeviceLatestRecordTimeout(aInfo);
			break;

		case 2044:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");
			Object lBPHeaderObject;

			BPHeader lHeader;

			try {
				// The header is parsed from the slice at offsets 8 and 24; its type decides
				// whether the dump is handled as BP data, and it supplies the user count and
				// per-user record capacity.
				lBPHeaderObject = HeadDataParser.getInstance()
						.parseHeaderHexData(ByteUtils.subbytes(byteData, 8, 24));

			} catch (DataFormatException e1) {
				
				this.DataFormatException(e1.getMessage());
				break;
			}

			BPValues lValues;
			// Collects the records of every user into one list for the single callback.
			lValues = new BPValues();
			if (lBPHeaderObject instanceof BPHeader) {
				try {
					lHeader = (BPHeader) lBPHeaderObject;
					int lTotalUser = lHeader.getTotalUsers();
					int lMaxRecord = lHeader.getMaxRecordsPerUser();
					
			// Walks users from the highest index down to 0, so the last user's records come first
			// in lValues and the header is left with user 0 selected; a header with zero users
			// yields an empty list.
			for(int i=lTotalUser-1 ; i>=0 ; i--) {
				// The slice offsets work out to 40 + i*(lMaxRecord*8+16) and that start plus
				// lMaxRecord*8+8; with lMaxRecord 60, user 0 gets 40 and 528 and user 1 gets 536
				// and 1024.
				BPValues lBPHeaderTmp; 
				// Logs the whole dump as hex on every pass of the loop.
				Log.i(TAG,HexToInteger.getHexToString(byteData));
				
				// The current user is set on the header before its slice is parsed, and that same
				// header object is handed to the parser.
				lHeader.setCurrentUser(i);
				// byte range of user i's 8-byte records within the dump
				lBPHeaderTmp = BPRawDataParser.getInstance().parseValuesHexData(lHeader, ByteUtils.subbytes(byteData, (i + 1) * 8 + 32 + lMaxRecord * 8 * i + i * 8, (i + 1) * 8 + 32 + lMaxRecord * 8 * (i + 1) + (i + 1) * 8));
				
				
				lValues.getRecordList().addAll(lBPHeaderTmp.getRecordList());
			}

					this.CommandGetDeviceAllRecords(aInfo, lHeader, lValues);

				} catch (DataFormatException e) {
					this.DataFormatException(e.getMessage());
				} catch (  java.lang.Exception e) {
					this.DataFormatException("integer convert error!");
				}
			} else {

				this.DataFormatException("not BPM data");
			}

			break;
		case 2045:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandGetDeviceAllRecordsTimeout(aInfo);
			break;

		case 2048:
			this.CommandGetDeviceLatestRecordNoData(aInfo);
			break;

		case 2005:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandUpdateDeviceTimestamp(aInfo);
			break;
		case 2006:
			this.CommandUpdateDeviceTimestampTimeout(aInfo);
			break;
		case 2007:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			// arg1 carries the status value into the delete, reservation and timeout callbacks in
			// the cases below.
			this.CommandDeleteRecords(aInfo, msg.arg1);
			break;
		case 2008:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandDeleteRecordsTimeout(aInfo, msg.arg1);
			break;
		case 2009:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandTimeReservation(aInfo, msg.arg1);
			break;
		case 2010:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandTimeReservationTimeout(aInfo, msg.arg1);
			break;

		case 2021:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			this.CommandDeleteReservation(aInfo, msg.arg1);
			break;
		case 2022:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandDeleteReservationTimeout(aInfo, msg.arg1);
			break;
		case 2011:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			// The detected device type arrives as its own parcelable beside BTInfo.
			DeviceType aDeviceType = aBundle.getParcelable("DeviceType");

			this.CommandDetectDevice(aInfo, aDeviceType);

			break;
		case 2012:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandDetectDeviceTimeout(aInfo);
			break;
		case 2003:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");

			FirmwareVersion aFV = CommandGetVersion
					.parseValuesHexData(byteData);

			// The callback gets only the firmware version; the BTInfo read above is stored but not
			// passed on.
			this.CommandGetVersion(aFV);

			Log.i(TAG, "Firmware Version : " + aFV.getVersionInfo());
		 

			break;
		case 2004:

			// No bundle is read for this timeout, and the callback takes no device.
			this.CommandGetVersionTimeout();

			Log.e(TAG, "Firmware no version information");

			break;

		case 2001:
			// only sub-command 1001 carries the downloaded records
			if (msg.arg1 != 1001) {
				break;
			}

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");

			byteData = aBundle.getByteArray("Data");

		Object aHeader;
			try {
				// As in code 2026, the header picks BP or BG handling; a parse failure is
				// reported, its stack trace printed, and the case ends.
				aHeader = CommandGetDeviceRecords
				    .parseHeaderHexData(byteData);
			
			
			} catch (DataFormatException e1) {
				
				DataFormatException(e1.getMessage());
				e1.printStackTrace();
				break;
			}

			if (aHeader instanceof BPHeader) {
				BPValues aValues;
				try {
					aValues = (BPValues) CommandGetDeviceRecords.parseValuesHexData(
							aHeader, byteData);
					this.CommandGetDeviceRecords(aInfo,
							(BPHeader) aHeader, aValues);
				} catch (DataFormatException e) {
					this.DataFormatException(e.getMessage());
				}
			} else if (aHeader instanceof BGHeader) {
				BGValues aValues;
				try {
					aValues = (BGValues) CommandGetDeviceRecords.parseValuesHexData(
							aHeader, byteData);
					this.CommandGetDeviceRecords(aInfo,
							(BGHeader) aHeader, aValues);
				} catch (DataFormatException e) {
					this.DataFormatException(e.getMessage());
				}
			}

			else {
				this.DataFormatException("Not BPM or BGM");
			}

			break;
		case 6:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandGetDeviceRecordsTimeout(aInfo);

			break;

		case 2020:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandRemoteStartingLowBattery(aInfo);
			break;
		case 2018:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandRemoteStartingAppStop(aInfo);
			break;
		case 2017:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandRemoteStartingPhysicalStop(aInfo);

			break;
		case 2019:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandRemoteStartingFail(aInfo, msg.arg1);

			break;
		case 2016:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");

			try {
				// The final remote-start reading is parsed to a BPRecord; bytes that fail to parse
				// go to DataFormatException instead of the callback.
				BPRecord aBPRecord1 = CommandRemoteStarting
						.getBPRecord(byteData);
				this.CommandRemoteStartingFinalData(aInfo, aBPRecord1);
			} catch (DataFormatException e2) {
				this.DataFormatException(e2.getMessage());
			}

			break;
		case 2014:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			this.CommandRemoteStartingTimeout(aInfo);

			break;
		case 2015:

			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			// Here "Data" is read as an int, not a byte array, and passed straight through as the
			// live reading.
			int iData = aBundle.getInt("Data");

			this.CommandRemoteStartingRealtimeMeasurementData(aInfo, iData);

			break;

		default:
			// Codes not listed above go to the subclass unchanged.
			handleOtherMessage(msg);
			break;
		}
	}

	/************************************************************
	 * Callback Method
	 ************************************************************/
	public void CommandBPServiceIntermediateCuffPressure(BTInfo aBTInfo,
			Bpm aBpm) {

	}

	/**
	 * These callbacks have empty bodies, so any result a subclass does not override is dropped.
	 */
	public void CommandBPServiceBloodPressureMeasurement(BTInfo aBTInfo,
			Bpm aBpm) {

	}

	public void CommandSetDeviceCurrentUser(BTInfo aBTInfo, int iCurrentUser) {

	}

	public void CommandSetDeviceCurrentUserTimeout(BTInfo aBTInfo,
			int iRetryCount) {

	}

	/**
	 * aBPHeader is the header the loop in code 2044 used, left with current user 0 when at least
	 * one user exists; aBPValues joins every user's records.
	 */
	public void CommandGetDeviceAllRecords(BTInfo aBTInfo, BPHeader aBPHeader,
			BPValues aBPValues) {

	}

	public void CommandGetDeviceAllRecordsTimeout(BTInfo aBTInfo) {

	}

	public void CommandGetDeviceLatestRecord(BTInfo aInfo, BPValues aBPRecordList) {
		
	}

	/**
	 * The overload is chosen by the record type that code 2042 parses, based on arg1.
	 */
	public void CommandGetDeviceLatestRecord(BTInfo aInfo, BGRecord aBGRecords) {
		
	}

	public void CommandGetDeviceLatestRecordTimeout(BTInfo aInfo) 
	{
		
	}

	public void CommandGetDeviceLatestRecordNoData(BTInfo aInfo) 
	{
		
	}

	public void CommandSetBTStandByTime(BTInfo aInfo) 
	{
		
	}

	public void CommandSetBTStandByTimeTimeout(BTInfo aInfo) {
		
		
	}

	public void CommandGetBTStandByTime(BTInfo aBTInfo, int iStandByTime) 
	{
		
	}

	public void CommandGetBTStandByTimeTimeout(BTInfo aBTInfo) {
		
	}

	/**
	 * Receives the header the record was parsed against, together with that record.
	 */
	public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BPHeader aBPHeader, BPRecord aBPRecord)
	{
		
	}

	public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BGHeader aBGHeader, BGRecord aBGPRecord)
	{
		
	}

	public void CommandGetDeviceUserLatestRecordTimeout(BTInfo aBTInfo) 
	{
		
		
	}

	

	public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {

	}

	public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {

	}

	public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {

	}

	public void CommandRemoteStartingFail(BTInfo aBTInfo, int iErrorCode) {

	}

	public void CommandRemoteStartingFinalData(BTInfo aBTInfo,
			BPRecord aBPRecord) {
		

	}

	public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {

	}

	public void CommandRemoteStartingRealtimeMeasurementData(BTInfo aBTInfo,
			int iCurrentMeasurementData) {

	}

	public void CommandGetReservationInfo(BTInfo aBTInfo,
			ReservationInfo aReservationInfo) {

	}

	public void CommandGetReservationInfoTimeout(BTInfo aBTInfo) {

	}

	public void CommandTimeReservation(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandTimeReservationTimeout(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandDeleteReservation(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandDeleteReservationTimeout(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandDeleteRecords(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandDeleteRecordsTimeout(BTInfo aBTInfo, int iStatus) {

	}

	public void CommandUpdateDeviceTimestamp(BTInfo aBTInfo) {
		
	}

	public void CommandUpdateDeviceTimestampTimeout(BTInfo aBTInfo) {
		
	}

	public void CommandDetectDevice(BTInfo aBTInfo, DeviceType aDeviceType) {

	}

	public void CommandDetectDeviceTimeout(BTInfo aBTInfo) {

	}

	public void CommandGetVersion(FirmwareVersion aFirmwareVersion) {

	}

	public void CommandGetVersionTimeout() {

	}

	public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aBPHeader,
			BPValues aBPValues) {

	}

	public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aBGHeader,
			BGValues aBGValues) {

	}

	public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {

	}

	/**
	 * Receives every message code that handleMessage does not list.
	 */
	public abstract void handleOtherMessage(Message msg);

	/**
	 * Receives the text of each parse failure, or a fixed message for an unknown header type, a
	 * non-BP all-records dump or any other exception during that dump.
	 */
	public abstract void DataFormatException(String message);

}
