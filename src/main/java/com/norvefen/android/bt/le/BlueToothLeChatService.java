/*
 * Keeps one Bluetooth LE connection and turns it into the stream of state and byte messages that
 * the classic service gives. connect either opens a GATT connection or, when
 * BlueToothChatService.sLinkFactory is set, opens a stream link on its own thread. On the GATT
 * path the callback discovers services, queues notification switches for the notify characteristic
 * and the optional blood pressure ones, and marks the link connected once every descriptor is
 * written. On the link path, bytes read from the stream are reported as if they were notifications
 * of the notify characteristic. write splits data into 20-byte writes sent one per write callback
 * on GATT, or writes directly to the link stream; close resets both paths, and shared state is
 * guarded by the instance lock.
 */
package com.norvefen.android.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BlueToothChatService;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Bluetooth LE link to one device: writes go to the write characteristic, notifications of the
 * notify characteristic (and of the standard blood pressure service, 2A35/2A36, when the device
 * has it) come back byte by byte. Reports to the handler like BlueToothChatService, with the UUID
 * of the source characteristic as obj of every what-2 byte.
 */
public class BlueToothLeChatService implements IBlueToothChatService {
    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    /**
     * The client configuration descriptor, written to switch notifications or indications on.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    private static final UUID BP_CUFF_PRESSURE = UUID.fromString("00002a36-0000-1000-8000-00805f9b34fb");
    /** the most a default ATT write carries */
    private static final int MAX_WRITE = 20;

    private BluetoothAdapter mAdapter;
    private final Context mContext;
    private final UUID aServiceUuid;
    private final UUID aNotifyUuid;
    private final UUID aWriteUuid;
    private Handler mHandler;
    /**
     * Every change goes through setState, so the handler gets a what-1 message for each one.
     */
    private int mState = STATE_NONE;
    private BluetoothGatt mGatt;
    /**
     * Set only after the required service is found; null on the link path and after close.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * GATT takes one descriptor write at a time, so descriptors wait here and onDescriptorWrite
     * moves on to the next.
     */
    private final LinkedList<BluetoothGattDescriptor> aPendingDescriptors = new LinkedList<>();
    /**
     * Chunks waiting to be written; bWriting is true while one chunk awaits its
     * onCharacteristicWrite.
     */
    private final LinkedList<byte[]> aPendingWrites = new LinkedList<>();
    private boolean bWriting = false;
    /**
     * Non-null only on the link path, where mGatt stays null and write goes to the stream.
     */
    private BlueToothChatService.Link mLink;

    public BlueToothLeChatService(BluetoothAdapter aAdapter, Context context, String sServiceUuid,
                                  String sNotifyUuid, String sWriteUuid) {
        mAdapter = aAdapter;
        mContext = context;
        aServiceUuid = UUID.fromString(sServiceUuid);
        aNotifyUuid = UUID.fromString(sNotifyUuid);
        aWriteUuid = UUID.fromString(sWriteUuid);
    }

    @Override
    public void setHandler(Handler mParentHandler) {
        mHandler = mParentHandler;
    }

    @Override
    public synchronized void start() {
        // Drops any existing connection and only changes the state; nothing is opened here.
        close();
        setState(STATE_LISTEN);
    }

    @Override
    public synchronized int getState() {
        return mState;
    }

    @Override
    public synchronized void setState(int iState) {
        mState = iState;
        post(1, iState, null);
    }

    @Override
    public synchronized void connect(String address) {
        // Closing first makes callbacks of an earlier gatt or link no longer match the current
        // one, so they are ignored.
        close();
        setState(STATE_CONNECTING);
        if (BlueToothChatService.sLinkFactory != null) {
            connectLink(address);
        } else {
            mGatt = mAdapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
        }
    }

