/*
 * Builds a stop-motion video in two stages: a StopMotion engine first studies every source video
 * and processes frames from the clips it selects, then the callback from getSequentialCallback
 * pulls the engine's keyed frames one by one for the sequential export. prepareSequentialExport
 * runs the first stage, moves progress from 0 to 0.5, and on success sets mStopMotionKeys and
 * mExportDuration, which the second stage reads. Each engine step checks for cancellation under
 * the task's lock and returns the first nonzero code it meets. releaseAll frees the engine,
 * deletes its cache and resets every video's stabilizer.
 */
package com.melsatra.insta360.basemedia.export.task.single.sequential;

import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.exporter.SequentialFrameInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.shandowclone.ShandowClone;
import com.melsatra.arvbmg.shandowclone.TrackTarget;
import com.melsatra.arvbmg.stopmotion.StopMotion;
import com.melsatra.arvbmg.util.CodecConfigUtil;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.inskmp.editsdk.utils.OffsetUtils;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.export.task.FrameExporterWrapper;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.params.video.StopMotionExportParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class StopMotionExportTask extends SequentialExportTask {

    private final MediaLogger sLogger = MediaLogger.getLogger(StopMotionExportTask.class);

    private StopMotion mStopMotion;
    private IProjectParams mProjectParams;
    private StopMotionExportParams mExportVideoParams;
    private ISingleExportListener mExportListener;
    /**
     * Keys returned by PrepareExport, one per output frame, in output order; set only after the
     * first stage succeeds, and onFrameRender indexes into it.
     */
    private String[] mStopMotionKeys;
    /**
     * Output length in milliseconds, taken from the key count and the export fps and reported by
     * getEstimateDuration.
     */
    private long mExportDuration;
    /**
     * Runs 0 to 0.5 while clips are processed and 0.5 to 1 while key frames are rendered.
     */
    private double mProgress;

    public StopMotionExportTask(int eventId, IProjectParams projectParams, StopMotionExportParams exportVideoParams, ISingleExportListener listener) {
        super(eventId, projectParams, exportVideoParams, listener);
        mProjectParams = projectParams;
        mExportVideoParams = exportVideoParams;
        mExportListener = listener;
    }

    @Override
    public void deleteExportFiles() {
        // Removes the output path recursively through FileUtils.fullDelete.
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    @Override
    protected int prepareSequentialExport() {
        return startProcessStopMotion();
    }

    /**
     * Returns 0 on success, -13017 whenever cancellation is seen, the engine's own nonzero code
     * when an engine call fails, or one of this method's own negative codes when a result is
     * missing.
     */
    private int startProcessStopMotion() {
        mStopMotion = new StopMotion();

        StopMotion.StopMotionCfg cfg = new StopMotion.StopMotionCfg();
        cfg.cacheDir = mExportVideoParams.getStopMotionCachePath();
        int initResult = mStopMotion.init(cfg);
        sLogger.d("init stopMotion result: " + initResult);

        StopMotion.StopMotionDetectCfg detectCfg = new StopMotion.StopMotionDetectCfg();
        detectCfg.headDetectModelPath = mExportVideoParams.headDetectModelPath;
        detectCfg.personDetectModelpath = mExportVideoParams.personDetectModelPath;
        // Detection is set up even if init failed; both results are checked only after the
        // cancellation test, so a canceled task reports -13017 ahead of either failure.
        int initDetectResult = mStopMotion.initDetect(detectCfg);

        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }

            if (initResult != 0) {
                return initResult;
            }

            if (initDetectResult != 0) {
                return initDetectResult;
            }
        }

        // Index i also selects from getSkeletonCachePathList and getTrackTargetLists, so both
        // lists need at least as many entries as the video list.
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }
            }

            // Restarts the timeout count for each video.
            mTimeoutHelper.recountTimeout();
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            // Each video gets a cache subfolder under the stop-motion cache path, named after its
            // file name without the extension.
            File perPoseDataCacheDir = new File(mExportVideoParams.getStopMotionCachePath(), FileUtils.removeFileExtension(videoParams.getName()));
            if (!perPoseDataCacheDir.exists()) {
                perPoseDataCacheDir.mkdirs();
            }

            // Pose data is keyed by the video's URL array at the export's quality type, paired
            // with the i-th skeleton cache path.
            int addPoseDataResult = mStopMotion.addPoseData(
                    videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls,
                    mExportVideoParams.getSkeletonCachePathList().get(i));
            sLogger.d(videoParams.getName() + " addPoseData result: " + addPoseDataResult);
            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }

                if (addPoseDataResult != 0) {
                    return addPoseDataResult;
                }
            }

            List<TrackTarget> trackTargets = mExportVideoParams.getTrackTargetLists().get(i);
            int addTrackDataResult = mStopMotion.addTrackData(
                    videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls, trackTargets);
            sLogger.d(videoParams.getName() + "addTrackData result: " + addTrackDataResult);
            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }

                if (addTrackDataResult != 0) {
                    return addTrackDataResult;
                }
            }
        }

        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }
        }

        StopMotion.SelectPoseVideo poseVideo = new StopMotion.SelectPoseVideo();
        // Fills poseVideo with the clips the engine selected; a success code with null clips still
        // ends the run with -13025.
        int getSelectPostInfoResult = mStopMotion.getSelectPoseInfo(poseVideo);
        sLogger.d("getSelectPostInfo result: " + getSelectPostInfoResult);
        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }

            if (getSelectPostInfoResult != 0) {
                return getSelectPostInfoResult;
            }

            if (poseVideo.clips == null) {
                return -13025;
            }
        }

        for (int i = 0; i < poseVideo.clips.length; i++) {
            StopMotion.SelectPoseClip poseClip = poseVideo.clips[i];
            sLogger.d("start process clip: " + poseClip.toString());

            // 查找与poseClip匹配的IVideoParams
            IVideoParams videoParams = null;
            // Finds the video whose URL array matches the clip's element by element; the first
            // match wins, and no match returns -13026.
            for (IVideoParams params : mProjectParams.getVideoParamsList()) {
                if (Arrays.equals(params.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls, poseClip.urls)) {
                    videoParams = params;
                    break;
                }
            }
            if (videoParams == null) {
                return -13026;
            }

            // The progress callback does nothing; -13017 is passed alongside -13027, and -13017 is
            // the code this method uses for cancellation.
            int loadStabilizerResult = LoadExtraUtils.loadStabilizerForExport(videoParams, (progress, totalSections) -> {
            }, getClass().getSimpleName(), -13027, -13017);

            sLogger.d(videoParams.getName() + " loadStabilizerResult: " + loadStabilizerResult);
            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }

                if (loadStabilizerResult != 0) {
                    return loadStabilizerResult;
                }
            }

            // Readies the engine to render this clip with the freshly loaded stabilizer, the
            // playback offset and the export size.
            int prepareResult = mStopMotion.prepareRender(poseClip.urls, videoParams.getRuntimeStabilizer(),
                    OffsetUtils.getOffsetForPlay(videoParams.getOffsetData(), videoParams.getOffsetVersion()),
                    getExportWidth(), getExportHeight());
            sLogger.d(videoParams.getName() + " prepareRender result: " + prepareResult);
            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }

                if (prepareResult != 0) {
                    return prepareResult;
                }
            }

            // The frame source is always built at HIGH quality, whatever quality type was used to
            // match URLs above.
            FrameExporterWrapper frameExporterWrapper = FrameExporterWrapper.getFrameExporterWrapperFromWork(
                    videoParams.getInnerWork(), WorkUrlQualityType.HIGH);
            // On failure the wrapper is released and -13031 is returned instead of the wrapper's
            // own code.
            int prepare = frameExporterWrapper.prepare(mExportVideoParams.isUseSoftwareDecoder(), true, 4);
            if (prepare != 0) {
                sLogger.e("mFrameExporterWrapper prepare failed, errorCode: " + prepare);
                frameExporterWrapper.release();
                return -13031;
            }

            // Starting at -9999 makes the first target seek, because -9999 is below timestamp -
            // 500 for any timestamp above -9499.
            double curTime = -9999;
            for (int j = 0; j < poseClip.trackTargets.length; j++) {
                mTimeoutHelper.recountTimeout();
                TrackTarget trackTarget = poseClip.trackTargets[j];

                synchronized (this) {
                    if (isCanceled()) {
                        frameExporterWrapper.release();
                        return -13017;
                    }
                }

                FrameExporterSample video;
                // Seeks when the last decoded frame is more than 500 ms before the target or
                // already past it; otherwise it decodes forward. With curTime 1000, a target of
                // 1300 decodes forward, while targets of 1600 or 900 seek.
                if (curTime < trackTarget.timestamp - 500 ||
                        curTime > trackTarget.timestamp) {
                    int seekResult = frameExporterWrapper.seek(trackTarget.timestamp, true);
                    if (seekResult != 0) {
                        sLogger.e("seek error, error result = " + seekResult);
                        frameExporterWrapper.release();
                        return seekResult;
                    }
                    video = frameExporterWrapper.nextVideoFrame();
                } else {
                    video = frameExporterWrapper.nextVideoFrame();

                    // Decodes forward until a frame lies within 2 ms of the target, freeing each
                    // skipped frame; a frame past the target is freed, one seek is made, and the
                    // frame after the seek is used as is.
                    while (video != null && Math.abs(trackTarget.timestamp - video.getSrcTsMs()) > 2) {
                        if (video.getSrcTsMs() > trackTarget.timestamp) {
                            video.free();
                            int seekResult = frameExporterWrapper.seek(trackTarget.timestamp, true);
                            if (seekResult != 0) {
                                sLogger.e("seek error, error result = " + seekResult);
                                frameExporterWrapper.release();
                                return seekResult;
                            }
                            video = frameExporterWrapper.nextVideoFrame();
                            break;
                        } else {
                            video.free();
                            video = frameExporterWrapper.nextVideoFrame();
                        }
                    }

                    // The stream ran out while decoding forward, so the target is reached by
                    // seeking instead.
                    if (video == null) {
                        int seekResult = frameExporterWrapper.seek(trackTarget.timestamp, true);
                        if (seekResult != 0) {
                            sLogger.e("seek error, error result = " + seekResult);
                            frameExporterWrapper.release();
                            return seekResult;
                        }
                        video = frameExporterWrapper.nextVideoFrame();
                    }
                }


                // When no frame comes back, the target is skipped, curTime keeps its last value
                // and no progress is sent.
                if (video != null) {
                    curTime = video.getSrcTsMs();
                    sLogger.d("process curTime: " + curTime + ", targetTime:" + trackTarget.timestamp);
                    mStopMotion.process(video, trackTarget);

                    // [0-0.5]
                    mProgress = 0.5 / poseVideo.clips.length * i + 0.5 / poseVideo.clips.length / poseClip.trackTargets.length * j;
                    mExportListener.onProgress(mEventId, (float) getProgress());
                }
            }
            // Called once per clip, after all its targets; the early returns inside the target
            // loop release the wrapper without calling finishProcess.
            mStopMotion.finishProcess();
            frameExporterWrapper.release();

            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }
            }
        }

        StopMotion.ExportPoseVideo exportPoseVideo = new StopMotion.ExportPoseVideo();
        // Collects the output keys; a success code with null keys still returns -13028.
        int prepareExportResult = mStopMotion.PrepareExport(exportPoseVideo);
        sLogger.d("PrepareExport result: " + prepareExportResult);
        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }

            if (prepareExportResult != 0) {
                return prepareExportResult;
            }

            if (exportPoseVideo.keys == null) {
                return -13028;
            }
        }

        // With 120 keys at 30 fps, 120 / 30 * 1000 gives 4000 ms; the math uses float before the
        // cast to long.
        mExportDuration = (long) (exportPoseVideo.keys.length * 1.0f / mExportVideoParams.getFps() * 1000f);
        mStopMotionKeys = exportPoseVideo.keys;
        return 0;
    }

    @Override
    protected long getEstimateDuration() {
        return mExportDuration;
    }

    @Override
    protected BMGSequentialExporter.SequentialExportCallback getSequentialCallback() {
        return new StopMotionExportCallbackImpl();
    }

    @Override
    public void releaseAll() {
        // mStopMotion is null if preparation never ran; the cache folder is deleted in either
        // case, before the superclass release and the stabilizer reset.
        if (mStopMotion != null) {
            mStopMotion.release();
        }
        FileUtils.fullDelete(new File(mExportVideoParams.getStopMotionCachePath()));

        super.releaseAll();
        resetStabilizer();
    }

    /**
     * Undoes the stabilizers loaded per clip, skipping null entries and a missing list.
     */
    private void resetStabilizer() {
        if (mProjectParams != null) {
            List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
            if (videoParamsList != null) {
                for (IVideoParams videoParams : videoParamsList) {
                    if (videoParams == null) {
                        continue;
                    }

                    videoParams.resetStabilizer();
                }
            }
        }
    }

    @Override
    public int loadExtraInfo() {
        // Nothing is loaded here; stabilizers are loaded clip by clip inside
        // startProcessStopMotion.
        return 0;
    }

    @Override
    protected double getProgress() {
        return mProgress;
    }

    @Override
    protected boolean isSpherical() {
        return false;
    }

    @Override
    protected boolean isSupport709() {
        // The array has one slot per video; slots whose main asset is not a VideoAsset stay null
        // when passed on with the software-encoder flag.
        VideoAsset[] arrayVideoAssets = new VideoAsset[mProjectParams.getVideoParamsList().size()];
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams iVideoParams = mProjectParams.getVideoParamsList().get(i);
            Asset mainAsset = iVideoParams.getMainAsset();
            if (mainAsset instanceof VideoAsset) {
                VideoAsset videoAsset = (VideoAsset) mainAsset;
                arrayVideoAssets[i] = videoAsset;
            }
        }
        return CodecConfigUtil.IsEncodeSupportBt709Asset(arrayVideoAssets, mExportVideoParams.isUseSoftwareEncoder());
    }

    @Override
    protected String getParamsInfo() {
        Gson gson = getParamsGson();
        // Task name, then project params and export params as JSON, each on its own line.
        return "StopMotionExportTask" + "\n" + gson.toJson(mProjectParams) + "\n" + gson.toJson(mExportVideoParams);
    }

    private class StopMotionExportCallbackImpl implements BMGSequentialExporter.SequentialExportCallback {
        @Override
        public ClipRenderInfo onGetFrameRenderModel(int currentFrameIndex) {
            // Every frame gets the same render info, whatever its index.
            return getClipRenderInfo();
        }

        @Override
        public SequentialFrameInfo onFrameRender(int currentFrameIndex) {
            sLogger.d("onFrameRender() called with: currentFrameIndex = [" + currentFrameIndex + "]");
            // An index past the last key returns a null sample with status 2, the same result
            // given when the engine has no frame for a key.
            if (currentFrameIndex >= mStopMotionKeys.length) {
                return new SequentialFrameInfo(null, 2);
            }

            final String curKey = mStopMotionKeys[currentFrameIndex];
            FrameExporterSample frameExporterSample = mStopMotion.getFrame(curKey);
            if (frameExporterSample != null) {
                // [0.5-1]
                mProgress = 0.5 / mStopMotionKeys.length * currentFrameIndex + 0.5;
                return new SequentialFrameInfo(frameExporterSample, 0);
            } else {
                return new SequentialFrameInfo(null, 2);
            }
        }

        @Override
        public ShandowClone onGetShadowClone() {
            // No shadow clone is used for stop-motion frames.
            return null;
        }

        private ClipRenderInfo getClipRenderInfo() {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            // Camera type comes from the first video, so the video list must not be empty here.
            clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(0).getCameraType());
            clipRenderInfo.setModelType(20);
            clipRenderInfo.setPlaneRotationDegreee(0);
            clipRenderInfo.setContentMode(10);
            clipRenderInfo.setImageLayout(0);
            return clipRenderInfo;
        }
    }
}
