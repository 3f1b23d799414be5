/*
 * Runs one blood-pressure measurement screen. onCreate reads an optional Person extra, registers
 * with EventBus and builds the progress views. It then starts measuring if
 * BloodPressureDeviceManager.get() returns a device. Live pressure values drive a RoundProgressBar
 * and a number; a finished reading goes to AddBPDataActivity with the person, and the screen
 * finishes. Errors, a back press and a FinishBPMeasure event each lead to a dialog or to stop,
 * disconnect and finish. The inner handler serves the same screen for a Bluetooth command
 * connection, sharing the progress views, user-zone counters, device-type field and the connection
 * that the overridden finish() closes.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.FinishBPMeasure;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BloodPressureDevice;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BloodPressureDeviceManager;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.OnMeasureErrorListener;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.OnParseDataListener;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTipDialog;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.jkhydoc.widget.RoundProgressBar;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.command.CommandUpdateDeviceTimestamp;
import com.norvefen.android.bt.command.bpm.CommandRemoteStarting;
import com.norvefen.android.bt.handler.BlueToothCommandCallbackHandler;
import com.norvefen.tools.FirmwareVersion;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;
import com.norvefen.tools.bp.ReservationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BPMeasureActivity3 extends BaseActivity {
    protected static final String TAG = "HL-Lib-Sample-Bluetooth-Full";
    BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
    BTInfo aBTInfo = null;
    RoundProgressBar mRoundProgressBar;//圆形进度条

    /**
     * Current and last confirmed user zone. CommandSetDeviceCurrentUser copies iUserZone into
     * iLastUserZone, and its timeout copies it back, so a failed switch returns to the previous
     * zone.
     */
    int iUserZone = 0;
    int iLastUserZone = 0;

    boolean bDiscoveryFinish = false;

    int iTotalUserZone = 1;

    /**
     * Starts as DeviceType.NONE and is set back to NONE when device detection times out; enable()
     * reads it to pick a function.
     */
    int iCurrentConnectedDeviceType = DeviceType.NONE;

    boolean hint = true;
    /**
     * bpmStart is set to true once the first realtime pressure value arrives through the inner
     * handler.
     */
    AtomicBoolean bpmStart = new AtomicBoolean(false), stopBpm = new AtomicBoolean(false);
    CommandRemoteStarting aCommandRemoteStarting;

    /**
     * Static, so these last readings are shared by every instance; CommandRemoteStartingFinalData
     * overwrites them before putting them into the result Intent.
     */
    private static float gaoya, diya;
    private static int xinlv;
    private TextView mTvBpValue;
    public static final String KEY_PERSON_BPMAT3_INFO = "key_person_bfmat3_info";
    private Person person;
    private BloodPressureDevice bloodPressureDevice;
    private CommonTipDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Person under KEY_PERSON_BPMAT3_INFO may be missing; the log line allows for that.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BPMAT3_INFO);
        Logger.e("0_0", "BPMeasureActivity3.......................person" + (person == null ? null : person.getPersonName()));
        // Registration here is paired with unregister in onDestroy, so onEventMainThread only
        // receives FinishBPMeasure events while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bpmeasure3);
        // initView must run before measure(), because the measure callbacks write to
        // mRoundProgressBar and mTvBpValue and onBackPressed uses exitDialog; calling measure
        // first could reach those fields while they are still null.
        initView();
        measure();
    }

    private void measure() {
        // If the manager returns null, no measurement starts and the screen stays at its initial
        // progress of 0 until the user leaves.
        bloodPressureDevice = BloodPressureDeviceManager.get();
        if (bloodPressureDevice != null) {
            connectToMeasure();
        }
    }

    /**
     * 开始测量并处理测量结果与错误
     */
    private void connectToMeasure() {
        //1. 设置测量过程监听器
        //2. 设置测量出错监听器
        bloodPressureDevice.startMeasure(new OnParseDataListener() {
            @Override
            public void onMeasureStart() {
                Toast.makeText(BPMeasureActivity3.this, "开始测量", Toast.LENGTH_SHORT).show();
                // Hides any progress dialog that is showing and resets the bar and number to 0, so
                // a new measurement starts from a clean display.
                hideProgressDialog();//关闭进度对话框
                mRoundProgressBar.setProgress(0);
                mTvBpValue.setText(String.valueOf(0));
            }

            @Override
            public void onMeasureStop() {
                Toast.makeText(BPMeasureActivity3.this, "停止测量，断开连接", Toast.LENGTH_SHORT).show();
                bloodPressureDevice.disconnect();//断开连接
                finish();//注意：断开连接之后 finish
            }

            @Override
            public void onMeasureResult(int bpValue) {
                //测量过程中会不断回调
                mRoundProgressBar.setProgress(bpValue);
                // The same value drives both the bar and the text, so they always show the same
                // number during inflation.
                mTvBpValue.setText(String.valueOf(bpValue));
            }

            @Override
            public void onLowPower() {
                Toast.makeText(BPMeasureActivity3.this, "设备电量不足，断开连接", Toast.LENGTH_LONG).show();
                bloodPressureDevice.disconnect();//断开连接
                finish();//注意：断开连接之后 finish
            }

            @Override
            public void onMeasureFinish(int hBpValue, int lBpValue, int heartRate) {
                Toast.makeText(BPMeasureActivity3.this, "测量完成，断开连接", Toast.LENGTH_SHORT).show();
                bloodPressureDevice.disconnect();//断开连接
                // The result goes to AddBPDataActivity under the same extra keys the Bluetooth
                // path uses. Systolic and diastolic are multiplied by 1.0f so they are stored as
                // float extras, e.g. 120 becomes 120.0f, matching the float gaoya/diya sent by
                // CommandRemoteStartingFinalData. Heart rate stays an int in both paths.
                Intent intent = new Intent(getActivity(), AddBPDataActivity.class);
                intent.putExtra("key_person_addbp_data_info", person);
                intent.putExtra("gaoya", hBpValue * 1.0f);
                intent.putExtra("diya", lBpValue * 1.0f);
                intent.putExtra("xinlv", heartRate);
                startActivity(intent);
                finish();//注意：断开连接之后 finish
            }
        }, new OnMeasureErrorListener() {
            // Each error callback passes its own text to handleError, which appends it to a fixed
            // failure title on a new line.
            @Override
            public void onUnknownError() {
                handleError("未知错误");
            }

            @Override
            public void onLowPressureOrLowHeartRate() {
                handleError("压力<40mmHg或者有效心率<4次/分钟");
            }

            @Override
            public void onLongTimeInflate() {
                handleError("连续充气时间过长");
            }

            @Override
            public void onHighPressure() {
                handleError("充气压力超过300mmHg");
            }

            @Override
            public void onCannotCheckDpOrSpRate() {
                handleError("未能检测出[收缩/舒张]速率");
            }
        });
    }

    private void handleError(String msg) {
        // Reassigns the shared exitDialog field, so after an error a back press shows this error
        // dialog instead of the abandon-confirmation dialog built in initView.
        exitDialog = new CommonTipDialog(getActivity(), R.style.dialog_warn);
        exitDialog.setTitle("测量失败，请重试！\n" + msg);
        exitDialog.cancelBtnVisible();
        exitDialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
            @Override
            public void onSure() {
                // Confirming disconnects the device before dismissing and finishing, so the device
                // is released before the screen closes.
                bloodPressureDevice.disconnect();
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        exitDialog.show();
    }

    private void setVoiceController() {
    }

    @Override
    protected void initView() {
        //圆形进度条
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mRoundProgressBar.setProgress(0);
        mTvBpValue = (TextView) findViewById(R.id.tv_bp_value);
        mTvBpValue.setText(String.valueOf(0));
        // The abandon-confirmation dialog shown by onBackPressed. setCancelable(false) means the
        // user must choose one of its buttons to close it.
        exitDialog = new CommonTipDialog(this, R.style.dialog_warn);
        exitDialog.setCancelable(false);
        exitDialog.setTitle("确认放弃测量？");
        exitDialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
            @Override
            public void onSure() {
                // Stops the measurement and releases the manager's hold, then finishes. Unlike the
                // FinishBPMeasure path, this path does not call disconnect() here.
                stopAndRelease();
                BPMeasureActivity3.this.finish();
            }

            @Override
            public void onCancel() {
            }
        });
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
    protected void onResume() {
        super.onResume();
    }


    private void enable(String sDeviceName) {
        // A device type of 1 calls enableBpmFunction and 2 calls enableBgmFunction; any other
        // value, including NONE, does nothing.
        if (iCurrentConnectedDeviceType == 1) {
            BPMeasureActivity3.enableBpmFunction();
        }
        if (iCurrentConnectedDeviceType == 2) {
            BPMeasureActivity3.enableBgmFunction();
        }
    }

    private static void enableBpmBleFunction() {
    }

    private static void enableBpmFunction() {
    }

    private static void enableBgmFunction() {
    }

    private void closeConnection() {
        //shuts down the current connection if it is still connected
        if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
            aCurrentBlueToothDeviceConnection.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Clears hint and unregisters from EventBus before super.onDestroy, pairing with the
        // registration in onCreate.
        hint = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish call, including those from the device callbacks and dialogs, also closes
        // the Bluetooth command connection when one is open.
        super.finish();
        closeConnection();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishBPMeasure obj) {
        stopAndRelease();
        if (bloodPressureDevice != null) {
            bloodPressureDevice.disconnect();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity is not closed directly, only through
        // the dialog currently held in exitDialog.
        exitDialog.show();
    }

    private void stopAndRelease() {
        // stopMeasure runs only when a device was obtained, but unhold is called in every case,
        // including when get() returned null.
        if (bloodPressureDevice != null) {
            bloodPressureDevice.stopMeasure();
        }
        BloodPressureDeviceManager.unhold();
    }


    /**
     * Callback handler for commands sent on a Bluetooth device connection. It updates the same
     * progress views and shared fields as the outer activity and ends the screen on stop, failure,
     * low battery, timeout or a completed timestamp sync.
     */
    public class MyBlueToothCommandCallbackHandler extends BlueToothCommandCallbackHandler {
        AlertDialog aAlertDialog = null;

        @Override
        public void handleOtherMessage(Message aMessage) {
            int iMessageType = aMessage.what;
        }

        @Override
        public void DataFormatException(String sErrorMessage) {
            Logger.e("DataFormatException");

        }

        private String getBGRecordsString(BGValues aBGValues) {
            // Each record is added in front of the text built so far, so the result lists records
            // in reverse order. For list [A, B] the output is B's line, then A's line. An empty
            // list yields "No Data".
            String sReturn = "";
            if (aBGValues.getRecordList().size() > 0) {
                for (BGRecord aBGRecord : aBGValues.getRecordList()) {
                    // An ACPC value of 1 appends the suffix " AC", 2 appends " PC", and any other
                    // value adds no suffix.
                    if (aBGRecord.getACPC() == 1) {
                        sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime() + " [mg/dL]" + aBGRecord.getMGDL() + " [mmol]" + aBGRecord.getMMOL() + " AC\n" + sReturn;
                    } else if (aBGRecord.getACPC() == 2) {
                        sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime() + " [mg/dL]" + aBGRecord.getMGDL() + " [mmol]" + aBGRecord.getMMOL() + " PC\n" + sReturn;
                    } else {
                        sReturn = "[DATE]:" + aBGRecord.getDate() + " " + aBGRecord.getTime() + " [mg/dL]" + aBGRecord.getMGDL() + " [mmol]" + aBGRecord.getMMOL() + "\n" + sReturn;
                    }
                }
            } else {
                sReturn = "No Data";
            }
            return sReturn;
        }

        @Override
        public void CommandGetDeviceAllRecords(BTInfo aBTInfo, BPHeader aBPHeader, BPValues aBPValues) {


        }


        @Override
        public void CommandGetDeviceAllRecordsTimeout(BTInfo aBTInfo) {

        }

        @Override
        public void CommandGetDeviceLatestRecordNoData(BTInfo aBTInfo) {

        }

        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BGRecord aBGRecord) {
            if (aBGRecord != null) {

                BGValues aBGValue = new BGValues();
                aBGValue.addRecord(aBGRecord);

            }
        }

        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BPValues aBPValues) {
        }

        @Override
        public void CommandGetDeviceLatestRecordTimeout(BTInfo aBTInfo) {

        }

        @Override
        public void CommandSetDeviceCurrentUser(BTInfo aBTInfo, int iCurrentUser) {
            // Saves the zone that was just confirmed, so a later timeout has a value to fall back
            // to.
            iLastUserZone = iUserZone;
        }

        @Override
        public void CommandSetDeviceCurrentUserTimeout(BTInfo aBTInfo, int iCurrentUser) {

            // Rolls back a zone change the device did not confirm. For example, with last zone 1
            // and a request for zone 2, the timeout resets iUserZone to 1.
            iUserZone = iLastUserZone;
        }

        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BPHeader aBPHeader, BPRecord aBPRecord) {
            if (aBPRecord != null) {
                BPValues aBPValue = new BPValues();
                aBPValue.addRecord(aBPRecord);

            }
        }

        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BGHeader aBGHeader, BGRecord aBGRecord) {
            if (aBGRecord != null) {
                BGValues aBGValue = new BGValues();
                aBGValue.addRecord(aBGRecord);

            }
        }

        @Override
        public void CommandGetDeviceUserLatestRecordTimeout(BTInfo aBTInfo) {

        }

        @Override
        public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingLowBattery");
            // The dismiss listener finishes the activity, so closing this dialog ends the screen
            // whether it was closed by its button or some other way.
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

        @Override
        public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingAppStop");
        }


        @Override
        public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingPhysicalStop");
            // A stop from the device itself hides any progress dialog and ends the screen.
            hideProgressDialog();
            finish();
        }

        @Override
        public void CommandRemoteStartingFail(BTInfo aBTInfo, int iErrorCode) {
            Logger.e("CommandRemoteStartingFail");
            // Any remote-start failure shows a toast and finishes the screen, whatever the value
            // of iErrorCode.
            ToastFactory.showToast(getActivity(), "测量失败请重试!");
            finish();
        }

        @Override
        public void CommandRemoteStartingFinalData(BTInfo aBTInfo, BPRecord aBPRecord) {
            Logger.e("CommandRemoteStartingFinalData");
            // Copies systolic, diastolic and pulse into the static fields, then sends them to
            // AddBPDataActivity with the same keys as onMeasureFinish.
            gaoya = aBPRecord.getSystolic();
            diya = aBPRecord.getDiastolic();
            xinlv = aBPRecord.getPulse();
            Logger.e("BP", "高压 " + gaoya + " 低压 " + diya + " 心率 " + xinlv);
            Intent intent = new Intent(getActivity(), AddBPDataActivity.class);
            intent.putExtra("gaoya", gaoya);
            intent.putExtra("diya", diya);
            intent.putExtra("xinlv", xinlv);
            intent.putExtra("key_person_addbp_data_info", person);
            // The result activity starts before the timestamp sync. This screen stays open during
            // the sync and finishes in CommandUpdateDeviceTimestamp or its timeout, or right away
            // when no connected link exists.
            startActivity(intent);
            if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {
                Logger.e("同步时间");
                //同步时间
                showProgressDialog("正在同步数据");
                CommandUpdateDeviceTimestamp aTmpCommandUpdateDeviceTimestamp = new CommandUpdateDeviceTimestamp();
                // The sync command gets a fresh handler instance, so its success and timeout
                // callbacks arrive in that new handler's CommandUpdateDeviceTimestamp methods,
                // both of which hide the progress dialog and finish.
                aTmpCommandUpdateDeviceTimestamp.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
                aCurrentBlueToothDeviceConnection.sendBTCommand(aTmpCommandUpdateDeviceTimestamp);
            } else {
                finish();
            }
        }

        /**
         * The lint suppression is needed because isDestroyed below requires a newer API level than
         * the lint check assumes.
         */
        @SuppressLint("NewApi")
        @Override
        public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {
            Logger.e("CommandRemoteStartingTimeout");
            // Resets the progress display to 0 before showing the timeout dialog. The OK button
            // finishes the activity, and the dialog cannot be cancelled, so OK is the only way to
            // close it.
            mRoundProgressBar.setProgress(0);
            mTvBpValue.setText(String.valueOf(0));
            aAlertDialog = new AlertDialog.Builder(getActivity()).create();
            aAlertDialog.setMessage("测量超时，请重试!");
            aAlertDialog.setButton("OK!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            aAlertDialog.setCancelable(false);
            // Shows the dialog only while the activity is alive and not finishing, because showing
            // a dialog on a destroyed window would fail.
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                aAlertDialog.show();
            }

        }

        @Override
        public void CommandRemoteStartingRealtimeMeasurementData(BTInfo aBTInfo, int iCurrentMeasurementData) {
            mRoundProgressBar.setProgress(iCurrentMeasurementData);
            mTvBpValue.setText(String.valueOf(iCurrentMeasurementData));
            // The first live value marks the measurement as started; each later value only updates
            // the bar and text again.
            bpmStart.set(true);
            Logger.e("CommandRemoteStartingRealtimeMeasurementData " + iCurrentMeasurementData);
        }

        @Override
        public void CommandGetReservationInfo(BTInfo aBTInfo, ReservationInfo aReservationInfo) {
            aAlertDialog = new AlertDialog.Builder(getActivity()).create();
            aAlertDialog.setTitle("Device reservation got!");
            // OK only dismisses this dialog; unlike the timeout dialog, it does not finish the
            // activity.
            aAlertDialog.setButton("OK!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    aAlertDialog.dismiss();
                }
            });
            aAlertDialog.setCancelable(false);
            ReservationInfo aCurrentReservationInfo = aReservationInfo;

            String sDialogText = "";

            // Each of the three reservation slots, numbered 1 to 3, is reported as "not set" when
            // getReservationTime returns "FFFF", otherwise as its time string. Each line starts
            // with a newline, so the message begins with a blank line.
            if (aCurrentReservationInfo.getReservationTime(1).equals("FFFF")) {
                sDialogText = sDialogText + "\n" + "reserve 1: not set";
            } else {
                sDialogText = sDialogText + "\n" + "reserve 1: " + aCurrentReservationInfo.getReservationTime(1);
            }
            if (aCurrentReservationInfo.getReservationTime(2).equals("FFFF")) {
                sDialogText = sDialogText + "\n" + "reserve 2: not set";
            } else {
                sDialogText = sDialogText + "\n" + "reserve 2: " + aCurrentReservationInfo.getReservationTime(2);
            }
            if (aCurrentReservationInfo.getReservationTime(3).equals("FFFF")) {
                sDialogText = sDialogText + "\n" + "reserve 3: not set";
            } else {
                sDialogText = sDialogText + "\n" + "reserve 3: " + aCurrentReservationInfo.getReservationTime(3);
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
        public void CommandTimeReservationTimeout(BTInfo aBTInfo, int iStatus) {
            Logger.e("CommandTimeReservationTimeout");

        }

        @Override
        public void CommandDeleteReservation(BTInfo aBTInfo, int iStatus) {


        }

        @Override
        public void CommandDeleteReservationTimeout(BTInfo aBTInfo, int iStatus) {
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
            // Successful timestamp sync: hides the "正在同步数据" progress dialog and ends the screen
            // after the result activity has been started.
            hideProgressDialog();
            finish();
        }

        @Override
        public void CommandUpdateDeviceTimestampTimeout(BTInfo aBTInfo) {
            Logger.e("CommandUpdateDeviceTimestampTimeout");
            // A sync timeout ends the screen in the same way as a success, so the saved reading is
            // not blocked by the sync.
            hideProgressDialog();
            finish();
        }

        @Override
        public void CommandDetectDevice(BTInfo aBTInfo, DeviceType aDeviceType) {

        }

        @Override
        public void CommandDetectDeviceTimeout(BTInfo aBTInfo) {
            // Detection timeout clears the connected type, so enable() will take neither branch
            // until a device type is set again.
            iCurrentConnectedDeviceType = DeviceType.NONE;
        }

        @Override
        public void CommandGetDeviceRecords(BTInfo aTmpBTInfo, BPHeader aBPHeader, BPValues aBPValues) {
            if (aBPValues != null) {
                if (aBPValues.getRecordList().size() == 0) {
                }
            }
        }

        @Override
        public void CommandGetDeviceRecords(BTInfo aTmpBTInfo, BGHeader aBGHeader, BGValues aBGValues) {
            if (aBGValues != null) {
                if (aBGValues.getRecordList().size() == 0) {
                }
            }
        }

        @Override
        public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {

        }

        @Override
        public void CommandGetVersion(FirmwareVersion aFirmwareVersion) {

        }

        @Override
        public void CommandGetVersionTimeout() {

        }
    }


}
