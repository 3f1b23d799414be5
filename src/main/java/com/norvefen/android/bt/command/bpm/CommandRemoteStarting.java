/*
 * Drives a device-side measurement started by the one-byte command 0xA0 and turns the bytes that
 * getData receives, one per call, into messages for mCallBackHandler. The first byte must be the
 * acknowledgement 0x50, which is reported as 2013. Every later byte belongs to a frame whose first
 * byte picks its type and length, tracked in byteRealTimeData, iRealTimeDataLength and
 * iCommandStatus. Most frame types end the command by setting bFinished and cancelling the
 * mRemoteStartingHandler watchdog. handleTimeout arms that watchdog after the 12000 ms timeout
 * whenever some data has already arrived.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.util.Arrays;
import java.util.Calendar;

public class CommandRemoteStarting extends BTCommands {
/**
 * iStatus values: STATUS_SKIP marks the current 0x54 frame as unusable so it sends no 2015
 * message, and it is cleared when the next frame starts.
 */
public final static int STATUS_NORMAL = 0;
public final static int STATUS_SKIP = 1;

/**
 * Labels for iCommandStatus, each numbered like the hex type byte that sets it (byte 0x55 sets
 * COMMAND_STATUS_55); they are compared as ints, never with the bytes.
 */
public final static int COMMAND_STATUS_ZERO = 0;
public final static int COMMAND_STATUS_52 = 52;
public final static int COMMAND_STATUS_53 = 53;
public final static int COMMAND_STATUS_54 = 54;
public final static int COMMAND_STATUS_55 = 55;
public final static int COMMAND_STATUS_56 = 56;
public final static int COMMAND_STATUS_57 = 57;
public final static int COMMAND_STATUS_67 = 67;
	protected final static boolean D = true;
	
	
	
	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	
	protected int iRealTimeDataLength = 0;
	protected byte[] byteRealTimeData = null;
	protected int iRealTimeValue = 0;
	
	protected byte[] byteCmd = null;
	
	protected int iUserZone = 0;
	protected int iCommandStatus = 0;
	protected int iStatus =0;
	private boolean bReturnRealTimeMeasurementData = true;
	
	
	private void initData() {
		iDataLength = 0;
		iRealTimeDataLength = 0;
		// One byte holds the acknowledgement; ten bytes fit the longest frame, the 0x55 frame.
		byteData = new byte[1];
		byteRealTimeData = new byte[10];
		iRealTimeValue = 0;
	}
	
	public CommandRemoteStarting() {
		super();
		BTCommand aCmd1 = new BTCommand();
		
		byteCmd = new byte[1];
		byteCmd[0] = (byte)0xa0;
		if (D)
			Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
		aCmd1.setCommandString(byteCmd);
		addCommand(aCmd1);
		setTimeout(12000);
		initData();
	}
	
	public void setCallBackHandler(Handler aCallBack) {
		mCallBackHandler = aCallBack;
	}

	public void getData(int iData, Object obj) {
		if (obj == null || 
				obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
			if (bFinished)
				return;
			
			iDataLength++;
			
			// Only continue past the first byte when the device acknowledged with 0x50
			if (iDataLength > 1) {
				if ((byteData[0]) != (byte)0x50) {	
					return;
				}
			}
			
			// Bytes after the acknowledgement are counted per frame, with position 1 as the type
			// byte. A 0x55 frame is 10 bytes long; any other frame restarts after 3 bytes, which
			// resets the value, type and skip flag, so byte 4 of a 0x54 frame becomes the type
			// byte of the next frame.
			if (iDataLength > 1) {
				iRealTimeDataLength++;
				if(iCommandStatus != 55){
					if((iRealTimeDataLength > 3)){
						iRealTimeDataLength = 1;
						iRealTimeValue = 0;
						iCommandStatus = 0;
						iStatus = 0;
					}
				}
				else if(iCommandStatus == 55){
					if(iRealTimeDataLength > 10){
						iRealTimeDataLength = 1;
						iRealTimeValue = 0;
						iCommandStatus = 0;
						iStatus = 0;
					}
				}
				byteRealTimeData[iRealTimeDataLength - 1] = (byte) iData;
				// A 0x54 frame carries a value in positions 2 and 3. The string that
				// HexToInteger.getHexToString gives for each byte is parsed as a decimal int and
				// combined as first * 100 + second, so strings "1" and "23" give 123. A position-2
				// byte above 3 (read unsigned), or a string that is not an integer, sets
				// STATUS_SKIP.
				if(iCommandStatus == COMMAND_STATUS_54){
					if((iRealTimeDataLength == 2) && ((byte) iData & 0xFF)>3){
						iStatus = STATUS_SKIP;
					}else if(iRealTimeDataLength == 2){
						try{
							iRealTimeValue = (Integer.parseInt(HexToInteger.getHexToString(byteRealTimeData[iRealTimeDataLength - 1])))*100;
						}catch (NumberFormatException ne) {
							Log.e(TAG,"not integer",ne);
							iStatus = STATUS_SKIP;
						}
					}
					if(iRealTimeDataLength == 3){
						try{
							iRealTimeValue += Integer.parseInt(HexToInteger.getHexToString(byteRealTimeData[iRealTimeDataLength - 1]));
						}catch (NumberFormatException ne) {
							Log.e(TAG,"not integer",ne);
							iStatus = STATUS_SKIP;
						}
					}
					// Each valid 0x54 frame yields one 2015 message carrying the combined integer,
					// when real-time measurement data is enabled.
					if((iRealTimeDataLength == 3) && (iStatus == STATUS_NORMAL) && bReturnRealTimeMeasurementData){
						Message aMessage = mCallBackHandler.obtainMessage(2015, 1, -1);
						Bundle aBundle = new Bundle();
				        aBundle.putInt("Data", iRealTimeValue);
				        aBundle.putParcelable("BTInfo", aBTInfo);
				        aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
					}
				}
				// A 0x55 frame is reported whole as 2016 once its tenth byte arrives. Then 0xAB is
				// written back if aBTChat exists in state 3, the watchdog is cancelled and the
				// command finishes; a write failure is only printed.
				if((iCommandStatus == COMMAND_STATUS_55) && iRealTimeDataLength == 10){
					Message aMessage = mCallBackHandler.obtainMessage(2016, 1, -1);
					Bundle aBundle = new Bundle();
			        aBundle.putByteArray("Data", Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
			        aBundle.putParcelable("BTInfo", aBTInfo);
			        aMessage.setData(aBundle);
					mCallBackHandler.sendMessage(aMessage);
					
					if (aBTChat != null && aBTChat.getState() == 3) {
						byte[] aCmd = {(byte)0xAB};
						try {
							aBTChat.write(aCmd);
						} catch (NoBTWriterException e) {
							e.printStackTrace();
						}
					}
					mRemoteStartingHandler.removeMessages(1);
					bFinished = true;
				}	
				// A 0x56 frame ends at position 2. That byte is sent as arg1 of message 2019,
				// followed by the same 0xAB write and finish as the 0x55 frame.
				if((iCommandStatus == COMMAND_STATUS_56) && iRealTimeDataLength == 2){
					Message aMessage = mCallBackHandler.obtainMessage(2019,  (int)byteRealTimeData[1], -1);
					Bundle aBundle = new Bundle();
			        aBundle.putByteArray("Data", Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
			        aBundle.putParcelable("BTInfo", aBTInfo);
			        aMessage.setData(aBundle);
					mCallBackHandler.sendMessage(aMessage);
					
					if (aBTChat != null && aBTChat.getState() == 3) {
						byte[] aCmd = {(byte)0xAB};
						try {
							aBTChat.write(aCmd);
						} catch (NoBTWriterException e) {
							e.printStackTrace();
						}
					}
					mRemoteStartingHandler.removeMessages(1);
					bFinished = true;
				}
				// The type byte decides the frame. 0x53, 0x57 and 0x67 finish at once, sending
				// 2017, 2018 and 2020 with just that byte. 0x54, 0x55 and 0x56 set iCommandStatus
				// so the checks above handle later positions. Any other byte clears it, giving a
				// 3-byte frame that is ignored.
				if(iRealTimeDataLength == 1){
					if ((byte) iData == (byte)0x53) {
						Message aMessage = mCallBackHandler.obtainMessage(2017, 1, -1);
						Bundle aBundle = new Bundle();
				        aBundle.putByteArray("Data", Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
				        aBundle.putParcelable("BTInfo", aBTInfo);
				        aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						iCommandStatus = COMMAND_STATUS_53;
						mRemoteStartingHandler.removeMessages(1);
						bFinished = true;
					}	
					else if ((byte) iData == (byte)0x57) {
						iCommandStatus = COMMAND_STATUS_57;
						Message aMessage = mCallBackHandler.obtainMessage(2018, 1, -1);
						Bundle aBundle = new Bundle();
				        aBundle.putByteArray("Data", Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
				        aBundle.putParcelable("BTInfo", aBTInfo);
				        aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						mRemoteStartingHandler.removeMessages(1);
						bFinished = true;
					}
					else if ((byte) iData == (byte)0x67) {
						iCommandStatus = COMMAND_STATUS_67;
						Message aMessage = mCallBackHandler.obtainMessage(2020, 1, -1);
						Bundle aBundle = new Bundle();
				        aBundle.putByteArray("Data", Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
				        aBundle.putParcelable("BTInfo", aBTInfo);
				        aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						mRemoteStartingHandler.removeMessages(1);
						bFinished = true;
					}
					else if ((byte) iData == (byte)0x56) {
						iCommandStatus = COMMAND_STATUS_56;
					}
					else if ((byte) iData == (byte)0x54) {
						iCommandStatus = COMMAND_STATUS_54;
					}
					else if ((byte) iData == (byte)0x55) {
						iCommandStatus = COMMAND_STATUS_55;
					}
					else{
						iCommandStatus = COMMAND_STATUS_ZERO;
					}
				}
				if(D)
					Log.i(TAG, "iStatus = " + iStatus + ",iCommandStatus =" + iCommandStatus + ",iRealTimeDataLength="  +iRealTimeDataLength);
			}	
			
			// Runs for the first byte only; the frame logic above skips it because iDataLength is
			// 1. A first byte other than 0x50 sends nothing here and, through the check at the
			// top, blocks all later bytes.
			if (iDataLength == 1) {
				byteData[iDataLength-1] = (byte) iData;
				if (D)
					Log.i(TAG, "CommandRemoteStarting length=" + iDataLength + ",data=" + iData);
				if (!bFinished && ((byte) iData) == (byte)0x50) {
					Message aMessage = mCallBackHandler.obtainMessage(2013, iUserZone, -1);
					Bundle aBundle = new Bundle();
			        aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
			        aBundle.putParcelable("BTInfo", aBTInfo);
			        aMessage.setData(aBundle);
					mCallBackHandler.sendMessage(aMessage);
				}
			}
		}
	}
	
	/**
	 * Delegates to BPRawDataParser's remote-starting conversion; a DataFormatException from it
	 * reaches the caller.
	 */
	public static BPRecord getBPRecord(byte[] aReturnValues) throws DataFormatException {
		
		BPRecord aRecord = BPRawDataParser.getInstance().convertToRemoteStartingFinalRecord(aReturnValues);
		
		return aRecord;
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

	
	/**
	 * Only a CommandRemoteStop is handled: the bytes of its first command are written straight to
	 * aBTChat when the link reports state 3, and a write failure is only printed.
	 */
	public void sendExtraCommands(Object aExceptionObject) {
		if (aExceptionObject instanceof CommandRemoteStop) {
			CommandRemoteStop aData = (CommandRemoteStop) aExceptionObject;
			if (aBTChat != null && aBTChat.getState() == 3) {
				byte[] aCmd = ((BTCommand) aData.getCommandList().get(0)).getCommandString();
				try {
					aBTChat.write(aCmd);
				} catch (NoBTWriterException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public void handleException(Object aExceptionObject) {
		
		sendExtraCommands(aExceptionObject);
	}

	/**
	 * When no byte at all has arrived and the command is not finished, this reports 2014 and
	 * finishes. Otherwise the device has answered, so instead of failing it arms watchdog message
	 * 1 after 20000 ms.
	 */
	public void handleTimeout() {
		if (D)
			Log.d(TAG, "handleTimeout() ,bFinished=" + bFinished + ",data length=" + iDataLength);
		
		if (!bFinished && iDataLength==0) {
			Message aMessage = mCallBackHandler.obtainMessage(2014, 1, -1);
			Bundle aBundle = new Bundle();
	        aBundle.putParcelable("BTInfo", aBTInfo);
	        aMessage.setData(aBundle);
			mCallBackHandler.sendMessage(aMessage);
			
			mRemoteStartingHandler.removeMessages(1);
			bFinished = true;
		}else{
			Message aMessage = mRemoteStartingHandler.obtainMessage(1, 1, -1);
			Bundle aBundle = new Bundle();
	        aBundle.putParcelable("BTInfo", aBTInfo);
	        aMessage.setData(aBundle);
	        mRemoteStartingHandler.sendMessageDelayed(aMessage, 20000L);
		}
	}

	/**
	 * Each message 1 measures the whole seconds since getLastDataTransferTimeStamp. If the last
	 * data came 25 s ago, 25 >= 20, so 2014 is sent and the command finishes; 5 s ago re-arms the
	 * watchdog for another 20000 ms. If the timestamp call throws, the period stays 20 and the
	 * timeout is reported. The no-argument Handler binds to the Looper of the constructing thread.
	 */
	protected Handler mRemoteStartingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		 int iDefaultTimeOut = 20;
		 int iDataTimePeriod = iDefaultTimeOut;
		 switch (msg.what) {
		 case 1:
			 try {
					iDataTimePeriod = (int)((Calendar.getInstance().getTimeInMillis() - getLastDataTransferTimeStamp()) / 1000);
				} catch (Exception e) {
				}
				Log.i(TAG, "Date Time Period = " + iDataTimePeriod);
				// No data for the whole period: report no response, otherwise check again later
				if(iDataTimePeriod >= iDefaultTimeOut){
					Message aMessage = mCallBackHandler.obtainMessage(2014, 1, -1);
					Bundle aBundle = new Bundle();
			        aBundle.putParcelable("BTInfo", aBTInfo);
			        aMessage.setData(aBundle);
					mCallBackHandler.sendMessage(aMessage);
					mRemoteStartingHandler.removeMessages(1);
					bFinished = true;
				}else {
					Message aMessage = mRemoteStartingHandler.obtainMessage(1, 1, -1);
					Bundle aBundle = new Bundle();
			        aBundle.putParcelable("BTInfo", aBTInfo);
			        aMessage.setData(aBundle);
		            mRemoteStartingHandler.sendMessageDelayed(aMessage, 20000);
				}
				break;
		 default:
				break;
	   	 }
		}
	 };
	
	 /**
	  * When false, 0x54 frames are still parsed but message 2015 is not sent; all other messages
	  * are unchanged.
	  */
	 public void setReturnRealTimeMeasurementData(boolean bYesNo) {
			bReturnRealTimeMeasurementData = bYesNo;
		}


}
