/*
 * Exports a sequence of still images as one video through the BMG sequence exporter.
 * beforeBMGExport validates the video parameters and loads per-image extra data, stabilizer data
 * and optimization steps. It then builds the watermark and render-option delegates that
 * getBMGExportInfo and the frame callback read, so getOneExport must follow a successful
 * beforeBMGExport. During export the callback asks, per frame index, for render settings and an
 * image source, and it moves the shared index of mImageParams before each read. startBMGExport
 * releases the codec reference, maps cancellation to a fixed result, and retries itself with a
 * software encoder or decoder when the hardware path fails.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.exporter.BMGSequenceExport;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.graphicpath.render.util.Stabilizer;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.image.Exif;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FreeCaptureDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SequenceTask extends SingleExportTask implements IExportToVideo {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SequenceTask.class);

    /**
     * Event id taken in getOneExport and used to register the codec reference, which
     * startBMGExport releases after each pass.
     */
    private int mCodecId;

    private IImageParams mImageParams;
    private IExportVideoParams mExportVideoParams;
    /**
     * Set by stopExport. When loadExtraInfo sees it, it stops loading, and startBMGExport turns a
     * finished pass into the canceled result.
     */
    private boolean mIsCanceled;
    /**
     * Created in createDelegates and null until beforeBMGExport gets past loading, yet
     * getBMGExportInfo and the frame callback dereference both delegates.
     */
    private WatermarkDelegate mWatermarkDelegate;
    private RenderOptionDelegate mRenderOptionDelegate;

    @Override
    public int getGPUExpectWidth() {
        // Reads the playback parameters of whichever image mImageParams currently indexes, at the
        // quality type chosen for the export.
        return mImageParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).originWidth;
    }

    @Override
    public int getGPUExpectHeight() {
        return mImageParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).originHeight;
    }

    public SequenceTask(int exportId,
                        IImageParams imageParams,
                        IExportVideoParams exportVideoParams,
                        ISingleExportListener exportListener) {
        super(exportId, exportListener);

        mImageParams = imageParams;
        mExportVideoParams = exportVideoParams;
        mExportListener = exportListener;
    }

    @Override
    protected int getExportWidth() {
        // The requested width and height go through ExportTaskUtils together with the image
        // params, so the output size follows the image rotation rather than the raw requested
        // width.
        return ExportTaskUtils.getWidthWithRotate(mImageParams, mExportVideoParams.getWidth(), mExportVideoParams.getHeight());
    }

    @Override
    protected int getExportHeight() {
        return ExportTaskUtils.getHeightWithRotate(mImageParams, mExportVideoParams.getWidth(), mExportVideoParams.getHeight());
    }

    @Override
    public void deleteExportFiles() {
        // Removes the whole output path. startBMGExport calls this before each retry so that no
        // partial file from the failed attempt is left behind.
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // A fresh id is taken per call, so each registration carries the encoder choice that is
        // current at that moment.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, true, mExportVideoParams.isUseSoftwareEncoder());

        // The frame count is the image count. For each index the exporter calls back through the
        // wrapped callback to get render settings and the image for that frame.
        BMGSequenceExport sequenceExport = new BMGSequenceExport(
                mImageParams.getCount(),
                null,
                getBMGExportInfo(),
                getSequenceExportCallback()
        );
        return new GetOneExportResult(sequenceExport, null);
    }

    @Override
    protected IExportTask.ExportResult beforeBMGExport() {
        // Parameter problems found by ExportTaskUtils end the export before anything is loaded.
        IExportTask.ExportResult exportResult = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
        if (exportResult != null) {
            return exportResult;
        }

        int result = loadExtraInfo();
        if (result != 0) {
            // -31010 is what loadExtraInfo returns after a cancel. It becomes the same state 1 /
            // -13017 result that startBMGExport gives for a cancel, while any other nonzero code
            // becomes a state 0 failure carrying that code.
            if (result == -31010) {
                return new IExportTask.ExportResult(1, -13017, null);
            }
            // load extra info failed
            return new IExportTask.ExportResult(0, result, "load extra info failed!");
        }

        // Delegates are built only after loading succeeds, since getBMGExportInfo and the callback
        // depend on them.
        createDelegates();

        return super.beforeBMGExport();
    }

    @Override
    public IExportTask.ExportResult startBMGExport() {
        IExportTask.ExportResult exportResult = super.startBMGExport();

        // Runs on every pass, before any retry changes the encoder flag, so the release uses the
        // same software-encoder setting that the pass ran with.
        ExportTaskUtils.removeCodecReference(mCodecId, true, mExportVideoParams.isUseSoftwareEncoder());

        // A state of 2 is returned as is, ahead of the cancel and retry checks.
        if (exportResult.getState() == 2) {
            return exportResult;
        }
        if (mIsCanceled) {
            return new IExportTask.ExportResult(1, -13017, null);
        }

        // On a hardware encoder failure the output is deleted and the software encoder is switched
        // on in the shared params. The whole export then runs again through this same method, so
        // the retry also passes through the codec release and cancel checks.
        if (ExportTaskUtils.isExportFailForHardwareEncode(exportResult)) {
            deleteExportFiles();
            sLogger.w("open hardware encoder failed, use software encoder instead!");
            mExportVideoParams.setUseSoftwareEncoder(true);

            sLogger.w("retry export");
            return startBMGExport();
        }

        // Same pattern for differing frame formats between dual streams, this time falling back to
        // the software decoder.
        if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(exportResult)) {
            deleteExportFiles();
            sLogger.t(new Exception("dual stream frame format is different, use software decoder instead!"));
            mExportVideoParams.setUseSoftwareDecoder(true);

            sLogger.w("retry export");
            return startBMGExport();
        }

        return exportResult;
    }

    @Override
    public void stopExport() {
        // The flag is set before stabilizer loads are canceled, so a loadExtraInfo still running
        // sees it and returns -31010.
        mIsCanceled = true;
        cancelLoadExtraInfo();
        super.stopExport();
    }

    @Override
    public String logInfo() {
        return mImageParams.getHighQualityUrl() + " ---> " + mExportVideoParams.getPath();
    }


    /**
     * Loads per-image extra data, then stabilizer data, then optimization steps, and stops at the
     * first nonzero code. A cancel replaces any code with -31010.
     */
    @Override
    public int loadExtraInfo() {
        int res = 0;
        for (int i = 0; i < mImageParams.getCount(); i++) {
            // The index still advances on every pass after a failure or cancel. Only the load is
            // skipped, so res keeps the first error.
            mImageParams.setIndex(i);

            if (mIsCanceled || res != 0) {
                continue;
            }

            res = LoadExtraUtils.loadExtraData(mImageParams, getClass().getSimpleName(), -31012);
        }
        // Resets to the first image so that later reads relying on the current index start from
        // index 0.
        mImageParams.setIndex(0);

        if (!mIsCanceled && res == 0) {
            // The stabilizer is loaded once, with the index at 0, and its progress is only logged.
            res = LoadExtraUtils.loadStabilizer(mImageParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long current, long total) {
                    sLogger.d(mImageParams.getHighQualityUrl() + " onStabilizerLoadProgress: " + current + " / " + total);
                }
            }, getClass().getSimpleName(), -31011, -31012);
        }

        if (!mIsCanceled && res == 0) {
            List<IOptimizationRunnable> list = mImageParams.getOptimizationRunnableList();
            if (list != null) {
                HashMap<String, Object> params = new HashMap<>();
                // Iterates over a copy of the list. All runnables share one parameter map, so a
                // value one puts in it is visible to the next, and the first nonzero result stops
                // the chain.
                for (IOptimizationRunnable runnable : new ArrayList<>(list)) {
                    res = runnable.run(params);
                    if (res != 0) {
                        break;
                    }
                }
            }
        }

        // Checked last, so a cancel that arrives during any step wins over both a success and an
        // error code.
        if (mIsCanceled) {
            return -31010;
        }

        return res;
    }

    /**
     * Cancels the stabilizer of every image, which leaves the index on the last image when there
     * is at least one.
     */
    private void cancelLoadExtraInfo() {
        for (int i = 0; i < mImageParams.getCount(); i++) {
            mImageParams.setIndex(i);
            mImageParams.cancelStabilizer();
        }
    }

    private void createDelegates() {
        // The render-option delegate receives the playback parameters of the current image at the
        // export quality type.
        mWatermarkDelegate = new WatermarkDelegate(mImageParams);
        mRenderOptionDelegate = new RenderOptionDelegate(mImageParams, null, mImageParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()));
    }

    private BMGExportInfo getBMGExportInfo() {
        // exposure time from EXIF, given as a fraction such as "30/1", in whole seconds
        String srcExifTime = mImageParams.getInnerWork().getExifMetadata(Exif.KEY_EXIF_EXPOSURE_TIME.getValue());
        // Worked example: "30/1" gives 30 / 1 = 30, while "1/250" gives 0 by integer division. A
        // null value, a string without '/', non-numeric parts or a zero denominator all throw, and
        // the start index then stays 0.
        int startFrameIndex = 0;
        try {
            String[] parts = srcExifTime.split("/");
            int seconds = Integer.parseInt(parts[0]) / Integer.parseInt(parts[1]);
            startFrameIndex = seconds;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The panorama flag comes from the render model type chosen by mRenderOptionDelegate, so
        // createDelegates must have run first. The encoder profile is "baseline" only with the
        // software encoder and empty otherwise, and the value parsed from the exposure time goes
        // in as the start frame index.
        BMGExportInfo bmgExportInfo = new BMGExportInfo(
                mExportVideoParams.getPath(),
                mImageParams.getCacheCutSceneImagePath(),
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                mExportVideoParams.getFps(),
                mExportVideoParams.isTurnBack(),
                ExportTaskUtils.isExportPanorama(
                        mImageParams.getFileType(),
                        mImageParams.isPowerPanoMode(),
                        mRenderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType()),
                false,
                false,
                mExportVideoParams.getMp4Type(),
                mExportVideoParams.getMetaDataMake(),
                mExportVideoParams.getMetaDataModel(),
                null,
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
                mExportVideoParams.isStarrySkyEnabled(),
                mExportVideoParams.getStarrySkyK(),
                -1,
                false,
                mExportVideoParams.getSequentialTimeScaleFactor(),      // sequentialTimeScaleFactor (1 mean not scale, > 1 speed up)
                0,
                startFrameIndex,
                mExportVideoParams.getStarTailLength(),
                mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(),
                mExportVideoParams.getStarImageHeight(),
                0.8f
        );

        // The watermark is added only if the delegate enables it for the requested setting and the
        // image asset parses. A parse failure is reported through the logger, and the export goes
        // on without the watermark.
        if (mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())) {
            ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(mImageParams.getWatermarkResourcesPath());

            if (asset.parse(256).parseResult) {
                // The four values of the returned rect are truncated to int before being handed to
                // the export info.
                float[] out = mWatermarkDelegate.getWatermarkRect(getExportWidth(), getExportHeight(), asset.getWidth(), asset.getHeight(), false);
                bmgExportInfo.setWaterMark(
                        (int) out[0],
                        (int) out[1],
                        (int) out[2],
                        (int) out[3],
                        mImageParams.getWatermarkResourcesPath(),
                        0.0);
            } else {
                String msg = "watermark parse failed";
                sLogger.t(new RuntimeException(msg));
            }
        }

        return bmgExportInfo;
    }

    @Override
    protected String getParamsInfo() {
        // Builds a header line, followed by the image params and the export params, each
        // serialized to JSON on its own line with the Gson from getParamsGson.
        Gson gson = getParamsGson();
        StringBuilder sb = new StringBuilder();
        sb.append("SequenceTask\n");
        sb.append(gson.toJson(mImageParams));
        sb.append("\n");
        sb.append(gson.toJson(mExportVideoParams));
        return sb.toString();
    }

    private BMGSequenceExport.SequenceExportCallback getSequenceExportCallback() {
        // Each call makes a new callback with its own delegates. The instance is wrapped by
        // JniCallbackWrapperUtils before it is handed to the exporter.
        SequenceExportCallbackImpl callback = new SequenceExportCallbackImpl();
        BMGSequenceExport.SequenceExportCallback sequenceExportCallback =
                JniCallbackWrapperUtils.wrapBMGSequenceExportSequenceExportCallback(callback);
        return sequenceExportCallback;
    }

    /**
     * Supplies per-frame render settings and image sources to the sequence exporter. Its per-frame
     * entry points select the frame's image by setting the shared index on mImageParams.
     */
    private class SequenceExportCallbackImpl implements BMGSequenceExport.SequenceExportCallback {

        private CameraDelegate mCameraDelegate;
        private FreeCaptureDelegate mFreeCaptureDelegate;
        /**
         * Its own watermark delegate, separate from the outer field of the same name, used for the
         * per-frame filter.
         */
        private WatermarkDelegate mWatermarkDelegate;

        private SequenceExportCallbackImpl() {
            mWatermarkDelegate = new WatermarkDelegate(mImageParams);

            mCameraDelegate = new CameraDelegate();
            mCameraDelegate.setCameraParams(mImageParams);
            // The camera controller and the free-capture delegate are set up only when the camera
            // is supported. Otherwise mFreeCaptureDelegate stays null, which onFrameRender checks.
            if (mCameraDelegate.supportCamera()) {
                mCameraDelegate.setCameraController(mCameraDelegate.createCameraController());
                mCameraDelegate.setApplyCameraConstraint(false);
                mCameraDelegate.updateCameraAspectIfNeeded();

                mFreeCaptureDelegate = new FreeCaptureDelegate();
                mFreeCaptureDelegate.setDefaultTransformParams(mImageParams);
                mFreeCaptureDelegate.setFreeCaptureParams(mImageParams, null);
            }
        }

        private ClipRenderInfo getClipRenderInfo() {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType type = mRenderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());

            clipRenderInfo.setModelType(type.getType());

            mRenderOptionDelegate.setOffset(clipRenderInfo);

            clipRenderInfo.setCameraType(mImageParams.getCameraType());
            // Plane rotation applies only to non-panoramic images that have content rotation
            // enabled.
            if (mImageParams.isRotateContentEnabled() && mImageParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(mImageParams.getRotateDegreeContent());
            }

            // color adjust
            if (mRenderOptionDelegate.needBlend(mImageParams.getFileType(), type.getType())) {
                clipRenderInfo.setColorAdjust(mImageParams.isColorAdjustEnabled());
                // A negative blend angle is not passed on, so the render info keeps its own value.
                if (mImageParams.getBlendAngleRad() >= 0)
                    clipRenderInfo.setBlendAngleRad(mImageParams.getBlendAngleRad());

            }

            int imageLayout = mRenderOptionDelegate.getImageLayout(false);
            clipRenderInfo.setImageLayout(imageLayout);


            clipRenderInfo.setBaseCameraController(mCameraDelegate.getCameraController());

            //  添加防抖
            BMGStabilizer bmgStabilizer = mImageParams.getRuntimeStabilizer();
            if (bmgStabilizer != null) {
                clipRenderInfo.setStabilizer(bmgStabilizer);
                clipRenderInfo.setStabilizingType(mImageParams.getStabilizingType());
            }

            // The fifth argument tells the delegate whether the current runtime stabilizer is a
            // BMGRuntimeStabilization.
            clipRenderInfo.setDynamicStitchType(
                    mRenderOptionDelegate.getDynamicStitchType(
                            mRenderOptionDelegate.isDynamicStitchOn(),
                            mImageParams.isColorAdjustEnabled(),
                            mImageParams.isImageFusion(),
                            type.getType(),
                            mImageParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization,
                            true
                    )
            );

            clipRenderInfo.setOpticalFlowType(mRenderOptionDelegate.getOpticalFlowType(false));

            // AI flow models
            ModelIDPath[] v2Paths = MediaModule.getUpFlowModelPath(mImageParams.isSupportUpFlowV2(), true);
            // With null or empty model paths, the flow version, model path and export mode are
            // left unset and only an error is logged.
            if (v2Paths != null && v2Paths.length > 0) {
                clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(v2Paths[0].modelID));
                clipRenderInfo.setAIModelPath(v2Paths);
                clipRenderInfo.setIsExportMode(true);
            } else {
                sLogger.e("AIModelPath is " + Arrays.toString(v2Paths));
            }

            clipRenderInfo.setDynamicStitchAccuracyLevel(1);

            clipRenderInfo.setBeltImgIntensityAdjustFlag(mRenderOptionDelegate.isBeltImgIntensityAdjustOn(false));

            clipRenderInfo.setImageFusion(mImageParams.isImageFusion());

            clipRenderInfo.setLogoInfo(mRenderOptionDelegate.getLogoInfo(mRenderOptionDelegate.isLogoEnabled()));

            ClipRenderInfo.FilterInfo[] filterInfos = getClipFilterInfos(type.getType());
            clipRenderInfo.setFilterInfos(filterInfos);

            clipRenderInfo.setSphereSlices(100);
            clipRenderInfo.setSphereStacks(50);
            clipRenderInfo.setmCoolingCase(mImageParams.isCoolingShellEnabled());
            clipRenderInfo.setmBlendUsingFisheyeMask(mImageParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setmDynamicAlphaFlag(mImageParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setAIFlowBottomOptPrecision(mImageParams.getAIFlowBottomOptPrecision());
            clipRenderInfo.setExpandFlowWorkRegion(mImageParams.getExpandFlowWorkRegion());
            // 平面地平线矫正
            HorizontalCorrector horizontalCorrector = mRenderOptionDelegate.getHorizontalCorrector();
            // Horizon correction settings are passed only when the delegate provides a corrector.
            if (horizontalCorrector != null) {
                clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
                clipRenderInfo.setmEnablePlaneHorizonCorrect(mImageParams.isEnablePlaneHorizonCorrect());
            }

            return clipRenderInfo;
        }

        @Override
        public ClipRenderInfo onGetFrameRenderModel(int index) {
            // Moves the shared index before building, so every image-specific getter in
            // getClipRenderInfo reads this frame's image.
            mImageParams.setIndex(index);
            return getClipRenderInfo();
        }

        @Override
        public Stabilizer onGetStabilizer(int frameIndex, int frameTimeUs) {
            // Returns no per-time stabilizer. Stabilization reaches the renderer only through the
            // stabilizer set in getClipRenderInfo.
            return null;
        }

        @Override
        public String onFrameRender(int index, int frameTimeUs) {
            // The free-capture transform is applied to the camera only when the camera is
            // supported and both delegates exist. It is read before the index moves to this frame.
            Transform transform = null;
            if (mCameraDelegate != null && mCameraDelegate.supportCamera()
                    && mFreeCaptureDelegate != null) {
                transform = mFreeCaptureDelegate.getTransformNormal();
            }
            if (transform != null) {
                mCameraDelegate.setTransform(transform);
            }

            mImageParams.setIndex(index);
            // Only the first url of the frame's playback parameters is used.
            String url = mImageParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls[0];

            // When the algorithm needs a local file, the url is passed to the export params' image
            // downloader and its result is returned in place of the url.
            if (ExportTaskUtils.isAlgorithmNeedLocal(mExportVideoParams)) {
                String gpuImageFile = mExportVideoParams.getImageDownloader().getImage(url);
                return gpuImageFile;
            } else {
                return url;
            }
        }

        private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int type) {
            // Merges the render-option filters, built for the export size and fps with the camera
            // controller, with the watermark filter, or with null when the watermark is off.
            ClipRenderInfo.FilterInfo[] filterInfos = FilterInfoUtils.mergeFilterInfos(
                    mRenderOptionDelegate.getFilterInfoArray(
                            null,
                            mCameraDelegate.getCameraController(),
                            getExportWidth(),
                            getExportHeight(),
                            true,
                            false,
                            type,
                            false,
                            mExportVideoParams.getFps()
                    ),
                    mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())
                            ? mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark()) : null
            );
            return filterInfos;
        }
    }

    @Override
    public void releaseAll() {
        // The stabilizer reset follows the superclass release, and the null check covers a task
        // created with null image params.
        super.releaseAll();
        if (mImageParams != null) {
            mImageParams.resetStabilizer();
        }
    }
}
