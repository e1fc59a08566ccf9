package com.melsatra.insta360.basemedia.ui.player.video;

import android.os.SystemClock;
import android.text.TextUtils;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSourceBuilder;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerResLoadParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.function.Function;

public class SimpleVideoParams implements IVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);

    private String[] mLrvEmFileUrls;
    private File[] mStabilizerCacheFile;
    private IWorkV2 mWork;
    private IWorkV2 mLrvWork;
    private StabilizerWrapper mSequenceStabilizer;
    private RuntimeStabilizerWrapper mRuntimeStabilizerWrapper;
    private boolean mIsStabilizerForVideo;
    private boolean mIsNeedUpdateStabilizerParamByPanini;
    private boolean mIsStabilizerCreated;
    private double mBoundaryRedundancyRate;
    private boolean isUseSingleGyroStabilizer;
    private boolean isEnableAiDenoiseWindModel;
    private boolean isEnableVoiceEnhanceModel;

    @Override
    public synchronized void resetStabilizer() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.resetStabilizer();
        }
        mRuntimeStabilizerWrapper = null;
        mIsStabilizerCreated = false;
    }

    @Override
    public BMGStabilizer createStabilizer(boolean isLiveCyclic) {
        // The flag makes creation happen once. After the first attempt no retry occurs until
        // resetStabilizer clears it, even when the wrapper is null and this returns null.
        synchronized (this) {
            if (!mIsStabilizerCreated) {
                createStabilizerInner(isLiveCyclic);
                mIsStabilizerCreated = true;
            }
            return mRuntimeStabilizerWrapper == null ? null : mRuntimeStabilizerWrapper.getBMGStabilizer();
        }
    }

    private void refreshMediaInfoBeanMap() {
        // Every quality type gets an entry, so the map is fully replaced rather than merged.
        final HashMap<WorkUrlQualityType, PlaybackParams> playbackParamsMap = new HashMap<>();
        for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
            playbackParamsMap.put(type, mWork.getPlaybackParamsByType(type));
        }
        setAllPlaybackParamsMap(playbackParamsMap);
    }

    /**
     * Returns true for a null work or a work that is not multi-segment. Returns false only when
     * extra data had to be loaded and loading failed. Otherwise the playback parameters and LRV
     * playlist are refreshed from the work.
     */
    private boolean ensureMultiSegmentMediaReady() {
        if (mWork == null || !mWork.isMultiSegmentVideo()) {
            return true;
        }
        if (!isExtraDataLoaded()) {
            if (!loadExtraData()) {
                sLogger.e("ensureMultiSegmentMediaReady: loadExtraData failed");
                return false;
            }
        } else {
            refreshMediaInfoBeanMap();
            updateLrvEmPlayList();
        }
        return true;
    }

    private BMGSourceClip prepareStabilizerBMGSourceClip(PlaybackParams playbackParams,
                                                         String[] urls,
                                                         long[] extraInfoPos,
                                                         int videoTrackCount,
                                                         boolean videoTrackReverse) {
        return BMGUtils.prepareBMGSourceClip(
                urls,
                playbackParams.isVideo,
                playbackParams.fps,
                playbackParams.durationMs,
                isHasAudio() && playbackParams.hasAudio,
                getSourceVolume(),
                getSpeedSectionList(),
                getSpeedFactor(),
                getTrimStart(),
                getTrimEnd(),
                0,
                1.0f,
                extraInfoPos,
                true,
                playbackParams.originWidth,
                playbackParams.originHeight,
                true,
                getAudioMode(),
                isAudioAmbisonicsOn(),
                getAudioAmbisonicsChannelCount(),
                isEnableVoiceEnhanceModel(),
                MediaModule.getVoiceEnhanceModelPath(),
                isEnableAiDenoiseWindModel(),
                MediaModule.getAiDenoiseWindModelPath(),
                0.0f,
                null,
                true,
                6.0,
                getDuckVolumeData(),
                videoTrackCount,
                videoTrackReverse,
                isEnableDiskCache(),
                playbackParams.audioTrackCount,
                getFirstAudioTrackWeight(),
                getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : getFirstAudioTrackDelayMs()
        );
    }

    private BMGPrecomputeStabilization.BMGIdxTimed[] buildStabilizerTimeArrays(BMGSourceClip[] clips, String workName) {
        StabilizerUtils.StabilizerTimeArraysResult arraysResult = StabilizerUtils.computeStabilizerTimeArraysForPreview(
                BMGPreviewerSource.create(BMGPreviewerSourceBuilder.buildPreviwerSouce(
                        clips,
                        containsBgmData() ? BMGUtils.prepareEntireBgmSourceClip(getBgmUrl(), getBgmDuration(), getBgmOffset()) : null,
                        containsBgmData() ? getBgmWeight() : 0.0d,
                        getCacheCutSceneVideoPath()
                )),
                clips,
                getVideoTimePickerForPreviewCacheFolderPath(),
                workName
        );
        if (arraysResult == null
                || arraysResult.segmentIndex == null
                || arraysResult.segmentSrcTimeMs == null
                || arraysResult.clipSrcTimeMs == null) {
            return null;
        }
        // All three arrays must be non-empty and the same length, because entry i of the result
        // joins element i of each. Lengths 3/3/3 give 3 entries; 3/2/3 gives null.
        if (arraysResult.segmentIndex.length == 0
                || arraysResult.segmentSrcTimeMs.length != arraysResult.segmentIndex.length
                || arraysResult.clipSrcTimeMs.length != arraysResult.segmentIndex.length) {
            sLogger.e("invalid stabilizer arrays");
            return null;
        }
        BMGPrecomputeStabilization.BMGIdxTimed[] idx = new BMGPrecomputeStabilization.BMGIdxTimed[arraysResult.segmentIndex.length];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = new BMGPrecomputeStabilization.BMGIdxTimed(arraysResult.segmentIndex[i],
                    arraysResult.segmentSrcTimeMs[i],
                    arraysResult.clipSrcTimeMs[i]);
        }
        return idx;
    }

    private BMGPrecomputeStabilization.BMGIdxTimed[] computeStabilizerTimeArrays() {
        if (!ensureMultiSegmentMediaReady()) {
            return null;
        }
        // Main-stream arrays use HIGH quality parameters. Null parameters or no URLs give null.
        PlaybackParams playbackParams = getPlaybackParamByType(WorkUrlQualityType.HIGH);
        if (playbackParams == null || playbackParams.urls == null || playbackParams.urls.length == 0) {
            return null;
        }
        BMGSourceClip[] clips = {
                prepareStabilizerBMGSourceClip(
                        playbackParams,
                        playbackParams.urls,
                        getExtraInfoPos(),
                        playbackParams.videoTrackCount,
                        playbackParams.videoTrackReverse
                )
        };
        return buildStabilizerTimeArrays(clips, mWork != null ? mWork.getName() : null);
    }

    private BMGPrecomputeStabilization.BMGIdxTimed[] computeSubStreamStabilizerTimeArrays() {
        if (!ensureMultiSegmentMediaReady()) {
            return null;
        }
        PlaybackParams playbackParams = getLrvPlaybackParams();
        if (playbackParams == null || playbackParams.urls == null || playbackParams.urls.length == 0) {
            return null;
        }
        String[] urls = playbackParams.urls;
        long[] extraInfoPos = getLrvExtraInfoPos();
        // For multi-segment work with LRV entry files, those files replace the LRV URLs, and the
        // position array is sized to match with only the first entry set. For example, 3 files
        // give {lrvExtraInfoPos, 0, 0}, or {0, 0, 0} when mLrvWork is null.
        if (mWork.isMultiSegmentVideo() && mLrvEmFileUrls != null && mLrvEmFileUrls.length > 0) {
            urls = mLrvEmFileUrls;
            extraInfoPos = new long[mLrvEmFileUrls.length];
            extraInfoPos[0] = mLrvWork != null ? mLrvWork.getExtraInfoPos() : 0;
        }
        BMGSourceClip[] clips = {
                prepareStabilizerBMGSourceClip(
                        playbackParams,
                        urls,
                        extraInfoPos,
                        1,
                        playbackParams.videoTrackReverse
                )
        };
        // The LRV name drops the extension and adds a suffix, so "clip.mp4" gives "clip_LRV". A
        // null or empty work name gives null.
        String workName = mWork != null && !TextUtils.isEmpty(mWork.getName())
                ? FileUtils.removeFileExtension(mWork.getName()) + "_LRV"
                : null;
        return buildStabilizerTimeArrays(clips, workName);
    }

    private void createStabilizerInner(boolean isLiveCyclic) {
        sLogger.i("create stabilizer");
        // Start time for the creation cost logged at the end.
        long startTimeMs = SystemClock.uptimeMillis();
        sLogger.i("createStabilizerInner,  (" + BaseMediaSystemUtils.getAvailMem() + " free memory left)");
        BMGPrecomputeStabilization precomputeStabilizer = WorkBridge.INSTANCE.
                getPrecomputeStabilizer(mWork, 0, isLiveCyclic, getStabilizerExposureTimeOffsetMs(),
                        loadLrvVideoAsset(), getStabilizerAssetModifier());

        // Only C9 cameras get PTS lists. Main and sub-stream lists are set independently, so
        // either may be missing when its computation returns null.
        if (CameraType.getForType(getCameraType()) == CameraType.C9) {
            BMGPrecomputeStabilization.BMGIdxTimed[] idx = computeStabilizerTimeArrays();
            if (idx != null && precomputeStabilizer != null) {
                precomputeStabilizer.setVideoPtsList(idx);
            }
            BMGPrecomputeStabilization.BMGIdxTimed[] subStreamIdx = computeSubStreamStabilizerTimeArrays();
            if (subStreamIdx != null && precomputeStabilizer != null) {
                precomputeStabilizer.setSubStreamVideoPtsList(subStreamIdx);
            }
        }

        // The precompute stabilizer is built once, above, and every supplier call returns that
        // same instance. The single-gyro supplier instead calls WorkBridge again on each
        // invocation.
        Function<Void, BMGPrecomputeStabilization> precomputeSupplier = (v) -> {
            return precomputeStabilizer;
        };
        Function<Void, BMGSingleGyroStabilizer> singleStabilizerSupplier = (v) -> WorkBridge.INSTANCE.getSingleStabilizer(mWork, getStabilizerAssetModifier(), getSingleGyroStabType());
        mRuntimeStabilizerWrapper = new RuntimeStabilizerWrapper(
                precomputeSupplier,
                singleStabilizerSupplier,
                mWork);
        sLogger.i("createStabilizer cost: " + (SystemClock.uptimeMillis() - startTimeMs) + "ms");
    }

    private IStabilizerAssetModifier getStabilizerAssetModifier() {
        return WorkBridge.INSTANCE.getStabilizerAssetModifier(this::isSelfie);
    }

    @Override
    public boolean isStabilizerForVideo() {
        return mIsStabilizerForVideo;
    }

    @Override
    public BMGStabilizer getStabilizer() {
        if (mSequenceStabilizer != null) {
            return mSequenceStabilizer.getBMGStabilizer();
        }
        return null;
    }

    @Override
    public BMGStabilizer getRuntimeStabilizer() {
        if (mRuntimeStabilizerWrapper != null) {
            return mRuntimeStabilizerWrapper.getBMGStabilizer();
        }
        return null;
    }

    @Override
    public RuntimeStabilizerWrapper getRuntimeStabilizerWrapper() {
        return mRuntimeStabilizerWrapper;
    }

    @Override
    public void setRuntimeStabilizerWrapper(RuntimeStabilizerWrapper stabilizerWrapper) {
        mRuntimeStabilizerWrapper = stabilizerWrapper;
        // Marks creation according to the given wrapper, so passing null lets createStabilizer
        // build a new one.
        mIsStabilizerCreated = (mRuntimeStabilizerWrapper != null);
    }

    @Override
    public void setStabilizerWrapper(StabilizerWrapper wrapper) {
        // A null argument leaves the current sequence stabilizer in place.
        if (wrapper != null) {
            mSequenceStabilizer = wrapper;
        }
    }

    @Override
    public boolean isStabilizerLoaded() {
        if (mRuntimeStabilizerWrapper == null) {
            // With no wrapper, this reports the creation flag rather than a load state. A failed
            // creation therefore reads as loaded.
            return mIsStabilizerCreated;
        }
        return mRuntimeStabilizerWrapper.isStabilizerLoaded();
    }

    @Override
    public boolean loadStabilizer(ILoadStabilizerListener stabilizerListener) {
        if (mRuntimeStabilizerWrapper == null) {
            // With no wrapper nothing is loaded. The creation flag is returned, matching
            // isStabilizerLoaded.
            return mIsStabilizerCreated;
        }
        String stabilizerCacheFilePath = null;
        // Only the first cache file is used. A null or empty array leaves the cache path null.
        if (mStabilizerCacheFile != null && mStabilizerCacheFile.length >= 1) {
            stabilizerCacheFilePath = mStabilizerCacheFile[0].getAbsolutePath();
        }
        TextUtils.isEmpty(stabilizerCacheFilePath);
        // 对视屏裁剪的参数进行防抖预处
        StabilizerResLoadParams loadParams = new StabilizerResLoadParams();
        loadParams.setTrimStart(getTrimStart());
        loadParams.setTrimEnd(getTrimEnd());
        loadParams.setStabilizerCachePath(stabilizerCacheFilePath);
        return mRuntimeStabilizerWrapper.loadStabilizer(loadParams, stabilizerListener,
                isUseSingleGyroStabilizer(), isInputGyroSegmentEnable());
    }

    @Override
    public boolean cancelStabilizer() {
        // Returns false only when there is no wrapper to cancel.
        if (mRuntimeStabilizerWrapper == null) {
            return false;
        }
        mRuntimeStabilizerWrapper.cancelStabilizer();
        return true;
    }

    @Override
    public void updateStabilizer(int stabilizerType) {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizer(stabilizerType);
        } else {
            sLogger.e("updateStabilizer(type), but stabilizer is null");
        }
    }

    @Override
    public void updateStabilizerByProjectTypeIfNeeded(int projectType) {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerByProjectType(projectType);
        } else {
            sLogger.e("updateStabilizerProjectType(type), but stabilizer is null");
        }
    }

    @Override
    public void setUpdateStabilizerParamsByPanini(boolean isUpdate) {
        mIsNeedUpdateStabilizerParamByPanini = isUpdate;
    }

    @Override
    public void setBoundaryRedundancyRate(double boundaryRedundancyRate) {
        mBoundaryRedundancyRate = boundaryRedundancyRate;
    }

    @Override
    public double getBoundaryRedundancyRate() {
        return mBoundaryRedundancyRate;
    }

    @Override
    public void updateBoundaryRedundancyRate(double boundaryRedundancyRate) {
        // Negative rates are ignored. The rate is forwarded only to an existing wrapper and is not
        // stored in mBoundaryRedundancyRate.
        if (mRuntimeStabilizerWrapper != null
                && boundaryRedundancyRate >= 0) {
            mRuntimeStabilizerWrapper.updateBoundaryRedundancyRate(boundaryRedundancyRate);
        }
    }

    @Override
    public boolean isUpdateStabilizerParamsByPanini() {
        return mIsNeedUpdateStabilizerParamByPanini;
    }

    @Override
    public void updateStabilizerByOffset(String offsetPath) {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerByOffset(offsetPath);
        } else {
            sLogger.e("updateStabilizerOffset(offset), but stabilizer is null");
        }
    }

    @Override
    public boolean needAdjustStabilizerByFovAndDistance() {
        // Requires mWork to be set.
        return mWork.adjustStabilizerByFovAndDistance();
    }

    @Override
    public void updateStabilizerByFovAndDistanceIfNeeded() {
        // When there is no wrapper, this does nothing and logs nothing, unlike the other update
        // methods.
        if (mRuntimeStabilizerWrapper != null) {
            if (needAdjustStabilizerByFovAndDistance()) {
                mRuntimeStabilizerWrapper.updateStabilizerByFovAndDistance(getConstraint(),
                        getConstraintRatio(), getContentRealRotate(), getRotateDegreeContent());
            }
        }
    }

    @Override
    public void updateStabilizerByFrameTimestampInMsForPreview(PreviewerSource previewerSource, BMGSourceClip[] sourceClips) {
        // The field is read once into a local, so the check and the call use the same wrapper even
        // if the field is replaced in between.
        RuntimeStabilizerWrapper wrapper = mRuntimeStabilizerWrapper;
        if (supportUpdateStabilizerByFrameTimestamp(wrapper)) {
            wrapper.updateStabilizerByFrameTimestampInMsForPreview(previewerSource, sourceClips,
                    getVideoTimePickerForPreviewCacheFolderPath());
        }
    }

    @Override
    public void updateStabilizerByFrameTimestampInMsForExport2(double userPts, IVideoParams videoParams) {
        RuntimeStabilizerWrapper wrapper = mRuntimeStabilizerWrapper;
        if (supportUpdateStabilizerByFrameTimestamp(wrapper)) {
            wrapper.updateStabilizerByFrameTimestampInMsForExport2(userPts, videoParams);
        }
    }

    private boolean supportUpdateStabilizerByFrameTimestamp(RuntimeStabilizerWrapper wrapper) {
        // Frame-timestamp updates apply only to runtime stabilization of video. A wrapper holding
        // any other stabilizer type is skipped.
        return wrapper != null && wrapper.getBMGStabilizer() instanceof BMGRuntimeStabilization && isVideo();
    }

    @Override
    public void updateStabilizerIsUseMainOrientation() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerIsUseMainOrientation(isUseMainOrientation());
        }
    }

    @Override
    public void updateStabilizerEnableGravityCalib() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerEnableGravityCalib(isGravityCalibOn());
        }
    }

    @Override
    public void updateStabilizerNightMode() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerNightMode(isNightMode());
        }
    }

    @Override
    public void updateAutoFovRange() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateAutoFovRange(getAutoFovRange());
        }
    }

    @Override
    public void updateRelativeHorizonThreshold() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateRelativeHorizonThreshold(getRelativeHorizonThreshold());
        }
    }


}
