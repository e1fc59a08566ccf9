package com.melsatra.graphicpath.render;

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
        public static native GyroRawItem[] FromRawByteArray(byte[] data);

        /** Samples packed as the engine stores processed gyro. */
        public static native GyroRawItem[] FromByteArray(byte[] data);
    }

    /** The quaternion items an asset holds (handle to the engine's copy). */
    public static class QuaternionData {
        public final long nativePtr;

        public QuaternionData(long nativePtr) {
            this.nativePtr = nativePtr;
        }
    }
}
