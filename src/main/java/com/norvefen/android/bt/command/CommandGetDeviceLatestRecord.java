/*
 * Fetches the latest BP or BG record by queuing "BT:9" with a 1200 ms delay, then a one-byte 0xAE
 * command, all under a 6 s timeout. getData stores up to 65 reply bytes and reads the device type
 * from byte 9. It then adjusts iTotalDataLength, the length that counts as a complete reply: 41 by
 * default, 40 for device type 2, 42 or 65 for device type 1. Reaching that length posts message
 * 2042 and writes 0xA8 to the device. An 0xFF at bytes 33 to 35 posts 2048 instead, and a timeout
 * or an overflow posts 2043. getBPRecords or getBGRecord then parses the posted bytes.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.util.Arrays;

public class CommandGetDeviceLatestRecord extends BTCommands {

	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	protected final static boolean D = true; //global debug switch
	protected int iDataLength = 0;
	protected int iTotalDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;
	/**
	 * 99 is the value before the type byte arrives. After byte 9 it holds whatever HeadDataParser
	 * returns, and it is passed as arg1 of messages 2042 and 2048.
	 */
	protected int iDeviceType = 99;
	
	public CommandGetDeviceLatestRecord(){
		
        //command       
        byteCmd = new byte[1];
        byteCmd[0] = (byte)0xAE;  
        if(D) Log.i(TAG, "CommandGetDeviceLatestRecord get lastest (include avg record) cmd = "+BPRawDataParser.getHex(byteCmd,byteCmd.length));
        
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:9".getBytes());
        aCmd1.setDelayTime(1200);
        this.addCommand(aCmd1);   
        
        BTCommand aCmd2 = new BTCommand();
        aCmd2.setCommandString(byteCmd);
        this.addCommand(aCmd2); 
        
        setTimeout(6000);
        
        initData();
        // Set after initData because initData does not touch it. Device type 1 or 2 may still
        // change it while bytes arrive.
        iTotalDataLength = 41;
	}
	
	private void initData(){
	    iDataLength = 0;
	    byteData = new byte[65];
	}
	
	@Override
	public void setCallBackHandler(Handler aCallBack)
	{
		mCallBackHandler = aCallBack;
	}
	
	@Override
	public void getData(int iData,Object obj){
	    
	    if(obj != null){
	    	if(!obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
	    		return;
	    }
	    iDataLength++;
	    //data over array's length ends the command
	    if(iDataLength > byteData.length){
	    	// The 66th byte lands here. If the reply already completed at 65 bytes, handleTimeout
	    	// sends nothing because bFinished is already set.
	    	this.handleTimeout();
	    	bFinished  = true;
        }else{
        	//check device type
            byteData[iDataLength-1] = (byte)iData;  
            if(iDataLength == 9){
            	// Byte index 8 is complete only once nine bytes have arrived, so the check waits
            	// for that count.
            	iDeviceType = HeadDataParser.checkDeviceTypeByFirstByte(byteData[8] & 0xff);
            	if(D) Log.i(TAG, "device type="+iDeviceType);
            	if(iDeviceType == 2) {            		
            		//change command by BGM
            		byteCmd = new byte[1];
                    byteCmd[0] = (byte)0xAE;
                    ((BTCommand)this.getCommandList().get(1)).setCommandString(byteCmd);  
                    iTotalDataLength = 40;
                    if(D) Log.i(TAG, "BGM , command changed to 0xAE");
            	}
            }
            else if(iDataLength == 33 || iDataLength == 34 || iDataLength == 35){
            	
            	//check (old) BPM flag
            	if(iDataLength == 33 && (byte)iData == (byte)0xAE && iDeviceType == 1){
            		// An 0xAE at byte 33 from device type 1 extends the reply by one byte, from 41
            		// to 42.
            		iTotalDataLength = 42;
            	}
            	
            	//0xFF here means no record exists
            	if((byte)iData == (byte)0xFF){
            		if(mCallBackHandler != null){
            		// arg1 carries the device type. The return skips the completion check, so
            		// neither message 2042 nor the 0xA8 write follows.
            		Message aMessage = mCallBackHandler.obtainMessage(2048, iDeviceType, -1);
	                Bundle aBundle = new Bundle();
	                aBundle.putByteArray("Data",Arrays.copyOf(byteData, iDataLength));
	                aBundle.putParcelable("BTInfo",aBTInfo);
	                aMessage.setData(aBundle);
	                mCallBackHandler.sendMessage(aMessage);
            		}
	                
	                bFinished = true;
            		
	                return;
                    
            	}
            }
            // Index 22 is filled once 23 bytes are stored. For device type 1 with 0x08 in its low
            // five bits, the 0xAD command is used and 65 bytes are expected, which fills the
            // buffer exactly.
            if(iDataLength == 23){
            	//if command changed and is BPM, the 22th byte will change to "08" in "Get Latest Record command"
            	if((byteData[22] & 0x1F) == 0x08 && iDeviceType == 1){            		
            		//change command
            		byteCmd = new byte[1];
                    byteCmd[0] = (byte)0xAD;  
                    ((BTCommand)this.getCommandList().get(1)).setCommandString(byteCmd);  
                    iTotalDataLength = 65;
                    if(D) Log.i(TAG, "BPM , command changed to 0xAD");
            	}
            }
            //this is the last byte (data) we want
            if(iDataLength == iTotalDataLength){
                
                if(mCallBackHandler != null){
                    
                    Message aMessage = mCallBackHandler.obtainMessage(2042, iDeviceType, -1);
                    Bundle aBundle = new Bundle();
                    aBundle.putByteArray("Data",Arrays.copyOf(byteData, iDataLength));
                    aBundle.putParcelable("BTInfo",aBTInfo);
                    aMessage.setData(aBundle);
                    mCallBackHandler.sendMessage(aMessage);
                    
                    byte[] ba = new byte[1];
                    ba[0] = (byte)0xA8;
                    // The 900 ms sleep runs on the thread that calls getData, before 0xA8 is
                    // written. Both the sleep and the write happen only when a handler is set.
                    try {
                    	try {  
                    		//delay before sending the erase command
                    		Thread.sleep(900);
                    	} catch (InterruptedException e) {
                			e.printStackTrace();
                		}                   
                    	
                        aBTChat.write(ba);
                    } catch (NoBTWriterException e) {
                        e.printStackTrace();
                    } 
                    if(D) Log.d(TAG, "get latest record command finished!write 0xA8 to erase last measurement data");
                    
                }

                bFinished = true;
            }
        }
    }
	
	public static BPValues getBPRecords(byte[] aReturnValues) throws DataFormatException{
	    // Both parsers receive the whole Data array from message 2042. A format they reject raises
	    // DataFormatException to the caller.
	    BPValues bpValues = BPRawDataParser.getInstance().convertToDeviceLatestRecord(aReturnValues);
	    return bpValues;
	}
	
	public static BGRecord getBGRecord(byte[] aReturnValues) throws DataFormatException{
		BGRecord bgRecord = BGRawDataParser.getInstance().convertToDeviceLatestRecord(aReturnValues);
		return bgRecord;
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
	
	@Override
	public void handleTimeout(){
		if(!bFinished) {
			if(mCallBackHandler != null){
			    // arg1 is always 1 here, not the device type.
			    Message aMessage = mCallBackHandler.obtainMessage(2043, 1, -1);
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
