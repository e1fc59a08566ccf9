package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.GestureControlMode;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import com.melsatra.insta360.basemedia.ui.player.delegate.ResourceManagerDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.params.AudioEffect;
import com.melsatra.insta360.basemedia.ui.player.params.CropViewRect;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.IFlashEffect;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Holds the playback, rendering, stabilizer, audio and filter state for a video.
public class SimpleVideoParams implements IVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);
    private boolean isUseKMPStream;
    private int mVRMode;
    private int mSubCameraFacing;
    private int mCameraFacing;
    private boolean mNightMode;
    private long mBgmDuration;
    private float mBgmWeight;
    private boolean mUseMainOrientation;
    private boolean mIsRawGyro;
    private double mBoundaryRedundancyRate;
    private boolean mEnableDiskCache; //是否使用硬盘缓存
    private int[] mConstraintRatio;
    private FileType mFileType;
    private double mTrimStart;
    private double mTrimEnd;
    private List<BgmClip> mBgmClipList;
    private List<AudioEffect> mAudioEffectList;

    private double mVideoFramerate;
    private boolean mSpeedSectionCopySameFrame;

    private String mBulletTimeStabilizerCacheFolderPath;


    private float mMaxAngleCorrect;
    private float mImageScaleFactor;




    private double mAutoFovRange;

    private AeDataProvider aeDataProvider;
    private KMPEffectParams effectParams;
    private int mAIFlowBottomOptPrecision;
    private int mApplyChromaIsoValue;
    private String mBlockDenoiseInfo;
    private int mBlockDenoiseThreshold;
    private byte[] mCfMotoBytes;
    private DuckVolumeData mDuckVolumeData;
    private double mDurationInMs;
    private int mExitChromaIsoValue;
    private boolean mExpandFlowWorkRegion;
    private int mFileStreamCount;
    private IFlashEffect mFlashEffect;
    private boolean mFlashingGraffitiOn;
    private double mFps;
    private boolean mGravityCalibOn;
    private boolean mIsAeFilterOn;
    private boolean mIsBlockDenoise;
    private boolean mIsCoolingShellEnabled;
    private boolean mIsDePurpleFilterOn;
    private boolean mIsEnablePlaneHorizonCorrect;
    private boolean mIsEnhanceChromaDenoise;
    private boolean mIsFishEyeEdgePaddingOn;
    private boolean mIsFloatyStickEnable;
    private boolean mIsNeedUpdateStabilizerParamByPanini;
    private boolean mIsPowerPanoMode;
    private boolean mIsSharpenOn;
    private boolean mIsSkyMirrorMode;
    private boolean mIsSupportUpFlowV2;
    private String[] mLrvEmFileUrls;
    private Asset mLrvVideoAsset;
    private IModelKeyPointProvider mModelKeyPointProvider;
    private String mMotionLapseJsonPath;
    private boolean mNeedEliminationBottomBlack;
    private OffsetData mOffsetData;
    private float mPowerPanoRotateYaw;
    private ClipRenderInfo.PlaneVisibleRect mPowerPanoVisibleRect;
    private ProposalWrapper mProposalWrapper;
    private RenderModelType mRenderModelType;
    private ResourceManagerDelegate mResourceManagerDelegate;
    private boolean mRoadFlowOn;
    private ResourceManagerInterface mRoadFlowResourceManager;
    private StabilizerWrapper mSequenceStabilizer;
    private float mSkyModeRollSpeed;
    private int mSphereSlices;
    private int mSphereStacks;
    private int mStreamCount;
    private ISubPlaybackParamsProvider mSubMediaInfoBeanProvider;
    private byte[] mTBoxBytes;
    private String mThumbUrl;
    private byte[] mTimeLapseBytes;
    private Transform2DCropParams mTransform2DCropParams;
    private boolean mUseLrvForProxy;
    /**
     * Starts at full volume (1.0) rather than the Java default of 0, unlike mSourceVolume, which
     * stays at 0 until set.
     */
    private float mBgmVolume = 1.0F;
    /**
     * Created empty at construction, so lookups never hit a null map; a missing key still yields a
     * null Float, and unboxing that throws NullPointerException.
     */
    private Map<Integer, Float> mDynamicMotionBlurIntensityMap = new HashMap<>();
    /**
     * Starts at -1.0 rather than 0, so a real zero intensity stays distinguishable from the
     * initial value.
     */
    private float mDynamicMotionBlurMaxIntensity = -1.0F;
    /**
     * Starts at -1.0, a speed no clip can report, so a measured 0 km/h stays distinguishable from
     * the initial value.
     */
    private float mDynamicMotionBlurClipMaxSpeedKmh = -1.0F;
    /**
     * Created empty at construction, like the intensity map above, so it is never null before
     * first use.
     */
    private Map<Integer, Float> mDynamicMotionBlurSpeedMap = new HashMap<>();
    /**
     * Starts at -1.0 rather than 0, so a zero threshold can still be set and told apart from the
     * initial value.
     */
    private double mRelativeHorizonThreshold = -1.0;
    /**
     * Starts at -1.0 so a zero-length duration stays distinguishable from a value that was never
     * filled in.
     */
    private double mMediaDurationCache = -1.0;
    /**
     * Defaults to true, unlike the other boolean flags here, which start false unless stated.
     */
    private boolean isNeedProxy = true;
    /**
     * Main starts enabled and LRV starts disabled; they are separate fields, so nothing here stops
     * both being true or both false.
     */
    private boolean mIsEnableLrv = false;
    private boolean mIsEnableMain = true;
    /**
     * Explicitly null until block-denoise data is supplied; readers must check for null.
     */
    private BlockDenoiseData mBlockDenoiseData = null;
    /**
     * Deprecated but still initialized to an empty list, so old readers get an empty list rather
     * than null.
     */
    @Deprecated
    private List<List<Integer>> mBlockDenoiseMappings = new ArrayList<>();
    private int mWaterMarkType = 0;
    /**
     * Non-null default, so code reading the play state type before it is set gets NORMAL rather
     * than null.
     */
    private IPlayState.PlayStateType mPlayStateType = IPlayState.PlayStateType.NORMAL;
    private int mFloatyStickType = 0;
    /**
     * Initialized empty, unlike most list fields here, so iteration is possible without a null
     * check.
     */
    private List<KMPPlayStateInterpolator> playStateInterpolatorList = new ArrayList<>();
    /**
     * Initialized empty for the same reason; the other List fields below start null and need a
     * null check.
     */
    private List<ClipRenderInfo.Filters.CanvasEditFilterParam> mCanvasEditFilterParamList = new ArrayList<>();
    /**
     * Taken from EventIdUtils.getEventId() once per instance during construction, so it stays
     * fixed for the object's life.
     */
    private int mId = EventIdUtils.getEventId();
    private IWorkV2 mWork;
    private IWorkV2 mLrvWork;
    private boolean mHasAudio;
    private boolean mIsInputGyroSegmentEnable;
    /**
     * One byte array per thumbnail; both the outer array and each entry start null.
     */
    private byte[][] mThumbnailBytes;
    private String mCacheWorkThumbnailRootPath;
    private byte[] mExposureBytes;
    private byte[] mGpsBytes;
    private byte[] mAAABytes;
    private NativeBufferWrapper mAAANativeBufferWrapper;
    private NativeBufferWrapper mRawExposureBufferWrapper;
    /**
     * At most one PlaybackParams per WorkUrlQualityType, since a second put with the same key
     * replaces the first.
     */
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
    /**
     * Boxed Float rather than float, so null can mean "not provided" separately from an offset of
     * 0 ms; unboxing a null value throws NullPointerException.
     */
    private Float mStabilizerExposureTimeOffsetMs;
    private List<IOptimizationRunnable> mOptimizationRunnableList;
    private int mOffsetVersion;
    /**
     * Stays 0 until set, so 0 is the value seen before any stabilizer type is assigned.
     */
    private int mStabType;
    private boolean mNeedStabilizer;
    private boolean mRenderNeedStabilizer;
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
    /**
     * Stays 0.0 until set; any division by this value must be guarded until a real factor is
     * stored.
     */
    private double mSpeedFactor;
    private boolean mMotionBlur;
    private float mMotionBlurIntensity;
    private float mMotionBlurSpread;
    private float mDynamicMotionBlurSpread;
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
    /**
     * Stays 0 until set, so an unset source volume is silent, unlike mBgmVolume.
     */
    private float mSourceVolume;
    private int mFrameCount;
    private boolean mIsInstaMedia;
    private boolean mIsFileDualStream;
    private PlaybackParams mThumbnailPlaybackParams;
    private boolean mIsVideo;
    private LogoSticker mLogoSticker;
    /**
     * Left null until set; callers indexing it before assignment get NullPointerException.
     */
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
    /**
     * Left null until set, so callers must check before reading yaw or pitch from it.
     */
    private float[] mDefaultYawPitch;
    private int mFitMode;
    private IStatePointProvider mStatePointProvider;
    /**
     * This and the lists below start null, unlike the lists initialized above, so each needs a
     * null check before use.
     */
    private List<Record> mRecordList;
    private List<RecordCallback> mRecordCallbackList;
    private List<RecordCallback> mBottomRecordCallbackList;
    private String mBgmUrl;
    private long[] mBgmRange;
    private long mBgmOffset;
    private List<SpeedSection> mSpeedSectionList;
    private int mColdShoeMode;
    private boolean mIsColorPlusEnabled;
    private boolean mIsTorchMode;
    private boolean mIsFollowMode;
    private float mColorPlusFilterIntensity;
    private boolean mIsLTMEnabled;
    private boolean mIsLTM2Enabled;
    private boolean mIsSingleFrameDenoiseOn;
    private Constraint mConstraint;
    private List<FlashData> mFlashDataList;
    private PlayStateUtils.IRecordConverter mRecordConverter;
    private List<IViewDecoration> mViewDecorationList;
    private IMultiViewConfig mMultiViewConfig;
    private List<MultiViewClip> mMultiViewClipList;
    private List<CropViewRect> mCropViewRectList;
    private boolean isBlendAngleOptimizeEnable;
    private boolean mIsStabilizerSpeedUpFlagOn;
    private boolean mIsStabilizerNeedRollAngle;
    private int mAudioMode;
    private boolean mSpatialAudioOn;
    private String mCacheCutSceneVideoPath;
    private String mCacheVideoProxyRootPath;
    private int mThumbnailType;
    private boolean mIsCuttingThumbnail;
    private int mThumbnailStitchType;
    private boolean mIsBulletTimeType;
    private boolean mIsSupportBt709BySoftwareEncode;
    private boolean mIsSupportBt709ByHardEncode;
    private double mFirstFrameTimeOffsetMs;
    private double mRollCorrect;
    private int mRotateDegreeStandard;
    private boolean mIsDNGCorrection;
    private boolean isUseSingleGyroStabilizer;
    private boolean mEnableAudioAmbisonics;
    private int mAudioAmbisonicsChannelCount;
    private boolean isEnableAiDenoiseWindModel;
    private boolean isEnableVoiceEnhanceModel;
    private String voiceEnhanceModelPath;
    private String aiDenoiseWindModelPath;
    private double mFirstAudioTrackWeight;
    /**
     * A plain int in milliseconds, so delays longer than Integer.MAX_VALUE ms (about 24.8 days)
     * cannot be represented.
     */
    private int mFirstAudioTrackDelayMs;
    private boolean isNumberPlateOn;
    private int mNumberPlateBlurringFrames;
    private MeisheEffectParams mMeisheEffectParams;
    private KMPMeisheEffectParams mMeisheEffectV2Params;
    private boolean mTimeWaterMarkEnable;
    private boolean mEnablePreviewBlockDenoise;
    private String mSinglePreviewBlockDenoiseData;
    private String mPreviewBlockDenoiseData;
    private int mRenderWidth;
    private boolean mIsStabAlwaysStill;
    private FovInterpConfig mFovConfig;
    private GestureControlMode mGestureControlMode;
    private int mAeState;
    private int mEvMapLevel;
    private InsBeautyFaceParams mInsBeautyFaceParams;
    private FloralBorderFilterData mFloralBorderFilter;
}
