/*
 * Collects a reply from the device one byte at a time through getData into an 18-byte buffer, and
 * sorts it by its leading bytes into a failure frame or a record frame. When a frame is complete
 * it posts a message to the callback handler, with the bytes under "Data" and the BTInfo under
 * "BTInfo": 2040 for failure and 2039 for a 17-byte record. handleTimeout posts 2041 if nothing
 * finished the command first. getWTRecord then turns a posted record frame into a WTRecord.
 */
package com.norvefen.android.wt.hl620.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.wt.hl620.WTRecord;

import java.util.Arrays;

public class CommandGetWTRecord extends BTCommands {

	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	protected static final boolean D = true;
	
	public static final int COMMAND_STATUS_33 = 33; //action33
	public static final int COMMAND_STATUS_55 = 55; //action55 
	
	protected int iDataLength = 0;
	
    protected byte[] byteCmd = null, byteData = null;

    private int iCommandStatus;
    
	public CommandGetWTRecord(){
		super();
		if (D) Log.i(TAG, "CommandGetWTRecord cmd = null");
		setTimeout(60000);
		initData();
	}
	
	/**
	 * The buffer holds 18 bytes, so the longest frame handled, 17 bytes, fits.
	 */
	private void initData(){
		iDataLength = 0;
		byteData = new byte[18]; 
	}
	
	@Override
	public void setCallBackHandler(Handler aCallBack){
		mCallBackHandler = aCallBack;
	}

	@Override
	public void getData(int iData, Object ExceptionData) {
		// Bytes are taken only when the source object is null or its text matches this
		// characteristic UUID; bytes from any other source are dropped.
		if ((ExceptionData == null) || ((ExceptionData.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))) ){
			iDataLength++;
			// Past 18 bytes the count keeps rising but nothing more is stored, so the buffer stays
			// full until a frame resets the count.
			if (iDataLength <= byteData.length){
				byteData[iDataLength -1] = (byte)iData;
				if (this.bFinished == false){
					// A value of 86 as the very first byte reports failure at once, with a
					// one-byte payload.
					if (((byte)iData) == 86){
						if (iDataLength == 1){
							if (mCallBackHandler != null){
								// MESSAGE_STATUS_WT_HL620_FAIL
								Message aMessage= mCallBackHandler.obtainMessage(2040, 1, -1);
								if (D) Log.i(TAG, "BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL, data="+HexToInteger.getHexToString(Arrays.copyOf(byteData, iDataLength)));
								Bundle aBundle = new Bundle();
								aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
								aBundle.putParcelable("BTInfo", this.aBTInfo);
								aMessage.setData(aBundle);
								mCallBackHandler.sendMessage(aMessage);	
								iDataLength = 0;
							}
						}
					}else if (((byte)iData) == 51){
						// A first byte of 51 selects status 33, and 85 at the sixth position
						// selects status 55. The status is not cleared when the count resets, so
						// it carries over to the next frame.
						if (iDataLength == 1){
							iCommandStatus = COMMAND_STATUS_33;
						}
					}else if (((byte)iData) == 85){
						if (iDataLength == 6){
							iCommandStatus = COMMAND_STATUS_55;
						}
					}

					if (iCommandStatus == COMMAND_STATUS_33){
						// In status 33 the frame fails at five bytes if the second byte, read
						// unsigned, is above 9. For example 0x0A gives 10, which fails, while 0x09
						// does not.
						if (iDataLength == 5 && (byteData[1] & 0xFF) > 9 ){
							if (mCallBackHandler != null){
								// MESSAGE_STATUS_WT_HL620_FAIL
								Message aMessage= mCallBackHandler.obtainMessage(2040, 1, -1);
								if (D) Log.i(TAG, "BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL, data="+HexToInteger.getHexToString(Arrays.copyOf(byteData, iDataLength)));
								Bundle aBundle = new Bundle();
								aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
								aBundle.putParcelable("BTInfo", this.aBTInfo);
								aMessage.setData(aBundle);
								mCallBackHandler.sendMessage(aMessage);	
								iDataLength = 0;
							}
						}
					}else if (iCommandStatus == COMMAND_STATUS_55){
						// In status 55 the record is complete at 17 bytes, and exactly those 17
						// bytes are posted.
						if (iDataLength == 17){
							if (mCallBackHandler != null){
								// MESSAGE_STATUS_WT_HL620
								Message aMessage= mCallBackHandler.obtainMessage(2039, 1, -1);
								if (D) Log.i(TAG, "BlueToothGlobal.MESSAGE_STATUS_WT_HL620, data="+HexToInteger.getHexToString(Arrays.copyOf(byteData, iDataLength)));
								Bundle aBundle = new Bundle();
								aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
								aBundle.putParcelable("BTInfo", this.aBTInfo);
								aMessage.setData(aBundle);
								mCallBackHandler.sendMessage(aMessage);	
								// The count resets only inside the handler-null check. With no
								// handler, bytes keep piling up and no frame is ever reported.
								iDataLength = 0;
							}
						}						
					}
				}
			}
		}
	}
	
	public static WTRecord getWTRecord(byte[] aReturnValue) throws Exception{
		WTRecord aRecord = null;
		try{
			aRecord = WTRecord.calculateWTRecord(aReturnValue);
		}catch (Exception ex){
			// Parse errors from calculateWTRecord are passed on unchanged.
			throw ex;
		}
		return aRecord;
	}

	@Override
	public boolean isDataTransferingCompleted() {
		return this.bFinished;
	}

	@Override
	public void setBTInfo(BTInfo aInfo) {
		this.aBTInfo = aInfo;
	}

	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void handleTimeout() {
		// Only an unfinished command reports a timeout. Marking it finished afterwards means a
		// second call posts nothing.
		if (this.bFinished == false) {
			//如果沒有成功結束
			if (mCallBackHandler != null){
				// MESSAGE_STATUS_WT_HL620_TIMEOUT
				Message aMessage= mCallBackHandler.obtainMessage(2041, 1, -1);
				Bundle aBundle = new Bundle();
				aBundle.putParcelable("BTInfo", aBTInfo);
				aMessage.setData(aBundle);
				mCallBackHandler.sendMessage(aMessage);	
			}
			bFinished = true;
		}	
	}
	
	/**
	 * The command has no follow-up step.
	 */
	@Override
	public void sendExtraCommands(Object aExceptionObject) {
	}
}
