/*
 * Turns a list of frame timestamps into a video file by driving a BMGSequentialExporter.
 * beforeBMGExport checks the export parameters, loads extra data (stabilizer, AAA data,
 * optimization steps) and creates the watermark and render-option delegates. getOneExport then
 * builds the exporter from the export info, the total duration and a callback. startBMGExport runs
 * it and retries with a software encoder or decoder on two kinds of failure. During export the
 * inner callback hands the native side a render model and, per frame index, the frame taken from
 * the frame input, after first updating the camera pose. stopExport sets a shared cancel flag that
 * the loading and export paths check.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.exporter.SequentialFrameInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.arvbmg.shandowclone.ShandowClone;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IFrameInput;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * getBMGExportInfo and the callback both read mRenderOptionDelegate and mWatermarkDelegate, so
 * createDelegates must have run before either of them is used.
 */
public class FrameToVideoTask extends SingleExportTask implements IExportToVideo {

    private static final MediaLogger sLogger = MediaLogger.getLogger(FrameToVideoTask.class);

    private IVideoParams mVideoParams;
    private IExportVideoParams mExportVideoParams;
    private RenderOptionDelegate mRenderOptionDelegate;
    private WatermarkDelegate mWatermarkDelegate;
    /**
     * Set by stopExport. loadExtraInfo checks it between steps, and startBMGExport checks it to
     * report a failure as a cancel rather than retrying.
     */
    protected boolean mIsCanceled;
    /**
     * Event id that pairs the codec reference added in getOneExport with the one removed in
     * startBMGExport.
     */
    private int mCodecId;
    /**
     * Chosen once, at construction, for the work URL quality type, and later handed to
     * RenderOptionDelegate. logInfo and the progress logs look the playback params up again
     * instead of using this field.
     */
    private PlaybackParams mPlaybackParams;

