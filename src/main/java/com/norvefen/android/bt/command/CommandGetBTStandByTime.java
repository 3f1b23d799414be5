/*
 * Reads one small setting from the device: it queues a single one-byte command with an 800 ms
 * timeout and collects the reply that getData receives one byte at a time. When a reply byte
 * follows a 'D', the two bytes go to the callback handler as message 2033, and getBTStandByTime
 * decodes them. If no such reply arrives, handleTimeout posts 2034 instead. The shared bFinished
 * flag means only one of the two messages is sent.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandGetBTStandByTime extends BTCommands {

	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	protected final static boolean D = true; //global debug switch
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;
	
	public CommandGetBTStandByTime(){
		
        BTCommand aCmd1 = new BTCommand();
        byteCmd = new byte[1];
        byteCmd[0] = (byte)0x43;  
        if(D) Log.i(TAG, "CommandGetBTStandByTime cmd = "+BPRawDataParser.getHex(byteCmd,byteCmd.length));
        aCmd1.setCommandString(byteCmd);
        this.addCommand(aCmd1);       
        
        setTimeout(800);
        
        initData();
	}
	
	/**
	 * Resets the counter and allocates a two-byte buffer, enough for the 'D' marker and one value
	 * byte.
	 */
	private void initData(){
	    iDataLength = 0;
	    byteData = new byte[2];
	}
	
	@Override
	public void setCallBackHandler(Handler aCallBack)
	{
		mCallBackHandler = aCallBack;
	}
	
	/**
	 * 只收取一個bit資料，若是要收多個請以此為基礎來重構
	 */
	@Override
	public void getData(int iData,Object obj){
	    
	    if(obj != null){
	    	if(!obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
	    		return;
	    }
	    // The counter keeps rising past the buffer size, so a third or later byte is dropped and
	    // cannot complete the command.
	    iDataLength++;
	    //ignore data over array's length
	    if(iDataLength > byteData.length){
        }else{
            // With a two-byte buffer the completion test can only pass on the second byte. A reply
            // of 'D', 0x25 becomes {0x44, 0x25} and is posted; any other first byte posts nothing,
            // and the timeout ends the command.
            byteData[iDataLength-1] = (byte)iData;            
            if(D) Log.i(TAG, "CommandGetVersion length=" + iDataLength + ",data=" + iData);
            //this is the last byte (data) we want
            if(!bFinished && iDataLength>1  && byteData[iDataLength-2] == 'D'){
                
                if(mCallBackHandler != null){
                    
                    Message aMessage = mCallBackHandler.obtainMessage(2033, 1, -1);
                    Bundle aBundle = new Bundle();
                    aBundle.putByteArray("Data",Arrays.copyOf(byteData, iDataLength));
                    aBundle.putParcelable("BTInfo",aBTInfo);
                    aMessage.setData(aBundle);
                    mCallBackHandler.sendMessage(aMessage);
                    
                }
                bFinished = true;
            }
        }
    }
	
	@Override
	public boolean isDataTransferingCompleted(){
	    return this.bFinished;
	}
	
	@Override
	public void setBTInfo(BTInfo aInfo){
	    aBTInfo = aInfo;
	}
	
	@Override
	public BTInfo getBTInfo(){
	    return aBTInfo;
	}
	
	/**
	 * Takes the low four bits of the second reply byte, so 0x25 gives 5 and any result lies in 0
	 * to 15. The array must hold at least two bytes.
	 */
	public static int getBTStandByTime(byte[] byteData){
        int iStandByTime = byteData[1]&0x0F;  
	
		return iStandByTime;
	}
	
	@Override
	public void handleTimeout(){
		// Reports a timeout only if no reply was posted, then sets the flag so that a late reply
		// is not reported as well.
		if(!bFinished) {
			if(mCallBackHandler != null){
			    Message aMessage = mCallBackHandler.obtainMessage(2034, 1, -1);
			    Bundle aBundle = new Bundle();
			    aBundle.putParcelable("BTInfo",aBTInfo);
			    aMessage.setData(aBundle);
			    mCallBackHandler.sendMessage(aMessage);
			}
			bFinished = true;

		}
	}

	@Override
	public void sendExtraCommands(Object aExceptionObject) {
	}
}
