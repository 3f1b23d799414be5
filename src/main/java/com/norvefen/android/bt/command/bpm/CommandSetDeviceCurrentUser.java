/*
 * Selects the device's current user with the two-byte command 0xA5 plus a user code, then waits up
 * to 2000 ms for a reply. getData stores at most two reply bytes. When either byte is 0xA6 or
 * 0x67, it sends message 2037 with the requested user as arg1 and finishes. handleTimeout sends
 * 2038 with the same arg1 if no such byte came.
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

import java.util.Arrays;

public class CommandSetDeviceCurrentUser extends BTCommands {
	protected final static boolean D = true;
	
	
	
	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	
	protected byte[] byteCmd = null;
	
	protected int iCurrentUser = 0;
	
	/**
	 * Private, so a command can only be made with a user number.
	 */
	private CommandSetDeviceCurrentUser() {
		
	}
	
	private void initData() {
		iDataLength = 0;
		byteData = new byte[2];
	}
	
	public CommandSetDeviceCurrentUser(int iCurrentUser) {
		super();
		BTCommand aCmd1 = new BTCommand();
		
		
		byteCmd = new byte[2];
		byteCmd[0] = (byte)0xA5;
		this.iCurrentUser = iCurrentUser;
		// User 0, user 1 and guest map to 0x04, 0x08 and 0x0C
		if (iCurrentUser == 0)
			byteCmd[1] = (byte)0x04;
		else if (iCurrentUser == 1)
			byteCmd[1] = (byte)0x08;
		else if (iCurrentUser == 2)
			byteCmd[1] = (byte)0x0C;
		

		
		// A user number other than 0, 1 or 2 matches no branch, so byteCmd[1] keeps the array
		// default 0x00.
		if (D)
			Log.i(TAG, "CommandSetDeviceCurrentUser cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));

		aCmd1.setCommandString(byteCmd);
		addCommand(aCmd1);
		setTimeout(2000);
		initData();
	}
	
	public void setCallBackHandler(Handler aCallBack) {
		mCallBackHandler = aCallBack;
	}

	public void getData(int iData, Object obj) {
		if (obj == null || 
				obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
			iDataLength++;
			// Bytes after the second are counted but ignored, so only the first two can finish the
			// command.
			if (iDataLength <=  byteData.length) {
				byteData[iDataLength-1] = (byte) iData;
				if (!bFinished && ((byte) iData == (byte)0xA6 || (byte) iData == (byte)0x67)) {
					if (mCallBackHandler != null) {
						Message aMessage = mCallBackHandler.obtainMessage(2037, iCurrentUser, -1);
						Bundle aBundle = new Bundle();
				         aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
				         aBundle.putParcelable("BTInfo", aBTInfo);
				         aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
					}
					// Set even when there is no handler, so a later timeout does not send 2038.
					bFinished = true;
				}
			}
			
		}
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


	public void handleTimeout() {
		if (!bFinished) {
			Message aMessage = mCallBackHandler.obtainMessage(2038, iCurrentUser, -1);
			Bundle aBundle = new Bundle();
	        aBundle.putParcelable("BTInfo", aBTInfo);
	        aMessage.setData(aBundle);
			mCallBackHandler.sendMessage(aMessage);
			bFinished = true;
		}
	}
}
