/*
 * Runs a live electrocardiogram measurement screen: it waits for an EventBus event saying
 * ECGConst.GRID_HEIGHT is known, then binds ECGConnectionService and receives raw byte packets and
 * per-section analysis results through its listeners. Raw packets go to a background looper thread
 * that splits them into channels, fills fixed-length frames, filters and downsamples them, and
 * passes them to ECGDrawer. A one-second timer updates either a countdown or an elapsed clock.
 * Stopping, whether by button, countdown end or Bluetooth disconnect, halts the service and offers
 * to save the collected sections as a record through EcgDataRequester.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.ECGOnCaculateHeightFinish;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnSaveMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.filter.BaselineFilter;
import com.hk1949.jkhydoc.home.electrocardio.filter.Frequency50HzFilter;
import com.hk1949.jkhydoc.home.electrocardio.filter.WaveFilter;
import com.hk1949.jkhydoc.home.electrocardio.service.ECGConnectionService;
import com.hk1949.jkhydoc.home.electrocardio.ui.service.EcgSynchronizeService;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGBackgroudView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGConst;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGDrawer;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGStandardView;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back is disabled, so a measurement ends only through the stop button, the countdown, a Bluetooth
 * disconnect, too small a screen or a service loss.
 */
public class MeasuringActivity extends BaseActivity implements View.OnClickListener{
	public static int SAMPLING = 500;
	public static int FRAMES = 198;
	public static int GD = 300;
	
	/**
	 * Analysis results in arrival order; each entry's serial number is its index, and an empty
	 * list blocks saving.
	 */
	private List<EcgSectionData> sectionDataList = new ArrayList<EcgSectionData>();
	private UserManager mUserManager = UserManager.getInstance(this);
	private boolean isBeginReadData = false;
	/**
	 * Countdown length in minutes from the "minute" extra; -1 means an open-ended measurement with
	 * an elapsed clock.
	 */
	int minute = -1;
	/**
	 * Set once the stop path has run, so later stop requests only reopen the save dialog.
	 */
	boolean stopMeasure = false;// 是否停止测量
	/**
	 * Layout mode from the "mode" extra: 1 and 2 show three switchable lead views, 0 shows two,
	 * and other values show one.
	 */
	private int measureMode = 3;

