// Stand-in for the engine's screen-record filter (the native engine is not rebuilt): a filter handle.
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

/**
 * The filter that hands rendered frames to a screen recording (see media.ScreenRecord).
 */
public class ScreenRecordFilter extends BMGFilterObject {
    private boolean mRecordStart;

    public ScreenRecordFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "ScreenRecordFilter", lifecycle);
    }

    /** Whether a recording has been started on this filter. */
    public boolean isRecordStart() {
        return mRecordStart;
    }

    public void setRecordStart(boolean recordStart) {
        mRecordStart = recordStart;
    }

    private static long createNativeWrap() {
        return com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
    }
}
