// Stand-in for the render engine's lifecycle-bound native object (the native engine is not rebuilt).
package com.melsatra.graphicpath.lifecycle;

import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * A native object tied to a render lifecycle: when the render ends, it is freed if so asked.
 */
public class RenderLifecycleNativeObserverAdapter extends NativeObjectRef {
    private final FreeNativeOnDeinit mFreeNativeOnDeinit;

    public RenderLifecycleNativeObserverAdapter(long nativeRef, String name, RenderLifecycle lifecycle, FreeNativeOnDeinit freeNativeOnDeinit) {
        super(nativeRef, name);
        mFreeNativeOnDeinit = freeNativeOnDeinit;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    void onRenderDeinit() {
        if (mFreeNativeOnDeinit == FreeNativeOnDeinit.YES) {
            free();
        }
    }
}
