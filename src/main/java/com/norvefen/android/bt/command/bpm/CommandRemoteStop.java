/*
 * Builds the one-byte stop command 0xA3 with a 1200 ms timeout. getData and handleTimeout do
 * nothing with what they receive, and this class never sets bFinished.
 * CommandRemoteStarting.sendExtraCommands reads this command's bytes and writes them itself.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;

public class CommandRemoteStop extends BTCommands {
	protected final static boolean D = true;
	
	
	
	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	
	protected byte[] byteCmd = null;
	
	public CommandRemoteStop() {
		super();
		BTCommand aCmd1 = new BTCommand();
		
		
		byteCmd = new byte[1];
		byteCmd[0] = (byte)0xA3;
		if (D)
			Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
		aCmd1.setCommandString(byteCmd);
		addCommand(aCmd1);
		setTimeout(1200);
	}
	
	public void setCallBackHandler(Handler aCallBack) {
		mCallBackHandler = aCallBack;
	}

	/**
	 * Reply bytes pass the same source check as in the other commands but are never stored or
	 * reported.
	 */
	public void getData(int iData, Object obj) {
		if (obj == null || 
				obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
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
	}
}
