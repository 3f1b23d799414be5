/*
 * Sets the device clock by sending a seven-byte frame built from the local time: 0xA1, then year
 * minus 2000, month, day, hour, minute and second, one byte each. The reply is read into a
 * five-byte buffer. The first 0x66 among the first five accepted bytes makes getData post message
 * 2005 with the bytes received so far. If none arrives within 3000 ms, handleTimeout posts 2006
 * with only the BTInfo. bFinished keeps the two outcomes exclusive.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;
import java.util.Calendar;

public class CommandUpdateDeviceTimestamp extends BTCommands {

    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    protected static final boolean D = true;

    protected int iDataLength = 0;
    protected byte[] byteData = null;

    protected byte[] byteCmd = null;

    public CommandUpdateDeviceTimestamp() {
        BTCommand aCmd1 = new BTCommand();
        byteCmd = new byte[7];
        byteCmd[0] = (byte) 0xA1;
        // The time is captured when the command is constructed, not when it is sent, so a command
        // built early and sent later carries the earlier time.
        Calendar aCalendar = Calendar.getInstance();
        // Only the low eight bits survive the byte cast, so the year offset is sent modulo 256.
        byteCmd[1] = (byte) (aCalendar.get(Calendar.YEAR) - 2000);
        // Calendar.MONTH is zero-based, so adding 1 sends months as 1 to 12; for example, month
        // index 0 goes out as 1.
        byteCmd[2] = (byte) (aCalendar.get(Calendar.MONTH) + 1);
        byteCmd[3] = (byte) aCalendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23, so 14:05:09 is sent as bytes 14, 5 and 9 in positions 4 to 6.
        byteCmd[4] = (byte) aCalendar.get(Calendar.HOUR_OF_DAY);
        byteCmd[5] = (byte) aCalendar.get(Calendar.MINUTE);
        byteCmd[6] = (byte) aCalendar.get(Calendar.SECOND);
        Log.i(TAG, "CommandUpdateDeviceTimestamp cmd = " + BPRawDataParser.getHex(byteCmd, byteCmd.length));
        aCmd1.setCommandString(byteCmd);
        addCommand(aCmd1);
        // A longer 3000 ms timeout than the other single-byte acknowledgements in this package.
        setTimeout(3000);

        initData();
    }

    private void initData() {
        iDataLength = 0;
        // The five-byte buffer limits where the acknowledgement can appear: a 0x66 arriving as the
        // sixth or a later accepted byte is counted but ignored.
        byteData = new byte[5];
    }

    @Override
    public void setCallBackHandler(Handler aCallBack) {
        this.mCallBackHandler = aCallBack;
    }

    @Override
    public void getData(int iData, Object obj) {

        if (obj == null || obj.toString()
                .equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
        {
            iDataLength++;
            if (iDataLength <= byteData.length) {

                // Earlier non-0x66 bytes stay in the buffer and are included in the posted copy.
                // For example, reply 0x00 0x66 posts both bytes.
                byteData[iDataLength - 1] = (byte) iData;

                // The device acknowledges with 0x66
                if (bFinished == false && (
                        (byte) iData == (byte) 0x66))
                {
                    if (this.mCallBackHandler != null) {
                        Message aMessage = this.mCallBackHandler.obtainMessage(
                                2005, 1, -1);
                        Bundle aBundle = new Bundle();
                        aBundle.putByteArray("Data", Arrays.copyOf(this.byteData, iDataLength));
                        aBundle.putParcelable("BTInfo", aBTInfo);
                        aMessage.setData(aBundle);
                        this.mCallBackHandler.sendMessage(aMessage);
                    }
                    // Set even with no handler, so the timeout path stays silent afterwards.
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
        // Reports failure only when no 0x66 was seen in time.
        if (bFinished == false) {
            if (this.mCallBackHandler != null) {
                Message aMessage = this.mCallBackHandler.obtainMessage(
                        2006, 1, -1);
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
