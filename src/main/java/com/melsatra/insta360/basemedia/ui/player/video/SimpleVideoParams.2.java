package com.melsatra.insta360.basemedia.ui.player.video;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.TorchType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.model.GestureControlMode;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.FilterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-clip playback and render settings seeded from an IWorkV2. Most flags start off; values that
 * depend on the recording are copied from the work in the constructor.
 */
public class SimpleVideoParams implements IVideoParams {

    private IWorkV2 mWork;
    private IWorkV2 mLrvWork;
    private boolean mHasAudio;
    private boolean mIsInputGyroSegmentEnable;

    private byte[][] mThumbnailBytes;
    private String mCacheWorkThumbnailRootPath;
    private byte[] mExposureBytes;
    private byte[] mGpsBytes;
    private byte[] mAAABytes;
    private NativeBufferWrapper mAAANativeBufferWrapper;
    private NativeBufferWrapper mRawExposureBufferWrapper;

    private HashMap<WorkUrlQualityType, PlaybackParams> mWorkPlaybackParamsMap;
    private PlaybackParams mLrvWorkPlaybackParams;

    private boolean mIsUseStabilizerCache;
    private String mStabilizerCacheFolderPath;
    private String mProposalCacheFolderRootPath;
    private String mVideoTimePickerForPreviewCacheFolderPath;
    private File[] mStabilizerCacheFile;
    private boolean mIsStabilizerForVideo;
    private boolean mIsStabilizerCreated;
    private RuntimeStabilizerWrapper mRuntimeStabilizerWrapper;
    private Float mStabilizerExposureTimeOffsetMs;
    private List<IOptimizationRunnable> mOptimizationRunnableList;
    private FileType mFileType;
    private int mOffsetVersion;
    private int mStabType;
    private boolean mNeedStabilizer;
    private boolean mRenderNeedStabilizer;
    private boolean mUseMainOrientation;
    private boolean mNightMode;
    private int mVRMode;
    private int mCameraFacing;
    private int mSubCameraFacing;
    private boolean mIsSelfie;

    private boolean mIsLogoEnabled;
    private ClipRenderInfo.LogoInfo mLogoInfo;

    private SkySegment mSkySegment;
    private LutFilter mLutFilter;
    private StyleFilter mStyleFilter;
    private GrainFilterData grainFilterData;
    private float mStyleFilterIntensity;
    private boolean mSkySegmentFilterOn;
    private int mBeautyFilterLevel;
    private UnderWaterColorRestorationFilter mUnderWaterColorRestorationFilter;
    private float mUnderWaterColorRestorationFilterStrength;
    private float mUnderWaterColorRestorationFilterBalance;
    private Underwater3FilterData mUnderwater3FilterData;
    private float mContrastIntensity;
    private float mSharpnessIntensity;

    private boolean mIsWatermarkEnabled;
    private IWatermarkRectCalculator mWatermarkRectCalculator;
    private String mWatermarkResourcesPath;

    private double mSpeedFactor;

    private boolean mMotionBlur;
    private float mMotionBlurIntensity;
    private float mMotionBlurSpread;

    /**
     * Dynamic motion blur related fields.
     */
    private Map<Integer, Float> mDynamicMotionBlurIntensityMap = new HashMap<>();
    private float mDynamicMotionBlurSpread;
    private float mDynamicMotionBlurMaxIntensity = -1;
    private float mDynamicMotionBlurClipMaxSpeedKmh = -1;
    private Map<Integer, Float> mDynamicMotionBlurSpeedMap = new HashMap<>();

    private boolean mDrifterOptimize;
    private int mStitchType;
    private boolean mIsBeltImgIntensityAdjustOn;
    private boolean mIsImageFusion;
    private boolean mSuperNight;
    private boolean mDenoise;
    private int mDenoiseLevel;
    private float mSuperNightDenoiseLevel;
    private boolean mHDREnabled;
    private float mHDRStrength;
    private int mHDREffectLevel;

    private boolean mColorAdjustEnabled;
    private float mBlendAngleRad;

