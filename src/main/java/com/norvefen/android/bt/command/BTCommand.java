package com.norvefen.android.bt.command;

/**
 * One write to the device: the bytes to send and the pause (ms) before the next command of the
 * same set is sent.
 */
public class BTCommand {
    private byte[] byteCommandString;
    private int iDelayTime = 0;

    public void setCommandString(byte[] byteCommandString) {
        this.byteCommandString = byteCommandString;
    }

    public byte[] getCommandString() {
        return byteCommandString;
    }

    public void setDelayTime(int iDelayTime) {
        this.iDelayTime = iDelayTime;
    }

    public int getDelayTime() {
        return iDelayTime;
    }
}