	ECGBackgroudView eCGBackgroudView;
	ImageView ivQiehuan;
	ImageView ivStop;
	TextView tvTimer;
	TextView tvHeartRate;
	TextView tvQRS;
	TextView tvPR;
	TextView tvQT;
	TextView tvST;
	TextView tvSituation;
	/**
	 * Measured duration in milliseconds, set when stopping.
	 */
	long endMeasureTime;
	ViewGroup topContainer;
	int currentOrientation;
	ECGStandardView ecgStandardView1, ecgStandardView2, ecgStandardView3;
	View vTopSpace;
	private AlertDialog cannotSaveDialog;// 测量时间过短dialog
	// 处理&绘制数据子线程
	DataAnylysisThread mDataAnylysisThread;
	// 绘图
	ECGDrawer mECGDrawer;
	// 绑定心电连接Service
	ECGConnectionService.ECGConnectionBinder mECGConnectionBinder;
	ServiceConnection mECGServiceConnection;
	long startMeasureTime;
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initValue() {
		
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void initRequest() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(this.bluetoothDisconnectedReveiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		EventBus.getDefault().register(this);
		measureMode = getIntent().getIntExtra("mode",
				3);
		currentOrientation = getResources().getConfiguration().orientation;
		setContentView(R.layout.activity_electrocardio_measuring);
		saveLoadDialog = new BaseLoadingProgressDialog(MeasuringActivity.this, R.style.loading_progressdialog);
		this.minute = getIntent().getIntExtra("minute",
				-1);
		//  测量图形
		mECGDrawer = (ECGDrawer) findViewById(R.id.ecgDrawer);
		mECGDrawer.setMode(getIntent().getIntExtra("mode",
				3));
		// 心电波形标准视图、背景线视图
		topContainer = (ViewGroup) findViewById(R.id.topContainer);
		ecgStandardView1 = (ECGStandardView) findViewById(R.id.ecgStandardView1);
		ecgStandardView2 = (ECGStandardView) findViewById(R.id.ecgStandardView2);
		ecgStandardView3 = (ECGStandardView) findViewById(R.id.ecgStandardView3);
		eCGBackgroudView = (ECGBackgroudView) findViewById(R.id.ECGBackgroudView);
		// 计时器
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		// With a countdown the timer shows elapsed/target; for example, minute 5 gives
		// 00:00:00/00:05:00. The minute is zero-padded to two digits and the hours field is fixed
		// at 00.
		if (this.minute!=-1) {
			String text = String.valueOf(this.minute);
			if (text.length()==1) {
				text = "0"+text;
			}
			this.tvTimer.setText("00:00:00/00:"
					+ text + ":00");
		} else {
			this.tvTimer.setText("00:00:00");
		}

		// 底部指标
		tvHeartRate = (TextView) findViewById(R.id.tvHeartRate);
		tvQRS = (TextView) findViewById(R.id.tvQRS);
		tvPR = (TextView) findViewById(R.id.tvPR);
		tvQT = (TextView) findViewById(R.id.tvQT);
		tvST = (TextView) findViewById(R.id.tvST);
		tvSituation = (TextView) findViewById(R.id.tvSituation);

		// 导联切换图标
		ivQiehuan = (ImageView) findViewById(R.id.ivQiehuan);
		// 结束按钮图标
		ivStop = (ImageView) findViewById(R.id.ivStop);

		//判断横竖屏的空间
		this.vTopSpace = findViewById(R.id.vTopSpace);

		ivQiehuan.setOnClickListener(this);
		ivStop.setOnClickListener(this);
		
		// 时间太短不允许保存dialog
		this.cannotSaveDialog = new AlertDialog.Builder(this)
				.setTitle("测量时间太短，没有分析价值，无法保存数据")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
	}
	/*绑定心电Service，并开始绘图、分析数据*/
	private void bindECGService(){
		Intent intent = new Intent(this.getActivity(), ECGConnectionService.class);
		// On connect, both listeners are installed first and startRecordECGData follows; losing
		// the service shows a toast and closes the screen.
		mECGServiceConnection = new ServiceConnection() {

			public void onServiceDisconnected(ComponentName name) {
				mECGConnectionBinder = null;
				ToastFactory.showToast(MeasuringActivity.this.getActivity(),"心电服务绑定异常，请重试");
				MeasuringActivity.this.finish();
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mECGConnectionBinder = (ECGConnectionService.ECGConnectionBinder) service;
				mECGConnectionBinder.getService().setOnMeaureStartOrStopListener(new ECGConnectionService.OnMeaureStartOrStopListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onStop() {
						Logger.e("已停止测量");
					}
				});
				mECGConnectionBinder.getService().setOnRecordECGDataListener(new ECGConnectionService.OnRecordECGDataListener() {
					@Override
					public void onAnylysisData(ECGJNIData data) {
						// Each analysed section is appended and its metrics shown. A metric of
						// zero leaves the previous value on screen; for example, a heart rate of 0
						// keeps the last nonzero one.
						EcgSectionData sectionData = EcgDataProcessor.createEcgSectionDataFromECGJNIData(data);
						sectionData.setSerialNo(sectionDataList.size());
						sectionDataList.add(sectionData);
						//数据分析结果
						if (sectionData.getHeartRate()!=0) {
							tvHeartRate.setText(String.valueOf(sectionData.getHeartRate()));
						}
						if (sectionData.getQrsWidth()!=0) {
							tvQRS.setText(sectionData.getQrsWidth()+"ms");
						}
						if (sectionData.getPrInterval()!=0) {
							tvPR.setText(sectionData.getPrInterval()+"ms");
						}
						if (sectionData.getQtInterval()!=0) {
							tvQT.setText(sectionData.getQtInterval()+"ms");
						}
						if (sectionData.getStHeight()!=0.0) {
							tvST.setText(sectionData.getStHeight()+"mV");
						}
						tvSituation.setText(EcgDataProcessor.getSituation(sectionData.getInfo()));
					}

					@Override
					public void onReceiveData(byte[] bytes) {
						// Raw packets are queued to the analysis thread rather than processed
						// here.
						mDataAnylysisThread.handleData(bytes);
					}
				});
				Logger.e("已绑定心电Service Binder");
				startRecordECGData();
			}
		};
		// BIND_ABOVE_CLIENT marks the service as more important to this app than the app itself.
		bindService(intent, mECGServiceConnection, BIND_ABOVE_CLIENT);
	}

