// Stand-in for the HL858 blood pressure cuff as Bluetooth LE GATT shows it to the app's
// BloodPressureBLEDevice: service FFF0, notify characteristic FFF4 (with its configuration
// descriptor), write characteristic FFF5. No radio exists under Robolectric or the start command:
// the host adds service() to the GATT connection the app opened and puts a StandInCuff in front of
// the app's callback (a Robolectric test does both through its Bluetooth shadows). Each write to
// FFF5 goes to a StandInMeter cuff, and each reply of the cuff comes back as one FFF4 notification.
package com.norvefen.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.norvefen.android.bt.BlueToothChatService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class StandInCuff extends BluetoothGattCallback {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final StandInMeter aMeter;
    private final BluetoothGattCallback aApp;
    private BlueToothChatService.Link aLink;

    /**
     * The cuff answers with meter (a StandInMeter.BPM) and passes every callback on to app.
     */
    public StandInCuff(StandInMeter meter, BluetoothGattCallback app) {
        aMeter = meter;
        aApp = app;
    }

    /**
     * The cuff's GATT service, to be offered for discovery on the app's connection.
     */
    public static BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        notify.addDescriptor(config);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            open(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            close();
        }
        aApp.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        aApp.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        aApp.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        aApp.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BlueToothChatService.Link link = aLink;
        if (WRITE.equals(characteristic.getUuid()) && link != null) {
            try {
                link.getOutputStream().write(characteristic.getValue());
            } catch (IOException e) {
                // the cuff went away; the app sees no reply
            }
        }
        aApp.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * Links to the meter and passes each reply on as a notification, off the main thread as a
     * phone's Bluetooth stack does.
     */
    private synchronized void open(final BluetoothGatt gatt) {
        close();
        final BlueToothChatService.Link link = aMeter.open(gatt.getDevice().getAddress());
        aLink = link;
        Thread reader = new Thread("StandInCuff") {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                try {
                    InputStream in = link.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        BluetoothGattService service = gatt.getService(SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
                            notify.setValue(Arrays.copyOf(buffer, n));
                            aApp.onCharacteristicChanged(gatt, notify);
                        }
                    }
                } catch (IOException e) {
                    // link closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void close() {
        if (aLink != null) {
            try {
                aLink.close();
            } catch (IOException e) {
                // already closed
            }
            aLink = null;
        }
    }
}
