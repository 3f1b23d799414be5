/*
 * Wraps a native ECG analysis library that is loaded when the class initializes. start sets up the
 * buffers and the native side with a sampling rate. analyse takes one two-byte channel from each
 * four-byte sample and hands 10000 shorts to native code. stop forwards to nativeStop.
 */
package com.hk1949.anycare.device.electrocardio.jni;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.jkhydoc.home.electrocardio.DataConvertUtil;

import java.util.ArrayList;

public class EcgJniNew {
	static {
		System.loadLibrary("EcgJniNew");
	}
	
	private byte[] channelOrigin;
	private short[] shorts;
	
	/** 每次分析的采样点数 **/
	private static final int pecieCount = 10000;
	/** 每个采样点的字节数，后 2 个字节为所取通道的数据 **/
	private static final int onePeice = 4;
	
	public boolean start(int fs) {
		// Must run before analyse, which writes into these buffers: 10000 samples need 20000 bytes
		// and then 10000 shorts.
		channelOrigin = new byte[pecieCount * 2];
		shorts = new short[channelOrigin.length / 2];
		return nativeStart(2, fs);
	}
	
	public ECGJNIData analyse(byte[] bytes) {
		if(bytes.length != (onePeice * pecieCount))
			throw new IllegalArgumentException("analyse data length must be " + (onePeice * pecieCount));
			
		for (int i = 0; i < pecieCount; i++) {
			// The last two bytes of sample i, at 4i+2, go to 2i; for i=3, bytes 14–15 are copied
			// to 6–7.
			System.arraycopy(bytes, onePeice * i + 2, channelOrigin, (onePeice * i) / 2, 2);
		}
		DataConvertUtil.bytesToShorts(channelOrigin, shorts);
		
		ECGJNIData newData = null;
		ECGJNIData nullData = new ECGJNIData();
		nullData.setRes(new int[101]);
		nullData.setNodes(new ArrayList<>());
		// A null native result is swapped for an empty result with a 101-int res array and no
		// nodes.
		newData = nativeAnalyse(shorts, 1);
		if(newData != null)
			return newData;
		else
			return nullData;
	}
	
	public boolean stop() {
		return nativeStop();
	}
	
	private native boolean nativeStart(int travent, int fs);
	private native ECGJNIData nativeAnalyse(short[] shorts, int flag);
	private native boolean nativeStop();
}
