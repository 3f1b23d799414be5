/*
 * Connects over Bluetooth to the device described by the "BTInfo" intent extra, reads every blood
 * pressure record stored on it, lists them, and opens AddBPDataActivity with the reading the user
 * taps. onCreate builds the connection with MyBlueToothConnectionCallbackHandler, whose
 * DeviceConnected sends a detect command and a read-all command. MyBlueToothCommandCallbackHandler
 * receives the records, refills mDatas for MyAdapter, and then asks the device to update its
 * timestamp. Errors, timeouts and low battery show a toast or dialog and end in finish(), which
 * also stops the connection. The getData, bpmStart and stopBpm flags are shared between the
 * callbacks and onBackPressed to decide whether a lost link or the back key closes the screen.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.FinishBPMeasure;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;
import com.hk1949.jkhydoc.home.order.bloodsugar.data.BloodSugarBean;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.CommonJsonResponseListener;
import com.hk1949.request.JsonRequestProxy;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.command.CommandDetectDevice;
import com.norvefen.android.bt.command.CommandUpdateDeviceTimestamp;
import com.norvefen.android.bt.command.bpm.CommandGetDeviceAllRecords;
import com.norvefen.android.bt.command.bpm.CommandRemoteStop;
import com.norvefen.android.bt.handler.BlueToothCommandCallbackHandler;
import com.norvefen.android.bt.handler.BlueToothConnectionCallbackHandler;
import com.norvefen.tools.FirmwareVersion;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;
import com.norvefen.tools.bp.ReservationInfo;
import com.norvefen.tools.wt.hl620.WTRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that pulls all stored readings from a blood pressure monitor; most handler overrides of
 * the device library are kept empty or only log.
 */
public class BPGetAllDataActivity extends BaseActivity {
	protected static final String TAG = "HL-Lib-Sample-Bluetooth-Full";
	/**
	 * Created in onCreate and used by both callback handlers to send commands; closeConnection
	 * stops it when the screen finishes.
	 */
	BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
	/**
	 * BTInfo passed in the intent
	 */
	BTInfo aBTInfo = null;
	/**
	 * Set with iLastUserZone when the device reports a user change; a set-user timeout copies
	 * iLastUserZone back into it.
	 */
	int iUserZone = 0;
	/**
	 * for last UserZone
	 */
	int iLastUserZone = 0;
	/**
	 * flag of BT discovery finished
	 */
	boolean bDiscoveryFinish = false;
	/**
	 * tablet total user zones
	 */
	int iTotalUserZone = 1;
	/**
	 * type of the connected device
	 */
	int iCurrentConnectedDeviceType = DeviceType.NONE;
	private CommonTitle commonTitle;

	ListView listView;
	/**
	 * Backing list for MyAdapter and the item click listener, which both index it by list
	 * position; it is refilled only when a non-empty record batch arrives.
	 */
	ArrayList<BPRecord> mDatas = new ArrayList<BPRecord>();
	/**
	 * Created while the activity is being built on the main thread, so every Runnable posted
	 * through it runs on the main thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Cleared in onDestroy so that a connection loss reported afterwards closes the screen without
	 * showing a toast.
	 */
	boolean hint = true;
	/**
	 * Set once realtime measurement data arrives; onBackPressed sends a remote stop only when this
	 * is true and otherwise just closes.
	 */
	AtomicBoolean bpmStart = new AtomicBoolean(false);// 测量是否已经开始
	/**
	 * Set on the first back press during a read, so later presses do not start another waiting
	 * thread.
	 */
	AtomicBoolean stopBpm = new AtomicBoolean(false);// 是否停止bpm连接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets a posted FinishBPMeasure event close this screen; it is removed again
		// in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_bp_getalldata);

		initView();
		initValue();
		initEvent();

