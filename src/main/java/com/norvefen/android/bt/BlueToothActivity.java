/*
 * Abstract base activity that finds nearby Bluetooth devices, connects to them and reads their
 * stored records, reporting each stage through abstract status methods that a subclass implements.
 * init must run first: it binds the shared BlueToothCommunication instance to a serviceHandler,
 * and startBlueToothCommunication then starts discovery filtered by device name. When the service
 * posts the online device list, each device gets a BlueToothDeviceConnection kept in a static map
 * keyed by address, is connected and is sent a record command answered on a commandHandler. That
 * handler parses BP or BG data, checks record counts against the header and calls statusFinish,
 * while connectionHandler reports connects, failures and drops.
 */
package com.norvefen.android.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;
import com.norvefen.android.wt.hl620.bt.command.CommandGetWTRecord;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 		H&L藍芽通用類別
 */
public abstract class BlueToothActivity extends Activity {
	// Debugging
	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	protected static final boolean D = true;
	/**
	 * Set by init to the instance that last called it. onDestroy tears down the shared connections
	 * only when the destroyed activity is still this one, so an older instance destroyed later
	 * does not end a newer one's session.
	 */
	protected static Activity aActivity = null;

	public static int STATUS_FINISH_DATA_FORMAT_ERROR = 9999;
	public static int STATUS_FINISH_OK = 8888;
	public static int STATUS_TRANSFERING_DATA = 7777;
	public static int STATUS_FINISH_OK_BUT_NO_DATA = 6666;
	public static int STATUS_FINISH_TIMEOUT = 5555;

	/**
	 * This map is static, so every instance shares it. It is emptied at the start of each
	 * connection round and whenever a read ends, fails or times out. A device listed twice in one
	 * round replaces its earlier entry.
	 */
	private static HashMap<String, BlueToothDeviceConnection> aHashMapBTConnection = new HashMap<String, BlueToothDeviceConnection>();
	/**
	 * Holds the connection built last in the connection loop. With several devices in one list, it
	 * ends up pointing at the final one.
	 */
	private static BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;

	protected boolean bRun = false;
	/**
	 * Set true only after a BP or BG read passes its count checks; while it is true,
	 * connectionHandler stays silent on lost or failed connections. Reset to false by init and at
	 * the start of each connection round.
	 */
	protected boolean bFinish = false;
	protected String mConnectedDeviceName = null;
	protected String mConnectedDeviceAddress = null;
	protected IBlueToothCommunication aBlueToothCommunication = null;

	private Vector<String> aFilter = null;
	/**
	 * Family-member zone, sent with CommandGetDeviceRecords as a decimal string and used to pick
	 * that user's count fields from a BP header. It stays 0 until setUserZone is called.
	 */
	private int iUserZone = 0;

	/**
	 * Replaced by the array received in commandHandler, so this initial 4096-byte size does not
	 * limit the received data.
	 */
	protected byte[] byteData = new byte[4096];

	/******************************************************************************************/
	/*
	 * init
	 */
	protected void init() {
		// init must be called before any method that uses aBlueToothCommunication, because that
		// field is null until this method runs.
		aActivity = BlueToothActivity.this;
		aBlueToothCommunication = BlueToothCommunication.getInstance();
		// Preventing the situation before.
		aBlueToothCommunication.stopCommunication();
		aBlueToothCommunication.setContext(getApplicationContext());
		aBlueToothCommunication.setHandler(new serviceHandler());
		aBlueToothCommunication.setDiscoveryMode(1001);
		bFinish = false;
	}

