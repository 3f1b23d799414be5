// Stand-in for com.fromtw.android.tools.ScanRecord, the BLE advertisement parser of the H&L device SDK (not served by any registry).
package com.fromtw.android.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One AD structure of a BLE advertisement: length, type, data.
 */
public class ScanRecord {
    private final int length;
    private final byte type;
    private final byte[] data;

    public ScanRecord(int length, byte type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public byte getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Splits the advertisement into its AD structures ([len][type][len-1 data bytes] ...); a zero
     * length or the end of the array ends the list.
     */
    public static List<ScanRecord> parseScanRecord(byte[] adv) {
        List<ScanRecord> records = new ArrayList<>();
        int i = 0;
        while (adv != null && i < adv.length) {
            int len = adv[i] & 0xFF;
            if (len == 0 || i + len >= adv.length) {
                break;
            }
            records.add(new ScanRecord(len, adv[i + 1], Arrays.copyOfRange(adv, i + 2, i + 1 + len)));
            i += len + 1;
        }
        return records;
    }
}
