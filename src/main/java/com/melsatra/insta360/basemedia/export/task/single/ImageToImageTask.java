/*
 * Exports one still image to an image file through BMGImageExport. beforeBMGExport checks the
 * export params, loads extra data, the stabilizer and the optimization runnables, and then builds
 * the render-option and watermark delegates. The render callback and afterBMGExport read those
 * delegates, so beforeBMGExport must succeed before getOneExport's export renders. getOneExport
 * registers a codec reference that startBMGExport releases once the base export returns.
 * afterBMGExport then writes EXIF data, and panorama XMP when it applies, to the output path.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.content.Context;

import com.melsatra.arvbmg.exporter.BMGImageExport;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ImageExportInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片导出为图片：按导出参数的尺寸、渲染模型与视角渲染一张图片，写入 EXIF/XMP。
 */
public class ImageToImageTask extends BaseImageExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ImageToImageTask.class);

    /**
     * Source image: playback urls and sizes, stabilizer, camera and render settings.
     */
    private final IImageParams mImageParams;
    private final IExportImageParams mExportImageParams;
    /**
     * Null until beforeBMGExport passes its checks and loading; both delegates are read later in
     * onGetClipRenderInfo and afterBMGExport.
     */
    private RenderOptionDelegate mRenderOptionDelegate;
    private WatermarkDelegate mWatermarkDelegate;
    /**
     * Volatile because stopExport is called from another thread while the export runs on its
     * worker.
     */
    private volatile boolean mIsCanceled;
    private boolean mNeedLoadWorkExtra = true;
    /**
     * A fresh id per getOneExport; the same id is released in startBMGExport.
     */
    private int mCodecId;

    public ImageToImageTask(int eventId, Context context, IImageParams imageParams, IExportImageParams exportImageParams,
                            ISingleExportListener listener) {
        super(eventId, listener);
        mImageParams = imageParams;
        mExportImageParams = exportImageParams;
    }

    /**
     * False skips loading the work's extra data (gyro, offsets), for a plain image render.
     */
    public void setNeedLoadWorkExtra(boolean needLoadWorkExtra) {
        mNeedLoadWorkExtra = needLoadWorkExtra;
    }

    private PlaybackParams getPlaybackParams() {
        // The quality type chooses which playback params supply urls, track info and the GPU size.
        return mImageParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectWidth() {
        // The GPU size is the source's original size, not the export size.
        return getPlaybackParams().originWidth;
    }

    @Override
    public int getGPUExpectHeight() {
        return getPlaybackParams().originHeight;
    }

    @Override
    protected int getExportWidth() {
        return ExportTaskUtils.getWidthWithRotate(mImageParams, mExportImageParams.getWidth(), mExportImageParams.getHeight());
    }

    @Override
    protected int getExportHeight() {
        return ExportTaskUtils.getHeightWithRotate(mImageParams, mExportImageParams.getWidth(), mExportImageParams.getHeight());
    }

    /**
     * Extra data, then the stabilizer, then the optimization runnables, each only after the one
     * before returned 0; a cancel gives -31010.
     */
    @Override
    protected int loadExtraInfoInner() {
        // Skipped loading counts as success (0), so the stabilizer step still runs.
        int res = mNeedLoadWorkExtra ? LoadExtraUtils.loadExtraData(mImageParams, getClass().getSimpleName(), -31012) : 0;
        if (!mIsCanceled && res == 0) {
            res = LoadExtraUtils.loadStabilizer(mImageParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long current, long total) {
                    // Progress is only logged.
                    sLogger.d(mImageParams.getHighQualityUrl() + " onStabilizerLoadProgress: " + current + " / " + total);
                }
            }, getClass().getSimpleName(), -31011, -31012);
        }
        List<IOptimizationRunnable> list = mImageParams.getOptimizationRunnableList();
        if (!mIsCanceled && res == 0 && list != null) {
            // One map is passed to every runnable in the loop.
            HashMap<String, Object> params = new HashMap<>();
            // Iterates a copy, so a change to the params' list during a run does not disturb the
            // loop.
            for (IOptimizationRunnable runnable : new ArrayList<>(list)) {
                res = runnable.run(params);
                if (res != 0) {
                    break;
                }
            }
        }
        // A cancel overrides any code, including 0.
        return mIsCanceled ? -31010 : res;
    }

    @Override
    protected ExportResult beforeBMGExport() {
        // Parameter errors are returned before anything is loaded.
        ExportResult errorResult = ExportTaskUtils.getErrorExportResultByExportImageParams(mExportImageParams);
        if (errorResult != null) {
            return errorResult;
        }
        int result = loadExtraInfo();
        if (result != 0) {
            // -31010 becomes the canceled result, state 1 with code -13017. Any other nonzero code
            // r becomes an error result, state 0, carrying r.
            return result == -31010 ? new ExportResult(1, -13017, null) : new ExportResult(0, result, "load extra info failed!");
        }
        mRenderOptionDelegate = new RenderOptionDelegate(mImageParams, null, getPlaybackParams());
        mWatermarkDelegate = new WatermarkDelegate(mImageParams);
        return super.beforeBMGExport();
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // A new id is taken on each call, and the reference added for it is released in
        // startBMGExport.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportImageParams.isUseSoftwareDecoder(), true);
        PlaybackParams playbackParams = getPlaybackParams();
        // Input type 1 is a still image.
        ImageExportInfo exportInfo = new ImageExportInfo(playbackParams.urls, getExportWidth(), getExportHeight(),
                mExportImageParams.isUseSoftwareDecoder(), false, true, 4, true, true, mImageParams.getExtraInfoPos(),
                1, 0, playbackParams.videoTrackCount, playbackParams.videoTrackReverse, true);
        // Building the callback here also sets up its camera controller and transform.
        BMGImageExport imageExport = new BMGImageExport(exportInfo,
                JniCallbackWrapperUtils.wrapBMGImageExportThumbExportCallback(new ImageExportCallback()));
        imageExport.initRender();
        imageExport.setOutputInfo(mExportImageParams.getExportTimestamp(), mExportImageParams.getPath(), false);
        return new GetOneExportResult(imageExport, null);
    }

    @Override
    public ExportResult startBMGExport() {
        ExportResult result = super.startBMGExport();
        // Released whatever the result, pairing with the reference added in getOneExport.
        ExportTaskUtils.removeCodecReference(mCodecId, mExportImageParams.isUseSoftwareDecoder(), true);
        // A result that is not complete after a cancel is reported as canceled; a complete result
        // stands even if a cancel came late.
        if (result.getState() != 2 && mIsCanceled) {
            return new ExportResult(1, -13017, null);
        }
        return result;
    }

    /**
     * A finished image gets the EXIF values of the export params, the source EXIF keys asked for,
     * and, for a panorama, the panorama XMP.
     */
    @Override
    protected ExportResult afterBMGExport(ExportResult lastResult) {
        // Only a complete result (state 2) gets metadata written.
        if (lastResult.getState() != 2) {
            return lastResult;
        }
        String path = mExportImageParams.getPath();
        // EXIF values from the export params are written first, then the requested keys are copied
        // from the source.
        ExportTaskUtils.writeExif(path, mExportImageParams.getExifInfo());
        ExportTaskUtils.copyExif(path, mImageParams, mExportImageParams.getNeedCopyExifList());
        // Whether the output is a panorama depends on the file type, power-pano mode and the
        // render model chosen by the delegate.
        if (ExportTaskUtils.isExportPanorama(mImageParams.getFileType(), mImageParams.isPowerPanoMode(),
                mRenderOptionDelegate.getRenderModelType(mExportImageParams.getRenderModelType()).getType())) {
            // Uses the requested width and height, not the rotated export size.
            ExportTaskUtils.writeXmpPanorama(path, mExportImageParams.getXmpInfo(), mExportImageParams.getWidth(), mExportImageParams.getHeight());
        }
        return lastResult;
    }

    @Override
    public void stopExport() {
        // Set first, so loadExtraInfoInner and startBMGExport see the cancel even if the stop
        // calls below are slow.
        mIsCanceled = true;
        // Interrupts a stabilizer load that may be running in loadExtraInfoInner.
        mImageParams.cancelStabilizer();
        super.stopExport();
    }

    @Override
    public void deleteExportFiles() {
        FileUtils.fullDelete(new File(mExportImageParams.getPath()));
    }

    @Override
    public String logInfo() {
        return mImageParams.getHighQualityUrl() + " ---> " + mExportImageParams.getPath();
    }

    @Override
    protected String getParamsInfo() {
        return "ImageToImageTask\n" + getParamsGson().toJson(mExportImageParams);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        // Resets the source's stabilizer after the base class has released its resources.
        mImageParams.resetStabilizer();
    }

    /**
     * One instance per export; its constructor fixes the camera setup used for every clip.
     */
    private class ImageExportCallback implements BMGImageExport.ThumbExportCallback {

        private final CameraDelegate mCameraDelegate = new CameraDelegate();

        private ImageExportCallback() {
            mCameraDelegate.setCameraParams(mImageParams);
            // A controller and transform are set only when the camera is supported, and the
            // transform only when enabled and present.
            if (mCameraDelegate.supportCamera()) {
                mCameraDelegate.setCameraController(mCameraDelegate.createCameraController());
                mCameraDelegate.setApplyCameraConstraint(false);
                mCameraDelegate.updateCameraAspectIfNeeded();
                if (mExportImageParams.isUseTransform() && mExportImageParams.getTransform() != null) {
                    mCameraDelegate.setTransform(mExportImageParams.getTransform());
                }
            }
        }

        @Override
        public ClipRenderInfo onGetClipRenderInfo(int index) {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType type = mRenderOptionDelegate.getRenderModelType(mExportImageParams.getRenderModelType());
            clipRenderInfo.setModelType(type.getType());
            mRenderOptionDelegate.setOffset(clipRenderInfo);
            clipRenderInfo.setCameraType(mImageParams.getCameraType());
            // Facing is passed only for model types that support it.
            if (mCameraDelegate.supportCameraFacing(type.getType())) {
                clipRenderInfo.setCameraFacing(mRenderOptionDelegate.getCameraFacing(type));
            }
            // Content rotation applies only to non-panorama files.
            if (mImageParams.isRotateContentEnabled() && mImageParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(mImageParams.getRotateDegreeContent());
            }
            if (mRenderOptionDelegate.needBlend(mImageParams.getFileType(), type.getType())) {
                clipRenderInfo.setColorAdjust(mImageParams.isColorAdjustEnabled());
                // A negative angle is not passed on, leaving the renderer's own value.
                if (mImageParams.getBlendAngleRad() >= 0) {
                    clipRenderInfo.setBlendAngleRad(mImageParams.getBlendAngleRad());
                }
            }
            clipRenderInfo.setImageLayout(mRenderOptionDelegate.getImageLayout(false));
            clipRenderInfo.setBaseCameraController(mCameraDelegate.getCameraController());
            BMGStabilizer stabilizer = mImageParams.getRuntimeStabilizer();
            // Stabilization is set only when the params hold a runtime stabilizer.
            if (stabilizer != null) {
                clipRenderInfo.setStabilizer(stabilizer);
                clipRenderInfo.setStabilizingType(mImageParams.getStabilizingType());
            }
            clipRenderInfo.setImageFusion(mImageParams.isImageFusion());
            // Render filters are merged with the watermark filter, which is null when the
            // watermark is disabled.
            clipRenderInfo.setFilterInfos(FilterInfoUtils.mergeFilterInfos(
                    mRenderOptionDelegate.getFilterInfoArray(null, mCameraDelegate.getCameraController(), getExportWidth(),
                            getExportHeight(), true, false, type.getType(), false, 0),
                    mWatermarkDelegate.isWatermarkEnabled(mExportImageParams.isApplyWatermark())
                            ? mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportImageParams.isApplyWatermark()) : null));
            clipRenderInfo.setProjectionDesc(mRenderOptionDelegate.getProjectionDesc(type.getType()));
            return clipRenderInfo;
        }

        @Override
        public BlendImageInfo onTrackFlash(int index, double renderTime, double hdrOffset, double presentTime) {
            // No flash or dashboard overlays are drawn for an image export.
            return null;
        }

        @Override
        public DashBoardImage onGetDashboard(int index, double renderTime, double hdrOffset, double presentTime) {
            return null;
        }

        @Override
        public void onDecodeData(ByteBuffer byteBuffer, int width, int height) {
        }

        @Override
        public void onFrameRender(int typeIndex, double renderTime, double renderDuration, double decodeDuration, double readDuration) {
        }

        @Override
        public BMGImageExport.MultiTileCameraTransform[] onGetCameraTransforms(double[] timestamps) {
            // Returns an array the length of timestamps with every element null, so no per-tile
            // transform is supplied.
            return new BMGImageExport.MultiTileCameraTransform[timestamps.length];
        }
    }
}
