/*
 * Downloads every stored blood-pressure record by sending "BT:9" (marked with a 1400 ms delay) and
 * then "BT:0", within an overall 22000 ms timeout. getData accumulates up to 2048 bytes. At the
 * 25th byte it reads the memory type to learn the user count and records per user, and from them
 * the expected total size. When a user's block ends with 0xF7 0xF8, getData writes "BT:1" or
 * "BT:2" through aBTChat to request the next user's block. Once the total size is reached and that
 * pair is seen, it posts message 2044 with every byte. A timeout or a failed write posts 2045
 * instead.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandGetDeviceAllRecords extends BTCommands {
    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    protected static final boolean D = true;

    protected boolean bRun = false;
    protected int iDataLength = 0;
    protected byte[] byteData = null;

    /**
     * Starts at one user until byte 22 is read; only 2 or 3 users trigger the follow-up requests.
     */
    protected int iTotalUsers = 1;
    protected int iMaxRecords = 0;

    /**
     * The size target used until the 25th byte arrives and replaces it with the computed one.
     */
    protected int iTotalSize = 287;

    public CommandGetDeviceAllRecords() {
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:9".getBytes());
        aCmd1.setDelayTime(1400);
        addCommand(aCmd1);

        BTCommand aCmd2 = new BTCommand();
        aCmd2.setCommandString("BT:0".getBytes());
        addCommand(aCmd2);

        setTimeout(22000);

        initData();
    }

    private void initData() {
        bRun = false;
        iDataLength = 0;
        // Bytes beyond 2048 are counted but neither stored nor checked, so the end pair must fall
        // within the buffer.
        byteData = new byte[2048];
    }

    @Override
    public boolean isDataTransferingCompleted() {
        return bFinished;
    }

    @Override
    public void getData(int iData, Object obj) {
        if (obj == null || obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
        {
            iDataLength++;
            if (iDataLength <= byteData.length) {
                byteData[iDataLength - 1] = (byte) iData;
                // The memory type in byte 22 tells the user count and records per user
                if (iDataLength == 25) {
                    // Byte index 22 is already stored once 25 bytes have arrived; only its low
                    // five bits select the memory type.
                    iTotalUsers = BPRawDataParser.getTotalUsersByMemType(byteData[22] & 0x1F);
                    iMaxRecords = BPRawDataParser.getMaxRecordByMemType(byteData[22] & 0x1F);
                    // Each record takes 8 bytes, plus 32 bytes and 16 per user, minus 8. For
                    // example, 2 users with 60 records each gives 960 + 32 + 32 - 8 = 1016 bytes.
                    iTotalSize = iTotalUsers * iMaxRecords * 8 + (32) + (iTotalUsers * 16) - 8;

                    if (D)
                        Log.i(TAG, "iTotalUsers=" + iTotalUsers + ",iMaxRecords=" + iMaxRecords + ",totalsize=" + iTotalSize);
                }

                // End of the first user's block: request the second user's records
                if ((iTotalUsers == 2 || iTotalUsers == 3) && iDataLength >= ((iMaxRecords * 8) + (32) + 8) && iDataLength < ((iMaxRecords * 2 * 8) + (32) + (24)) && bFinished == false && ((byte) iData == (byte) 0xF8 && byteData[iDataLength - 2] == (byte) 0xF7)) {
                    if (D) Log.d(TAG, "BT:1");
                    // The window for the second user's request runs from iMaxRecords*8+40 up to
                    // iMaxRecords*16+56 bytes. With 60 records that is 520 to 1015, so an F7 F8
                    // pair inside it sends "BT:1".
                    try {
                        aBTChat.write("BT:1".getBytes());
                    } catch (NoBTWriterException e) {
                        Log.e(TAG, "BT:1 write failed", e);
                        // A failed write ends the command through the timeout path, posting 2045
                        // and setting bFinished so no later message posts.
                        handleTimeout();
                    }
                }

                // End of the second user's block: request the third user's records
                if ((iTotalUsers == 3) && iDataLength >= ((iMaxRecords * 2 * 8) + (32) + (24)) && iDataLength < iTotalSize && bFinished == false && ((byte) iData == (byte) 0xF8 && byteData[iDataLength - 2] == (byte) 0xF7)) {
                    if (D) Log.d(TAG, "BT:2");
                    // Only for three users, after the second window and before the total size.
                    // With 60 records that is bytes 1016 to 1511 of a 1512-byte total.
                    try {
                        aBTChat.write("BT:2".getBytes());
                    } catch (NoBTWriterException e) {
                        Log.e(TAG, "BT:2 write failed", e);
                        handleTimeout();
                    }
                }

                // With one user, no follow-up requests are sent, and this check alone ends the
                // command at the first F7 F8 pair at or past the total size.
                if (iDataLength >= iTotalSize && bFinished == false && ((byte) iData == (byte) 0xF8 && byteData[iDataLength - 2] == (byte) 0xF7)) {
                    if (this.mCallBackHandler != null) {
                        Message aMessage = this.mCallBackHandler.obtainMessage(2044, 1, -1);
                        Bundle aBundle = new Bundle();
                        // The copy holds every byte received for all users, trimmed to the count
                        // received.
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

    @Override
    public void setCallBackHandler(Handler aHandler) {
        mCallBackHandler = aHandler;
    }

    @Override
    public void sendExtraCommands(Object aExceptionObject) {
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
        // Reached on the overall timeout or on a failed "BT:1" or "BT:2" write; posts only if the
        // download has not already completed.
        if (bFinished == false) {
            if (this.mCallBackHandler != null) {
                Message aMessage = this.mCallBackHandler.obtainMessage(2045, 1, -1);
                Bundle aBundle = new Bundle();
                aBundle.putParcelable("BTInfo", aBTInfo);
                aMessage.setData(aBundle);
                this.mCallBackHandler.sendMessage(aMessage);
            }
            bFinished = true;
        }
    }
}
