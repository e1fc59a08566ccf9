// Stand-in for the render engine's sample-fed source (the native engine is not rebuilt): it keeps the latest sample group handed to it.
package com.melsatra.graphicpath.render.source;

import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native render source fed with decoded samples (see PgaSourceUtil).
 */
public class PgaSource extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public PgaSource(long nativeRef) {
        super(nativeRef, "PgaSource");
    }

    /** Hands the source a reference to the samples (their reference count goes up). */
    public void putRefIncSample(VideoSampleGroup videoSampleGroup) {
        mSample = videoSampleGroup;
    }

    private VideoSampleGroup mSample;
}
