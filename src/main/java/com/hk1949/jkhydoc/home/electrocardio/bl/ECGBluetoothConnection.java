/*
 * Opens a classic Bluetooth RFCOMM link to an ECG device and streams its data to a listener.
 * connect() runs internalConnect on a HandlerThread, which opens the socket and streams and then
 * starts one ReadThread. ReadThread polls the input stream, finds start/stop markers and frame
 * headers, and while recording repacks each frame's payload for the callback and appends it to
 * cachedBytes. Each full 40000-byte block is handed to AnalyseThread. Its JNI result returns
 * through captureThreadHandler and is then reposted to mHandler, so every ECGBlueToothCallBack
 * method runs on the thread that built this object.
 */
package com.hk1949.jkhydoc.home.electrocardio.bl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.anycare.device.electrocardio.jni.EcgJniNew;
import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;
import com.hk1949.jkhydoc.home.electrocardio.data.EcgDataBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ECGBluetoothConnection {

    /**
     * Static, so it is shared by every instance; it blocks a second ReadThread from starting until
     * close() clears it, and also gates the keep-alive loop.
     */
    public static volatile boolean bThread = false;
    /**
     * Keeps ReadThread's loop alive; close() or a read IOException clears it, and the loop then
     * exits on its next check.
     */
    public static volatile boolean readThreadControl = true;

    private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private static final String BEGIN_OR_END_TAG = "f08182ef18ed";
    private Context mContext;
    BluetoothSocket _socket = null;
    private InputStream is;
    OutputStream os;

    /**
     * Holds every repacked frame received while recording; extandCachedBytes slices it into
     * analysis blocks and getCachedData returns it whole.
     */
    EcgDataBuffer cachedBytes = new EcgDataBuffer(60 * 4 * 1024);
    boolean validateLocalData = false;
    EcgJniNew ecgJniNew = new EcgJniNew();
    /**
     * Frames are repacked, delivered and cached only while this is true; startRecord and
     * stopRecord toggle it from other threads, hence the atomic.
     */
    private AtomicBoolean record = new AtomicBoolean(false);
    private Handler mHandler;
    ECGBlueToothCallBack mECGBlueToothCallBack;
    private HandlerThread ecgBlConnectThread;
    public static final int CONNECITON_STATE_CONNECTING = 0;
    public static final int CONNECITON_STATE_CONNECTED = 1;
    public static final int CONNECITON_STATE_DESTROYED = 1;
    /**
     * Created inside ReadThread's constructor, so it is bound to the Looper of the connect
     * HandlerThread that builds the reader; AnalyseThread posts its results here.
     */
    private Handler captureThreadHandler;
    private AnalyseThread analyseThread;
    /**
     * Used only for Toast work, which must run on the main thread whatever thread mHandler belongs
     * to.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private Toast leadDropToast;
    private LeadDropRunnable leadDropRunnable = new LeadDropRunnable();
    /**
     * With the default of 3, a code of -13 (channel one alone) shows no toast.
     */
    private int measureMode = 3;

    long startTime, totalTime;

    // Sends a keep-alive packet every two seconds while the socket is connected
    Thread monitorThread = new Thread() {
        @Override
        public void run() {
            while (bThread && _socket != null && _socket.isConnected()) {
                try {
                    Thread.sleep(2000);
                    sendMessage(new byte[]{0, -1});
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public interface ECGBlueToothCallBack {

        void onConnectionSuccess();

        void onSocketBroken();

        void onConnectionFailed();

        void onReceiveData(byte[] data);

        void onAnylysisData(ECGJNIData ecgJNIData);

        void onStartOrStop();

    }




    /**
     * new Handler() binds to the calling thread's Looper, so this must be built on a Looper
     * thread, and all listener callbacks are delivered there.
     */
    public ECGBluetoothConnection(Context context) {
        this.mContext = context;
        mHandler = new Handler();
    }

    public void startRecord() {
        this.record.set(true);
    }

    /**
     * Also ends the analysis thread, which stops the native analyser; a later block starts a fresh
     * AnalyseThread.
     */
    public void stopRecord() {
        this.record.set(false);
        if (analyseThread != null)
            analyseThread.stopAnalyse();
    }

    public void connect(BluetoothDevice device) {

        long start = System.currentTimeMillis();

        // The old connect thread is kept alive when it hosts captureThreadHandler, because
        // analysis results from the running reader are still delivered through its Looper.
        if (ecgBlConnectThread != null && (captureThreadHandler == null
                || captureThreadHandler.getLooper().getThread() != ecgBlConnectThread))
            ecgBlConnectThread.quitSafely();
        // internalConnect runs in onLooperPrepared, so the blocking socket connect stays off the
        // caller's thread and the reader's handler gets this thread's Looper.
        ecgBlConnectThread = new HandlerThread("ecg bl connect thread") {

            @Override
            protected void onLooperPrepared() {
                internalConnect(device);
            }

        };
        ecgBlConnectThread.start();

        Log.e("O_O", "ecg connect time : " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Each step either succeeds or posts onConnectionFailed to mHandler and returns, so the
     * listener sees exactly one success or failure per attempt.
     */
    private void internalConnect(final BluetoothDevice device) {
        if (device == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mECGBlueToothCallBack != null)
                        mECGBlueToothCallBack.onConnectionFailed();
                }
            });
        } else {
            try {
                _socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mECGBlueToothCallBack != null)
                            mECGBlueToothCallBack.onConnectionFailed();
                    }
                });
                return;
            }

            try {
                // connect() blocks until the link is up or fails; on failure the socket is closed
                // and nulled so sendMessage and the reader see no half-open socket.
                _socket.connect();
            } catch (IOException e1) {
                try {
                    _socket.close();
                    _socket = null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mECGBlueToothCallBack != null)
                            mECGBlueToothCallBack.onConnectionFailed();
                    }
                });
                return;
            }

            try {
                is = _socket.getInputStream();
                os = _socket.getOutputStream();
                readThreadControl = true;
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mECGBlueToothCallBack != null)
                            mECGBlueToothCallBack.onConnectionFailed();
                    }
                });
                return;
            }

            // A reader already running from an earlier connection reads the new stream, because it
            // re-reads the is field on every loop pass.
            if (!bThread) {
                readThreadControl = true;
                ReadThread rt = new ReadThread();
                rt.start();
                bThread = true;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mECGBlueToothCallBack != null)
                        mECGBlueToothCallBack.onConnectionSuccess();
                }
            });
        }
    }

    /**
     * Does nothing when no stream is open; a write failure tears the whole connection down through
     * close() before the listener hears onSocketBroken.
     */
    public void sendMessage(byte[] bytes) {
        if (os != null) {
            try {
                os.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mECGBlueToothCallBack != null)
                            mECGBlueToothCallBack.onSocketBroken();
                    }
                });
            }
        }
    }

    /**
     * The Toast is created by a post queued before the runnable, so on the main queue it exists by
     * the time leadDropRunnable runs.
     */
    private void checkLeadDrop(byte[] oneFrameData) {
        if (leadDropToast == null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    leadDropToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                    leadDropRunnable.setToast(leadDropToast);
                }
            });
        }
        // Byte 3 of the frame carries the lead-off code that LeadDropRunnable maps to a message.
        leadDropRunnable.setCode(oneFrameData[3]);
        mainThreadHandler.post(leadDropRunnable);
    }

    /**
     * Converts each byte of the string's default-charset encoding to hex with no padding or
     * separators.
     */
    private String parseAscii(String str) {
        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            sb.append(toHex(bs[i]));
        }
        return sb.toString();
    }

    /**
     * Recurses on n / 16 and appends the last digit, without zero padding: 200 gives toHex(12) =
     * "C" plus "8", so "C8", and 5 gives "5".
     */
    private String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }
        return sb.toString();
    }

    private String toHexUtil(int n) {
        String rt = "";
        switch (n) {
            case 10:
                rt += "A";
                break;
            case 11:
                rt += "B";
                break;
            case 12:
                rt += "C";
                break;
            case 13:
                rt += "D";
                break;
            case 14:
                rt += "E";
                break;
            case 15:
                rt += "F";
                break;
            default:
                rt += n;
        }
        return rt;
    }

    class ReadThread extends Thread {
        /**
         * Frame assembly buffer of five frames' length; the write index wraps to 0 if no header is
         * found before the end.
         */
        byte[] frameData = new byte[MeasuringActivity.FRAMES * 5];
        /**
         * Payload of one frame, which is the frame length less six header and trailer bytes.
         */
        byte[] returnBytes = new byte[MeasuringActivity.FRAMES - 6];
        int index = 0, index2 = 0;

        public ReadThread() {
            captureThreadHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // The result array is checked for null, but AnalyseThread always sends an
                    // empty array, so every completed analysis is forwarded.
                    if (msg.what == AnalyseThread.MSG_ANALYSE_COMPLETE) {
                        Bundle data = msg.getData();
                        int[] res = data.getIntArray(AnalyseThread.KEY_RESULT);
                        final ECGJNIData ecgjniData = (ECGJNIData) data.getSerializable(AnalyseThread.KEY_ECGJNIDATA);
                        if (res != null) {
                            if (mECGBlueToothCallBack != null) {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mECGBlueToothCallBack.onAnylysisData(ecgjniData);
                                    }
                                });
                            }
                        }
                    }
                    return true;
                }
            });
        }

        public void run() {
            // #### 第一次进入检测事件 ####
            if (isFirst) {
                // isFirst belongs to the connection object, so only the first reader it starts
                // waits one second before polling.
                try {
                    Thread.sleep(1000);
                    isFirst = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Grows on demand: with 5240 bytes and 6000 available it becomes 10480, while 12000
            // available gives exactly 12000.
            byte[] bytes = new byte[5240];
            int count, readSize;
            int totalCount = 0;
            while (readThreadControl) {
                InputStream in = is;
                if (in == null)
                    break;
                try {
                    // Polls available() instead of blocking in read, so a cleared
                    // readThreadControl is noticed between polls; zero available just loops again.
                    if ((count = in.available()) != 0 || readThreadControl) {
                        if (count == 0) {
                            continue;
                        }
                        if (count > bytes.length) {
                            bytes = new byte[count > bytes.length * 2 ? count : bytes.length * 2];
                        }
                        readSize = 0;

                        // Keeps reading until all bytes reported by available() are in the buffer.
                        while (readSize < count) {
                            readSize += in.read(bytes, readSize, count - readSize);
                        }

                        for (int i = 0; i < readSize; i++) {
                            if (index2 >= frameData.length) {
                                index2 = 0;
                            }
                            frameData[index2] = bytes[i];
                            // After exactly six bytes from a reset, the start/stop marker is
                            // checked; a match notifies the listener after one second and restarts
                            // assembly without treating the bytes as a frame.
                            if (index2 == 5) {
                                // Start/stop marker f0 81 82 ef 18 ed
                                if (frameData[0] == -16 && frameData[1] == -127 && frameData[2] == -126
                                        && frameData[3] == -17 && frameData[4] == 24 && frameData[5] == -19) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mECGBlueToothCallBack != null)
                                                mECGBlueToothCallBack.onStartOrStop();
                                        }
                                    }, 1000);
                                    index2 = 0;
                                    continue;
                                }
                            }

                            // A frame is complete when the next frame's header bytes f0 81 82
                            // arrive; the buffered frame is copied out, and assembly restarts at
                            // index 3 so new bytes land after the header slots.
                            if (index2 > 10 && frameData[index2 - 2] == -16 && frameData[index2 - 1] == -127 && frameData[index2] == -126) {
                                index2 = 3;
                                totalCount++;

                                for (int j = 0; j < returnBytes.length; j++) {
                                    // Payload starts at offset 5, after the three header bytes and
                                    // two more bytes.
                                    returnBytes[j] = frameData[j + 5];
                                }

                                if (record.get()) {
                                    final byte[] returnNewBytes = new byte[256];
                                    byte[] returnTempBytes = new byte[MeasuringActivity.FRAMES - 6];
                                    System.arraycopy(returnBytes, 0, returnTempBytes, 0, returnBytes.length);
                                    // For 198-byte frames the 192 payload bytes form 64 groups of
                                    // three, each split into four: a=0xAB, b, c becomes 0x0A, b,
                                    // 0x0B, c, which fills the 256-byte array exactly.
                                    if (MeasuringActivity.FRAMES == 198) {
                                        final byte[] finalReturnNewBytes = returnNewBytes;
                                        byte[] newBytes = new byte[256];
                                        byte aByte, bByte, cByte;
                                        byte newByteA, newByteB;
                                        for (int ii = 0; ii < returnTempBytes.length; ii += 3) {
                                            aByte = returnTempBytes[ii];
                                            bByte = returnTempBytes[ii + 1];
                                            cByte = returnTempBytes[ii + 2];
                                            newByteA = (byte) ((aByte >> 4) & 0xF);
                                            newByteB = (byte) (aByte & 0xF);
                                            int jj = ii / 3 * 4;
                                            newBytes[jj] = newByteA;
                                            newBytes[jj + 1] = bByte;
                                            newBytes[jj + 2] = newByteB;
                                            newBytes[jj + 3] = cByte;
                                        }
                                        System.arraycopy(newBytes, 0, finalReturnNewBytes, 0, newBytes.length);
                                    } else {
                                        // Other frame sizes are copied unchanged into the start of
                                        // the 256-byte array, zero-filled after that.
                                        System.arraycopy(returnTempBytes, 0, returnNewBytes, 0, returnTempBytes.length);
                                    }

                                    // returnNewBytes is a new array for every frame, so the posted
                                    // callback is not affected by later frames.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mECGBlueToothCallBack != null)
                                                mECGBlueToothCallBack.onReceiveData(returnNewBytes);
                                        }
                                    });

                                    // Caching happens after the post, so the listener may receive
                                    // a frame before analysis sees it.
                                    extandCachedBytes(returnNewBytes);
                                }

                                if (readThreadControl) {
                                    try {
                                        // Paces the reader after each frame by a delay derived
                                        // from MeasuringActivity.SAMPLING.
                                        sleep(64000 / MeasuringActivity.SAMPLING - 7);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                index2++;
                            }
                        }
                    }
                } catch (IOException e) {
                    // A read failure ends the loop and reports the broken socket; close() is not
                    // called here.
                    readThreadControl = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mECGBlueToothCallBack != null)
                                mECGBlueToothCallBack.onSocketBroken();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears both flags first so the reader and keep-alive loops stop, then releases streams and
     * socket and stops the connect thread.
     */
    public void close() {
        readThreadControl = false;
        bThread = false;
        if (_socket != null) {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
                if (_socket != null)
                    _socket.close();
                is = null;
                os = null;
                _socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (ecgBlConnectThread != null)
            ecgBlConnectThread.quitSafely();
    }

    public void setECGBlueToothCallBack(ECGBlueToothCallBack mECGBlueToothCallBack) {
        this.mECGBlueToothCallBack = mECGBlueToothCallBack;
    }

    /**
     * Returns whatever EcgDataBuffer.get yields for all cached recording data.
     */
    public byte[] getCachedData() {
        return cachedBytes.get();
    }

    /**
     * Scans only the newly added positions for multiples of 40000. For example, size 39900 plus
     * 256 bytes reaches 40156, so i = 39999 triggers and bytes 0 to 39999 go for analysis.
     */
    private void extandCachedBytes(byte[] data) {
        int oldSize = cachedBytes.size();
        cachedBytes.put(data);
        for (int i = oldSize; i < cachedBytes.size(); i++) {
            if ((i + 1) % 40000 == 0) {
                int start = (i + 1) - 40000;
                byte[] anylysisBytes = cachedBytes.get(start, start + 40000 - 1);
                // A stopped or missing analysis thread is replaced, so analysis resumes after
                // stopRecord if recording restarts.
                if (analyseThread == null || !analyseThread.run) {
                    analyseThread = new AnalyseThread(captureThreadHandler, ecgJniNew);
                    analyseThread.start();
                }
                // Hands over a single pending block; if the previous one was not yet taken, it is
                // overwritten.
                analyseThread.analyse(anylysisBytes);
            }
        }
    }

    public void finishMeasuring() {
        close();
    }

    boolean isFirst = true;

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }

    /**
     * Shows a lead-off message for codes -13, -12 and -11 (channel one, channel two, both) and
     * cancels the toast for any other code.
     */
    private class LeadDropRunnable implements Runnable {

        Toast toast;
        byte code;

        @Override
        public void run() {
            if (code == -13 && measureMode != 3) {
                toast.setText("通道一导联脱落");
                toast.show();
            } else if (code == -12) {
                toast.setText("通道二导联脱落");
                toast.show();
            } else if (code == -11) {
                toast.setText("通道一、通道二导联脱落");
                toast.show();
            } else {
                toast.cancel();
            }
        }

        public void setToast(Toast toast) {
            this.toast = toast;
        }

        public void setCode(byte code) {
            this.code = code;
        }

    }

    /**
     * Runs native ECG analysis on one pending block at a time, polling the volatile analyseData
     * field, and reports each result to captureThreadHandler.
     */
    private static class AnalyseThread extends Thread {

        public static final int MSG_ANALYSE_COMPLETE = 1001;
        public final static String KEY_RESULT = "res";
        public final static String KEY_ECGJNIDATA = "ecgJNIData";

        private volatile byte[] analyseData;
        private volatile boolean run;
        private EcgJniNew ecgJniNew;
        private Handler captureThreadHandler;

        public AnalyseThread(Handler captureThreadHandler, EcgJniNew ecgjni) {
            this.captureThreadHandler = captureThreadHandler;
            ecgJniNew = ecgjni;
            this.setName("Ecg Analyse Thread");
            run = true;
        }

        /**
         * The native analyser is started with the sampling rate before the thread starts, so the
         * first polled block finds it ready.
         */
        @Override
        public synchronized void start() {
            ecgJniNew.start(MeasuringActivity.SAMPLING);
            super.start();
        }

        @Override
        public void run() {
            while (run) {
                if (analyseData != null) {
                    analyse();
                }
            }
        }

        /**
         * Ends the polling loop and stops the native analyser; the thread cannot be restarted
         * afterwards, so a new instance is created for later blocks.
         */
        public void stopAnalyse() {
            this.run = false;
            ecgJniNew.stop();
        }

        public void analyse(byte[] anylysisBytes) {
            analyseData = anylysisBytes;
        }

        /**
         * Clears the pending block after analysis so the loop waits until analyse(byte[]) supplies
         * the next one.
         */
        private void analyse() {
            ECGJNIData ecgJNIData = ecgJniNew.analyse(analyseData);
            analyseData = null;
            notifyAnalyseResult(new int[0], ecgJNIData);
        }

        private void notifyAnalyseResult(int[] res, ECGJNIData ecgJNIData) {
            Message message = captureThreadHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putIntArray(KEY_RESULT, res);
            data.putSerializable(KEY_ECGJNIDATA, ecgJNIData);
            message.setData(data);
            message.what = MSG_ANALYSE_COMPLETE;
            captureThreadHandler.sendMessage(message);
        }

    }
}
