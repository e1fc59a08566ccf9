package com.melsatra.arvbmg.amobile3;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Handle to the engine's hybrid (camera preview plus scene) renderer of the amobile3 pipeline.
 */
public class AHybridRender extends BMGNativeObjectRef {
    public AHybridRender(long nativeRef) {
        super(nativeRef, "AHybridRender");
    }
}
