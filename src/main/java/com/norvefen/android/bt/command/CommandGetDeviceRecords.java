/*
 * Downloads a user's stored measurements by queuing "BT:9" with a 1400 ms delay, then "BT:<user
 * zone>", under a 9 s timeout. getData buffers up to 2048 reply bytes. At byte 25 it either adopts
 * the user found in header byte 8 or rewrites that byte to match the requested user. It finishes
 * when the two latest of more than 287 bytes are 0xF7 0xF8, posting message 2001 with the bytes; a
 * timeout posts message 6. The caller then passes the bytes to parseHeaderHexData and hands the
 * resulting header to parseValuesHexData.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandGetDeviceRecords extends BTCommands {

	protected final static String TAG = "H&L-BaseLib-BlueTooth";
	protected final static boolean D = true; //global debug switch
	protected boolean bRun = false;
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	private boolean bAutoFetchDataAccrodingToDeviceCurrentUser = false;
	/**
	 * Holds 0, 1 or 2 for the recognised user codes 0x00, 0x10 and 0x20. It comes from the zone
	 * string, or from the device when auto-fetch is on.
	 */
	protected int iCurrentUser = 0;
	
	public CommandGetDeviceRecords(){
	    this("0");
	}
	
	public CommandGetDeviceRecords(String sUserZone){
		
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:9".getBytes());
        aCmd1.setDelayTime(1400);
        this.addCommand(aCmd1);   
        
        // Integer.parseInt throws NumberFormatException here if the zone is not a decimal integer;
        // the setters catch this case instead.
        iCurrentUser = Integer.parseInt(sUserZone);
        
        BTCommand aCmd2 = new BTCommand();
        aCmd2.setCommandString(("BT:"+sUserZone).getBytes());
        this.addCommand(aCmd2);   
        
        setTimeout(9000);
        
        initData();
	}
	
	/**
	 * set internal use , internal function can't change this 
	 * @param sUserZone
	 */
	private void setInternalUserZone(String sUserZone){
		try{
			iCurrentUser = Integer.parseInt(sUserZone);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
        try{
        	((BTCommand)this.getCommandList().get(1)).setCommandString(("BT:"+sUserZone).getBytes());
        }catch(Exception ex){
        	Log.w(TAG,"this command(CommandGetDeviceRecords) had been used before , please re-allocate a new object and setInternalUserZone must use before aBlueToothDeviceConnection.sendCommand ");
        }
 
	}
	
	/**
	 * this function must use before aBlueToothDeviceConnection.sendCommand 
	 * @param sUserZone
	 */
	public void setUserZone(String sUserZone){
		
		try{
			iCurrentUser = Integer.parseInt(sUserZone);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			this.getCommandList().clear();
	        BTCommand aCmd1 = new BTCommand();
	        aCmd1.setCommandString("BT:9".getBytes());
	        aCmd1.setDelayTime(1400);
	        this.addCommand(aCmd1);   
	        
	        BTCommand aCmd2 = new BTCommand();
	        aCmd2.setCommandString(("BT:"+sUserZone).getBytes());
	        this.addCommand(aCmd2);   
	        
	        setTimeout(9000);
	        
	        initData();
        }catch(Exception ex){
        	Log.w(TAG,"this command(CommandGetDeviceRecords) had been used before , please re-allocate a new object and setUserZone must use before aBlueToothDeviceConnection.sendCommand ");
        }
	}
	
	public void setFectDataAccordingToDeviceCurrentUser(boolean bTB){
		bAutoFetchDataAccrodingToDeviceCurrentUser = bTB ;
	}
	
	public boolean getFectDataAccordingToDeviceCurrentUser(){
		return bAutoFetchDataAccrodingToDeviceCurrentUser;
	}
	
	private void initData(){
	    bRun = false;
	    iDataLength = 0;
	    byteData = new byte[2048];
	}
	
	@Override
	public void setCallBackHandler(Handler aCallBack)
	{
		mCallBackHandler = aCallBack;
	}
	
	@Override
	public boolean isDataTransferingCompleted(){
	    return this.bFinished;
	}
	
	
	/**
	 * Maps header byte 8 to a user: 0x00 gives 0, 0x10 gives 1, 0x20 gives 2. Any other value also
	 * gives 0, so callers check the byte first.
	 */
	private int getDeviceCurrentUser(byte[] byteData){
		
		int iUser = 0;
		if((byteData[8]&0xFF) == 0){
			iUser = 0;
		}else if((byteData[8]&0xFF) == 0x10){
			iUser = 1;
		}else if((byteData[8]&0xFF) == 0x20){
			iUser = 2;
		}
        
		return iUser;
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
            
            // Runs once, when 25 bytes are stored. Byte values other than the three user codes are
            // left as they are in both modes.
            if(iDataLength == 25){
            	int iType = byteData[8] & 0xFF;
				if(iType == 0 || iType == 0x10 || iType == 0x20){
					if(bAutoFetchDataAccrodingToDeviceCurrentUser){
						iCurrentUser = getDeviceCurrentUser(byteData);
						this.setInternalUserZone(""+iCurrentUser);
						
					}else{
						
						// The header is made to name the requested user. For example, a request
						// for user 2 turns byte 8 into 0x20 before the Data copy is posted; an
						// iCurrentUser outside 0 to 2 leaves the byte unchanged.
						if(iCurrentUser == 0){
							byteData[8] = 0x00;
						}else if(iCurrentUser == 1){
							byteData[8] = 0x10;
						}else if(iCurrentUser == 2){
							byteData[8] = 0x20;
						}
					}
				}
            }
            
            //this is the last byte (data) we want
            if(iDataLength > 287 && !bFinished && (byte)iData == (byte)0xf8 && byteData[iDataLength-2] == (byte)0xf7 ){
                
                if(mCallBackHandler != null){
                    
                    Message aMessage = mCallBackHandler.obtainMessage(2001, 1, -1);
                    // obtainMessage sets arg1 to 1, and this line replaces it with 1001.
                    aMessage.arg1 = 1001;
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
	

	
	public static Object parseValuesHexData(Object aHeader, byte[] byteData) throws DataFormatException{
	    
	    Object aResult = null;
	    if(aHeader instanceof BPHeader){
	        BPRawDataParser aBPRawDataParser = BPRawDataParser.getInstance();
	        // For a BP header, the slice runs from offset 40 to length minus 8, so the end of the
	        // buffer is not passed on.
	        aResult = aBPRawDataParser.parseValuesHexData((BPHeader)aHeader,ByteUtils.subbytes(byteData, 40 , byteData.length-8));
	    }else if(aHeader instanceof BGHeader){
	        BGRawDataParser aBGRawDataParser = BGRawDataParser.getInstance();
	        // For a BG header, six bytes per record are counted from offset 40. For example, 10
	        // records gives the arguments 40 and 100. Any other header type returns null.
	        aResult = aBGRawDataParser.parseValuesHexData((BGHeader)aHeader, ByteUtils.subbytes(byteData, 40 , ((BGHeader)aHeader).getRecords()*6+40));
	    }
	    
	    return aResult;
	}
	
	public static Object parseHeaderHexData(byte[] byteData) throws DataFormatException{
	    
	    HeadDataParser aParser = HeadDataParser.getInstance();
	    // Hands the header slice starting at offset 8 to HeadDataParser, which decides whether it
	    // is a BPHeader or a BGHeader.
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
		    if(mCallBackHandler != null){
		    Message aMessage = mCallBackHandler.obtainMessage(6, 1, -1);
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
