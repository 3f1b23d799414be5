/*
 * Connects over Bluetooth to the device described by the "BTInfo" intent extra, downloads its
 * stored blood glucose records and lists them with the device's last record first. Tapping a row
 * opens AddBSDataActivity with that reading's mmol value, condition code, formatted time and the
 * selected person. onCreate builds the connection with MyBlueToothConnectionCallbackHandler.
 * DeviceConnected then sends a detect command and a get-records command, each with its own
 * MyBlueToothCommandCallbackHandler. The records callback fills mDatas, which MyAdapter and the
 * row click listener share, posts UI work through mHandler, and then requests a device time
 * update. Errors, timeouts, an empty record list and a loss of connection before data arrives show
 * a toast and finish; every finish stops the connection.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.hk1949.jkhydoc.home.order.bloodsugar.data.db.BSDBManager;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.command.CommandDetectDevice;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.command.CommandUpdateDeviceTimestamp;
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
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 血糖仪数据获取
 */
public class BSGetDatasActivity extends BaseActivity {
    /**
     * 选中的病人信息
     */
    public final static String KEY_PERSON_BSDATAS_INFO = "key_person_bsdatas_info";

    protected static final String TAG = "HL-Lib-Sample-Bluetooth-Full";
    // 连接实例，首先连接
    BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
    /**
     * Read from the "BTInfo" extra in onCreate and passed to the connection constructor; the
     * connection callbacks receive their own BTInfo parameter, which shadows this field inside
     * them.
     */
    BTInfo aBTInfo = null;
    // Zone数据
    int iUserZone = 0;
    /**
     * Last user zone treated as confirmed. CommandSetDeviceCurrentUser copies iUserZone into it,
     * and CommandSetDeviceCurrentUserTimeout copies it back into iUserZone, rolling back a change
     * the device did not confirm.
     */
    int iLastUserZone = 0;
    boolean bDiscoveryFinish = false;
    int iTotalUserZone = 1;
    // 当前的设备类型
    int iCurrentConnectedDeviceType = DeviceType.NONE;
    /**
     * The records command in flight. It stays null until DeviceConnected or
     * DeviceRemotePhysicalStarting creates one. onBackPressed finishes at once while it is null or
     * finished; otherwise it waits for the command and may send CommandRemoteStop through it.
     */
    CommandGetDeviceRecords aCommandGetDeviceRecords;

    private CommonTitle commonTitle;
    private Person person;
    /**
     * listview
     */
    ListView listView;

    /**
     * Backing list for MyAdapter. The records callback clears and refills it and then reverses it,
     * so list positions, getItem and the click listener's position all index the same newest-first
     * order.
     */
    ArrayList<BGRecord> mDatas = new ArrayList<>();

    /**
     * Set to true when a non-null glucose batch arrives. From then on DeviceConnectionLost no
     * longer closes the screen, so the downloaded list stays visible after the device disconnects.
     */
    boolean getData = false;
    BSDBManager mBSDBManager;

    /**
     * Parses the device's compact year-month-day date string; format2 writes the same date back
     * with dashes for display and for the "date" extra.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any work so a FinishBPMeasure event can close this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mBSDBManager = BSDBManager.getInstance(getActivity());
        // The database is copied to a fixed path under external storage before the layout is set.
        mBSDBManager.copyDB(Environment.getExternalStorageDirectory() + "/hkanycare/bs.db");
        setContentView(R.layout.activity_bs_getdatas);
        initView();
        initEvent();

        Intent intent = getIntent();
        // Kept only to be passed on to AddBSDataActivity when a row is tapped.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BSDATAS_INFO);
        aBTInfo = intent.getParcelableExtra("BTInfo");

        // Returns early when the field already holds a connected instance, so a second connection
        // is not built and connected.
        if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
            return;
        }

        aCurrentBlueToothDeviceConnection = new BlueToothDeviceConnection(aBTInfo, this);
        aCurrentBlueToothDeviceConnection.setHandler(new MyBlueToothConnectionCallbackHandler());
        // Device time is pushed separately by a CommandUpdateDeviceTimestamp sent after the
        // records arrive.
        aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime(false);
        // Results come back through MyBlueToothConnectionCallbackHandler; DeviceConnected is what
        // starts the data request and shows the progress dialog.
        aCurrentBlueToothDeviceConnection.connect();


    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter reads mDatas directly, so the list stays empty until the records callback
        // fills it and posts notifyDataSetChanged.
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AddBSDataActivity.class);
                // position indexes mDatas in its reversed, newest-first order, which matches the
                // row the user tapped.
                intent.putExtra("bsValue", mDatas.get(position).getMMOL());
                intent.putExtra("condition", mDatas.get(position).getACPC());
                Logger.e("gjj ==============", " date value:" + mDatas.get(position).getDate() + " time value:" + mDatas.get(position).getTime());
                // Uses the same formatting as the row text; a date that fails to parse is sent as
                // an empty string.
                intent.putExtra("date", getMeasureTime(mDatas.get(position)));
                intent.putExtra("key_add_person_bsdatas_info", person);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                // The title's back arrow goes through onBackPressed, so it gets the same
                // wait-and-stop handling as the hardware back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Created in a field initializer on the main thread, so posts run there. Command callbacks and
     * the back-press worker thread use it to reach views and call finish.
     */
    private Handler mHandler = new Handler();

