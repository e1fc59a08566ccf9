package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * The engine's frame-by-frame decoder of a video (its files, or one file with several video
 * tracks): prepared once, then seeked and read a frame (or a key frame) at a time.
 */
public class FrameExporter extends BMGNativeObjectRef {

    public FrameExporter(String[] urls, long extraInfoPos) {
        super(nativeCreate(urls, extraInfoPos), "FrameExporter");
    }

    public FrameExporter(String url, int videoTrackCount, boolean videoTrackReverse) {
        super(nativeCreateMultiTrack(url, videoTrackCount, videoTrackReverse), "FrameExporter");
    }

    /** 0 when ready. */
    public native int prepare(boolean withCtBin, boolean needSphereList, int sphereListSupportFlag);

    /** 0 when the next frame read is at (or, seeking to a key frame, before) the time. */
    public native int seek(double ptsMs, boolean seekToKeyFrame);

    /** Null at the end. */
    public native FrameExporterSample nextVideoFrame();

    public native FrameExporterSample nextVideoKeyFrame();

    public native void release();

    private static native long nativeCreate(String[] urls, long extraInfoPos);

    private static native long nativeCreateMultiTrack(String url, int videoTrackCount, boolean videoTrackReverse);
}
