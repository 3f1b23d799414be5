/*
 * Checked exception raised when raw device data has a bad length, value or type. It keeps the
 * detail message so it can be printed before the stack trace.
 */
package com.norvefen.tools;

public class DataFormatException extends Exception {
	protected static final String TAG = "H&L data parser";
	private String sError = "";
	
	public DataFormatException() {
		super();
	}

	public DataFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		sError = detailMessage;
	}

	public DataFormatException(String detailMessage) {
		super(detailMessage);
		sError = detailMessage;
	}

	public DataFormatException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The name differs in case from printStackTrace. sError is empty when no message was given.
	 */
	public void printStacktrace(){
		System.err.println(sError);
		super.printStackTrace();
	}
}
