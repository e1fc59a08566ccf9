// Stand-in for the engine's cloud video asset (the native engine is not rebuilt): its facts are read from the server's video info JSON (videoDurationMs, videoFramerate, bitrate, videoRotate, videoCodecName, hasAudio ...).
package com.melsatra.graphicpath.render.source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud video the engine streams, described by the server's video info.
 */
public class CloudAsset extends Asset {
    private final JSONObject mVideoInfo;

    /** A video in the cloud: its url tail and the video info (JSON) the server gave for it. */
    public CloudAsset(String tailUrl, String videoInfoJson, String cacheFolder) {
        super(nativeCreate(tailUrl, videoInfoJson, cacheFolder));
        JSONObject info;
        try {
            info = new JSONObject(videoInfoJson == null ? "{}" : videoInfoJson);
        } catch (JSONException e) {
            info = new JSONObject();
        }
        mVideoInfo = info;
    }

    private static long nativeCreate(String tailUrl, String videoInfoJson, String cacheFolder) {
        return open(tailUrl, cacheFolder, null);
    }

    public double videoDurationS() {
        return mVideoInfo.optDouble("videoDurationMs", 0) / 1000;
    }

    public double videoFramerate() {
        return mVideoInfo.optDouble("videoFramerate", 0);
    }

    public double videoRealBaseFramerate() {
        return mVideoInfo.optDouble("videoRealBaseFramerate", videoFramerate());
    }

    public double bitrate() {
        return mVideoInfo.optDouble("bitrate", 0);
    }

    public double videoRotate() {
        return mVideoInfo.optDouble("videoRotate", 0);
    }

    public String videoCodecName() {
        return mVideoInfo.optString("videoCodecName", "");
    }

    public boolean hasAudio() {
        return mVideoInfo.optBoolean("hasAudio", false);
    }

    public boolean hasSpatialAudio() {
        return mVideoInfo.optBoolean("hasSpatialAudio", false);
    }
}
