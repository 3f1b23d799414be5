/*
 * Keeps at most one current link and one connect thread, coordinated through this object's
 * monitor. connect() drops the old link, then a new thread opens a link and, in readLink,
 * publishes its streams and reads until the link ends. The link comes from sLinkFactory if set,
 * otherwise from an RFCOMM socket that tries the secure UUID and then the insecure one.
 * mConnectThread is the token of the current attempt: closeLink() clears it, so a superseded
 * thread closes what it opened and reports nothing. write() uses the stream that readLink
 * published, and only while the state is connected.
 */
package com.norvefen.android.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth (SPP/RFCOMM) link to one device. Reports to the handler: what 1 with the new
 * state in arg1, what 2 with one received byte in arg1 (obj null), what 9 when an open link is
 * lost and what 10 when connecting fails.
 */
public class BlueToothChatService implements IBlueToothChatService {
    protected static final String TAG = "H&L-BaseLib-BlueTooth";

    /**
     * The far end of one connection as two byte streams; on a phone, an RFCOMM socket.
     */
    public interface Link {
        InputStream getInputStream() throws IOException;

        OutputStream getOutputStream() throws IOException;

        void close() throws IOException;
    }

    /**
     * Opens a Link to the device at an address.
     */
    public interface LinkFactory {
        Link open(String address) throws IOException;
    }

    /**
     * Where links come from for this service and BlueToothLeChatService: null (the default) means
     * the phone's radio. A host without a radio (tests, the start command) sets a device of its
     * own here.
     */
    public static volatile LinkFactory sLinkFactory = null;

    /**
     * Parsed once here; a malformed string makes UUID.fromString throw IllegalArgumentException
     * from the constructor.
     */
    private final UUID aSecureUuid;
    private final UUID aInsecureUuid;
    /**
     * Set from getDefaultAdapter, which returns null on a device without Bluetooth.
     */
    private BluetoothAdapter mAdapter;
    private Handler mHandler;
    private int mState = STATE_NONE;
    /**
     * Token of the current connect attempt, compared by identity in the thread and in readLink.
     */
    private Thread mConnectThread;
    /**
     * Set together with mOutStream in readLink and cleared together in closeLink.
     */
    private Link mLink;
    private OutputStream mOutStream;

    public BlueToothChatService(String sSecureUuid, String sInsecureUuid) {
        aSecureUuid = UUID.fromString(sSecureUuid);
        aInsecureUuid = UUID.fromString(sInsecureUuid);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void setHandler(Handler mParentHandler) {
        mHandler = mParentHandler;
    }

    @Override
    public synchronized void start() {
        // Drops any link or attempt in progress; no listening socket is opened here, only the
        // state changes.
        closeLink();
        setState(STATE_LISTEN);
    }

    @Override
    public synchronized int getState() {
        return mState;
    }

    @Override
    public synchronized void setState(int iState) {
        mState = iState;
        // Every state change made through this method also posts what 1 with the new state.
        post(1, iState);
    }

    @Override
    public synchronized void connect(final String address) {
        // Clearing the token first means a thread still blocked opening an earlier link will find
        // itself superseded.
        closeLink();
        setState(STATE_CONNECTING);
        mConnectThread = new Thread("BT-SPP-" + address) {
            @Override
            public void run() {
                Link aLink;
                try {
                    aLink = openLink(address);
                } catch (IOException e) {
                    Log.e(TAG, "connect " + address + " failed", e);
                    synchronized (BlueToothChatService.this) {
                        // Only the current attempt reports failure. The state is set directly, so
                        // listeners get what 10 but no what-1 message.
                        if (mConnectThread == this) {
                            mState = STATE_NONE;
                            post(10, -1);
                        }
                    }
                    return;
                }
                readLink(this, aLink);
            }
        };
        mConnectThread.start();
    }

    private Link openLink(String address) throws IOException {
        // A factory set in sLinkFactory replaces the radio, and mAdapter is not used.
        if (sLinkFactory != null) {
            return sLinkFactory.open(address);
        }
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        // Discovery is stopped before connecting because it competes with the connection for the
        // radio.
        mAdapter.cancelDiscovery();
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(aSecureUuid);
            socket.connect();
        } catch (IOException e) {
            // The secure attempt's exception is dropped; if the insecure attempt also fails, its
            // exception is the one thrown.
            closeSocketQuietly(socket);
            socket = device.createInsecureRfcommSocketToServiceRecord(aInsecureUuid);
            try {
                socket.connect();
            } catch (IOException e2) {
                closeSocketQuietly(socket);
                throw e2;
            }
        }
        final BluetoothSocket aSocket = socket;
        // Wraps the socket so readLink and closeLink handle radio links and factory links the same
        // way.
        return new Link() {
            public InputStream getInputStream() throws IOException {
                return aSocket.getInputStream();
            }

            public OutputStream getOutputStream() throws IOException {
                return aSocket.getOutputStream();
            }

            public void close() throws IOException {
                aSocket.close();
            }
        };
    }

