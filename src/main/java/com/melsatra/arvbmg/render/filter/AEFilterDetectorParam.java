/*
 * Creates and holds a native detector-parameter object. Each value constructor ends in
 * createNativeWrap, which gets the full parameter set across JNI and returns a pointer. That
 * pointer goes with the class name "AEFilterDetectorParam" to the (long, String) constructor and
 * on to NativeObjectRef. The two short constructors fill the decoder, color, scale and loop
 * settings with fixed values, and the 16-argument one also supplies an empty composition name. A
 * null compositionName is replaced with "" before it reaches native code.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

import java.util.Objects;

public class AEFilterDetectorParam extends NativeObjectRef {

    /**
     * JNI matches these arguments by position, so their order and types must match the native
     * implementation exactly. Reordering them here without changing the native side would feed
     * values into the wrong fields.
     */
    private static native long createNativeWrap(
            String path,
            int selectKey,
            int decoderType,
            int colorPolicyIndex,
            float colorPolicyVertical,
            int detectMode,
            boolean reuse,
            boolean lazyload,
            boolean freeRuntimeImage,
            boolean compress,
            int imageWidth,
            int imageHeight,
            double currentTime,
            int fps,
            int scaleWidth,
            int scaleHeight,
            int videoLoopCount,
            boolean premultiplied,
            boolean defaultOverlay,
            int index,
            NativeBuffer keyframeBuffer,
            NativeBuffer rootPathBuffer,
            String rootImagePath,
            boolean resourceLoop,
            String resourceName,
            boolean resetStart,
            boolean resetEnd,
            String compositionName
    );

    // realtimeImage is accepted but not passed on to the native side
    public AEFilterDetectorParam(String path, int imageWidth, int imageHeight, double currentTime, NativeBuffer keyframeBuffer, NativeBuffer rootPathBuffer,
                                 boolean realtimeImage, boolean premultiplied, boolean defaultOverlay, int fps, int index, String rootImagePath,
                                 boolean resourceLoop, String resourceName, boolean resetStart, boolean resetEnd, String compositionName) {
        // By position this passes selectKey 1, decoderType 17, colorPolicyIndex 0,
        // colorPolicyVertical 0.5f and detectMode 1. The four flags reuse, lazyload,
        // freeRuntimeImage and compress are false, scaleWidth and scaleHeight are 65, and
        // videoLoopCount is 8.
        this(path,
                1,
                17,
                0,
                0.5f,
                1,
                false,
                false,
                false,
                false,
                imageWidth, imageHeight, currentTime, fps,
                65, 65, 8,
                premultiplied, defaultOverlay, index,
                keyframeBuffer, rootPathBuffer, rootImagePath,
                resourceLoop, resourceName,
                resetStart, resetEnd, emptyIfNull(compositionName));
    }

    public AEFilterDetectorParam(String path, int imageWidth, int imageHeight, double currentTime, NativeBuffer keyframeBuffer, NativeBuffer rootPathBuffer,
                                 boolean realtimeImage, boolean premultiplied, boolean defaultOverlay, int fps, int index, String rootImagePath,
                                 boolean resourceLoop, String resourceName, boolean resetStart, boolean resetEnd) {
        // Delegates with an empty composition name, so the native side never receives null for
        // that field from this path.
        this(path, imageWidth, imageHeight, currentTime, keyframeBuffer, rootPathBuffer,
                realtimeImage, premultiplied, defaultOverlay, fps, index, rootImagePath,
                resourceLoop, resourceName, resetStart, resetEnd, "");
    }

    /**
     * Exposes every native setting directly. Apart from compositionName, nulls and out-of-range
     * numbers are forwarded without checks.
     */
    public AEFilterDetectorParam(
            String path,
            int selectKey,
            int decoderType,
            int colorPolicyIndex,
            float colorPolicyVertical,
            int detectMode,
            boolean reuse,
            boolean lazyload,
            boolean freeRuntimeImage,
            boolean compress,
            int imageWidth,
            int imageHeight,
            double currentTime,
            int fps,
            int scaleWidth,
            int scaleHeight,
            int videoLoopCount,
            boolean premultiplied,
            boolean defaultOverlay,
            int index,
            NativeBuffer keyframeBuffer,
            NativeBuffer rootPathBuffer, String rootImagePath,
            boolean resourceLoop, String resourceName,
            boolean resetStart, boolean resetEnd, String compositionName) {
        // The native object is created first, inside the this(...) argument, so the pointer exists
        // before NativeObjectRef is initialised with it.
        this(createNativeWrap(path, selectKey, decoderType, colorPolicyIndex, colorPolicyVertical,
                detectMode, reuse, lazyload, freeRuntimeImage, compress,
                imageWidth, imageHeight, currentTime, fps,
                scaleWidth, scaleHeight, videoLoopCount,
                premultiplied, defaultOverlay, index, keyframeBuffer, rootPathBuffer, rootImagePath,
                resourceLoop, resourceName, resetStart, resetEnd, emptyIfNull(compositionName)), "AEFilterDetectorParam");
    }

    /**
     * Returns source unchanged when it is non-null, otherwise "".
     */
    private static String emptyIfNull(String source) {
        return Objects.requireNonNullElse(source, "");
    }

    /**
     * Wraps a pointer that already exists without creating a new native object. The value
     * constructors also end here.
     */
    public AEFilterDetectorParam(long wrapPtr, String className) {
        super(wrapPtr, className);
    }

    /**
     * Delegates entirely to native code, which decides what is printed and where.
     */
    public void printDetailInfo() {
        nativePrintDetailInfo();
    }

    private native void nativePrintDetailInfo();
}
