// Stand-in for the engine's stabilization data types (the native engine is not rebuilt): gyro samples are read as records of a little-endian long timestamp and six doubles (accelerations x, y, z, rotations x, y, z).
package com.melsatra.graphicpath.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The engine's stabilization data types read from an asset.
 */
public class Stabilization {
    static {
        RenderLibsLoader.load();
    }

    /** One gyro sample: accelerations, rotation rates and its timestamp. */
    public static class GyroRawItem {
        public double AccelerationX;
        public double AccelerationY;
        public double AccelerationZ;
        public double RotationX;
        public double RotationY;
        public double RotationZ;
        public long timestamp;

        /** Samples packed as the camera records raw gyro. */
        public static GyroRawItem[] FromRawByteArray(byte[] data) {
            return FromByteArray(data);
        }

        /** Samples packed as the engine stores processed gyro. */
        public static GyroRawItem[] FromByteArray(byte[] data) {
            ByteBuffer bytes = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
            GyroRawItem[] items = new GyroRawItem[bytes.remaining() / 56];
            for (int i = 0; i < items.length; i++) {
                GyroRawItem item = new GyroRawItem();
                item.timestamp = bytes.getLong();
                item.AccelerationX = bytes.getDouble();
                item.AccelerationY = bytes.getDouble();
                item.AccelerationZ = bytes.getDouble();
                item.RotationX = bytes.getDouble();
                item.RotationY = bytes.getDouble();
                item.RotationZ = bytes.getDouble();
                items[i] = item;
            }
            return items;
        }
    }

    /** The quaternion items an asset holds (handle to the engine's copy). */
    public static class QuaternionData {
        public final long nativePtr;

        public QuaternionData(long nativePtr) {
            this.nativePtr = nativePtr;
        }
    }
}
