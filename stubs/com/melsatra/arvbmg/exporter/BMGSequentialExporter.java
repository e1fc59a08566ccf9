// Stand-in for the engine's frame-by-frame video exporter (the native engine is not rebuilt): it encodes no video, so start() writes nothing and reports an ExportError through the state callback; the size estimate is the bitrate over the estimated duration.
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
    private final BMGExportInfo mExportInfo;
    private final double mEstimateDurationMs;

    public BMGSequentialExporter(ExporterAudioClip bgmAudioClip, BMGExportInfo exportInfo, double estimateDurationMs,
                                 boolean support709, SequentialExportCallback callback) {
        super(nativeCreate(bgmAudioClip, exportInfo, estimateDurationMs, support709), "BMGSequentialExporter");
        mCallback = callback;
        mExportInfo = exportInfo;
        mEstimateDurationMs = estimateDurationMs;
    }

    @Override
    public void start() {
        onExportStateNotify(0, -1, new ExportError("BMGSequentialExporter", -1, "the stand-in engine encodes no video"));
    }

    @Override
    public void cancel() {
        onExportStateNotify(1, 0, null);
    }

    @Override
    public void release() {
        if (!mReleased) {
            mReleased = true;
            nativeRelease();
        }
    }

    @Override
    public double getProgress() {
        return 0;
    }

    @Override
    public long getEstimateSize() {
        return getEstimateSize((long) mEstimateDurationMs);
    }

    @Override
    public long getEstimateSize(long durationMs) {
        return mExportInfo == null ? 0 : (long) mExportInfo.bitrate * durationMs / 8000;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    private static long nativeCreate(ExporterAudioClip bgmAudioClip, BMGExportInfo exportInfo,
                                     double estimateDurationMs, boolean support709) {
        return newNativeRef();
    }

    private void nativeRelease() {
        free();
    }
}
