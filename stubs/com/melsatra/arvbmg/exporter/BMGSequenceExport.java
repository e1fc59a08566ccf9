// Stand-in for the engine's image-sequence exporter (the native engine is not rebuilt): it asks each frame's model, stabilizer and path in order.
package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.util.Stabilizer;

/**
 * The engine's exporter of an image sequence: for each frame of each clip it asks the render
 * model, the stabilizer, and renders the frame to the path the callback names.
 */
public class BMGSequenceExport extends OneExport {

    /** What the exporter asks while it renders. */
    public interface SequenceExportCallback {
        ClipRenderInfo onGetFrameRenderModel(int clipIndex);

        Stabilizer onGetStabilizer(int clipIndex, int frameIndex);

        String onFrameRender(int clipIndex, int frameIndex);
    }

    private final int mCount;
    private final BMGExportInfo mExportInfo;
    private final SequenceExportCallback mCallback;
    private volatile boolean mCanceled;
    private double mProgress;

    /** An export of count frames of one clip; the audio clip is optional. */
    public BMGSequenceExport(int count, ExporterAudioClip audioClip, BMGExportInfo exportInfo, SequenceExportCallback callback) {
        super(0, "BMGSequenceExport");
        mCount = count;
        mExportInfo = exportInfo;
        mCallback = callback;
    }

    /** Stand-in for the native render loop: asks each frame's model, stabilizer and path in order. */
    @Override
    public void start() {
        mCanceled = false;
        for (int i = 0; i < mCount; i++) {
            if (mCanceled) {
                onExportStateNotify(1, 0, null);
                return;
            }
            if (mCallback.onGetFrameRenderModel(0) == null) {
                onExportStateNotify(0, -1, new ExportError("BMGSequenceExport", -1, "no clip render info"));
                return;
            }
            mCallback.onGetStabilizer(0, i);
            mCallback.onFrameRender(0, i);
            mProgress = (i + 1) / (double) mCount;
            onExportProgressNotify(mProgress);
        }
        onExportStateNotify(2, 0, null);
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void release() {
    }

    @Override
    public double getProgress() {
        return mProgress;
    }

    @Override
    public long getEstimateSize() {
        return 0;
    }

    @Override
    public long getEstimateSize(long durationMs) {
        return 0;
    }

    @Override
    public void setDebug(boolean debug) {
    }
}