    /**
     * Runs on the connect thread once the link is open: passes every byte on until the link
     * ends. A link that ends while still current is reported lost.
     */
    private void readLink(Thread owner, Link aLink) {
        InputStream in;
        synchronized (this) {
            // A newer connect() or a stop() cleared the token while this link was opening, so the
            // link is closed unused and nothing is reported.
            if (mConnectThread != owner) {
                closeQuietly(aLink);
                return;
            }
            try {
                in = aLink.getInputStream();
                mOutStream = aLink.getOutputStream();
            } catch (IOException e) {
                closeQuietly(aLink);
                // A failure to get the streams is reported like a connect failure: what 10, with
                // no what-1 message.
                mState = STATE_NONE;
                post(10, -1);
                return;
            }
            // Published only after both streams exist, so write never sees a half-set link.
            mLink = aLink;
            setState(STATE_CONNECTED);
        }
        // Reads outside the lock so write, stop and connect are not held up by a blocking read.
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    // Each byte becomes its own message, masked to 0..255, so the byte 0xFF
                    // arrives as 255 rather than -1.
                    post(2, buffer[i] & 0xFF);
                }
            }
        } catch (IOException e) {
            // A read error ends the loop just as end of stream does; for a socket link, the socket
            // closed by closeLink ends a blocked read this way.
            Log.i(TAG, "link read ended: " + e.getMessage());
        }
        synchronized (this) {
            // If the link is still current it ended by itself and is reported lost. If stop or
            // connect already replaced it, they have set the state and nothing more is posted.
            if (mLink == aLink) {
                closeLink();
                setState(STATE_LOST);
                post(9, -1);
            }
        }
    }

    private void post(int what, int arg1) {
        if (mHandler != null) {
            // arg2 is always -1 and obj is null; with no handler set, the message is dropped.
            mHandler.obtainMessage(what, arg1, -1).sendToTarget();
        }
    }

    private synchronized void closeLink() {
        // Clearing the token first marks any running attempt as stale, even before it has opened a
        // link.
        mConnectThread = null;
        if (mLink != null) {
            closeQuietly(mLink);
        }
        mLink = null;
        mOutStream = null;
    }

    /**
     * Closes a link, logging rather than throwing a failure; BlueToothLeChatService uses it too.
     */
    public static void closeQuietly(Link aLink) {
        // Expects a non-null link; only IOException is caught.
        try {
            aLink.close();
        } catch (IOException e) {
            Log.w(TAG, "close link: " + e.getMessage());
        }
    }

    private static void closeSocketQuietly(BluetoothSocket aSocket) {
        if (aSocket == null) {
            return;
        }
        try {
            aSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "close socket: " + e.getMessage());
        }
    }

    @Override
    public synchronized void stop() {
        closeLink();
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
        OutputStream aOut;
        synchronized (this) {
            // State and stream are read together under the lock, and the write runs outside it so
            // a slow peer does not block other calls.
            aOut = mState == STATE_CONNECTED ? mOutStream : null;
        }
        if (aOut == null) {
            throw new NoBTWriterException("not connected");
        }
        try {
            aOut.write(out);
            aOut.flush();
        } catch (IOException e) {
            // A stream closed by stop or connect during the write also ends up here.
            throw new NoBTWriterException("write failed", e);
        }
    }

    @Override
    public void write(byte[] out, Object oBTInfo) throws NoBTWriterException {
        // The extra argument is ignored, and the bytes go to the single open link.
        write(out);
    }
}
