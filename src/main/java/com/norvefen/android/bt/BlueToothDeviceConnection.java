/*
 * Keeps one link to a Bluetooth device and runs batches of commands over it. The constructor picks
 * a chat service and starts it, and the service's events arrive in mHandler. connect() asks the
 * service to connect and builds two threads, which start once state 3 (connected) is reported. An
 * optional chain list of batches runs first on its own thread. A watchdog thread then takes
 * batches queued by sendBTCommand, each one after the previous batch reports finished. Both
 * threads schedule the writes as message 8 on mHandler, so writes, timeouts and received data are
 * all handled on the handler's thread. Results go to the caller's handler as messages 12, 9, 2025,
 * 2039 and 2040.
 */
package com.norvefen.android.bt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.command.CommandUpdateDeviceTimestamp;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;
import com.norvefen.android.bt.le.BlueToothLeChatService;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * The current batch, the queue, the flags and iCommandSize are shared between the chain thread,
 * the watchdog thread and mHandler's thread.
 */
public class BlueToothDeviceConnection {
    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    /**
     * D is a compile-time true constant, so every block guarded by it always runs, including the
     * creation of the watchdog thread in connect().
     */
    protected static final boolean D = true;
    /**
     * Set true only when the chain list has drained or, with no chain list, on state 3. Cleared by
     * stop(), by disconnect (11) and by state 6. The watchdog drops queued batches while it is
     * false.
     */
    private volatile boolean bIsConnected = false;
    private BTCommands aCommands = null;
    /**
     * Size of the current batch's command list when the batch was taken. The send cases compare
     * against it to clear the list right after the last of up to four commands is written.
     */
    private int iCommandSize = 0;
    private boolean bTriggerConnectedAndThenSendCommand = false;
    /**
     * Set by stop() to end both worker loops; it is read from other threads, hence volatile.
     */
    private volatile boolean bStopWatchDog = false;
    /**
     * True until the watchdog takes its first batch. While true, the watchdog skips waiting for
     * the current batch to finish, and sendBTCommand may install a batch as current directly.
     */
    private volatile boolean bFirstBTCommands = true;
    private BTInfo aBTInfo = null;
    private BluetoothAdapter aBluetoothAdapter = null;
    private IBlueToothChatService mBTChat = null;
    /**
     * Batches queued by sendBTCommand. Every offer, poll and clear on it locks on the list itself,
     * because the watchdog polls it from another thread.
     */
    private LinkedList<BTCommands> aBTCommandsList = null;
    private Handler aConnectionHandler = null;
    /**
     * Batches run once right after connecting and before the queue. Set by
     * setChainReactionWhenConnected, or replaced by connect() when forced time sync is on.
     */
    private LinkedList<BTCommands> aChainReactionCommands = null;
    private Thread aChainReactionThread = null;
    private Thread aWatchDogThread = null;
    /**
     * When true, connect() installs a chain list holding a single timestamp update batch.
     */
    private boolean bForceSyncDeviceTime = false;
    private Context aContext = null;

    /**
     * Private, so a connection can only be built with device info and a context.
     */
    private BlueToothDeviceConnection() {
    }

    /**
     * A chat service given in the device info takes precedence. Otherwise, type 2 selects the LE
     * service with three fixed UUID strings, and any other type gets the classic service, which
     * receives the same UUID string for both arguments.
     */
    public BlueToothDeviceConnection(BTInfo aBtInfo, Context context) {
        aBTInfo = aBtInfo;
        aBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        aContext = context;

        if (aBtInfo.getCustomBlueToothChatService() == null) {

            // type 2: Bluetooth LE device
            if (aBtInfo.getType() == 2) {
                mBTChat = new BlueToothLeChatService(aBluetoothAdapter,
                        aContext,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff4-0000-1000-8000-00805f9b34fb",
                        "0000fff5-0000-1000-8000-00805f9b34fb");
            } else {
                mBTChat =
                        new BlueToothChatService(
                                "00001101-0000-1000-8000-00805F9B34FB",
                                "00001101-0000-1000-8000-00805F9B34FB");
            }
        }else {
            mBTChat = aBtInfo.getCustomBlueToothChatService();
        }
        // mHandler is a field initialiser, so it already exists when the constructor body runs. It
        // is registered before start() so that messages posted by the service reach handleMessage.
        mBTChat.setHandler(mHandler);
        mBTChat.start();
        aBTCommandsList = new LinkedList<BTCommands>();
    }

