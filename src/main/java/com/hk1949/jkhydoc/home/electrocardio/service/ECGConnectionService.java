/*
 * Keeps one Bluetooth link to an ECG device open in a service that is both started and bound.
 * onCreate builds the connection and a callback that turns link status into EventBus events and
 * passes raw and analysed data on to listeners set by a bound client. onStartCommand then connects
 * to the device passed in the intent. Clients bind to reach the service through its binder and
 * call startMeasure, stopMeasure and startRecord on it, and onDestroy closes the link.
 */
package com.hk1949.jkhydoc.home.electrocardio.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.jkhydoc.event.EventECGConnctionSuccess;
import com.hk1949.jkhydoc.event.EventECGConnectionFailed;
import com.hk1949.jkhydoc.event.EventECGSocketBroken;
import com.hk1949.jkhydoc.home.electrocardio.bl.ECGBluetoothConnection;
import com.hk1949.jkhydoc.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class ECGConnectionService extends Service {

    private static final String TAG = ECGConnectionService.class.getSimpleName();

    ECGBluetoothConnection mECGBluetoothConnection;
    BluetoothDevice mDevice;

    ECGConnectionBinder mECGConnectionBinder = new ECGConnectionBinder();

    private int connectionState;

    /**
     * This local binder's getService hands the bound client the service instance itself, so the
     * client calls the service's methods directly.
     */
    public class ECGConnectionBinder extends Binder {
        public ECGConnectionService getService() {
            return ECGConnectionService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy , close connection");
        // The connection is always set here, because onCreate creates it before any other
        // lifecycle call.
        mECGBluetoothConnection.close();
    }

    public void startRecord()
    {
        mECGBluetoothConnection.startRecord();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mECGBluetoothConnection = new ECGBluetoothConnection(this);
        mECGBluetoothConnection.setECGBlueToothCallBack(new ECGBluetoothConnection.ECGBlueToothCallBack() {
            @Override
            public void onStartOrStop() {
                if (mOnMeaureStartOrStopListener != null) {
                    mOnMeaureStartOrStopListener.onStart();
                    mOnMeaureStartOrStopListener.onStop();
                }
            }

            @Override
            public void onReceiveData(byte[] data) {
                if(mOnRecordECGDataListener != null)
                {
                    mOnRecordECGDataListener.onReceiveData(data);
                }
            }

            @Override
            public void onSocketBroken() {
                // A broken socket is reported through EventBus, and then the service asks to stop
                // itself. Once no client is bound, onDestroy closes the connection.
                EventBus.getDefault().post(new EventECGSocketBroken());
                stopSelf();
            }

            @Override
            public void onConnectionSuccess() {
                EventBus.getDefault().post(new EventECGConnctionSuccess());
            }

            @Override
            public void onConnectionFailed() {
                EventBus.getDefault().post(new EventECGConnectionFailed());
            }

            @Override
            public void onAnylysisData(ECGJNIData data) {
                if(mOnRecordECGDataListener != null)
                {
                    mOnRecordECGDataListener.onAnylysisData(data);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The device must arrive as a parcelable extra under "device". START_NOT_STICKY stops the
        // system from restarting the service with a null intent after it is killed.
        mDevice = intent.getParcelableExtra("device");
        connectionState = 0;
        mECGBluetoothConnection.connect(mDevice);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mECGConnectionBinder;
    }

    public byte[] getCachedData() {
        return mECGBluetoothConnection.getCachedData();
    }

    public void startMeasure(int mode) {
        mECGBluetoothConnection.sendMessage(getCommand(mode));
        Logger.e("测量开始");
    }

    public void stopMeasure() {
        // Recording on the connection is stopped first, and then a fixed stop command is written
        // to the device.
        mECGBluetoothConnection.stopRecord();
        mECGBluetoothConnection.sendMessage(new byte[]{(byte) 0xf0, (byte) 0x81, (byte) 0x82, (byte) 0x70, (byte) 0x00, (byte) 0x8f});
        Logger.e("已发出停止测量指令");
    }

    /**
     * Modes 0 to 3 each map to one fixed command. Any other mode returns null, which startMeasure
     * passes to sendMessage unchanged.
     */
    private byte[] getCommand(int mode) {
        byte[] command = null;
        switch (mode) {
            case 0:
                command = new byte[]{(byte) 0xf0, (byte) 0x81, (byte) 0x82, (byte) 0x71, (byte) 0x01, (byte) 0x03, (byte) 0x8a};
                break;
            case 1:
                command = new byte[]{(byte) 0xf0, (byte) 0x81, (byte) 0x82, (byte) 0x71, (byte) 0x01, (byte) 0x02, (byte) 0x8b};
                break;
            case 2:
                command = new byte[]{(byte) 0xf0, (byte) 0x81, (byte) 0x82, (byte) 0x71, (byte) 0x01, (byte) 0x01, (byte) 0x8c};
                break;
            case 3:
                command = new byte[]{(byte) 0xf0, (byte) 0x81, (byte) 0x82, (byte) 0x71, (byte) 0x01, (byte) 0x00, (byte) 0x8d};
                break;
        }
        return command;
    }

    /**
     * Each slot holds a single listener, and each setter replaces the one before it. While a slot
     * is null, the callback drops its events.
     */
    OnMeaureStartOrStopListener mOnMeaureStartOrStopListener;
    OnRecordECGDataListener mOnRecordECGDataListener;

    public void setOnMeaureStartOrStopListener(OnMeaureStartOrStopListener l) {
        mOnMeaureStartOrStopListener = l;
    }

    public void setOnRecordECGDataListener(OnRecordECGDataListener l)
    {
        mOnRecordECGDataListener = l;
    }

    public interface OnMeaureStartOrStopListener {
        void onStart();

        void onStop();
    }

    public interface OnRecordECGDataListener
    {
        void onReceiveData(byte[] data);
        void onAnylysisData(ECGJNIData data);
    }
}