    /**
     * The host's own device (see BlueToothChatService.sLinkFactory): its bytes arrive as
     * notifications of the notify characteristic.
     */
    private void connectLink(final String address) {
        // Opening and reading can block, so both run on this thread and not on the caller's.
        new Thread("BT-LE-" + address) {
            @Override
            public void run() {
                BlueToothChatService.Link aLink;
                InputStream in;
                try {
                    aLink = BlueToothChatService.sLinkFactory.open(address);
                    in = aLink.getInputStream();
                } catch (IOException e) {
                    Log.e(TAG, "connect " + address + " failed", e);
                    // An open that fails before the link is connected counts as a failed connect,
                    // what 10.
                    failed(10);
                    return;
                }
                synchronized (BlueToothLeChatService.this) {
                    // If stop or another connect happened while the link was opening, the new link
                    // is closed and the current state is left alone.
                    if (mState != STATE_CONNECTING) {
                        BlueToothChatService.closeQuietly(aLink);
                        return;
                    }
                    mLink = aLink;
                    setState(STATE_CONNECTED);
                }
                // A 20-byte buffer means each read reports at most 20 bytes, as one notification
                // would.
                byte[] buffer = new byte[MAX_WRITE];
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Copies only the n bytes actually read.
                        received(aNotifyUuid, Arrays.copyOf(buffer, n));
                    }
                } catch (IOException e) {
                    Log.i(TAG, "link read ended: " + e.getMessage());
                }
                synchronized (BlueToothLeChatService.this) {
                    // Reports a lost link only if this link is still the current one; after close
                    // or a reconnect, nothing is posted.
                    if (mLink == aLink) {
                        failed(9);
                    }
                }
            }
        }.start();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BlueToothLeChatService.this) {
                    if (gatt == mGatt) {
                        // A disconnect after the link was ready is a loss (9); one during setup is
                        // a failed connect (10). Callbacks from an old gatt are ignored.
                        failed(mState == STATE_CONNECTED ? 9 : 10);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (BlueToothLeChatService.this) {
                BluetoothGattService service = gatt.getService(aServiceUuid);
                // The configured service and both of its characteristics are required; without any
                // of them the connect fails.
                if (status != BluetoothGatt.GATT_SUCCESS || service == null
                        || service.getCharacteristic(aNotifyUuid) == null
                        || service.getCharacteristic(aWriteUuid) == null) {
                    failed(10);
                    return;
                }
                mWriteCharacteristic = service.getCharacteristic(aWriteUuid);
                subscribe(gatt, service.getCharacteristic(aNotifyUuid));
                // The blood pressure service is optional, and subscribe skips either of its
                // characteristics when it is missing.
                BluetoothGattService bpService = gatt.getService(BP_SERVICE);
                if (bpService != null) {
                    subscribe(gatt, bpService.getCharacteristic(BP_MEASUREMENT));
                    subscribe(gatt, bpService.getCharacteristic(BP_CUFF_PRESSURE));
                }
                // Starts the descriptor chain; with nothing queued, the link is marked connected
                // at once.
                nextDescriptor(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BlueToothLeChatService.this) {
                // The write status is not checked; the next descriptor is written either way.
                nextDescriptor(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BlueToothLeChatService.this) {
                // Frees the single write slot and sends the next chunk.
                bWriting = false;
                nextWrite();
            }
        }
    };

    /**
     * Queues the notification (or indication) switch of one characteristic; descriptors are
     * written one at a time.
     */
    private void subscribe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor != null) {
            // Uses indication when the characteristic supports it, otherwise notification.
            boolean bIndicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            descriptor.setValue(bIndicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Only queued here; nextDescriptor writes it.
            aPendingDescriptors.add(descriptor);
        }
    }

    /**
     * Writes the next queued descriptor; when none is left the link is ready.
     */
    private void nextDescriptor(BluetoothGatt gatt) {
        if (aPendingDescriptors.isEmpty()) {
            // Marks connected only from CONNECTING, so a late call after a failure cannot revive
            // the state.
            if (mState == STATE_CONNECTING) {
                setState(STATE_CONNECTED);
            }
        } else if (!gatt.writeDescriptor(aPendingDescriptors.poll())) {
            // writeDescriptor returned false, so no callback will come for it; that descriptor is
            // skipped and the next one is tried.
            nextDescriptor(gatt);
        }
    }

    private void received(UUID source, byte[] value) {
        if (value == null) {
            return;
        }
        for (byte b : value) {
            // Each byte becomes a what-2 message with arg1 from 0 to 255, with the byte masked to
            // unsigned; for example, byte -12 gives 244.
            post(2, b & 0xFF, source.toString());
        }
    }

    private void nextWrite() {
        // Only one characteristic write is in flight at a time.
        if (bWriting || aPendingWrites.isEmpty() || mGatt == null) {
            return;
        }
        mWriteCharacteristic.setValue(aPendingWrites.poll());
        // If the write did not start, no callback will come, so that chunk is dropped and the next
        // one is tried.
        bWriting = mGatt.writeCharacteristic(mWriteCharacteristic);
        if (!bWriting) {
            nextWrite();
        }
    }

    private void post(int what, int arg1, Object obj) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, arg1, -1, obj).sendToTarget();
        }
    }

    /**
     * Ends the link and tells the handler: what 9 lost, what 10 connect failed.
     */
    private synchronized void failed(int what) {
        close();
        // 9 leads to STATE_LOST and 10 to STATE_NONE; the what-1 state message is posted before
        // the what-9 or what-10 message.
        setState(what == 9 ? STATE_LOST : STATE_NONE);
        post(what, -1, null);
    }

    private synchronized void close() {
        if (mGatt != null) {
            // After mGatt is set to null, later callbacks from this gatt fail the gatt == mGatt
            // check and are ignored.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        if (mLink != null) {
            BlueToothChatService.closeQuietly(mLink);
            mLink = null;
        }
        // Clears the queues and the write slot, so a new connection starts with nothing pending.
        mWriteCharacteristic = null;
        aPendingDescriptors.clear();
        aPendingWrites.clear();
        bWriting = false;
    }

    @Override
    public synchronized void stop() {
        close();
        setState(STATE_NONE);
    }

    @Override
    public BluetoothAdapter getBlueToothAdapter() {
        return mAdapter;
    }

    @Override
    public void setBlueToothAdapter(BluetoothAdapter aBlueToothAdapter) {
        mAdapter = aBlueToothAdapter;
    }

    @Override
    public void write(byte[] out) throws NoBTWriterException {
        OutputStream aOut = null;
        synchronized (this) {
            // Writing is refused until the link is connected, which on GATT means every descriptor
            // has been written.
            if (mState != STATE_CONNECTED) {
                throw new NoBTWriterException("not connected");
            }
            if (mLink == null) {
                // Example: 45 bytes become chunks of 20, 20 and 5 (offsets 0, 20 and 40).
                for (int i = 0; i < out.length; i += MAX_WRITE) {
                    aPendingWrites.add(Arrays.copyOfRange(out, i, Math.min(out.length, i + MAX_WRITE)));
                }
                nextWrite();
                return;
            }
            try {
                // The stream is taken under the lock, but the write happens outside it, so a
                // blocking write does not hold up callbacks or stop.
                aOut = mLink.getOutputStream();
            } catch (IOException e) {
                throw new NoBTWriterException("write failed", e);
            }
        }
        try {
            aOut.write(out);
            aOut.flush();
        } catch (IOException e) {
            throw new NoBTWriterException("write failed", e);
        }
    }

    @Override
    public void write(byte[] out, Object oBTInfo) throws NoBTWriterException {
        // The second argument is not used.
        write(out);
    }
}
