/*
 * Exports one frame of a video as an image file. beforeBMGExport checks the image params, then
 * loads extra data, the stabilizer and the optimization runnables. After that it builds the
 * render-option and watermark delegates that ImageExportCallback reads for each clip. getOneExport
 * registers a codec reference, builds a BMGImageExport for the playback URLs at the export size,
 * and sets the frame time and output path. startBMGExport removes the reference after the base
 * class's wait. A finished image gets EXIF, and for panoramas XMP, written into it. stopExport
 * sets a flag that the loading steps check and that turns an unfinished result into a cancel.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.content.Context;

import com.melsatra.arvbmg.exporter.BMGImageExport;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ImageExportInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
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
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 视频导出为图片：按导出参数的时间戳取一帧，以其尺寸、渲染模型与视角渲染为图片，写入 EXIF/XMP。
 */
public class VideoToImageTask extends BaseImageExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(VideoToImageTask.class);

    private final IVideoParams mVideoParams;
    private final IExportImageParams mExportImageParams;
    /**
     * Null until beforeBMGExport gets past loading. afterBMGExport and ImageExportCallback
     * dereference it, so they depend on that order.
     */
    private RenderOptionDelegate mRenderOptionDelegate;
    private WatermarkDelegate mWatermarkDelegate;
    /**
     * Volatile because stopExport writes it from a different thread than the one running
     * loadExtraInfoInner and startBMGExport.
     */
    private volatile boolean mIsCanceled;
    /**
     * Set in getOneExport so that startBMGExport removes the same codec reference it added.
     */
    private int mCodecId;

    public VideoToImageTask(int eventId, Context context, IVideoParams videoParams, IExportImageParams exportImageParams,
                            ISingleExportListener listener) {
        super(eventId, listener);
        mVideoParams = videoParams;
        mExportImageParams = exportImageParams;
    }

    private PlaybackParams getPlaybackParams() {
        // The quality type in the export params picks which playback params apply. Every URL, size
        // and render-type lookup here goes through it.
        return mVideoParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType());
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
        // ExportTaskUtils computes it from mVideoParams and the requested width and height. The
        // same pair is passed to the exporter and to the filter sizes.
        return ExportTaskUtils.getWidthWithRotate(mVideoParams, mExportImageParams.getWidth(), mExportImageParams.getHeight());
    }

    @Override
    protected int getExportHeight() {
        return ExportTaskUtils.getHeightWithRotate(mVideoParams, mExportImageParams.getWidth(), mExportImageParams.getHeight());
    }

    /**
     * Extra data, then the stabilizer, then the optimization runnables, each only after the one
     * before returned 0; a cancel gives -31010.
     */
    @Override
    protected int loadExtraInfoInner() {
        // Each later step runs only if res is still 0 and no cancel has arrived. A cancel during a
        // step is noticed only after that step returns.
        int res = LoadExtraUtils.loadExtraData(mVideoParams, getClass().getSimpleName(), -31012);
        if (!mIsCanceled && res == 0) {
            res = LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long current, long total) {
                    sLogger.d(logInfo() + " onStabilizerLoadProgress: " + current + " / " + total);
                }
            }, getClass().getSimpleName(), -31011, -31012, mVideoParams.getFps(), false);
        }
        // The list is copied before the loop, so changes to it during the run do not disturb the
        // iteration. Every runnable gets the same params map.
        List<IOptimizationRunnable> list = mVideoParams.getOptimizationRunnableList();
        if (!mIsCanceled && res == 0 && list != null) {
            HashMap<String, Object> params = new HashMap<>();
            for (IOptimizationRunnable runnable : new ArrayList<>(list)) {
                res = runnable.run(params);
                if (res != 0) {
                    break;
                }
            }
        }
        // A cancel overrides any outcome. Even if every step returned 0, a stopExport during
        // loading yields -31010.
        return mIsCanceled ? -31010 : res;
    }

    @Override
    protected ExportResult beforeBMGExport() {
        // Invalid params return their error before anything is loaded.
        ExportResult errorResult = ExportTaskUtils.getErrorExportResultByExportImageParams(mExportImageParams);
        if (errorResult != null) {
            return errorResult;
        }
        int result = loadExtraInfo();
        if (result != 0) {
            // -31010 becomes state 1 with code -13017, the same pair startBMGExport uses for a
            // cancel. Any other code becomes state 0 and keeps its value.
            return result == -31010 ? new ExportResult(1, -13017, null) : new ExportResult(0, result, "load extra info failed!");
        }
        // The delegates are built only after loading succeeds, so that ImageExportCallback and
        // afterBMGExport see them.
        mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, getPlaybackParams());
        mWatermarkDelegate = new WatermarkDelegate(mVideoParams);
        // The base result has state -1 and code 0, which lets startExport go on to the export.
        return super.beforeBMGExport();
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // The reference added here is removed in startBMGExport after the super call returns,
        // including the interrupt path.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportImageParams.isUseSoftwareDecoder(), true);
        PlaybackParams playbackParams = getPlaybackParams();
        // Gets the rotation-adjusted export size, and the same software-decoder flag that was used
        // for the codec reference.
        ImageExportInfo exportInfo = new ImageExportInfo(playbackParams.urls, getExportWidth(), getExportHeight(),
                mExportImageParams.isUseSoftwareDecoder(), false, true, 4, true, true, mVideoParams.getExtraInfoPos(),
                ExportTaskUtils.getVideoParamsExportImageInputType(playbackParams.renderType), 0, playbackParams.videoTrackCount, playbackParams.videoTrackReverse, true);
        BMGImageExport imageExport = new BMGImageExport(exportInfo,
                JniCallbackWrapperUtils.wrapBMGImageExportThumbExportCallback(new ImageExportCallback()));
        imageExport.initRender();
        // getExportTimestamp takes the first timestamp only, so one frame is exported even when
        // the list holds several.
        imageExport.setOutputInfo(mExportImageParams.getExportTimestamp(), mExportImageParams.getPath(), false);
        return new GetOneExportResult(imageExport, null);
    }

    @Override
    public ExportResult startBMGExport() {
        ExportResult result = super.startBMGExport();
        ExportTaskUtils.removeCodecReference(mCodecId, mExportImageParams.isUseSoftwareDecoder(), true);
        // After stopExport, any result other than state 2 is reported as a cancel (state 1,
        // -13017), whatever the exporter said. An export that finished stays finished.
        if (result.getState() != 2 && mIsCanceled) {
            return new ExportResult(1, -13017, null);
        }
        return result;
    }

    /**
     * A finished image gets the EXIF values of the export params and, for a panorama, the panorama
     * XMP.
     */
    @Override
    protected ExportResult afterBMGExport(ExportResult lastResult) {
        // A result that did not finish passes through without touching the file.
        if (lastResult.getState() != 2) {
            return lastResult;
        }
        String path = mExportImageParams.getPath();
        ExportTaskUtils.writeExif(path, mExportImageParams.getExifInfo());
        // The panorama check uses the render model that the delegate resolves from the params'
        // render type, the same one the callback renders with.
        if (ExportTaskUtils.isExportPanorama(mVideoParams.getFileType(), mVideoParams.isPowerPanoMode(),
                mRenderOptionDelegate.getRenderModelType(mExportImageParams.getRenderModelType()).getType())) {
            // XMP gets the requested width and height, not the rotation-adjusted export size.
            ExportTaskUtils.writeXmpPanorama(path, mExportImageParams.getXmpInfo(), mExportImageParams.getWidth(), mExportImageParams.getHeight());
        }
        return lastResult;
    }

    @Override
    public void stopExport() {
        // The flag is set first so the loading steps see it. Then the stabilizer load is
        // cancelled, and the base class cancels the exporter if one exists.
        mIsCanceled = true;
        mVideoParams.cancelStabilizer();
        super.stopExport();
    }

    @Override
    public void deleteExportFiles() {
        FileUtils.fullDelete(new File(mExportImageParams.getPath()));
    }

    @Override
    public String logInfo() {
        return Arrays.toString(getPlaybackParams().urls) + " ---> " + mExportImageParams.getPath();
    }

    @Override
    protected String getParamsInfo() {
        return "VideoToImageTask\n" + getParamsGson().toJson(mExportImageParams);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        // Because startExport calls releaseAll on every path, the stabilizer is reset after each
        // run, whether it succeeded, failed or was cancelled.
        mVideoParams.resetStabilizer();
    }

    private class ImageExportCallback implements BMGImageExport.ThumbExportCallback {

        /**
         * Set up once in the constructor. getOneExport makes a new callback each time, so each
         * export starts from the camera state in the params.
         */
        private final CameraDelegate mCameraDelegate = new CameraDelegate();

        private ImageExportCallback() {
            mCameraDelegate.setCameraParams(mVideoParams);
            if (mCameraDelegate.supportCamera()) {
                mCameraDelegate.setCameraController(mCameraDelegate.createCameraController());
                mCameraDelegate.setApplyCameraConstraint(false);
                mCameraDelegate.updateCameraAspectIfNeeded();
                // A transform is applied only when the camera is supported, isUseTransform is true
                // and a transform is set.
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
            clipRenderInfo.setCameraType(mVideoParams.getCameraType());
            if (mCameraDelegate.supportCameraFacing(type.getType())) {
                clipRenderInfo.setCameraFacing(mRenderOptionDelegate.getCameraFacing(type));
            }
            // Content rotation applies only to files whose type is UNPANORAMA.
            if (mVideoParams.isRotateContentEnabled() && mVideoParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(mVideoParams.getRotateDegreeContent());
            }
            if (mRenderOptionDelegate.needBlend(mVideoParams.getFileType(), type.getType())) {
                clipRenderInfo.setColorAdjust(mVideoParams.isColorAdjustEnabled());
                // A negative angle leaves the blend angle unset on clipRenderInfo.
                if (mVideoParams.getBlendAngleRad() >= 0) {
                    clipRenderInfo.setBlendAngleRad(mVideoParams.getBlendAngleRad());
                }
            }
            clipRenderInfo.setImageLayout(mRenderOptionDelegate.getImageLayout(false));
            clipRenderInfo.setBaseCameraController(mCameraDelegate.getCameraController());
            RuntimeStabilizerWrapper stabilizerWrapper = mVideoParams.getRuntimeStabilizerWrapper();
            // The stabilizer is attached only when rendering needs it and the wrapper holds a BMG
            // stabilizer. Otherwise the frame renders without one.
            if (mVideoParams.isRenderNeedStabilizer() && stabilizerWrapper != null && stabilizerWrapper.getBMGStabilizer() != null) {
                clipRenderInfo.setStabilizer(stabilizerWrapper.getBMGStabilizer());
                clipRenderInfo.setStabilizingType(mVideoParams.getStabilizingType());
            }
            // The render-option filters are merged with the watermark filter, or with null when
            // the watermark is off. Both are built at the export size.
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
            // No flash blend and no dashboard overlay are supplied for the image.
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
            // Returns one null slot per requested timestamp.
            return new BMGImageExport.MultiTileCameraTransform[timestamps.length];
        }
    }
}
