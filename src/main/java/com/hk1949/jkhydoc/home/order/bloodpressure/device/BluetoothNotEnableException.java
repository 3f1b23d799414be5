/*
 * Checked exception whose fixed message says Bluetooth is not turned on.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

public class BluetoothNotEnableException extends Exception {
    public BluetoothNotEnableException() {
        super("蓝牙没有开启");
    }
}