    private boolean mIsCartoonFilterOn;
    private boolean mIsTiltShiftBlurFilterOn;
    private boolean mIsHorizontalMirrorFilterOn;
    private boolean mIsVerticalMirrorFilterOn;
    private boolean mIsBackgroundBlurOn;

    private BytedBeautyParams mBytedBeautyParams;
    private AdjustColorParams mAdjustColorParams;

    // volume adjust
    private float mSourceVolume;

    private int mFrameCount;
    private boolean mIsInstaMedia;
    private boolean mIsFileDualStream;
    private PlaybackParams mThumbnailPlaybackParams;

    private boolean mIsVideo;
    private LogoSticker mLogoSticker;
    private int[] mScreenRatio;
    private int[] mPlaneRatio;
    private int mRotateDegree;
    private boolean mIsRotateEnabled;
    private int mRotateDegreeContent;
    private boolean mIsRotateContentEnabled;
    private boolean mIsEnableSphereHorizonCorrect;
    private int mContentRealRotate;
    private int mRotateDegreeThumbnail;
    private boolean mIsRotateThumbnailEnabled;
    private boolean mIsRotateScreenRatioEnabled;
    private float[] mDefaultYawPitch;
    private int mFitMode;
    private IStatePointProvider mStatePointProvider;

    private List<Record> mRecordList;
    private List<RecordCallback> mRecordCallbackList;

    private double mTrimStart;

    private double mRelativeHorizonThreshold = -1;

    @Override
    public String[] getStabilizerCacheFile() {
        // Returns one cache path per gyro stream. For example, work "VID_a.insv" whose selfie flag
        // matches this object's gives root + "VID_a"; with two gyro streams and a mismatched flag
        // it gives root + "VID_a_0_-fpv" and root + "VID_a_1_-fpv".
        String stabilizerCacheFile[] = new String[1];
        String stabilizerCacheRootPath = getStabilizerCacheRootPath();
        // The extension is stripped so every cache entry for this work shares the same base name.
        String name = FileUtils.removeFileExtension(mWork.getName());
        if (mWork.hasGyroListExt()) {
            stabilizerCacheFile = new String[2];
            // Both ternaries add "-fpv" only when this object's selfie flag differs from the
            // work's. They are written in opposite order but give the same result for both
            // entries.
            stabilizerCacheFile[0] = stabilizerCacheRootPath + name + "_0_" + ((isSelfie() == mWork.isSelfie()) ? "" : "-fpv");
            stabilizerCacheFile[1] = stabilizerCacheRootPath + name + "_1_" + ((isSelfie() != mWork.isSelfie()) ? "-fpv" : "");
        } else {
            stabilizerCacheFile[0] = stabilizerCacheRootPath + name + ((isSelfie() != mWork.isSelfie()) ? "-fpv" : "");
        }
        return stabilizerCacheFile;
    }

    private File[] getStabilizerCacheFiles() {
        String[] stabilizerCacheFiles = getStabilizerCacheFile();
        File[] files = new File[stabilizerCacheFiles.length];
        for (int i = 0; i < stabilizerCacheFiles.length; i++) {
            // Keeps the array the same length as the path array, so index 0 and 1 still line up
            // with the gyro streams. A null path stays null instead of becoming new File(null).
            files[i] = stabilizerCacheFiles[i] != null ? new File(stabilizerCacheFiles[i]) : null;
        }
        return files;
    }

    @Override
    public IWorkV2 getInnerWork() {
        return mWork;
    }

    @Override
    public IWorkV2 getInnerLrvWork() {
        return mLrvWork;
    }