	/*开始记录心电数据*/
	private void startRecordECGData(){
		Logger.e("开始记录心电数据");
		// Without a binder nothing starts. Otherwise the clock origin is taken, the timer begins
		// after a one-second delay, and the analysis thread is created at most once before the
		// service is told to record.
		if(mECGConnectionBinder!=null){
			startMeasureTime = System.currentTimeMillis();
			timer.schedule(task,1000,1000);
			if(mDataAnylysisThread==null){
				mDataAnylysisThread = new DataAnylysisThread();
				mDataAnylysisThread.start();
			}
			mECGConnectionBinder.getService().startRecord();
		}
	}
	/**
	 * Daemon timer, so it does not keep the process alive.
	 */
	Timer timer = new Timer(true);
	TimerTask task = new TimerTask() {
		// Ticks counted by this task drive the countdown display; the open-ended clock uses wall
		// time since startMeasureTime instead.
		int now = 0;

		@Override
		public void run() {
			if(isFinishing()){
				Log.e("O_O","task run, finish return");
				return;
			}
			now++;
			// Text updates are posted through mHandler instead of being set on the timer's own
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (minute > 0) {
						// When the elapsed ticks reach the target (5 minutes at tick 300), the
						// timer stops, finishJob marks a completed run so the full length is
						// saved, and the stop path runs.
						if (minute * 60 <= now) {
							// 计时结束
							timer.cancel();
							task.cancel();
							finishJob = true;
							onClickStopButton();
						}
						String minute = String.valueOf(MeasuringActivity.this.minute);
						if (minute.length()==1) {
							minute = "0"+minute;
						}
						// Example: minute 5 and now 65 give 00:01:05/00:05:00.
						String second = String.valueOf(now % 60);
						String min = String.valueOf(now / 60);
						if (second.length()==1) {
							second = "0"+second;
						}
						if (min.length()==1) {
							min = "0"+min;
						}
						tvTimer.setText("00:" + min + ":"
								+ second + "/00:" +minute
								+ ":00");
					} else {
						// Elapsed clock example: 3725 s gives hour 1, minute 62 shown as 02 and
						// second 5, so the display reads 01:02:05. Hours cap at 99.
						long second = (System.currentTimeMillis() - startMeasureTime) / 1000;
						long hour = second / 3600;
						long minute = second / 60;
						String hourHtml,minuteHtml,secondHtml;
						if (hour>=99) {
							//当大于99小时，就显示仅显示99小时
							hourHtml = "99";
						} else if(hour<10){
							hourHtml = "0"+hour ;
						} else {
							hourHtml = "" + hour ;
						}
						if (minute%60 < 10) {
							minuteHtml = "0" + minute%60 ;
						} else {
							minuteHtml = "" + minute%60 ;
						}
						if (second%60 < 10) {
							secondHtml = "0" + second%60  ;
						} else {
							secondHtml = "" + second%60  ;
						}
						tvTimer.setText(hourHtml+":"+minuteHtml+":"+secondHtml);
					}
				}
			});
		}
	};

	/**
	 * Skipped while finishing. The dialog is not cancelable, so the user must choose save or
	 * discard, and discarding closes the screen.
	 */
	protected void showSaveDialog() {
		if(isFinishing()){
			Log.e("O_O","MeasuringActivity showSaveDialog, finish return");
			return;
		}
		CommonTipDialog dialog = new CommonTipDialog(this);
		dialog.setTitle("是否保存本次测量结果？");
		dialog.setCancelable(false);
		dialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
			
			@Override
			public void onSure() {
				// Saving needs at least one analysed section; otherwise the too-short dialog
				// explains and closes the screen on confirm.
				if (canSave()) {
					saveMeasureRecord();
				} else {
					// 时间过短提示dialog
					cannotSaveDialog.show();
				}
			}
			
			@Override
			public void onCancel() {
				finish();
			}
		});
		dialog.show();
	}
	/**
	 * EventBus delivers this on the main thread once the grid height is computed; this event is
	 * what starts the measurement.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onECGOnCaculateHeightFinish(ECGOnCaculateHeightFinish event){
		onCaculateHeightFinish();
	}
	/**
	 * Resizes the standard views and top spacer to the new grid height and aborts when GRID_HEIGHT
	 * is -1. It then binds the service once and sets lead labels and visibility per measureMode.
	 */
	private void onCaculateHeightFinish(){
		Logger.e("已算出每个格子高度为 " + ECGConst.GRID_HEIGHT );
		if(ecgStandardView1!=null)
			ecgStandardView1.requestLayout();
		if(ecgStandardView2!=null)
			ecgStandardView2.requestLayout();
		if(ecgStandardView3!=null)
			ecgStandardView3.requestLayout();
		if(vTopSpace!=null){
			ViewGroup.LayoutParams lps =vTopSpace.getLayoutParams();
			lps.height = 2 * ECGConst.GRID_HEIGHT;
			vTopSpace.setLayoutParams(lps);
		}
		// A height of -1 means the screen cannot fit the grid; in landscape the toast suggests
		// switching to portrait.
		if(ECGConst.GRID_HEIGHT == -1){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				ToastFactory.showToast(MeasuringActivity.this.getActivity(),"您的设备高度过小，无法为您展示测量结果。");
			}else{
				ToastFactory.showToast(MeasuringActivity.this.getActivity(),"您的设备高度过小，请切换为竖屏重试。");
			}
			finish();
			return;
		}
		// Guards against binding again if the event arrives more than once.
		if(!isBeginReadData){
			isBeginReadData=true;
			bindECGService();
		}
		if (measureMode == 1
				|| measureMode == 2) {
			ivQiehuan.setVisibility(View.VISIBLE);
			// Drawer mode 1 shows bar marks and any other mode shows the aVR/aVL/aVF labels;
			// changeStandardView uses the same mapping.
			if (mECGDrawer.getMode() == 1) {
				ecgStandardView1.setMarkText("|");
				ecgStandardView2.setMarkText("||");
				ecgStandardView3.setMarkText("|||");
			} else {
				ecgStandardView1.setMarkText("aVR");
				ecgStandardView2.setMarkText("aVL");
				ecgStandardView3.setMarkText("aVF");
			}
		} else {
			ivQiehuan.setVisibility(View.GONE);
			// Mode 0 hides the first view and gives the other two 10 grid rows starting at row 6,
			// labelled MV1 and MV2. Other modes keep only the middle, unlabelled view.
			if (measureMode == 0) {
				ecgStandardView1.setMarkText(" ");
				ecgStandardView1.setVisibility(View.GONE);
				ecgStandardView2.setTotalHeightGridNum(10);
				ecgStandardView2.setBeginGridNum(6);
				ecgStandardView3.setBeginGridNum(6);
				ecgStandardView3.setTotalHeightGridNum(10);
				ecgStandardView2.setMarkText("MV1");
				ecgStandardView3.setMarkText("MV2");
			} else {
				ecgStandardView1.setMarkText(" ");
				ecgStandardView1.setVisibility(View.GONE);
				ecgStandardView2.setMarkText(" ");
				ecgStandardView3.setMarkText(" ");
				ecgStandardView3.setVisibility(View.GONE);
			}
		}
		// For mode 3 the spacer's two-grid height set above is replaced with 8 grids in portrait
		// or 4 in landscape.
		if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			if(measureMode == 3 && vTopSpace!=null){
				ViewGroup.LayoutParams lps =vTopSpace.getLayoutParams();
				lps.height = ECGConst.GRID_HEIGHT*8;
				vTopSpace.setLayoutParams(lps);
			}
		}else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
			if(measureMode == 3 && vTopSpace!=null){
				ViewGroup.LayoutParams lps =vTopSpace.getLayoutParams();
				lps.height = ECGConst.GRID_HEIGHT*4;
				vTopSpace.setLayoutParams(lps);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		com.hk1949.jkhydoc.utils.Logger.e("mars","currentOrientation "+currentOrientation+"  this.getResources().getConfiguration().orientation "+this.getResources().getConfiguration().orientation);
		// Only a real orientation change rebuilds the metric row. The current metric texts are
		// read before the new top layout replaces the old views, so the displayed values carry
		// over.
		if(currentOrientation!=this.getResources().getConfiguration().orientation){
			currentOrientation=this.getResources().getConfiguration().orientation;
			View topView = this.getLayoutInflater().inflate(R.layout.activity_electrocardio_measuring_top, null);
			String tvHeartRateText = (String) tvHeartRate.getText();
			String tvQRSText = (String) tvQRS.getText();
			String tvPRText = (String) tvPR.getText();
			String tvQTText = (String) tvQT.getText();
			String tvSTText = (String) tvST.getText();
			tvHeartRate = (TextView) topView.findViewById(R.id.tvHeartRate);
			tvQRS = (TextView) topView.findViewById(R.id.tvQRS);
			tvPR = (TextView) topView.findViewById(R.id.tvPR);
			tvQT = (TextView) topView.findViewById(R.id.tvQT);
			tvST = (TextView) topView.findViewById(R.id.tvST);
			tvHeartRate.setText(tvHeartRateText);
			tvQRS.setText(tvQRSText);
			tvPR.setText(tvPRText);
			tvQT.setText(tvQTText);
			tvST.setText(tvSTText);
			// Background grid counts: landscape uses 14 for mode 3 and 22 for mode 0; portrait
			// uses 20 for mode 3 and 22 for mode 0. Other modes keep their count.
			if(currentOrientation ==Configuration.ORIENTATION_LANDSCAPE){//横屏
				topContainer.removeAllViews();
				topContainer.addView(topView);
				if(measureMode==3){
					eCGBackgroudView.setGridNum(14);
				}else if(measureMode==0){
					eCGBackgroudView.setGridNum(22);
				}
			}else if(currentOrientation ==Configuration.ORIENTATION_PORTRAIT){//竖屏
				topContainer.removeAllViews();
				topContainer.addView(topView);
				if(measureMode==0){
					eCGBackgroudView.setGridNum(22);
				}else if(measureMode==3){
					eCGBackgroudView.setGridNum(20);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.e("onStop");
		// Tells the drawer it is no longer visible.
		mECGDrawer.setIsInBackground(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.e("onPause");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivQiehuan:
			changeStandardView();
			break;
		case R.id.ivStop:
			// Manual stop: finishJob is false, so the saved duration is the measured time.
			finishJob = false;
			onClickStopButton();
			break;
		}
	}

	/**
	 * The first call halts the service, fixes endMeasureTime and stops the timer. Any later call,
	 * from the button or a disconnect, only shows the save dialog again.
	 */
	private void onClickStopButton(){
		if(!stopMeasure){
			showProgressDialog("正在中断连接...",true);
			stopMeasure=true;
			stopMeasure();
			endMeasureTime = System.currentTimeMillis() - startMeasureTime;
			timer.cancel();
			hideProgressDialog();
			showSaveDialog();
		}else{
			showSaveDialog();
		}
	}
	/**
	 * 切换左上角标准视图的导联标记
	 */
	private void changeStandardView() {
		// Toggles the drawer's lead set, then relabels and redraws the three standard views to
		// match.
		mECGDrawer.changeMode();
		if (mECGDrawer.getMode() == 1) {
			ecgStandardView1.setMarkText("|");
			ecgStandardView2.setMarkText("||");
			ecgStandardView3.setMarkText("|||");
		} else {
			ecgStandardView1.setMarkText("aVR");
			ecgStandardView2.setMarkText("aVL");
			ecgStandardView3.setMarkText("aVF");
		}
		ecgStandardView1.invalidate();
		ecgStandardView2.invalidate();
		ecgStandardView3.invalidate();
	}
	/**
	 * 通知Service停止测量数据
	 */
	private void stopMeasure() {
		// Does nothing if the service was never bound.
		if (mECGConnectionBinder != null) {
			mECGConnectionBinder.getService().stopMeasure();
		}
	}
	@Override
	public void onBackPressed() {
		//do nothing
	}
	@Override
	protected void onDestroy() {
		// Teardown order: receiver and EventBus first, then the timer. Next, a posted task quits
		// the analysis thread's looper, the drawer is released and service listeners are cleared.
		// Finally the service is unbound and stopped, and pending save requests are cancelled.
		super.onDestroy();
		unregisterReceiver(this.bluetoothDisconnectedReveiver);
		EventBus.getDefault().unregister(this);
		task.cancel();
		timer.cancel();
		if(mDataAnylysisThread!=null){
			// The quit runs inside a task posted to the analysis thread, so Looper.myLooper()
			// there returns that thread's looper.
			mDataAnylysisThread.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(Looper.myLooper()!=null) {
						Looper.myLooper().quit();
						Logger.e("数据处理线程已退出Lopper");
					}
				}
			});
		}
		if(mECGDrawer!=null)
			mECGDrawer.destroy();
		if(mECGConnectionBinder!=null){
			mECGConnectionBinder.getService().setOnMeaureStartOrStopListener(null);
			mECGConnectionBinder.getService().setOnRecordECGDataListener(null);
		}
		// The connection object exists only after bindECGService ran, so it marks that a bind was
		// made.
		if(mECGServiceConnection!=null){
			unBindECGService();
			stopService();
		}
		if(ecgDataRequester!=null){
			ecgDataRequester.cancelAllRequest();
		}
	}

	/**
	 * 停止Service
	 */
	private void stopService() {
		Intent intent = new Intent(this.getActivity(), ECGConnectionService.class);
		stopService(intent);
	}
	private void unBindECGService() {
		unbindService(mECGServiceConnection);
	}
	private void saveMeasureRecord(){
		doSave(getEcgMeasureRecord());
	}
	/**
	 * Open-ended runs and stopped countdowns use the measured time, while a completed countdown
	 * uses the full length. For example, endMeasureTime 65432 gives 65 s, passed on as 65000 ms.
	 */
	private EcgMeasureRecord getEcgMeasureRecord(){
		long seconds;
		if(minute == -1){
			seconds = endMeasureTime/1000;
		}else {
			if(finishJob){
				seconds = minute*60;
			}else{
				seconds = endMeasureTime/1000;
			}
		}
		// Reads the service's cached data through the binder, so this requires the binder to be
		// set.
		return EcgDataProcessor.createEcgMeasureRecord(sectionDataList, mECGConnectionBinder.getService().getCachedData(), SessionPersonHolder.getPerson(),
				seconds * 1000, measureMode, "");
	}
	private void doSave(EcgMeasureRecord record){
		saveLoadDialog.show();
		// Either outcome closes the screen; success also starts syncing this person's ECG data to
		// the network.
		ecgDataRequester.SaveMeasureRecord(this, record, new OnSaveMeasureRecordListener() {
			@Override
			public void onSaveMeasureRecordSuccess() {
				saveLoadDialog.cancel();
				ToastFactory.showToast(MeasuringActivity.this.getActivity(), "保存信息成功");
				EcgSynchronizeService.syncEcgToNetwork(MeasuringActivity.this, SessionPersonHolder.getPerson().getPersonIdNo());//同步心电数据
				finish();
			}

			@Override
			public void onSaveMeasureRecordFail(Exception e) {
				saveLoadDialog.cancel();
				Toast.makeText(MeasuringActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * 是否可保存：存在分析数据
	 */
	private boolean canSave() {
		return sectionDataList.isEmpty() ? false : true;
	}

	/**
	 * Background looper thread that holds the frame buffers. Packet processing runs as tasks
	 * posted to its own Handler, one at a time, in arrival order.
	 */
	class DataAnylysisThread extends Thread {
		/**
		 * Next slot in waveData, from 0 to oneFrameWaveDataLength - 1.
		 */
		int curIndex = 0;// 写入索引
		// 一帧波形数据长度
		int oneFrameWaveDataLength = 56;
		/**
		 * Holds 128 interleaved samples per packet, which is 64 per channel.
		 */
		short[] shortDataArray = new short[128];
		short[] mChannel1 = new short[shortDataArray.length / 2];
		short[] mChannel2 = new short[shortDataArray.length / 2];
		short[] mChannel3 = new short[shortDataArray.length / 2];
		public DataAnylysisThread() {
			baselineFilter1 = new BaselineFilter(oneFrameWaveDataLength);
			baselineFilter2 = new BaselineFilter(oneFrameWaveDataLength);
			f50HzFilter1 = new Frequency50HzFilter(oneFrameWaveDataLength);
			f50HzFilter2 = new Frequency50HzFilter(oneFrameWaveDataLength);

			// groupSize is how many raw samples collapse into one drawn point, derived from five
			// grid heights (len1s).
			int len1s = (int)DecimalUtil.multiply(5F,ECGConst.GRID_HEIGHT);
			groupSize = DecimalUtil.divide(1000,len1s);

			// 一帧长度须能被分组大小整除
			while(oneFrameWaveDataLength % groupSize != 0){
				oneFrameWaveDataLength++;
			}
			Logger.e("满足整除的一帧波形长度 : "+oneFrameWaveDataLength);
			// One row per channel: row 0 comes from mChannel1, rows 1 and 2 from the filtered
			// channels.
			waveData = new short[3][oneFrameWaveDataLength];
		}
		int groupSize;
		short[][] waveData;
		/**
		 * 处理获得的数据
		 */
		public void handleData(final byte[] bytes) {
			// Packets that arrive before run() has created mHandler are dropped.
			if(mHandler!=null){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bytes == null || bytes.length == 0) {
							return;
						}
						DataConvertUtil.bytesToShorts(bytes, shortDataArray);
						// 分离通道数据 交叉赋值
						int counter = shortDataArray.length / 2;
						for (int j = 0; j < counter; j++) {
							mChannel2[j] = shortDataArray[j * 2 + 1];
							mChannel3[j] = (shortDataArray[j * 2]);
						}
						// 分包逻辑
						for (int i = 0; i < counter; i++) {
							// Samples fill the frame one at a time, so a 64-sample packet may
							// complete a frame midway and its remaining samples start the next
							// frame. On the last slot the frame is filtered (50 Hz, then
							// baseline), downsampled and drawn.
							if (curIndex == (oneFrameWaveDataLength - 1)) {
								// 赋值到波形容器
								waveData[0][curIndex] = mChannel1[i];
								waveData[1][curIndex] = mChannel2[i];
								waveData[2][curIndex] = mChannel3[i];
								// 重置索引
								curIndex = 0;
								short[] channel1Data = getDividedData(waveData[0],groupSize);
								short[] channel2Data = getDividedData(baselineFilter1.filter(f50HzFilter1.filter(waveData[1])),groupSize);
								short[] channel3Data = getDividedData(baselineFilter2.filter(f50HzFilter2.filter(waveData[2])),groupSize);
								short[][] datas = new short[][]{channel1Data,channel2Data,channel3Data};
								drawData(datas);
							} else {
								// 赋值到波形容器
								waveData[0][curIndex] = mChannel1[i];
								waveData[1][curIndex] = mChannel2[i];
								waveData[2][curIndex] = mChannel3[i];
								// 索引自增
								curIndex++;
							}
						}
					}

					private void drawData(short[][] datas) {
						// 传递渲染层绘图
						mECGDrawer.draw(datas);
					}
				});
			}
		}
		/**
		 * Downsamples by keeping the maximum of each run of groupSize samples, and a short final
		 * run still yields a point. For example, 57 samples with groupSize 10 give 6 points, the
		 * last taken from indices 50 to 56.
		 */
		public short[] getDividedData(short[] originData,int groupSize){
			short[] channel1Data = new short[originData.length % groupSize == 0 ? originData.length / groupSize : originData.length / groupSize + 1];//做划分处理，每组取最大值
			for (int i = 0; i < channel1Data.length; i++) {
				short maxVlaue = originData[i * groupSize];
				for (int j = i * groupSize; j < ((i + 1) * groupSize > originData.length ? originData.length : (i + 1) * groupSize); j++) {
					if (maxVlaue < originData[j])
						maxVlaue = originData[j];
				}
				channel1Data[i] = maxVlaue;
			}
			return channel1Data;
		}
		private Handler mHandler;

		@Override
		public void run() {
			// Looper.prepare must come before the Handler so the Handler binds to this thread;
			// loop() blocks until onDestroy quits it.
			Looper.prepare();
			mHandler = new Handler();
			Looper.loop();
		}
	}
	// 滤波器
	WaveFilter baselineFilter1,baselineFilter2;
	/**
	 * Separate instances per filtered channel: one pair for channel 2 and one for channel 3.
	 */
	WaveFilter f50HzFilter1,f50HzFilter2;

	private BroadcastReceiver bluetoothDisconnectedReveiver = new BluetoothDisconnectedReveiver();

	private class BluetoothDisconnectedReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ACL disconnect ends the measurement through the stop path, whichever device sent
			// it.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED
					.equals(intent.getAction())) {

				Toast.makeText(context, "设备连接已断开", Toast.LENGTH_LONG)
						.show();
				onClickStopButton();
			}
		}
	}
	private BaseLoadingProgressDialog saveLoadDialog;
	/**
	 * True only when the countdown finished by itself; getEcgMeasureRecord then saves the
	 * full-length duration.
	 */
	boolean finishJob = false;

	private EcgDataRequester ecgDataRequester = new EcgDataRequester();
}
