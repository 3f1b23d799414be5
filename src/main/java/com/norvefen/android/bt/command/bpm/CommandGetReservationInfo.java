/*
 * Requests reservation data with the one-byte command 0x30 and collects the reply bytes that
 * getData receives, one per call, in byteData. Once at least ten bytes are held and the first is
 * 0x31, the bytes so far go to mCallBackHandler as message 2031, and bFinished is set so nothing
 * is sent twice. If the 1200 ms timeout fires first, handleTimeout sends 2032 instead. The static
 * parseValuesHexData turns such a reply into a ReservationInfo with three time slots.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.ReservationInfo;

import java.util.Arrays;

public class CommandGetReservationInfo extends BTCommands {
protected final static boolean D = true;
	
	
	
	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	
	protected int iDataLength = 0;
	/**
	 * Holds up to 20 reply bytes; bytes past the twentieth are still counted in iDataLength but
	 * dropped.
	 */
	protected byte[] byteData = new byte[20];
	
	private void initData() {
		iDataLength = 0;
		byteData = new byte[20];
	}
	
	public CommandGetReservationInfo() {
		super();
		BTCommand aCmd1 = new BTCommand();
		byte[] byteCmd = {(byte)0x30};
		aCmd1.setCommandString(byteCmd);
		addCommand(aCmd1);
		
		if (D)
			Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
		setTimeout(1200);
		initData();
	}
	
	public void setCallBackHandler(Handler aCallBack) {
		mCallBackHandler = aCallBack;
	}

	public void getData(int iData, Object obj) {
		if (obj == null || 
				obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
			iDataLength++;
			if (iDataLength <=  byteData.length) {
				byteData[iDataLength-1] = (byte) iData;
				// Ten bytes are the header plus the three 3-byte slots that parseValuesHexData
				// reads at indexes 1 to 9.
				if (iDataLength >= 10) {
					if (!bFinished && byteData[0] == (byte)0x31) {
						if (mCallBackHandler != null) {
							Message aMessage = mCallBackHandler.obtainMessage(2031, 1, -1);
							Bundle aBundle = new Bundle();
					        aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
					        aBundle.putParcelable("BTInfo", aBTInfo);
					        aMessage.setData(aBundle);
							mCallBackHandler.sendMessage(aMessage);
							bFinished = true;
						}
					}
				}
			}
			
		}
	}

	/**
	 * Each slot is a flag byte followed by hour and minute bytes, at indexes 1-3, 4-6 and 7-9.
	 * Flag 1 gives a four-digit HHMM string and any other flag gives "FFFF". For example, bytes 1,
	 * 7, 5 give "0705" and bytes 1, 12, 30 give "1230". Arrays shorter than 10 bytes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ReservationInfo parseValuesHexData(byte[] byteData) {
		ReservationInfo aReturn = new ReservationInfo();
		Log.i(TAG, "CommandGetReservationInfo parseValuesHexData byte 1 = " + byteData[1]);
		// 判断byteData[1]表示是否有预约，有的话是1，没有的话不是1
		
		String sHour;
		String sMin;
		
		if (byteData[1] == 0x01) {
			//判断byteData[2]小时的范围，小于10的话，前面加0
			if (byteData[2] < 10)
				sHour = "0" + byteData[2];
			else
				sHour = "" + byteData[2];
			//判断byteData[3]分钟的范围，小于10的话，前面加0
			if (byteData[3] < 10)
				sMin = "0" + byteData[3];
			else
				sMin = "" + byteData[3];
			
			aReturn.setReservationTime(1, sHour + sMin);
		}else if(byteData[1] != 1){
			aReturn.setReservationTime(1, "FFFF");
		}
		
		if (byteData[4] == 0x01) {
			//判断byteData[5]小时的范围，小于10的话，前面加0
			if (byteData[5] < 10)
				sHour = "0" + byteData[5];
			else
				sHour = "" + byteData[5];
			//判断byteData[6]分钟的范围，小于10的话，前面加0
			if (byteData[6] < 10)
				sMin = "0" + byteData[6];
			else
				sMin = "" + byteData[6];
			
			aReturn.setReservationTime(2, sHour + sMin);
		}else if(byteData[4] != 1){
			aReturn.setReservationTime(2, "FFFF");
		}
		
		if (byteData[7] == 0x01) {
			//判断byteData[8]小时的范围，小于10的话，前面加0
			if (byteData[8] < 10)
				sHour = "0" + byteData[8];
			else
				sHour = "" + byteData[8];
			//判断byteData[9]分钟的范围，小于10的话，前面加0
			if (byteData[9] < 10)
				sMin = "0" + byteData[9];
			else
				sMin = "" + byteData[9];
			
			aReturn.setReservationTime(3, sHour + sMin);
		}else if(byteData[7] != 1){
			aReturn.setReservationTime(3, "FFFF");
		}
		
		return aReturn;
	}
	
	public boolean isDataTransferingCompleted() {
		return bFinished;
	}

	public void setBTInfo(BTInfo aInfo) {
		this.aBTInfo = aInfo;
	}
	
	public BTInfo getBTInfo() {
		return this.aBTInfo;
	}

	
	public void sendExtraCommands(Object aExceptionObject) {
	}


	/**
	 * Runs when no complete reply arrived in time; because both getData and this method check
	 * bFinished, a late reply and the timeout cannot both report.
	 */
	public void handleTimeout() {
		if (!bFinished) {
			Message aMessage = mCallBackHandler.obtainMessage(2032, 1, -1);
			Bundle aBundle = new Bundle();
	        aBundle.putParcelable("BTInfo", aBTInfo);
	        aMessage.setData(aBundle);
			mCallBackHandler.sendMessage(aMessage);
			bFinished = true;
		}
	}

}
