package com.melsatra.arvbmg.exporter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the engine's still-image exporter (the native renderer is not rebuilt). It asks the
 * callback for the clip's render info as the engine does, "renders" the frame by drawing the source
 * image scaled to the export info's width and height (the source's own size where they are 0) into
 * a JPEG at the output path, and tells progress 1 and state 2 (complete); a missing or undecodable
 * source or render info ends in state 0 with an error, a cancel or interrupt in state 1.
 */
public class BMGImageExport extends OneExport {

    /** What the exporter asks and tells while it renders. */
    public interface ThumbExportCallback {
        ClipRenderInfo onGetClipRenderInfo(int index);

        void onFrameRender(int index, double renderTime, double renderDuration, double decodeDuration, double readDuration);

        void onDecodeData(ByteBuffer byteBuffer, int width, int height);

        DashBoardImage onGetDashboard(int index, double renderTime, double hdrOffset, double presentTime);

        BlendImageInfo onTrackFlash(int index, double renderTime, double hdrOffset, double presentTime);

        MultiTileCameraTransform[] onGetCameraTransforms(double[] timestamps);
    }

    /** The camera of one tile at a timestamp. */
    public static class MultiTileCameraTransform {
    }

    private final ImageExportInfo mInfo;
    private final ThumbExportCallback mCallback;
    private double mTimestamp;
    private String mOutputPath;
    private volatile boolean mCanceled;
    private double mProgress;

    public BMGImageExport(ImageExportInfo info, ThumbExportCallback callback) {
        super(0, "BMGImageExport");
        mInfo = info;
        mCallback = callback;
    }

    public void initRender() {
    }

    public void setOutputInfo(double timestamp, String outputPath, boolean extraFlag) {
        mTimestamp = timestamp;
        mOutputPath = outputPath;
    }

    /** Exports the frame at the timestamp to the path, seeking there first. */
    public void nextFrameAutoSeek(double timestamp, int index, String outputPath) {
        setOutputInfo(timestamp, outputPath, false);
        start();
    }

    /** Exports the frame at the timestamp to the path (frame type, seek and interval are decoder options). */
    public void nextFrame(long timestamp, int frameType, String outputPath, boolean needSeek, int frameInterval) {
        setOutputInfo(timestamp, outputPath, false);
        start();
    }

    @Override
    public void start() {
        mCanceled = false;
        if (mInfo.urls == null || mInfo.urls.length == 0 || !new File(mInfo.urls[0]).isFile()) {
            onExportStateNotify(0, -1, new ExportError("BMGImageExport", -1, "source not found"));
            return;
        }
        if (mCallback.onGetClipRenderInfo(0) == null) {
            onExportStateNotify(0, -1, new ExportError("BMGImageExport", -1, "no clip render info"));
            return;
        }
        if (mCanceled) {
            onExportStateNotify(1, 0, null);
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(mInfo.urls[0]);
        if (source == null) {
            onExportStateNotify(0, -1, new ExportError("BMGImageExport", -1, "source not decodable"));
            return;
        }
        int width = mInfo.width > 0 ? mInfo.width : source.getWidth();
        int height = mInfo.height > 0 ? mInfo.height : source.getHeight();
        Bitmap frame = Bitmap.createScaledBitmap(source, width, height, true);
        try (OutputStream output = new FileOutputStream(mOutputPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 95, output);
        } catch (IOException e) {
            onExportStateNotify(0, -1, new ExportError("BMGImageExport", -1, String.valueOf(e.getMessage())));
            return;
        }
        mCallback.onFrameRender(0, mTimestamp, 0, 0, 0);
        mProgress = 1;
        onExportProgressNotify(mProgress);
        onExportStateNotify(2, 0, null);
    }

    public void interrupt() {
        mCanceled = true;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void release() {
        mReleased = true;
    }

    @Override
    public double getProgress() {
        return mProgress;
    }

    @Override
    public long getEstimateSize() {
        return new File(mInfo.urls[0]).length();
    }

    @Override
    public long getEstimateSize(long durationMs) {
        return getEstimateSize();
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