    /**
     * Requires a non-null work, because it is dereferenced right away; lrvWork may be null. Values
     * are read from the work once here, so later changes to the work are not picked up by these
     * fields.
     */
    @Deprecated
    public SimpleVideoParams(IWorkV2 work, IWorkV2 lrvWork) {
        mWork = work;
        mLrvWork = lrvWork;
        // Runs before almost every field below is assigned, so anything it reads from this object
        // still holds the Java default or the field initializer value.
        if (mWork.isExtraDataLoaded()) {
            updateLrvEmPlayList();
        }
        // Video related parameters.
        mHasAudio = mWork.hasAudio();
        mIsInputGyroSegmentEnable = mWork.inputGyroBySegment();

        // Thumbnail.
        mThumbnailBytes = null;
        mCacheWorkThumbnailRootPath = "";

        // Exposure, GPS and AAA data.
        mExposureBytes = null;
        mGpsBytes = null;
        mAAABytes = null;
        // Both native wrappers are built from the work at construction time, next to the byte
        // fields that start as null.
        mAAANativeBufferWrapper = NativeBufferWrapper.createForAAAData(mWork);
        mRawExposureBufferWrapper = NativeBufferWrapper.createForRawExposureData(mWork);

        HashMap<WorkUrlQualityType, PlaybackParams> workPlaybackParamsMap = new HashMap<>();
        // Every quality type gets an entry, so a lookup by any WorkUrlQualityType finds a key even
        // if the work returned null for it.
        for (WorkUrlQualityType type: WorkUrlQualityType.values()) {
            workPlaybackParamsMap.put(type, mWork.getPlaybackParamsByType(type));
        }
        mWorkPlaybackParamsMap = workPlaybackParamsMap;
        // Only the LOW quality entry of the LRV work is kept. The value is null when there is no
        // LRV work.
        mLrvWorkPlaybackParams = mLrvWork == null ? null : mLrvWork.getPlaybackParamsByType(WorkUrlQualityType.LOW);

        // Standard dynamic stabilizer.
        mIsUseStabilizerCache = true;
        mStabilizerCacheFolderPath = MediaModule.getCacheFolder() + "/runtimeStabilizer" + File.separator;
        // The proposal cache gets one subfolder per work, named without the file extension.
        mProposalCacheFolderRootPath = MediaModule.getCacheFolder() + "/proposal/" + FileUtils.removeFileExtension(getName()) + File.separator;
        mVideoTimePickerForPreviewCacheFolderPath = MediaModule.getCacheFolder() + "/videoTimePickerForPreview/";
        // The cache paths are fixed here, and whatever isSelfie() returns at this point decides
        // the -fpv suffix. mIsSelfie is only assigned further down, so moving this line changes
        // which names are cached.
        mStabilizerCacheFile = getStabilizerCacheFiles();
        mIsStabilizerForVideo = mWork.isVideo();
        mIsStabilizerCreated = false;
        mRuntimeStabilizerWrapper = null;
        mStabilizerExposureTimeOffsetMs = null;
        mOptimizationRunnableList = null;
        mFileType = mWork.getFileType();
        mOffsetVersion = Integer.MAX_VALUE;
        mStabType = mWork.getStabType();
        mNeedStabilizer = false;
        mRenderNeedStabilizer = true;
        mUseMainOrientation = false;
        mNightMode = false;
        mVRMode = 0;
        mCameraFacing = -1;
        mSubCameraFacing = -1;
        mIsSelfie = mWork.isSelfie();

        mIsLogoEnabled = false;
        mLogoInfo = null;

        // Filter.
        mSkySegment = null;
        mLutFilter = mWork.getLutFilter();
        mStyleFilter = mWork.getStyleFilter();
        // Grain settings are derived from the style filter together with the work's creation time,
        // so they must be computed after mStyleFilter is set.
        grainFilterData = FilterUtils.getGrainFilterData(mStyleFilter, mWork.getCreationTime());
        mStyleFilterIntensity = mWork.getStyleFilterIntensity();
        mSkySegmentFilterOn = false;
        mBeautyFilterLevel = mWork.getBeautyFilterLevel();
        // The original restoration instance, with strength and balance at 0, is the starting
        // state.
        mUnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal.INSTANCE;
        mUnderWaterColorRestorationFilterStrength = 0f;
        mUnderWaterColorRestorationFilterBalance = 0f;
        mUnderwater3FilterData = new Underwater3FilterData();
        mContrastIntensity = 0f;
        mSharpnessIntensity = 0f;

        // Watermark.
        mIsWatermarkEnabled = false;
        // Default calculator that ignores all of its inputs and always returns {200, 100, 0, 0}.
        mWatermarkRectCalculator = (width, height, degreeToNorthPole, degreeRotate, isLandscape) -> new float[] {200, 100, 0, 0};
        mWatermarkResourcesPath = "";

        // Speed.
        mSpeedFactor = 1;

        // Motion blur.
        mMotionBlur = false;
        mMotionBlurIntensity = 0f;
        mMotionBlurSpread = 0f;

        /**
         * Dynamic motion blur core data.
         */
        mDynamicMotionBlurIntensityMap = new HashMap<>();
        mDynamicMotionBlurSpread = 0f;
        // Both start at -1, the same as the field initializers.
        mDynamicMotionBlurMaxIntensity = -1f;
        mDynamicMotionBlurClipMaxSpeedKmh = -1;
        mDynamicMotionBlurSpeedMap = new HashMap<>();

        // Stabilizer.
        mDrifterOptimize = false;
        mStitchType = 0;

        // Super night scene and special filter.
        mIsBeltImgIntensityAdjustOn = false;
        mIsImageFusion = false;
        mSuperNight = false;
        mDenoise = false;
        mDenoiseLevel = 0;
        mSuperNightDenoiseLevel = 0;
        mHDREnabled = false;
        mHDRStrength = 0;
        mHDREffectLevel = 0;

        // Preview and video decoding.
        mColorAdjustEnabled = false;
        mBlendAngleRad = -1;

        // Rendering mode and special effect.
        mIsCartoonFilterOn = false;
        mIsTiltShiftBlurFilterOn = false;
        mIsHorizontalMirrorFilterOn = false;
        mIsVerticalMirrorFilterOn = false;
        mIsBackgroundBlurOn = false;

        // Beauty face.
        mBytedBeautyParams = new BytedBeautyParams();

        // Adjust color parameter.
        mAdjustColorParams = new AdjustColorParams();

        // volume adjust
        mSourceVolume = 1.0f;

        mFrameCount = 0;
        mIsInstaMedia = mWork.isInstaMedia();
        mIsFileDualStream = mWork.isFileDualStream();
        mThumbnailPlaybackParams = mWork.getThumbnailMediaInfoBean();
        mIsVideo = mWork.isVideo();
        mLogoSticker = null;

        // Screen and plane ratio.
        if (getFileType() == FileType.UNPANORAMA) {
            int width = getPlaybackParamByType(WorkUrlQualityType.HIGH).originWidth;
            int height = getPlaybackParamByType(WorkUrlQualityType.HIGH).originHeight;
            // A zero or negative width or height falls back to 1:1 instead of being passed on.
            if (width > 0 && height > 0) {
                mScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(new int[] {width, height});
                mPlaneRatio = GeneralParamsUtils.getSimplifiedScreenRatio(new int[] {width, height});
            } else {
                mScreenRatio = new int[] {1, 1};
                mPlaneRatio = new int[] {1, 1};
            }
        } else {
            // Panoramic files get the {-1, -1} pair instead of a real ratio.
            mScreenRatio = new int[] {-1, -1};
            mPlaneRatio = new int[] {-1, -1};
        }

        // Rotate.
        mRotateDegree = 0;
        mIsRotateEnabled = false;
        mRotateDegreeContent = 0;
        mIsRotateContentEnabled = false;
        mIsEnableSphereHorizonCorrect = false;
        mContentRealRotate = 0;
        mRotateDegreeThumbnail = 0;
        mIsRotateThumbnailEnabled = false;
        mIsRotateScreenRatioEnabled = false;
        mDefaultYawPitch = new float[] {0f, 0f};

        // Fit mode.
        mFitMode = 1;
        mStatePointProvider = null;
        mRecordList = new ArrayList<>();
        mRecordCallbackList = new ArrayList<>();
        mBottomRecordCallbackList = new ArrayList<>();

        // -1 is the starting value for both trim ends.
        mTrimStart = -1;
        mTrimEnd = -1;

        mBgmUrl = "";
        mBgmDuration = -1;
        mBgmWeight = 0;
        mBgmRange = new long[]{0L, 0L};
        mBgmOffset = 0;
        mBgmClipList = new ArrayList<>();
        mAudioEffectList = new ArrayList<>();

        mSpeedSectionList = new ArrayList<>();
        mSpeedSectionCopySameFrame = false;

        mColdShoeMode = -1;
        mIsColorPlusEnabled = false;
        // True only when the work's torch type is exactly TORCH_IN_APP. Any other type, including
        // null, gives false.
        mIsTorchMode = mWork.getTorchType() == TorchType.TORCH_IN_APP;
        mIsFollowMode = false;
        mColorPlusFilterIntensity = 0f;

        mIsLTMEnabled = false;
        mIsLTM2Enabled = false;
        mIsSingleFrameDenoiseOn = false;

        mConstraint = new Constraint(1, 1, 37.6f, 121.0f, 47.0f, 790.0f, 790.0f, 790.0f);
        mConstraintRatio = new int[] {1, 1};

        // Flash.
        mFlashDataList = new ArrayList<>();
        mRecordConverter = null;
        mViewDecorationList = new ArrayList<>();

        mMultiViewConfig = null;
        mMultiViewClipList = new ArrayList<>();
        mCropViewRectList = new ArrayList<>();

        isBlendAngleOptimizeEnable = false;
        mAutoFovRange = -1;
        mRelativeHorizonThreshold = -1;
        mIsStabilizerSpeedUpFlagOn = false;

        mIsStabilizerNeedRollAngle = false;
        mAudioMode = mWork.getAudioMode();
        mSpatialAudioOn = false;

        mCacheCutSceneVideoPath = MediaModule.getCacheFolder() + "cutscene/video/";
        // Overwrites the empty value set earlier. The thumbnail cache file is named after the work
        // name without its extension, with ".jpg" added.
        mCacheWorkThumbnailRootPath = MediaModule.getCacheFolder() + "work/thumbnail/" + FileUtils.removeFileExtension(mWork.getName()) + ".jpg";
        mCacheVideoProxyRootPath = MediaModule.getCacheFolder() + "proxy/" + FileUtils.removeFileExtension(mWork.getName());

        mThumbnailType = mWork.getThumbnailType();
        mIsCuttingThumbnail = mWork.isCuttingThumbnail();
        mThumbnailStitchType = mWork.getThumbnailStitchType();
        mIsBulletTimeType = false;
        mIsSupportBt709BySoftwareEncode = false;
        mIsSupportBt709ByHardEncode = false;
        mBoundaryRedundancyRate = -1;
        mEnableDiskCache = false;
        mIsRawGyro = mWork.isRawGyro();
        mVideoFramerate = mWork.getFps();
        mFirstFrameTimeOffsetMs = mWork.getFirstFrameTimeOffsetMs();
        mRollCorrect = 0;
        mRotateDegreeStandard = 0;
        mIsDNGCorrection = false;
        isUseSingleGyroStabilizer = false;
        mEnableAudioAmbisonics = false;
        // Four channels is the first-order ambisonics layout.
        mAudioAmbisonicsChannelCount = 4;
        isEnableAiDenoiseWindModel = false;
        isEnableVoiceEnhanceModel = false;
        voiceEnhanceModelPath = "";
        aiDenoiseWindModelPath = "";
        mFirstAudioTrackWeight = 1.0;
        mFirstAudioTrackDelayMs = Integer.MAX_VALUE;
        isNumberPlateOn = false;
        mNumberPlateBlurringFrames = 0;
        mMeisheEffectParams = new MeisheEffectParams();
        mMeisheEffectV2Params = new KMPMeisheEffectParams();
        isUseKMPStream = false;
        mTimeWaterMarkEnable = false;
        // Preview video block subspace filtering.
        mEnablePreviewBlockDenoise = false;
        mSinglePreviewBlockDenoiseData = null;
        mPreviewBlockDenoiseData = null;
        mRenderWidth = -1;
        mIsStabAlwaysStill = false;
        mFovConfig = null;

        mGestureControlMode = GestureControlMode.World;
        // AE/EV state, initialized as invalid values.
        mAeState = -1;
        // EV map required level, -1 means uninitialized.
        mEvMapLevel = -1;

        mInsBeautyFaceParams = new InsBeautyFaceParams();
        mFloralBorderFilter = FloralBorderFilterData.Companion.getEMPTY();
    }

}
