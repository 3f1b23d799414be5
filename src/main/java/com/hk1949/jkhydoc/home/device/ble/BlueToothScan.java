/*
 * Searches for one BLE device whose name matches a given name and reports it, or a timeout, to an
 * IGetBTInfo listener. startScan asks the user to switch Bluetooth on if needed, starts scanning
 * and posts a 10-second timeout on mHandler. The first match wins through the find flag and is
 * posted to mHandler, which stops the scan, cancels the timeout and passes a BTInfo to the
 * listener. mScanning and find decide whether stopScan also calls stop.
 */
package com.hk1949.jkhydoc.home.device.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.Logger;
import com.norvefen.android.bt.BTInfo;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class BlueToothScan {

    private BluetoothAdapter mBluetoothAdapter;
    private static final long SCAN_PERIOD = 10000;
    private boolean mScanning = false;
    /**
     * Bound to the looper of the thread that builds this object, so construction needs a looper
     * thread, and timeout and match reports run on it.
     */
    private Handler mHandler = new Handler();
    IGetBTInfo getBTInfoListener;
    BaseActivity mContext;
    private String mDeviceName;

    public interface IGetBTInfo {
        public void getBTInfo(BTInfo btInfoName, BluetoothDevice device);

        /**
         * 搜索设备超时
         */
        void outOfTime();

        void stop();
    }

    public BlueToothScan(BaseActivity context, String deviceName) {
        this.mContext = context;
        this.mDeviceName = deviceName;
        // 如果ble设备不可用，无须执行
        if (!mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastFactory.showToast(context, "非常抱歉，您的手机不支持蓝牙BLE");
            // finish() does not end the constructor; when no adapter is obtained, startScan and
            // stopScan return at once because mBluetoothAdapter is null.
            context.finish();
        }
        BluetoothManager bluetoothManager;
        // Use this check to determine whether BLE is supported on the device.
        // Then you can
        // selectively disable BLE-related features.
        if (Build.VERSION.SDK_INT >= 18) {
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            // Initializes a Bluetooth adapter. For API level 18 and
            // above, get a reference to
            // BluetoothAdapter through
            // BluetoothManager.
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                ToastFactory.showToast(context, "非常抱歉，您的手机不支持蓝牙BLE");
                context.finish();
            }
        } else {
            ToastFactory.showToast(context, "非常抱歉，您的手机不支持蓝牙BLE");
            context.finish();
        }

    }

    public void startScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Scanning starts right after this request, without waiting for the user's answer;
                // the result returns to the activity with request code 1.
                mContext.startActivityForResult(enableBtIntent, 1);
            }
        }
        scanLeDevice(true);
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(timeOut, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // stop() is skipped after a match, because find is true, and after a timeout, because
            // timeOut cleared mScanning; only a manual stop during a live scan reaches it.
            if (getBTInfoListener != null && (!find.get())) {
                if (mScanning) {
                    getBTInfoListener.stop();
                }
            }
            mHandler.removeCallbacks(timeOut);
            mScanning = false;
        }
    }

    public void stopScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        scanLeDevice(false);
    }

    public void setBTInfoListener(IGetBTInfo getBTInfo) {
        this.getBTInfoListener = getBTInfo;
    }

    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            if (getBTInfoListener != null) {
                getBTInfoListener.outOfTime();
            }
        }
    };
    /**
     * Set by the first match; nothing in this class resets it, so a later scan with the same
     * object reports no further match.
     */
    public AtomicBoolean find = new AtomicBoolean(false);
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            if (device == null || TextUtils.isEmpty(device.getName())) {
                return;
            }
            Logger.e("blscan", "找到设备 " + device.getName());
            if (!find.get()) {
                // Matches in either direction and is case-sensitive: with target ABC, a device
                // named ABC-1 matches; with target ABC-1, a device named ABC matches too.
                if (mDeviceName.contains(device.getName()) ||
                        (device.getName().contains(mDeviceName))) {
                    // Only a matching device ends the search
                    if (!find.compareAndSet(false, true)) {
                        return;
                    }

                    // Stopping and reporting run on mHandler's thread, away from the scan
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopScan();
                            mHandler.removeCallbacks(timeOut);
                            BTInfo aBTInfo = new BTInfo();
                            aBTInfo.setDeviceAddress(device.getAddress());
                            aBTInfo.setDeviceName(device.getName());
                            aBTInfo.setType(2);
                            Log.e("BlueTooth", "deviceName =" + aBTInfo.getDeviceName() + ",deviceAddress="
                                    + aBTInfo.getDeviceAddress());
                            if (getBTInfoListener != null) {
                                getBTInfoListener.getBTInfo(aBTInfo, device);
                            }
                        }
                    });
                }
            } else {
                Logger.e("已找到设备 扫描无效");
            }
        }
    };

}
