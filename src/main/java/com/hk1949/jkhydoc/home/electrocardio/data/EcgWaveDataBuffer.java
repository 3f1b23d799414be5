/*
 * Uses the same growable-array scheme as EcgDataBuffer, but for short samples, and every method is
 * synchronized on the instance, so appends, reads and clears from different threads run one at a
 * time.
 */
package com.hk1949.jkhydoc.home.electrocardio.data;

public class EcgWaveDataBuffer {
    public static final int EXPANSION_LENGTH = 1024 * 60 * 4;
    private short[] buffer;
    private int size;

    public EcgWaveDataBuffer(int capacity) {
        buffer = new short[capacity];
    }

    public synchronized int put(short[] data) {
        if (size + data.length > buffer.length) {
            int newLength = Math.max(buffer.length + EXPANSION_LENGTH, size + data.length);
            short[] newBuffer = new short[newLength];
            System.arraycopy(buffer, 0, newBuffer, 0, size);
            buffer = newBuffer;
        }
        System.arraycopy(data, 0, buffer, size, data.length);
        size += data.length;
        return size;
    }

    /**
     * Returns the backing array itself, whose length is the capacity, so entries from size()
     * onward are unused or stale.
     */
    public synchronized short[] get() {
        return buffer;
    }

    public synchronized short[] get(int start, int end) {
        if (start < 0 || end >= buffer.length) {
            throw new IllegalArgumentException("错误的索引：" + start + "," + end);
        }
        short[] subArray;
        if (start == 0 && end == buffer.length - 1) {
            subArray = buffer;
        } else {
            subArray  =new short[end - start + 1];
            System.arraycopy(buffer, start, subArray, 0, subArray.length);
        }
        return subArray;
    }

    public synchronized int size() {
        return size;
    }

    /**
     * Only resets size: the array and its capacity stay, and later puts overwrite from index 0.
     */
    public synchronized void clear(){
        size = 0;
    }
}
