package com.melsatra.graphicpath.insmedia.common;

import com.melsatra.graphicpath.insmedia.InsMediaLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a group of decoded video samples (the frames of one time, one per stream).
 */
public class VideoSampleGroup extends NativeObjectRef {
    static {
        InsMediaLibsLoader.load();
    }

    public VideoSampleGroup(long nativeRef) {
        super(nativeRef, "VideoSampleGroup");
    }
}
