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
import java.util.Calendar;

/**
 * <p> Time reservation setting of blood pressure meter, send and receive data to blood pressure meter by this class.
 * 
 */
public class CommandTimeReservation extends BTCommands
{
    protected final static String TAG   = "H&L-BaseLib-BlueTooth";
    protected final static boolean D = true;
    
    protected int     iDataLength = 0;
    protected byte[]  byteData    = null;
    protected byte[]  byteCmd     = null;
    private int       iTimeZone   = 0;
	/** Reservation Number : 1 **/
	public static final int   RESERVATION_1  = 1;
	/** Reservation Number : 2 **/
	public static final int   RESERVATION_2  = 2;
	/** Reservation Number : 3 **/
	public static final int   RESERVATION_3  = 3;
	
    /** only private using */
	private CommandTimeReservation(){};
	
	/** 
	 * Constructor 
	 * @param iTimeZone number of reservation [RESERVATION_1, RESERVATION_2, RESERVATION_3]
	 * @param sTime setting time "HHMM"
	 * @throws ReservationFormatException
	 */	
	public CommandTimeReservation( int iTimeZone, String sTime ) throws ReservationFormatException
	{
		// A null sTime throws here; a string under four characters fails at substring below, and
		// non-digits fail parseInt. bFinished is set before throwing.
		if( sTime.equals("0000") || iTimeZone > RESERVATION_3 || iTimeZone < RESERVATION_1 ){
			bFinished = true;
			throw new ReservationFormatException();
		}
		
		this.iTimeZone = iTimeZone;

		BTCommand aCommand = new BTCommand();

		// Five-byte frame: 0xAA header, 1, reservation number, hour, minute.
		byteCmd    = new byte[5];
		byteCmd[0] = (byte)0xAA;
		Calendar.getInstance();
		byteCmd[1] = 1;
		// Only the low two bits are sent, which hold 1 to 3 unchanged.
		byteCmd[2] = (byte)(((byte)iTimeZone) & (byte)0x03);
		// Decimal parse, so "0730" gives hour byte 7 and minute byte 30.
		byteCmd[3] = (byte)Integer.parseInt( sTime.substring( 0,2 ) );
		byteCmd[4] = (byte)Integer.parseInt( sTime.substring( 2,4 ) );
		
        Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));

		aCommand.setCommandString( byteCmd );

		addCommand( aCommand );
        // If no 0x5A reply arrives within this window, handleTimeout reports 2010.
        setTimeout( 3000 );
		
		// initialize receive buffer
		initData();
	}
	/** 
	 * Initialize buffer, called by constructor
	 */	
	private void initData()
	{
		iDataLength = 0;
		// Only the first two reply bytes are stored; later bytes still raise iDataLength.
		byteData = new byte[ 2 ];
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
	 * @param obj characteristic UUID of the received data, or null
	 */	
	public void getData( int iData, Object obj )
	{
		// Bytes with no UUID or from the fff4 characteristic are counted; all others are ignored.
		if(obj == null || obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")){
			iDataLength++;
			// A 0x5A arriving after the second byte is never stored or checked, so it cannot
			// complete the command.
			if ( iDataLength <= byteData.length )
			{
				byteData[ iDataLength - 1 ] = (byte)iData;

				if ( !bFinished )
				{
					// BP information transfer done
					if ( ( byte )iData == (byte)0x5A )
					{
						if ( mCallBackHandler != null )
						{
							// arg1 carries the reservation number so the receiver can tell the
							// three apart; Data is trimmed to the bytes received.
							Message aMessage = mCallBackHandler.obtainMessage( 2009, 
								iTimeZone, -1 );
							Bundle aBundle = new Bundle();
							aBundle.putByteArray( "Data", java.util.Arrays.copyOf( byteData, iDataLength ) );
							aBundle.putParcelable( "BTInfo", aBTInfo );
							aMessage.setData( aBundle );
							mCallBackHandler.sendMessage( aMessage );
						}
						// Set even with no handler, so later 0x5A bytes send nothing.
						bFinished = true;
					}
				}
			}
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
		// Sends 2010 at most once, and never after a 2009 reply.
		if ( !bFinished )
		{
			Message aMessage = mCallBackHandler.obtainMessage( 2010, 
				iTimeZone, -1 );
			Bundle aBundle = new Bundle();
			aBundle.putParcelable( "BTInfo", aBTInfo );
			aMessage.setData( aBundle );
			mCallBackHandler.sendMessage( aMessage );

			bFinished = true;
		}
	}
}
