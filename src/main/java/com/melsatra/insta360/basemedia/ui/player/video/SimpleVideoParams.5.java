package com.melsatra.insta360.basemedia.ui.player.video;

import android.text.TextUtils;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData;
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData;
import com.melsatra.inskmp.editsdk.utils.OffsetUtils;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.work.asset.BmgExtKt;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions;
import com.melsatra.inskmp.editsdk.work.data.Gps;
import com.melsatra.inskmp.editsdk.work.data.GpsData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.inskmp.editsdk.work.v2.cloud.KMPCloudWorkV2ExtKt;
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one IWorkV2. Most media facts are read live from mWork, so it must be set before any
 * getter that reads it. Video flags, fps, duration for stills, offsets and playback URLs are held
 * here and can differ from the work.
 */
public class SimpleVideoParams implements IVideoParams {

    private List<IOptimizationRunnable> mOptimizationRunnableList;
    private OffsetData mOffsetData;
    private boolean mNeedStabilizer;
    private int mOffsetVersion;
    private RuntimeStabilizerWrapper mRuntimeStabilizerWrapper;
    private FileType mFileType;
    private boolean mIsVideo;
    private boolean mIsSupportUpFlowV2;
    private IModelKeyPointProvider mModelKeyPointProvider;
    private IWorkV2 mWork;
    private IWorkV2 mLrvWork;
    private PlaybackParams mLrvWorkPlaybackParams;
    private PlaybackParams mThumbnailPlaybackParams;
    private double mFps;
    private double mDurationInMs;
    /**
     * -1 means no cached duration is held.
     */
    private double mMediaDurationCache = -1.0;
    private boolean mNeedEliminationBottomBlack;
    private HashMap<WorkUrlQualityType, PlaybackParams> mWorkPlaybackParamsMap;
    private boolean mIsStabilizerSpeedUpFlagOn;
    //是否使用单陀螺仪防抖
    private boolean isUseSingleGyroStabilizer;
    private boolean mIsStabilizerNeedRollAngle;
    private boolean mIsInstaMedia;

    @Override
    public void updateStabilizerSpeedUpFlag(Boolean needFlag) {
        if (mRuntimeStabilizerWrapper != null) {
            //如果needFlag为空，则采用本身自带的flag
            mRuntimeStabilizerWrapper.updateStabilizerSpeedUpFlag(needFlag == null ? isStabilizerSpeedUpFlagOn() : needFlag);
        }
    }

