package com.melsatra.arvbmg.amobile2;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Handle to the engine's camera previewer of the amobile2 pipeline.
 */
public class ACameraPreviewer2 extends BMGNativeObjectRef {
    public ACameraPreviewer2(long nativeRef) {
        super(nativeRef, "ACameraPreviewer2");
    }
}
