package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import java.util.List;

/**
 * Mutable holder of one video's playback and edit parameters. Most setters store the value as
 * given; only trim, ratio and rotation setters validate, normalise or reset derived state. List
 * and array arguments are kept by reference, and getters return the same objects.
 */
public class SimpleVideoParams implements IVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);

    /**
     * -1 marks the cached media duration as stale. Both trim setters reset it, because the
     * duration depends on the trim range.
     */
    private double mMediaDurationCache = -1d;

    /**
     * Denoise data is tied to the current trim range, so both trim setters drop it to null.
     */
    private BlockDenoiseData mBlockDenoiseData = null;

    private int mFloatyStickType = 0;

    private IWorkV2 mWork;

    private float mUnderWaterColorRestorationFilterStrength;
    private float mUnderWaterColorRestorationFilterBalance;
    private Underwater3FilterData mUnderwater3FilterData;

    private float mBlendAngleRad;

    private boolean mIsCartoonFilterOn;
    private boolean mIsTiltShiftBlurFilterOn;

    private boolean mIsHorizontalMirrorFilterOn;
    private boolean mIsVerticalMirrorFilterOn;

    private boolean mIsBackgroundBlurOn;

    private BytedBeautyParams mBytedBeautyParams;
    private AdjustColorParams mAdjustColorParams;

    private boolean mIsPowerPanoMode;
    private float mPowerPanoRotateYaw;
    private ClipRenderInfo.PlaneVisibleRect mPowerPanoVisibleRect;
    private int mColdShoeMode;

    private boolean mIsColorPlusEnabled;
    private boolean mIsTorchMode;
    private boolean mIsFollowMode;
    private boolean mIsCoolingShellEnabled;
    private boolean mIsFloatyStickEnable;
    private float mColorPlusFilterIntensity;
    private boolean mIsLTMEnabled;
    private boolean mIsLTM2Enabled;
    private boolean mIsSingleFrameDenoiseOn;

    private float mSkyModeRollSpeed;
    private boolean mIsSkyMirrorMode;

    private float mSourceVolume;

    private int mFrameCount;

    @Override
    public float getUnderWaterColorRestorationFilterStrength() {
        return mUnderWaterColorRestorationFilterStrength;
    }

    @Override
    public void setUnderWaterColorRestorationFilterStrength(float underWaterColorRestorationFilterStrength) {
        mUnderWaterColorRestorationFilterStrength = underWaterColorRestorationFilterStrength;
    }

    @Override
    public float getUnderWaterColorRestorationFilterBalance() {
        return mUnderWaterColorRestorationFilterBalance;
    }

    @Override
    public void setUnderWaterColorRestorationFilterBalance(float underWaterColorRestorationFilterBalance) {
        mUnderWaterColorRestorationFilterBalance = underWaterColorRestorationFilterBalance;
    }

    @Override
    public Underwater3FilterData getUnderwater3FilterData() {
        return mUnderwater3FilterData;
    }

    @Override
    public void setUnderwater3FilterData(Underwater3FilterData underwater3FilterData) {
        mUnderwater3FilterData = underwater3FilterData;
    }

    @Override
    public void setBlendAngleRad(float blendAngleRad) {
        mBlendAngleRad = blendAngleRad;
    }

    @Override
    public float getBlendAngleRad() {
        return mBlendAngleRad;
    }

    @Override
    public boolean isCartoonFilterOn() {
        return mIsCartoonFilterOn;
    }

    @Override
    public void setCartoonFilterOn(boolean mIsCartoonFilterOn) {
        this.mIsCartoonFilterOn = mIsCartoonFilterOn;
    }

    @Override
    public boolean isTiltShiftBlurFilterOn() {
        return mIsTiltShiftBlurFilterOn;
    }

    @Override
    public void setTiltShiftBlurFilterOn(boolean mIsTiltShiftBlurFilterOn) {
        this.mIsTiltShiftBlurFilterOn = mIsTiltShiftBlurFilterOn;
    }

    @Override
    public boolean isHorizontalMirrorFilterOn() {
        return mIsHorizontalMirrorFilterOn;
    }

    @Override
    public void setHorizontalMirrorFilterOn(boolean mIsHorizontalMirrorFilterOn) {
        this.mIsHorizontalMirrorFilterOn = mIsHorizontalMirrorFilterOn;
    }

    @Override
    public boolean isVerticalMirrorFilterOn() {
        return mIsVerticalMirrorFilterOn;
    }

    @Override
    public void setVerticalMirrorFilterOn(boolean mIsVerticalMirrorFilterOn) {
        this.mIsVerticalMirrorFilterOn = mIsVerticalMirrorFilterOn;
    }

    @Override
    public boolean isBackgroundBlurOn() {
        return mIsBackgroundBlurOn;
    }

    @Override
    public void setBackgroundBlurOn(boolean mIsBackgroundBlurOn) {
        this.mIsBackgroundBlurOn = mIsBackgroundBlurOn;
    }

    @Override
    public BytedBeautyParams getBytedBeautyParams() {
        return mBytedBeautyParams;
    }

    @Override
    public void setBytedBeautyParams(BytedBeautyParams bytedBeautyParams) {
        mBytedBeautyParams = bytedBeautyParams;
    }

    @Override
    public AdjustColorParams getAdjustColorParams() {
        return mAdjustColorParams;
    }

    @Override
    public void setAdjustColorParams(AdjustColorParams adjustColorParams) {
        mAdjustColorParams = adjustColorParams;
    }

    @Override
    public boolean isPowerPanoMode() {
        return mIsPowerPanoMode;
    }

    @Override
    public void setPowerPanoMode(boolean powerPanoMode) {
        mIsPowerPanoMode = powerPanoMode;
    }

    @Override
    public float getPowerPanoRotateYaw() {
        return mPowerPanoRotateYaw;
    }

    @Override
    public void setPowerPanoRotateYaw(float powerPanoRotateYaw) {
        mPowerPanoRotateYaw = powerPanoRotateYaw;
    }

    @Override
    public ClipRenderInfo.PlaneVisibleRect getPowerPanoVisibleRect() {
        return mPowerPanoVisibleRect;
    }

    @Override
    public void setPowerPanoVisibleRect(ClipRenderInfo.PlaneVisibleRect powerPanoVisibleRect) {
        mPowerPanoVisibleRect = powerPanoVisibleRect;
    }

    @Override
    public int getColdShoeMode() {
        return mColdShoeMode;
    }

    @Override
    public void setColdShoeMode(int coldShoeMode) {
        this.mColdShoeMode = coldShoeMode;
    }

    @Override
    public boolean isColorPlusEnabled() {
        return mIsColorPlusEnabled;
    }

    @Override
    public boolean isTorchMode() {
        return mIsTorchMode;
    }

    @Override
    public boolean isFollowMode() {
        return mIsFollowMode;
    }

    @Override
    public void setFollowMode(boolean followMode) {
        mIsFollowMode = followMode;
    }

    private boolean mIsBulletTimeType;

    @Override
    public boolean isBulletTimeType() {
        return mIsBulletTimeType;
    }

    @Override
    public void setBulletTimeType(boolean isBulletTimeType) {
        this.mIsBulletTimeType = isBulletTimeType;
    }

    @Override
    public boolean isCoolingShellEnabled() {
        return mIsCoolingShellEnabled;
    }

    @Override
    public void setCoolingShellEnabled(boolean coolingShellEnabled) {
        mIsCoolingShellEnabled = coolingShellEnabled;
    }

    @Override
    public boolean isFloatyStickEnable() {
        return mIsFloatyStickEnable;
    }

    @Override
    public void setFloatyStickEnable(boolean floatyStickEnable) {
        mIsFloatyStickEnable = floatyStickEnable;
    }

    /**
     * No setter is shown for this field, so it reads 0 unless assigned elsewhere in this class.
     */
    @Override
    public int getFloatyStickType() {
        return mFloatyStickType;
    }

    @Override
    public void setColorPlusEnabled(boolean colorPlusEnabled) {
        mIsColorPlusEnabled = colorPlusEnabled;
    }

    @Override
    public float getColorPlusFilterIntensity() {
        return mColorPlusFilterIntensity;
    }

    @Override
    public void setColorPlusFilterIntensity(float colorPlusFilterIntensity) {
        mColorPlusFilterIntensity = colorPlusFilterIntensity;
    }

    @Override
    public boolean isLTMEnabled() {
        return mIsLTMEnabled;
    }

    @Override
    public void setLTMEnabled(boolean LTMEnabled) {
        mIsLTMEnabled = LTMEnabled;
    }

    @Override
    public boolean isLTM2Enabled() {
        return mIsLTM2Enabled;
    }

    @Override
    public void setLTM2Enabled(boolean LTM2Enabled) {
        mIsLTM2Enabled = LTM2Enabled;
    }

    @Override
    public boolean isSingleFrameDenoiseOn() {
        return mIsSingleFrameDenoiseOn;
    }

    @Override
    public void setSingleFrameDenoiseOn(boolean singleFrameDenoiseOn) {
        mIsSingleFrameDenoiseOn = singleFrameDenoiseOn;
    }

    @Override
    public boolean isSkyMirrorMode() {
        return mIsSkyMirrorMode;
    }

    @Override
    public void setSkyMirrorMode(boolean skyMirrorMode) {
        mIsSkyMirrorMode = skyMirrorMode;
    }

    @Override
    public float getSkyModeRollSpeed() {
        return mSkyModeRollSpeed;
    }

    @Override
    public void setSkyModeRollSpeed(float skyModeRollSpeed) {
        mSkyModeRollSpeed = skyModeRollSpeed;
    }

    @Override
    public float getSourceVolume() {
        return mSourceVolume;
    }

    @Override
    public void setSourceVolume(float sourceVolume) {
        mSourceVolume = sourceVolume;
    }

    @Override
    public int getFrameCount() {
        return mFrameCount;
    }

    @Override
    public void setFrameCount(int frameCount) {
        mFrameCount = frameCount;
    }

    /**
     * Delegates to the work, so mWork must be set before this is called.
     */
    @Override
    public boolean isBulletTime() {
        return mWork.isBulletTime();
    }

    /**
     * Delegates to mWork, with the same requirement that it be set first.
     */
    @Override
    public boolean isHalfSphereBulletTime() {
        return mWork.isHalfSphereBulletTime();
    }

    /**
     * The offset string comes straight from the work; no parsing happens here.
     */
    @Override
    public String getMediaOffset() {
        return mWork.getMediaOffset();
    }

    private List<Record> mRecordList;
    private List<RecordCallback> mRecordCallbackList;
    private List<RecordCallback> mBottomRecordCallbackList;

    @Override
    public List<Record> getRecordList() {
        // Returns the stored list itself, so changes by the caller are visible here.
        return mRecordList;
    }

    @Override
    public void setRecordList(List<Record> recordList) {
        // The list reference is stored as given, with no copy and no overlap check.
        mRecordList = recordList;
    }

    @Override
    public boolean containsRecordListData() {
        // A null list and an empty list both count as no data.
        return mRecordList != null && mRecordList.size() > 0;
    }

    @Override
    public List<RecordCallback> getRecordCallbackList() {
        return mRecordCallbackList;
    }

    @Override
    public void setRecordCallbackList(List<RecordCallback> recordCallbackList) {
        mRecordCallbackList = recordCallbackList;
    }

    @Override
    public List<RecordCallback> getBottomRecordCallbackList() {
        return mBottomRecordCallbackList;
    }

    @Override
    public void setBottomRecordCallbackList(List<RecordCallback> recordCallbackList) {
        // Stored by reference. It takes no part in the overlap check or the callback identical
        // key.
        mBottomRecordCallbackList = recordCallbackList;
    }

    @Override
    public boolean containsRecordCallbackListData() {
        // Checks only the main callback list. The bottom callback list is not considered.
        return mRecordCallbackList != null && mRecordCallbackList.size() > 0;
    }

    /**
     * Does nothing if either list is null or empty, because there is nothing to compare.
     */
    private void checkRecordAndRecordCallback() {
        if (mRecordList == null || mRecordList.size() == 0) {
            return;
        }

        if (mRecordCallbackList == null || mRecordCallbackList.size() == 0) {
            return;
        }

        // The overlap check runs only when MediaModule enables conflict checking. Otherwise any
        // overlap is accepted.
        if (MediaModule.getCheckRecordConflict()) {
            // record 时间片段不允许重叠
            for (Record record : mRecordList) {
                for (RecordCallback recordCallback : mRecordCallbackList) {
                    // The intervals are treated as half-open, so touching ranges do not conflict.
                    // A record [0, 1000] and a callback [1000, 2000] pass. A record [0, 1000] and
                    // a callback [999, 2000] throw.
                    if (record.getStartTime() < recordCallback.getEndTime() && record.getEndTime() > recordCallback.getStartTime()) {
                        throw new RuntimeException("Records and RecordCallbacks time range conflict!  record[" +
                                record.getStartTime() + ", " + record.getEndTime() + "] recordCallback[" +
                                recordCallback.getStartTime() + ", " + recordCallback.getEndTime() + "]");
                    }
                }
            }
        }
    }

    /**
     * Builds a comparison key by concatenating the keys of non-null records in order. A null or
     * empty list yields "".
     */
    public String getRecordListIdenticalKey() {
        if (mRecordList == null || mRecordList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Record record : mRecordList) {
            if (record == null) {
                continue;
            }
            stringBuilder.append(record.getIdenticalKey());
        }
        return stringBuilder.toString();
    }

    /**
     * Same scheme as the record key: non-null callbacks are concatenated in order, and a null or
     * empty list gives "".
     */
    public String getRecordCallbackListIdenticalKey() {
        if (mRecordCallbackList == null || mRecordCallbackList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (RecordCallback recordCallback : mRecordCallbackList) {
            if (recordCallback == null) {
                continue;
            }
            stringBuilder.append(recordCallback.getIdenticalKey());
        }
        return stringBuilder.toString();
    }

    /**
     * Clip keys are concatenated in list order, and null clips are skipped. The config key is
     * appended only when the clip list is non-empty, so a config alone yields "".
     */
    public String getMultiviewIdenticalKey() {
        if (mMultiViewClipList == null || mMultiViewClipList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MultiViewClip multiViewClip : mMultiViewClipList) {
            if (multiViewClip == null) {
                continue;
            }
            stringBuilder.append(multiViewClip.getIdenticalKey());
        }
        if (mMultiViewConfig != null) {
            stringBuilder.append(mMultiViewConfig.getIdenticalKey());
        }
        return stringBuilder.toString();
    }

    private double mTrimStart;
    private double mTrimEnd;

    @Override
    public double getTrimStart() {
        // A start of zero or below counts as untrimmed and reads back as 0.
        if (containsTrimStartData()) {
            return mTrimStart;
        } else {
            return 0;
        }
    }

    @Override
    public void setTrimStart(double trimStart) {
        // Moving the start earlier while the stabilizer is loaded only logs a stack trace. The new
        // value is still stored below.
        if (mTrimStart != -1 && trimStart < mTrimStart && isStabilizerLoaded()) {
            RuntimeException runtimeException = new RuntimeException("Calling setTrimStart must be more than current trimStart");
            sLogger.t(runtimeException);
        }
        mTrimStart = trimStart;

        // Anything derived from the old trim range is invalidated here.
        mMediaDurationCache = -1d;
        mBlockDenoiseData = null;
    }

    @Override
    public boolean containsTrimStartData() {
        return mTrimStart > 0;
    }

    @Override
    public double getTrimEnd() {
        // Without a usable trim end, the end is reported as the full duration from
        // getDurationInMs().
        if (containsTrimEndData()) {
            return mTrimEnd;
        } else {
            return getDurationInMs();
        }
    }

    @Override
    public void setTrimEnd(double trimEnd) {
        // Moving the end later while the stabilizer is loaded is logged, not rejected. The
        // assignment below still happens.
        if (mTrimEnd != -1 && trimEnd > mTrimEnd && isStabilizerLoaded()) {
            RuntimeException runtimeException = new RuntimeException("Calling setTrimEnd must be less than current trimEnd");
            sLogger.t(runtimeException);
        }
        mTrimEnd = trimEnd;

        mMediaDurationCache = -1d;
        mBlockDenoiseData = null;
    }

    @Override
    public boolean containsTrimEndData() {
        // An end at or before the start counts as no trim end. For example, start 3000 and end
        // 2000 gives false, so getTrimEnd falls back to getDurationInMs().
        return mTrimEnd > 0 && mTrimEnd > mTrimStart;
    }

    private Constraint mConstraint;

    @Override
    public Constraint getConstraint() {
        // Constraints do not apply to UNPANORAMA files. The getter reports null even if a
        // constraint was stored earlier.
        if (getFileType() == FileType.UNPANORAMA) {
            return null;
        }
        return mConstraint;
    }

    @Override
    public void setConstraint(Constraint constraint) {
        // For UNPANORAMA files the call is ignored, so any previously stored constraint is kept.
        if (getFileType() == FileType.UNPANORAMA) {
            return;
        }
        mConstraint = constraint;
    }

    @Override
    public int[] getConstraintRatio() {
        // Same file-type rule as the constraint: UNPANORAMA files always read back null here.
        if (getFileType() == FileType.UNPANORAMA) {
            return null;
        }
        return mConstraintRatio;
    }

    @Override
    public void setConstraintRatio(int[] constraintRatio) {
        // The ratio is stored in the form returned by GeneralParamsUtils.getSimplifiedScreenRatio,
        // not as passed in.
        if (getFileType() == FileType.UNPANORAMA) {
            return;
        }
        mConstraintRatio = GeneralParamsUtils.getSimplifiedScreenRatio(constraintRatio);
    }

    @Override
    public PlayStateUtils.IRecordConverter getRecordConverter() {
        return mRecordConverter;
    }

    @Override
    public void setRecordConverter(PlayStateUtils.IRecordConverter recordConverter) {
        mRecordConverter = recordConverter;
    }

    private int[] mScreenRatio;

    @Override
    public int[] getScreenRatio() {
        // Stays null until a valid ratio has been set.
        return mScreenRatio;
    }

    @Override
    public void setScreenRatio(int[] screenRatio) {
        // The array must have at least two entries. A null array or a zero width or height is
        // logged and ignored, leaving the previous ratio in place.
        if (screenRatio == null || screenRatio[0] == 0 || screenRatio[1] == 0) {
            sLogger.e("setScreenRatio doesn't support null or ratio 0");
            return;
        }
        // The ratio is kept in the form produced by getSimplifiedScreenRatio. Callers may read
        // back different numbers than they passed.
        mScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(screenRatio);
    }

    private int[] mPlaneRatio;

    @Override
    public int[] getPlaneRatio() {
        // Stays null until a valid plane ratio has been set.
        return mPlaneRatio;
    }

    @Override
    public void setPlaneRatio(int[] planeRatio) {
        // Same rule as the screen ratio: null or a zero component is rejected and the old value is
        // kept.
        if (planeRatio == null || planeRatio[0] == 0 || planeRatio[1] == 0) {
            sLogger.e("setPlaneRatio doesn't support null or ratio 0");
            return;
        }
        mPlaneRatio = GeneralParamsUtils.getSimplifiedScreenRatio(planeRatio);
    }

    private int mRotateDegree;

    @Override
    public int getRotateDegree() {
        // Starts at 0 and only ever holds 0, 90, 180 or 270.
        return mRotateDegree;
    }

    private PlayStateUtils.IRecordConverter mRecordConverter;
    private boolean mIsEnableSphereHorizonCorrect;

    @Override
    public void setRotateDegree(int degree) {
        // Only the four right angles are accepted. Values such as -90, 45 or 360 are logged and
        // ignored, so the previous degree stays.
        if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
            sLogger.e("setRotateDegree, but rotateDegree is invalid: " + degree);
            return;
        }
        mRotateDegree = degree;
    }

    @Override
    public void setEnableSphereHorizonCorrect(boolean enable) {
        mIsEnableSphereHorizonCorrect = enable;
    }

    @Override
    public boolean isEnableSphereHorizonCorrect() {
        return mIsEnableSphereHorizonCorrect;
    }

    private boolean mIsRotateEnabled;

    @Override
    public boolean isRotateEnabled() {
        return mIsRotateEnabled;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        mIsRotateEnabled = enabled;
    }

    private int mRotateDegreeThumbnail;

    @Override
    public int getRotateDegreeThumbnail() {
        // Starts at 0 and, like the main rotation, only holds right angles.
        return mRotateDegreeThumbnail;
    }

    @Override
    public void setRotateDegreeThumbnail(int degree) {
        // Same rule as setRotateDegree: only 0, 90, 180 or 270 are accepted, and anything else
        // leaves the previous value.
        if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
            sLogger.e("setRotateDegreeThumbnail, but rotateDegree is invalid: " + degree);
            return;
        }
        mRotateDegreeThumbnail = degree;
    }

    private boolean mIsRotateThumbnailEnabled;

    @Override
    public boolean isRotateThumbnailEnabled() {
        // No setter is shown here, so the value stays false unless assigned elsewhere in this
        // class.
        return mIsRotateThumbnailEnabled;
    }

    private int[] mConstraintRatio;

    private List<MultiViewClip> mMultiViewClipList;
    private IMultiViewConfig mMultiViewConfig;

}
