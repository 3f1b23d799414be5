/*
 * Shows measuring instructions with a 15-second countdown, then opens MeasuringActivity, passing
 * on the incoming "minute" and "mode" extras with defaults -1 and 1. The jump button skips the
 * wait with the same extras. While shown, the page binds to ECGConnectionService, asks for
 * location permissions on Android M and later, and closes when EventBus delivers
 * EventECGSocketBroken. The countdown is a Runnable reposted every second on mHandler, started in
 * onStart and removed in onStop. Leaving with back stops the measurement through the binder if
 * connected and flags the service to be stopped in onDestroy.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.EventECGSocketBroken;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.electrocardio.service.ECGConnectionService;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * 心电测量提示页面
 */
public class MeasureHintActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private Button btnJump;
    private TextView tvClock;
    /**
     * Seconds left. It is reset only in onCreate, so after onStop and onStart the countdown
     * resumes from where it paused.
     */
    private int timeLeft = 15;
    /**
     * Set only by onBackPressed and read in onDestroy, so the service is stopped only when the
     * user backs out.
     */
    boolean needStopService = false;
    /**
     * Each tick decrements and then displays the value. Starting from 15, the first tick shows 14,
     * and the fifteenth tick reaches 0 and launches measurement about 15 seconds after onStart.
     */
    Runnable updateLeftTime = new Runnable() {
        @Override
        public void run() {
            --timeLeft;
            tvClock.setText("倒计时：" + timeLeft + "秒");
            if (timeLeft == 0) {
                startActivity(new Intent(getActivity(),
                        MeasuringActivity.class)
                        .putExtra("minute", getIntent().getIntExtra("minute", -1))
                        .putExtra("mode", getIntent().getIntExtra("mode", 1)));
                MeasureHintActivity.this.finish();
            } else {
                updateLeftTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the broken-socket event is received for the whole life of the page;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_electrocardio_measure_hint);
        setTitle("测量须知");
        initView();
        initValue();
        initEvent();
        timeLeft = 15;
        // Runtime permission checks exist only from API 23; the denial message ties these location
        // permissions to talking with the Bluetooth device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNeeded = new ArrayList<String>();
            if (checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(ACCESS_FINE_LOCATION);
            }
            if (!permissionNeeded.isEmpty()) {
                // Request code 5 is the case handled in onRequestPermissionsResult.
                requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]),
                        5);
            }
        }
        // Binding starts without waiting for the permission result.
        bindECGService();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnJump = (Button) findViewById(R.id.btnJump);
        tvClock = (TextView) findViewById(R.id.tvClock);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        MeasuringActivity.class)
                        .putExtra("minute", getIntent().getIntExtra("minute", -1))
                        .putExtra("mode", getIntent().getIntExtra("mode", 1)));
                MeasureHintActivity.this.finish();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private void unBindECGService() {
        unbindService(mECGServiceConnection);
    }

    /**
     * Null until onServiceConnected and again after a disconnect, so users must check it.
     */
    ECGConnectionService.ECGConnectionBinder mECGConnectionBinder;
    ServiceConnection mECGServiceConnection;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The connection stays registered from bindService until unbound, whether or not the
        // binder ever arrived, so it is always unbound here.
        if (mECGServiceConnection != null) {
            unBindECGService();
        }
        if (needStopService) {
            stopService();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventECGSocketBroken(EventECGSocketBroken ev) {
        ToastFactory.showToast(getActivity(), "连接异常断开!");
        finish();
    }

    private void bindECGService() {
        Intent intent = new Intent(getActivity(), ECGConnectionService.class);
        // Kept in a field because onDestroy needs the same connection object to unbind.
        mECGServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mECGConnectionBinder = (ECGConnectionService.ECGConnectionBinder) service;
                Logger.e("已绑定心电Service Binder");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // An unexpected disconnect is treated as failure: the page backs out, which also
                // sets needStopService.
                mECGConnectionBinder = null;
                ToastFactory.showToast(getActivity(), "心电服务绑定异常，请重试");
                onBackPressed();
            }
        };
        // Without BIND_AUTO_CREATE this binding does not create the service, so onServiceConnected
        // fires only once the service is running.
        bindService(intent, mECGServiceConnection, BIND_ABOVE_CLIENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                boolean getAllPermission = true;
                // Any denied permission in this request closes the page after a toast.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        getAllPermission = false;
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                if (!getAllPermission) {
                    ToastFactory.showToast(getActivity(), "您未获取与蓝牙设备通讯的权限，请退出后重试");
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void updateLeftTime() {
        // Each call schedules exactly one tick one second later; the Runnable calls back here to
        // keep counting.
        mHandler.postDelayed(updateLeftTime, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending tick pauses the countdown while the page is not visible, so
        // measurement cannot start in the background.
        mHandler.removeCallbacks(updateLeftTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLeftTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the binder has not arrived yet, no stopMeasure call is made and only the service stop
        // in onDestroy remains.
        if (mECGConnectionBinder != null) {
            mECGConnectionBinder.getService().stopMeasure();
        }
        needStopService = true;
    }

    private void stopService() {
        Intent intent = new Intent(getActivity(), ECGConnectionService.class);
        // Stops ECGConnectionService by its class, as called from onDestroy after unbinding.
        stopService(intent);
    }
}
