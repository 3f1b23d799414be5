/*
 * Shows a patient's most recent ECG measurement as summary text and paged charts, and starts a
 * Bluetooth scan, pair and connect flow to an ECG device. Opening the screen loads the patient
 * from GlobalData and starts a network sync. When the sync broadcast arrives, and on each resume,
 * rqEcg queries the last record, then showSummary fills the labels and showChartData rebuilds the
 * pager through a tab click. A record without section data is downloaded once through
 * EcgLocalInflater and queried again. The measure button leads through enabling Bluetooth,
 * scanning, bonding and a bond-polling thread to ECGConnectionService, whose EventBus events close
 * the dialog.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.EventECGConnctionSuccess;
import com.hk1949.jkhydoc.event.EventECGConnectionFailed;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.datashare.GlobalData;
import com.hk1949.jkhydoc.home.device.ble.BlueToothScan;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgLocalInflater;
import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetLastMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.fragment.HeartRateLineChartFragment;
import com.hk1949.jkhydoc.home.electrocardio.fragment.STHeightLineChartFragment;
import com.hk1949.jkhydoc.home.electrocardio.service.ECGConnectionService;
import com.hk1949.jkhydoc.home.electrocardio.ui.service.EcgSynchronizeService;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.norvefen.android.bt.BTInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElectrocardioActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the system enable-Bluetooth prompt; onActivityResult starts scanning only
	 * when this code comes back with RESULT_OK.
	 */
	private static final int REQ_CODE_BLUETOOTH = 1001;
	private CommonTitle commonTitle;
	View vTabBottom1;
	View vTabBottom2;
	private Person mPatient;

	ViewPager viewPager;

	BlueToothScan mBlueToothScan;
	BaseLoadingProgressDialog mBluetoothDialog;

	/**
	 * Chart series are rebuilt from lastMeasureRecord in showChartData and read by tabClick when
	 * it builds a pager adapter.
	 */
	List<Double> newSTData = new ArrayList<>();
	List<Integer> newHeartData = new ArrayList<>();
	private EcgLocalInflater ecgLocalInflater;
	protected DataParser mDataParser = DataParserFactory.getDataParser();
	private EcgMeasureRecord lastMeasureRecord;
	private TextView tvLastReportTitle, tvDurationTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electrocardio);

		// The patient must be present under this key, because onCreate, rqEcg and the sync call
		// all read getPersonIdNo from it.
		mPatient = (Person) GlobalData.getObject(this, "key_patient");
		// Set for the session here and cleared in onDestroy.
		SessionPersonHolder.setPerson(mPatient);
		mBluetoothDialog = new BaseLoadingProgressDialog(this, R.style.loading_progressdialog);
		// Not cancelable, so only a scan, pairing or connection outcome closes this dialog.
		mBluetoothDialog.setCancelable(false);
		tvLastReportTitle = (TextView) findViewById(R.id.tvLastReportTitle);
		tvLastReportTitle.setText("上次检测报告");
		tvDurationTitle = (TextView) findViewById(R.id.tvTimeValue);
		tvTimeValue = (TextView) findViewById(R.id.tvTimeValue);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		tvBPM = (TextView) findViewById(R.id.tvBPM);
		tvPR = (TextView) findViewById(R.id.tvPR);
		tvQRS = (TextView) findViewById(R.id.tvQRS);
		tvQT = (TextView) findViewById(R.id.tvQT);
		tvST = (TextView) findViewById(R.id.tvST);
		tvSituation = (TextView) findViewById(R.id.tvSituation);

		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab1.setOnClickListener(tabClick);
		tvTab2.setOnClickListener(tabClick);

		vTabBottom1 = findViewById(R.id.vTabBottom1);
		vTabBottom2 = findViewById(R.id.vTabBottom2);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// initView must run before initEvent, which attaches a listener to the commonTitle that
		// initView looks up.
		initView();
		initViews();
		initEvent();
		// Listens for the end of the local-to-network ECG sync so the last record can be fetched
		// again; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				syncSuccessReceiver,
				new IntentFilter("EcgLocalNetSynchronizer.ACTION_SYNC_ECG_SUCCESS"));
		// Starts pushing this patient's locally stored ECG data to the network; its success
		// broadcast leads to rqEcg.
		EcgSynchronizeService.syncEcgToNetwork(this, mPatient.getPersonIdNo());
	}

	/**
	 * Calls rqEcg only for the sync-success action, even though the filter already limits it to
	 * that action.
	 */
	private class SyncSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("EcgLocalNetSynchronizer.ACTION_SYNC_ECG_SUCCESS".equals(intent
					.getAction())) {
				rqEcg();
			}
		}
	}

	private SyncSuccessReceiver syncSuccessReceiver = new SyncSuccessReceiver();

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);

	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void initEvent() {

		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}

			@Override
			public void onRightClick() {
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					commonTitle.setRightStr("历史记录");
					Intent intent = new Intent(getActivity(), EcgHistoryActivity.class);
					intent.putExtra("key_person", mPatient);
					startActivity(intent);
				} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					commonTitle.setRightIcon(R.drawable.icon_top_lishishuju);
					Intent intent = new Intent(getActivity(), EcgHistoryActivity.class);
					intent.putExtra("key_person", mPatient);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initRequest() {

	}

	private EcgDataRequester ecgDataRequester = new EcgDataRequester();

	/**
	 * True while a last-record query is in flight, so a query from onResume and one from the sync
	 * broadcast do not overlap; every listener branch clears it.
	 */
	private AtomicBoolean rqEcg = new AtomicBoolean(false);

	private void rqEcg() {
		if (!rqEcg.get()) {
			rqEcg.set(true);
			ecgDataRequester.queryLastMeasureRecord(this, mPatient.getPersonIdNo(), new OnGetLastMeasureRecordListener() {
				@Override
				public void onGetLastMeasureRecordSuccess(@NonNull EcgMeasureRecord recordDetail) {
					lastMeasureRecord = recordDetail;
					showSummary();
					showChartData();
					rqEcg.set(false);
				}

				@Override
				public void onNoLastMesaureRecord(Exception error) {
					hideProgressDialog();
					ToastFactory.showToast(getActivity(), "最近一次没有测量数据");

					lastMeasureRecord = null;
					showSummary();
					showChartData();
					rqEcg.set(false);
				}

				@Override
				public void onNoPartsData(EcgMeasureRecord noPartRecord, Exception error) {
					lastMeasureRecord = noPartRecord;
					hideProgressDialog();
					rqEcg.set(false);

					if (ecgLocalInflater != null && ecgLocalInflater.finished()) {
						Toast.makeText(ElectrocardioActivity.this, "无效数据", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						downloadFromNetwork();
					}
				}
			});
		}
	}

	private void downloadFromNetwork() {
		// The inflater is created once and reused, so its finished() state survives between
		// retries and onNoPartsData can tell a first attempt from a repeated one.
		if (ecgLocalInflater == null) {
			ecgLocalInflater = new EcgLocalInflater(this, mUserManager.getToken(getActivity()), lastMeasureRecord);
		}
		showProgressDialog("加载网络数据...");
		ecgLocalInflater.tryInflate(new EcgLocalInflater.InflateListener() {
			@Override
			public void onSuccess() {
				hideProgressDialog();
				// Queries again, so the record now backed by downloaded parts goes through the
				// normal success path.
				rqEcg();
			}

			@Override
			public void onFail() {
				hideProgressDialog();
				Toast.makeText(ElectrocardioActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				// Finishes the activity on any download failure, leaving no empty screen behind.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries each time the activity comes to the foreground; the rqEcg flag drops the call
		// if a query is already running.
		rqEcg();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showChartData() {
		//计算st高度和心率值
		newSTData = EcgDataProcessor.getStHeight(lastMeasureRecord);
		newHeartData = EcgDataProcessor.getHeartRate(lastMeasureRecord);
		hideProgressDialog();
		// Clicking tab 1 in code always shows the heart-rate chart with the new data, whichever
		// tab was selected before.
		tvTab1.performClick();
	}

	private void showSummary() {
		// With no record, every label falls back to its bare caption and the time and situation
		// texts are emptied.
		if (lastMeasureRecord == null) {
			tvTimeValue.setText("");
			tvDuration.setText("检测持续时间:");
			tvBPM.setText("心率:");
			tvQRS.setText("QRS宽度:");
			tvPR.setText("PR间期:");
			tvQT.setText("QT间期:");
			tvST.setText("ST高度:");
			tvSituation.setText("");
		} else {
			//显示检测时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tvTimeValue.setText(sdf.format(new Date(lastMeasureRecord.getMeasureDatetime())));

			//显示持续时间
			long seconds = lastMeasureRecord.getMeasureDuration() / 1000;
			long hours = seconds / (60 * 60);
			long minutes = seconds / 60;

			String hourStr;
			// Hours of 99 or more are shown as "99", so the hour field stays two digits.
			if (hours >= 99) {
				hourStr = "99";
			} else if (hours < 10) {
				hourStr = "0" + hours;
			} else {
				hourStr = hours + "";
			}
			String minuteStr;
			if (minutes % 60 < 10) {
				minuteStr = "0" + minutes % 60;
			} else {
				minuteStr = minutes % 60 + "";
			}
			String secondStr;
			if (seconds % 60 < 10) {
				secondStr = "0" + seconds % 60;
			} else {
				secondStr = seconds % 60 + "";
			}
			tvDuration.setText("检测持续时间:" + hourStr + ":" + minuteStr + ":" + secondStr);


			//显示心率
			tvBPM.setText("心率:" + lastMeasureRecord.getHeartRate() + "次/分钟");
			//显示QRS宽度
			tvQRS.setText("QRS宽度:" + lastMeasureRecord.getQrsWidth() + "ms");
			tvPR.setText("PR间期:" + lastMeasureRecord.getPrInterval() + "ms");
			tvQT.setText("QT间期:" + lastMeasureRecord.getQtInterval() + "ms");
			tvST.setText("ST高度:" + lastMeasureRecord.getStHeight() + "mV");

			Logger.e("共有节点 " + lastMeasureRecord.getEcgParts().size());
			//显示信息
			HashMap<String, Integer> map = new HashMap<>();
			//遍历每个节点，取低13位，然后将每一个节点的情况计数放到map里
			for (EcgSectionData data : lastMeasureRecord.getEcgParts()) {
				// Keeps only bits 0 to 12 of each part's info before it is turned into situation
				// labels.
				int info = data.getInfo() & 0x1FFF;
				String situations = EcgDataProcessor.getSituation(info).trim();
				if (!TextUtils.isEmpty(situations)) {
					// getSituation returns comma-separated labels; only the whole string is
					// trimmed, so a space after a comma stays in the key.
					String[] strs = situations.split(",");
					Logger.e("situations = " + situations + " ");
					for (int i = 0; i < strs.length; i++) {
						Logger.e("key = " + strs[i] + " ");
						// Counts each label across all parts; for example, parts giving "A,B" and
						// "A" produce A:2 and B:1.
						map.put(strs[i], map.get(strs[i]) == null ? 1 : (map.get(strs[i]) + 1));
					}
				}
			}
			tvSituation.setText("");
			//显示每种情况的出现次数
			for (String key : map.keySet()) {
				Logger.e(key + ":" + map.get(key) + "次");
				tvSituation.append(key + ":" + map.get(key) + "次\n");
			}
		}
	}

	/**
	 * Supplies heart-rate chart pages; getCount returns 1 whatever totalPageNum is, so only the
	 * fragment for position 0 is ever created.
	 */
	private class HeartRatePagerAdapter extends FragmentStatePagerAdapter {
		List<Integer> transferedData = new ArrayList<>();
		int totalPageNum;

		public HeartRatePagerAdapter(FragmentManager fm, int totalPageNum, List<Integer> data) {
			super(fm);
			this.totalPageNum = totalPageNum;
			transferedData = data;
			Logger.e("总页数 " + getCount());
		}

		@Override
		public Fragment getItem(int pos) {
			// Each page gets its position, a page size of 7 and the whole list, so the fragment
			// handles the slicing.
			Fragment fragment = HeartRateLineChartFragment.newInstance(
					pos,
					7,
					transferedData);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * Same structure as the heart-rate adapter, but for the ST height series of doubles; it also
	 * reports a single page.
	 */
	private class STPagerAdapter extends FragmentStatePagerAdapter {
		List<Double> doubleData = new ArrayList<>();
		int totalPageNum;

		public STPagerAdapter(FragmentManager fm, int totalPageNum, List<Double> data) {
			super(fm);
			this.totalPageNum = totalPageNum;
			doubleData = data;
			Logger.e("总页数 " + getCount());
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = STHeightLineChartFragment.newInstance(
					pos,
					7,
					doubleData);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * Handles both tabs: it clears both highlights, marks the clicked tab, and installs a new
	 * adapter for its series.
	 */
	private View.OnClickListener tabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetTab();
			if (v.getId() == R.id.tvTab1) {
				tvTab1.setTextColor(getResources().getColor(R.color.green_1));
				vTabBottom1.setBackgroundColor(getResources().getColor(R.color.green_1));
				//共有总页数
				int totalPageNum;
				// Page count rounds up to whole pages of 7: 15 values give 15 / 7 + 1 = 3, 14 give
				// 2, and an empty list gives 0.
				if (newHeartData.size() % 7 == 0) {
					totalPageNum = newHeartData.size() / 7;
				} else {
					totalPageNum = newHeartData.size() / 7 + 1;
				}
				HeartRatePagerAdapter mHeartRatePagerAdapter = new HeartRatePagerAdapter(
						getSupportFragmentManager(),
						totalPageNum,
						newHeartData);

				// Setting a fresh adapter on each click replaces the fragments the pager held
				// before.
				viewPager.setAdapter(mHeartRatePagerAdapter);
			} else {

				tvTab2.setTextColor(getResources().getColor(R.color.green_1));
				vTabBottom2.setBackgroundColor(getResources().getColor(R.color.green_1));

				int i;
				// Same rounding up to pages of 7 as for heart rate, applied to the ST series.
				if (newSTData.size() % 7 == 0) {
					i = newSTData.size() / 7;
				} else {
					i = newSTData.size() / 7 + 1;
				}
				STPagerAdapter mSTPagerAdapter = new STPagerAdapter(
						getSupportFragmentManager(),
						i,
						newSTData);
				viewPager.setAdapter(mSTPagerAdapter);
			}
		}

		private void resetTab() {
			tvTab1.setTextColor(getResources().getColor(R.color.black_text));
			tvTab2.setTextColor(getResources().getColor(R.color.black_text));
			vTabBottom1.setBackgroundColor(Color.TRANSPARENT);
			vTabBottom2.setBackgroundColor(Color.TRANSPARENT);
		}
	};
	TextView tvTab1;
	TextView tvTab2;

	TextView tvTimeValue;
	TextView tvDuration;
	TextView tvBPM;
	TextView tvQRS;
	TextView tvPR;
	TextView tvQT;
	TextView tvST;
	TextView tvSituation;
	View ivMeasure;


	private void initViews() {
		ivMeasure = findViewById(R.id.ivMeasure);
		ivMeasure.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the user agrees to turn Bluetooth on, scanning continues here instead of in
		// onClick.
		if (requestCode == REQ_CODE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
			scanDevice();
		}
	}

	/**
	 * 扫描并连接心电的蓝牙服务
	 */
	private void scanDevice() {
		mBluetoothDialog.setProgressDialogJint("正在扫描...");
		mBluetoothDialog.show();
		// The scanner is created anew on every scan with the name filter passed as it stands; the
		// listener is attached after startScan.
		mBlueToothScan = new BlueToothScan(getActivity(), "Dual-SPP");
		mBlueToothScan.startScan();
		mBlueToothScan.setBTInfoListener(new BlueToothScan.IGetBTInfo() {
			@Override
			public void stop() {
				mBluetoothDialog.cancel();
				ToastFactory.showToast(getActivity(), "扫描已停止");
			}

			@Override
			public void outOfTime() {
				mBluetoothDialog.cancel();
				ToastFactory.showToast(getActivity(), "扫描设备超时，请打开设备重试");
			}

			@Override
			public void getBTInfo(BTInfo btInfo, final BluetoothDevice device) {
				Logger.e("找到设备 " + device.getName() + " , 匹配状态 " + device.getBondState());
				// Branches on bond state: unbonded devices are bonded and then watched, bonded
				// ones connect at once, and devices already bonding are only watched.
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					try {
						Logger.e("开始配对 " + device.getBondState());
						// createBond is called by reflection to start bonding; the outcome is
						// checked by watchPairResult, not by this call's return value.
						Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
						Boolean returnValue = (Boolean) createBondMethod.invoke(device);
						Logger.e("配对结束 " + device.getBondState());
						mBluetoothDialog.setProgressDialogJint("正在匹配设备,可能会花费您十几秒的时间");
						paring = true;
						watchPairResult(device);
					} catch (Exception e) {
						mBluetoothDialog.cancel();
						e.printStackTrace();
						// If bonding cannot be started, the dialog is closed and the user is told
						// to pair the device by hand in system settings.
						ToastFactory.showToast(getActivity(), "自动配对设备异常,请打开设置，进入蓝牙，扫描设备" + device.getName() + "并手动匹配");
					}
				} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					paring = false;
					startConnectDevice(device);
				} else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
					mBluetoothDialog.setProgressDialogJint("正在匹配设备,可能会花费您十几秒的时间");
					paring = true;
					watchPairResult(device);
				}
			}
		});
	}

	private void startConnectDevice(final BluetoothDevice device) {
		// Posted to mHandler because watchPairResult calls this from its background thread, while
		// the dialog text and the service start follow.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBluetoothDialog.setProgressDialogJint("正在建立连接...");
				//开始服务
				stopService();
				Intent intent = new Intent(getActivity(), ECGConnectionService.class);
				intent.putExtra("device", device);
				startService(intent);
			}
		});
	}

	/**
	 * Shared between the UI thread and the polling thread in watchPairResult; that loop runs only
	 * while this is true.
	 */
	boolean paring = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivMeasure:
				if (enableBluetoothIfNoEnable()) {
					scanDevice();
				}
				break;
			default:
				break;
		}
	}

	//蓝牙未开启时请求开启
	private boolean enableBluetoothIfNoEnable() {
		// Returns true only when Bluetooth is already on; otherwise it opens the system prompt and
		// returns false, and scanning resumes in onActivityResult.
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQ_CODE_BLUETOOTH);
			return false;
		} else {
			return true;
		}
	}

	//判断配对是否成功
	private void watchPairResult(final BluetoothDevice device) {
		// Polls the bond state once a second. BONDED clears the flag and connects, NONE clears the
		// flag and reports failure, and the loop has no time limit of its own.
		new Thread() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while (paring) {
					Logger.e("device.getBondState() " + device.getBondState());
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						paring = false;
						Logger.e("匹配耗时 " + (System.currentTimeMillis() - startTime) + " ms");
						startConnectDevice(device);
					} else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						paring = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBluetoothDialog.cancel();
								ToastFactory.showToast(getActivity(), "匹配异常请打开设备重试");
							}
						});
					} else {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connection events are received only between onStart and onStop; an event posted while
		// the activity is stopped is not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onECGConnctionSuccess(EventECGConnctionSuccess e) {
		mBluetoothDialog.cancel();
		startActivity(new Intent(getActivity(), MeasureSettingActivity.class));
		ToastFactory.showToast(getActivity(), "心电设备已建立连接!");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onECGConnectionFailed(EventECGConnectionFailed e) {
		mBluetoothDialog.cancel();
		ToastFactory.showToast(getActivity(), "心电设备连接失败，请重试!");
	}


	/**
	 * Stops ECGConnectionService through the framework overload; used before each new connection
	 * and on destroy.
	 */
	private void stopService() {
		Intent intent = new Intent(getActivity(), ECGConnectionService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the connection service, drops the sync receiver and clears the session patient,
		// undoing what onCreate set up.
		stopService();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncSuccessReceiver);
		SessionPersonHolder.setPerson(null);
	}
}
