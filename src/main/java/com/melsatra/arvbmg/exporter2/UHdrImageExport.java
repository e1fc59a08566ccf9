/*
 * Drives a native UHdr image export. The caller supplies a UHdrRenderCallback for the main image
 * and gain map renders, and an ExportConfig naming input and output images. start consumes the
 * pending config once and passes it to native code. The private setup and progress methods have no
 * Java callers in the class; they build RenderModels from the callback and record progress in a
 * volatile field that getProgress reads. Both size estimates always return 0.
 */
package com.melsatra.arvbmg.exporter2;

import com.melsatra.arvbmg.exporter.OneExport;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;

public class UHdrImageExport extends OneExport {

    public interface UHdrRenderCallback {
        ClipRenderInfo onSetupMainImageRender();
        ClipRenderInfo onSetupGainMapRender();
    }

    /**
     * Native config object holding image paths, JPEG quality, output format, optimize level and
     * the two metadata write flags.
     */
    public static class ExportConfig extends BMGNativeObjectRef {
        public ExportConfig(String inputImage, String outputImage, int jpegQuality, int outputFormat, int optimize, int writeXmpMeta, int writeIsoMeta) {
            super(nativeCreateConfig(inputImage, outputImage, jpegQuality, outputFormat, optimize, writeXmpMeta, writeIsoMeta), "UHdrExportConfig");
        }

        /**
         * One writeMeta value is used for both the XMP and the ISO metadata flags.
         */
        public ExportConfig(String inputImage, String outputImage, int jpegQuality, int outputFormat, int optimize, int writeMeta) {
            this(inputImage, outputImage, jpegQuality, outputFormat, optimize, writeMeta, writeMeta);
        }

        /**
         * Defaults: JPEG quality 95 and every other option 0.
         */
        public ExportConfig(String inputImage, String outputImage) {
            this(inputImage, outputImage, 95, 0, 0, 0, 0);
        }
    }

    public UHdrImageExport(UHdrRenderCallback renderCallback) {
        super(nativeCreate(), "UHdrImageExport");
        mRenderCallback = renderCallback;
    }

    public void setEnableParallelRender(boolean enable) {
        nativeSetEnableParallelRender(enable);
    }

    /**
     * Stores the config, then runs the shared start path, which consumes it.
     */
    public void start(ExportConfig exportConfig) {
        mExportConfig = exportConfig;
        start();
    }

    @Override
    public void start() {
        // Requires a pending config. It is cleared before the native start, so each config serves
        // one start, and a second start() without a new config throws IllegalStateException.
        if (mExportConfig == null) {
            throw new IllegalStateException("UHdrImageExport requires ExportConfig before start");
        }
        ExportConfig config = mExportConfig;
        mExportConfig = null;
        // Progress is reset before the native call so getProgress does not report a previous run's
        // value.
        mProgress = 0.0f;
        nativeStart(config);
    }

    public void setExportConfig(ExportConfig exportConfig) {
        mExportConfig = exportConfig;
    }

    @Override
    public void cancel() {
        nativeCancel();
    }

    /**
     * mReleased makes release idempotent. nativeRelease runs before free, and the flag is set
     * last.
     */
    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        nativeRelease();
        free();
        mReleased = true;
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
        mDebug = debug;
    }

    /**
     * clipIndex is ignored. A null ClipRenderInfo from the callback yields a null model instead of
     * an exception.
     */
    private RenderModel onSetupMainRender(int clipIndex) {
        ClipRenderInfo renderInfo = mRenderCallback.onSetupMainImageRender();
        return renderInfo == null ? null : buildRenderModel(renderInfo);
    }

    private RenderModel onSetupGainMapRender(int clipIndex) {
        ClipRenderInfo renderInfo = mRenderCallback.onSetupGainMapRender();
        return renderInfo == null ? null : buildRenderModel(renderInfo);
    }

    private void onProgress(float progress) {
        mProgress = progress;
    }

    /**
     * Pins progress to 1.0 whatever value was last reported.
     */
    private void onComplete() {
        mProgress = 1.0f;
    }

    /**
     * Same multiview-or-root choice as the exporter, but with no GL listener passed.
     */
    private RenderModel buildRenderModel(ClipRenderInfo renderInfo) {
        if (renderInfo.getMultiViewInfo() != null) {
            return RenderModelUtil.createMultiViewRenderModel(renderInfo, null, null);
        } else {
            return RenderModelUtil.createRootRenderModel(renderInfo, null, RenderModelUtil.FilterMode.FILTER_MODE_SET_ALL, null);
        }
    }

    private static native long nativeCreate();
    private native void nativeSetEnableParallelRender(boolean enable);
    private native void nativeStart(ExportConfig config);
    private native void nativeCancel();
    private native void nativeRelease();
    private static native long nativeCreateConfig(String inputImage, String outputImage, int jpegQuality, int outputFormat,
            int optimize, int writeXmpMeta, int writeIsoMeta);

    private final UHdrRenderCallback mRenderCallback;
    private ExportConfig mExportConfig;
    /**
     * Volatile, so a value written by whichever thread reports progress is visible to getProgress
     * without locking.
     */
    private volatile float mProgress;
}
