/*
 * Turns one buffer of raw ECG bytes into three short arrays ready for drawing. The bytes are
 * unpacked into interleaved 16-bit samples and split by index parity into channels. Two of the
 * channels pass through a 50 Hz filter and then a baseline filter. Each channel is then shrunk by
 * keeping the maximum of every block. The four filters are built once per helper and reused on
 * every call.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import com.hk1949.jkhydoc.home.electrocardio.filter.BaselineFilter;
import com.hk1949.jkhydoc.home.electrocardio.filter.Frequency50HzFilter;
import com.hk1949.jkhydoc.home.electrocardio.filter.WaveFilter;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGConst;
import com.hk1949.jkhydoc.utils.DecimalUtil;

public class ECGDataHelper {
    private short[] shortDataArray;
    WaveFilter baselineFilter1, baselineFilter2;
    WaveFilter f50HzFilter1, f50HzFilter2;

    /**
     * length is the number of 16-bit samples per call; each channel gets half of them, which also
     * sets the filter sizes.
     */
    public ECGDataHelper(int length) {
        shortDataArray = new short[length];
        baselineFilter1 = new BaselineFilter(shortDataArray.length / 2);
        baselineFilter2 = new BaselineFilter(shortDataArray.length / 2);
        f50HzFilter1 = new Frequency50HzFilter(shortDataArray.length / 2);
        f50HzFilter2 = new Frequency50HzFilter(shortDataArray.length / 2);
    }

    /**
     * Returns null for null or empty input. Otherwise the input needs an even length of at least 2
     * × length bytes, because bytesToShorts fills the whole shortDataArray.
     */
    public short[][] getDrawData(byte[] original_byte_14s) {
        short[][] result = null;
        if (original_byte_14s != null && original_byte_14s.length != 0) {
            //获取连续变化的short数组
            DataConvertUtil.bytesToShorts(original_byte_14s, shortDataArray);
            //每个导联的数据长度
            int PER_FRAME_BYTES = shortDataArray.length / 2;

            short[] mChannel1 = new short[PER_FRAME_BYTES];
            short[] mChannel2 = new short[PER_FRAME_BYTES];
            short[] mChannel3 = new short[PER_FRAME_BYTES];
            //按导联数据分类存放
            for (int i = 0; i < PER_FRAME_BYTES; i++) {
                // Samples alternate between channels: even indices go to mChannel3 and odd ones to
                // mChannel2.
                mChannel2[i] = shortDataArray[i * 2 + 1];
                mChannel3[i] = shortDataArray[i * 2];
            }


            //根据格子高度，将屏幕可显示的数据减少
            //---1----要把屏幕上的点数把大的数据抽取过来, 多个数据变少一个数据
            int filterPoints = (int) DecimalUtil.multiply(5f, ECGConst.GRID_HEIGHT);
            // blockLength is how many samples collapse into one drawn point, derived from the
            // sampling rate and five grid heights. For example, with blockLength 10, 500 samples
            // per channel become 50 points.
            int blockLength = DecimalUtil.divide(MeasuringActivity.SAMPLING, filterPoints);
            short[] mFilterChannel1 = getDividedData(mChannel1, blockLength);

            //---2---去工频，3导的数据（第二道、第三导）和基线漂移
            short[] f50HzData1 = f50HzFilter1.filter(mChannel2);
            short[] baseLineData1 = baselineFilter1.filter(f50HzData1);

            short[] f50HzData2 = f50HzFilter2.filter(mChannel3);
            short[] baseLineData2 = baselineFilter2.filter(f50HzData2);

            short[] mFilterChannel2 = getDividedData(baseLineData1, blockLength);
            short[] mFilterChannel3 = getDividedData(baseLineData2, blockLength);

            result = new short[][]{mFilterChannel1, mFilterChannel2, mFilterChannel3};
        }
        return result;
    }

    /**
     * The output length is the ceiling of originData.length / gapValue, and each entry is the
     * largest value in its block. With 25 samples and gapValue 10 the blocks are 0–9, 10–19 and
     * 20–24, giving 3 values. A gapValue of 0 throws ArithmeticException.
     */
    public short[] getDividedData(short[] originData, int gapValue) {
        short[] newData = new short[originData.length % gapValue == 0 ? originData.length / gapValue : originData.length / gapValue + 1];
        for (int i = 0; i < newData.length; i++) {
            short maxValue = originData[i * gapValue];
            for (int j = i * gapValue; j < (((i + 1) * gapValue) > originData.length ? originData.length : ((i + 1) * gapValue)); j++) {
                if (maxValue < originData[j]) {
                    maxValue = originData[j];
                }
            }
            newData[i] = maxValue;
        }
        return newData;
    }
}
