/*
 * Fetches a user's records and reports only the newest. It queues "BT:9" with a 1200 ms delay,
 * then "BT:<user zone>", under a 9 s timeout, and buffers up to 2100 reply bytes. In auto-fetch
 * mode it parses the header once 30 bytes have arrived and requeues the second command for the
 * user the header names. It finishes on an F7 F8 pair after more than 287 bytes, posting message
 * 2026; a timeout posts 2027. getLatestRecords then picks the last parsed record.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.util.Arrays;

public class CommandGetDeviceUserLatestRecord extends BTCommands {

	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	protected final static boolean D = true; //global debug switch
	protected boolean bRun = false;
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	private boolean bAutoFetchDataAccrodingToDeviceCurrentUser = false;
	
	public CommandGetDeviceUserLatestRecord(){
		this("0");
	}
	
	public CommandGetDeviceUserLatestRecord(String sUserZone){
		
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:9".getBytes());
        aCmd1.setDelayTime(1200);
        this.addCommand(aCmd1);   
        
        BTCommand aCmd2 = new BTCommand();
        aCmd2.setCommandString(("BT:"+sUserZone).getBytes());
        this.addCommand(aCmd2);   
        
        setTimeout(9000);
        
        initData();
	}
	
	/**
	 * Replaces only the bytes of the second queued command. The zone string is used as given,
	 * without parsing.
	 */
	public void setUserZone(String sUserZone){
        ((BTCommand)this.getCommandList().get(1)).setCommandString(("BT:"+sUserZone).getBytes());
	}
	
	private void initData(){
	    bRun = false;
	    iDataLength = 0;
	    byteData = new byte[2100];
	}
	
	@Override
	public boolean isDataTransferingCompleted(){
	    return this.bFinished;
	}
	
	/**
	 * Only a BP header supplies a user; a BG header or any other result gives 0. A header the
	 * parser rejects raises DataFormatException.
	 */
	private int getDeviceCurrentUser(byte[] byteData) throws DataFormatException{
		
		int iUser = 0;
		
		Object aObject = CommandGetDeviceUserLatestRecord.parseHeaderHexData(byteData);
	    
		if(aObject instanceof BPHeader){
	        iUser = ((BPHeader)aObject).getCurrentUser();
        }
        
		return iUser;
	}
	
	public void setFectDataAccordingToDeviceCurrentUser(boolean bTB){
		bAutoFetchDataAccrodingToDeviceCurrentUser = bTB ;
	}
	
	public boolean getFectDataAccordingToDeviceCurrentUser(){
		return bAutoFetchDataAccrodingToDeviceCurrentUser;
	}
	
	@Override
	public void getData(int iData,Object obj){

	    if(obj != null){
	    	if(!obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
	    		return;
	    }
	    iDataLength++;
	    //ignore data over array's length
	    if(iDataLength > byteData.length){
        }else{
        	
            byteData[iDataLength-1] = (byte)iData;   
            
            // Runs once, at the thirtieth byte, so the header slice from offset 8 is present
            // before it is parsed.
            if(bAutoFetchDataAccrodingToDeviceCurrentUser && iDataLength == 30){
    
            	int iCurrentUser = 0;
            	// If parsing fails, message 7 carries the exception text and bFinished is set.
            	// iCurrentUser then stays 0, and the requeue below still runs with it.
            	try{
            		iCurrentUser = this.getDeviceCurrentUser(byteData);
            	}catch(DataFormatException ex){
            		//--- send read fail command
	                Message aMessage = mCallBackHandler.obtainMessage(7, 1, -1);
	                Bundle aBundle = new Bundle();
	                aBundle.putByteArray("Data",ex.getMessage().getBytes());
	                aBundle.putParcelable("BTInfo",aBTInfo);
	                aMessage.setData(aBundle);
	                mCallBackHandler.sendMessage(aMessage);
	                //--- end send read fail command
	                
	                bFinished = true;
            	}
            	
            	//replace the user zone command with the device's current user
            	aCommandList.remove(1);
            	
        		BTCommand aCmd2 = new BTCommand();
                aCmd2.setCommandString(("BT:"+iCurrentUser).getBytes());
                this.addCommand(aCmd2);   
            	
            }
            
            
            // Requiring more than 287 bytes keeps an early F7 F8 pair from ending the transfer.
            // The !bFinished test also blocks this post after a header parse failure.
            if(iDataLength > 287 && !bFinished && (byte)iData == (byte)0xf8 && byteData[iDataLength-2] == (byte)0xf7 ){
                
                if(mCallBackHandler != null){
                    
                    Message aMessage = mCallBackHandler.obtainMessage(2026, 1, -1);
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
	public void setCallBackHandler(Handler aHandler)
	{
		mCallBackHandler = aHandler;
	}
	
	/**
	 * Parses the records as CommandGetDeviceRecords does and returns the last one in the list. It
	 * returns null for an empty list or an unrecognised header; the BP path also returns null when
	 * the values or the list are null.
	 */
	public static Object getLatestRecords(Object aHeader, byte[] byteData) throws DataFormatException{
	    
	    Object aResult = null;
	    if(aHeader instanceof BPHeader){
	        BPRawDataParser aBPRawDataParser = BPRawDataParser.getInstance();
	        BPValues aBPValues = aBPRawDataParser.parseValuesHexData((BPHeader)aHeader,ByteUtils.subbytes(byteData, 40 , byteData.length-8));
	        if(aBPValues != null && aBPValues.getRecordList() != null && aBPValues.getRecordList().size()>0){
	        	aResult = aBPValues.getRecordList().get(aBPValues.getRecordList().size()-1);
	        }
	    }else if(aHeader instanceof BGHeader){
	        BGRawDataParser aBGRawDataParser = BGRawDataParser.getInstance();
	        BGValues aBGValues = aBGRawDataParser.parseValuesHexData((BGHeader)aHeader, ByteUtils.subbytes(byteData, 40 , ((BGHeader)aHeader).getRecords()*6+40));
	        if(aBGValues.getRecordList().size()>0){
	        	aResult = aBGValues.getRecordList().get(aBGValues.getRecordList().size()-1);
	        }
	    }
	    return aResult;
	}
	
	public static Object parseHeaderHexData(byte[] byteData) throws DataFormatException{
	    
	    HeadDataParser aParser = HeadDataParser.getInstance();
	    // The header slice starts at offset 8, matching the header layout used by
	    // CommandGetDeviceRecords.
	    return aParser.parseHeaderHexData(ByteUtils.subbytes(byteData, 8 , 24));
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
		    Message aMessage = mCallBackHandler.obtainMessage(2027, 1, -1);
		    Bundle aBundle = new Bundle();
		    aBundle.putParcelable("BTInfo",aBTInfo);
		    aMessage.setData(aBundle);
		    mCallBackHandler.sendMessage(aMessage);
		    
			bFinished = true;
		}
	}
	
	@Override
	public void sendExtraCommands(Object aExceptionObject) {
	}
}