	/**
	 * 開始與藍芽裝置通訊<br/>
	 * <br/>
	 * 設定指定欲建立通訊之藍芽裝置名稱.<br/>
	 * 若通訊已在執行中, 則重新搜尋藍芽裝置.
	 * 
	 * @param aFilter
	 *            指定欲建立通訊之藍芽裝置名稱
	 */
	public void startBlueToothCommunication(Vector<String> aFilter) {
		this.aFilter = aFilter;
		// Only a stopped session takes the new filter. A running one just repeats discovery, and
		// the new filter stays only in the field.
		if (aBlueToothCommunication.isRunning() == false) {
			aBlueToothCommunication.setBlueToothDeviceNameFilter(aFilter);
			try {
				aBlueToothCommunication.startCommunication();
				// Wait the searching device action.
				// 改變狀態列模式(訊息)狀態
				statusDetectingBTDevice();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			aBlueToothCommunication.doDiscovery();
		}
	}

	/**
	 * 停止與藍芽裝置通訊<br/>
	 */
	public void stopBlueToothCommunication() {
		if (BlueToothCommunication.getInstance().isRunning())
			BlueToothCommunication.getInstance().stopCommunication();
	}

	protected boolean isBTCommunicationRunning() {
		return aBlueToothCommunication.isRunning();
	}

	protected void stopBTCommunication() {
		aBlueToothCommunication.stopCommunication();
	}

	protected void startBTCommunication(BTInfo aBTInfo) {
		// Connects straight to one known device instead of waiting for the discovery list, which
		// is why discovery is cancelled first.
		aBlueToothCommunication.cancelDiscovery();
		// 改變狀態列模式(訊息)狀態
		statusDetectingBTDevice();
		getOnlineDeviceList(aBTInfo);
	}

	private void getOnlineDeviceList(BTInfo aBTinfo) {
		ArrayList<BTInfo> aList = new ArrayList<BTInfo>();
		aList.add(aBTinfo);
		getOnlineDeviceList(aList);
	}

	private void getOnlineDeviceList(ArrayList<BTInfo> aList) {
		// Each round starts by stopping and forgetting the earlier connections and clearing
		// bFinish, so old connections are gone before new ones are made.
		clearConnectionHashMap();
		bFinish = false;
		// An empty list means no matching device and is reported as statusDeviceNotFound.
		// Otherwise each device in the list is connected in turn; an exception for one device is
		// logged and the loop moves on to the next.
		if (aList.size() > 0) {
			for (BTInfo aInfo : aList) {
				// 改變狀態列模式(訊息)狀態
				statusConnecting();
				try {
					Log.i(TAG, "connect to device = " + aInfo.getDeviceName() + ",address=" + aInfo.getDeviceAddress());
					aHashMapBTConnection.put(aInfo.getDeviceAddress(),
							new BlueToothDeviceConnection(aInfo, getApplicationContext()));
					aCurrentBlueToothDeviceConnection = aHashMapBTConnection.get(aInfo.getDeviceAddress());
					aCurrentBlueToothDeviceConnection.setHandler(new connectionHandler());
					aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime(false);
					// These fields hold the last device attempted, which is not necessarily one
					// that connected.
					mConnectedDeviceName = aInfo.getDeviceName();
					mConnectedDeviceAddress = aInfo.getDeviceAddress();
					// 改變狀態列模式(訊息)狀態
					statusDeviceFound(aInfo.getDeviceName());
					// connect is called before the command is sent, and the handler set above
					// receives this connection's messages.
					aCurrentBlueToothDeviceConnection.connect();
					// The device name alone picks the command. HL620, in any letter case, gets
					// CommandGetWTRecord; every other name gets CommandGetDeviceRecords for the
					// current user zone.
					if (aInfo.getDeviceName().equalsIgnoreCase("HL620")) {
						statusTransferingData();
						CommandGetWTRecord aCommandGetWTRecord = new CommandGetWTRecord();
						aCommandGetWTRecord.setCallBackHandler(new commandHandler());
						aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandGetWTRecord);
					} else {
						statusTransferingData();
						CommandGetDeviceRecords aBTCommand = new CommandGetDeviceRecords();
						// The zone goes out as text; for example, zone 2 becomes "2".
						aBTCommand.setUserZone("" + iUserZone);
						aBTCommand.setCallBackHandler(new commandHandler());
						aBTCommand.setFectDataAccordingToDeviceCurrentUser(false);
						aCurrentBlueToothDeviceConnection.sendBTCommand(aBTCommand);
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
					ex.printStackTrace();
				}
			}
		} else {
			// 改變狀態列模式(訊息)狀態
			statusDeviceNotFound();
		}
	}

	protected void forResume() {
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D) {
			Log.e(TAG, "--- ON DESTROY ---");
		}
		if (aActivity == this) {
			clearConnectionHashMap();
			stopBlueToothCommunication();
			aActivity = null;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void clearData() {
		bRun = false;
		byteData = null;
		bFinish = false;
		byteData = new byte[3500];
	}

	/**
	 * 設定Zone區(家庭成員)
	 * @param iUserZone
	 * 			使用者區域
	 */
	protected void setUserZone(int iUserZone) {
		this.iUserZone = iUserZone;
	}

	// To clear connection hash map
	private static void clearConnectionHashMap() {
		// Stops each entry that is still connected, then empties the map. With an empty map,
		// nothing is stopped.
		if (aHashMapBTConnection != null) {
			for (int i = 0; i < aHashMapBTConnection.size(); i++) {
				Iterator<Map.Entry<String, BlueToothDeviceConnection>> iter = aHashMapBTConnection.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BlueToothDeviceConnection> entry = iter.next();
					if (entry.getValue().isConnected()) {
						entry.getValue().stop();
					}
				}
			}
			aHashMapBTConnection.clear();
		}
	}

	// **************************************************************************************************************
	/*
	 * 狀態列狀態切換相關
	 */
	protected abstract void statusNoData();

	protected abstract void statusDataFormatError();

	public abstract void statusConnectionLost();

	protected abstract void statusTransferingData();

	/**
	 * Called with 1 after a BP read, 2 after a BG read and 3 when record data arrives as message
	 * 2039.
	 */
	protected abstract void statusFinish(int iFinishType);

	protected abstract void statusTimeOut();

	protected abstract void statusDetectingBTDevice();

	protected abstract void statusDeviceNotFound();

	protected abstract void statusConnectionFail();

	protected abstract void statusConnecting();

	protected abstract void statusDeviceConnected();

	protected abstract void statusGetConnectedBTDeviceMacAddress(String sMacAddress);

	protected abstract void statusDeviceFound(String sDeviceName);

	/**
	 * This handler receives a message from the BlueToothDeviceConnection. Handles the
	 * communication messages are sent to it.
	 */
	public class connectionHandler extends Handler {
		Bundle aBundle = null;
		BTInfo aInfo = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 執行讀取過程中, 藍芽裝置連線中斷<br/>
			 * <br/>
			 * msg.getData().getParcelable("BTInfo") = BTInfo<br/>
			 */
			case 9:
				// Message 9 is a drop during a read. Every connection is torn down, not just this
				// device's, and the loss is reported only if no read has finished.
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				Log.i(TAG, "HashMap connection = " + aHashMapBTConnection.get(aInfo.getDeviceAddress()));
				// 中斷裝置連線
				clearConnectionHashMap();
				if (!bFinish)
					statusConnectionLost();
				break;
			/**
			 * 執行連線過程中, 藍芽裝置連線失敗<br/>
			 * <br/>
			 * msg.getData().getParcelable("BTInfo") = BTInfo<br/>
			 */
			case 10:
				// A failure to connect also tears down every connection, and it is reported only
				// while bFinish is false.
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				Log.i(TAG, "HashMap connection = " + aHashMapBTConnection.get(aInfo.getDeviceAddress()));
				// 中斷裝置連線
				clearConnectionHashMap();
				if (!bFinish)
					statusConnectionFail();
				break;
			/**
			 * msg.getData().getParcelable("BTInfo") = BTInfo<br/>
			 * 
			 * @see BlueToothDeviceConnection#connect()
			 */
			case 12:
				Log.i(TAG, "device Connected!");
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				// The address comes from the BTInfo carried in the message, so it names the device
				// that sent it.
				statusGetConnectedBTDeviceMacAddress(aInfo.getDeviceAddress());
				statusDeviceConnected();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This handler receives the responses to the commands sent to the device.
	 */
	public class commandHandler extends Handler {
		Bundle aBundle = null;
		BTInfo aInfo = null;;
		int iData = 0;
		AlertDialog alertDialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 藍芽裝置回應讀取量測資料<br/>
			 * <br/>
			 * msg.arg1 = 1001 時解析資料<br/>
			 * msg.getData().getParcelable("BTInfo") = BTInfo<br/>
			 * msg.getData().getByteArray("Data") = 量測資料<br/>
			 */
			case 2001:
				// Only arg1 1001 is parsed. Any other value skips to clearing the connections at
				// the end of this case.
				if (msg.arg1 == 1001) {
					aBundle = msg.getData();
					aInfo = aBundle.getParcelable("BTInfo");
					byteData = aBundle.getByteArray("Data");
					Object aHeader = null;
					Object aValues = null;
					Log.d(TAG, "get records(specify user) data" + HexToInteger.getHexToString(byteData));
					try {
						// A header parse error clears the connections itself and returns early.
						aHeader = CommandGetDeviceRecords.parseHeaderHexData(byteData);
					} catch (DataFormatException e) {
						Log.e(TAG, e.getMessage());
						// 改變狀態列模式(訊息)狀態
						statusDataFormatError();
						clearConnectionHashMap();
						return;
					}
					// Only BP and BG headers are accepted; a null or other header is a data format
					// error. Whatever the outcome, the connection map is cleared when this case
					// ends.
					if (aHeader != null) {
						if (aHeader instanceof BPHeader || aHeader instanceof BGHeader) {
							if (aHeader instanceof BPHeader) {
								Log.i(TAG, "mem type = " + ((BPHeader) aHeader).getMemType());
								((BPHeader) aHeader).setCurrentUser(iUserZone);
								// The header is tagged with the chosen zone before its values are
								// parsed, and the value bytes are taken from offset 40 onward.
								BPRawDataParser aBPRawDataParser = BPRawDataParser.getInstance();
								try {
									// 使用ByteUtils.subbytes擷取byte[]
									aValues = aBPRawDataParser.parseValuesHexData((BPHeader) aHeader, ByteUtils.subbytes(byteData, 40, (byteData.length - 8)));
								} catch (DataFormatException ex) {
									Log.e(TAG, ex.getMessage());
									// 改變狀態列模式(訊息)狀態
									statusDataFormatError();
								} catch (Exception ex) {
								}
							} else {
								BGRawDataParser aBGRawDataParser = BGRawDataParser.getInstance();
								try {
									// The end argument is 40 plus six per header record. For
									// example, a header reporting 5 records gives
									// subbytes(byteData, 40, 70).
									aValues = aBGRawDataParser.parseValuesHexData((BGHeader) aHeader, ByteUtils.subbytes(byteData, 40, (40 + ((BGHeader) aHeader).getRecords() * 6)));
								} catch (DataFormatException ex) {
									Log.e(TAG, ex.getMessage());
								}
							}
							Log.i(TAG, "aValues = " + aValues);
							// Any parse failure, including an exception swallowed above, leaves
							// aValues null and lands here as a data format error.
							if (aValues == null) {
								// 改變狀態列模式(訊息)狀態
								statusDataFormatError();
							} else if (aValues instanceof BPValues) {
								// A BP read is accepted only if its record count matches the
								// header. When the zone's memory is full, the count must equal the
								// maximum for the memory type; otherwise it must equal the zone's
								// person index, so index 12 requires exactly 12 records. A
								// mismatch is a data format error.
								Log.i(TAG, "get personfull(iUserZone) = " + ((BPHeader) aHeader).getPersonFull(iUserZone) + ",person index=" + ((BPHeader) aHeader).getPersonIndex(iUserZone) + ",mem type="
										+ ((BPHeader) aHeader).getMemType());
								// Check header data
								if (aHeader == null) {
									// 改變狀態列模式(訊息)狀態
									statusDataFormatError();
								} else {
									// Check the is data valid
									if (((BPHeader) aHeader).getPersonFull(iUserZone)) {
										// 記錄筆數已滿時, 資料筆數須等於最大記錄筆數
										if (((BPValues) aValues).getRecordList().size() != BPRawDataParser.getInstance().getMaxRecordByMemType(((BPHeader) aHeader).getMemType())) {
											// 改變狀態列模式(訊息)狀態
											statusDataFormatError();
										} else {
											Log.i(TAG, "get size = " + ((BPValues) aValues).getRecordList().size());
											if (((BPValues) aValues).getRecordList().size() == 0) {
												// there's no data
												Log.i(TAG, "STATUS_FINISH_OK_BUT_NO_DATA");
												// 改變狀態列模式(訊息)狀態
												statusNoData();
												// bFinish is set before statusFinish(1), so any
												// later drop or connect failure reported on
												// connectionHandler stays silent. Zero records call
												// statusNoData first, then finish like any other
												// read.
												bFinish = true;
												// 改變狀態列模式(訊息)狀態
												statusFinish(1);
											} else {
												Log.i(TAG, "STATUS_FINISH_OK");
												bFinish = true;
												// 改變狀態列模式(訊息)狀態
												statusFinish(1);
											}
										}
									} else {
										if (((BPValues) aValues).getRecordList().size() != ((BPHeader) aHeader).getPersonIndex(iUserZone)) {
											// 改變狀態列模式(訊息)狀態
											statusDataFormatError();
										} else {
											Log.i(TAG, "get size = " + ((BPValues) aValues).getRecordList().size());
											if (((BPValues) aValues).getRecordList().size() == 0) {
												// there's no data
												Log.i(TAG, "STATUS_FINISH_OK_BUT_NO_DATA");
												// 改變狀態列模式(訊息)狀態
												statusNoData();
												bFinish = true;
												// 改變狀態列模式(訊息)狀態
												statusFinish(1);
											} else {
												Log.i(TAG, "STATUS_FINISH_OK");
												bFinish = true;
												// 改變狀態列模式(訊息)狀態
												statusFinish(1);
											}
										}
									}
								}
							} else if (aValues instanceof BGValues) {
								// BG values must match the header's record count. Zero records
								// report statusNoData and then statusFinish(2), the same as a
								// normal finish.
								if (((BGValues) aValues).getRecordList().size() != ((BGHeader) aHeader).getRecords()) {
									// 改變狀態列模式(訊息)狀態
									statusDataFormatError();
								} else {
									if (((BGValues) aValues).getRecordList().size() == 0) {
										// there's no data
										// 改變狀態列模式(訊息)狀態
										statusNoData();
										bFinish = true;
										// 改變狀態列模式(訊息)狀態
										statusFinish(2);
									} else {
										bFinish = true;
										// 改變狀態列模式(訊息)狀態
										statusFinish(2);
									}
								}
							} else {
								// 改變狀態列模式(訊息)狀態
								statusDataFormatError();
							}
						} else {
							Log.e(TAG, "header is not bp or bg");
							// 改變狀態列模式(訊息)狀態
							statusDataFormatError();
						}
					} else {
						// 改變狀態列模式(訊息)狀態
						statusDataFormatError();
					}
				}
				// Clear Hash map
				clearConnectionHashMap();
				break;
			/**
			 * 藍芽裝置回應記錄資料<br/>
			 * <br/>
			 * msg.getData().getParcelable("BTInfo") = BTInfo<br/>
			 * msg.getData().getByteArray("Data") = 記錄資料<br/>
			 */
			case 2039:
				// Record data is stored and finished as type 3 without parsing, without setting
				// bFinish and without clearing the connection map.
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				// 改變狀態列模式(訊息)狀態
				statusFinish(3);
				break;
			/**
			 * 藍芽裝置回應逾時, 並中斷連線<br/>
			 */
			case 6:
				// 改變狀態列模式(訊息)狀態
				statusTimeOut();
				// Clear Hash map
				clearConnectionHashMap();
				// Unlike message 2041 below, this timeout also clears every connection.
				break;
			/**
			 * 藍芽裝置正處理藍芽命令<br/>
			 */
			case 1010:
				// 改變狀態列模式(訊息)狀態
				statusTransferingData();
				break;
			/**
			 * 資料格式錯誤<br/>
			 */
			case 2040:
				// 改變狀態列模式(訊息)狀態
				statusDataFormatError();
				break;
			/**
			 * 藍芽裝置回應逾時<br/>
			 */
			case 2041:
				// 改變狀態列模式(訊息)狀態
				statusTimeOut();
				break;
			}
		}
	}

