// Stand-in for com.fromtw.android.tools.HexToInteger, the hex helpers of the H&L device SDK (not served by any registry).
package com.fromtw.android.tools;

public class HexToInteger {
    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Two upper-case hex digits, e.g. 0x25 gives "25" (read back as a BCD pair by the callers).
     */
    public static String getHexToString(byte raw) {
        return "" + HEXES.charAt((raw >> 4) & 0x0F) + HEXES.charAt(raw & 0x0F);
    }

    /**
     * Upper-case hex digits of every byte, without separators; null gives null.
     */
    public static String getHexToString(byte[] raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(raw.length * 2);
        for (byte b : raw) {
            sb.append(getHexToString(b));
        }
        return sb.toString();
    }
}
