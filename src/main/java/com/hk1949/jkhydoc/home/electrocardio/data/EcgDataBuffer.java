/*
 * Growable byte array: put appends data and returns the new size, and get copies out an inclusive
 * index range.
 */
package com.hk1949.jkhydoc.home.electrocardio.data;

public class EcgDataBuffer {
    public static final int EXPANSION_LENGTH = 1024 * 60 * 4;
    private byte[] buffer;
    private int size;

    public EcgDataBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public int put(byte[] data) {
        if (size + data.length > buffer.length) {
            // Grows by at least EXPANSION_LENGTH (245,760); e.g. with capacity 100 holding 90
            // bytes, putting 20 gives max(245,860, 110) = 245,860.
            int newLength = Math.max(buffer.length + EXPANSION_LENGTH, size + data.length);
            byte[] newBuffer = new byte[newLength];
            System.arraycopy(buffer, 0, newBuffer, 0, size);
            buffer = newBuffer;
        }
        System.arraycopy(data, 0, buffer, size, data.length);
        size += data.length;

        return size;
    }

    public byte[] get() {
        // With size 0 this asks for the range 0..-1 and returns an empty array; when size equals
        // capacity it returns the backing array itself, not a copy.
        return get(0, size - 1);
    }

    public byte[] get(int start, int end) {
        if (start < 0 || end >= buffer.length) {
            throw new IllegalArgumentException("错误的索引：" + start + "," + end);
        }
        byte[] subArray;
        if (start == 0 && end == buffer.length - 1) {
            subArray = buffer;
        } else {
            subArray  =new byte[end - start + 1];
            System.arraycopy(buffer, start, subArray, 0, subArray.length);
        }
        return subArray;
    }

    public int size() {
        return size;
    }
}
