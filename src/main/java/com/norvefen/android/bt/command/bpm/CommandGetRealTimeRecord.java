/*
 * Requests the latest measurement by sending the single byte 0xAC and reading up to nine reply
 * bytes. The first reply byte selects the kind: 0x55 announces a record, and 0x56 announces a
 * two-byte status. getData posts message 2028 when a record is complete and 2029 for a status.
 * handleTimeout posts 2030 if neither completes within 1000 ms. getBPRecord decodes a delivered
 * record through CommandRemoteStarting.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.util.Arrays;

public class CommandGetRealTimeRecord extends BTCommands {

    /**
     * Named after the first reply bytes 0x55 and 0x56 that select these states.
     */
    public static final int COMMAND_STATUS_55 = 55;
    public static final int COMMAND_STATUS_56 = 56;
    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    protected static final boolean D = true;
    protected int iDataLength = 0;
    protected byte[] byteData = null;
    protected byte[] byteCmd = null;
    /**
     * Stays 0 unless the first accepted byte is 0x55 or 0x56. In that case neither completion
     * branch can match, and the command ends only by timeout.
     */
    private int iCommandStatus;


    public CommandGetRealTimeRecord() {
        BTCommand aCmd1 = new BTCommand();
        byteCmd = new byte[1];
        byteCmd[0] = (byte) 0xAC;
        Log.i(TAG, "CommandRemoteStarting cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
        aCmd1.setCommandString(byteCmd);
        addCommand(aCmd1);
        setTimeout(1000);

        initData();
    }

    private void initData() {
        iDataLength = 0;
        // Nine bytes is the longest reply form, a record whose second byte exceeds 0x3C.
        byteData = new byte[9];
    }

    @Override
    public void setCallBackHandler(Handler aCallBack) {
        this.mCallBackHandler = aCallBack;
    }

    @Override
    public void getData(int iData, Object obj) {
        if (obj == null || obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
        {
            iDataLength++;
            if (iDataLength <= byteData.length) {

                // Bytes are stored before the checks, so byteData[1] is available when the 7th or
                // 9th byte is tested.
                byteData[iDataLength - 1] = (byte) iData;

                if (bFinished == false) {
                    // The first byte tells whether a record (0x55) or a status (0x56) follows
                    if ((byte) iData == (byte) 0x55 && iDataLength == 1) {
                        iCommandStatus = COMMAND_STATUS_55;
                    } else if ((byte) iData == (byte) 0x56 && iDataLength == 1) {
                        iCommandStatus = COMMAND_STATUS_56;
                    }

                    // A record is 7 bytes long, or 9 when the second byte exceeds 0x3C
                    if (iCommandStatus == COMMAND_STATUS_55 &&
                            ((iDataLength == 7 && (byteData[1] & 0xFF) <= 0x3C) || (iDataLength == 9 && (byteData[1] & 0xFF) > 0x3C))
                    )
                    {
                        if (this.mCallBackHandler != null) {
                            Message aMessage = this.mCallBackHandler.obtainMessage(2028, 1, -1);
                            Bundle aBundle = new Bundle();
                            // The copy holds exactly 7 or 9 bytes, the form getBPRecord receives.
                            aBundle.putByteArray("Data", Arrays.copyOf(this.byteData, iDataLength));
                            aBundle.putParcelable("BTInfo", aBTInfo);
                            aMessage.setData(aBundle);
                            this.mCallBackHandler.sendMessage(aMessage);
                        }
                        bFinished = true;
                    } else if (iCommandStatus == COMMAND_STATUS_56 && iDataLength == 2) {
                        if (this.mCallBackHandler != null) {
                            Message aMessage = this.mCallBackHandler.obtainMessage(2029, 1, -1);
                            Bundle aBundle = new Bundle();
                            aBundle.putByteArray("Data", Arrays.copyOf(this.byteData, iDataLength));
                            aBundle.putParcelable("BTInfo", aBTInfo);
                            aMessage.setData(aBundle);
                            this.mCallBackHandler.sendMessage(aMessage);
                        }
                        bFinished = true;
                    }
                }
            }
        }
    }

    /**
     * Performs no checks of its own; decoding and any DataFormatException come from
     * CommandRemoteStarting.getBPRecord.
     */
    public static BPRecord getBPRecord(byte[] aReturnValue) throws DataFormatException {
        return CommandRemoteStarting.getBPRecord(aReturnValue);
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
        // Posts failure only if neither a record nor a status completed before the 1000 ms
        // timeout.
        if (bFinished == false) {
            if (this.mCallBackHandler != null) {
                Message aMessage = this.mCallBackHandler.obtainMessage(2030, 1, -1);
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
