// Stand-in for com.fromtw.android.tools.ByteUtils, the byte helpers of the H&L device SDK (not served by any registry).
package com.fromtw.android.tools;

public class ByteUtils {

    /**
     * Bytes from begin (inclusive) to end (exclusive).
     */
    public static byte[] subbytes(byte[] src, int begin, int end) {
        byte[] out = new byte[end - begin];
        System.arraycopy(src, begin, out, 0, out.length);
        return out;
    }
}
