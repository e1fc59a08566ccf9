package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.shandowclone.ShandowClone;

/**
 * The engine's exporter of a video made frame by frame: it asks the callback for each frame to
 * render (until a frame info with no sample ends the sequence) and encodes them with the background
 * audio, to an estimated duration.
 */
public class BMGSequentialExporter extends OneExport {

    /** What the exporter asks while it renders. */
    public interface SequentialExportCallback {
        ClipRenderInfo onGetFrameRenderModel(int clipIndex);

        SequentialFrameInfo onFrameRender(int clipIndex);

        ShandowClone onGetShadowClone();
    }

    private final SequentialExportCallback mCallback;

    public BMGSequentialExporter(ExporterAudioClip bgmAudioClip, BMGExportInfo exportInfo, double estimateDurationMs,
                                 boolean support709, SequentialExportCallback callback) {
        super(nativeCreate(bgmAudioClip, exportInfo, estimateDurationMs, support709), "BMGSequentialExporter");
        mCallback = callback;
    }

    @Override
    public native void start();

    @Override
    public native void cancel();

    @Override
    public void release() {
        if (!mReleased) {
            mReleased = true;
            nativeRelease();
        }
    }

    @Override
    public native double getProgress();

    @Override
    public native long getEstimateSize();

    @Override
    public native long getEstimateSize(long durationMs);

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    private static native long nativeCreate(ExporterAudioClip bgmAudioClip, BMGExportInfo exportInfo,
                                            double estimateDurationMs, boolean support709);

    private native void nativeRelease();
}
