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
    public native void putRefIncSample(VideoSampleGroup videoSampleGroup);
}
