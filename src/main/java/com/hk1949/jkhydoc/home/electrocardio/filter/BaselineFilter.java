package com.hk1949.jkhydoc.home.electrocardio.filter;

import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;

/**
 * 去基线漂移：0.5 Hz 一阶高通（y[n] = x[n] - x[n-1] + R·y[n-1]），采样率取创建时的
 * MeasuringActivity.SAMPLING。输出以 0 为基线。
 */
public class BaselineFilter implements WaveFilter {
    private static final double CUTOFF_HZ = 0.5;
    private final double r;
    private double x1, y1;
    private boolean started = false;
    private short[] out;

    /**
     * @param frameLength 每帧采样点数（其他长度的帧同样可以处理）
     */
    public BaselineFilter(int frameLength) {
        out = new short[frameLength];
        r = 1 - 2 * Math.PI * CUTOFF_HZ / Math.max(1, MeasuringActivity.SAMPLING);
    }

    @Override
    public short[] filter(short[] data) {
        if (out.length != data.length) {
            out = new short[data.length];
        }
        for (int i = 0; i < data.length; i++) {
            double x = data[i];
            if (!started) {
                x1 = x;
                started = true;
            }
            double y = x - x1 + r * y1;
            x1 = x;
            y1 = y;
            out[i] = toShort(y);
        }
        return out;
    }

    static short toShort(double v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }
}
