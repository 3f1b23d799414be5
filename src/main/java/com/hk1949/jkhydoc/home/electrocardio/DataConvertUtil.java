/*
 * Converts between 16-bit samples and big-endian byte pairs, where the first byte of each pair is
 * the high byte, and renders byte arrays as lowercase hex; ECGDataHelper uses bytesToShorts to
 * unpack raw device frames.
 */
package com.hk1949.jkhydoc.home.electrocardio;

public class DataConvertUtil {

    public static void bytesToShorts(byte[] bytes, short[] shorts) {
        if (bytes.length % 2 != 0) {
            throw new IllegalStateException("传入的bytes数组长度不能被2整除");
        }
        // The loop count comes from shorts.length, not bytes.length, so bytes must hold at least
        // twice as many entries as shorts or the indexing fails.
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = byteArrayToShort(bytes[i * 2], bytes[i * 2 + 1]);
        }
    }

    public static void bytesToInts(byte[] bytes, int[] ints) {
        if (bytes.length % 2 != 0) {
            throw new IllegalStateException("传入的bytes数组长度不能被2整除");
        }
        for (int i = 0; i < ints.length; i++) {
            // Each int gets a sign-extended 16-bit value, so the pair 0xFF, 0xFE gives -2, not
            // 65534.
            ints[i] = byteArrayToShort(bytes[i * 2], bytes[i * 2 + 1]);
        }
    }

    /**
     * byte[] to hex String
     */
    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        int i;

        for (i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Single-digit results are padded, so byte 0x0A gives "0a" and every byte yields
            // exactly two characters.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }


    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) ((value & 0xFF00) >> 8), (byte) (value & 0xFF)};
    }

    public static short byteArrayToShort(byte[] b) {
        return (short) ((b[1] & 0xff) | (b[0] & 0xff) << 8);
    }

    public static short byteArrayToShort(byte b1,byte b2){
        return (short) ((b2 & 0xff) | (b1 & 0xff) << 8);
    }

}
