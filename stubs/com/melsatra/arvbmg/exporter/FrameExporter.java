// Stand-in for the engine's frame decoder (the native engine is not rebuilt): frames of the first file are read with MediaMetadataRetriever, one every frame interval (from the frame count and duration).
package com.melsatra.arvbmg.exporter;

import android.media.MediaMetadataRetriever;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * The engine's frame-by-frame decoder of a video (its files, or one file with several video
 * tracks): prepared once, then seeked and read a frame (or a key frame) at a time.
 */
public class FrameExporter extends BMGNativeObjectRef {
    private final String mUrl;
    private MediaMetadataRetriever mRetriever;
    private double mDurationMs;
    private double mFrameIntervalMs;
    private double mPositionMs;

    public FrameExporter(String[] urls, long extraInfoPos) {
        super(nativeCreate(urls, extraInfoPos), "FrameExporter");
        mUrl = urls == null || urls.length == 0 ? null : urls[0];
    }

    public FrameExporter(String url, int videoTrackCount, boolean videoTrackReverse) {
        super(nativeCreateMultiTrack(url, videoTrackCount, videoTrackReverse), "FrameExporter");
        mUrl = url;
    }

    /** 0 when ready; -1 when the file can't be opened or holds no video length. */
    public int prepare(boolean withCtBin, boolean needSphereList, int sphereListSupportFlag) {
        try {
            mRetriever = new MediaMetadataRetriever();
            mRetriever.setDataSource(mUrl);
            mDurationMs = Double.parseDouble(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String frames = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            mFrameIntervalMs = frames == null || Integer.parseInt(frames) <= 0 ? mDurationMs : mDurationMs / Integer.parseInt(frames);
            return mDurationMs > 0 ? 0 : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** 0 when the next frame read is at (or, seeking to a key frame, before) the time. */
    public int seek(double ptsMs, boolean seekToKeyFrame) {
        if (mRetriever == null || ptsMs < 0 || ptsMs > mDurationMs) {
            return -1;
        }
        mPositionMs = ptsMs;
        return 0;
    }

    /** Null at the end. */
    public FrameExporterSample nextVideoFrame() {
        return next(MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public FrameExporterSample nextVideoKeyFrame() {
        return next(MediaMetadataRetriever.OPTION_NEXT_SYNC);
    }

    private FrameExporterSample next(int option) {
        if (mRetriever == null || mPositionMs >= mDurationMs) {
            return null;
        }
        android.graphics.Bitmap image = mRetriever.getFrameAtTime((long) (mPositionMs * 1000), option);
        FrameExporterSample sample = image == null ? null : new FrameExporterSample(image, mPositionMs);
        mPositionMs += mFrameIntervalMs;
        return sample;
    }

    public void release() {
        if (mRetriever != null) {
            try {
                mRetriever.release();
            } catch (Exception ignored) {
            }
            mRetriever = null;
        }
        free();
    }

    private static long nativeCreate(String[] urls, long extraInfoPos) {
        return newNativeRef();
    }

    private static long nativeCreateMultiTrack(String url, int videoTrackCount, boolean videoTrackReverse) {
        return newNativeRef();
    }
}
