/*
 * A process-wide singleton that runs Bluetooth LE scans through the platform BluetoothAdapter and
 * reports matching devices to a client Handler as numbered messages. Callers use getInstance, then
 * setContext to obtain the BluetoothManager, then setHandler and setBlueToothDeviceNameFilter, and
 * finally startCommunication. startCommunication calls prepareBluetoothAdapter to build the scan
 * callback, then doDiscovery to start the scan and schedule a 6000 ms timeout. The callback keeps
 * named devices that pass the filter in aOnlineDeviceList, one entry per address. Depending on
 * iDefaultDiscoveryMode, the list is sent on the first new match or when the timeout fires, and
 * 1007 follows if nothing was reported.
 */
package com.norvefen.android.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.fromtw.android.tools.ScanRecord;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BlueToothLeCommunication implements IBlueToothCommunication {
	protected static final boolean D = true;
	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	/**
	 * Static, so every caller shares it; it is fetched lazily from bluetoothManager, which means
	 * setContext must run first.
	 */
	protected static BluetoothAdapter mBluetoothAdapter = null;

	private Handler mHandler;

	protected Context aContext = null;
	protected boolean bRun = false;
	/**
	 * Holds the devices of the current scan, unique by address compared ignoring case. It is
	 * cleared by doDiscovery, startCommunication and clearData.
	 */
	protected ArrayList<BTInfo> aOnlineDeviceList = new ArrayList<BTInfo>();
	protected BTInfo aBTInfo = null;
	/**
	 * Once true, the scan callback ignores further results until doDiscovery or clearData resets
	 * it. The timeout reads it to decide whether to send 1007.
	 */
	protected boolean bDeviceFound = false;
	private boolean isDiscovering = false;
	private boolean bCancelDiscovery = false;
	private Vector<String> aFilter = null;
	/**
	 * In mode 1001 the callback reports on each new match, which in practice means only the first,
	 * because reporting sets bDeviceFound. In mode 1002 the list is reported by the timeout. With
	 * any other value, only 1007 is ever sent.
	 */
	private int iDefaultDiscoveryMode = 1001;
	public static BlueToothLeCommunication aBlueToothLeCommunication = null;
	private static BluetoothManager bluetoothManager = null;
	private static Handler stopScanHandler;
	private static BluetoothAdapter.LeScanCallback mLeScanCallback = null;
	private Runnable mDiscoveryTimeout = null;

	private BlueToothLeCommunication() {
	}

	public static BlueToothLeCommunication getInstance() {
		if (aBlueToothLeCommunication == null) {
			aBlueToothLeCommunication = new BlueToothLeCommunication();
			stopScanHandler = new Handler();
		}
		return aBlueToothLeCommunication;
	}

	public void setContext(Context aC) {
		aContext = aC;
		bluetoothManager = (BluetoothManager) aContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Any exception from getAdapter, for example a null bluetoothManager when setContext was never
	 * called, yields false.
	 */
	public boolean isBlueToothReady() {
		boolean b = false;
		if (mBluetoothAdapter == null) {
			try {
				mBluetoothAdapter = bluetoothManager.getAdapter();
			} catch (Exception ex) {
				ex.printStackTrace();
				return b;
			}
		}
		if (mBluetoothAdapter != null) {
			b = true;
		}
		return b;
	}

	public void setSkipIfNotPaired(boolean skip) {

	}

	public boolean getSkipIfNotPaired() {
		return false;
	}

	/**
	 * Sends 1005 and returns false when no adapter is available. Otherwise it replaces
	 * mLeScanCallback with a new callback on every call.
	 */
	private boolean prepareBluetoothAdapter() {
		Log.d(TAG, "prepareBluetoothAdapter");
		if (mBluetoothAdapter == null) {
			try {
				mBluetoothAdapter = bluetoothManager.getAdapter();
				Log.d(TAG, "prepareBLEAdapter");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (mBluetoothAdapter == null) {
			mHandler.obtainMessage(1005)
					.sendToTarget();
			return false;
		} else {
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(BluetoothDevice device, int rssi,
						byte[] scanRecord) {

					if (device != null && bDeviceFound == false) {
						Log.i(TAG, "LeScanCallback called,device=" + device
								+ ",rssi=" + rssi);
						List<ScanRecord> aScanRecord = ScanRecord
								.parseScanRecord(scanRecord);
						for (ScanRecord record : aScanRecord) {
							Log.i(TAG, "scan Record Length=" + record.getLength() + 
									",Type=" + "0x" + HexToInteger.getHexToString(record.getType()) +
									",Data=" + new String(record.getData()) + 
									"(HEX:" + HexToInteger.getHexToString(record.getData()) +")");
						}
						// Devices with a null name, or a name that matches no filter entry, are
						// dropped here.
						if (filterFoundBTDevice(device.getName())) {
							aBTInfo = new BTInfo();
							aBTInfo.setAdvertisementRecord(scanRecord);
							aBTInfo.setDeviceAddress(device.getAddress());
							aBTInfo.setDeviceName(device.getName());
							aBTInfo.setType(2);
							// bFound stays true only when the address is not yet in the list. A
							// repeat advertisement returns early, so each device is logged and
							// reported at most once per scan.
							boolean bFound = true;
							for (BTInfo aInfo : aOnlineDeviceList) {
								Log.i(TAG,
										"aInfo=" + aInfo.getDeviceAddress()
												+ ",aBTInfo="
												+ aBTInfo.getDeviceAddress());
								if (aInfo.getDeviceAddress()
										.equalsIgnoreCase(
												aBTInfo.getDeviceAddress())) {
									bFound = false;
								}
							}
							if (bFound == true) {
								aOnlineDeviceList.add(aBTInfo);
								Log.i(TAG, "name=" + aBTInfo.getDeviceName()
										+ ",address=" + aBTInfo.getDeviceAddress()
										+ ",advertisement="
										+ HexToInteger.getHexToString(aBTInfo.getAdvertisementRecord())
										+ ",type=" + aBTInfo.getType());

							} else {
								return;
							}
							Log.i(TAG, "LeScanCallback , get device name="
									+ device.getName() + ",address = "
									+ device.getAddress()
									+ ",devicelist counter="
									+ aOnlineDeviceList.size());
							if (iDefaultDiscoveryMode != 1002) {
								if (iDefaultDiscoveryMode == 1001) {
									Message msg = mHandler
											.obtainMessage(1004);
									Bundle bundle = new Bundle();
									bundle.putParcelableArrayList(
											"ONLINE_DEVICE_LIST",
											new ArrayList<BTInfo>(aOnlineDeviceList));
									msg.setData(bundle);
									mHandler.sendMessage(msg);
									bDeviceFound = true;
								}
							}
						}
					}

				}
			};
			return true;
		}
	}

	@Override
	public boolean isRunning() {
		return bRun;
	}

	@Override
	public void stopCommunication() {
		Log.d(TAG, "stopBTCommunication()");
		// Removing the pending timeout first stops it from firing after the stop and sending a
		// stale 1007 or list.
		if (mDiscoveryTimeout != null) {
			mHandler.removeCallbacks(mDiscoveryTimeout);
		}
		clearData();
		
		mHandler.obtainMessage(
				10002).sendToTarget();
		bRun = false;
	}

	protected void clearData() {
		bRun = false;
		bDeviceFound = false;
		if (aOnlineDeviceList != null) {
			aOnlineDeviceList.clear();
		}
		// stopLeScan is called only while a scan is marked active.
		if (isDiscovering == true) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		isDiscovering = false;
		bCancelDiscovery = true;
	}

	@Override
	public boolean isDiscovering() {
		return isDiscovering;
	}

	/**
	 * Drops any queued 1007 and defers the actual stopLeScan by 10 ms onto the handler's thread.
	 * The stop is posted even when mBluetoothAdapter is null.
	 */
	@Override
	public void cancelDiscovery() {
		if (mBluetoothAdapter != null) {
			bCancelDiscovery = true;		
			mHandler.removeMessages(1007);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				Log.d(TAG, "cancelDiscovery()");
				bRun = true;
				isDiscovering = false;
			}
		}, 10);
	}

	@Override
	public void doDiscovery() {
		bDeviceFound = false;
		aOnlineDeviceList.clear();
		if (mBluetoothAdapter != null) {
			if (isDiscovering()) {
				cancelDiscovery();
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		Log.d(TAG, "doDiscovery()");
		bRun = true;
		try {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			isDiscovering = true;
			// Only one timeout may be pending; a leftover one from an earlier scan would stop this
			// scan early.
			if (mDiscoveryTimeout != null) {
				mHandler.removeCallbacks(mDiscoveryTimeout);
			}
			// Fires 6000 ms after the scan starts. It stops the scan and, in mode 1002, sends a
			// non-empty list as 1004 and marks it found. If no report was made, it sends 1007 100
			// ms later.
			mDiscoveryTimeout = new Runnable() {
				public void run() {
					isDiscovering = false;					
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					Log.i(TAG, "device found?" + bDeviceFound);
					if (iDefaultDiscoveryMode == 1002) {
						if (aOnlineDeviceList.size() > 0) {
							bDeviceFound = true;
							Message msg = mHandler
									.obtainMessage(1004);
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList(
									"ONLINE_DEVICE_LIST",
									new ArrayList<BTInfo>(aOnlineDeviceList));
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
					if (bDeviceFound == false) {
						Message msg = mHandler
								.obtainMessage(1007);
						mHandler.sendMessageDelayed(msg, 100);
					}	
				}
			};
			mHandler.postDelayed(mDiscoveryTimeout, 6000);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public void setBlueToothDeviceNameFilter(Vector<String> aVector) {
		aFilter = aVector;
	}
	
	/**
	 * Substring match. For example, the name "ABC-123" with the filter ["ABC"] returns true. A
	 * null name, a null filter or an empty filter returns false.
	 */
	private boolean filterFoundBTDevice(String sBTName) {
		if (sBTName == null || aFilter == null) {
			return false;
		}
		for (String sName : aFilter) {
			if (sBTName.indexOf(sName) != -1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAutoPair(boolean bAuto) {

	}

	@Override
	public boolean getAutoPair() {
		return false;
	}

	@Override
	public void setDiscoveryMode(int iMode) {
		iDefaultDiscoveryMode = iMode;
	}

	@Override
	public int getDiscoveryMode() {
		return iDefaultDiscoveryMode;
	}

	@Override
	public void useBLEonly(boolean bBLE) {

	}

	/**
	 * Does nothing while bRun is true. If the adapter is disabled, it sends 1006, requests enable
	 * and clears bRun so a later call can start the scan. Otherwise it starts discovery and sends
	 * 10001.
	 */
	@Override
	public void startCommunication() throws Exception {
		if (aContext == null || mHandler == null) {
			throw new Exception("context or handler cannot be null");
		}
		if (isRunning() == false) {
			aOnlineDeviceList.clear();
			Log.d(TAG, "startBTCommunication()");
			bRun = true;
			if (prepareBluetoothAdapter() == false) {
				// A failed adapter setup produces 1005 followed by 10002.
				stopCommunication();
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					mHandler.obtainMessage(
							1006)
							.sendToTarget();
					mBluetoothAdapter.enable();
					bRun = false;
				} else {
					doDiscovery();
					mHandler.obtainMessage(
							10001)
							.sendToTarget();
				}
			}
		}
	}
}
