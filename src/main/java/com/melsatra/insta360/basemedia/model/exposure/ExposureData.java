package com.melsatra.insta360.basemedia.model.exposure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ExposureData {
    public long timestamp;
    public double shutterSpeeds;

    /**
     * Each record is read as a little-endian long timestamp followed by a double, then any padding
     * up to dataSize. Null input gives an empty list.
     */
    public static List<ExposureData> ByteArray2ExposureData(byte[] bytes, int dataSize) {
        if (null == bytes) {
            return new ArrayList<>();
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        List<ExposureData> data = new ArrayList<>();
        // dataSize must be non-zero. Integer division drops a partial trailing record; for
        // example, 70 bytes with dataSize 16 gives 4 entries.
        int count = bytes.length / dataSize;
        for (int i = 0; i < count; i++) {
            ExposureData exposureData = new ExposureData();
            exposureData.timestamp = buffer.getLong();
            exposureData.shutterSpeeds = buffer.getDouble();
            if (dataSize > 16) {
                buffer.position(buffer.position() + dataSize - 16);
            }
            data.add(exposureData);
        }
        return data;
    }
}
