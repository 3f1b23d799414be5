/*
 * Opens a Bluetooth Low Energy GATT connection to a device and logs what it finds. connect() calls
 * connectGatt with autoConnect false, and the callback starts service discovery as soon as the
 * link reports connected. On discovery every service, characteristic and descriptor UUID is
 * logged. The other callbacks log the values read, written or notified as hex strings, and close()
 * releases the GATT client.
 */
package com.hk1949.jkhydoc.home.electrocardio.bl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.SdkUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ECGBluetoothConnector {

    BluetoothGatt mBluetoothGatt;

    public void connect(Context context, BluetoothDevice device) {
        Logger.e("建立gatt连接");
        // connect must run before any callback can use mBluetoothGatt, since the callbacks reach
        // the client through this field rather than their gatt argument.
        mBluetoothGatt = device.connectGatt(context, false, mBluetoothGattCallback);
    }

    /**
     * Safe to call before connect, since it does nothing while no GATT client exists.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    /**
     * Masks each byte to 0..255 and pads it to two uppercase hex digits: {0x0A, (byte) 0xFF} gives
     * "0AFF".
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        BluetoothGattCharacteristic write = null;
        BluetoothGattCharacteristic notify = null;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            Logger.e("onConnectionStateChange status " + status + " newState " + newState);
            // Discovery is requested only on a transition to connected; its result arrives later
            // in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.e("Attempting to start service discovery:" +
                        mBluetoothGatt
                                .discoverServices());
                Logger.e("设备已连接");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.e("设备已断开");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            Logger.e("onCharacteristicRead 返回数据 " + bytes2HexString(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.e("onCharacteristicWrite 写入数据 " + SdkUtils.byteArrayToHexString(characteristic.getValue()));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // Runs after a descriptor write and then writes the write characteristic, logging its
            // value and whether the write was accepted.
            Logger.e("写入 " + SdkUtils.byteArrayToHexString(write.getValue()) + " " + mBluetoothGatt.writeCharacteristic(write));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Logger.e("onCharacteristicChanged 返回数据 string " + bytes2HexString(characteristic.getValue()));
        }

        @SuppressLint("InlinedApi")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure only the status code is logged and nothing is enumerated.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.e("onServicesDiscovered " + "success");
                // Copies the service list into a new list before walking it, and logs each level
                // in turn: services, their characteristics, then each characteristic's
                // descriptors.
                ArrayList<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
                services.addAll(gatt.getServices());
                Logger.e("遍历所有 services ");
                for (BluetoothGattService s : services) {
                    s.getUuid().toString();
                    Logger.e("service uuid " + s.getUuid() + " type " + s.getType());
                    Logger.e("遍历当前service的characteristic ");
                    for (BluetoothGattCharacteristic charas : s.getCharacteristics()) {
                        Logger.e("characteristic uuid " + charas.getUuid() + " ");
                        Logger.e("遍历当前Descriptor ");
                        for (BluetoothGattDescriptor des : charas.getDescriptors()) {
                            Logger.e("BluetoothGattDescriptor uuid " + des.getUuid() + " ");
                        }
                    }
                }
            } else {
                Logger.e("onServicesDiscovered " + "Service发现失败" + " status " + status);
            }
        }
    };


}
