// Stand-in for the render engine's gyro stabilizer handle (the native engine is not rebuilt).
package com.melsatra.graphicpath.render.util;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native gyro stabilizer of the render engine.
 */
public class Stabilizer extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public Stabilizer(long nativeRef) {
        super(nativeRef, "Stabilizer");
    }
}
