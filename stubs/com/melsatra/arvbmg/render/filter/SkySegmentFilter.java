// Stand-in for the engine's sky segmentation filter (the native engine is not rebuilt): a filter handle.
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

/**
 * The filter that draws a sky segmentation (see Applets.SkySegment.updateFrame).
 */
public class SkySegmentFilter extends BMGFilterObject {
    public SkySegmentFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "SkySegmentFilter", lifecycle);
    }

    private static long createNativeWrap() {
        return com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
    }
}
