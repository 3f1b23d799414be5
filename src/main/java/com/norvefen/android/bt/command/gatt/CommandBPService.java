package com.norvefen.android.bt.command.gatt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.gatt.characteristic.bpm.Bpm;
import com.norvefen.tools.gatt.characteristic.bpm.BpmFlagInfo;

import java.util.Arrays;

/**
 * <p> Receive blood pressure measurement data from the GATT blood pressure service
 * 
 */
public class CommandBPService extends BTCommands
{	
    /** Message Flag of device time out  **/								
    public static final int MESSAGE_STATUS_DEVICE_BP_SERVICE_TIMEOUT = 300000;
    protected final static String TAG   = "HL-Lib-BLE-BPService";
	
    protected int     iDataLength = 0;
    protected byte[]  byteData    = null;
    protected byte[]  byteCmd     = null;
    protected Bpm aBpm = null;
    protected int iTotalLength = 0;

	/** Constructor */
    public CommandBPService(){
    	// The timeout message code doubles as the timeout value, 300000.
    	setTimeout( MESSAGE_STATUS_DEVICE_BP_SERVICE_TIMEOUT );
		
		// initialize receive buffer
		initData();
	}
	/** 
	 * Initialize buffer, called by constructor
	 */	
	private void initData()
	{
		iDataLength = 0;
		// One record at a time; the flags check below keeps a record length within 19.
		byteData = new byte[ 20 ];
	}
	/** 
	 * Register handler of call back
	 * @param aCallBack Handler of call back
	 */	
	public void setCallBackHandler( Handler aCallBack )
	{
		this.mCallBackHandler = aCallBack;
	}
	/** 
	 * Receive data from blood pressure meter by this function
	 * @param iData received byte
	 * @param obj characteristic UUID of the received data
	 */	
	public void getData( int iData, Object obj )
	{
			// A full buffer restarts at index 0, so a long byte stream cannot run past 20.
			if ( iDataLength >= byteData.length )
				iDataLength = 0;
			iDataLength++;
			byteData[ iDataLength - 1 ] = (byte)iData;
			// first byte holds the flags, which give the record length
			if(iDataLength == 1){
				BpmFlagInfo aBpmFlagInfo = BpmFlagInfo.decodeBpmFlagInfo(byteData[0]);
				iTotalLength = aBpmFlagInfo.getBpmRecordLength();
				// Lengths above 19 drop the flags byte, and the next byte is read as new flags.
				if(iTotalLength > 19)
					iDataLength = 0;
			}else if(iDataLength == iTotalLength){
				// Fires when the count reaches the length from the flags, e.g. after the 13th
				// byte, flags included, for a 13-byte record.
				if ( mCallBackHandler != null )
				{			
					// obj must be non-null here. 2a35 maps to 5003 and 2a36 to 5000; other
					// characteristics send nothing.
					if ( obj.toString().equalsIgnoreCase("00002a35-0000-1000-8000-00805f9b34fb"))
					{						
						Message aMessage = mCallBackHandler.obtainMessage( 5003, 1, -1 );
						Bundle aBundle = new Bundle();
						aBundle.putByteArray( "Data", java.util.Arrays.copyOf( byteData, iDataLength ) );
						aBundle.putParcelable( "BTInfo", aBTInfo );
						aMessage.setData( aBundle );					
						mCallBackHandler.sendMessage( aMessage );						
						
					}else if ( obj.toString().equalsIgnoreCase("00002a36-0000-1000-8000-00805f9b34fb")){
						Message aMessage = mCallBackHandler.obtainMessage( 5000, 1, -1 );
						Bundle aBundle = new Bundle();
						aBundle.putByteArray( "Data", java.util.Arrays.copyOf( byteData, iDataLength ) );
						aBundle.putParcelable( "BTInfo", aBTInfo );
						aMessage.setData( aBundle );					
						mCallBackHandler.sendMessage( aMessage );	
					}
				}
				// Reset after every full record, sent or not, so the next byte is read as flags.
				iDataLength = 0;
			
			}
	}
	/** 
	 * Return is data transferring finished
	 * @return is data transferring finished
	 */	
	public boolean isDataTransferingCompleted()
	{
		return this.bFinished;
	}
	/** 
	 * Make override cause by implements BTCommands 
	 */	
	public void sendExtraCommands( Object aExceptionObject ){
		;
	}
	/** 
	 * Set bluetooth device information
	 *  @param aInfo bluetooth device information
	 */	
	public void setBTInfo( BTInfo aInfo ){
		this.aBTInfo = aInfo;
	}
	/** 
	 * Get bluetooth device information

	 *  @return bluetooth device information
	 */	
	public BTInfo getBTInfo(){
		return this.aBTInfo;
	}
	/** 
	 * Finish while timeout
	 */	
	public void handleTimeout(){
		// This class sets bFinished only here, so the timeout message goes out once.
		if ( !bFinished )
		{
			// arg1 is 0 here, unlike the 1 on data messages.
			Message aMessage = mCallBackHandler.obtainMessage( MESSAGE_STATUS_DEVICE_BP_SERVICE_TIMEOUT, 
				0, -1 );
			Bundle aBundle = new Bundle();
			aBundle.putParcelable( "BTInfo", aBTInfo );
			aMessage.setData( aBundle );
			mCallBackHandler.sendMessage( aMessage );

			bFinished = true;
		}
	}
}