    /**
     * 是否提示连接断开，页面销毁后不再提示
     */
    boolean hint = true;

    /**
     * 根据当前连接的设备类型启用对应功能
     */
    private void enable(String sDeviceName) {

        // Chooses only by the type code: 1 calls enableBpmFunction, 2 calls enableBgmFunction, and
        // any other value, including DeviceType.NONE, calls neither.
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
     * 关闭连接
     */
    private void closeConnection() {

        // Called from both finish and onDestroy; the guard calls stop only when the field holds a
        // connected instance.
        if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
            aCurrentBlueToothDeviceConnection.stop();
        }

    }

    @Override
    public void onDestroy() {
        // hint is cleared first so that a DeviceConnectionLost triggered by the stop below shows
        // no toast after the screen is gone.
        hint = false;
        EventBus.getDefault().unregister(this);
        closeConnection();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish path, whether back press, error callback or the FinishBPMeasure event,
        // stops the connection here.
        super.finish();
        closeConnection();
    }

    /**
     * 结束测量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishBPMeasure obj) {
        // Delivered on the main thread by EventBus; any FinishBPMeasure post closes this screen
        // while it is registered.
        finish();
    }

    /**
     * 建立连接监听器
     *
     */
    public class MyBlueToothConnectionCallbackHandler extends
            BlueToothConnectionCallbackHandler {

        @Override
        public void DeviceConnected(BTInfo aBTInfo) {
            // enable receives the device name and address joined by a newline.
            enable(aBTInfo.getDeviceName() + "\n" + aBTInfo.getDeviceAddress());

            // The detect command is sent before the records command, and each gets a fresh command
            // handler.
            CommandDetectDevice aCommandDetectDevice = new CommandDetectDevice();
            aCommandDetectDevice
                    .setCallBackHandler(new MyBlueToothCommandCallbackHandler());
            aCurrentBlueToothDeviceConnection
                    .sendBTCommand(aCommandDetectDevice);

            // The dialog is hidden by the records callback, the records timeout, the timestamp
            // timeout or the physical-stop callback.
            showProgressDialog("正在获取数据...");
            if (aCurrentBlueToothDeviceConnection != null) {
                if (aCurrentBlueToothDeviceConnection != null) {
                    Log.i("H&L-BaseLib-BlueTooth", "aCurrentBlueToothDeviceConnection.isConnected = " + aCurrentBlueToothDeviceConnection.isConnected());
                }

                // The records command is created and sent only while the connection still reports
                // connected. It is stored in the field so onBackPressed can check getFinished.
                if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
                    aCommandGetDeviceRecords = new CommandGetDeviceRecords();
                    aCommandGetDeviceRecords
                            .setCallBackHandler(new MyBlueToothCommandCallbackHandler());
                    aCurrentBlueToothDeviceConnection
                            .sendBTCommand(aCommandGetDeviceRecords);

                    Logger.e("已连接，请发送指令");
                }

            } else {
                // Reached only when the connection field is null.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(),"连接异常，请重试");
                finish();
            }
        }

