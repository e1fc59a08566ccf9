/*
 * Java handle for a native filter tied to a render lifecycle, and the constructor passes
 * FreeNativeOnDeinit.YES so its native memory is freed on deinit. Output size is either a fixed
 * size or set by the size and aspect modes below. Vector2f values cross the native boundary as
 * separate floats or as a two-element array.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.FreeNativeOnDeinit;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.lifecycle.RenderLifecycleNativeObserverAdapter;
import com.melsatra.graphicpath.render.FilterConfig.FilterInterface;
import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.joml.Vector2f;

public abstract class FilterObject extends RenderLifecycleNativeObserverAdapter implements FilterInterface {

    /**
     * Plain int constants for setOutputSizeMode and getOutputSizeMode; the Java side passes any
     * int straight through to native code.
     */
    public static class OutputSizeMode {
        public static final int MATCH_SCREEN = 0;
        public static final int MATCH_INPUT = 1;
    }

    public static class OutputAspectMode {
        public static final int EQUAL_INPUT = 0;
        public static final int EQUAL_SCREEN = 1;
    }

    static {
        // Running this in a static block makes the native libraries present before any native
        // method of this class or a subclass is called.
        RenderLibsLoader.load();
    }

    public FilterObject(long jniPointer, String classId, RenderLifecycle lifecycle) {
        super(jniPointer, classId, lifecycle, FreeNativeOnDeinit.YES);
    }

    @Override
    public int getInterfType() {
        // Distinguishes a filter object (1) from IFilterConfig (0).
        return 1;
    }

    @Override
    public native String getName();

    public native String getNickName();

    public void setFixedOutputSize(Vector2f size) {
        nativeSetFixedOutputSize(size.x(), size.y());
    }

    private native void nativeSetFixedOutputSize(float x, float y);

    public native boolean hasFixedOutputSize();

    public native void clearFixedOutputSize();

    /**
     * Native code fills a two-element array with x then y, and those values are wrapped in a new
     * Vector2f on every call.
     */
    public Vector2f getFixedOutputSize() {
        float[] output = new float[2];
        getFixedOutputSize(output);
        return new Vector2f(output[0], output[1]);
    }

    private native void getFixedOutputSize(float[] output);

    public native void setOutputSizeMode(int mode);

    public native int getOutputSizeMode();

    public native void setOutputAspectMode(int mode);

    public native int getOutputAspectMode();

    @Override
    public boolean isSupportsBitDepth(int bitDepth) {
        return nativeIsSupportsBitDepth(bitDepth);
    }

    private native boolean nativeIsSupportsBitDepth(int bitDepth);
}
