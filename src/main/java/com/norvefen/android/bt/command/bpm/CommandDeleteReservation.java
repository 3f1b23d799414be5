/*
 * Deletes stored reservations on a blood-pressure device with a five-byte frame: 0xAA, 0xFF, a
 * selector, 0x00, 0x00. The selector is 0x0F for ALL_DELETED, and otherwise the argument masked to
 * its low two bits. The reply is read into a two-byte buffer. A 0x5A among the first two accepted
 * bytes makes getData post message 2021. If none arrives within 3000 ms, handleTimeout posts 2022.
 * Both messages carry the caller's unmasked argument as arg1, so the receiver can tell which
 * deletion was answered.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandDeleteReservation extends BTCommands {

    /**
     * Values 0 to 3 select all reservations or reservation 1, 2 or 3; the constructor takes them
     * as its argument.
     */
    public static final int ALL_DELETED = 0;
    public static final int RESERVATION_1_DELETE = 1;
    public static final int RESERVATION_2_DELETE = 2;
    public static final int RESERVATION_3_DELETE = 3;

    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    protected static final boolean D = true;

    protected int iDataLength = 0;
    protected byte[] byteData = null;
    protected byte[] byteCmd = null;
    protected int iUserZone = 0;


    /**
     * Private and empty, so every instance must name a reservation selector.
     */
    @SuppressWarnings("unused")
    private CommandDeleteReservation() {
    }

    public CommandDeleteReservation(int iTimeZone) {
        BTCommand aCmd1 = new BTCommand();
        byteCmd = new byte[5];
        byteCmd[0] = (byte) 0xAA;
        byteCmd[1] = (byte) 0xFF;
        // Stores the raw argument; this is the value posted as arg1, not the masked selector byte.
        iUserZone = iTimeZone;
        // Any nonzero argument is masked with 0x03. For example, 6 sends selector 2 while
        // iUserZone stays 6, and 4 sends selector 0.
        if (iTimeZone == ALL_DELETED)
            byteCmd[2] = (byte) 0x0F;
        else
            byteCmd[2] = (byte) ((byte) iTimeZone & 0x03);
        byteCmd[3] = (byte) 0x00;
        byteCmd[4] = (byte) 0x00;
        Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
        aCmd1.setCommandString(byteCmd);
        addCommand(aCmd1);
        setTimeout(3000);

        initData();
    }

    private void initData() {
        iDataLength = 0;
        // Two bytes of capacity, so the 0x5A must be the first or second accepted byte to be
        // recognised.
        byteData = new byte[2];
    }

    @Override
    public void setCallBackHandler(Handler aCallBack) {
        this.mCallBackHandler = aCallBack;
    }

    @Override
    public void getData(int iData, Object obj) {

        if (obj == null || obj.toString()
                .equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
            iDataLength++;
            if (iDataLength <= byteData.length) {
                // The stored bytes, including any byte before the 0x5A, go into the posted copy.
                byteData[iDataLength - 1] = (byte) iData;

                // The device acknowledges with 0x5A
                if (bFinished == false && ((byte) iData == (byte) 0x5A))
                {
                    if (this.mCallBackHandler != null) {
                        Message aMessage = this.mCallBackHandler.obtainMessage(
                                2021, iUserZone, -1);
                        Bundle aBundle = new Bundle();
                        aBundle.putByteArray("Data", Arrays.copyOf(this.byteData, iDataLength));
                        aBundle.putParcelable("BTInfo", aBTInfo);
                        aMessage.setData(aBundle);
                        this.mCallBackHandler.sendMessage(aMessage);
                    }
                    // Set even with no handler, so handleTimeout will not post 2022 afterwards.
                    bFinished = true;
                }
            }
        }
    }


    @Override
    public boolean isDataTransferingCompleted() {
        return bFinished;
    }

    @Override
    public void setBTInfo(BTInfo aInfo) {
        this.aBTInfo = aInfo;
    }

    @Override
    public BTInfo getBTInfo() {
        return this.aBTInfo;
    }

    @Override
    public void handleTimeout() {
        if (bFinished == false) {
            if (this.mCallBackHandler != null) {
                // The timeout message carries the same arg1 as the success message, so the handler
                // can match a failure to its request.
                Message aMessage = this.mCallBackHandler.obtainMessage(2022, iUserZone, -1);
                Bundle aBundle = new Bundle();
                aBundle.putParcelable("BTInfo", aBTInfo);
                aMessage.setData(aBundle);
                this.mCallBackHandler.sendMessage(aMessage);
            }
            bFinished = true;
        }

    }

    @Override
    public void sendExtraCommands(Object aExceptionObject) {
    }
}
