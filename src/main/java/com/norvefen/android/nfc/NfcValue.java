/*
 * Singleton helpers that read and write NFC tag blocks through transceive and hand header bytes to
 * HeadDataParser. getHeaderObject(TagTechnology) dispatches NfcV and NfcA tags to their own
 * readers. The static helpers format bytes as uppercase hex and copy array slices.
 */
package com.norvefen.android.nfc;

import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.io.IOException;

public class NfcValue {

	static final byte ISO_4_CMD_RATS[] = new byte[] { (byte) 0xe0, (byte) 0x80 };

	protected static final String TAG = "H&L-BaseLib-NFC";
	protected static final boolean D = true;

	private static NfcValue aInstance = null;
	
	private NfcValue() {
		
	}
	
	public static NfcValue getInstance() {
		if (aInstance == null) {
			aInstance = new NfcValue();			
		}
		return aInstance;
	}

	/**
	 * Returns bytes taken by ByteUtils.subbytes after the leading status byte, but only when that
	 * status byte is 0. A nonzero status, a null response or any exception yields null.
	 */
	public byte[] getNfcVFirstBlockData(NfcV aTag) {
		try {
			byte ReadSigleBlockCommand[] = { 10, 35, 0, 0, 7 };
			byte[] response = aTag.transceive(ReadSigleBlockCommand);
			if (response != null) {
				if (response[0] == 0) {
					Log.i(TAG, "detect nfc header");
					Log.i(TAG, "fist byte = "
							+ NfcValue.getHexToString(ByteUtils.subbytes(
									response, 1, 5)));
					return ByteUtils.subbytes(response, 1, 5);
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Only IOException is caught here. DataFormatException from the parser and any runtime
	 * exception reach the caller.
	 */
	public Object getHeaderObject(NfcV aTag) throws DataFormatException {
		try {
			byte ReadSigleBlockCommand[] = { 10, 35, 0, 0, 7 };
			byte[] response = aTag.transceive(ReadSigleBlockCommand);
			if (response != null) {
				if (response[0] == 0) {
					Log.i(TAG, "detect nfc header");
					Log.i(TAG, NfcValue.getHexToString(ByteUtils.subbytes(
							response, 1, 33)));
					return HeadDataParser.getInstance().parseHeaderHexData(
							ByteUtils.subbytes(response, 1, 33));
				}
			} else {
				return null;
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		return null;
	}

	/**
	 * BlockAddress needs at least 2 bytes and data at least 4; only data[0..3] are sent. The tag's
	 * response is discarded and exceptions are printed, so the caller gets no success signal.
	 */
	public void writeNfcVOneBlockData(NfcV aTag, byte[] BlockAddress,
			byte[] data) {
		try {
			byte ReadSigleBlockCommand[] = { 10, 33, BlockAddress[0],
					BlockAddress[1], data[0], data[1], data[2], data[3] };
			aTag.transceive(ReadSigleBlockCommand);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Object getHeaderObject(TagTechnology aTag) throws DataFormatException {
		// Chooses the overload from the runtime type; any other technology yields null.
		if (aTag instanceof NfcV) {
			return getHeaderObject((NfcV) aTag);
		} else if (aTag instanceof NfcA) {
			return getHeaderObject((NfcA) aTag);
		}
		return null;
	}

	// nfc a header
	public Object getHeaderObject(NfcA aTag) throws DataFormatException {
		try {
			byte ReadSigleByteCommand[] = { 0x51, 0x00 };
			byte NAK = (byte) 0xb2;
			byte[] response = aTag.transceive(ReadSigleByteCommand);
			// The command is sent twice, and only the second response is examined.
			response = aTag.transceive(ReadSigleByteCommand);
			Log.i(TAG, "Run Get Header,response size = " + response.length);
			if (response != null) {
				// A response is accepted only when it is exactly 64 bytes long and does not begin
				// with the NAK value.
				if (response.length != 64 || response[0] == NAK) {
					// fail
					return null;
				} else {
					byte data[] = response;
					if (data.length > 0) {
						Log.i(TAG, "detect nfc header");
						Log.d(TAG, "NfcA header string = " + getHexToString(data));
						return HeadDataParser.getInstance().parseHeaderHexData(ByteUtils.subbytes(response, 0, 32));
					}
				}
			} else {
				return null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	final static String HEXES = "0123456789ABCDEF";

	/**
	 * Masking drops sign extension, so (byte)0xFF gives "FF" and 0x3A gives "3A".
	 */
	public static String getHexToString(final byte raw) {
		final StringBuilder hex = new StringBuilder(2);
		hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(
				HEXES.charAt((raw & 0x0F)));
		return hex.toString();
	}

	/**
	 * A null array gives null, and an empty array gives "".
	 */
	public static String getHexToString(final byte[] raw) {
		if (null == raw) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
					HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}
	
	/**
	 * Copies length bytes starting at pos; for example {1,2,3,4} with pos 1 and length 2 gives
	 * {2,3}. An out-of-range slice throws from System.arraycopy.
	 */
	public static final byte[] copy(byte[] data, int pos, int length) {
		byte[] transplant = new byte[length];
		System.arraycopy(data, pos, transplant, 0, length);
		return transplant;
	}

}
