// Stand-in for the engine's listener for Java GL filters (the native engine is not rebuilt).
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.render.filter.NativeGLFilter;

/**
 * Java GL code that a native render calls on for a filter drawn outside the engine.
 */
public interface NativeGlListner {
    enum CallerType {
        MEISHE,
        BYTEDANCE_BEAUTY
    }

    void onCreateGlResource(CallerType callerType, Object resourceBundle);

    int onDrawToTexture(NativeGLFilter.TextureInfo[] input, CallerType callerType, Object params);

    void onDestoryGlResource(CallerType callerType, Object resourceBundle);

    /** New parameters for the filter of a clip, to use from its next draw (a filter without parameters ignores them). */
    default void updateFilterParams(int clipIndex, Object filterParams, Object extraParams) {
    }
}
