package com.hk1949.jkhydoc.home.electrocardio.filter;

/**
 * 单通道心电波形滤波器。逐帧调用，帧与帧之间保持状态，输出与输入等长。
 */
public interface WaveFilter {
    short[] filter(short[] data);
}