    @Override
    public void updateStabilizerNeedRollAngle() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerNeedRollAngle(isStabilizerNeedRollAngle());
        }
    }

    @Override
    public void commitStabilizerChange() {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.commitStabilizerChange();
        }
    }

    @Override
    public void updateStabilizerTimeMap(boolean preferSubStreamExposure) {
        if (mRuntimeStabilizerWrapper != null) {
            // Both calls receive the same preference. The second also receives whether main and
            // LRV fps match.
            mRuntimeStabilizerWrapper.updateTimeMap(preferSubStreamExposure);
            mRuntimeStabilizerWrapper.updatePreferSubStreamExposure(preferSubStreamExposure, isSameFps());
        }
    }

    @Override
    public void updateStabilizerDelayTimeMs(double delayMs) {
        if (mRuntimeStabilizerWrapper != null) {
            mRuntimeStabilizerWrapper.updateStabilizerDelayTimeMs(delayMs);
        }
    }

    @Override
    public BMGSingleGyroStabilizer getSingleStabilizer() {
        // A single-gyro stabilizer is requested from the bridge on every call, using the current
        // modifier and stab type.
        return WorkBridge.INSTANCE.getSingleStabilizer(mWork, getStabilizerAssetModifier(), getSingleGyroStabType());
    }

    @Override
    public boolean isUseSingleGyroStabilizer() {
        return isUseSingleGyroStabilizer;
    }

    @Override
    public void setUseSingleGyroStabilizer(boolean useSingleGyroStabilizer) {
        isUseSingleGyroStabilizer = useSingleGyroStabilizer;
    }

    @Override
    public boolean isAutoFovOn() {
        // Only a positive range turns auto FOV on; 0 and negative values mean off.
        return mAutoFovRange > 0;
    }

    private double mAutoFovRange;

    @Override
    public void setAutoFovRange(double range) {
        mAutoFovRange = range;
    }

    @Override
    public double getAutoFovRange() {
        return mAutoFovRange;
    }

    /**
     * Stays -1 until a caller sets a threshold.
     */
    private double mRelativeHorizonThreshold = -1;

    @Override
    public void setRelativeHorizonThreshold(double relativeHorizonThreshold) {
        mRelativeHorizonThreshold = relativeHorizonThreshold;
    }

    @Override
    public double getRelativeHorizonThreshold() {
        return mRelativeHorizonThreshold;
    }

    @Override
    public void setStabilizerSpeedUpFlagOn(boolean on) {
        mIsStabilizerSpeedUpFlagOn = on;
    }

    @Override
    public boolean isStabilizerSpeedUpFlagOn() {
        return mIsStabilizerSpeedUpFlagOn;
    }

    @Override
    public void setStabilizerNeedRollAngle(boolean need) {
        mIsStabilizerNeedRollAngle = need;
    }

    @Override
    public boolean isStabilizerNeedRollAngle() {
        return mIsStabilizerNeedRollAngle;
    }

    @Override
    public List<IOptimizationRunnable> getOptimizationRunnableList() {
        return mOptimizationRunnableList;
    }

    @Override
    public void setOptimizationRunnableList(List<IOptimizationRunnable> optimizationRunnableList) {
        this.mOptimizationRunnableList = optimizationRunnableList;
    }


    @Override
    public String getName() {
        return mWork.getName();
    }

    @Override
    public long getTotalSize() {
        return mWork.getTotalSize();
    }

    @Override
    public PlaybackParams getPlaybackParamByType(WorkUrlQualityType type) {

        HashMap<WorkUrlQualityType, PlaybackParams> allMediaInfoBeanMap = getAllMediaInfoBeanMap();

        // containsKey is true even for a type mapped to null, and then null is returned. Missing
        // types fall back to HIGH, then to an empty PlaybackParams.
        if (allMediaInfoBeanMap.containsKey(type)) {
            return allMediaInfoBeanMap.get(type);
        } else {
            if (allMediaInfoBeanMap.containsKey(WorkUrlQualityType.HIGH)) {
                return allMediaInfoBeanMap.get(WorkUrlQualityType.HIGH);
            } else {
                return new PlaybackParams();
            }
        }
    }

    @Override
    public int loadDownLoadUrl() {
        // Non-video media skip the download lookup and report 0, the same code as success.
        if (!isVideo()) {
            return 0;
        }
        int error = KMPCloudWorkV2ExtKt.loadDownLoadUrl(mWork, null);
        // Only a zero result rebuilds the map, for every quality type. This discards anything set
        // by updateAllPlaybackParams. On error the cached map stays untouched.
        if (error == 0) {
            HashMap<WorkUrlQualityType, PlaybackParams> map = new HashMap<>();
            for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
                PlaybackParams playbackParams = mWork.getPlaybackParamsByType(type);
                map.put(type, playbackParams);
            }
            setAllPlaybackParamsMap(map);
        }
        return error;
    }

    @Override
    public PlaybackParams getLrvPlaybackParams() {
        return mLrvWorkPlaybackParams;
    }


    @Override
    public int getWidthOrigin() {
        return mWork.getWidthOrigin();
    }

    @Override
    public int getHeightOrigin() {
        return mWork.getHeightOrigin();
    }

    @Override
    public int getWidthResolution() {
        return mWork.getWidthResolution();
    }

    @Override
    public int getHeightResolution() {
        return mWork.getHeightResolution();
    }

    @Override
    public int getWidthDimension() {
        return mWork.getWidthDimension();
    }

    @Override
    public int getHeightDimension() {
        return mWork.getHeightDimension();
    }

    @Override
    public boolean isMJpeg() {
        return mWork.isMJpeg();
    }

    @Override
    public boolean isLrvIntraRefresh() {
        return mWork.isLrvIntraRefresh();
    }

    @Override
    public boolean isInstaMedia() {
        return mIsInstaMedia;
    }

    @Override
    public void setIsInstaMedia(boolean isInstaMedia) {
        this.mIsInstaMedia = isInstaMedia;
    }

    @Override
    public boolean isTimeLapse() {
        return mWork.isTimeLapse();
    }

    @Override
    public boolean isHDRVideo() {
        return mWork.isHDRVideo();
    }

    @Override
    public boolean isStaticTimeLapse() {
        return mWork.isStaticTimeLapse();
    }

    @Override
    public boolean isLooperVideo() {
        return mWork.isLooperVideo();
    }

    @Override
    public boolean isSplitFileVideo() {
        return mWork.isSplitFileVideo();
    }

    @Override
    public boolean isDrivingRecordVideo() {
        return mWork.isDrivingRecordVideo();
    }

    @Override
    public boolean isTimeShift() {
        return mWork.isTimeShift();
    }

    @Override
    public long[] getExtraInfoPos() {
        // The work's extra-info position applies only when the HIGH URLs are exactly the work's
        // original play URLs, and then only to the first segment. With three URLs the result is
        // [pos, 0, 0]. Any other URL set gets all zeros of the same length.
        if (Arrays.equals(getHighQualityUrls(), mWork.getOriginalUrlsForPlay())) {
            String[] urls = getHighQualityUrls();
            long[] poses = new long[urls.length];
            for (int i = 0; i < urls.length; i++) {
                poses[i] = i == 0 ? mWork.getExtraInfoPos() : 0;
            }
            return poses;
        }
        long[] poses = new long[getHighQualityUrls().length];
        for (int i = 0; i < poses.length; i++) {
            poses[i] = 0;
        }
        return poses;
    }

    @Override
    public long[] getLrvExtraInfoPos() {
        PlaybackParams playbackParams = getLrvPlaybackParams();
        // Null LRV params give an empty array, so mLrvWork is only read when at least one LRV URL
        // exists.
        long[] poses = new long[playbackParams != null ? playbackParams.urls.length : 0];
        for (int i = 0; i < poses.length; i++) {
            poses[i] = i == 0 ? mLrvWork.getExtraInfoPos() : 0;
        }
        return poses;
    }

    @Override
    public int getCameraPosture() {
        return mWork.getCameraPosture();
    }

    @Override
    public boolean hasWriteMetaDataRotate() {
        return mWork.hasWriteMetaDataRotate();
    }

    @Override
    public int getMetaDataRotateDegree() {
        return mWork.getMetaDataRotateDegree();
    }

    @Override
    public int getMetaDataRotateDegreeFromCameraPosture() {
        return mWork.getMetaDataRotateFromCameraPosture();
    }


    @Override
    public EmPlaylist[] getEmPlaylist() {
        return WorkBridge.INSTANCE.getEmPlaylists(mWork);
    }

    @Override
    public boolean isLocal() {
        return mWork.isLocal();
    }

    @Override
    public boolean isCamera() {
        WorkLocation location = WorkLocation.Companion.fromValue(mWork.getWorkLocation());
        // Location values the enum does not recognize give null and therefore false.
        return location != null && location.isCameraFamily();
    }

    @Override
    public boolean isUsb() {
        return mWork.getWorkLocation().equals(WorkLocation.Usb.INSTANCE.getValue());
    }


    @Override
    public FileType getFileType() {
        return mFileType;
    }

    @Override
    public void setFileType(FileType fileType) {
        mFileType = fileType;
    }

    private int mFileStreamCount;

    @Override
    public int getFileStreamCount() {
        return mFileStreamCount;
    }

    @Override
    public void setFileStreamCount(int streamCount) {
        this.mFileStreamCount = streamCount;
    }

    private boolean mIsFileDualStream;

    @Override
    public boolean isFileDualStream() {
        return mIsFileDualStream;
    }

    @Override
    public PlaybackParams getThumbnailPlaybackParams() {
        return mThumbnailPlaybackParams;
    }

    private int mStreamCount;

    @Override
    public int getStreamCount() {
        return mStreamCount;
    }

    @Override
    public void setStreamCount(int streamCount) {
        mStreamCount = streamCount;
    }

    @Override
    public void setIsFileDualStream(boolean dualStream) {
        mIsFileDualStream = dualStream;
    }

    @Override
    public String getCameraType() {
        return mWork.getCameraType();
    }

    @Override
    public int getLensType() {
        return mWork.getCameraLensType();
    }

    @Override
    public boolean isVideo() {
        return mIsVideo;
    }

    @Override
    public void setIsVideo(boolean isVideo) {
        this.mIsVideo = isVideo;
    }

    @Override
    public boolean isSupportPanini() {
        // Panini support is exactly the presence of a key point provider.
        return mModelKeyPointProvider != null;
    }

    @Override
    public boolean isSupportUpFlowV2() {
        return mIsSupportUpFlowV2;
    }

    @Override
    public void setSupportUpFlowV2(Boolean isSupportUpFlowV2) {
        this.mIsSupportUpFlowV2 = isSupportUpFlowV2;
    }

    @Override
    public IModelKeyPointProvider getModelKeyPointProvider() {
        return mModelKeyPointProvider;
    }

    @Override
    public void setModelKeyPointProvider(IModelKeyPointProvider modelKeyPointProvider) {
        mModelKeyPointProvider = modelKeyPointProvider;
    }

    private boolean mHasAudio;

    @Override
    public double getFps() {
        // Videos take fps from the work. Stills use the value given to setFps, which is 0 if never
        // set.
        if (isVideo()) {
            return mWork.getFps();
        } else {
            return mFps;
        }
    }

    @Override
    public double getRealFrameRate() {
        // Non-video media always report 0.
        if (isVideo()) {
            return mWork.getRealFrameRate();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSameFps() {
        // Missing main or LRV work counts as the same fps. Otherwise the fps values must match
        // exactly as doubles, for example 29.97 against 30.0 is different.
        return getInnerWork() == null || getInnerLrvWork() == null || getInnerWork().getFps() == getInnerLrvWork().getFps();
    }

    @Override
    public void setFps(double fps) {
        mFps = fps;
    }

    @Override
    public int getVideoTrackCount() {
        return mWork.getVideoTrackCount();
    }

    @Override
    public boolean isVideoTrackReverse() {
        return mWork.isVideoTrackReverse();
    }

    @Override
    public double getDurationInMs() {
        // Videos take duration from the work. Stills use the value given to setDurationInMs.
        if (isVideo()) {
            return mWork.getDurationInMs();
        } else {
            return mDurationInMs;
        }
    }

    @Override
    public void setDurationInMs(double durationInMs) {
        this.mDurationInMs = durationInMs;
        // Marks the cached media duration as stale with -1, its initial value, whenever the
        // duration changes.
        this.mMediaDurationCache = -1;
    }

    @Override
    public boolean isHasAudio() {
        return mHasAudio;
    }

    @Override
    public void setHasAudio(boolean hasAudio) {
        mHasAudio = hasAudio;
    }

    @Override
    public boolean hasSpatialAudio() {
        return mWork.hasSpatialAudio();
    }

    @Override
    public double getFirstFrameTimeStamp() {
        return mWork.getFirstFrameTimeStamp();
    }

    @Override
    public long getFirstGpsTimeStamp() {
        return mWork.getFirstGpsTimeStamp();
    }

    @Override
    public long getFirstGpsTimeStampFormatted(List<GpsData> gpsDataList) {
        return mWork.getFirstGpsTimeStampFormatted(gpsDataList);
    }

    @Override
    public long getFirstTBoxTimeStampFormatted(List<TBoxData> tBoxDataList) {
        return mWork.getFirstTBoxTimeStampFormatted(tBoxDataList);
    }

    @Override
    public long getFirstCfMotoTimeStampFormatted(List<CfMotoData> cfMotoDataList) {
        return mWork.getFirstCfMotoTimeStampFormatted(cfMotoDataList);
    }

    @Override
    public double getGyroDelayTime() {
        return mWork.getGyroDelayTime();
    }

    @Override
    public boolean hasOffsetForPlay() {
        // Null and empty both count as no offset. This may convert offsets from the work as a side
        // effect.
        return !TextUtils.isEmpty(getOffsetForPlay());
    }

    @Override
    public String[] getHighQualityUrls() {
        return getPlaybackParamByType(WorkUrlQualityType.HIGH).urls;
    }

    @Override
    public void updateAllPlaybackParams(PlaybackParams playbackParams) {
        HashMap<WorkUrlQualityType, PlaybackParams> allMediaInfoBeanMap = getAllMediaInfoBeanMap();
        // Overwriting values of existing keys is not a structural change, so putting during this
        // iteration does not throw. Afterwards every quality type shares the same instance.
        for (Map.Entry<WorkUrlQualityType, PlaybackParams> entry : allMediaInfoBeanMap.entrySet()) {
            allMediaInfoBeanMap.put(entry.getKey(), playbackParams);
        }
        setAllPlaybackParamsMap(allMediaInfoBeanMap);
    }

    /**
     * Built once from mWork and cached. Later changes in the work are not seen until
     * setAllPlaybackParamsMap or a successful loadDownLoadUrl replaces it. Entries may be null if
     * the work returns null for a type.
     */
    private HashMap<WorkUrlQualityType, PlaybackParams> getAllMediaInfoBeanMap() {
        HashMap<WorkUrlQualityType, PlaybackParams> map = null;
        if (mWorkPlaybackParamsMap == null) {
            map = new HashMap<>();
            for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
                PlaybackParams playbackParams = mWork.getPlaybackParamsByType(type);
                map.put(type, playbackParams);
            }
            mWorkPlaybackParamsMap = map;
        } else {
            map = mWorkPlaybackParamsMap;
        }
        return map;
    }

    @Override
    public void setAllPlaybackParamsMap(HashMap<WorkUrlQualityType, PlaybackParams> map) {
        mWorkPlaybackParamsMap = map;
    }

    @Override
    public AssetInfo getAssetInfo() {
        // Offset fields from the work's asset info are replaced with the converted offsets, and
        // every original offset is cleared to null. Calling this can trigger an offset conversion
        // through getOffsetData.
        AssetInfo info = BmgExtKt.toPlatform(mWork.getAssetInfo());
        OffsetData offsetData = getOffsetData();
        info.offset = offsetData.getOffsetV1();
        info.originalOffset = null;
        info.offsetV2 = offsetData.getOffsetV2();
        info.originOffsetV2 = null;
        info.offsetV3 = offsetData.getOffsetV3();
        info.originOffsetV3 = null;
        info.offsetV6 = offsetData.getOffsetV6();
        info.originOffsetV6 = null;
        info.isSelfie = isSelfie();
        return info;
    }

    @Override
    public String getUrlForParse() {
        return mWork.getUrlForParse();
    }

    @Override
    public String getSerial() {
        return mWork.getSerial();
    }

    @Override
    public Gps getGps() {
        return mWork.getGps();
    }

    @Override
    public long getCreationTime() {
        return mWork.getCreationTime();
    }

    @Override
    public int getBitrate() {
        return mWork.getBitrate();
    }

    @Override
    public boolean isValid() {
        return mWork.isValid();
    }

    @Override
    public boolean isStabilizedInCamera() {
        return mWork.isStabilizedInCamera();
    }

    @Override
    public OffsetData getOffsetData() {
        // 没有可播放的offset时，从work重新转换
        if (mOffsetData == null || TextUtils.isEmpty(OffsetUtils.INSTANCE.getOffsetForPlay(mOffsetData))) {
            mOffsetData = mWork.getConvertOffsetData(new OffsetConvertOptions());
        }
        return mOffsetData;
    }

    @Override
    public void setOffsetData(OffsetData offsetData) {
        mOffsetData = offsetData;
    }

    @Override
    public int getOffsetVersion() {
        return mOffsetVersion;
    }

    @Override
    public void setOffsetVersion(int version) {
        mOffsetVersion = version;
    }

    @Override
    public String getOffsetForPlay() {
        // mOffsetVersion picks which converted offset is played. It stays 0 until setOffsetVersion
        // is called.
        return OffsetUtils.getOffsetForPlay(getOffsetData(), mOffsetVersion);
    }

    @Override
    public void setNeedEliminationBottomBlack(boolean need) {
        mNeedEliminationBottomBlack = need;
    }

    @Override
    public boolean isNeedEliminationBottomBlack() {
        return mNeedEliminationBottomBlack;
    }

    @Override
    public boolean isNeedStabilizer() {
        // Stabilization is on when the render or roll angle asks for it and the work carries gyro
        // or quaternion data. mNeedStabilizer forces it on even when the work has neither.
        return ((isRenderNeedStabilizer() || isStabilizerNeedRollAngle()) && (mWork.hasGyroList() || mWork.hasQuatData())) ||  mNeedStabilizer;
    }

    @Override
    public void setNeedStabilizer(boolean need) {
        mNeedStabilizer = need;
    }


}
