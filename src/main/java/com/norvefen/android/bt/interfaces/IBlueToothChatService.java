/*
 * Contract for a Bluetooth link service that reports through an Android Handler, connects to a
 * device by address, writes raw bytes and tracks its state as one of the integer constants below.
 */
package com.norvefen.android.bt.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.norvefen.android.bpm.NoBTWriterException;

public interface IBlueToothChatService {
	/**
	 * getState and setState exchange these codes; the lost code is 6, not 4.
	 */
	public final int STATE_NONE = 0;
	public final int STATE_LISTEN = 1;
	public final int STATE_CONNECTING = 2;
	public final int STATE_CONNECTED = 3;
	public final int STATE_LOST = 6;

	public abstract void setHandler(Handler mParentHandler);

	public abstract void start();

	public abstract int getState();

	public abstract void setState(int iState);

	public abstract void connect(String address);

	public abstract void stop();

	public abstract BluetoothAdapter getBlueToothAdapter();

	public abstract void write(byte[] out) throws NoBTWriterException;

	abstract public void write(byte[] out, Object oBTInfo)
			throws NoBTWriterException;

	public abstract void setBlueToothAdapter(BluetoothAdapter aBlueToothAdapter);

}
