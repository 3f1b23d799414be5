package com.norvefen.android.bt.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.wt.hl620.WTRecord;

/**
 * This is Handler class to handle the callback messages of an
 * IBlueToothCommunication instance
 * 
 */
public abstract class BlueToothConnectionCallbackHandler extends Handler {

	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	/**
	 * Overwritten by every message, so these hold only the latest message's values.
	 */
	Bundle aBundle = null;
	BTInfo aInfo = null;

	byte[] byteData = null;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9:
		case 10:
			// connection lost or unable to connect
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			DeviceConnectionLost(aInfo);
			break;
		case 12:
			// connected
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			DeviceConnected(aInfo);
			break;
		case 2025:
			// remote physical starting
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			try {
				// Blocks this handler's thread for 50 ms before the callback; an interrupt only
				// prints a trace.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DeviceRemotePhysicalStarting(aInfo);
			break;
		case 2039:
			// weight scale data received
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			try {
				// A DataFormatException from parsing goes to DeviceHL620DataError, so each message
				// yields either a record or an error.
				DeviceHL620Data(aInfo, WTRecord.calculateWTRecord(byteData));
			} catch (DataFormatException e) {
				DeviceHL620DataError(aInfo, e.getMessage());
			}
			break;
		case 2040:
			// weight scale data with wrong length
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			DeviceHL620DataError(aInfo, "Wrong weight scale Data Length");
			break;
		case 2046:
			// new user chosen
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			
			// arg1 values 4, 8 and 12 map to user index 0, 1 and 2; any other value produces no
			// callback.
			if (msg.arg1==4) { //it's User 1
				DeviceUserChanged(aInfo,0);
			} else if (msg.arg1==8) { //it's User 2
				DeviceUserChanged(aInfo,1);
			} else if (msg.arg1==12) { //it's User 3
				DeviceUserChanged(aInfo,2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Optional callbacks do nothing by default; only DeviceConnected and DeviceConnectionLost must
	 * be implemented.
	 */
	public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
	}
	
	public void DeviceHL620Data(BTInfo aBTInfo,
			WTRecord aWTRecord) {
	}
	
	public void DeviceHL620DataError(BTInfo aBTInfo, String sErrorString) {
	}
	public void DeviceUserChanged(BTInfo aBTInfo,int iUser) {
	}

	/**
	 * Abstract method to inform that a Device is connected
	 * 
	 * @param aBTInfo
	 *            BlueToothInfo of the connected Device
	 */
	public abstract void DeviceConnected(BTInfo aBTInfo);

	/**
	 * Abstract method to inform that a Device is disconnected
	 * 
	 * @param aBTInfo
	 *            BlueToothInfo of the disconnected Device
	 */
	public abstract void DeviceConnectionLost(BTInfo aBTInfo);

}
