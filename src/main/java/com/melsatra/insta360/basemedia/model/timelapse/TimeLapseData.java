/*
 * Decodes a packed byte array of little-endian 64-bit integers into a list of timestamps,
 * multiplying each raw value by a caller-given factor.
 */
package com.melsatra.insta360.basemedia.model.timelapse;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 延时数据
 */
public class TimeLapseData {

    /**
     * 时间戳
     */
    private double mTimestamp;

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    public double getTimestamp() {
        return mTimestamp;
    }

    /**
     * 将字节数组转换为延时数据列表
     *
     * @param timeLapseDataSet 延时数据
     * @param factor 系数
     * @return 延时数据列表
     */
    public static ArrayList<TimeLapseData> ByteArray2TimelapseData(byte[] timeLapseDataSet, double factor) {
        ArrayList<TimeLapseData> timeLapseDataList = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (timeLapseDataSet == null)
            return timeLapseDataList;

        int offset = 0;
        ByteBuffer buffer = ByteBuffer.wrap(timeLapseDataSet).order(ByteOrder.LITTLE_ENDIAN);
        int offsetMax = buffer.limit();
        // Reads whole 8-byte values only: a 20-byte array gives two timestamps, and its trailing 4
        // bytes are ignored.
        while (offset + 8 <= offsetMax) {
            TimeLapseData t = new TimeLapseData();
            // getLong advances the buffer in step with offset; for example, a raw value of 1500
            // with factor 0.001 gives 1.5.
            t.mTimestamp = buffer.getLong() * factor;
            offset += 8;
            timeLapseDataList.add(t);
        }
        return timeLapseDataList;
    }

}
