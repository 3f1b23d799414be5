/*
 * Detects what kind of device is on the link. Its one command asks for a 32-byte information
 * block, and getData collects the bytes the connection passes in. Once all 32 have arrived, the
 * header part is parsed into a DeviceType and sent to the callback handler. If the block has not
 * completed, handleTimeout sends the failure message instead; bFinished makes whichever comes
 * first the only report.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bp.BPHeader;

import java.util.Arrays;

/**
 * Asks the device for its information block with "BT:9" (32 bytes, the header at bytes 8 to 23)
 * and reports what kind of device it is as 2011 with a DeviceType under "DeviceType"; 2012 when
 * no full block arrives in time.
 */
public class CommandDetectDevice extends BTCommands {

    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    /**
     * Size of the information block; byteData is this size, and collection stops at exactly this
     * count.
     */
    protected static final int INFO_LENGTH = 32;

    protected int iDataLength = 0;
    protected byte[] byteData = new byte[INFO_LENGTH];

    public CommandDetectDevice() {
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:9".getBytes());
        addCommand(aCmd1);
        // The connection gives up after 3000 ms without the set finishing and then calls
        // handleTimeout.
        setTimeout(3000);
    }

    @Override
    public void setCallBackHandler(Handler aCallBack) {
        mCallBackHandler = aCallBack;
    }

    @Override
    public void getData(int iData, Object obj) {
        // Over BLE, bytes from any characteristic other than this UUID are ignored, while SPP
        // bytes (obj null) are always taken. After finishing, all bytes are ignored, which also
        // keeps iDataLength from passing 32.
        if (bFinished || (obj != null && !obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))) {
            return;
        }
        // Example: the 32nd byte goes to index 31, iDataLength becomes 32, and the block is
        // parsed.
        byteData[iDataLength++] = (byte) iData;
        if (iDataLength == INFO_LENGTH) {
            bFinished = true;
            if (mCallBackHandler != null) {
                Message aMessage = mCallBackHandler.obtainMessage(2011, 1, -1);
                Bundle aBundle = new Bundle();
                aBundle.putParcelable("BTInfo", aBTInfo);
                aBundle.putParcelable("DeviceType", parseDeviceType(byteData));
                // The raw 32-byte block travels with the result alongside the parsed type.
                aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
                aMessage.setData(aBundle);
                mCallBackHandler.sendMessage(aMessage);
            }
        }
    }

    /**
     * BPM with its users, records per user and current user; BGM; THERMO; NONE when the header
     * can't be read.
     */
    public static DeviceType parseDeviceType(byte[] byteData) {
        DeviceType aType = new DeviceType();
        aType.setDeviceType(DeviceType.NONE);
        try {
            // Parses bytes 8 up to 24 of the block. A BP header gives BPM with its user data, a BG
            // header gives BGM, and any other result, null included, counts as THERMO.
            Object aHeader = HeadDataParser.getInstance().parseHeaderHexData(ByteUtils.subbytes(byteData, 8, 24));
            if (aHeader instanceof BPHeader) {
                BPHeader aBPHeader = (BPHeader) aHeader;
                aType.setDeviceType(DeviceType.BPM);
                aType.setTotalUsers(aBPHeader.getTotalUsers());
                aType.setMaxRecordsPerUser(aBPHeader.getMaxRecordsPerUser());
                aType.setCurrentUser(aBPHeader.getCurrentUser());
            } else if (aHeader instanceof BGHeader) {
                aType.setDeviceType(DeviceType.BGM);
                aType.setMaxRecordsPerUser(((BGHeader) aHeader).getRecords());
            } else {
                aType.setDeviceType(DeviceType.THERMO);
            }
        } catch (DataFormatException e) {
            Log.e(TAG, "CommandDetectDevice header error: " + e.getMessage());
        }
        return aType;
    }

    @Override
    public void sendExtraCommands(Object aExceptionObject) {
    }

    @Override
    public boolean isDataTransferingCompleted() {
        return bFinished;
    }

    @Override
    public void setBTInfo(BTInfo aInfo) {
        aBTInfo = aInfo;
    }

    @Override
    public BTInfo getBTInfo() {
        return aBTInfo;
    }

    @Override
    public void handleTimeout() {
        // A timeout that arrives after the block completed sends nothing.
        if (!bFinished) {
            bFinished = true;
            if (mCallBackHandler != null) {
                Message aMessage = mCallBackHandler.obtainMessage(2012, 1, -1);
                Bundle aBundle = new Bundle();
                aBundle.putParcelable("BTInfo", aBTInfo);
                aMessage.setData(aBundle);
                mCallBackHandler.sendMessage(aMessage);
            }
        }
    }
}
