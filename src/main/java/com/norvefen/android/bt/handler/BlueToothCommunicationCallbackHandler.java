/*
 * Translates Bluetooth connection and discovery status messages into callbacks: handleMessage
 * switches on msg.what and calls either a default that only logs or an abstract hook. For found
 * devices it stores the delivered list in the static field and passes both the list and its first
 * entry on.
 */
package com.norvefen.android.bt.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public abstract class BlueToothCommunicationCallbackHandler extends Handler {

	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	/**
	 * Static, so every instance sees the list from the latest found-device message.
	 */
	public static  ArrayList<BTInfo> aOnlineDeviceList;

	public void handleMessage(Message msg) {

		switch (msg.what) {
  
		case 10001:
			
			StartCommunication();

			break;
		case 10002:
			
			StopCommunication();
			break;
		case 1009:
			
			BlueToothDisabled();

			break;

	    case 1006:
			
			BlueToothInNotEnable();

			break;

		case 1003:

			TryToPairing();

			break;
		case 1004:

			Log.i(TAG, "Online Device found!");

			try {

				// A null list or a value of another type throws here or at the size log and lands
				// in the catch, which reports OnlineDeviceNotFound; an empty list calls nothing.
				aOnlineDeviceList = (ArrayList<BTInfo>) msg
						.getData().get("ONLINE_DEVICE_LIST");

				Log.i(TAG, "online deviceList size="
						+ aOnlineDeviceList.size());

				if (aOnlineDeviceList != null && aOnlineDeviceList.size() > 0) {


		
					this.getOnlineDeviceList(aOnlineDeviceList);
					// The first listed device is the one passed to getOnlineDevice.
					this.getOnlineDevice(aOnlineDeviceList.get(0));
				}

			} catch (Exception ee) {
				ee.printStackTrace();
				OnlineDeviceNotFound();

			}

			break;

		case 1007:

			Log.i(TAG, "Device not found!");

			OnlineDeviceNotFound();
			break;

		case 1011:

			discoveryFinished();

			break;

		default:
			// Any other code is ignored.
			break;
		}

	}

	public void BlueToothDisabled() {
		 Log.i(TAG,"bluetooth disabled!");
	}
	
	public void BlueToothInNotEnable() {
		Log.i(TAG,"BLUETOOTH_NOT_ENABLE!");
	}

	public abstract void getOnlineDevice(BTInfo aInfo);

	public void getOnlineDeviceList(ArrayList<BTInfo> aOnlineDeviceList) {

	}
	
	public abstract void discoveryFinished();
	
		
	public abstract void OnlineDeviceNotFound();

	public void TryToPairing() {
		Log.i(TAG,"TRY_PAIRING...");
	};
	
	public void StartCommunication() {
		Log.i(TAG,"START_COMMUNICATION...!");
	}
	
	public void StopCommunication() {
		Log.i(TAG,"STOP_COMMUNICATION...!");
	}
}