		// Read after the views are set up; the same object is handed to the connection and comes
		// back in every callback.
		aBTInfo = getIntent().getParcelableExtra("BTInfo");
		// create a BlueToothDeviceConnection
		if ((aCurrentBlueToothDeviceConnection == null)
				|| (!aCurrentBlueToothDeviceConnection.isConnected())) {
			aCurrentBlueToothDeviceConnection = new BlueToothDeviceConnection(
					aBTInfo, this);

			aCurrentBlueToothDeviceConnection
					.setHandler(new MyBlueToothConnectionCallbackHandler());
			// Device time is set explicitly after the records arrive, by the
			// CommandUpdateDeviceTimestamp sent in CommandGetDeviceAllRecords.
			aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime(false);
			// The outcome arrives asynchronously in MyBlueToothConnectionCallbackHandler, as
			// DeviceConnected or DeviceConnectionLost.
			aCurrentBlueToothDeviceConnection.connect();
		}
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter reads mDatas directly, so changing that list and calling
		// notifyDataSetChanged is enough to refresh the rows.
		listView.setAdapter(new MyAdapter());
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

		// Passes the tapped record's systolic, diastolic and pulse values plus the session person;
		// position matches mDatas, which holds the reversed device order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						AddBPDataActivity.class);
				intent.putExtra("gaoya", mDatas.get(position).getSystolic());
				intent.putExtra("diya", mDatas.get(position).getDiastolic());
				intent.putExtra("xinlv", mDatas.get(position).getPulse());
				intent.putExtra(AddBPDataActivity.KEY_PERSON_ADDBP_DATA_INFO, SessionPersonHolder.getPerson());
				startActivity(intent);

			}
		});
	}

	@Override
	protected void initRequest() {
	}

	JsonRequestProxy rqAll;

	private void initRQs() {
		rqAll = new JsonRequestProxy(
				BloodSugarUrl.queryBloodSugar(mUserManager.getToken(getActivity())));
		rqAll.setJsonResponseListener(new CommonJsonResponseListener(
				getActivity()) {
			@Override
			public void onResponseLocal(String response) {
			}

			@Override
			public void onResponseSuccess(String response) {
				JSONObject jo = JsonUtil
						.getSuccess(getActivity(), response);
				if (jo != null) {
					try {
						jo.getJSONObject("data").getJSONArray("objectList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Holds the most recently sent read-all command; every send replaces it, and onBackPressed
	 * checks whether it has finished.
	 */
	CommandGetDeviceAllRecords aCommandGetDeviceAllRecords;

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Dispatches on iCurrentConnectedDeviceType, where 1 selects the blood pressure branch and 2
	 * the glucose branch; any other value, such as DeviceType.NONE, does nothing.
	 */
	private void enable(final String sDeviceName) {
		// 1: blood pressure monitor, 2: blood glucose meter
		if (iCurrentConnectedDeviceType == 1) {
			enableBpmFunction();
		}
		if (iCurrentConnectedDeviceType == 2) {
			enableBgmFunction();
		}

	}

	private static void enableBpmBleFunction() {

	}

	private static void enableBpmFunction() {
	}

	private static void enableBgmFunction() {

	}

	/**
	 * Calls stop only on a live link, so calling it before a connection exists or after the link
	 * dropped has no effect.
	 */
	private void closeConnection() {
		if ((aCurrentBlueToothDeviceConnection != null)
				&& (aCurrentBlueToothDeviceConnection.isConnected())) {
			aCurrentBlueToothDeviceConnection.stop();
		}

	}

	@Override
	public void onDestroy() {
		// Cleared before unregistering, so no connection-lost toast appears during or after
		// destruction.
		hint = false;
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public void finish() {
		// Every error and timeout path ends here, so each of them also shuts down the Bluetooth
		// link after the activity is marked finishing.
		super.finish();
		closeConnection();
	}

	/**
	 * Receives connection-level events for aCurrentBlueToothDeviceConnection and starts the record
	 * read once the device is connected.
	 */
	public class MyBlueToothConnectionCallbackHandler extends
			BlueToothConnectionCallbackHandler {
		public MyBlueToothConnectionCallbackHandler() {
			super();
		}

		@Override
		public void DeviceUserChanged(BTInfo aBTInfo, int iUser) {
			// Both zone fields take the reported user, so a later set-user timeout restores this
			// same value.
			iUserZone = iUser;

			iLastUserZone = iUserZone;
		}

		@Override
		public void DeviceHL620Data(BTInfo aBTInfo, WTRecord aWTRecord) {
			Logger.e("DeviceHL620Data");

		}

		@Override
		public void DeviceHL620DataError(BTInfo aBTInfo, String sErrorString) {
			// A weight-scale data error is treated as a failed connection: the user is told and
			// the screen closes.
			Logger.e("DeviceHL620DataError sErrorString " + sErrorString);
			ToastFactory.showToast(getActivity(), "连接出错!");
			finish();
		}

		/**
		 * Requests all stored records from the device.
		 * 
		 * @param aBTInfo
		 */
		@Override
		public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
			Logger.e("DeviceRemotePhysicalStarting ");

			// Replaces any earlier read-all command, so onBackPressed then watches this newer one.
			aCommandGetDeviceAllRecords = new CommandGetDeviceAllRecords();

			aCommandGetDeviceAllRecords
					.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
			aCurrentBlueToothDeviceConnection
					.sendBTCommand(aCommandGetDeviceAllRecords);

		}

		@SuppressWarnings("deprecation")
		@Override
		public void DeviceConnected(BTInfo aBTInfo) {
			// Called before any detect result arrives, so iCurrentConnectedDeviceType still holds
			// its earlier value at this point.
			enable(aBTInfo.getDeviceName() + "\n" + aBTInfo.getDeviceAddress());
			CommandDetectDevice aCommandDetectDevice = new CommandDetectDevice();
			aCommandDetectDevice
					.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
			aCurrentBlueToothDeviceConnection
					.sendBTCommand(aCommandDetectDevice);
			// The dialog stays up until CommandGetDeviceAllRecords or its timeout hides it.
			showProgressDialog("正在获取数据...");
			if (aCurrentBlueToothDeviceConnection != null) {
				if (aCurrentBlueToothDeviceConnection != null) {
					Log.i("H&L-BaseLib-BlueTooth",
							"aCurrentBlueToothDeviceConnection.isConnected = "
									+ aCurrentBlueToothDeviceConnection
											.isConnected());
				}
				// The read-all command is sent only while the link reports connected; otherwise
				// only the detect command has gone out.
				if ((aCurrentBlueToothDeviceConnection != null)
						&& (aCurrentBlueToothDeviceConnection.isConnected())) {
					aCommandGetDeviceAllRecords = new CommandGetDeviceAllRecords();
					aCommandGetDeviceAllRecords
							.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
					aCurrentBlueToothDeviceConnection
							.sendBTCommand(aCommandGetDeviceAllRecords);
					Logger.e("已连接，请发送指令");

				}
			} else {
				// Reached only when the connection field is null: the dialog is hidden, the user
				// is told, and the screen closes.
				hideProgressDialog();
				ToastFactory.showToast(getActivity(), "连接异常，请重试");
				finish();
			}

		}

		@Override
		public void DeviceConnectionLost(BTInfo aBTInfo) {
			Logger.e("连接断开");

			// getData tells a loss after the records arrived, where the list stays on screen,
			// apart from a loss before, where the screen closes.
			if (!getData) {
				if (hint)
					ToastFactory.showToast(getActivity(), "设备连接断开");
				finish();
			}

		}

	}

	public class MyBlueToothCommandCallbackHandler extends
			BlueToothCommandCallbackHandler {
		/**
		 * Every command gets its own handler instance, so this dialog field belongs to that one
		 * command's callbacks.
		 */
		AlertDialog aAlertDialog = null;

		public MyBlueToothCommandCallbackHandler() {
			super();
		}

		@Override
		public void DataFormatException(String sErrorMessage) {
			Logger.e("DataFormatException");
		}

		@Override
		public void CommandGetDeviceLatestRecord(BTInfo aBTInfo,
				BGRecord aBGRecord) {
			if (aBGRecord != null) {
				BGValues aBGValue = new BGValues();
				aBGValue.addRecord(aBGRecord);
			}

		}

		/**
		 * Builds one line per glucose record, prepending each, so the text comes out in reverse
		 * list order; for records A then B the result is B's line followed by A's. ACPC 1 appends
		 * " AC", 2 appends " PC", and any other value appends nothing. An empty list returns "No
		 * Data".
		 */
		private String getBGRecordsString(BGValues aBGValues) {
			String sReturn = "";
			if (aBGValues.getRecordList().size() > 0) {
				for (BGRecord aBGRecord : aBGValues.getRecordList()) {
					// 1: AC, 2: PC
					if (aBGRecord.getACPC() == 1) {
						sReturn = "[DATE]:" + aBGRecord.getDate() + " "
								+ aBGRecord.getTime() + " [mg/dL]"
								+ aBGRecord.getMGDL() + " [mmol]"
								+ aBGRecord.getMMOL() + " AC\n" + sReturn;
					} else {
						if (aBGRecord.getACPC() == 2) {
							sReturn = "[DATE]:" + aBGRecord.getDate() + " "
									+ aBGRecord.getTime() + " [mg/dL]"
									+ aBGRecord.getMGDL() + " [mmol]"
									+ aBGRecord.getMMOL() + " PC\n" + sReturn;
						} else {
							sReturn = "[DATE]:" + aBGRecord.getDate() + " "
									+ aBGRecord.getTime() + " [mg/dL]"
									+ aBGRecord.getMGDL() + " [mmol]"
									+ aBGRecord.getMMOL() + "\n" + sReturn;
						}
					}

				}
			} else {
				sReturn = "No Data";
			}
			return sReturn;
		}

		@Override
		public void CommandGetDeviceLatestRecord(BTInfo aBTInfo,
				BPValues aBPValues) {
		}

		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo,
				BPHeader aBPHeader, BPRecord aBPRecord) {
			if (aBPRecord != null) {
				BPValues aBPValue = new BPValues();
				aBPValue.addRecord(aBPRecord);
			}
		}

		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo,
				BGHeader aBGHeader, BGRecord aBGRecord) {
			if (aBGRecord != null) {
				BGValues aBGValue = new BGValues();
				aBGValue.addRecord(aBGRecord);

			}
		}

		@Override
		public void CommandGetDeviceUserLatestRecordTimeout(BTInfo aBTInfo) {
		}

		@SuppressLint("NewApi")
		@Override
		public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {
			Logger.e("CommandRemoteStartingTimeout");

			// A measurement start timeout shows a non-cancelable dialog whose only button closes
			// the screen.
			aAlertDialog = new AlertDialog.Builder(getActivity()).create();
			String sDialogText = "测量超时，请重试!";
			aAlertDialog.setMessage(sDialogText);
			aAlertDialog.setButton("OK!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			aAlertDialog.setCancelable(false);
			// The dialog is shown only while the activity is alive and not finishing; otherwise it
			// is built but never displayed.
			if (getActivity() != null
					&& !getActivity().isDestroyed()
					&& !getActivity().isFinishing()) {
				aAlertDialog.show();
			}
		}

		@Override
		public void CommandRemoteStartingRealtimeMeasurementData(
				BTInfo aBTInfo, int iCurrentMeasurementData) {
			// Marks that a measurement is running, which onBackPressed needs before it can send
			// CommandRemoteStop.
			bpmStart.set(true);

			Logger.e("CommandRemoteStartingRealtimeMeasurementData "
					+ iCurrentMeasurementData);
		}

		/**
		 * Device inner storage data
		 */
		@Override
		public void CommandGetDeviceAllRecords(BTInfo aBTInfo,
				BPHeader aBPHeader, BPValues aBPValues) {
			// Set first, so a connection loss from this point on leaves the screen open with the
			// list.
			getData = true;
			// Hiding the dialog is posted through mHandler so that it runs on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
				}
			});
			// A non-empty batch replaces the list contents; an empty one posts a toast asking the
			// user to measure first and closes the screen.
			if (aBPValues.getRecordList().size() > 0) {
				mDatas.clear();
				for (BPRecord aBPRecord : aBPValues.getRecordList()) {
					if (aBPRecord.getIHB() == 1) {
					}
					mDatas.add(aBPRecord);

					Logger.e("ID=" + aBPRecord.getUserID() + ",DATE:"
							+ aBPRecord.getDate() + " " + aBPRecord.getTime()
							+ " SYS:" + (int) aBPRecord.getSystolic() + " DIA:"
							+ (int) aBPRecord.getDiastolic() + " PUL:"
							+ aBPRecord.getPulse() + "");
				}

				// Reverses this batch in place, so the list shows the device's order backwards.
				Collections.reverse(mDatas);

				// The adapter is refreshed on the main thread after the list has been fully
				// rebuilt and reversed.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						((BaseAdapter) listView.getAdapter())
								.notifyDataSetChanged();
					}
				});

			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastFactory.showToast(getActivity(), "未找到数据，请尝试先测量血压后再试！");
						finish();
					}
				});
			}

			// The timestamp update is sent whether or not records were found, as long as the link
			// is still connected.
			if ((aCurrentBlueToothDeviceConnection != null)
					&& (aCurrentBlueToothDeviceConnection.isConnected())) {
				Logger.e("同步时间");
				// 同步时间
				CommandUpdateDeviceTimestamp aTmpCommandUpdateDeviceTimestamp =
						new CommandUpdateDeviceTimestamp();
				aTmpCommandUpdateDeviceTimestamp
						.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
				aCurrentBlueToothDeviceConnection
						.sendBTCommand(aTmpCommandUpdateDeviceTimestamp);
			}

		}

		@Override
		public void CommandSetDeviceCurrentUser(BTInfo aBTInfo,
				int iCurrentUserZone) {
			// Confirms the requested zone by copying it into iLastUserZone, the value a later
			// timeout falls back to.
			iLastUserZone = iUserZone;
		}

		@Override
		public void CommandSetDeviceCurrentUserTimeout(BTInfo aBTInfo,
				int iCurrentUserZone) {
			// On timeout the requested zone is dropped and the last confirmed zone comes back.
			iUserZone = iLastUserZone;
		}

		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aHeader,
				BPValues aValues) {
			if (aValues != null && aValues.getRecordList().size() == 0) {
			}
		}

		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aHeader,
				BGValues aValues) {
			if (aValues != null && aValues.getRecordList().size() == 0) {
			}
		}

		@Override
		public void CommandGetDeviceLatestRecordNoData(BTInfo aBTInfo) {
		}

		@Override
		public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {
			Logger.e("CommandRemoteStartingAppStop");
		}

		@Override
		public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {
			Logger.e("CommandRemoteStartingPhysicalStop");
			// The physical stop of a measurement clears any progress dialog, such as the one from
			// a back press.
			hideProgressDialog();
		}

		@Override
		public void CommandRemoteStartingFail(BTInfo aBTInfo, int iErrorCode) {
			Logger.e("CommandRemoteStartingFail");
			// A failed measurement start tells the user to retry and closes the screen.
			ToastFactory.showToast(getActivity(), "测量失败请重试!");
			finish();
		}

		@Override
		public void CommandRemoteStartingFinalData(BTInfo aBTInfo,
				BPRecord aBPRecord) {
		}

		@Override
		public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
			Logger.e("CommandRemoteStartingLowBattery");

			// Low-battery warning with a single button; the dismiss listener closes the screen
			// however the dialog is dismissed.
			final NormalDialog dialog=new NormalDialog(getActivity());
			//隐藏按钮
			dialog.hideButtons();
			//显示一个按钮
			dialog.showSingleCancelBtn();
			dialog.setTextViewContent("设备电量不足，请更换电池！");
			dialog.setSingleButtonText("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}

		@Override
		public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {
		}

		@Override
		public void CommandGetDeviceLatestRecordTimeout(BTInfo aBTInfo) {
		}

		@Override
		public void CommandGetDeviceAllRecordsTimeout(BTInfo aBTInfo) {
			Logger.e("获取数据超时");
			// Posted to the main thread: hides the progress dialog, shows a timeout toast and
			// closes the screen.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					ToastFactory.showToast(getActivity(), "获取数据超时，请重试!");
					finish();
				}
			});
		}

		@Override
		public void CommandGetReservationInfo(BTInfo aBTInfo,
				ReservationInfo aReservationInfo) {
			// Shows the device's three reservation slots in one dialog; a slot whose time string
			// equals "FFFF" is shown as "not set".
			aAlertDialog = new AlertDialog.Builder(getActivity()).create();
			String sDialogText = "";
			aAlertDialog.setTitle("Device reservation got!");
			aAlertDialog.setButton("OK!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					aAlertDialog.dismiss();
				}
			});
			aAlertDialog.setCancelable(false);

			if (aReservationInfo.getReservationTime(1).equals("FFFF")) {
				sDialogText += "\nreserve 1: " + "not set";
			} else {
				sDialogText += "\nreserve 1: "
						+ aReservationInfo.getReservationTime(1);
			}
			if (aReservationInfo.getReservationTime(2).equals("FFFF")) {
				sDialogText += "\nreserve 2: " + "not set";
			} else {
				sDialogText += "\nreserve 2: "
						+ aReservationInfo.getReservationTime(2);
			}
			if (aReservationInfo.getReservationTime(3).equals("FFFF")) {
				sDialogText += "\nreserve 3: " + "not set";
			} else {
				sDialogText += "\nreserve 3: "
						+ aReservationInfo.getReservationTime(3);
			}

			aAlertDialog.setMessage(sDialogText);
			aAlertDialog.show();
		}

		@Override
		public void CommandGetReservationInfoTimeout(BTInfo aBTInfo) {
			Logger.e("CommandGetReservationInfoTimeout");
		}

		@Override
		public void CommandTimeReservation(BTInfo aBTInfo, int iStatus) {
		}

		@Override
		public void CommandTimeReservationTimeout(BTInfo aBTInfo,
				int iStatus) {
			Logger.e("CommandTimeReservationTimeout");
		}

		@Override
		public void CommandDeleteReservation(BTInfo aBTInfo, int iStatus) {
		}

		@Override
		public void CommandDeleteReservationTimeout(BTInfo aBTInfo,
				int iStatus) {
		}

		@Override
		public void CommandDeleteRecords(BTInfo aBTInfo, int iStatus) {
		}

		@Override
		public void CommandDeleteRecordsTimeout(BTInfo aBTInfo, int iStatus) {
		}

		@Override
		public void CommandUpdateDeviceTimestamp(BTInfo aBTInfo) {
			Logger.e("CommandUpdateDeviceTimestamp");
		}

		@Override
		public void CommandUpdateDeviceTimestampTimeout(BTInfo aBTInfo) {
			Logger.e("CommandUpdateDeviceTimestampTimeout");
			// A timestamp timeout only clears any progress dialog; the records already shown stay
			// on screen.
			hideProgressDialog();
		}

		@Override
		public void CommandDetectDevice(BTInfo aBTInfo, DeviceType aDeviceType) {
		}

		@Override
		public void CommandDetectDeviceTimeout(BTInfo aBTInfo) {
			// A failed detection resets the device type to DeviceType.NONE, so enable selects
			// neither branch.
			iCurrentConnectedDeviceType = DeviceType.NONE;
		}

		@Override
		public void CommandGetVersion(FirmwareVersion aFirmwareVersion) {
		}

		@Override
		public void CommandGetVersionTimeout() {
		}

		@Override
		public void handleOtherMessage(Message msg) {
			int iWhat = msg.what;
		}
	}

	/**
	 * Orders glucose beans by measure time, ascending; equal times return 1, never 0.
	 */
	private class SugarComparator implements Comparator<BloodSugarBean> {// 排序方式

		@Override
		public int compare(BloodSugarBean lhs,
						   BloodSugarBean rhs) {

			return (lhs.getMeasureDatetime() < rhs.getMeasureDatetime() ? -1 : 1);
		}

	}

	/**
	 * False until the first record batch arrives; read by DeviceConnectionLost.
	 */
	boolean getData = false;

	class MyAdapter extends BaseAdapter {

		/**
		 * format parses the device's compact yyyyMMdd date string, and format2 renders it for
		 * display with year, month and day markers.
		 */
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public BPRecord getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click listener depends on position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Rows are inflated once and reused; the ViewHolder stored in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_bp_getalldata, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				mViewHolder.tvBPM = (TextView) convertView
						.findViewById(R.id.tvBPM);
				mViewHolder.tvDBP = (TextView) convertView
						.findViewById(R.id.tvDBP);
				mViewHolder.tvSBP = (TextView) convertView
						.findViewById(R.id.tvSBP);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			BPRecord record = getItem(position);

			Date d = null;
			try {
				// If the date does not parse, the stack trace is printed and the time text is not
				// set for this row.
				d = format.parse(record.getDate());
				mViewHolder.tvTime.setText(format2.format(d) + " "
						+ record.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Systolic and diastolic are cut down to whole numbers, so 120.7 is shown as "120".
			mViewHolder.tvSBP.setText(Float.valueOf(record.getSystolic())
					.intValue() + "");
			mViewHolder.tvDBP.setText(Float.valueOf(record.getDiastolic())
					.intValue() + "");
			mViewHolder.tvBPM.setText(record.getPulse() + "");

			return convertView;
		}

		class ViewHolder {
			public TextView tvTime;
			public TextView tvBPM;
			public TextView tvDBP;
			public TextView tvSBP;
		}
	}

	/**
	 * Runs on the main thread, so another screen posting FinishBPMeasure can close this one safely
	 * from any thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishBPMeasure obj) {
		finish();
	}

	@Override
	public void onBackPressed() {

		// While the read-all command is unfinished, back does not close the screen. The first
		// press starts a thread that polls every 500 ms until bpmStart is set, the command finishes
		// or the screen is finishing. After a 1000 ms delay on the main thread it then sends
		// CommandRemoteStop if measurement data arrived, and otherwise closes the screen. Later
		// presses do nothing because stopBpm is already set.
		if (aCommandGetDeviceAllRecords != null
				&& !aCommandGetDeviceAllRecords.getFinished()) {
			Logger.e("onBackPressed CommandRemoteStop");
			// Only the first press while a read is unfinished shows the disconnect dialog and
			// starts the waiting thread.
			if (!stopBpm.get()) {
				Logger.e("onBackPressed CommandRemoteStop2");
				stopBpm.set(true);
				showProgressDialog("正在断开连接...");
				// The wait runs on its own thread so the 500 ms sleeps do not block the main
				// thread.
				new Thread() {
					@Override
					public void run() {// 防止卡死逻辑线程
						// 等到变为true才进行
						while (!bpmStart.get() && !aCommandGetDeviceAllRecords.getFinished()
								&& !isFinishing()) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Posted from the worker thread but run on the main thread, because
						// mHandler belongs to the main looper.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// bpmStart still false means the loop ended because the command
								// finished or the screen is closing, so the screen just closes.
								if (!bpmStart.get()) {
									hideProgressDialog();
									finish();
									return;
								}
								// 发送停止测量命令
								aCommandGetDeviceAllRecords
										.sendExtraCommands(new CommandRemoteStop());
								// The stop goes out through the read-all command rather than as a
								// separate command on the connection.
								Logger.e("onBackPressed CommandRemoteStop3");
							}
						}, 1000);

						Logger.e("onBackPressed CommandRemoteStop4");
					};
				}.start();
			}
		} else {
			Logger.e("onBackPressed finish");
			// With no read-all command, or one that has finished, back closes the screen and
			// finish stops the connection.
			this.finish();
		}
	}
}