    /**
     * Works like the other constructor, but always uses the given service, whatever the device
     * type or any custom service in the device info.
     */
    public BlueToothDeviceConnection(BTInfo aBtInfo, Context context, IBlueToothChatService specifyBTChat) {
        aBTInfo = aBtInfo;
        aBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        aContext = context;
        mBTChat = specifyBTChat;
        mBTChat.setHandler(mHandler);
        mBTChat.start();
        aBTCommandsList = new LinkedList<BTCommands>();
    }

    public void setHandler(Handler aHandler) {
        aConnectionHandler = aHandler;
    }

    public void setForceSyncDeviceTime(boolean bSync) {
        bForceSyncDeviceTime = bSync;
    }

    public boolean getForceSyncDeviceTime() {
        return bForceSyncDeviceTime;
    }

    public BTInfo getBTInfo() {
        return aBTInfo;
    }

    /**
     * Starts the connection attempt and builds the threads without starting them. mHandler starts
     * the chain thread or the watchdog when state 3 arrives, and the chain thread starts the
     * watchdog when its list is done. Each call creates new thread objects and replaces the
     * previous references.
     */
    public void connect() {
        mBTChat.connect(aBTInfo.getDeviceAddress());
        //add special command into chain list
        if (getForceSyncDeviceTime()) {
            // A new list holding only the timestamp update replaces any list passed to
            // setChainReactionWhenConnected.
            aChainReactionCommands = new LinkedList<BTCommands>();
            aChainReactionCommands.add(new CommandUpdateDeviceTimestamp());
        }
        //runs the chain reaction commands once connected
        aChainReactionThread = new Thread() {
            // This local flag shadows the outer one. Setting it ends only this thread, while
            // stop() ends it through the outer flag, which the loop also checks.
            boolean bStopWatchDog = false;

            @Override
            public void run() {
                // The loop does not sleep. It keeps re-checking until the current batch finishes
                // and the next chain batch can be taken.
                while (!bStopWatchDog && !BlueToothDeviceConnection.this.bStopWatchDog) {
                    // state 3: connected
                    IBlueToothChatService aChat = mBTChat;
                    // Any state other than 3 ends the thread, so chain batches only start while
                    // the service reports connected.
                    if (aChat == null || aChat.getState() != 3) {
                        bStopWatchDog = true;
                        break;
                    }
                    // state 2: connecting
                    if (mBTChat != null && mBTChat.getState() == 2) {
                        continue;
                    }
                    Log.i(TAG, "aChainReactionCommands.size()=" + aChainReactionCommands.size() + ",aCommands = " + String.valueOf(aCommands));

                    // The next chain batch is taken when the current one has finished and more
                    // remain, or when there is no current batch at all.
                    if ((aChainReactionCommands.size() > 0 && (aCommands != null && aCommands.getFinished() == true)) || (aCommands == null)) {

                        // poll() removes the batch from the head of the list, so each chain batch
                        // runs once.
                        aCommands = aChainReactionCommands.poll();
                        aCommands.setBTInfo(aBTInfo);
                        iCommandSize = aCommands.getCommandList().size();

                        // message 8: send command, arg1 is the command index
                        if (iCommandSize >= 1) {
                            BTCommand aCmd = aCommands.getCommandList().get(0);
                            aCmd.getDelayTime();
                            try {
                                //First Command
                                mHandler.sendMessage(mHandler.obtainMessage(8, 1, -1));
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }
                        // Each write is delayed by the sum of the delays of the commands before
                        // it. With delays of 100, 200 and 300 ms, commands 1 to 4 go out at 0,
                        // 100, 300 and 600 ms. Only the first four commands are scheduled.
                        if (iCommandSize >= 2) {
                            try {
                                //After Second Command
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 2, -1), aCommands.getCommandList().get(0).getDelayTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (iCommandSize >= 3) {
                            try {
                                //After 3rd Command
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 3, -1), aCommands.getCommandList().get(0).getDelayTime() + aCommands.getCommandList().get(1).getDelayTime());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (iCommandSize >= 4) {
                            try {
                                //After 4th Command
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 4, -1), aCommands.getCommandList().get(0).getDelayTime() + aCommands.getCommandList().get(1).getDelayTime() + aCommands.getCommandList().get(2).getDelayTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        //check if timeout
                        if (aCommands.getTimeout() > 0) {
                            Log.i(TAG, "set command timeout = " + aCommands.getTimeout());
                            // The batch rides along as msg.obj, so the timeout case can ignore the
                            // message if another batch has become current by then.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 5, -1, aCommands), aCommands.getTimeout());
                        }
                    }

                    // Once the chain list is empty and the last batch has finished, the link only
                    // now counts as connected. Queued commands therefore wait until the chain has
                    // completed.
                    if ((aChainReactionCommands == null || aChainReactionCommands.size() == 0) &&
                            (aCommands == null || (aCommands != null && aCommands.getFinished()))) {
                        bIsConnected = true;
                        bStopWatchDog = true;
                        //send state connected message (12) in order to fetch current connections
                        if (D) {
                            // Reports connected (12) with the device info to the caller's handler
                            // 200 ms later. This stands in for the immediate report that mHandler
                            // skips when a chain list exists.
                            Message aMessage = aConnectionHandler.obtainMessage(12
                                    , 1, -1);
                            Bundle aBundle = new Bundle();
                            aBundle.putParcelable("BTInfo", aBTInfo);
                            aMessage.setData(aBundle);
                            aConnectionHandler.sendMessageDelayed(aMessage, 200);
                        }
                        Log.d(TAG, "watchdog thread start()");
                        // The watchdog is started here because mHandler broke out before starting
                        // it when the chain list was non-empty.
                        aWatchDogThread.start();
                        break;
                    }
                }
            }
        };


        if (D) {
            // Takes queued batches one at a time while connected and schedules their writes. It
            // sleeps up to 60 s when idle, and sendBTCommand's interrupt wakes it early.
            aWatchDogThread = new Thread() {
                Runnable r = null;

                @Override
                public void run() {
                    try {
                        // Short pause before the first pass.
                        sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    while (!bStopWatchDog) {
                        //only first time no need to wait , just check if we have some commands for running or not
                        if (bFirstBTCommands == false) {
                            //ensure current running commands had finished?
                            if (!aCommands.getFinished()) {
                                // If the current batch has not finished, waits 500 ms and then
                                // carries on through the checks below. Those checks only take a
                                // new batch once getFinished() returns true.
                                Log.d(TAG, "current running cmds=" + aCommands.toString());
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                }
                            }
                        }

                        // state 3: connected
                        if (mBTChat != null && mBTChat.getState() != 3) {
                            // Any state other than 3 drops every queued batch.
                            synchronized (aBTCommandsList) { aBTCommandsList.clear(); }
                        }

                        // Idle sleep. An interrupt from sendBTCommand throws InterruptedException,
                        // which ends the sleep and lets the loop go on to dispatch. With no
                        // current batch, it sleeps even when batches are queued.
                        if (aCommands == null || aBTCommandsList == null || aBTCommandsList.size() == 0) {
                            try {
                                if (D) Log.d(TAG, "no bt command , so let me sleep about 60s , thanks");
                                sleep(60000L);
                            } catch (InterruptedException e) {
                                if (D) Log.d(TAG, "got bt command , stop sleep");
                            }
                        }

                        // Batches queued while the connected flag is false are discarded, not kept
                        // for later.
                        if (!isConnected() && (aBTCommandsList != null && aBTCommandsList.size() > 0)) {
                            synchronized (aBTCommandsList) { aBTCommandsList.clear(); }
                        }
                        // Dispatch needs the connected flag, a queued batch, and either no batch
                        // taken yet or the current one finished.
                        if (isConnected() && aBTCommandsList.size() > 0 && (bFirstBTCommands || aCommands.getFinished())) {
                            if (aCommands != null && aCommands.getFinished() == true) {
                                Log.i(TAG, "remove timeout thread because command is finished!");
                                // Removes every pending message and callback on mHandler,
                                // including the earlier batch's delayed writes and its timeout,
                                // before the next batch is scheduled.
                                mHandler.removeCallbacksAndMessages(null);
                            }

                            bFirstBTCommands = false;
                            // The head of the queue becomes the batch that message 8 reads from.
                            synchronized (aBTCommandsList) { aCommands = aBTCommandsList.poll(); }
                            aCommands.setBTInfo(aBTInfo);
                            iCommandSize = aCommands.getCommandList().size();

                            // message 8: send command, arg1 is the command index
                            if (aCommands.getCommandList().size() >= 1) {
                                // beginTransferData runs at most once per batch, guarded by the
                                // batch's transfer status flag.
                                if (!aCommands.getTransferDataStatus()) {
                                    aCommands.setTransferDataStatus(true);
                                    aCommands.beginTransferData();
                                }
                                try {
                                    //First Command
                                    mHandler.sendMessage(mHandler.obtainMessage(8, 1, -1));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (aCommands.getCommandList().size() >= 2) {
                                try {
                                    //After Second Command
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 2, -1), aCommands.getCommandList().get(0).getDelayTime());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (aCommands.getCommandList().size() >= 3) {
                                try {
                                    //After 3rd Command
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 3, -1), aCommands.getCommandList().get(0).getDelayTime() + aCommands.getCommandList().get(1).getDelayTime());

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (aCommands.getCommandList().size() >= 4) {
                                try {
                                    //After 4th Command
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(8, 4, -1), aCommands.getCommandList().get(0).getDelayTime() + aCommands.getCommandList().get(1).getDelayTime() + aCommands.getCommandList().get(2).getDelayTime());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            //set timeout from setting
                            if (aCommands.getTimeout() > 0) {
                                Log.i(TAG, "set command timeout = " + aCommands.getTimeout());
                                // The timeout is posted as a Runnable that sends 8/5 without an
                                // object, so it applies to whichever batch is current when it
                                // fires. The removeCallbacksAndMessages call above drops it when
                                // the next batch starts.
                                r = new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandler.sendMessage(mHandler.obtainMessage(8, 5, -1));
                                    }
                                };
                                mHandler.postDelayed(r, aCommands.getTimeout());
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * The batch the handler is writing or receiving for. It may be null before any batch has been
     * set.
     */
    public BTCommands getCurrentBTCommands() {
        return aCommands;
    }

    /**
     * Stops both worker loops, drops pending messages on mHandler, stops and releases the chat
     * service, clears the queue, and forgets the threads and the adapter. The handler also calls
     * it on connection failure or loss.
     */
    public void stop() {
        if (D) Log.i(TAG, "stop connection!");
        bStopWatchDog = true;
        bIsConnected = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mBTChat != null) {
            mBTChat.stop();
            // With mBTChat null, the chain thread ends, and the send cases take their
            // not-connected path and report 9.
            mBTChat = null;
        }
        if (aBTCommandsList != null && aBTCommandsList.size() > 0) {
            synchronized (aBTCommandsList) { aBTCommandsList.clear(); }
        }
        aChainReactionThread = null;
        aWatchDogThread = null;
        aBluetoothAdapter = null;
    }

    /**
     * Empties the current batch's command list. Pending sends for indexes 3 and 4 then skip, and
     * index 2 logs an error instead of writing.
     */
    public void clearBTCommand() {
        if (aCommands != null && aCommands.getCommandList() != null) {
            aCommands.getCommandList().clear();
        }
    }

    public boolean isConnected() {
        return bIsConnected;
    }

    /**
     * Binds the batch to this connection's chat service, to this connection and to the device
     * info, queues it, and wakes the watchdog.
     */
    public void sendBTCommand(BTCommands aCmds) {
        aCmds.setBTChat(mBTChat);
        aCmds.setCurrentConnection(this);
        aCmds.setBTInfo(aBTInfo);
        synchronized (aBTCommandsList) { aBTCommandsList.offer(aCmds); }
        // Before any batch has run, and with no chain list, the new batch also becomes current.
        // This lets the watchdog get past its null check instead of going back to its 60 s sleep.
        if (bFirstBTCommands && aChainReactionCommands == null) {
            aCommands = aCmds;
            aCommands.setBTInfo(aBTInfo);
        }

        try {
            // Interrupting cuts the watchdog's 60 s sleep short. Before connect() has run the
            // field is null, and the resulting exception is caught and printed.
            aWatchDogThread.interrupt();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Only takes effect if set before state 3 arrives, since the handler checks the list at that
     * moment. connect() overwrites it when forced time sync is on.
     */
    public void setChainReactionWhenConnected(LinkedList<BTCommands> aChainReactionWhenConnected) {
        aChainReactionCommands = aChainReactionWhenConnected;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this connection, and every case below runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        Message aMessage = null;
        Bundle aBundle = null;
        // HL620 frame state kept between messages: whether a frame is in progress, the index of
        // the last stored byte, and a buffer for the 17-byte frame.
        boolean bHL620 = false;
        int iHL620Counts = 0;
        byte[] byteHL620 = new byte[20];

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // state change

                    if (D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {
                        case 3: // connected
                            if (bTriggerConnectedAndThenSendCommand) {
                                bTriggerConnectedAndThenSendCommand = false;

                            }
                            // With chain batches pending, starts the chain thread and breaks. The
                            // connected report, the flag and the watchdog start are left to that
                            // thread.
                            if (aChainReactionCommands != null && aChainReactionCommands.size() > 0) {
                                Log.i(TAG, "ChainReactionWhenConnected found! Run ChainReactionThread");
                                if (aChainReactionThread.isAlive() == false) {
                                    aChainReactionThread.start();
                                }
                                break;
                            }
                            if (D) {
                                aMessage = aConnectionHandler.obtainMessage(12
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                            }

                            bIsConnected = true;
                            // Skips start() while the watchdog is still running.
                            if (D && aWatchDogThread.isAlive() == false) {
                                if (D) Log.d(TAG, "watchdog 1 thread start()");
                                aWatchDogThread.start();
                            }
                            break;
                        // State 6 only clears the connected flag; the watchdog then discards
                        // queued batches.
                        case 6:
                            bIsConnected = false;
                            break;
                    }
                    break;
                case 2: // data received
                    // Pattern matching only runs when idle, with nothing queued and the current
                    // batch finished; arg1 is compared as a byte.
                    if (aBTCommandsList.size() == 0 && (aCommands != null && aCommands.getFinished() == true)) {
                        // A lone 0x52 outside a frame is reported as message 2025.
                        if ((byte) msg.arg1 == (byte) 0x52 && !bHL620) {
                            aMessage = aConnectionHandler.obtainMessage(2025
                                    , 1, -1);
                            aBundle = new Bundle();
                            aBundle.putParcelable("BTInfo", aBTInfo);
                            aMessage.setData(aBundle);
                            aConnectionHandler.sendMessage(aMessage);
                            break;
                        } else if ((byte) msg.arg1 == (byte) 0x33 && !bHL620) {
                            // start of an HL620 frame of 17 bytes
                            bHL620 = true;
                            iHL620Counts = 0;
                            // 0x33 opens a frame at index 0 and restarts the counter at 0.
                            byteHL620[0] = (byte) 0x33;
                        } else if (bHL620) {
                            // Each following byte goes to the next index, and the frame is
                            // complete at index 16. Example: 0x33 followed by bytes b1 to b16
                            // produces message 2039 carrying [0x33, b1 … b16].
                            iHL620Counts += 1;
                            byteHL620[iHL620Counts] = (byte) msg.arg1;
                            if (iHL620Counts == 16) {
                                Log.d(TAG, "hl620 string=" + HexToInteger.getHexToString(byteHL620));
                                aMessage = aConnectionHandler.obtainMessage(2039
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                // A copy is sent, so reusing the buffer for the next frame does
                                // not change what the receiver got.
                                aBundle.putByteArray("Data", Arrays.copyOf(byteHL620, 17));
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                                iHL620Counts = -1;
                                bHL620 = false;
                                break;
                            } else if (iHL620Counts > 16) {
                                iHL620Counts = -1;
                                bHL620 = false;
                                aMessage = aConnectionHandler.obtainMessage(2040
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                            }
                        } else {
                            // Any other byte outside a frame resets the frame state.
                            iHL620Counts = -1;
                            bHL620 = false;
                        }
                    }

                    // Separately from the pattern check, data goes to the current batch while its
                    // transfer is incomplete, after its last-transfer time is refreshed.
                    if (aCommands != null && aCommands.isDataTransferingCompleted() == false) {
                        aCommands.updateLastDataTransferTimeStamp();
                        aCommands.getData(msg.arg1, msg.obj);
                    }
                    break;
                case 10: // connection fail
                    // stop() runs first, so after a failure this connection is finished. The
                    // caller then gets message 9, the same code sent for a lost connection, unless
                    // no handler is set.
                    stop();
                    if (D) Log.e(TAG, "MESSAGE_CONNECTION_FAIL!");
                    if (aConnectionHandler == null) {
                        if (D) Log.e(TAG, "No connectionHandler!");
                        return;
                    }
                    aMessage = aConnectionHandler.obtainMessage(9
                            , 1, -1);
                    aBundle = new Bundle();
                    aBundle.putParcelable("BTInfo", aBTInfo);
                    aMessage.setData(aBundle);
                    aConnectionHandler.sendMessage(aMessage);
                    break;
                case 9: // connection lost
                    stop();
                    if (D) Log.e(TAG, "MESSAGE_CONNECTION_LOST!");
                    if (aConnectionHandler == null) {
                        if (D) Log.e(TAG, "No connectionHandler!");
                        return;
                    }
                    aMessage = aConnectionHandler.obtainMessage(9
                            , 1, -1);
                    aBundle = new Bundle();
                    aBundle.putParcelable("BTInfo", aBTInfo);
                    aMessage.setData(aBundle);
                    aConnectionHandler.sendMessage(aMessage);
                    break;
                case 11: // disconnect
                    // Clears the flag and stops the service but keeps the reference, unlike
                    // stop().
                    bIsConnected = false;
                    if (mBTChat != null) mBTChat.stop();
                    break;
                case 8: // send command
                    switch (msg.arg1) {
                        case 1:
                            // arg1 is the 1-based index of the command to write. Each case reads
                            // that command from the current batch and writes it only in state 3;
                            // otherwise it reports 9 to the caller.
                            BTCommand aCmd1 = aCommands.getCommandList().get(0);
                            if (D)
                                Log.i(TAG, "MESSAGE_SEND_COMMAND 1 = asc(" + new String(aCmd1.getCommandString()) + "),hex(" + HexToInteger.getHexToString(aCmd1.getCommandString()) + ")");
                            if (mBTChat != null && mBTChat.getState() == 3) {
                                try {
                                    mBTChat.write(aCmd1.getCommandString());
                                } catch (NoBTWriterException e) {
                                    e.printStackTrace();
                                }
                                // If the batch had only this one command, the list is cleared
                                // right after the write. Cases 2 to 4 do the same for batches of
                                // exactly 2, 3 or 4 commands.
                                if (iCommandSize == 1) {//only one command, clear it when send!
                                    aCommands.getCommandList().clear();
                                }
                            } else {
                                aMessage = aConnectionHandler.obtainMessage(9
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                            }
                            break;
                        case 2:
                            // The whole step sits in one catch, so a write failure or an already
                            // emptied list is logged instead of thrown.
                            try {
                                BTCommand aCmd2 = aCommands.getCommandList().get(1);
                                if (D)
                                    Log.i(TAG, "MESSAGE_SEND_COMMAND 2 = asc(" + new String(aCmd2.getCommandString()) + "),hex(" + HexToInteger.getHexToString(aCmd2.getCommandString()) + ")");
                                if (mBTChat != null && mBTChat.getState() == 3) {
                                    mBTChat.write(aCmd2.getCommandString());
                                    if (iCommandSize == 2) {//only two command, clear it when send!
                                        aCommands.getCommandList().clear();
                                    }
                                } else {
                                    aMessage = aConnectionHandler.obtainMessage(9
                                            , 1, -1);
                                    aBundle = new Bundle();
                                    aBundle.putParcelable("BTInfo", aBTInfo);
                                    aMessage.setData(aBundle);
                                    aConnectionHandler.sendMessage(aMessage);
                                }
                            } catch (Exception ee) {
                                Log.e(TAG, "some error occurr when send second command!" + ee.getMessage());
                            }
                            break;
                        case 3:
                            // Skips when the list holds fewer than three commands, for example
                            // after clearBTCommand or with a shorter batch.
                            if (aCommands != null && aCommands.getCommandList().size() < 3) break;
                            BTCommand aCmd3 = aCommands.getCommandList().get(2);
                            if (D)
                                Log.i(TAG, "MESSAGE_SEND_COMMAND 3 = asc(" + new String(aCmd3.getCommandString()) + "),hex(" + HexToInteger.getHexToString(aCmd3.getCommandString()) + ")");
                            if (mBTChat != null && mBTChat.getState() == 3) {
                                try {
                                    mBTChat.write(aCmd3.getCommandString());
                                } catch (NoBTWriterException e) {
                                    e.printStackTrace();
                                }
                                if (iCommandSize == 3) {//only three commands, clear it when send!
                                    aCommands.getCommandList().clear();
                                }
                            } else {
                                aMessage = aConnectionHandler.obtainMessage(9
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                            }
                            break;
                        case 4:
                            if (aCommands != null && aCommands.getCommandList().size() < 4) break;
                            BTCommand aCmd4 = aCommands.getCommandList().get(3);
                            if (D)
                                Log.i(TAG, "MESSAGE_SEND_COMMAND 4 = asc(" + new String(aCmd4.getCommandString()) + "),hex(" + HexToInteger.getHexToString(aCmd4.getCommandString()) + ")");
                            if (mBTChat != null && mBTChat.getState() == 3) {
                                try {
                                    mBTChat.write(aCmd4.getCommandString());
                                } catch (NoBTWriterException e) {
                                    e.printStackTrace();
                                }
                                if (iCommandSize == 4) {//only four commands, clear it when send!
                                    aCommands.getCommandList().clear();
                                }
                            } else {
                                aMessage = aConnectionHandler.obtainMessage(9
                                        , 1, -1);
                                aBundle = new Bundle();
                                aBundle.putParcelable("BTInfo", aBTInfo);
                                aMessage.setData(aBundle);
                                aConnectionHandler.sendMessage(aMessage);
                            }
                            break;
                        case 5: // timeout check
                            // A timeout carrying a batch that is no longer current is ignored. One
                            // with no object, as the watchdog posts, applies to the current batch.
                            if (msg.obj != null && msg.obj != aCommands) break;
                            // Logs every command from the batch's original list before deciding
                            // what to do.
                            for (BTCommand cmd : aCommands.getOriginallCommandList()) {
                                Log.i(TAG, "Cmd=" + new String(cmd.getCommandString()) + "(Hex:" + HexToInteger.getHexToString(cmd.getCommandString()) +
                                        ")");

                            }
                            if (D) {
                                try {
                                    if (aCommands.getFinished() == false) {
                                        Log.i(TAG, "commands timeout! commands is " + String.valueOf(aCommands.getClass()));
                                        // Only an unfinished batch gets handleTimeout(); a batch
                                        // that finished in time is left alone.
                                        aCommands.handleTimeout();
                                    } else {
                                        Log.i(TAG, "Before timeout , command had finished!");
                                    }
                                } catch (Exception ee) {
                                    Log.e(TAG, "sleep error", ee);
                                    //after timeout we set _bFinished to true,
                                    //and we dont want to loop for no data received
                                    aCommands.getCommandList().clear();
                                    // Marking the batch finished lets the watchdog and the chain
                                    // thread take the next batch even though handleTimeout failed.
                                    aCommands.setFinished(true);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };
}