    public FrameToVideoTask(int taskId, IVideoParams mVideoParams, IExportVideoParams mExportVideoParams, ISingleExportListener listener) {
        super(taskId, listener);
        this.mPlaybackParams = mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType());
        this.mVideoParams = mVideoParams;
        this.mExportVideoParams = mExportVideoParams;
        // The 10-bit decision is written into the export params here so that getBMGExportInfo can
        // later read it back through isEnable10bitDepth.
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mVideoParams));
    }

    @Override
    public void deleteExportFiles() {
        // Removes the output at the export path. The retry paths call this so that a new attempt
        // does not start on top of a partial file.
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // A fresh id each time, so every exporter built here registers its own codec reference
        // with the decoder and encoder flags that hold at this moment.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
        return new GetOneExportResult(
                new BMGSequentialExporter(
                        null,
                        getBMGExportInfo(),
                        mExportVideoParams.getFrameTimestampList().size() * 1000
                                * mExportVideoParams.getSequentialTimeScaleFactor() / mExportVideoParams.getFps(),
                        mVideoParams.isSupportBt709(mExportVideoParams.isUseSoftwareDecoder()),
                        getSequentialExportCallback()
                ),
                null
        );
    }

    @Override
    protected IExportTask.ExportResult beforeBMGExport() {
        // 先进行参数校验
        IExportTask.ExportResult errorExportResultByExportVideoParams = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
        // An error found while checking the parameters is returned unchanged, before any data is
        // loaded.
        if (errorExportResultByExportVideoParams != null) {
            return errorExportResultByExportVideoParams;
        }

        // 准备额外信息（含 Stabilizer）
        int code = loadExtraInfo();

        // loadExtraInfo returns -31010 only when the task was cancelled. That case becomes state 1
        // with code -13017, the same result startBMGExport gives for a cancel. Any other non-zero
        // code becomes a state 0 failure that carries the code.
        if (code != 0) {
            if (code == -31010) {
                // 返回取消状态
                return new IExportTask.ExportResult(1, -13017, null);
            }
            return new IExportTask.ExportResult(0, code, "load extra info failed!");
        }
        // Delegates are created only after the extra data has loaded without error, and before the
        // superclass continues.
        createDelegates();
        return super.beforeBMGExport();
    }

    @Override
    public IExportTask.ExportResult startBMGExport() {
        IExportTask.ExportResult exportResult = super.startBMGExport();
        // The reference is removed using the flags as they stand now. The retry branches below
        // change a flag only after this call, so the removal matches the values that were in force
        // during the attempt.
        ExportTaskUtils.removeCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
        // Any state other than 2 is handled as a failed attempt.
        if (exportResult.getState() != 2) {
            // 判断是否是取消导致的失败
            if (mIsCanceled) {
                // 返回取消状态
                return new IExportTask.ExportResult(1, -13017, null);
            }
            // Failure of the hardware encoder: the partial file is deleted, the software encoder
            // is switched on and the whole method runs again recursively. This includes a new
            // codec reference removal that uses the new flag.
            if (ExportTaskUtils.isExportFailForHardwareEncode(exportResult)) {
                deleteExportFiles();
                sLogger.w("open hardware encoder failed, use software encoder instead!");
                mExportVideoParams.setUseSoftwareEncoder(true);
                sLogger.w("retry export");
                return startBMGExport();
            }
            // 判断是否是双流帧格式不同导致的失败
            if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(exportResult)) {
                deleteExportFiles();
                sLogger.t(new Exception("dual stream frame format is different, use software decoder instead!"));
                mExportVideoParams.setUseSoftwareDecoder(true);
                sLogger.w("retry export");
                return startBMGExport();
            }
        }
        return exportResult;
    }

    @Override
    public void stopExport() {
        // The flag is set before the stabilizer is cancelled. A loadExtraInfo step in progress
        // then ends with -31010, and a failed export is then reported as cancelled.
        mIsCanceled = true;
        cancelLoadExtraInfo();
        super.stopExport();
    }

    @Override
    public String logInfo() {
        // Log line that shows the input URLs for the current quality type and the output path.
        return Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " ---> " + mExportVideoParams.getPath();
    }

    @Override
    public void releaseBMGExport() {
        // The frame input may be null. When it is present it is released before the superclass
        // releases the exporter.
        IFrameInput frameInput = mExportVideoParams.getFrameInput();
        if (frameInput != null) {
            sLogger.d("frameInput released~");
            frameInput.release();
        }
        super.releaseBMGExport();
    }

    @Override
    public int getGPUExpectWidth() {
        // Asks for the largest GPU width that the video params need at the export quality type.
        // getGPUExpectHeight does the same for height.
        return GPUUtil.getMaxGPUExpectWidth(mVideoParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mVideoParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    protected int getExportWidth() {
        // Both the export width and height are passed so the helper can choose between them based
        // on the video params. getExportHeight mirrors this, and together they give the output
        // size used for the export info, the watermark and the filters.
        return ExportTaskUtils.getWidthWithRotate(mVideoParams, mExportVideoParams.getWidth(), mExportVideoParams.getHeight());
    }

    @Override
    protected int getExportHeight() {
        return ExportTaskUtils.getHeightWithRotate(mVideoParams, mExportVideoParams.getWidth(), mExportVideoParams.getHeight());
    }

    /**
     * 准备额外的信息，包括防抖数据、AAA 数据等
     */
    @Override
    public int loadExtraInfo() {
        // Each step below runs only if the task is not cancelled and every earlier step returned
        // 0. The first non-zero code is kept and the steps after it are skipped.
        int code = 0;
        // 提取必要信息
        if (!mIsCanceled) {
            code = LoadExtraUtils.loadExtraData(mVideoParams, getClass().getSimpleName(), -31012);
        }
        // 提取防抖数据
        if (!mIsCanceled && code == 0) {
            // The listener only logs progress. -31011 and -31012 are the codes passed to the
            // helper for its failure cases.
            code = LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long current, long total) {
                    sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + current + " / " + total);
                }
            }, getClass().getSimpleName(), -31011, -31012);
        }
        // 提取 AAA 信息
        if (!mIsCanceled && code == 0) {
            code = LoadExtraUtils.loadAAAData(mVideoParams, getClass().getSimpleName(), -31012);
        }
        // 执行优化项，遇到失败即停止
        if (!mIsCanceled && code == 0 && mVideoParams.getOptimizationRunnableList() != null) {
            // The same map goes to every runnable in order, so a runnable can read values that an
            // earlier one put there.
            HashMap<String, Object> extraMap = new HashMap<>();
            // The loop runs over a copy, so changes to the params' list during the loop do not
            // affect it. An empty list leaves code at 0.
            ArrayList<IOptimizationRunnable> list = new ArrayList<>(mVideoParams.getOptimizationRunnableList());
            for (IOptimizationRunnable runnable : list) {
                code = runnable.run(extraMap);
                if (code != 0) {
                    break;
                }
            }
        }
        // A cancel overrides the result, so -31010 is returned even when every step succeeded.
        if (mIsCanceled) {
            return -31010;
        }
        return code;
    }

    private void cancelLoadExtraInfo() {
        // Stops the stabilizer loading that loadStabilizerForExport may be running inside
        // loadExtraInfo.
        mVideoParams.cancelStabilizer();
    }

    private void createDelegates() {
        mWatermarkDelegate = new WatermarkDelegate(mVideoParams);
        mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, mPlaybackParams);
    }

    private BMGExportInfo getBMGExportInfo() {
        // Whether the output is panoramic is worked out from the file type, the power pano mode
        // and the render model type that mRenderOptionDelegate resolves. That is one reason the
        // delegates must already exist.
        BMGExportInfo exportInfo = new BMGExportInfo(
                mExportVideoParams.getPath(),
                mVideoParams.getCacheCutSceneVideoPath(),
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                mExportVideoParams.getFps(),
                mExportVideoParams.isTurnBack(),
                ExportTaskUtils.isExportPanorama(mVideoParams.getFileType(), mVideoParams.isPowerPanoMode(),
                        mRenderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType()),
                false,
                false,
                mExportVideoParams.getMp4Type(),
                mExportVideoParams.getMetaDataMake(),
                mExportVideoParams.getMetaDataModel(), null,
                mExportVideoParams.getPriorityFpsNum(),
                mExportVideoParams.getPriorityFpsDen(),
                mExportVideoParams.isUseSoftwareDecoder(),
                mExportVideoParams.isUseSoftwareEncoder(),
                mExportVideoParams.isEnable10bitDepth(),
                "veryfast",
                mExportVideoParams.isUseSoftwareEncoder() ? "baseline" : "",
                "zerolatency",
                1,
                0,
                false,
                false,
                true,
                true,
                false,
                mExportVideoParams.getStarrySkyK(),
                -1, false,
                mExportVideoParams.getSequentialTimeScaleFactor(),
                0,
                0,
                mExportVideoParams.getStarTailLength(),
                mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(),
                mExportVideoParams.getStarImageHeight(),
                0.8f
        );
        // 水印
        if (mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())) {
            // The watermark image is parsed to learn its size. Its rectangle in the output is then
            // computed from the export size and the image size.
            ImageAsset watermark = AssetBridge.INSTANCE.createImageAsset(mVideoParams.getWatermarkResourcesPath());
            if (watermark.parse(256).parseResult) {
                float[] rect = mWatermarkDelegate.getWatermarkRect(getExportWidth(), getExportHeight(), watermark.getWidth(), watermark.getHeight(), false);
                // Each float from the rect is cast to int, which drops the fraction, so 12.7
                // becomes 12.
                exportInfo.setWaterMark((int) rect[0], (int) rect[1], (int) rect[2], (int) rect[3], mVideoParams.getWatermarkResourcesPath(), 0.0);
            } else {
                // When parsing fails, the failure is logged and the export goes on without a
                // watermark.
                sLogger.t(new RuntimeException("watermark parse failed"));
            }
        }
        return exportInfo;
    }

    private BMGSequentialExporter.SequentialExportCallback getSequentialExportCallback() {
        // A new callback object is made on each call, so camera and transform state belongs to a
        // single exporter. The object is wrapped before it is handed to the native exporter.
        return JniCallbackWrapperUtils.wrapBMGSequentialExporterSequentialExportCallback(new SequentialExportCallbackImpl());
    }

    @Override
    protected String getParamsInfo() {
        Gson gson = getParamsGson();
        // Header line followed by both parameter objects as JSON, for diagnostics.
        return "FrameToVideoTask\n" + gson.toJson(mVideoParams) + "\n" + gson.toJson(mExportVideoParams);
    }

    @Override
    public void releaseAll() {
        // The superclass releases first. The stabilizer held in mVideoParams is then reset, if the
        // params exist.
        super.releaseAll();
        if (mVideoParams != null) {
            mVideoParams.resetStabilizer();
        }
    }

    /**
     * Answers the exporter's requests during export: the render model, the shadow clone and each
     * frame. It keeps the camera and transform state used to pose every frame.
     */
    private class SequentialExportCallbackImpl implements BMGSequentialExporter.SequentialExportCallback {

        private CameraDelegate mCameraDelegate;
        /**
         * Becomes true once the exporter has asked for the render model.
         */
        private boolean mHasGetClipInfo;
        private TransformDelegate mTransformDelegate;

        /**
         * The camera delegate takes its settings from the video params. A camera controller and a
         * transform delegate are created only when the camera is supported; otherwise
         * mTransformDelegate stays null, and onFrameRender checks for that.
         */
        private SequentialExportCallbackImpl() {
            mCameraDelegate = new CameraDelegate();
            mCameraDelegate.setCameraParams(mVideoParams);
            if (mCameraDelegate.supportCamera()) {
                mCameraDelegate.setCameraController(mCameraDelegate.createCameraController());
                // Camera constraints are switched off for export, so the pose from the transform
                // delegate is applied as it is.
                mCameraDelegate.setApplyCameraConstraint(false);
                mCameraDelegate.updateCameraAspectIfNeeded();

                mTransformDelegate = new TransformDelegate();
                mTransformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams(mVideoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                    @Override
                    public void loadStabilizer() {
                        // Called when the transform delegate needs stabilization. It marks the
                        // params as needing a stabilizer and loads it. The result code is ignored
                        // here.
                        mVideoParams.setNeedStabilizer(true);
                        LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                            @Override
                            public void onStabilizerLoadProgress(long current, long total) {
                                sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + current + " / " + total);
                            }
                        }, getClass().getSimpleName(), -31011, -31012);
                    }
                });
                // Called after the transform params and the prepare callback have been set.
                mTransformDelegate.prepared();
            }
        }

        /**
         * 返回模型相关信息
         */
        @Override
        public ClipRenderInfo onGetFrameRenderModel(int timeStamp) {
            // The timestamp is not used. A new ClipRenderInfo is built from the current params on
            // every call.
            mHasGetClipInfo = true;
            return getClipRenderInfo();
        }

        /**
         * 返回阴影相关信息
         */
        @Override
        public ShandowClone onGetShadowClone() {
            // No shadow clone is supplied.
            return null;
        }

        /**
         * 返回视频帧
         */
        @Override
        public SequentialFrameInfo onFrameRender(int frameIdx) {
            // Status codes in SequentialFrameInfo: 0 means a frame was returned, 1 means the frame
            // input gave null and 2 means the index is past the end. With 300 timestamps, frameIdx
            // 300 gives status 2.
            if (mExportVideoParams.getFrameTimestampList().size() > frameIdx) {
                double timestamp = mExportVideoParams.getFrameTimestampList().get(frameIdx);
                if (mCameraDelegate != null && mCameraDelegate.supportCamera()) {
                    if (mTransformDelegate != null && mTransformDelegate.supportTransform()) {
                        // 按裁剪起止点换算时间
                        double updateAnimationTimestamp = GeneralParamsUtils.getFrameTimestampFormatted(timestamp, mVideoParams.getTrimStart(), mVideoParams.getTrimEnd());
                        // 获取该时间的位姿
                        Transform transformRt = TransformMapperKt.toPlatform(mTransformDelegate.getTransform(updateAnimationTimestamp, updateAnimationTimestamp));
                        mCameraDelegate.setTransform(transformRt);
                    }
                }

                // The timestamp is cast to long, which drops the fraction, so 1033.33 becomes
                // 1033.
                FrameExporterSample frameExporterSample = mExportVideoParams.getFrameInput().getFrame(mVideoParams, mExportVideoParams, (long) timestamp);
                if (frameExporterSample != null) {
                    return new SequentialFrameInfo(frameExporterSample, 0);
                } else {
                    sLogger.e("onFrameRender, but frameExporterSample is null!");
                    return new SequentialFrameInfo(null, 1);
                }
            }
            return new SequentialFrameInfo(null, 2);
        }

        private ClipRenderInfo getClipRenderInfo() {
            ClipRenderInfo info = new ClipRenderInfo();
            // Fixed flag value passed on to the native renderer as it is.
            info.setHwAccelFlags(13);
            RenderModelType renderModelType = mRenderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());
            info.setModelType(renderModelType.getType());
            mRenderOptionDelegate.setOffset(info);
            // CameraController
            info.setCameraType(mVideoParams.getCameraType());
            // Camera facing is set only when the camera delegate supports it for this model type.
            if (mCameraDelegate.supportCameraFacing(renderModelType.getType())) {
                info.setCameraFacing(mRenderOptionDelegate.getCameraFacing(renderModelType));
            }

            // Plane content rotation is applied only to non-panoramic files that have rotation
            // enabled.
            if (mVideoParams.isRotateContentEnabled() && mVideoParams.getFileType() == FileType.UNPANORAMA) {
                info.setPlaneRotationDegreee(mVideoParams.getRotateDegreeContent());
            }

            // Blend settings are used only when blending is needed. A negative blend angle leaves
            // the default in place.
            if (mRenderOptionDelegate.needBlend(mVideoParams.getFileType(), renderModelType.getType())) {
                info.setColorAdjust(mVideoParams.isColorAdjustEnabled());

                if (mVideoParams.getBlendAngleRad() >= 0) {
                    info.setBlendAngleRad(mVideoParams.getBlendAngleRad());
                }
            }
            info.setContentMode(mRenderOptionDelegate.getFitMode(null));
            int imageLayout = mRenderOptionDelegate.getImageLayout(false);
            info.setImageLayout(imageLayout);

            info.setBaseCameraController(mCameraDelegate.getCameraController());

            BMGStabilizer stabilizer = mVideoParams.getRuntimeStabilizer();
            // The stabilizer and its type are attached only when a runtime stabilizer exists and
            // rendering needs it.
            if (stabilizer != null && mVideoParams.isRenderNeedStabilizer()) {
                info.setStabilizer(stabilizer);
                info.setStabilizingType(mVideoParams.getStabilizingType());
            }

            // The stitch type depends, among other inputs, on whether the runtime stabilizer is a
            // BMGSequenceStabilizer.
            ClipRenderInfo.DynamicStitchType dynamicStitch = mRenderOptionDelegate.getDynamicStitchType(mRenderOptionDelegate.isDynamicStitchOn(), mVideoParams.isColorAdjustEnabled(), mVideoParams.isImageFusion(), renderModelType.getType(), mVideoParams.getRuntimeStabilizer() instanceof BMGSequenceStabilizer, true);
            info.setDynamicStitchType(dynamicStitch);

            int opticalFlow = mRenderOptionDelegate.getOpticalFlowType(false);
            info.setOpticalFlowType(opticalFlow);

            ModelIDPath[] modelIDPaths = MediaModule.getUpFlowModelPath(mVideoParams.isSupportUpFlowV2(),true);
            // The AI flow version comes from the first model's ID. Model paths and export mode are
            // set only when at least one model path exists; otherwise the null or empty result is
            // logged and these stay unset.
            if (modelIDPaths != null && modelIDPaths.length > 0) {
                info.setAiFlowVersion(MediaModule.getUpFlowModelVersion(modelIDPaths[0].modelID));
                info.setAIModelPath(modelIDPaths);
                info.setIsExportMode(true);
            } else {
                sLogger.e("AIModelPath is " + Arrays.toString(modelIDPaths));
            }

            info.setDynamicStitchAccuracyLevel(1);
            info.setBeltImgIntensityAdjustFlag(mRenderOptionDelegate.isBeltImgIntensityAdjustOn(false));
            info.setImageFusion(mVideoParams.isImageFusion());
            info.setBitDepth(mVideoParams.getBitDepth());
            info.setColorSpace(mVideoParams.getNativeGLFilterColorSpace());
            info.setMaximumBitDepth(mVideoParams.getMaximumBitDepth());
            info.setLogoInfo(mRenderOptionDelegate.getLogoInfo(mRenderOptionDelegate.isLogoEnabled()));
            info.setFilterInfos(getClipFilterInfos(renderModelType.getType()));
            info.setEnableTimeScaleCopySameFrame(mVideoParams.isSpeedSectionCopySameFrame());
            info.setSphereSlices(100);
            info.setSphereStacks(50);
            info.setEnableSuperNight(mVideoParams.isSuperNight());
            // The noise level is set only when super night is on.
            if (mVideoParams.isSuperNight()) {
                info.setSuperNightNoiseLevel(mVideoParams.getSuperNightDenoiseLevel());
            }
            // Denoise needs both the video params' setting and the export's sequence denoise
            // switch.
            info.setEnableDenoise(mVideoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise());
            info.setDenoiseLevel(mVideoParams.getDenoiseLevel());
            info.setEnableHDR(mVideoParams.isHDREnabled());
            info.setHdrStrength(mVideoParams.getHDRStrength());
            info.setHdrLevel(mVideoParams.getHDREffectLevel());

            info.setmCoolingCase(mVideoParams.isCoolingShellEnabled());
            info.setUseMosaicEffectOnExposedObject(mVideoParams.isFloatyStickEnable());
            info.setMosaicEffectOnExposedObjectType(mVideoParams.getFloatyStickType());

            // Both flags follow the same bottom-black elimination setting.
            info.setmDynamicAlphaFlag(mVideoParams.isNeedEliminationBottomBlack());//底部黑色区域
            info.setmBlendUsingFisheyeMask(mVideoParams.isNeedEliminationBottomBlack());

            info.setAIFlowBottomOptPrecision(mVideoParams.getAIFlowBottomOptPrecision());
            info.setExpandFlowWorkRegion(mVideoParams.getExpandFlowWorkRegion());
            HorizontalCorrector horizontalCorrector = mRenderOptionDelegate.getHorizontalCorrector();
            // The corrector and the plane horizon setting are applied only when the delegate gives
            // a corrector.
            if (horizontalCorrector != null) {
                info.setmHorizontalCorrector(horizontalCorrector);
                info.setmEnablePlaneHorizonCorrect(mVideoParams.isEnablePlaneHorizonCorrect());
            }

            return info;
        }

        private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int modelType) {
            // Merges the render filters for the export size with the watermark filter. When the
            // watermark is disabled, null is passed in place of the watermark filter.
            return FilterInfoUtils.mergeFilterInfos(
                    mRenderOptionDelegate.getFilterInfoArray(
                            null,
                            mCameraDelegate.getCameraController(),
                            getExportWidth(),
                            getExportHeight(),
                            true,
                            false,
                            modelType,
                            false,
                            mExportVideoParams.getFps()
                    ),
                    mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())
                            ? mWatermarkDelegate.getWatermarkFilterInfo(
                            getExportWidth(),
                            getExportHeight(),
                            mExportVideoParams.isApplyWatermark()
                    )
                            : null
            );
        }

        private PlayStateUtils.INormalPointProvider getNormalPointProvider() {
            // Gives null when the video params are absent. Otherwise, with a stop point, it gives
            // a clone of that point at the requested time with the stop point's distance and fov.
            // Without one, it gives a new point at that time with the constraint's default
            // distance and fov.
            return (time, stopPoint) -> {
                if (mVideoParams == null) {
                    return null;
                }
                StatePoint point;
                if (stopPoint != null) {
                    point = stopPoint.clone();
                    point.time = time;
                    point.distance = stopPoint.distance;
                    point.fov = stopPoint.fov;
                } else {
                    point = new StatePoint();
                    point.time = time;
                    point.distance = mVideoParams.getConstraint().getDefaultDistance();
                    point.fov = mVideoParams.getConstraint().getDefaultFov();
                }
                return point;
            };
        }

    }


}
