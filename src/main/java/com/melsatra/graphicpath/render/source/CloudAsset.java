package com.melsatra.graphicpath.render.source;

/**
 * A cloud video the engine streams, described by the server's video info.
 */
public class CloudAsset extends Asset {
    /** A video in the cloud: its url tail and the video info (JSON) the server gave for it. */
    public CloudAsset(String tailUrl, String videoInfoJson, String cacheFolder) {
        super(nativeCreate(tailUrl, videoInfoJson, cacheFolder));
    }

    private static native long nativeCreate(String tailUrl, String videoInfoJson, String cacheFolder);

    public native double videoDurationS();

    public native double videoFramerate();

    public native double videoRealBaseFramerate();

    public native double bitrate();

    public native double videoRotate();

    public native String videoCodecName();

    public native boolean hasAudio();

    public native boolean hasSpatialAudio();
}
