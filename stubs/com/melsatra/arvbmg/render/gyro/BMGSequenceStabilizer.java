package com.melsatra.arvbmg.render.gyro;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.graphicpath.insmedia.common.IdxTimed;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.insbase.nativeref.NativeBuffer;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the engine's gyro sequence stabilizer (the native engine is not rebuilt). The
 * stand-in camera records no gyro data, so the stabilizer resolved for an asset holds the identity
 * orientation: a load reads nothing but checks that the asset's file can be read, and tells its
 * callback it finished (or fails when the file can't be read or the load was cancelled); no roll,
 * no look-up and no fov narrowing follow from it. Its settings are kept as set; trim gives a
 * stabilizer over part of the time range it holds.
 */
public class BMGSequenceStabilizer extends BMGStabilizer {
    private Asset mAsset;
    private volatile SequenceStabilizerCallback mCallback;
    private volatile boolean mCancelled;
    private double mStartMs;
    private double mEndMs = Double.MAX_VALUE;
    private double[] mFovAdjust;
    private int mFixedCacheSize;
    private boolean mBidirectionOptimize;
    private long mBatchConsumeCount;
    private double mBoundaryRedundancyRate;
    private double mRelativeHorizonThreshold = -1;
    private boolean mUseMainOrientationWhileStabOff;
    private int[] mVideoIdxList;
    private double[] mVideoPtsList;
    private int mFootageFilterType;
    private int mOnlineFilterType;
    private Asset mTimeMapAsset;
    private String mSourceOffset;
    private float mDelayTimeMs;
    private boolean mSpeedUp;
    private Double mFrozenPtsMs;
    private boolean mUseGravityCalib;
    private boolean mNightMode;
    private boolean mAutoRoll;
    private boolean mOpenGLMode;
    private int mAccelerationRange;
    private int mGyroRange;
    private double mAutoFovRange;
    private int mProjectType;

    private BMGSequenceStabilizer(Asset asset) {
        super(newNativeRef());
        mAsset = asset;
    }

    /** Wraps the engine's stabilizer at wrapPtr. */
    public BMGSequenceStabilizer(long wrapPtr) {
        super(wrapPtr);
    }

    /** A stabilizer for the asset's gyro data; null without an asset. */
    public static BMGSequenceStabilizer resolveSequenceStabilizer(Asset asset, ResolveGyroOptions options) {
        return asset == null ? null : new BMGSequenceStabilizer(asset);
    }

    /** A stabilizer for the asset's gyro data with its data loaded; null without an asset. */
    public static BMGSequenceStabilizer resolveSequenceStabilizerWithLoad(Asset asset, ResolveGyroOptions options) {
        BMGSequenceStabilizer stabilizer = resolveSequenceStabilizer(asset, options);
        if (stabilizer != null) {
            stabilizer.loadData();
        }
        return stabilizer;
    }

    public void loadData() {
        startLoadData();
    }

    /**
     * Loads the asset's gyro data (none: the stand-in camera records none): 0 once the asset's
     * file is read, telling the callback all of it loaded; -1 when the file can't be read, -2 when
     * the load was cancelled.
     */
    @Override
    public int startLoadDataBase() {
        if (mCancelled) {
            mCancelled = false;
            return -2;
        }
        String path = mAsset != null ? mAsset.getPath() : null;
        if (path != null && !new File(path).canRead()) {
            return -1;
        }
        long size = mAsset != null ? mAsset.getGyroDataSize() : 0;
        SequenceStabilizerCallback callback = mCallback;
        if (callback != null) {
            callback.onLoadingProgress(size, size);
        }
        return 0;
    }

    @Override
    public int startLoadData() {
        return startLoadDataBase();
    }

    /** Told how far loading the gyro data has come. */
    public interface SequenceStabilizerCallback {
        void onLoadingProgress(long loadedSize, long totalSize);
    }

    public void setSequenceStabilizerCallback(SequenceStabilizerCallback callback) {
        mCallback = callback;
    }

    /** Stops the load under way, or else the next one. */
    public void cancelLoad() {
        mCancelled = true;
    }

    public void setGyroFilterRenderFovAdjust(double fovScaleHorizontal, double fovScaleVertical) {
        mFovAdjust = new double[]{fovScaleHorizontal, fovScaleVertical};
    }

    public void setGyroFilterRenderFovAdjust2(double sphereRadius, double renderDist, double renderFovVertical,
                                              double renderHWRatio, double flatProjFovScaleHorizontal,
                                              double flatProjFovScaleVertical) {
        mFovAdjust = new double[]{sphereRadius, renderDist, renderFovVertical, renderHWRatio,
                flatProjFovScaleHorizontal, flatProjFovScaleVertical};
    }

    public void setFixedCacheSize(int cacheSize) {
        mFixedCacheSize = cacheSize;
    }

    public void setBidirectionOptimize(boolean enable) {
        mBidirectionOptimize = enable;
    }

    public void setBatchConsumeCount(long batchConsumeCount) {
        mBatchConsumeCount = batchConsumeCount;
    }

    /** How far the view looks up from the horizon: never, with the identity orientation. */
    public double checkLookUpRate(double lookForwardRateThreshold, float stabOffsetCenterX,
                                  float stabOffsetCenterY, float stabOffsetCenterZ) {
        return 0;
    }

    public void setBoundaryRedundancyRate(double value) {
        mBoundaryRedundancyRate = value;
    }

    public float getBoundaryRedundancyRate() {
        return (float) mBoundaryRedundancyRate;
    }

    public void setRelativeHorizonThreshold(double threshold) {
        mRelativeHorizonThreshold = threshold;
    }

    public double getRelativeHorizonThreshold() {
        return mRelativeHorizonThreshold;
    }

    /** Settings take effect as they are set, so nothing waits for a commit. */
    public void commit() {
    }

    public boolean isUseMainOrientationWhileStabOff() {
        return mUseMainOrientationWhileStabOff;
    }

    public void setUseMainOrientationWhileStabOff(boolean use) {
        mUseMainOrientationWhileStabOff = use;
    }

    public void setVideoPtsList(double[] videoPtsList) {
        mVideoPtsList = videoPtsList;
    }

    public void setIdxVideoPtsList(int[] idxList, double[] ptsList) {
        mVideoIdxList = idxList;
        mVideoPtsList = ptsList;
    }

    public void setFootageFilterType(int type) {
        mFootageFilterType = type;
    }

    public void setOnlineFilterType(int type) {
        mOnlineFilterType = type;
    }

    public void setTimeMapRawData(Asset timemapAsset) {
        mTimeMapAsset = timemapAsset;
    }

    public boolean resetFrameTimestampInMs(long[] ptsInMs, boolean needFilterReset) {
        return nativeResetFrameTimestampInMs(ptsInMs, needFilterReset);
    }

    /** Takes the frames' timestamps as the video's pts list; false without any. */
    public boolean nativeResetFrameTimestampInMs(long[] ptsInMs, boolean needFilterReset) {
        return ptsInMs != null && resetFrameTimestampInMs2(Arrays.stream(ptsInMs).asDoubleStream().toArray(), needFilterReset);
    }

    public boolean resetFrameTimestampInMs2(double[] ptsInMs, boolean needFilterReset) {
        if (ptsInMs == null || ptsInMs.length == 0) {
            return false;
        }
        setVideoPtsList(ptsInMs);
        return true;
    }

    public void setSourceOffset(String sourceOffset) {
        mSourceOffset = sourceOffset;
    }

    public float getDelayTimeMs() {
        return mDelayTimeMs;
    }

    public void setDelayTimeMs(float delayTimeMs) {
        mDelayTimeMs = delayTimeMs;
    }

    public void setSpeedUpFlag(boolean flag) {
        mSpeedUp = flag;
    }

    /** The roll angle at each pts (little-endian doubles): 0 with the identity orientation. */
    public NativeBuffer calcRollAngle(double[] ptsList) {
        return NativeBuffer.createEmptyBuffer(ptsList == null ? 0 : 8L * ptsList.length);
    }

    public long nativeCalcRollAngle(double[] ptsList) {
        return calcRollAngle(ptsList).getNativeRef();
    }

    /** A stabilizer for the part between the two times, within this one's range; null if none. */
    public BMGSequenceStabilizer trim(IdxTimed start, IdxTimed end) {
        double startMs = Math.max(start.timeMs(), mStartMs);
        double endMs = Math.min(end.timeMs(), mEndMs);
        if (endMs <= startMs) {
            return null;
        }
        BMGSequenceStabilizer trimmed = new BMGSequenceStabilizer(mAsset);
        trimmed.mStartMs = startMs;
        trimmed.mEndMs = endMs;
        return trimmed;
    }

    public void freezePts(double freezePtsInMs) {
        mFrozenPtsMs = freezePtsInMs;
    }

    public void resumeFreezedTime() {
        mFrozenPtsMs = null;
    }

    public boolean ptsFroze() {
        return mFrozenPtsMs != null;
    }

    public void setUseGravityCalib(boolean useGravityCalib) {
        mUseGravityCalib = useGravityCalib;
    }

    public void setNightMode(boolean enableNightMode) {
        mNightMode = enableNightMode;
    }

    public void setAutoRoll(boolean enableAutoRoll) {
        mAutoRoll = enableAutoRoll;
    }

    public void setOpenGLMode(boolean enableOpenGLMode) {
        mOpenGLMode = enableOpenGLMode;
    }

    public void setAccelerationRange(int range) {
        mAccelerationRange = range;
    }

    public void setGyroRange(int range) {
        mGyroRange = range;
    }

    public void setAutoFovRange(double range) {
        mAutoFovRange = range;
    }

    /** The filter's z angular-velocity mapping flag: none without gyro data. */
    public int getZDirectionFlag() {
        return 0;
    }

    public boolean hasMultiInsStabilizer() {
        return false;
    }

    /** The widest horizontal fov that stays inside the frame: the preset, as the view never turns. */
    public double getAutoHorizontalFovRad(double ptsInMs, double horizontalFovRadPreset) {
        return horizontalFovRadPreset;
    }

    public int getProjectType() {
        return mProjectType;
    }

    public void setProjectType(int projectType) {
        mProjectType = projectType;
    }

    /** Takes the param's set values; its trim times narrow the held range when they make one. */
    public void updateDynamicConfigParam(BMGRuntimeStabilization.DynamicConfigParam param) {
        if (param.offset != null) mSourceOffset = param.offset;
        if (param.enableNightMode != null) mNightMode = param.enableNightMode;
        if (param.enableGravityCalib != null) mUseGravityCalib = param.enableGravityCalib;
        if (param.stabType != null) updateStabType(param.stabType);
        if (param.projectType != null) mProjectType = param.projectType;
        if (param.boundaryRedundancyRate != null) mBoundaryRedundancyRate = param.boundaryRedundancyRate;
        if (param.relativeHorizonThreshold != null) mRelativeHorizonThreshold = param.relativeHorizonThreshold;
        if (param.trimEndTime > param.trimStartTime) {
            mStartMs = param.trimStartTime;
            mEndMs = param.trimEndTime;
        }
    }
}
