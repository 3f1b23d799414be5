package com.norvefen.android.bgm.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NfcBgmValue {
    final static String HEXES = "0123456789ABCDEF";
    private static NfcBgmValue aInstance = null;

    private NfcBgmValue(){

    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static NfcBgmValue getInstance() {
        if(aInstance == null ) {
            aInstance = new NfcBgmValue();
        }
        return aInstance;
    }

    private byte [] allData = new byte [1024];

    public String getUUID(Tag aTag) {
        return HexToInteger.getHexToString(aTag.getId());
    }

    /**
     *
     * @param aTag NfcV tag handler
     * @param iRecords total records desired to retrieve
     * @param iOffSet record offset used to reorder the read data
     * @return Array of BGRecord
     * @throws Exception
     */
    public ArrayList<BGRecord> getDataObject(NfcV aTag, int iRecords, int iOffSet) throws Exception {
        // Bytes 2 and 3 are overwritten per read with the block address, and byte 4 is set below.
        byte [] ReadSigleBlockCommand = {(byte)0x0A,(byte)0x23,(byte)0x00,(byte)0x00,(byte)0x01};
        ArrayList<BGRecord> aReturn = new ArrayList<>();
        try {
            // The read count grows with the record bytes, using integer division. For example, 100
            // records give 600 / 128 = 4, plus 4, so 8 reads.
            int iRFSectorSize = (iRecords * 6) / 128 + 4;
            // Set to 31, one less than the 32-block step used for each read's address.
            ReadSigleBlockCommand[4] = (byte)(32 - 1);
            // Every read appends its response minus the flag byte. Overrunning 4000 bytes throws
            // into the catch below.
            byte [] aBF = new byte[4000];
            int iLength = 0;
            for (int i= 0; i < iRFSectorSize; i++) {
                int j = i * 32;
                // ByteBuffer is big-endian, so w[1] is the low byte and goes first in the command.
                byte [] w = wrap((short)j);
                ReadSigleBlockCommand[2] = w[1];
                ReadSigleBlockCommand[3] = w[0];
                byte[] response = aTag.transceive(ReadSigleBlockCommand);
                // skip the response flag byte
                for (int k = 1; k < response.length; k++) {
                    aBF[iLength] = response[k];
                    iLength ++;
                }
            }
            // Record data starts at offset 0x120 of the collected bytes.
            byte [] data = subbytes(aBF, 0x120);
            aReturn = parseValuesHexData(iRecords, iOffSet, data);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return aReturn;

    }


    private byte[] wrap(short s) {
        byte[] bytes = ByteBuffer.allocate(2).putShort(s).array();
        return bytes;
    }

    private byte convert1Byte (short s) {
        byte[] bytes = ByteBuffer.allocate(1).putShort(s).array();
        return bytes[0];
    }

    /**
     * Records are 6 bytes each. A positive iOffsets rotates them so records from iOffsets onward
     * come first, followed by records 0 to iOffsets-1. For example, 5 records with offset 2 give
     * the order 2,3,4,0,1, and iNewOffsets = 30 - 12 = 18.
     */
    public ArrayList<BGRecord> parseValuesHexData(int iRecords, int iOffsets, byte [] sValue) {
        ArrayList<BGRecord> aReturn = new ArrayList<BGRecord>();
        int iNewOffsets = 0;
        byte [] sReindexValue;
        if (iOffsets > 0) {
            iNewOffsets = iRecords * 6 - (iOffsets * 6);
            sReindexValue = new byte[iRecords *6];
            for (int i = 0; i < iNewOffsets; i++) {
                sReindexValue[i] = sValue[(iOffsets * 6) + i];
            }
        } else {
            // With zero or negative iOffsets, the first iRecords*6 bytes are used unchanged and
            // the copy loop below does nothing.
            sReindexValue = subbytes(sValue, 0, iRecords * 6);
        }
        try {
            for (int i = 0; i < iOffsets; i++) {
                sReindexValue[(i * 6) + iNewOffsets]     = sValue[(i * 6)];
                sReindexValue[(i * 6) + 1 + iNewOffsets] = sValue[(i * 6) + 1];
                sReindexValue[(i * 6) + 2 + iNewOffsets] = sValue[(i * 6) + 2];
                sReindexValue[(i * 6) + 3 + iNewOffsets] = sValue[(i * 6) + 3];
                sReindexValue[(i * 6) + 4 + iNewOffsets] = sValue[(i * 6) + 4];
                sReindexValue[(i * 6) + 5 + iNewOffsets] = sValue[(i * 6) + 5];
            }
            for  (int i = 0; i < iRecords; i++) {
                BGRecord aRecord = decodeOneRecord(subbytes(sReindexValue, (i * 6),(i * 6) + (6)));
                aReturn.add(aRecord);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return aReturn;
    }

    private BGRecord decodeOneRecord(byte[] iByte) {
        BGRecord aReturn = BGRawDataParser.getInstance().decodeOneRecord(iByte);
        return aReturn;
    }

    public static String getHex(byte raw ) {
        final StringBuilder hex = new StringBuilder(2);
        // Masking stops a negative byte's sign bits from reaching the index, e.g. 0x3C gives "3C".
        hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt((raw & 0x0F)));
        return hex.toString();
    }

    /**
     * Returns null for null raw. iLength must not exceed raw.length.
     */
    public static String getHex(byte[] raw, int iLength) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * iLength);
        for (int i =0; i < iLength; i ++) {
            hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * Copy bytes from srcBegin to the end of the source into a new array.
     * @param source byte array to copy from
     * @param srcBegin index to copy from (inclusive)
     * @return the copied bytes
     */
    public static byte[] subbytes(byte[] source, int srcBegin) {
        return subbytes(source, srcBegin, source.length);
    }

    /**
     * Copy bytes from a source range into a new array.
     * @param source byte array to copy from
     * @param srcBegin index to copy from (inclusive)
     * @param srcEnd index to copy to (exclusive)
     * @return the copied bytes
     */
    public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
        byte destination[];

        // If srcEnd is below srcBegin, creating the array throws.
        destination = new byte[srcEnd - srcBegin];
        getBytes(source, srcBegin, srcEnd, destination, 0);

        return destination;
    }

    /**
     * Copy bytes from a source to a destination byte array.
     * @param source byte array to copy from
     * @param srcBegin index to copy from (inclusive)
     * @param srcEnd index to copy to (exclusive)
     * @param destination byte array to copy to
     * @param dstBegin index on destination to paste to
     */
    public static void getBytes(byte[] source, int srcBegin, int srcEnd, byte[] destination,   int dstBegin) {
        // Throws if the range falls outside either array.
        System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd - srcBegin);
    }
}
