/*
 * Lets the user pick a measurement length and one of four measuring modes, then finds, pairs and
 * connects a Bluetooth ECG device before moving on to MeasureHintActivity. A tap on a mode layout
 * stores the mode and minutes. It then makes sure Bluetooth is on, either directly or through
 * onActivityResult, and scans with BlueToothScan. The found device's bond state decides between
 * createBond plus a polling thread, polling alone, or going straight to startConnectDevice, which
 * starts ECGConnectionService with that device. Connection outcomes come back through EventBus. On
 * success the activity binds the service, starts measuring with finalMode, and opens the next
 * screen once the service reports a start. The needStopService flag decides whether onDestroy also
 * stops the service.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.EventECGConnctionSuccess;
import com.hk1949.jkhydoc.event.EventECGSocketBroken;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.device.ble.BlueToothScan;
import com.hk1949.jkhydoc.home.electrocardio.service.ECGConnectionService;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.norvefen.android.bt.BTInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测量设置
 */
public class MeasureSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the system "enable Bluetooth" prompt; onActivityResult starts a scan only
     * when this code comes back with RESULT_OK.
     */
    private static final int REQ_CODE_BLUETOOTH = 1001;
    View layMoNiXiong;
    View layMoNiZhiTi;
    View layZhiTi;
    View layJianYiZhiTi;
    /**
     * Duration choices; the shared listener keeps at most one of the five checked, and
     * getSelectedMinute maps them to 1, 3, 5, 10 or -1 minutes.
     */
    CompoundButton rbOneMinute;
    CompoundButton rbThreeMinutes;
    CompoundButton rbFiveMinutes;
    CompoundButton rbTenMinute;
    CompoundButton rbManual;

    /**
     * One non-cancelable dialog is reused for scanning, pairing and connecting; its text changes
     * at each stage and code cancels it on success or failure.
     */
    BaseLoadingProgressDialog mBluetoothDialog;
    BlueToothScan mBlueToothScan;

    /**
     * Set only after a connection-success event has led to a bind; onBackPressed and onDestroy
     * check it for null before use.
     */
    ECGConnectionService.ECGConnectionBinder mECGConnectionBinder;
    ServiceConnection mECGServiceConnection;
    /**
     * Only onBackPressed sets this, so when the activity finishes after measuring starts,
     * onDestroy unbinds but leaves the service running for the next screen.
     */
    boolean needStopService = false;//防止连接成功跳转至下一页后不停止服务
    /**
     * Keeps the polling thread in watchPairResult looping; it is cleared once the device is
     * bonded, once pairing falls back to no bond, or when the scan finds an already bonded device.
     */
    boolean paring = false;

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist so connection events can reach this activity;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_electrocardio_measure_setting);


        // initView must run before initEvent, which uses commonTitle set there.
        initView();
        initViews();
        initEvent();


        //Android6.0动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Only the location permissions still missing are requested; if both are already
            // granted no request is made and onRequestPermissionsResult is not reached for code 5.
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 5);
            }
        }
    }

    /**
     * The service's socket broke, so the user is told and this page closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventECGSocketBroken(EventECGSocketBroken ev) {
        ToastFactory.showToast(getActivity(), "连接异常断开!");
        finish();
    }

    /**
     * Reached after startConnectDevice has started the service and it reports a connection;
     * binding the service is what starts the measurement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onECGConnctionSuccess(EventECGConnctionSuccess ev) {
        mBluetoothDialog.cancel();
        bindECGService();
        ToastFactory.showToast(getActivity(), "心电设备已建立连接!");
    }

    private void bindECGService() {
        Intent intent = new Intent(getActivity(), ECGConnectionService.class);
        // Binding with BIND_ABOVE_CLIENT; the binder obtained here is the only route this activity
        // has to the running service.
        mECGServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mECGConnectionBinder = (ECGConnectionService.ECGConnectionBinder) service;
                Logger.e("已绑定心电Service Binder");
                if (mECGConnectionBinder != null) {
                    // The listener is registered before startMeasure, so the start callback
                    // already has a receiver when measuring begins.
                    mECGConnectionBinder.getService().setOnMeaureStartOrStopListener(new ECGConnectionService.OnMeaureStartOrStopListener() {
                        @Override
                        public void onStart() {
                            // The screen change is posted to mHandler rather than run on whatever
                            // thread the service calls back from. The chosen mode and minutes
                            // travel to MeasureHintActivity as extras.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getActivity(), MeasureHintActivity.class);
                                    intent.putExtra("mode", finalMode);
                                    intent.putExtra("minute", minute);
                                    startActivity(intent);
                                    // Finishing here does not set needStopService, so onDestroy
                                    // unbinds but does not stop the service.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onStop() {

                        }
                    });
                    //开始监听数据
                    mECGConnectionBinder.getService().startMeasure(finalMode);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Losing the service clears the binder and goes back, which sets needStopService
                // so onDestroy stops the service.
                mECGConnectionBinder = null;
                ToastFactory.showToast(getActivity(), "心电服务绑定异常，请重试");
                MeasureSettingActivity.this.onBackPressed();
            }
        };
        bindService(intent, mECGServiceConnection, BIND_ABOVE_CLIENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines, nothing happens; the next tap on a mode layout asks to enable
        // Bluetooth again.
        if (requestCode == REQ_CODE_BLUETOOTH && resultCode == RESULT_OK) {
            scanDevice();
        }
    }

    private void scanDevice() {
        // The dialog is shown before scanning starts and stays up until a callback below cancels
        // it or the connection succeeds.
        mBluetoothDialog.setProgressDialogJint("正在扫描...");
        mBluetoothDialog.show();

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
            public void getBTInfo(BTInfo info, BluetoothDevice device) {
                Logger.e("找到设备 " + device.getName() + " , 匹配状态 " + device.getBondState());

                //配对（未绑定）-绑定中-已绑定
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {//没有配对，未绑定
                    try {
                        Logger.e("开始配对 " + device.getBondState());
                        // createBond is called through reflection. Whether pairing succeeded is
                        // judged afterwards by polling the bond state, not by this call's result.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
                        Logger.e("配对结束 " + device.getBondState());
                        //第一次配对
                        mBluetoothDialog.setProgressDialogJint("正在匹配设备,可能会花费您十几秒的时间");
                        paring = true;
                        watchPairResult(device);
                    } catch (Exception e) {
                        //配对异常， 自动连接无效
                        mBluetoothDialog.cancel();
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "自动配对设备异常," +
                                "请打开设置，进入蓝牙，扫描设备" + device.getName() + "并手动匹配");
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) { //已绑定，开始创建连接
                    paring = false;
                    startConnectDevice(device);

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {//正在匹配设备
                    mBluetoothDialog.setProgressDialogJint("正在匹配设备,可能会花费您十几秒的时间");
                    paring = true;
                    //开始监听轮询配对状态
                    watchPairResult(device);
                }
            }
        });
    }

    /**
     * 轮询匹配结果，已绑定时开始连接设备
     */
    private void watchPairResult(final BluetoothDevice device) {

        // Polls the bond state once a second on a background thread. Bonded stops the loop and
        // connects, and no bond stops it and posts a failure message. Any other state sleeps 1000
        // ms and checks again. There is no time limit; startTime only feeds the log, so a device
        // bonded on the twelfth check logs roughly 12000 ms.
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (paring) {
                    Logger.e("device.getBondState() " + device.getBondState());
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) { //已绑定，开始创建连接
                        paring = false;
                        Logger.e("匹配耗时 " + (System.currentTimeMillis() - startTime) + " ms");
                        startConnectDevice(device);

                    } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {//未绑定
                        paring = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBluetoothDialog.cancel();
                                ToastFactory.showToast(getActivity(), "匹配异常请打开设备重试");
                            }
                        });
                    } else {
                        // An interrupt is only printed; the loop keeps polling while paring is
                        // true.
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

    /**
     * Called from both the scan callback and the polling thread, so the work is posted to the main
     * thread. Any previous service is stopped first, so the new start carries this device. Success
     * or failure later arrives via EventBus.
     */
    private void startConnectDevice(final BluetoothDevice device) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBluetoothDialog.setProgressDialogJint("正在建立连接...");
                stopService();
                Intent intent = new Intent(getActivity(), ECGConnectionService.class);
                intent.putExtra("device", device);
                startService(intent);
            }
        });
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 5 matches the request made in onCreate. One denied permission is enough to show a
        // message and close the page; other codes go to the superclass.
        switch (requestCode) {
            case 5:
                boolean getAllPermission = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> "
                                + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        getAllPermission = false;
                        System.out.println("Permissions --> "
                                + "Permission Denied: " + permissions[i]);
                    }
                }
                if (!getAllPermission) {
                    ToastFactory.showToast(getActivity(), "您未获取与蓝牙设备通讯的权限，请退出后重试");
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void initViews() {

        // Not cancelable, so the user cannot dismiss it mid-scan; only code cancels it.
        mBluetoothDialog = new BaseLoadingProgressDialog(this, R.style.loading_progressdialog);
        mBluetoothDialog.setCancelable(false);

        rbOneMinute = (RadioButton) findViewById(R.id.rbOneMinute);
        rbThreeMinutes = (RadioButton) findViewById(R.id.rbThreeMinutes);
        rbFiveMinutes = (RadioButton) findViewById(R.id.rbFiveMinutes);
        rbTenMinute = (RadioButton) findViewById(R.id.rbTenMinute);
        rbManual = (RadioButton) findViewById(R.id.rbManual);

        layMoNiXiong = findViewById(R.id.layMoNiXiong);
        layJianYiZhiTi = findViewById(R.id.layJianYiZhiTi);
        layMoNiZhiTi = findViewById(R.id.layMoNiZhiTi);
        layZhiTi = findViewById(R.id.layZhiTi);

        setOnCheckListener(rbOneMinute);
        setOnCheckListener(rbThreeMinutes);
        setOnCheckListener(rbFiveMinutes);
        setOnCheckListener(rbTenMinute);
        setOnCheckListener(rbManual);

        layMoNiXiong.setOnClickListener(this);
        layJianYiZhiTi.setOnClickListener(this);
        layMoNiZhiTi.setOnClickListener(this);
        layZhiTi.setOnClickListener(this);

        // The header shows the session person's photo, with the default head image for loading,
        // failure and empty paths. Below it go the name and a line of sex, age computed from birth
        // date, and mobile number.
        Person person = SessionPersonHolder.getPerson();
        userIconImageView = (ImageView) findViewById(R.id.user_icon);
        userNameTextView = (TextView) findViewById(R.id.user_name);
        userInfoTextView = (TextView) findViewById(R.id.user_info);
        ImageLoader.displayImage(person.getPicPath(), userIconImageView, ImageLoader.getCommon(R.drawable.ic_head_default_patient, R.drawable.ic_head_default_patient, R.drawable.ic_head_default_patient));
        userNameTextView.setText(person.getPersonName());
        userInfoTextView.setText(person.getSex() + " " + AgeUtil.getAge(person.getDateOfBirth()) + "岁 " + person.getMobilephone());


    }

    private void setOnCheckListener(CompoundButton button) {
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Clears the other four buttons, then sets the changed one to its own new state. That last
     * setChecked matters. Tapping rbFiveMinutes while rbOneMinute is checked unchecks rbOneMinute,
     * whose nested callback unchecks rbFiveMinutes. The outer call then re-checks rbFiveMinutes,
     * which fires once more with nothing left to change, leaving only rbFiveMinutes checked.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Logger.e("buttonView id " + buttonView.getId() + " isChecked " + isChecked);
            resetRadioButtons(buttonView);
            if (isChecked) {
                buttonView.setChecked(true);
            } else {
                buttonView.setChecked(false);
            }
        }
    };

    private void resetRadioButtons(CompoundButton selectedOne) {
        if (rbOneMinute != selectedOne) {
            rbOneMinute.setChecked(false);
        }
        if (rbThreeMinutes != selectedOne) {
            rbThreeMinutes.setChecked(false);
        }
        if (rbFiveMinutes != selectedOne) {
            rbFiveMinutes.setChecked(false);
        }

        if (rbTenMinute != selectedOne) {
            rbTenMinute.setChecked(false);
        }

        if (rbManual != selectedOne) {
            rbManual.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A duration is required first. Manual gives -1, which passes because only 0, meaning
        // nothing chosen, is rejected.
        int minute = getSelectedMinute();
        if (minute == 0) {
            ToastFactory.showToast(getActivity(), "请选择测量时间!");
        } else {
            // Defaults to 3, the same value as layJianYiZhiTi, so any unmatched id behaves like
            // that layout.
            int mode = 3;
            switch (v.getId()) {
                case R.id.layMoNiXiong:
                    mode = 0;
                    break;
                case R.id.layMoNiZhiTi:
                    mode = 1;
                    break;
                case R.id.layZhiTi:
                    mode = 2;
                    break;
                case R.id.layJianYiZhiTi:
                    mode = 3;
                    break;
            }
            // Stored in fields because they are read later, by startMeasure once the service binds
            // and as extras for MeasureHintActivity.
            finalMode = mode;
            this.minute = minute;

            // When Bluetooth is off, the scan is started from onActivityResult instead, after the
            // user enables it.
            if (enableBluetoothIfNoEnable())
                scanDevice();
        }


    }

    /**
     * 如果蓝牙没有打开，则请求打开蓝牙。
     */
    private boolean enableBluetoothIfNoEnable() {
        // Returns true if Bluetooth is already on. Otherwise it launches the system prompt and
        // returns false so the caller waits for the result.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        boolean enabled = true;
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQ_CODE_BLUETOOTH);
            enabled = false;
        }
        return enabled;
    }

    /**
     * Written in onClick before scanning; 3 and 0 are the values until the user makes a choice.
     */
    private int finalMode = 3;
    private int minute = 0;

    private TextView userNameTextView;
    private TextView userInfoTextView;
    private ImageView userIconImageView;
    private CommonTitle commonTitle;

    /**
     * Also reached from onServiceDisconnected. It marks the service for stopping in onDestroy and
     * asks a bound service to stop measuring.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        needStopService = true;
        if (mECGConnectionBinder != null) {
            mECGConnectionBinder.getService().stopMeasure();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Checks the buttons in order and the first checked one wins. A result of 0 means none is
     * checked, which onClick rejects.
     */
    private int getSelectedMinute() {
        return         rbOneMinute.isChecked() ? 1 :
                rbThreeMinutes.isChecked() ? 3 :
                        rbFiveMinutes.isChecked() ? 5 :
                                rbTenMinute.isChecked() ? 10 :
                                        rbManual.isChecked() ? -1 : 0;
    }

    /**
     * Stops ECGConnectionService by intent. It runs before each new connection attempt and in
     * onDestroy when the user backed out.
     */
    private void stopService() {
        Intent intent = new Intent(getActivity(), ECGConnectionService.class);
        stopService(intent);
    }

    private void unBindECGService() {
        // Only unbinds when bindECGService has run, since the connection object is created there.
        if (mECGServiceConnection != null) {
            unbindService(mECGServiceConnection);
        }
    }

    /**
     * Detaches the listener so the service no longer calls into this destroyed activity. It then
     * unregisters from EventBus, unbinds, and stops the service only when needStopService was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mECGConnectionBinder != null) {
            mECGConnectionBinder.getService().setOnMeaureStartOrStopListener(null);
            mECGConnectionBinder = null;
        }

        EventBus.getDefault().unregister(this);
        unBindECGService();
        if (needStopService) {
            stopService();
        }
    }
}
