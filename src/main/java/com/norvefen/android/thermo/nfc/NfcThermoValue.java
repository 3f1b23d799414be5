package com.norvefen.android.thermo.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.thermo.IrHeader;
import com.norvefen.tools.thermo.IrRawDataParser;
import com.norvefen.tools.thermo.IrValues;

import java.nio.ByteBuffer;

/**
 * Reads an NFC-V thermometer memory dump and hands it to IrRawDataParser; also holds hex and
 * byte-slicing helpers.
 */
public class NfcThermoValue {

	/**
	 * Indexed by a 4-bit nibble, 0 to 15.
	 */
	static final String HEXES = "0123456789ABCDEF";
	private static NfcThermoValue aInstance = null;

	private NfcThermoValue(){}
	public static NfcThermoValue getInstance(){
		if (aInstance == null){
			aInstance = new NfcThermoValue();
		}
		return aInstance;
	}

	public String getUUID(Tag aTag){
		return HexToInteger.getHexToString(aTag.getId());
	}

	public IrValues getDataObject(NfcV aTag, IrHeader aHeader) throws Exception{
		// ISO 15693 request: byte 1 is the 0x23 read-multiple-blocks code, bytes 2 and 3 the start
		// block, byte 4 the block count.
		byte[] ReadSigleBlockCommand = {0x0a,0x23,0x00,0x00,0x01};
		IrValues aReturn = new IrValues();
		byte[] byte2 = null;
		try{
			int iRFSectorSize = 2;
			// Sized well above two responses; bytes past iLength stay zero and are passed to the
			// parser as well.
			byte[] aBF = new byte[4000];

			// 0x1F asks for 32 blocks per request, since the standard encodes the count minus one.
			ReadSigleBlockCommand[4] = (byte)0x1F;
			int iLength = 0;
			// Two requests, starting at block 0 and at block 32.
			for (int i = 0; i < iRFSectorSize; i++){
				// block address, low byte first
				byte[] address = wrap((short) (i * 32));
				// wrap is big-endian, so index 1 is the low byte: i = 1 gives {0x00, 0x20}, sent
				// as 0x20, 0x00.
				ReadSigleBlockCommand[2]= address[1]; ReadSigleBlockCommand[3]= address[0]; 
				byte2 = aTag.transceive(ReadSigleBlockCommand);
				System.out.println("block bye size="+byte2.length);
				// skip the response flags byte
				for (int k = 1; k < byte2.length; k++){
					aBF[iLength] =  byte2[k];
					iLength++;
				}
			}
			aReturn = parseValuesHexData(aHeader, aBF);
		}catch (Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return aReturn;
	}

	
	/**
	 * Big-endian two bytes, e.g. 32 gives {0x00, 0x20}.
	 */
	private byte[] wrap(short value) {
	    return ByteBuffer.allocate(2).putShort(value).array();
	}	
	
	public IrValues parseValuesHexData(IrHeader aHeader, byte[] sValue) throws DataFormatException{
		return IrRawDataParser.getInstance().parseValuesHexData(aHeader, sValue);
	}
	
	public static String getHex(byte raw) {


	    final StringBuilder hex = new StringBuilder(2);

	    // Masking before the shift keeps negative bytes in 0..15, so 0xA5 gives "A5".
	    hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt((raw & 0x0F)));

	    return hex.toString();

	}

	/**
	 * Hex of the first iLength bytes only; null input yields null, and an iLength beyond
	 * raw.length throws.
	 */
	public static String getHex(byte[] raw, int iLength) {

	    if (raw != null){
	    	final StringBuilder hex = new StringBuilder(2 * iLength);

		    for (int i=0; i < iLength; i++){

		        hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));

		    }
		    return hex.toString();
	    }else{
	    	return null;
	    }
	}

	
    /** Returns a new byte array containing the bytes of the given
    * array from <code>srcBegin</code> to its end.
    * @param source      source array of bytes.
    * @param srcBegin    elements at this location or greater will be copied.
    * @return            new array comprised from the specified subsequence.
    */
    public static byte[] subbytes(byte[] source, int srcBegin) {
        return subbytes(source, srcBegin, source.length);
    }

    /** Returns a new byte array containing a sub-sequence of bytes from the given
     * array, copying elements from <code>srcBegin</code> to <code>srcEnd</code>
     * @param source      source array of bytes.
     * @param srcBegin    elements at this location or greater will be copied.
     * @param srcEnd      elements below this location will be copied.
     * @return            new array comprised from the specified subsequence.
     */
    public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
        byte destination[];

        // An srcEnd below srcBegin throws NegativeArraySizeException.
        destination = new byte[srcEnd - srcBegin];

        getBytes(source, srcBegin, srcEnd, destination, 0);

        return destination;
    }

    /** Fills the given destination array with bytes from the given source array,
     * starting with array element <code>srcBegin</code> to <code>srcEnd</code> (excluding the byte
     * located at <code>srcEnd</code>). Element in the destination array to be copied to is denoted
     * by the <code>dstBegin</code> within the given destination array from <code>dstBegin</code> to <code>(dstBegin + (srcEnd - srcBegin)) - 1</code>
     * @param source      source array of bytes.
     * @param srcBegin    elements at this location or greater will be copied.
     * @param srcEnd      elements below this location will be copied.
     * @param dstBegin    elements in the destination array at this location or greater will be copied from the source array.
     */
    public static void getBytes(byte source[], int srcBegin, int srcEnd, byte[] destination, int dstBegin) {

        System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd - srcBegin);
    }

    
}
