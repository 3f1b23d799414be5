/*
 * Recognises a blood-pressure cuff by its Bluetooth name and picks its GATT service and its read
 * and write characteristics out of lists by UUID prefix. Each lookup turns the UUID to text,
 * upper-cases it, compares only its leading eight hex digits, and returns the first match in list
 * order. A null list or a list with no match gives null, so callers must check the result before
 * using it.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = 18)
public class BloodPressureBLEDeviceFinder {
    private static final String DEVICE_NAME_WORD = "HL858";
    private static final String PREFIX_SERVICE_BLOOD_PRESSURE = "0000FFF0";
    private static final String PREFIX_CHARACTERISTIC_READ = "0000FFF4";
    private static final String PREFIX_CHARACTERISTIC_WRITE = "0000FFF5";

    /**
     * The name test works both ways: a name containing the keyword matches, and so does a name
     * that is part of the keyword, so "HL858-01" and "HL8" both pass. A device with no name never
     * matches.
     */
    public static boolean isBloodPressureDevice(BluetoothDevice bloodPressureDevice) {
        return bloodPressureDevice != null
                && bloodPressureDevice.getName() != null
                && (bloodPressureDevice.getName().contains(DEVICE_NAME_WORD)
                || DEVICE_NAME_WORD.contains(bloodPressureDevice.getName()));
    }

    @Nullable
    public static BluetoothGattService getBloodPressureService(List<BluetoothGattService> bluetoothGattServices) {
        if (bluetoothGattServices != null) {
            for (int i = 0; i < bluetoothGattServices.size(); i++) {
                // UUID.toString yields lower-case hex, so it is upper-cased to compare with the
                // upper-case prefix; only the start is checked, so the rest of the UUID may be
                // anything.
                if (bluetoothGattServices.get(i).getUuid().toString().toUpperCase().startsWith(PREFIX_SERVICE_BLOOD_PRESSURE)) {
                    return bluetoothGattServices.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Nullable
    public static BluetoothGattCharacteristic getReadCharacteristic(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics) {
        if (bluetoothGattCharacteristics != null) {
            for (int i = 0; i < bluetoothGattCharacteristics.size(); i++) {
                // Same first-match-by-prefix scan as the service lookup; with several matching
                // characteristics, the earliest in the list wins.
                if (bluetoothGattCharacteristics.get(i).getUuid().toString().toUpperCase().startsWith(PREFIX_CHARACTERISTIC_READ)) {
                    return bluetoothGattCharacteristics.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Nullable
    public static BluetoothGattCharacteristic getWriteCharacteristic(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics) {
        if (bluetoothGattCharacteristics != null) {
            for (int i = 0; i < bluetoothGattCharacteristics.size(); i++) {
                if (bluetoothGattCharacteristics.get(i).getUuid().toString().toUpperCase().startsWith(PREFIX_CHARACTERISTIC_WRITE)) {
                    return bluetoothGattCharacteristics.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
