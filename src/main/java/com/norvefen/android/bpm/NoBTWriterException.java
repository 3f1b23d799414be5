/*
 * Checked exception that also keeps the message it is built with in sError, so printStacktrace can
 * write that message to standard error before the normal stack trace.
 */
package com.norvefen.android.bpm;

public class NoBTWriterException extends Exception {
    //////////////////////////////////////
	/////// Static Variables /////////////
    /////////////////////////////////////
	protected static final String TAG = "H&L data parser";
	/////////////////////////////////////
	////// Global Variables //////////////
    /////////////////////////////////////
	private String sError = "";

	
	/////////////////////////////////////
	////// Constructor ///////////////////
    ///////////////////////////////////// 	 
	public NoBTWriterException() {
		super();
	}
	public NoBTWriterException(String message) {
		super(message);
		sError = message;
	}
	public NoBTWriterException(String message, Throwable cause) {
		super(message, cause);
		sError = message;
	}
	/**
	 * When built from a cause alone, sError stays empty and printStacktrace prints a blank line
	 * first; printStacktrace differs in case from printStackTrace and is a separate method.
	 */
	public NoBTWriterException(Throwable cause) {
		super(cause);
	}
	/////////////////////////////////////
	////// Method ///////////////
    /////////////////////////////////////
	public void printStacktrace() {
		System.err.println(sError);
		super.printStackTrace();
	}
}
