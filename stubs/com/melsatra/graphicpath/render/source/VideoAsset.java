// Stand-in for the render engine's video asset (the native engine is not rebuilt): the video is
// opened as the Asset stand-in opens it, and what the engine probed of its streams is read with
// the platform's MediaMetadataRetriever from the file.
package com.melsatra.graphicpath.render.source;

import android.media.MediaMetadataRetriever;

/**
 * A video the engine has opened (a local file or a url), with what it probed of its streams.
 */
public class VideoAsset extends Asset {
    public VideoAsset(long nativePtr) {
        super(nativePtr);
    }

    public VideoAsset(String uri, String cacheDir) {
        this(open(uri, cacheDir, null));
    }

    /** netId: the network to read a remote uri through (0 for the default one). */
    public VideoAsset(String uri, String cacheDir, long netId) {
        this(open(uri, cacheDir, null));
    }

    public double bitrate() {
        return number(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public boolean hasVideo() {
        return "yes".equals(probe(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
    }

    public int videoWidth() {
        return (int) number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int videoHeight() {
        return (int) number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public double videoFramerate() {
        return number(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
    }

    public int getVideoBitDepth() {
        // 10 bits for an HDR transfer (HLG or PQ), else 8.
        int transfer = (int) number(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER);
        return transfer == android.media.MediaFormat.COLOR_TRANSFER_HLG
                || transfer == android.media.MediaFormat.COLOR_TRANSFER_ST2084 ? 10 : 8;
    }

    public double videoRealBaseFramerate() {
        return videoFramerate();
    }

    public double videoBitrate() {
        return bitrate();
    }

    public String videoCodecName() {
        return probe(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
    }

    public double videoRotate() {
        return number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public boolean hasAudio() {
        return "yes".equals(probe(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
    }

    public boolean hasSpatialAudio() {
        return false;
    }

    public int GetVideoTrackCount() {
        return hasVideo() ? 1 : 0;
    }

    public double videoDurationS() {
        return number(MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
    }

    /** A file opened from this device or a camera is the original. */
    public CloudVideoType GetCloudVideoType() {
        return CloudVideoType.Original;
    }

    /** How a cloud service stored the video (the same order as the edit SDK's CloudVideoType). */
    public enum CloudVideoType {
        Original,
        Agent,
        StitchedPano,
        Eacubemap,
        CloudSingleFisheye
    }
}