        @Override
        public void DeviceUserChanged(BTInfo aBTInfo, int iUser) {
            // Both zones take the reported user, so a later set-user timeout rolls back to this
            // value.
            iUserZone = iUser;
            iLastUserZone = iUserZone;
        }

        @Override
        public void DeviceHL620Data(BTInfo aBTInfo, WTRecord aWTRecord) {
            Logger.e("DeviceHL620Data");
        }

        @Override
        public void DeviceHL620DataError(BTInfo aBTInfo, String sErrorString) {
            // A data error from the device shows a toast and closes the screen.
            Logger.e("DeviceHL620DataError sErrorString " + sErrorString);
            ToastFactory.showToast(getActivity(), "连接出错!");
            finish();
        }

        @Override
        public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
            Logger.e("DeviceRemotePhysicalStarting ");
            // Replaces the stored records command with a new one, so onBackPressed from now on
            // checks this command's finished state.
            aCommandGetDeviceRecords = new CommandGetDeviceRecords();
            aCommandGetDeviceRecords
                    .setCallBackHandler(new MyBlueToothCommandCallbackHandler());
            aCurrentBlueToothDeviceConnection
                    .sendBTCommand(aCommandGetDeviceRecords);
        }

        @Override
        public void DeviceConnectionLost(BTInfo aBTInfo) {
            Logger.e("连接断开");
            // Before any records arrive a lost link closes the screen, with a toast only while
            // hint is still true. After getData is set, the loss is only logged.
            if (!getData) {
                if (hint) {
                    ToastFactory.showToast(getActivity(), "设备连接断开");
                }
                finish();
            }
        }
    }

    /**
     * Reads mDatas live; getCount returns the list's size at the moment it is asked, so the list
     * changes only after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public BGRecord getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in mDatas.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;

            // A new row view is inflated and its holder stored as the tag; a recycled view reuses
            // its holder instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bs_getdatas, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initView(convertView);
                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();
            BGRecord record = getItem(position);
            // The reading is shown in mmol/L in green through an Html font tag.
            mViewHolder.tvBSVaule.setText(Html.fromHtml("<font color = '#2CB737'>" + record.getMMOL() + "mmol/L</font>"));

            Logger.e("acpc", " acpc " + record.getACPC());
            // Condition code 1 shows fasting, 2 shows after a meal, and any other value shows
            // "other". These match the AC and PC tags used in the record text.
            if (record.getACPC() == 1) {
                mViewHolder.tvCondition.setText("空腹");
            } else if (record.getACPC() == 2) {
                mViewHolder.tvCondition.setText("餐后");
            }else{
                mViewHolder.tvCondition.setText("其它");
            }
            mViewHolder.tvMeasureTime.setText(getMeasureTime(record));

            return convertView;
        }

        /**
         * Holds the row's text views. initView looks up only tvMeasureTime, tvCondition and
         * tvBSVaule; tvDBP, tvSBP and tvTime stay null.
         */
        class ViewHolder {
            public TextView tvDBP;
            public TextView tvSBP;
            public TextView tvTime;
            public TextView tvMeasureTime;
            public TextView tvCondition;
            public TextView tvBSVaule;

            private void initView(View v) {
                tvMeasureTime = (TextView) v.findViewById(R.id.tvMeasureTime);
                tvCondition = (TextView) v.findViewById(R.id.tvCondition);
                tvBSVaule = (TextView) v.findViewById(R.id.tvBSVaule);

            }

        }
    }

    /**
     * Parses getDate with the compact pattern, reformats it with dashes, and appends getTime after
     * a space. On a ParseException the trace is printed and the empty string is returned, so
     * callers never get a partial value.
     */
    private String getMeasureTime(BGRecord bloodSugar){
        String measureTime = "";
        try {
            Date date = format.parse(bloodSugar.getDate());
            measureTime = format2.format(date)+" "+bloodSugar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return measureTime;
    }


    /**
     * Set only by CommandRemoteStartingRealtimeMeasurementData and read by the back-press worker
     * thread. AtomicBoolean makes the update visible across the two threads.
     */
    AtomicBoolean bpmStart = new AtomicBoolean(false);
    /**
     * Set on the first back press while a records command is running, so later presses start no
     * extra wait threads; nothing resets it.
     */
    AtomicBoolean stopBpm = new AtomicBoolean(false);

    @Override
    public void onBackPressed() {
        // With no records command, or a finished one, there is nothing to stop and the screen
        // closes directly.
        if(aCommandGetDeviceRecords==null||aCommandGetDeviceRecords.getFinished()){
            Logger.e("onBackPressed finish");
            finish();
        }else{
            Logger.e("onBackPressed CommandRemoteStop");
            if(!stopBpm.get()){
                Logger.e("onBackPressed CommandRemoteStop2");
                stopBpm.set(true);
                showProgressDialog("正在断开连接...");
                // The wait runs on its own thread so the 500 ms sleeps do not block the main
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        // The wait ends when bpmStart is set by
                        // CommandRemoteStartingRealtimeMeasurementData, or when the records command
                        // finishes or the screen is finishing, in which case the screen is closed
                        // without a stop. Polling is every 500 ms, and an interrupt is logged and
                        // the loop continues.
                        while (!bpmStart.get() && !aCommandGetDeviceRecords.getFinished() && !isFinishing()) {
                            try {
                                Thread.sleep(500);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                        // The loop ended without a real-time measurement starting, so the dialog
                        // is hidden and the screen closed on the main thread, with no stop sent.
                        if (!bpmStart.get()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    finish();
                                }
                            });
                            return;
                        }
                        // A measurement is running: CommandRemoteStop goes out through the records
                        // command one second later on the main thread. The screen and the
                        // "disconnecting" dialog stay up here.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aCommandGetDeviceRecords.sendExtraCommands(new CommandRemoteStop());
                                Logger.e("onBackPressed CommandRemoteStop3");
                            }
                        },1000);
                        Logger.e("onBackPressed CommandRemoteStop4");
                    }
                }.start();
            }
        }
    }


    /*
     * Command回调监听器
     */
    public class MyBlueToothCommandCallbackHandler extends BlueToothCommandCallbackHandler {

        /**
         * Shared by the measurement-timeout and reservation dialogs; each call builds a new dialog
         * and overwrites this reference.
         */
        AlertDialog aAlertDialog = null;

        public MyBlueToothCommandCallbackHandler() {
        }

        /*
         * CommandDetectDevice
         * 本指令用于获取当前连接的设备类型
         */
        @Override
        public void CommandDetectDevice(BTInfo aBTInfo, DeviceType aDeviceType) {
        }

        @Override
        public void CommandDetectDeviceTimeout(BTInfo aBTInfo) {
            // A detect timeout marks the device type unknown, so a later enable call turns on
            // neither function set.
            iCurrentConnectedDeviceType = DeviceType.NONE;
        }

        @Override
        public void handleOtherMessage(Message msg) {
            int iWhat = msg.what;
            // The switch has only a default branch, so every extra message is ignored.
            switch (iWhat) {

                default:
                    break;
            }
        }

        @Override
        public void DataFormatException(String sErrorMessage) {
            Logger.e("DataFormatException");
        }

        /**
         * Prepends each record's line, so the text lists the last record first. For example,
         * records A then B give "B…\nA…\n". A record with code 1 is tagged AC, one with code 2 PC,
         * and any other code gets no tag. An empty list returns "No Data".
         */
        private String getBGRecordsString(BGValues aBGValues) {
            String sReturn = "";
            if (aBGValues.getRecordList().size() > 0) {
                for (BGRecord record : aBGValues.getRecordList()) {
                    if (record.getACPC() == 1) {
                        sReturn = "[DATE]:" + record.getDate() + " " + record.getTime()
                                + " [mg/dL]" + record.getMGDL()
                                + " [mmol]" + record.getMMOL() + " AC" + "\n" + sReturn;
                    } else if (record.getACPC() == 2) {
                        sReturn = "[DATE]:" + record.getDate() + " " + record.getTime()
                                + " [mg/dL]" + record.getMGDL()
                                + " [mmol]" + record.getMMOL() + " PC" + "\n" + sReturn;
                    } else {
                        sReturn = "[DATE]:" + record.getDate() + " " + record.getTime()
                                + " [mg/dL]" + record.getMGDL()
                                + " [mmol]" + record.getMMOL() + "\n" + sReturn;
                    }
                }
            } else {
                sReturn = "No Data";
            }
            return sReturn;
        }

        /*
         * 由 CommandGetDeviceRecords触发 获取设备保存的所有血压数据
         *
         */
        @Override
        public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aBPHeader, final BPValues aBPValues) {
            // Blood pressure batches take no action on this screen.
            if (aBPValues != null && aBPValues.getRecordList().size() == 0) {
            }
        }

        @Override
        public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aBGHeader, BGValues aBGValues) {
            // A null batch is only logged; getData stays false and the progress dialog is not
            // hidden here.
            if (aBGValues != null) {
                // Set before the UI work so that a disconnect arriving from now on leaves the
                // screen open.
                getData = true;

                // Posted through mHandler so the dialog is touched on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                    }
                });
                String sReturn = "";
                // An empty list shows a toast and closes the screen.
                if (aBGValues.getRecordList().size() > 0) {
                    // Clearing first means a repeated delivery replaces the list instead of
                    // appending duplicates.
                    mDatas.clear();
                    for (BGRecord aBGRecord : aBGValues.getRecordList()) {
                        // The text is built in the same prepend order and with the same AC/PC tags
                        // as getBGRecordsString.
                        if (aBGRecord.getACPC() == 1) {
                            sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime()
                                    + " [mg/dL]" + aBGRecord.getMGDL()
                                    + " [mmol]" + aBGRecord.getMMOL() + " AC" + "\n" + sReturn;
                        } else if (aBGRecord.getACPC() == 2) {
                            sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime()
                                    + " [mg/dL]" + aBGRecord.getMGDL()
                                    + " [mmol]" + aBGRecord.getMMOL() + " PC" + "\n" + sReturn;
                        } else {
                            sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime()
                                    + " [mg/dL]" + aBGRecord.getMGDL()
                                    + " [mmol]" + aBGRecord.getMMOL() + "\n" + sReturn;
                        }

                        // Records are added in the device's order and reversed below.
                        mDatas.add(aBGRecord);

                    }
                    // mDatas is cleared before each batch, so the reverse covers only this batch.
                    // After a delivery the device's last record is shown first.
                    Collections.reverse(mDatas);

                    // The adapter is notified on the main thread after mDatas is complete.
                    mHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                                      }
                                  }

                    );
                }else{
                    // An empty record list shows a toast asking to measure first, then closes the
                    // screen.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastFactory.showToast(getActivity(), "未找到数据，请尝试先测量血糖后再试！");
                            finish();
                        }
                    });
                }

                //A command for update device timestamp
                if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
                    Logger.e("同步时间");
                    // The time update is sent only while still connected, after the records, with
                    // its own handler. Its success is only logged, and its timeout hides the
                    // progress dialog.
                    CommandUpdateDeviceTimestamp aTmpCommandUpdateDeviceTimestamp = new CommandUpdateDeviceTimestamp();
                    aTmpCommandUpdateDeviceTimestamp.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
                    aCurrentBlueToothDeviceConnection.sendBTCommand(aTmpCommandUpdateDeviceTimestamp);
                }
            } else {
                Logger.e("no datas");
            }
        }

        /*
         * CommandGetDeviceRecordsTimeout
         * 设备获取记录超时
         */
        @Override
        public void CommandGetDeviceRecordsTimeout(
                BTInfo aBTInfo) {
            // A records timeout is handled the same way as an all-records timeout: toast and
            // finish on the main thread.
            CommandGetDeviceAllRecordsTimeout(aBTInfo);
        }

        /*
         * 由 CommandGetDeviceLatestRecord触发 获取设备最近保存的一次血压数据
         *
         */
        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BPValues aBPValues) {
        }

        /*
         * 由 CommandGetDeviceLatestRecord触发 获取设备最近保存的一次血糖数据
         *
         */
        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BGRecord aBGRecord) {
            if (aBGRecord != null) {
                BGValues aBGValue = new BGValues();
                aBGValue.addRecord(aBGRecord);
            }
        }

        /*
         * CommandGetDeviceLatestRecordTimeout
         * 设备获取最近一次记录超时
         */
        @Override
        public void CommandGetDeviceLatestRecordTimeout(
                BTInfo aBTInfo) {
        }

        @Override
        public void CommandGetDeviceLatestRecordNoData(BTInfo aBTInfo) {

        }

        /*
         * 由 CommandGetDeviceUserLatestRecord触发
         *
         */
        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BPHeader aBPHeader, BPRecord aBPRecord) {
            if (aBPRecord != null) {
                BPValues aBPValue = new BPValues();
                aBPValue.addRecord(aBPRecord);
            }
        }

        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BGHeader aBGHeader,
                                                     BGRecord aBGRecord) {
            if (aBGRecord != null) {
                // 如果存在实际测量数据，BGValues中需要增加值
                BGValues aBGValue = new BGValues();
                aBGValue.addRecord(aBGRecord);
            }
        }

        /*
         * CommandGetDeviceUserLatestRecordTimeout
         * 由 CommandGetDeviceUserLatestRecord触发，超时
         *
         */
        @Override
        public void CommandGetDeviceUserLatestRecordTimeout(BTInfo aBTInfo) {

        }

        @Override
        public void CommandSetDeviceCurrentUser(BTInfo aBTInfo, int iCurrentUser) {
            // The device accepted the user change, so the current zone becomes the confirmed one.
            iLastUserZone = iUserZone;
        }

        @Override
        public void CommandSetDeviceCurrentUserTimeout(BTInfo aBTInfo, int iCurrentUser) {
            // The device did not confirm in time, so the zone rolls back to the last confirmed
            // value.
            iUserZone = iLastUserZone;
        }

        /* CommandRemoteStartingPhysicalStop
        */
        @Override
        public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingPhysicalStop");
            // Called directly rather than through mHandler.
            hideProgressDialog();
        }

       /* CommandRemoteStartingAppStop
        */
        @Override
        public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingAppStop");
        }

        /*
         * CommandRemoteStartingFinalData
         */
        @Override
        public void CommandRemoteStartingFinalData(BTInfo aBTInfo, final BPRecord aBPRecord) {
        }

        /*
         * CommandRemoteStartingTimeout
         * 测量超时，提示后关闭页面
         */
        @SuppressLint("NewApi")
        @Override
        public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {

            Logger.e("CommandRemoteStartingTimeout");
                // The dialog cannot be cancelled, so its OK button, which calls finish, is the
                // only way out. It is shown only while the activity is neither destroyed nor
                // finishing; isDestroyed needs API 17, hence the NewApi suppression.
                aAlertDialog =
                        new AlertDialog.Builder(getActivity()).create();
                aAlertDialog.setMessage("测量超时，请重试!");

                aAlertDialog.setButton("OK!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                aAlertDialog.setCancelable(false);
            if(getActivity()!=null&&!getActivity().isDestroyed()&&!getActivity().isFinishing()){
                aAlertDialog.show();
            }
        }

        /*
         * CommandRemoteStartingRealtimeMeasurementData
         * 收到实时测量数据，标记测量已开始
         */
        @Override
        public void CommandRemoteStartingRealtimeMeasurementData(BTInfo aBTInfo, final int iCurrentMeasurementData) {
            // This is the only place bpmStart becomes true, which lets a waiting back-press thread
            // send CommandRemoteStop.
            bpmStart.set(true);
            Logger.e("CommandRemoteStartingRealtimeMeasurementData "+iCurrentMeasurementData);
        }

       /*
       * CommandRemoteStartingFail
       * 当设备在远程测量状态下，发生错误
       */
        @Override
        public void CommandRemoteStartingFail(BTInfo aBTInfo, final int iErrorCode) {
            Logger.e("CommandRemoteStartingFail");
            // A remote measurement error shows a toast and closes the screen straight away.
            ToastFactory.showToast(getActivity(), "测量失败请重试!");
            finish();
        }

        /*
         * CommandRemoteStartingLowBattery
         * 提醒用户设备电池不足
         */
        @Override
        public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingLowBattery");
            // The single button dismisses the dialog, and the dismiss listener finishes the
            // screen, so any dismissal closes it.
            final NormalDialog dialog = new NormalDialog(getActivity());
            dialog.hideButtons();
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

        /*
         * CommandGetReservationInfo
         * 获取设备保存的预约信息（三组）
         */
        @Override
        public void CommandGetReservationInfo(BTInfo aBTInfo, ReservationInfo aReservationInfo) {
            aAlertDialog =
                    new AlertDialog.Builder(getActivity()).create();
            aAlertDialog.setTitle("Device reservation got!");
            aAlertDialog.setButton("OK!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            aAlertDialog.dismiss();
                        }
                    });
            aAlertDialog.setCancelable(false);

            String sDialogText = "";

            // Slots 1 to 3 are read in turn. A time equal to "FFFF" is reported as not set; for
            // example, slot 2 holding it adds "\nreserve 2: not set". The message therefore starts
            // with a newline.
            if (aReservationInfo.getReservationTime(1).equals("FFFF")) {
                sDialogText += "\nreserve 1: not set";
            } else {
                sDialogText += "\nreserve 1: "
                        + aReservationInfo.getReservationTime(1);
            }

            if (aReservationInfo.getReservationTime(2).equals("FFFF")) {
                sDialogText += "\nreserve 2: not set";
            } else {
                sDialogText += "\nreserve 2: "
                        + aReservationInfo.getReservationTime(2);
            }

            if (aReservationInfo.getReservationTime(3).equals("FFFF")) {
                sDialogText += "\nreserve 3: not set";
            } else {
                sDialogText += "\nreserve 3: "
                        + aReservationInfo.getReservationTime(3);
            }

            aAlertDialog.setMessage(sDialogText);
            aAlertDialog.show();
        }

        /*
        * CommandGetReservationInfoTimeout
        * 获取设备预约信息超时
        */
        @Override
        public void CommandGetReservationInfoTimeout(BTInfo aBTInfo) {
            Logger.e("CommandGetReservationInfoTimeout");
        }

        /*
         * CommandTimeReservation
         */
        @Override
        public void CommandTimeReservation(BTInfo aBTInfo, int iStatus) {
        }

        /*
         * CommandTimeReservationTimeout
         */
        @Override
        public void CommandTimeReservationTimeout(BTInfo aBTInfo, int iStatus) {
            Logger.e("CommandTimeReservationTimeout");
        }

        /*
         * CommandDeleteReservation
         */
        @Override
        public void CommandDeleteReservation(BTInfo aBTInfo, int iStatus) {
        }

        /*
         * CommandDeleteReservationTimeout
         */
        @Override
        public void CommandDeleteReservationTimeout(BTInfo aBTInfo, int iStatus) {
        }

        /*
         * CommandDeleteRecords
         */
        @Override
        public void CommandDeleteRecords(BTInfo aBTInfo, int iStatus) {
        }

        /*
         * CommandDeleteRecordsTimeout
         */
        @Override
        public void CommandDeleteRecordsTimeout(BTInfo aBTInfo, int iStatus) {
        }

        /*
         * CommandUpdateDeviceTimestamp
         * 设备时间同步完成
         */
        @Override
        public void CommandUpdateDeviceTimestamp(BTInfo aBTInfo) {
            Logger.e("CommandUpdateDeviceTimestamp");
        }

        /*
         * CommandUpdateDeviceTimestampTimeout
         */
        @Override
        public void CommandUpdateDeviceTimestampTimeout(BTInfo aBTInfo) {
            Logger.e("CommandUpdateDeviceTimestampTimeout");
            // A timestamp timeout only hides the progress dialog; the list and the connection stay
            // as they are.
            hideProgressDialog();
        }

        /*
         * CommandGetDeviceAllRecordsTimeout
         */
        @Override
        public void CommandGetDeviceAllRecordsTimeout(BTInfo aBTInfo) {
            Logger.e("获取数据超时");

            // Runs on the main thread: hide the dialog, show the timeout toast, then close the
            // screen.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    ToastFactory.showToast(getActivity(), "获取数据超时，请重试!");
                    finish();
                }
            });
        }

        /*
         * CommandGetVersionTimeout
         */
        @Override
        public void CommandGetVersionTimeout() {
        }

        /*
         * get device firmware version
         */
        @Override
        public void CommandGetVersion(FirmwareVersion aFirmwareVersion) {
        }

    } // end MyBlueToothCommandCallbackHandler

}