	/**
	 * This handler receives a message from the BlueToothCommunication. Here their
	 * communication messages are sent to it.
	 */
	public final class serviceHandler extends Handler {
		private Bundle aBundle = null;
		public ArrayList<BTInfo> aOnlineDeviceList;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/*
			 * 裝置清單由 bundle 傳遞
			 */
			case 1004:
				aBundle = msg.getData();
				if (aOnlineDeviceList != null) {
					aOnlineDeviceList.clear();
					aOnlineDeviceList = null;
				}
				// The device list comes from the bundle under "ONLINE_DEVICE_LIST"; the previous
				// list is emptied first, and then each listed device is connected.
				aOnlineDeviceList = (ArrayList<BTInfo>)aBundle.get("ONLINE_DEVICE_LIST");
				Log.i(TAG, "online device list size=" + aOnlineDeviceList.size());
				getOnlineDeviceList(aOnlineDeviceList);
				break;
			case 1006:
				// Bluetooth being off is only logged; no status method is called.
				Log.i(TAG, "BLUETOOTH_NOT_ENABLE!");
				break;
			case 1007:
				// No matching device was found, so earlier connections are cleared before the
				// status is reported.
				clearConnectionHashMap();
				// 改變狀態列模式(訊息)狀態
				statusDeviceNotFound();
				break;
			case 10001:
				Log.i(TAG, "START_COMMUNICATION...");
				break;
			case 10002:
				Log.i(TAG, "STOP_COMMUNICATION...");
				break;
			default:
				break;
			}
		}
	}
}
