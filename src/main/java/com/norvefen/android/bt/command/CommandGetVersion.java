/*
 * Sends the ASCII command "BT:V", then collects the reply bytes into a 20-byte buffer and reports
 * through the callback Handler. getData posts message 2003 with the received bytes once at least
 * ten have arrived and the last two are 'B' and 'T'. handleTimeout posts 2004 with only the BTInfo
 * when 1500 ms pass first. Both paths check and then set bFinished, so only the first outcome
 * posts a message. parseValuesHexData turns the delivered bytes into a FirmwareVersion.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.FirmwareVersion;

import java.util.Arrays;

public class CommandGetVersion extends BTCommands {

    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    protected static final boolean D = true;

    protected int iDataLength = 0;
    /**
     * Capacity of 20 bytes; the version reply and its "BT" ending must fit in it to be recognised.
     */
    protected byte[] byteData = new byte[20];

    public CommandGetVersion() {
        BTCommand aCmd1 = new BTCommand();
        aCmd1.setCommandString("BT:V".getBytes());
        addCommand(aCmd1);
        setTimeout(1500);

        initData();
    }

    private void initData() {
        iDataLength = 0;
        byteData = new byte[20];
    }

    @Override
    public void setCallBackHandler(Handler aCallBack) {
        this.mCallBackHandler = aCallBack;
    }

    @Override
    public void getData(int iData, Object obj) {
        // Only bytes tagged with null or with this UUID string are counted; bytes from any other
        // source are ignored and do not advance iDataLength.
        if (obj == null || obj.toString().equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb"))
        {
            iDataLength++;
            // iDataLength keeps rising past the buffer size, so the 21st and later bytes are
            // counted but never stored or checked.
            if (iDataLength <= byteData.length) {
                // The terminator check reads byteData[iDataLength - 2], which the iDataLength >=
                // 10 condition keeps in range. For example, a 12-byte reply ending in 0x42 0x54
                // posts bytes 0 to 11.
                this.byteData[iDataLength - 1] = (byte) iData;

                // The version reply ends with the ASCII characters "BT"
                if (iDataLength >= 10
                        && bFinished == false && ((byte) iData == 0x54 && byteData[iDataLength - 2] == 0x42))
                {
                    if (this.mCallBackHandler != null) {
                        Message aMessage = this.mCallBackHandler.obtainMessage(2003, 1, -1);
                        Bundle aBundle = new Bundle();
                        // Arrays.copyOf trims the array to the bytes actually received, so the
                        // receiver gets no trailing zeros from the 20-byte buffer.
                        aBundle.putByteArray("Data", Arrays.copyOf(this.byteData, iDataLength));
                        aBundle.putParcelable("BTInfo", aBTInfo);
                        aMessage.setData(aBundle);
                        this.mCallBackHandler.sendMessage(aMessage);
                    }
                    // Set even when no handler is registered, so a later timeout does not post
                    // 2004.
                    bFinished = true;
                }
            }
        }
    }

    /**
     * Decodes the whole array with the platform default charset as the version text, including the
     * trailing "BT", with no checks on length or content.
     */
    public static FirmwareVersion parseValuesHexData(byte[] byteData) {
        FirmwareVersion aReturn = new FirmwareVersion();
        aReturn.setVersionInfo(new String(byteData));
        return aReturn;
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
        this.aBTInfo = aInfo;
    }

    @Override
    public BTInfo getBTInfo() {
        return this.aBTInfo;
    }

    @Override
    public void handleTimeout() {
        // Posts the failure only if getData has not already finished the command.
        if (bFinished == false) {
            if (this.mCallBackHandler != null) {
                Message aMessage = this.mCallBackHandler.obtainMessage(2004, 1, -1);
                Bundle aBundle = new Bundle();
                aBundle.putParcelable("BTInfo", aBTInfo);
                aMessage.setData(aBundle);
                this.mCallBackHandler.sendMessage(aMessage);
            }
            bFinished = true;
        }

    }


}
