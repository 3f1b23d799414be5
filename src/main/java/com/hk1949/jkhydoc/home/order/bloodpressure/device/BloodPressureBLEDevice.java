/*
 * Drives a Bluetooth LE blood pressure meter. The static scan finds the first matching device, and
 * connect opens a GATT link. The callback then chains service discovery, a read of the read
 * characteristic's first descriptor and a write that enables notifications, and only after that
 * write succeeds does it report onConnect. After connecting, startMeasure and getAllData set
 * currentState and write a command to the write characteristic. Each notification from the device
 * is routed by currentState either to parse, for a single measurement, or to parseForAllData, for
 * stored history. Every listener callback is posted to the main looper.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.util.Log;

import com.hk1949.jkhydoc.home.order.bloodpressure.data.model.BloodPressure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BloodPressureBLEDevice implements BloodPressureDevice {

    private static final String TAG = "BloodPressureBLEDevice";

    /**
     * The states are strings so that onCharacteristicChanged can switch on currentState directly.
     */
    private static final String STATE_DISCONNECTED = "STATE_DISCONNECTED";     // 未连接
    private static final String STATE_CONNECTED = "STATE_CONNECTED";           // 已连接
    private static final String STATE_ONCE_MEASURE_CONFIGURE = "STATE_ONCE_MEASURE_CONFIGURE";     // 单次测量配置
    private static final String STATE_ONCE_MEASURING = "STATE_ONCE_MEASURING"; // 单次测量中
    private static final String STATE_GET_ALL_DATA = "STATE_GET_ALL_DATA";     // 正在读取历史数据

    /**
     * Milliseconds. Used both as the pause between the configure reply and the start command and
     * as the delay before a requested disconnect.
     */
    private static final int START_DELAY = 1000;

    /**
     * Static, so it is shared by every instance: a scan that starts while another is running does
     * nothing.
     */
    private static AtomicBoolean scaning = new AtomicBoolean(false);

    private BluetoothDevice bloodPressureBLEDevice;
    /**
     * Written by the public command methods and by the GATT callbacks. onCharacteristicChanged
     * reads it to decide how to handle each notification.
     */
    private String currentState = STATE_DISCONNECTED;

    private Handler handler;
    private Context context;

    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    private OnDeviceStatusListener onDeviceStatusListener;
    private OnParseDataListener onParseDataListener;
    private OnMeasureErrorListener onMeasureErrorListener;
    private OnGetAllBloodPressureListener onGetAllBloodPressureListener;

    /**
     * Stays null until the device sends its start-of-history header. Rows that arrive before that
     * header are dropped.
     */
    private List<short[]> getAllDataBuffer = null;

    /**
     * One callback instance is reused for every connectGatt call made by this object, including
     * the reconnect after status 133.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e(TAG, "连接/断开 status : " + status + " : " + Integer.toHexString(status));

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "连接/断开 操作成功");
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                Log.e(TAG, "连接/断开 操作失败");
            }

            Log.e(TAG, "新状态 newState : " + newState);

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e(TAG, "连接已断开");
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e(TAG, "正在连接");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e(TAG, "已连接");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                Log.e(TAG, "正在断开连接");
            }

            // Replaces the stored client with the one reporting the change, so the
            // discoverServices and close calls below act on it.
            bluetoothGatt = gatt;

            // With a successful status, a new connection starts service discovery, which continues
            // in onServicesDiscovered, and a disconnection tears down through onDisconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        bluetoothGatt.discoverServices();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        onDisconnected();
                        break;
                    default:
                        break;
                }
            } else if (status == 133) {
                Log.e(TAG, "133 设备拥堵");
                bluetoothGatt.close();
                // 重新连接
                connect(context, onDeviceStatusListener);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                onDisconnected();
            }
        }

        /** Reports a disconnect, clean or after a failure, and releases the spent GATT client. */
        private void onDisconnected() {
            // Sets the state before closing the client, so a command issued afterwards sees the
            // link as disconnected. The listener is notified on the main thread.
            currentState = STATE_DISCONNECTED;
            Log.e(TAG, "当前状态：" + currentState);

            bluetoothGatt.close();
            if (onDeviceStatusListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceStatusListener.onDisconnect();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The finder picks the service and its two characteristics. A missing service
                // leaves both characteristics null, and the branch below then reports a
                // disconnect.
                bluetoothGattService = BloodPressureBLEDeviceFinder.getBloodPressureService(gatt.getServices());
                readCharacteristic = bluetoothGattService == null ? null : BloodPressureBLEDeviceFinder.getReadCharacteristic(bluetoothGattService.getCharacteristics());
                writeCharacteristic = bluetoothGattService == null ? null : BloodPressureBLEDeviceFinder.getWriteCharacteristic(bluetoothGattService.getCharacteristics());
                // 设备或读写特征值缺失时，通知断开连接
                if (bloodPressureBLEDevice == null || readCharacteristic == null || writeCharacteristic == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceStatusListener.onDisconnect();
                        }
                    });
                } else {
                    // Reading the first descriptor is the first step of a chain: its result
                    // arrives in onDescriptorRead, which then enables notifications. The steps are
                    // chained because Android GATT handles one outstanding operation at a time.
                    gatt.readDescriptor(readCharacteristic.getDescriptors().get(0));
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // After startMeasure, a notification in the configure state is taken as the device's
            // reply to the configure command. The state moves to measuring, and the start command
            // is sent, only after START_DELAY. Later notifications are then measurement frames.
            switch (currentState) {
                case STATE_ONCE_MEASURE_CONFIGURE:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentState = STATE_ONCE_MEASURING;
                            Log.e(TAG, "当前状态：" + currentState);
                            sendStartOnceMeasureCommand();
                        }
                    }, START_DELAY);

                    break;
                case STATE_ONCE_MEASURING:
                    // Passes the hex form, which parse matches against frame prefixes, and the raw
                    // bytes, from which parse reads the error code in byte 1.
                    parse(bytesToHexString(characteristic.getValue()), characteristic.getValue());
                    break;
                case STATE_GET_ALL_DATA:
                    parseForAllData(characteristic.getValue());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful descriptor write, the one that enabled notifications, is the point
                // at which the link counts as connected and commands may be sent.
                currentState = STATE_CONNECTED;
                Log.e(TAG, "当前状态：" + currentState);
                if (onDeviceStatusListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceStatusListener.onConnect();
                        }
                    });
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Turns on local delivery of notifications for the read characteristic, then
                // writes ENABLE_NOTIFICATION_VALUE so the device starts sending them. The result
                // comes back in onDescriptorWrite.
                gatt.setCharacteristicNotification(readCharacteristic, true);
                BluetoothGattDescriptor readConfigDescriptor = readCharacteristic.getDescriptors().get(0);
                readConfigDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(readConfigDescriptor);
            }
        }
    };

    /**
     * The main-looper handler moves every listener callback off the GATT callback thread and onto
     * the UI thread.
     */
    private BloodPressureBLEDevice(BluetoothDevice bloodPressureBLEDevice) {
        this.bloodPressureBLEDevice = bloodPressureBLEDevice;

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only wraps the device; no connection is opened until connect is called.
     */
    public static BloodPressureBLEDevice createFrom(BluetoothDevice bloodPressureBLEDevice) {
        return new BloodPressureBLEDevice(bloodPressureBLEDevice);
    }

    @UiThread
    public static void scan(OnScanBloodPressureDeviceListener onScanBPDeviceListener) throws BluetoothNotEnableException {
        // Guards against a second notification when onLeScan reports matches again before
        // stopLeScan takes effect, since each match posts its own runnable.
        AtomicBoolean deviceNotified = new AtomicBoolean(false);
        // Set when this scan stops on a hit, so its own timeout does not act on a later scan.
        final AtomicBoolean scanStopped = new AtomicBoolean(false);

        // If a scan is already running, the call returns without notifying the listener.
        if (!scaning.get()) {
            // 获取蓝牙适配器
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // 蓝牙模块未打开时抛出异常
            if (!bluetoothAdapter.isEnabled()) {
                throw new BluetoothNotEnableException();
            }

            final Handler handler = new Handler(Looper.getMainLooper());

            // 扫描蓝牙的回调函数（找到第一个血压计即停止扫描）
            final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (BloodPressureBLEDeviceFinder.isBloodPressureDevice(device)) {
                        Log.e(TAG, "搜索到血压设备：" + device.getName());
                        // Marking this scan stopped here turns its pending timeout runnable into a
                        // no-op, so onScanDevice(null) is not sent after a hit.
                        bluetoothAdapter.stopLeScan(this);
                        scanStopped.set(true);
                        scaning.set(false);
                        if (onScanBPDeviceListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 同一次扫描只通知一次
                                    if (!deviceNotified.get()) {
                                        deviceNotified.set(true);
                                        onScanBPDeviceListener.onScanDevice(BloodPressureBLEDevice.createFrom(device));
                                    }
                                }
                            });
                        }
                    }
                }
            };

            // 扫描固定时间
            final Runnable stopScanRunnable = new Runnable() {
                @Override
                public void run() {
                    // The timeout acts only if this scan was not ended by a match and the shared
                    // flag is still set. For example, a match at 3 s sets scanStopped, so the
                    // runnable that fires at 10 s does nothing, even if a newer scan has set
                    // scaning again.
                    if (scaning.get() && !scanStopped.get()) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        scaning.set(false);
                        if (onScanBPDeviceListener != null) {
                            // 没有扫描到血压计
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onScanBPDeviceListener.onScanDevice(null);
                                }
                            });
                        }
                    }
                }
            };

            scaning.set(true);
            bluetoothAdapter.startLeScan(leScanCallback);
            // The scan runs for 10000 ms. If nothing matches by then, the listener receives null.
            handler.postDelayed(stopScanRunnable, 10000);
        }
    }

    @Override
    public void connect(Context context, OnDeviceStatusListener onDeviceStatusListener) {
        Log.e(TAG, "请求连接设备");
        Log.e(TAG, "当前状态：" + currentState);

        // The context and listener are stored so that the status 133 handler can reconnect with
        // them.
        this.context = context;

        this.onDeviceStatusListener = onDeviceStatusListener;

        BluetoothGattCallback bluetoothGattCallback = this.bluetoothGattCallback;
        // With autoConnect set to false, this makes a direct connection attempt. Its outcome
        // arrives in onConnectionStateChange.
        bluetoothGatt = bloodPressureBLEDevice.connectGatt(context, false, bluetoothGattCallback);
    }

    @Override
    public void disconnect() {
        Log.e(TAG, "请求断开连接");

        if (this.bluetoothGatt != null) {
            // Disconnect is sent START_DELAY later, and currentState changes only when the
            // disconnect callback arrives. This is a no-op if connect() was never called.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt.disconnect();
                }
            }, START_DELAY);
        }
    }

    @Override
    public void startMeasure(OnParseDataListener onParseDataListener, OnMeasureErrorListener onMeasureErrorListener) {
        Log.e(TAG, "开始测量");

        this.onParseDataListener = onParseDataListener;
        this.onMeasureErrorListener = onMeasureErrorListener;
        // The state is set before the command is written, so the device's first reply is treated
        // as the configure acknowledgement. This needs a completed connection, because
        // writeCharacteristic is assigned only during service discovery.
        currentState = STATE_ONCE_MEASURE_CONFIGURE;
        Log.e(TAG, "当前状态：" + currentState);
        sendOnceMeasureConfigCommand();
    }

    @Override
    public void stopMeasure() {
        Log.e(TAG, "结束测量");
        // Does not change currentState. If the state is still single measuring, the device's stop
        // reply reaches parse and triggers onMeasureStop.
        sendStopCommand();
    }

    @Override
    public void getAllData(OnGetAllBloodPressureListener onGetAllBloodPressureListener) {
        Log.e(TAG, "获取所有数据");
        // The state is set before the command is sent, so every following notification goes to
        // parseForAllData until another command changes the state.
        currentState = STATE_GET_ALL_DATA;
        Log.e(TAG, "当前状态：" + currentState);
        this.onGetAllBloodPressureListener = onGetAllBloodPressureListener;
        sendGetAllDataCommand();
    }

    /**
     * 单次测量配置
     */
    private void sendOnceMeasureConfigCommand() {
        // Each send method sets the command bytes, taken from the parser, on the shared write
        // characteristic and then writes them to the device.
        writeCharacteristic.setValue(BloodPressureDataParser.getPrepareCommand());
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 开始单次测量
     */
    private void sendStartOnceMeasureCommand() {
        writeCharacteristic.setValue(BloodPressureDataParser.getStartCommand());
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 停止测量
     */
    private void sendStopCommand() {
        writeCharacteristic.setValue(BloodPressureDataParser.getStopCommand());
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 获取所有数据
     */
    private void sendGetAllDataCommand() {
        writeCharacteristic.setValue(BloodPressureDataParser.getQueryAllDataCommand());
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Turns each byte into two lowercase hex digits, padding with a zero. For example, {0x0A,
     * (byte) 0xFF} becomes "0aff". Null or empty input returns null, which parse then ignores.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Tests the hex frame against the parser predicates in a fixed order, and the first match
     * wins. Each listener call is posted to the main thread, and listeners that are null are
     * skipped.
     */
    private void parse(final String data, byte[] rawData) {
        if (data != null) {
            Log.e(TAG, "接收到的数据：" + data);
            if (BloodPressureDataParser.isStart(data)) {
                if (onParseDataListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onParseDataListener.onMeasureStart();
                        }
                    });
                }
            } else if (BloodPressureDataParser.isNormalMeasureResult(data)) {
                if (onParseDataListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onParseDataListener.onMeasureResult(BloodPressureDataParser.getBloodPressure(data));
                        }
                    });
                }
            } else if (BloodPressureDataParser.isFinish(data)) {
                if (onParseDataListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A finish frame shorter than 20 hex characters (10 bytes) produces no
                            // callback.
                            if (data.length() >= 20) {
                                onParseDataListener.onMeasureFinish(BloodPressureDataParser.getHighValue(data), BloodPressureDataParser.getLowValue(data), BloodPressureDataParser.getHeartRate(data));
                            }
                        }
                    });
                }
            } else if (BloodPressureDataParser.isLowPower(data)) {
                if (onParseDataListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onParseDataListener.onLowPower();
                        }
                    });
                }
            } else if (BloodPressureDataParser.isError(data)) {
                // The error kind comes from the second raw byte. A code that matches none of the
                // four checks is reported as onUnknownError.
                if (BloodPressureDataParser.isLowPressureOrLowHeartRate(rawData[1])) {
                    if (onMeasureErrorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasureErrorListener.onLowPressureOrLowHeartRate();
                            }
                        });
                    }
                } else if (BloodPressureDataParser.isLongTimeInflate(rawData[1])) {
                    if (onMeasureErrorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasureErrorListener.onLongTimeInflate();
                            }
                        });
                    }
                } else if (BloodPressureDataParser.isHighPressure(rawData[1])) {
                    if (onMeasureErrorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasureErrorListener.onHighPressure();
                            }
                        });
                    }
                } else if (BloodPressureDataParser.isCannotCheckDpOrSpRate(rawData[1])) {
                    if (onMeasureErrorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasureErrorListener.onCannotCheckDpOrSpRate();
                            }
                        });
                    }
                } else {
                    if (onMeasureErrorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasureErrorListener.onUnknownError();
                            }
                        });
                    }
                }
            } else if (BloodPressureDataParser.isStop(data)) {
                if (onParseDataListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onParseDataListener.onMeasureStop();
                        }
                    });
                }
            }
        }
    }

    /**
     * Copies each byte as an unsigned value from 0 to 255 in a short, so (byte) 0xFF becomes 255
     * and can be compared with the hex prefixes.
     */
    private synchronized void parseForAllData(byte[] data) {
        short[] unsignValues = new short[data.length];

        for (int i = 0; i < data.length; i++) {
            unsignValues[i] = (short) (data[i] & 0xFF);
        }

        // The header is checked before the length test, so a header frame of any length starts a
        // new buffer and drops rows left from an earlier transfer. The prefix strings are parsed
        // as base 16 for the comparison.
        if (unsignValues[0] == Short.valueOf(BloodPressureDataParser.HEX_PREFIX_IGNORE[0], 16) && unsignValues[1] == Short.valueOf(BloodPressureDataParser.HEX_PREFIX_IGNORE[1], 16)) {
            getAllDataBuffer = new ArrayList<>();
            Log.e(TAG, "开始发数据，准备接收");
        } else if (data.length != 8) {
            Log.e(TAG, "长度不正确，丢弃");
        } else if (unsignValues[0] == 0XFF && unsignValues[1] == 0XFF) {
            Log.e(TAG, "无效数据，全是ff，丢弃");
        } else if (unsignValues[0] == Short.valueOf(BloodPressureDataParser.HEX_PREFIX_SESSION_FINISH[0], 16) && unsignValues[1] == Short.valueOf(BloodPressureDataParser.HEX_PREFIX_SESSION_FINISH[1], 16)) {
            if (getAllDataBuffer != null) {
                Log.e(TAG, "接收结束，解析 : " + getAllDataBuffer.size());
                final List<BloodPressure> bloodPressures = new ArrayList<>();
                for (int i = 0; i < getAllDataBuffer.size(); i++) {
                    bloodPressures.add(BloodPressureDataParser.getBloodPressureForAllDataFormat(getAllDataBuffer.get(i)));
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onGetAllBloodPressureListener != null) {
                            onGetAllBloodPressureListener.onGetAllBloodPressure(bloodPressures);
                        }
                    }
                });
            }
        } else {
            // A row is stored only once a header has created the buffer.
            if (getAllDataBuffer != null) {
                Log.e(TAG, "接收数据到缓冲区");
                getAllDataBuffer.add(unsignValues);
            }
        }
    }
}
