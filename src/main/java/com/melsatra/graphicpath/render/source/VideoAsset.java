package com.melsatra.graphicpath.render.source;

/**
 * A video the engine has opened (a local file or a url), with what it probed of its streams.
 */
public class VideoAsset extends Asset {
    public VideoAsset(long nativePtr) {
        super(nativePtr);
    }

    public VideoAsset(String uri, String cacheDir) {
        this(nativeCreate(uri, cacheDir, 0));
    }

    /** netId: the network to read a remote uri through (0 for the default one). */
    public VideoAsset(String uri, String cacheDir, long netId) {
        this(nativeCreate(uri, cacheDir, netId));
    }

    private static native long nativeCreate(String uri, String cacheDir, long netId);

    public native double bitrate();

    public native boolean hasVideo();

    public native int videoWidth();

    public native int videoHeight();

    public native double videoFramerate();

    public native int getVideoBitDepth();

    public native double videoRealBaseFramerate();

    public native double videoBitrate();

    public native String videoCodecName();

    public native double videoRotate();

    public native boolean hasAudio();

    public native boolean hasSpatialAudio();

    public native int GetVideoTrackCount();

    public native double videoDurationS();

    public native CloudVideoType GetCloudVideoType();

    /** How a cloud service stored the video (the same order as the edit SDK's CloudVideoType). */
    public enum CloudVideoType {
        Original,
        Agent,
        StitchedPano,
        Eacubemap,
        CloudSingleFisheye
    }
}
