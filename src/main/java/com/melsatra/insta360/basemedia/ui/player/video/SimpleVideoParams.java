/*
 * Holds the per-clip settings that the player, stabilizer and exporter read for one video or
 * image, wrapping a main IWorkV2 and an optional low-resolution (LRV) work that supply the media
 * facts. Exposure, AAA, GPS and time-lapse bytes are loaded on demand from the work and kept in
 * fields, so the exposure, AAA and time-lapse parsers return empty results until the matching load
 * method has run. The runtime stabilizer is built once under this object's lock and then steered
 * through update methods that do nothing while it is absent. Trim, speed and duration setters
 * clear the cached media duration, and the trim setters also drop cached block-denoise data.
 * getIdenticalKey folds most render-relevant settings into one MD5 string.
 */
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
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.work.type.TorchType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.FilterUtils;
import android.text.TextUtils;
import android.util.Pair;
import com.melsatra.arvbmg.util.FixTimeMapNativeBuffer;
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.graphicpath.render.source.CloudAsset;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.insta360.basemedia.model.aaa.AAAData;
import com.melsatra.insta360.basemedia.model.exposure.ExposureData;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;
import com.melsatra.insta360.basemedia.model.wrapper.FixTimeMapNativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.cache.ResourceCacheManager;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalTarget;
import com.melsatra.insta360.basemedia.util.MD5Util;
import java.util.Arrays;
import java.util.LinkedList;
import android.os.SystemClock;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSourceBuilder;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerResLoadParams;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import java.util.function.Function;
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData;
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData;
import com.melsatra.inskmp.editsdk.utils.OffsetUtils;
import com.melsatra.inskmp.editsdk.work.asset.BmgExtKt;
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions;
import com.melsatra.inskmp.editsdk.work.data.Gps;
import com.melsatra.inskmp.editsdk.work.data.GpsData;
import com.melsatra.inskmp.editsdk.work.v2.cloud.KMPCloudWorkV2ExtKt;
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation;
import com.melsatra.insta360.basemedia.util.DebugSetting;
import java.util.Objects;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.util.ExtraDataUtils;

// Holds the playback, rendering, stabilizer, audio and filter state for a video.
public class SimpleVideoParams implements IVideoParams {
    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);

    private boolean isUseKMPStream; // 是否是KMP流媒体

    private int mVRMode;

    private int mSubCameraFacing;

    private int mCameraFacing;

    private boolean mNightMode;

    private long mBgmDuration;

    /**
     * BGM 音量权重
     */
    private float mBgmWeight;

    private boolean mUseMainOrientation;

    private boolean mIsRawGyro; // 是否是 RawGyro 视频

    private double mBoundaryRedundancyRate;

    private boolean mEnableDiskCache;   // 是否开启磁盘缓存功能

    private int[] mConstraintRatio;

    private FileType mFileType;

    /**
     * Trim start in source milliseconds. -1 marks it unset, and getTrimStart reports 0 for any
     * value that is not above 0.
     */
    private double mTrimStart;

    /**
     * Trim end in source milliseconds. -1 marks it unset, and getTrimEnd falls back to the full
     * duration unless the value is above 0 and above mTrimStart.
     */
    private double mTrimEnd;

    private List<BgmClip> mBgmClipList;

    private List<AudioEffect> mAudioEffectList;

    /**
     * Frame rate read from the work once in the constructor. Unlike getFps, it does not depend on
     * isVideo.
     */
    private double mVideoFramerate;

    private boolean mSpeedSectionCopySameFrame;

    private String mBulletTimeStabilizerCacheFolderPath;

    private float mMaxAngleCorrect; // 地平线校正阈值

    private float mImageScaleFactor;

    /**
     * Auto-FOV range. The -1 default, and any value up to 0, make isAutoFovOn return false.
     */
    private double mAutoFovRange;

    private AeDataProvider aeDataProvider; // AeData 提供者

    private KMPEffectParams effectParams;// 特效参数

    private int mAIFlowBottomOptPrecision;

    private int mApplyChromaIsoValue;

    private String mBlockDenoiseInfo;

    private int mBlockDenoiseThreshold;

    private byte[] mCfMotoBytes;

    private DuckVolumeData mDuckVolumeData;// 音量闪避参数

    /**
     * Duration used only when isVideo is false; for videos, getDurationInMs reads the work
     * instead.
     */
    private double mDurationInMs;

    private int mExitChromaIsoValue;

    // 覆写参数
    private boolean mExpandFlowWorkRegion; // 是否扩大底部光流法作用区域

    private int mFileStreamCount;

    private IFlashEffect mFlashEffect;

    private boolean mFlashingGraffitiOn;

    /**
     * Frame rate that getFps returns only when isVideo is false.
     */
    private double mFps;

    private boolean mGravityCalibOn;

    private boolean mIsAeFilterOn;  // 是否开启ae滤镜功能

    private boolean mIsBlockDenoise;

    private boolean mIsCoolingShellEnabled;

    private boolean mIsDePurpleFilterOn; // 是否开启去紫边功能

    private boolean mIsEnablePlaneHorizonCorrect; // 是否开启地平线校正

    private boolean mIsEnhanceChromaDenoise;

    private boolean mIsFishEyeEdgePaddingOn; // 是否开启去鱼眼边缘功能

    private boolean mIsFloatyStickEnable;

    private boolean mIsNeedUpdateStabilizerParamByPanini;

    private boolean mIsPowerPanoMode;

    private boolean mIsSharpenOn;  // 是否开启锐化功能

    private boolean mIsSkyMirrorMode;

    private boolean mIsSupportUpFlowV2;

    /**
     * Single-entry URL array pointing at the serialized LRV playlist file. updateLrvEmPlayList
     * fills it at most once, because that method does nothing once this is non-null.
     */
    private String[] mLrvEmFileUrls;

    // 高 低 分离
    private Asset mLrvVideoAsset;           //低码率视频源码

    private IModelKeyPointProvider mModelKeyPointProvider;

    private String mMotionLapseJsonPath;

    private boolean mNeedEliminationBottomBlack;

    /**
     * Cached offset data. getOffsetData replaces it from the work whenever it is null or yields no
     * playable offset.
     */
    private OffsetData mOffsetData;

    private float mPowerPanoRotateYaw;

    private ClipRenderInfo.PlaneVisibleRect mPowerPanoVisibleRect;

    private ProposalWrapper mProposalWrapper;

    private RenderModelType mRenderModelType; // 渲染模型

    /**
     * When set, getResourceManager asks this delegate and ignores mRoadFlowResourceManager.
     */
    private ResourceManagerDelegate mResourceManagerDelegate;

    private boolean mRoadFlowOn;

    private ResourceManagerInterface mRoadFlowResourceManager;

    /**
     * Sequence stabilizer returned by getStabilizer. setStabilizerWrapper replaces it only with a
     * non-null wrapper, so that setter cannot clear it.
     */
    private StabilizerWrapper mSequenceStabilizer;

    private float mSkyModeRollSpeed;

    private int mSphereSlices;

    private int mSphereStacks;

    private int mStreamCount;

    private ISubPlaybackParamsProvider mSubMediaInfoBeanProvider;

    private byte[] mTBoxBytes;

    private String mThumbUrl;

    // 资源
    private byte[] mTimeLapseBytes;

    private Transform2DCropParams mTransform2DCropParams;// 2D裁剪参数

    // 代理相关
    private boolean mUseLrvForProxy;    // 代理模式使用低码率视频作为主视频

    /**
     * Background music volume. It starts at 1.0 and is part of getIdenticalKey.
     */
    private float mBgmVolume = 1.0F;

    private Map<Integer, Float> mDynamicMotionBlurIntensityMap = new HashMap<>();

    /**
     * -1 marks the dynamic motion blur maximum as unset; the constructor writes the same value
     * again, as it does for the clip speed limit below.
     */
    private float mDynamicMotionBlurMaxIntensity = -1.0F;

    private float mDynamicMotionBlurClipMaxSpeedKmh = -1.0F;

    private Map<Integer, Float> mDynamicMotionBlurSpeedMap = new HashMap<>();

    /**
     * -1 until set. updateRelativeHorizonThreshold forwards whatever value is stored to the
     * runtime stabilizer.
     */
    private double mRelativeHorizonThreshold = -1.0;

    /**
     * Cached result of calculateMediaDuration. Any negative value means it must be recomputed, and
     * the trim, speed and duration setters reset it to -1.
     */
    private double mMediaDurationCache = -1.0;

    /**
     * Proxy use is on by default; only setNeedProxy changes it.
     */
    private boolean isNeedProxy = true; // 是否开启代理功能

    private boolean mIsEnableLrv = false;

    private boolean mIsEnableMain = true;

    /**
     * Built by createBlockDenoiseData and reset to null by both trim setters, so a new trim range
     * makes the next create call build the data again.
     */
    private BlockDenoiseData mBlockDenoiseData = null;

    /**
     * createBlockDenoiseDataInner reads each inner list as three values, using elements 0, 1 and 2
     * to build one parameter mapping.
     */
    @Deprecated
    private List<List<Integer>> mBlockDenoiseMappings = new ArrayList<>();

    private int mWaterMarkType = 0; // 水印样式

    private IPlayState.PlayStateType mPlayStateType = IPlayState.PlayStateType.NORMAL;

    private int mFloatyStickType = 0;

    private List<KMPPlayStateInterpolator> playStateInterpolatorList = new ArrayList<>();

    private List<ClipRenderInfo.Filters.CanvasEditFilterParam> mCanvasEditFilterParamList = new ArrayList<>();// 画布编辑滤镜参数列表

    /**
     * Event id taken once per instance at construction. clone keeps the same value, because
     * Object.clone copies fields as they are.
     */
    private int mId = EventIdUtils.getEventId();

    /**
     * Main work that most read-only queries delegate to. The constructor dereferences it, so it
     * must not be null.
     */
    private IWorkV2 mWork;

    // lrv
    private IWorkV2 mLrvWork;

    private boolean mHasAudio;

    private boolean mIsInputGyroSegmentEnable;

    private byte[][] mThumbnailBytes;

    private String mCacheWorkThumbnailRootPath;

    /**
     * Cache for loadExposure. getExposureDataList parses it and returns an empty list while it is
     * null.
     */
    private byte[] mExposureBytes;

    /**
     * GPS bytes. loadGpsData fills this field from the shared resource cache or from the work, and
     * getGpsData returns it without loading.
     */
    private byte[] mGpsBytes;

    /**
     * AAA bytes from loadAAA or setAAABytes. getAAADataList, and through it the block-denoise
     * build, read only this field.
     */
    private byte[] mAAABytes;

    /**
     * Created in the constructor from the work. loadAAANativeBufferWrapper calls load on whatever
     * wrapper is stored here.
     */
    private NativeBufferWrapper mAAANativeBufferWrapper;

    // 原始曝光数据
    private NativeBufferWrapper mRawExposureBufferWrapper;

    /**
     * Playback parameters per URL quality. getAllMediaInfoBeanMap rebuilds the map from the work
     * when it is null, and loadExtraData, loadDownLoadUrl and ensureMultiSegmentMediaReady replace
     * it after the work's data changes.
     */
    private HashMap<WorkUrlQualityType, PlaybackParams> mWorkPlaybackParamsMap;

    /**
     * LOW-quality parameters of the LRV work. This is null when there is no LRV work, and
     * loadLrvVideoAsset refreshes it when it keeps an asset.
     */
    private PlaybackParams mLrvWorkPlaybackParams;

    // 防抖相关
    private boolean mIsUseStabilizerCache;

    /**
     * Stabilizer cache folder. setStabilizerCacheRootPath keeps it ending in the path separator.
     */
    private String mStabilizerCacheFolderPath;

    private String mProposalCacheFolderRootPath;

    private String mVideoTimePickerForPreviewCacheFolderPath;

    /**
     * Cache file paths built from the folder, the work name and the selfie flag. They are
     * recomputed whenever the folder or the selfie flag changes.
     */
    private File[] mStabilizerCacheFile;

    private boolean mIsStabilizerForVideo;

    /**
     * Set once createStabilizerInner has finished, so createStabilizer builds at most once.
     * resetStabilizer, or setRuntimeStabilizerWrapper with null, clears it again.
     */
    private boolean mIsStabilizerCreated;

    /**
     * Runtime stabilizer. It stays null until createStabilizer or setRuntimeStabilizerWrapper sets
     * it, and the update methods check for null before forwarding.
     */
    private RuntimeStabilizerWrapper mRuntimeStabilizerWrapper;

    /**
     * Boxed so that null can mean no offset. The value is passed as it is to the precompute
     * stabilizer builder.
     */
    private Float mStabilizerExposureTimeOffsetMs;

    private List<IOptimizationRunnable> mOptimizationRunnableList;

    /**
     * Offset version passed to OffsetUtils.getOffsetForPlay. The constructor starts it at
     * Integer.MAX_VALUE.
     */
    private int mOffsetVersion;

    private int mStabType;

    /**
     * When true, isNeedStabilizer returns true regardless of the work's gyro data.
     */
    private boolean mNeedStabilizer;

    /**
     * Defaults to true, but isRenderNeedStabilizer also needs gyro list or quaternion data on the
     * work.
     */
    private boolean mRenderNeedStabilizer;

    /**
     * Selfie flag copied from the work. setSelfie also rebuilds the stabilizer cache file names,
     * which depend on it.
     */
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
     * Global speed. containsSpeedSectionListData compares each section's speed with this value.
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

    private float mSourceVolume;

    private int mFrameCount;

    private boolean mIsInstaMedia;

    private boolean mIsFileDualStream;

    private PlaybackParams mThumbnailPlaybackParams;

    private boolean mIsVideo;

    private LogoSticker mLogoSticker;

    /**
     * Screen ratio, stored after simplification. The constructor stores {-1, -1} for panoramic
     * files.
     */
    private int[] mScreenRatio;

    private int[] mPlaneRatio;

    /**
     * Accepted values are 0, 90, 180 and 270; setRotateDegree ignores any other value.
     */
    private int mRotateDegree;

    private boolean mIsRotateEnabled;

    private int mRotateDegreeContent; // 内容顺时针旋转角度

    private boolean mIsRotateContentEnabled; // 是否旋转内容

    private boolean mIsEnableSphereHorizonCorrect;

    private int mContentRealRotate; // 内容真实的顺时针旋转角度

    private int mRotateDegreeThumbnail;

    private boolean mIsRotateThumbnailEnabled;

    private boolean mIsRotateScreenRatioEnabled;

    /**
     * Two-element yaw and pitch array, zero by default. The setter stores the array passed in
     * without checking it.
     */
    private float[] mDefaultYawPitch;

    private int mFitMode;

    private IStatePointProvider mStatePointProvider;

    private List<Record> mRecordList;

    private List<RecordCallback> mRecordCallbackList;

    private List<RecordCallback> mBottomRecordCallbackList;

    private String mBgmUrl;

    /**
     * Two-element range, {0, 0} by default, stored exactly as passed.
     */
    private long[] mBgmRange;

    /**
     * Non-negative offset into the BGM. getBgmOffset reads it as 0 once it reaches mBgmDuration.
     */
    private long mBgmOffset;

    // 变速分段
    private List<SpeedSection> mSpeedSectionList;

    private int mColdShoeMode;

    private boolean mIsColorPlusEnabled;

    private boolean mIsTorchMode;

    private boolean mIsFollowMode;

    private float mColorPlusFilterIntensity;

    private boolean mIsLTMEnabled;

    private boolean mIsLTM2Enabled;

    private boolean mIsSingleFrameDenoiseOn;

    /**
     * getConstraint hides this behind null for UNPANORAMA files.
     */
    private Constraint mConstraint;

    private List<FlashData> mFlashDataList;

    private PlayStateUtils.IRecordConverter mRecordConverter;

    private List<IViewDecoration> mViewDecorationList; // 贴纸等数据列表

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

    private boolean mIsSupportBt709BySoftwareEncode; // 支持软编BT709

    private boolean mIsSupportBt709ByHardEncode; // 支持硬编BT709

    private double mFirstFrameTimeOffsetMs;

    private double mRollCorrect;

    private int mRotateDegreeStandard;

    private boolean mIsDNGCorrection;   // 是否需要动态校正dng

    //是否使用单陀螺仪防抖
    private boolean isUseSingleGyroStabilizer;

    private boolean mEnableAudioAmbisonics; //是否开启全景音频

    private int mAudioAmbisonicsChannelCount; // 全景音频声道数

    private boolean isEnableAiDenoiseWindModel; // 是否开启Ai风噪抑制模型

    private boolean isEnableVoiceEnhanceModel; // 是否开启语音增强模型

    private String voiceEnhanceModelPath; // 语音增强模型路径

    private String aiDenoiseWindModelPath; // Ai降噪模型路径

    private double mFirstAudioTrackWeight; //第一条音轨权重

    /**
     * Integer.MAX_VALUE marks the delay as unset, and prepareStabilizerBMGSourceClip passes 0 in
     * that case. getIdenticalKey appends the raw value.
     */
    private int mFirstAudioTrackDelayMs;

    private boolean isNumberPlateOn; // 是否车牌打马赛克

    private int mNumberPlateBlurringFrames; // 传入一次的车牌后续车牌打马赛克的帧数

    private MeisheEffectParams mMeisheEffectParams;// 美摄特效参数

    private KMPMeisheEffectParams mMeisheEffectV2Params;// 美摄特效参数(v2)

    private boolean mTimeWaterMarkEnable;  // 是否开启时间水印

    private boolean mEnablePreviewBlockDenoise; // 是否开启降噪

    private String mSinglePreviewBlockDenoiseData; // 单个去噪参数

    private String mPreviewBlockDenoiseData; // 降噪参数

    private int mRenderWidth; // 渲染宽度

    private boolean mIsStabAlwaysStill; // 是否让防抖一直稳定

    private FovInterpConfig mFovConfig;// FOV插值配置

    private GestureControlMode mGestureControlMode; // 手势控制模式

    private int mAeState;

    private int mEvMapLevel;

    private InsBeautyFaceParams mInsBeautyFaceParams; // 美颜参数

    private FloralBorderFilterData mFloralBorderFilter;// 花边滤镜

    @Override
    public String[] getStabilizerCacheFile() {
        String stabilizerCacheFile[] = new String[1];
        String stabilizerCacheRootPath = getStabilizerCacheRootPath();
        String name = FileUtils.removeFileExtension(mWork.getName());
        if (mWork.hasGyroListExt()) {
            stabilizerCacheFile = new String[2];
            stabilizerCacheFile[0] = stabilizerCacheRootPath + name + "_0_" + ((isSelfie() == mWork.isSelfie()) ? "" : "-fpv");
            // This suffix check is written differently from the one above but tests the same
            // condition.
            stabilizerCacheFile[1] = stabilizerCacheRootPath + name + "_1_" + ((isSelfie() != mWork.isSelfie()) ? "-fpv" : "");
        } else {
            stabilizerCacheFile[0] = stabilizerCacheRootPath + name + ((isSelfie() != mWork.isSelfie()) ? "-fpv" : "");
        }
        return stabilizerCacheFile;
    }

    /**
     * Wraps each path in a File and leaves null entries null. The array length matches
     * getStabilizerCacheFile.
     */
    private File[] getStabilizerCacheFiles() {
        String[] stabilizerCacheFiles = getStabilizerCacheFile();
        File[] files = new File[stabilizerCacheFiles.length];
        for (int i = 0; i < stabilizerCacheFiles.length; i++) {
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

    @Deprecated
    public SimpleVideoParams(IWorkV2 work, IWorkV2 lrvWork) {
        mWork = work;
        mLrvWork = lrvWork;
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
        // Both wrappers are created from the work here. loadAAANativeBufferWrapper and
        // loadRawExposureBufferWrapper call load on them later.
        mAAANativeBufferWrapper = NativeBufferWrapper.createForAAAData(mWork);
        mRawExposureBufferWrapper = NativeBufferWrapper.createForRawExposureData(mWork);

        // Snapshot of the work's parameters for each quality type. getPlaybackParamByType, called
        // further down for the screen ratio, reads from this map.
        HashMap<WorkUrlQualityType, PlaybackParams> workPlaybackParamsMap = new HashMap<>();
        for (WorkUrlQualityType type: WorkUrlQualityType.values()) {
            workPlaybackParamsMap.put(type, mWork.getPlaybackParamsByType(type));
        }
        mWorkPlaybackParamsMap = workPlaybackParamsMap;
        mLrvWorkPlaybackParams = mLrvWork == null ? null : mLrvWork.getPlaybackParamsByType(WorkUrlQualityType.LOW);

        // Standard dynamic stabilizer.
        mIsUseStabilizerCache = true;
        // The stabilizer folder must be set before getStabilizerCacheFiles runs, because that
        // method builds the file paths from it.
        mStabilizerCacheFolderPath = MediaModule.getCacheFolder() + "/runtimeStabilizer" + File.separator;
        // The proposal folder is per work, named after the work without its file extension.
        mProposalCacheFolderRootPath = MediaModule.getCacheFolder() + "/proposal/" + FileUtils.removeFileExtension(getName()) + File.separator;
        mVideoTimePickerForPreviewCacheFolderPath = MediaModule.getCacheFolder() + "/videoTimePickerForPreview/";
        mStabilizerCacheFile = getStabilizerCacheFiles();
        mIsStabilizerForVideo = mWork.isVideo();
        mIsStabilizerCreated = false;
        mRuntimeStabilizerWrapper = null;
        mStabilizerExposureTimeOffsetMs = null;
        mOptimizationRunnableList = null;
        mFileType = mWork.getFileType();
        // Integer.MAX_VALUE goes to OffsetUtils.getOffsetForPlay until setOffsetVersion changes
        // it.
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
        // The grain data depends on both the style filter and the work's creation time.
        grainFilterData = FilterUtils.getGrainFilterData(mStyleFilter, mWork.getCreationTime());
        mStyleFilterIntensity = mWork.getStyleFilterIntensity();
        mSkySegmentFilterOn = false;
        mBeautyFilterLevel = mWork.getBeautyFilterLevel();
        // getIdenticalKey compares against this original instance to tell whether a restoration
        // filter is active.
        mUnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal.INSTANCE;
        mUnderWaterColorRestorationFilterStrength = 0f;
        mUnderWaterColorRestorationFilterBalance = 0f;
        mUnderwater3FilterData = new Underwater3FilterData();
        mContrastIntensity = 0f;
        mSharpnessIntensity = 0f;

        // Watermark.
        mIsWatermarkEnabled = false;
        // The default calculator ignores all five inputs and returns the same four-value array on
        // every call.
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
            if (width > 0 && height > 0) {
                mScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(new int[] {width, height});
                mPlaneRatio = GeneralParamsUtils.getSimplifiedScreenRatio(new int[] {width, height});
            } else {
                mScreenRatio = new int[] {1, 1};
                mPlaneRatio = new int[] {1, 1};
            }
        } else {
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

        // -1 leaves both trim values unset, so getTrimStart returns 0 and getTrimEnd returns the
        // duration.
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
        // Torch mode comes only from the work's torch type; there is no setter for it.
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
        // The thumbnail and proxy paths are keyed by the work name without its extension.
        // copyEmptyEffectParams carries these three paths over to its copy.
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
        mAudioAmbisonicsChannelCount = 4;
        isEnableAiDenoiseWindModel = false;
        isEnableVoiceEnhanceModel = false;
        voiceEnhanceModelPath = "";
        aiDenoiseWindModelPath = "";
        mFirstAudioTrackWeight = 1.0;
        // Integer.MAX_VALUE marks the first audio track delay as unset.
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

    @Override
    public String getIdenticalKey() {
        AssetInfo logoInfo = null;
        // The logo asset path counts only when the logo is enabled and logo info is present.
        if (isLogoEnabled()) {
            if (getLogoInfo() != null) {
                logoInfo = new AssetInfo();
                getLogoInfo().getLogoAsset().getAssetInfo(logoInfo);
            }
        }
        StringBuilder builder = new StringBuilder();
        // Yaw is written as 0 while power pano mode is off, so a stale yaw does not change the
        // key.
        builder.append(getName())
                .append(getOffsetForPlay())
                .append(getStabType())
                .append(Arrays.toString(getHighQualityUrls()))
                .append(isPowerPanoMode())
                .append(isPowerPanoMode() ? getPowerPanoRotateYaw() : 0f)
                .append(logoInfo != null ? logoInfo.path : "")
                .append(getStyleFilter() != null ? getStyleFilter().getFilterName() : "")
                .append(getBeautyFilterLevel())
                .append(getLutFilter().getFilterName())
                .append(getStyleFilterIntensity())
                .append(isMotionBlur())
                .append(isDrifterOptimize())
                .append(getRecordListIdenticalKey())
                .append(getRecordCallbackListIdenticalKey())
                .append(getTrimStart())
                .append(Arrays.toString(getScreenRatio()))
                .append(getFitMode())
                .append(isWatermarkEnabled())
                .append(getWatermarkResourcesPath())
                .append(getConstraint())
                .append(Arrays.toString(getConstraintRatio()))
                .append(getCameraFacing())
                .append(isSpeedSectionCopySameFrame())
                .append(isSelfie())
                .append(getUnderWaterColorRestorationFilter() != UnderWaterColorRestorationFilterOriginal.INSTANCE)
                .append(getUnderwater3FilterData() != null ? getUnderwater3FilterData().getStyleBinPath() : "")
                .append(getUnderWaterColorRestorationFilterStrength())
                .append(getUnderWaterColorRestorationFilterBalance())
                .append(isCartoonFilterOn())
                .append(isHorizontalMirrorFilterOn())
                .append(isVerticalMirrorFilterOn())
                .append(isTiltShiftBlurFilterOn())
                .append(isBackgroundBlurOn())
                .append(getBytedBeautyParams())
                .append(getMultiviewIdenticalKey())
                .append(isColorPlusEnabled())
                .append(getColorPlusFilterIntensity())
                .append(isLTM2Enabled())
                .append(getSourceVolume())
                .append(getAdjustColorParams())
                .append(getBgmVolume())
                .append(getRollCorrect())
                .append(isEnablePlaneHorizonCorrect())
                .append(isEnableSphereHorizonCorrect())
                .append(getFirstAudioTrackWeight())
                .append(getFirstAudioTrackDelayMs())
                .append(isNumberPlateBlurringOn())
                .append(getNumberPlateBlurringGapFrames())
                .append(getMeiSheEffectParams().getIdenticalKey())
                .append(isTimeWaterMarkEnable())
                .append(isEnablePreviewBlockDenoise())
                .append(getRenderWidth())
                .append(isRotateContentEnabled())
                .append(getRotateDegreeContent())
                .append(getInsBeautyFaceParams().isOn())
                .append(isFloatyStickEnable())
                .append(getTransform2DCropParams())
                .append(getKMPEffectParams());

        // Decoration keys are appended in list order, so reordering the list changes the key.
        for (IViewDecoration viewDecoration : getViewDecorationList()) {
            builder.append(viewDecoration.getIdenticalKey());
        }

        if (mSpeedSectionList != null) {
            for (SpeedSection speedSection : mSpeedSectionList) {
                builder.append(speedSection.desc());
            }
        }

        // Hashing keeps the key a fixed length however many settings and decorations feed it.
        return MD5Util.getMD5String(builder.toString());
    }

    //region ================== 加载额外信息 ==================
    @Override
    public boolean isExtraDataLoaded() {
        return mWork.isExtraDataLoaded();
    }

    @Override
    public boolean loadExtraData() {
        // Read before loading, because loadExtraData changes the answer.
        boolean hadLoaded = mWork.isExtraDataLoaded();
        boolean success = mWork.loadExtraData().getParseResult();
        // On failure the map and the playlist are left untouched, and false is returned.
        if (success) {
            if (!hadLoaded) {
                HashMap<WorkUrlQualityType, PlaybackParams> allPlaybackParamsMap = new HashMap<>();
                WorkUrlQualityType[] values = WorkUrlQualityType.values();
                for (WorkUrlQualityType qualityType : values) {
                    allPlaybackParamsMap.put(qualityType, mWork.getPlaybackParamsByType(qualityType));
                }
                setAllPlaybackParamsMap(allPlaybackParamsMap);
            }
            // Runs on every success; updateLrvEmPlayList returns early once mLrvEmFileUrls is set.
            updateLrvEmPlayList();
        }

        return success;
    }

    @Override
    public Asset loadLrvVideoAsset() {
        if (mLrvVideoAsset != null) {
            return mLrvVideoAsset;
        }
        if (null != mLrvWork && mLrvWork.isLrv()) {
            Asset asset = WorkBridge.INSTANCE.loadBMGAsset(mLrvWork);
            if (asset instanceof VideoAsset || asset instanceof CloudAsset) {
                mLrvVideoAsset = asset;
                mLrvWorkPlaybackParams = mLrvWork.getPlaybackParamsByType(WorkUrlQualityType.LOW);
                return mLrvVideoAsset;
            }
        }
        return null;
    }

    @Override
    public Asset getLrvVideoAsset() {
        return mLrvVideoAsset;
    }

    @Override
    public boolean isLrvVideoAssetLoaded() {
        if (null != mLrvWork && mLrvWork.isLrv()) {
            return mLrvWork.isExtraDataLoaded();
        }
        return false;
    }

    /**
     * Builds an LRV copy of the main work's first playlist, where each segment takes the LRV URL
     * at the same index and the main segment's source duration. It logs and stops when the main
     * work has more segments than the LRV work has URLs, or when a needed LRV URL is null or
     * empty. The playlist file is named by the MD5 of the joined LRV URLs, and mLrvEmFileUrls is
     * recorded only when that path is non-null. Example: a main work with 3 segments and an LRV
     * work with 2 URLs logs and leaves mLrvEmFileUrls null.
     */
    private void updateLrvEmPlayList() {
        // Needs a playlist-based main work and an LRV work; otherwise nothing happens.
        if (mWork.useEmPlayList() && (mLrvWork != null)) {
            if (mLrvEmFileUrls == null) {
                EmPlaylist[] emPlaylists = WorkBridge.INSTANCE.getEmPlaylists(mWork);
                if (emPlaylists != null && emPlaylists.length > 0) {
                    int originSize = mWork.getSegmentCount();
                    if (originSize > mLrvWork.getUrls().length) {
                        sLogger.e("loadExtraData, work urls l count is " + originSize + ", but lrv work count is " + mLrvWork.getUrls().length);
                        return;
                    }
                    EmPlaylist.Segment[] segments;
                    // The segment count comes from the first main playlist, not from
                    // getSegmentCount, and each index below must have an LRV URL.
                    int segmentSize = emPlaylists[0].getListSize();
                    segments = new EmPlaylist.Segment[segmentSize];
                    String[] urls = mLrvWork.getUrlsForPlay();
                    for (int i = 0; i < segmentSize; i++) {
                        if (urls == null || i >= urls.length || TextUtils.isEmpty(urls[i])) {
                            sLogger.e("loadExtraData, work urls index is " + i + ", but lrv work url is null or Empty");
                            return;
                        }
                        segments[i] = new EmPlaylist.Segment();
                        segments[i].uri = urls[i];
                        segments[i].totalSrcDurationMs = emPlaylists[0].getSegment(i).totalSrcDurationMs;
                    }
                    EmPlaylist emPlaylist = new EmPlaylist(segments);
                    // The joined URLs, once hashed, tie the playlist file name to this exact set
                    // of URLs.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < urls.length; i++) {
                        builder.append(urls[i]);
                    }
                    String emPlaylistPath = WorkBridge.INSTANCE.getEmPlayListFilePath(mLrvWork,
                            "LRV", MD5Util.getMD5String(builder.toString()));
                    if (emPlaylistPath != null) {
                        emPlaylist.serializeToFile(emPlaylistPath);
                        mLrvEmFileUrls = new String[]{emPlaylistPath};
                    }
                }
            }
        }
    }

    //endregion

    //region ================== 主视频源 ==================
    @Override
    public Asset getMainAsset() {
        // Loads a fresh asset from the work on each call; nothing is cached here.
        return WorkBridge.INSTANCE.loadBMGAsset(mWork);
    }

    @Override
    public boolean hasThumbnail() {
        return mWork.hasThumbnail();
    }

    @Override
    public String getUrlForLoadThumb() {
        return mWork.getUrlForLoadThumb();
    }

    //endregion

    @Override
    public byte[][] loadThumbnail() {
        // Loads once and keeps the bytes. Only a null result from the work makes a later call ask
        // the work again.
        if (null == mThumbnailBytes) {
            mThumbnailBytes = mWork.loadThumbnail();
        }
        return mThumbnailBytes;
    }

    //region ================== 曝光信息 ==================

    @Override
    public boolean hasExposureList() {
        return mWork.hasExposureList();
    }

    @Override
    public byte[] loadExposure() {
        if (null == mExposureBytes) {
            mExposureBytes = mWork.loadExposure();
        }
        return mExposureBytes;
    }

    @Override
    public List<ExposureData> getExposureDataList() {
        // Parses the bytes from loadExposure using the raw exposure item size from Asset. An empty
        // list comes back while those bytes are not loaded.
        if (null == mExposureBytes) {
            sLogger.e("getAAADataList, but mAAABytes is null, maybe loadAAA() is not called " +
                    "or this source does not contains ISO data");
            return new ArrayList<>();
        }
        return ExposureData.ByteArray2ExposureData(mExposureBytes, Asset.getRawExposureItemSize());
    }

    //endregion

    //region ================== T-Box 信息 ==================
    @Override
    public boolean hasTBoxList() {
        return mWork.hasTBoxList();
    }

    @Override
    public byte[] loadTBoxData() {
        // Loaded once per instance; getTBoxData returns the same bytes without loading.
        if (null == mTBoxBytes) {
            mTBoxBytes = mWork.loadAllTBox();
        }
        return mTBoxBytes;
    }

    @Override
    public byte[] getTBoxData() {

        // Null until loadTBoxData has run.
        return mTBoxBytes;
    }

    //endregion

    //region ================== CfMoto 信息 ==================
    @Override
    public boolean hasCfMotoList() {
        return mWork.hasCfMotoList();
    }

    @Override
    public byte[] loadCfMotoData() {
        // Cached in the same way as the T-Box bytes: a null result from the work is retried on the
        // next call.
        if (null == mCfMotoBytes) {
            mCfMotoBytes = mWork.loadAllCfMoto();
        }
        return mCfMotoBytes;
    }

    //endregion

    //region ================== GPS 信息 ==================
    @Override
    public boolean hasGpsList() {
        return mWork.hasGpsList();
    }

    @Override
    public byte[] loadGpsData() {
        // Looks in three places in order: this instance, the shared ResourceCacheManager keyed by
        // the work name, and then the work itself. Bytes read from the work are stored in the
        // shared cache, so another params object for a work with the same name reuses them without
        // reading the work again.
        if (null == mGpsBytes) {
            mGpsBytes = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.GPS, mWork.getName());
            if (null == mGpsBytes) {
                mGpsBytes = mWork.loadAllGps();
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.GPS, mWork.getName(), mGpsBytes);
            }
        }
        return mGpsBytes;
    }

    @Override
    public byte[] getGpsData() {
        // Null until loadGpsData has run.
        return mGpsBytes;
    }

    //endregion

    //region ================== 时间映射 信息 ==================
    @Override
    public boolean hasTimeMapList() {
        return mWork.hasTimeMapList();
    }

    @Override
    public List<double[]> loadTimeMap() {
        NativeBuffer buffer = WorkBridge.INSTANCE.loadTimeMap(mWork);
        if (buffer != null) {
            List<double[]> timeMapRangeList = new ArrayList<>();

            // The wrapper needs the work duration alongside the buffer to read the ranges.
            FixTimeMapNativeBuffer timeMapNativeBuffer = new FixTimeMapNativeBufferWrapper(buffer, mWork.getDurationInMs());
            for (int i = 0; i < timeMapNativeBuffer.getTimeMapRangeCount(); i++) {
                FixTimeMapNativeBuffer.TimeMapRange timeMapRange = timeMapNativeBuffer.getTimeMapRangeStartMs(i);
                timeMapRangeList.add(new double[]{timeMapRange.originalStartSrcTimeMs, timeMapRange.originalEndSrcTimeMs});
            }

            // The wrapper is freed before the raw buffer it reads from.
            timeMapNativeBuffer.free();
            buffer.free();

            return timeMapRangeList;
        }
        return null;
    }

    //endregion

    //region ================== ISO 信息 ==================
    @Override
    public boolean hasAAAList() {
        return mWork.hasAAAList();
    }

    @Override
    public byte[] loadAAA() {
        if (null == mAAABytes) {
            mAAABytes = mWork.loadAAA();
        }
        return mAAABytes;
    }

    @Override
    public Pair<Integer, List<AAAData>> getAAADataList() {
        if (null == mAAABytes) {
            sLogger.e("getAAADataList, but mAAABytes is null, maybe loadAAA() is not called " +
                    "or this source does not contains ISO data");
            return new Pair<>(0, new LinkedList<>());
        }
        try {
            LinkedList<AAAData> aaaList = AAAData.ByteArray2AAAData(mAAABytes, Asset.getAAAItemSize());
            return new Pair<>(0, aaaList);
        } catch (OutOfMemoryError e) {
            sLogger.t(e);
            return new Pair<>(-13044, new LinkedList<>());
        }
    }

    @Override
    public void setAAABytes(byte[] aaaBytes) {
        // Replaces the cached bytes directly, so later parsing uses these bytes instead of the
        // work's.
        mAAABytes = aaaBytes;
    }

    @Override
    public byte[] getAAABytes() {
        return mAAABytes;
    }

    @Override
    public NativeBufferWrapper getAAANativeBufferWrapper() {
        return mAAANativeBufferWrapper;
    }

    @Override
    public NativeBuffer getTimeMapData() {
        // Loads a new native buffer from the work on each call and returns it unconverted. Unlike
        // loadTimeMap, this method does not free it.
        return WorkBridge.INSTANCE.loadTimeMap(mWork);
    }

    //endregion

    //region ================== 曝光信息 ==================
    @Override
    public NativeBufferWrapper getRawExposureNativeBufferWrapper() {
        return mRawExposureBufferWrapper;
    }

    @Override
    public String getMotionLapseJsonPath() {
        return mMotionLapseJsonPath;
    }

    @Override
    public void setMotionLapseJsonPath(String motionLapseJsonPath) {
        mMotionLapseJsonPath = motionLapseJsonPath;
    }

    //endregion

    //region ============= 代理相关 ==================
    @Override
    public boolean isUseLrvForProxy() {
        return mUseLrvForProxy;
    }

    @Override
    public void setUseLrvForProxy(boolean useLrvForProxy) {
        mUseLrvForProxy = useLrvForProxy;
    }

    @Override
    public boolean isEnableDiskCache() {
        return mEnableDiskCache;
    }

    @Override
    public void setEnableDiskCache(boolean enableDiskCache) {
        mEnableDiskCache = enableDiskCache;
    }

    //endregion

    @Override
    public boolean isDNGCorrection() {
        return mIsDNGCorrection;
    }

    @Override
    public void setDNGCorrection(boolean DNGCorrection) {
        mIsDNGCorrection = DNGCorrection;
    }

    @Override
    public void setAAANativeBufferWrapper(NativeBufferWrapper aaaNativeBufferWrapper) {
        mAAANativeBufferWrapper = aaaNativeBufferWrapper;
    }

    @Override
    public void loadAAANativeBufferWrapper() {
        // Calls load on whatever wrapper is stored, so a wrapper must be present.
        mAAANativeBufferWrapper.load();
    }

    @Override
    public NativeBufferWrapper getRawExposureBufferWrapper() {
        return mRawExposureBufferWrapper;
    }

    @Override
    public void setRawExposureBufferWrapper(NativeBufferWrapper rawExposureBufferWrapper) {
        mRawExposureBufferWrapper = rawExposureBufferWrapper;
    }

    @Override
    public void loadRawExposureBufferWrapper() {
        mRawExposureBufferWrapper.load();
    }

    @Override
    public int getPanoRecordMultiTrackOrder() {
        return mWork.getPanoRecordMultiTrackOrder();
    }

    //region============= Timelapse ==================

    @Override
    public boolean hasTimeLapseList() {
        return mWork.hasTimeLapseList();
    }

    @Override
    public byte[] loadTimeLapse() {
        if (null == mTimeLapseBytes) {
            mTimeLapseBytes = mWork.loadTimeLapse();
        }
        return mTimeLapseBytes;
    }

    @Override
    public List<TimeLapseData> getTimeLapseDataList() {
        if (null == mTimeLapseBytes) {
            sLogger.e("getTimeLapseDataList, but mTimeLapseBytes is null, maybe loadTimeLapse() is not called " +
                    "or this source does not contains TimeLapse data");
            return new ArrayList<>();
        }
        return TimeLapseData.ByteArray2TimelapseData(mTimeLapseBytes, mWork.getExtraDataTimeFactor());

    }

    //endregion
    //region ============= 防抖缓存相关 ==================

    @Override
    public boolean isUseStabilizerCache() {
        return mIsUseStabilizerCache;
    }

    @Override
    public void setUseStabilizerCache(boolean useStabilizerCache) {
        mIsUseStabilizerCache = useStabilizerCache;
    }

    @Override
    public String getStabilizerCacheRootPath() {
        return mStabilizerCacheFolderPath;
    }

    @Override
    public void setStabilizerCacheRootPath(String stabilizerCacheRootPath) {
        if (!stabilizerCacheRootPath.endsWith(File.separator)) {
            mStabilizerCacheFolderPath = stabilizerCacheRootPath + File.separator;
        } else {
            mStabilizerCacheFolderPath = stabilizerCacheRootPath;
        }
        mStabilizerCacheFile = getStabilizerCacheFiles();
    }

    //endregion

    @Override
    public int createProposal(String project) {
        if (null == mProposalWrapper) {
            ProposalWrapper wrapper = new ProposalWrapper();
            int r = wrapper.createProposal(this, project);
            if (r != 0) {
                return r;
            } else {
                mProposalWrapper = wrapper;
            }
        }
        return 0;
    }

    @Override
    public ProposalWrapper getProposalWrapper() {
        return mProposalWrapper;
    }

    @Override
    public List<ProposalTarget> getProposalTargetsByTime(double time, Transform lastTransform) {
        if (null == mProposalWrapper) {
            return null;
        }

        int[] screenRatio = getConstraintRatio();
        if (screenRatio != null && screenRatio.length == 2) {
            return mProposalWrapper.getProposalTargetsByTime(time, lastTransform, screenRatio[0] * 1.0 / screenRatio[1]);
        }
        return null;
    }

    @Override
    public String getVideoTimePickerForPreviewCacheFolderPath() {
        return mVideoTimePickerForPreviewCacheFolderPath;
    }

    @Override
    public void setVideoTimePickerForPreviewCacheFolderPath(String videoTimePickerForPreviewCacheFolderPath) {
        mVideoTimePickerForPreviewCacheFolderPath = videoTimePickerForPreviewCacheFolderPath;
    }

    @Override
    public Float getStabilizerExposureTimeOffsetMs() {
        return mStabilizerExposureTimeOffsetMs;
    }

    @Override
    public void setStabilizerExposureTimeOffsetMs(Float stabilizerExposureTimeOffsetMs) {
        mStabilizerExposureTimeOffsetMs = stabilizerExposureTimeOffsetMs;
    }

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
        synchronized (this) {
            if (!mIsStabilizerCreated) {
                createStabilizerInner(isLiveCyclic);
                mIsStabilizerCreated = true;
            }
            return mRuntimeStabilizerWrapper == null ? null : mRuntimeStabilizerWrapper.getBMGStabilizer();
        }
    }

    /**
     * Rereads each quality type's parameters from the work and replaces the whole map.
     */
    private void refreshMediaInfoBeanMap() {
        final HashMap<WorkUrlQualityType, PlaybackParams> playbackParamsMap = new HashMap<>();
        for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
            playbackParamsMap.put(type, mWork.getPlaybackParamsByType(type));
        }
        setAllPlaybackParamsMap(playbackParamsMap);
    }

    private boolean ensureMultiSegmentMediaReady() {
        // A null work or a single-segment work needs nothing, and the method returns true. For a
        // multi-segment work, the extra data is loaded if needed, which also refreshes the map and
        // the playlist. When the data was already loaded, both are refreshed here. Only a failed
        // load returns false.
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

    /**
     * Builds one source clip from the given parameters plus this object's audio, speed, trim and
     * disk-cache settings. Audio counts only when both this object and the parameters have it. An
     * unset first-track delay (Integer.MAX_VALUE) is passed as 0.
     */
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

    /**
     * Builds a previewer source from the clips, adding a full-length BGM clip and its weight when
     * containsBgmData holds. StabilizerUtils then returns per-frame arrays of segment index,
     * segment source time and clip source time. These three arrays must be non-null, non-empty and
     * of equal length, and are then combined into one BMGIdxTimed per frame. Example: lengths 3, 3
     * and 3 give three entries, while 3, 2 and 3 log and return null.
     */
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

    /**
     * Uses the HIGH-quality parameters and their URLs as a single clip, with the work's extra info
     * positions and track layout. Returns null when the media is not ready or there are no URLs.
     */
    private BMGPrecomputeStabilization.BMGIdxTimed[] computeStabilizerTimeArrays() {
        if (!ensureMultiSegmentMediaReady()) {
            return null;
        }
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

    /**
     * Does the same as computeStabilizerTimeArrays, but for the LRV stream. For a multi-segment
     * work with an LRV playlist file, the clip reads that file, using an extra-info position array
     * of the same length whose first entry comes from the LRV work. The stream is treated as one
     * video track, and the cache name gets an _LRV suffix that keeps it apart from the main
     * stream's.
     */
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
        String workName = mWork != null && !TextUtils.isEmpty(mWork.getName())
                ? FileUtils.removeFileExtension(mWork.getName()) + "_LRV"
                : null;
        return buildStabilizerTimeArrays(clips, workName);
    }

    /**
     * Builds the precompute stabilizer from the work, the LRV asset (loaded here if needed) and
     * the selfie-aware asset modifier. For C9 camera types it also attaches per-frame timing for
     * the main stream and, when available, the sub stream; a null array or a null stabilizer skips
     * that step. The precompute stabilizer is created now, but the single-gyro stabilizer is
     * created only when the wrapper invokes its supplier.
     */
    private void createStabilizerInner(boolean isLiveCyclic) {
        sLogger.i("create stabilizer");
        long startTimeMs = SystemClock.uptimeMillis();
        sLogger.i("createStabilizerInner,  (" + BaseMediaSystemUtils.getAvailMem() + " free memory left)");
        BMGPrecomputeStabilization precomputeStabilizer = WorkBridge.INSTANCE.
                getPrecomputeStabilizer(mWork, 0, isLiveCyclic, getStabilizerExposureTimeOffsetMs(),
                        loadLrvVideoAsset(), getStabilizerAssetModifier());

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

        // The supplier hands back the instance built above rather than building a new one.
        Function<Void, BMGPrecomputeStabilization> precomputeSupplier = (v) -> {
            return precomputeStabilizer;
        };
        // Built lazily, with the single-gyro stab type that is current when the supplier is
        // invoked.
        Function<Void, BMGSingleGyroStabilizer> singleStabilizerSupplier = (v) -> WorkBridge.INSTANCE.getSingleStabilizer(mWork, getStabilizerAssetModifier(), getSingleGyroStabType());
        mRuntimeStabilizerWrapper = new RuntimeStabilizerWrapper(
                precomputeSupplier,
                singleStabilizerSupplier,
                mWork);
        sLogger.i("createStabilizer cost: " + (SystemClock.uptimeMillis() - startTimeMs) + "ms");
    }

    private IStabilizerAssetModifier getStabilizerAssetModifier() {
        // The selfie flag is passed as a method reference, so the modifier reads the value that is
        // current when it runs.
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
        mIsStabilizerCreated = (mRuntimeStabilizerWrapper != null);
    }

    @Override
    public void setStabilizerWrapper(StabilizerWrapper wrapper) {
        if (wrapper != null) {
            mSequenceStabilizer = wrapper;
        }
    }

    @Override
    public boolean isStabilizerLoaded() {
        if (mRuntimeStabilizerWrapper == null) {
            return mIsStabilizerCreated;
        }
        return mRuntimeStabilizerWrapper.isStabilizerLoaded();
    }

    @Override
    public boolean loadStabilizer(ILoadStabilizerListener stabilizerListener) {
        if (mRuntimeStabilizerWrapper == null) {
            return mIsStabilizerCreated;
        }
        String stabilizerCacheFilePath = null;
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
        return mWork.adjustStabilizerByFovAndDistance();
    }

    @Override
    public void updateStabilizerByFovAndDistanceIfNeeded() {
        if (mRuntimeStabilizerWrapper != null) {
            if (needAdjustStabilizerByFovAndDistance()) {
                mRuntimeStabilizerWrapper.updateStabilizerByFovAndDistance(getConstraint(),
                        getConstraintRatio(), getContentRealRotate(), getRotateDegreeContent());
            }
        }
    }

    @Override
    public void updateStabilizerByFrameTimestampInMsForPreview(PreviewerSource previewerSource, BMGSourceClip[] sourceClips) {
        // Reads the field once, so the check and the call use the same wrapper even if the field
        // is replaced in between.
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

    /**
     * Frame-timestamp updates need a runtime-stabilization stabilizer and a video.
     */
    private boolean supportUpdateStabilizerByFrameTimestamp(RuntimeStabilizerWrapper wrapper) {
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
        return mAutoFovRange > 0;
    }

    @Override
    public void setAutoFovRange(double range) {
        mAutoFovRange = range;
    }

    @Override
    public double getAutoFovRange() {
        return mAutoFovRange;
    }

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
        if (!isVideo()) {
            return 0;
        }
        int error = KMPCloudWorkV2ExtKt.loadDownLoadUrl(mWork, null);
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

    @Override
    public int getFileStreamCount() {
        return mFileStreamCount;
    }

    @Override
    public void setFileStreamCount(int streamCount) {
        this.mFileStreamCount = streamCount;
    }

    @Override
    public boolean isFileDualStream() {
        return mIsFileDualStream;
    }

    @Override
    public PlaybackParams getThumbnailPlaybackParams() {
        return mThumbnailPlaybackParams;
    }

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

    @Override
    public double getFps() {
        if (isVideo()) {
            return mWork.getFps();
        } else {
            return mFps;
        }
    }

    @Override
    public double getRealFrameRate() {
        if (isVideo()) {
            return mWork.getRealFrameRate();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSameFps() {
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
        if (isVideo()) {
            return mWork.getDurationInMs();
        } else {
            return mDurationInMs;
        }
    }

    @Override
    public void setDurationInMs(double durationInMs) {
        this.mDurationInMs = durationInMs;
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
        return !TextUtils.isEmpty(getOffsetForPlay());
    }

    @Override
    public String[] getHighQualityUrls() {
        return getPlaybackParamByType(WorkUrlQualityType.HIGH).urls;
    }

    @Override
    public void updateAllPlaybackParams(PlaybackParams playbackParams) {
        HashMap<WorkUrlQualityType, PlaybackParams> allMediaInfoBeanMap = getAllMediaInfoBeanMap();
        for (Map.Entry<WorkUrlQualityType, PlaybackParams> entry : allMediaInfoBeanMap.entrySet()) {
            allMediaInfoBeanMap.put(entry.getKey(), playbackParams);
        }
        setAllPlaybackParamsMap(allMediaInfoBeanMap);
    }

    private HashMap<WorkUrlQualityType, PlaybackParams> getAllMediaInfoBeanMap() {
        // Builds and stores the map from the work when none is set; otherwise returns the stored
        // map itself. Callers that change the returned map therefore change this object's state.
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

    /**
     * Offset data with no playable offset does not last: the next read replaces it with data
     * converted from the work using default options.
     */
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
        return ((isRenderNeedStabilizer() || isStabilizerNeedRollAngle()) && (mWork.hasGyroList() || mWork.hasQuatData())) ||  mNeedStabilizer;
    }

    @Override
    public void setNeedStabilizer(boolean need) {
        mNeedStabilizer = need;
    }

    @Override
    public boolean isRenderNeedStabilizer() {
        return mRenderNeedStabilizer && (mWork.hasGyroList() || mWork.hasQuatData());
    }

    @Override
    public void setRenderNeedStabilizer(boolean b) {
        mRenderNeedStabilizer = b;
    }

    @Override
    public boolean isInputGyroSegmentEnable() {
        return mIsInputGyroSegmentEnable;
    }

    @Override
    public void setInputGyroSegmentEnable(boolean enable) {
        mIsInputGyroSegmentEnable = enable;
    }

    @Override
    public int getStabType() {
        return mStabType;
    }

    @Override
    public void setStabType(int stabType) {
        mStabType = stabType;
    }

    @Override
    public int getSingleGyroStabType() {
        return StabilizerUtils.getSingleGyroStabilizerStabType(getFileType(), getStabType(), isHalfSphereBulletTime());
    }

    @Override
    public boolean isUseMainOrientation() {
        return mUseMainOrientation;
    }

    @Override
    public void setUseMainOrientation(boolean useMainOrientation) {
        mUseMainOrientation = useMainOrientation;
    }

    @Override
    public boolean isGravityCalibOn() {
        return mGravityCalibOn;
    }

    @Override
    public void setGravityCalibOn(boolean gravityCalibOn) {
        mGravityCalibOn = gravityCalibOn;
    }

    @Override
    public boolean isNightMode() {
        return mNightMode;
    }

    @Override
    public void setNightMode(boolean nightMode) {
        mNightMode = nightMode;
    }

    @Override
    public ClipRenderInfo.StabilizingType getStabilizingType() {
        return BmgExtKt.toPlatform(mWork.getStabilizingType());
    }

    @Override
    public int getVRMode() {
        return mVRMode;
    }

    @Override
    public void setVRMode(int VRMode) {
        mVRMode = VRMode;
    }

    @Override
    public void setSubPlaybackParamsProvider(ISubPlaybackParamsProvider subProvider) {
        mSubMediaInfoBeanProvider = subProvider;
    }

    @Override
    public ISubPlaybackParamsProvider getSubPlaybackParamsProvider() {
        return mSubMediaInfoBeanProvider;
    }

    @Override
    public int getCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void setCameraFacing(int cameraFacing) {
        mCameraFacing = cameraFacing;
    }

    @Override
    public int getSubCameraFacing() {
        return mSubCameraFacing;
    }

    @Override
    public void setSubCameraFacing(int subCameraFacing) {
        mSubCameraFacing = subCameraFacing;
    }

    @Override
    public boolean isSelfie() {
        return mIsSelfie;
    }

    @Override
    public void setSelfie(boolean selfie) {
        mIsSelfie = selfie;
        mStabilizerCacheFile = getStabilizerCacheFiles();
    }

    @Override
    public boolean isLogoEnabled() {
        return mIsLogoEnabled;
    }

    @Override
    public void setLogoEnabled(boolean enabled) {
        mIsLogoEnabled = enabled;
    }

    @Override
    public ClipRenderInfo.LogoInfo getLogoInfo() {
        return mLogoInfo;
    }

    @Override
    public void setLogoInfo(ClipRenderInfo.LogoInfo logoInfo) {
        mLogoInfo = logoInfo;
    }

    @Override
    public SkySegment getSkySegment() {
        return mSkySegment;
    }

    @Override
    public void setSkySegment(SkySegment skySegment) {
        mSkySegment = skySegment;
    }

    @Override
    public ResourceManagerInterface getResourceManager() {
        return mResourceManagerDelegate != null ? mResourceManagerDelegate.getResourceManager() : mRoadFlowResourceManager;
    }

    @Override
    public void setResourceManagerDelegate(ResourceManagerDelegate resourceManagerDelegate) {
        mResourceManagerDelegate = resourceManagerDelegate;
    }

    @Override
    public void setResourceManager(ResourceManagerInterface resourceManager) {
        mRoadFlowResourceManager = resourceManager;
    }

    @Override
    public StyleFilter getStyleFilter() {
        return mStyleFilter;
    }

    @Override
    public void setStyleFilter(StyleFilter styleFilter) {
        mStyleFilter = styleFilter;
    }

    @Override
    public float getStyleFilterIntensity() {
        return mStyleFilterIntensity;
    }

    @Override
    public void setStyleFilterIntensity(float styleFilterIntensity) {
        mStyleFilterIntensity = styleFilterIntensity;
    }

    @Override
    public boolean isSkySegmentFilterOn() {
        return mSkySegmentFilterOn;
    }

    @Override
    public void setSkySegmentFilterOn(boolean skySegmentFilterOn) {
        mSkySegmentFilterOn = skySegmentFilterOn;
    }

    @Override
    public boolean isRoadFlowOn() {
        return mRoadFlowOn;
    }

    @Override
    public void setRoadFlowOn(boolean roadFlowOn) {
        mRoadFlowOn = roadFlowOn;
    }

    @Override
    public boolean isFlashingGraffitiOn() {
        return mFlashingGraffitiOn;
    }

    @Override
    public void setFlashingGraffitiOn(boolean flashingGraffitiOn) {
        mFlashingGraffitiOn = flashingGraffitiOn;
    }

    @Override
    public int getBeautyFilterLevel() {
        return mBeautyFilterLevel;
    }

    @Override
    public void setBeautyFilterLevel(int beautyFilterLevel) {
        mBeautyFilterLevel = beautyFilterLevel;
    }

    @Override
    public GrainFilterData getGrainFilterData() {
        return grainFilterData;
    }

    @Override
    public void setGrainFilterData(GrainFilterData grainFilterData) {
        this.grainFilterData = grainFilterData;
    }

    @Override
    public LutFilter getLutFilter() {
        return mLutFilter;
    }

    @Override
    public void setLutFilter(LutFilter lutFilter) {
        mLutFilter = lutFilter;
    }

    @Override
    public float getContrastIntensity() {
        return mContrastIntensity;
    }

    @Override
    public void setContrastIntensity(float contrastIntensity) {
        mContrastIntensity = contrastIntensity;
    }

    @Override
    public float getSharpnessIntensity() {
        return mSharpnessIntensity;
    }

    @Override
    public void setSharpnessIntensity(float sharpnessIntensity) {
        mSharpnessIntensity = sharpnessIntensity;
    }

    @Override
    public boolean isWatermarkEnabled() {
        return mIsWatermarkEnabled;
    }

    @Override
    public void setWatermarkEnabled(boolean watermarkEnabled) {
        mIsWatermarkEnabled = watermarkEnabled;
    }

    @Override
    public IWatermarkRectCalculator getWatermarkRectCalculator() {
        return mWatermarkRectCalculator;
    }

    @Override
    public void setWatermarkRectCalculator(IWatermarkRectCalculator watermarkRectCalculator) {
        mWatermarkRectCalculator = watermarkRectCalculator;
    }

    @Override
    public String getWatermarkResourcesPath() {
        return mWatermarkResourcesPath;
    }

    @Override
    public void setWatermarkResourcesPath(String watermarkResourcesPath) {
        mWatermarkResourcesPath = watermarkResourcesPath;
    }

    @Override
    public boolean isMotionBlur() {
        return mMotionBlur;
    }

    @Override
    public void setMotionBlur(boolean motionBlur) {
        mMotionBlur = motionBlur;
    }

    @Override
    public float getMotionBlurIntensity() {
        return mMotionBlurIntensity;
    }

    @Override
    public void setMotionBlurIntensity(float motionBlurIntensity) {
        mMotionBlurIntensity = motionBlurIntensity;
    }

    @Override
    public float getMotionBlurSpread() {
        return mMotionBlurSpread;
    }

    @Override
    public void setMotionBlurSpread(float motionBlurSpread) {
        mMotionBlurSpread = motionBlurSpread;
    }

    @Override
    public Map<Integer, Float> getDynamicMotionBlurIntensityMap() {
        return mDynamicMotionBlurIntensityMap;
    }

    @Override
    public void setDynamicMotionBlurIntensityMap(Map<Integer, Float> dynamicMotionBlurIntensityMap) {
        // A null map is stored as a new empty map.
        mDynamicMotionBlurIntensityMap = dynamicMotionBlurIntensityMap != null ? dynamicMotionBlurIntensityMap : new HashMap<>();
    }

    @Override
    public float getDynamicMotionBlurSpread() {
        return mDynamicMotionBlurSpread;
    }

    @Override
    public void setDynamicMotionBlurSpread(float dynamicMotionBlurSpread) {
        mDynamicMotionBlurSpread = dynamicMotionBlurSpread;
    }

    @Override
    public boolean isDrifterOptimize() {
        return mDrifterOptimize;
    }

    @Override
    public void setDrifterOptimize(boolean drifterOptimize) {
        mDrifterOptimize = drifterOptimize;
    }

    @Override
    public int getStitchType() {
        return mStitchType;
    }

    @Override
    public void setStitchType(int stitchType) {
        mStitchType = stitchType;
    }

    @Override
    public boolean isStitchInside() {
        return mWork.isStitchInside();
    }

    @Override
    public boolean isBeltImgIntensityAdjustOn() {
        return mIsBeltImgIntensityAdjustOn;
    }

    @Override
    public void setBeltImgIntensityAdjustOn(boolean beltImgIntensityAdjustOn) {
        mIsBeltImgIntensityAdjustOn = beltImgIntensityAdjustOn;
    }

    @Override
    public boolean isImageFusion() {
        return mIsImageFusion;
    }

    @Override
    public void setImageFusion(boolean imageFusion) {
        mIsImageFusion = imageFusion;
    }

    @Override
    public int getSourceBitDepth() {
        AssetInfo assetInfo = getAssetInfo();
        if (assetInfo.mainVideoBitDepth != null && assetInfo.mainVideoBitDepth != 0) {
            return assetInfo.mainVideoBitDepth;
        } else if (assetInfo.mainVideoBitDepth == null) {
            // No bit depth in the asset info: ask the main video asset
            Asset mainAsset = getMainAsset();
            if (mainAsset instanceof VideoAsset) {
                return ((VideoAsset) mainAsset).getVideoBitDepth();
            }
        }
        return 8;
    }

    @Override
    public int getBitDepth() {
        if (Objects.equals(mWork.getWorkLocation(), WorkLocation.Cloud.INSTANCE.getValue())) {
            return 8;
        }
        return getSourceBitDepth();
    }

    @Override
    public int getVideoNamedColorSpace() {
        AssetInfo assetInfo = getAssetInfo();
        if (assetInfo.videoNamedColorSpace != null) {
            return assetInfo.videoNamedColorSpace;
        }
        return 1;
    }

    // Maps the video's named colour space to the native GL filter's colour space value
    @Override
    public int getNativeGLFilterColorSpace() {
        // Traced mapping: 1 gives 3, 2 gives 4, 3 and 4 give 5, 0 gives 0, and any other value
        // gives 3. Each branch calls getVideoNamedColorSpace again, which rebuilds the asset info.
        if (getVideoNamedColorSpace() == 1) {
            return 3;
        } else if (getVideoNamedColorSpace() == 2) {
            return 4;
        } else if (getVideoNamedColorSpace() == 3) {
            return 5;
        } else if (getVideoNamedColorSpace() == 0) {
            return 0;
        } else if (getVideoNamedColorSpace() == 4) {
            return 5;
        }
        return 3;
    }

    @Override
    public int getMaximumBitDepth() {
        if (Objects.equals(mWork.getWorkLocation(), WorkLocation.Cloud.INSTANCE.getValue())) {
            return 8;
        }
        if (getBitDepth() == 10) {
            return 10;
        }
        return 8;
    }

    @Override
    public boolean isSuperNight() {
        return mSuperNight;
    }

    @Override
    public void setSuperNight(boolean enable) {
        mSuperNight = enable;
    }

    @Override
    public boolean isDenoise() {
        return mDenoise;
    }

    @Override
    public void setDenoise(boolean enable) {
        mDenoise = enable;
    }

    @Override
    public boolean isEnhanceChromaDenoise() {
        return mIsEnhanceChromaDenoise;
    }

    @Override
    public void setEnhanceChromaDenoise(boolean enhance) {
        mIsEnhanceChromaDenoise = enhance;
    }

    @Override
    public int getApplyChromaDenoiseIsoValue() {
        return mApplyChromaIsoValue;
    }

    @Override
    public void setApplyChromaDenoiseIsoValue(int applyChromaIsoValue) {
        mApplyChromaIsoValue = applyChromaIsoValue;
    }

    @Override
    public int getExitChromaDenoiseIsoValue() {
        return mExitChromaIsoValue;
    }

    @Override
    public void setExitChromaDenoiseIsoValue(int exitChromaIsoValue) {
        mExitChromaIsoValue = exitChromaIsoValue;
    }

    @Override
    public int getDenoiseLevel() {
        return mDenoiseLevel;
    }

    @Override
    public void setDenoiseLevel(int level) {
        mDenoiseLevel = level;
    }

    @Override
    public boolean isBlockDenoise() {
        if (DebugSetting.isForceCloseBlockDenoise()) {
            return false;
        }
        return mIsBlockDenoise;
    }

    @Override
    public void setBlockDenoise(boolean enable) {
        mIsBlockDenoise = enable;
    }

    @Override
    public int getBlockDenoiseThreshold() {
        return mBlockDenoiseThreshold;
    }

    @Override
    public void setBlockDenoiseThreshold(int blockDenoiseThreshold) {
        mBlockDenoiseThreshold = blockDenoiseThreshold;
    }

    @Override
    public void setBlockDenoiseInfo(String blockDenoiseInfo) {
        this.mBlockDenoiseInfo = blockDenoiseInfo;
    }

    @Override
    public String getBlockDenoiseInfo() {
        return mBlockDenoiseInfo;
    }

    @Override
    public List<List<Integer>> getBlockDenoiseParamMappings() {
        return mBlockDenoiseMappings;
    }

    @Override
    public void setBlockDenoiseParamMappings(List<List<Integer>> mappings) {
        mBlockDenoiseMappings = mappings;
    }

    @Override
    public float getSuperNightDenoiseLevel() {
        return mSuperNightDenoiseLevel;
    }

    @Override
    public void setSuperNightDenoiseLevel(float level) {
        mSuperNightDenoiseLevel = level;
    }

    @Override
    public boolean isHDREnabled() {
        return mHDREnabled;
    }

    @Override
    public void setHDREnabled(boolean enabled) {
        mHDREnabled = enabled;
    }

    @Override
    public float getHDRStrength() {
        return mHDRStrength;
    }

    @Override
    public void setHDRStrength(float strength) {
        mHDRStrength = strength;
    }

    @Override
    public int getHDREffectLevel() {
        return mHDREffectLevel;
    }

    @Override
    public void setHDREffectLevel(int hdrEffectLevel) {
        mHDREffectLevel = hdrEffectLevel;
    }

    @Override
    public void setColorAdjustEnabled(boolean isColorAdjustEnable) {
        mColorAdjustEnabled = isColorAdjustEnable;
    }

    @Override
    public boolean isColorAdjustEnabled() {
        return mColorAdjustEnabled;
    }

    @Override
    public void setUnderWaterColorRestorationFilter(UnderWaterColorRestorationFilter filter) {
        if (filter != null) {
            mUnderWaterColorRestorationFilter = filter;
        } else {
            sLogger.e("UnderWaterColorRestorationFilter is set to null, treat it as original");
            mUnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal.INSTANCE;
        }
    }

    @Override
    public UnderWaterColorRestorationFilter getUnderWaterColorRestorationFilter() {
        return mUnderWaterColorRestorationFilter;
    }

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

    @Override
    public boolean isBulletTime() {
        return mWork.isBulletTime();
    }

    @Override
    public boolean isHalfSphereBulletTime() {
        return mWork.isHalfSphereBulletTime();
    }

    @Override
    public String getMediaOffset() {
        return mWork.getMediaOffset();
    }

    @Override
    public List<Record> getRecordList() {
        return mRecordList;
    }

    @Override
    public void setRecordList(List<Record> recordList) {
        mRecordList = recordList;
    }

    /**
     * False for a null or empty list.
     */
    @Override
    public boolean containsRecordListData() {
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
        mBottomRecordCallbackList = recordCallbackList;
    }

    @Override
    public boolean containsRecordCallbackListData() {
        return mRecordCallbackList != null && mRecordCallbackList.size() > 0;
    }

    /**
     * Throws when any record overlaps any record callback. The check runs only while MediaModule's
     * conflict check is on and both lists are non-empty. Ranges that only touch at an end do not
     * conflict. Example: record [0, 1000] with callback [1000, 2000] passes, while [0, 1000] with
     * [500, 1500] throws.
     */
    private void checkRecordAndRecordCallback() {
        if (mRecordList == null || mRecordList.size() == 0) {
            return;
        }

        if (mRecordCallbackList == null || mRecordCallbackList.size() == 0) {
            return;
        }

        if (MediaModule.getCheckRecordConflict()) {
            // record 时间片段不允许重叠
            for (Record record : mRecordList) {
                for (RecordCallback recordCallback : mRecordCallbackList) {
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
     * Concatenates each non-null record's key in list order; a null or empty list gives an empty
     * string.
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
     * Clip keys come first, then the config's key when a config is set. With no clips, the result
     * is empty and the config is not included.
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

    @Override
    public double getTrimStart() {
        if (containsTrimStartData()) {
            return mTrimStart;
        } else {
            return 0;
        }
    }

    @Override
    public void setTrimStart(double trimStart) {
        if (mTrimStart != -1 && trimStart < mTrimStart && isStabilizerLoaded()) {
            RuntimeException runtimeException = new RuntimeException("Calling setTrimStart must be more than current trimStart");
            sLogger.t(runtimeException);
        }
        mTrimStart = trimStart;

        mMediaDurationCache = -1d;
        mBlockDenoiseData = null;
    }

    @Override
    public boolean containsTrimStartData() {
        return mTrimStart > 0;
    }

    @Override
    public double getTrimEnd() {
        if (containsTrimEndData()) {
            return mTrimEnd;
        } else {
            return getDurationInMs();
        }
    }

    @Override
    public void setTrimEnd(double trimEnd) {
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
        return mTrimEnd > 0 && mTrimEnd > mTrimStart;
    }

    @Override
    public Constraint getConstraint() {
        if (getFileType() == FileType.UNPANORAMA) {
            return null;
        }
        return mConstraint;
    }

    @Override
    public void setConstraint(Constraint constraint) {
        if (getFileType() == FileType.UNPANORAMA) {
            return;
        }
        mConstraint = constraint;
    }

    @Override
    public int[] getConstraintRatio() {
        if (getFileType() == FileType.UNPANORAMA) {
            return null;
        }
        return mConstraintRatio;
    }

    @Override
    public void setConstraintRatio(int[] constraintRatio) {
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

    @Override
    public int[] getScreenRatio() {
        return mScreenRatio;
    }

    @Override
    public void setScreenRatio(int[] screenRatio) {
        if (screenRatio == null || screenRatio[0] == 0 || screenRatio[1] == 0) {
            sLogger.e("setScreenRatio doesn't support null or ratio 0");
            return;
        }
        mScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(screenRatio);
    }

    @Override
    public int[] getPlaneRatio() {
        return mPlaneRatio;
    }

    @Override
    public void setPlaneRatio(int[] planeRatio) {
        if (planeRatio == null || planeRatio[0] == 0 || planeRatio[1] == 0) {
            sLogger.e("setPlaneRatio doesn't support null or ratio 0");
            return;
        }
        mPlaneRatio = GeneralParamsUtils.getSimplifiedScreenRatio(planeRatio);
    }

    @Override
    public int getRotateDegree() {
        return mRotateDegree;
    }

    @Override
    public void setRotateDegree(int degree) {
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

    @Override
    public boolean isRotateEnabled() {
        return mIsRotateEnabled;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        mIsRotateEnabled = enabled;
    }

    @Override
    public int getRotateDegreeThumbnail() {
        return mRotateDegreeThumbnail;
    }

    @Override
    public void setRotateDegreeThumbnail(int degree) {
        if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
            sLogger.e("setRotateDegreeThumbnail, but rotateDegree is invalid: " + degree);
            return;
        }
        mRotateDegreeThumbnail = degree;
    }

    @Override
    public boolean isRotateThumbnailEnabled() {
        return mIsRotateThumbnailEnabled;
    }

    @Override
    public void setRotateThumbnailEnabled(boolean rotateThumbnailEnabled) {
        mIsRotateThumbnailEnabled = rotateThumbnailEnabled;
    }

    @Override
    public int getRotateDegreeContent() {
        return mRotateDegreeContent;
    }

    @Override
    public void setRotateDegreeContent(int rotateDegreeContent) {
        if (rotateDegreeContent != 0 && rotateDegreeContent != 90 && rotateDegreeContent != 180 && rotateDegreeContent != 270) {
            sLogger.e("setRotateDegreeThumbnail, but rotateDegree is invalid: " + rotateDegreeContent);
            return;
        }
        mRotateDegreeContent = rotateDegreeContent;
    }

    @Override
    public boolean isRotateContentEnabled() {
        return mIsRotateContentEnabled;
    }

    @Override
    public void setRotateContentEnabled(boolean rotateContentEnabled) {
        mIsRotateContentEnabled = rotateContentEnabled;
    }

    @Override
    public int getContentRealRotate() {
        return mContentRealRotate;
    }

    @Override
    public void setContentRealRotate(int contentRealRotate) {
        mContentRealRotate = contentRealRotate;
    }

    @Override
    public boolean isRotateScreenRatioEnabled() {
        return mIsRotateScreenRatioEnabled;
    }

    @Override
    public void setRotateScreenRatioEnabled(boolean rotateScreenRatioEnabled) {
        mIsRotateScreenRatioEnabled = rotateScreenRatioEnabled;
    }

    @Override
    public float[] getDefaultYawPitch() {
        return mDefaultYawPitch;
    }

    @Override
    public void setDefaultYawPitch(float[] yawPitch) {
        mDefaultYawPitch = yawPitch;
    }

    @Override
    public int getFitMode() {
        return mFitMode;
    }

    @Override
    public void setFitMode(int fitMode) {
        mFitMode = fitMode;
    }

    @Override
    public double getSpeedFactor() {
        return mSpeedFactor;
    }

    @Override
    public void setSpeedFactor(double speedFactor) {
        mSpeedFactor = speedFactor;
        mMediaDurationCache = -1;
    }

    @Override
    public List<SpeedSection> getSpeedSectionList() {
        return mSpeedSectionList;
    }

    @Override
    public void setSpeedSectionList(List<SpeedSection> speedSectionList) {
        mSpeedSectionList = speedSectionList == null ? new ArrayList<>() : speedSectionList;
        mMediaDurationCache = -1;
    }

    @Override
    public boolean containsSpeedSectionListData() {
        boolean contains = false;
        if (mSpeedSectionList == null) {
            return false;
        }
        double speed = getSpeedFactor();
        for (SpeedSection speedSection : mSpeedSectionList) {
            if (speedSection.getSpeed() != speed) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public boolean isSpeedSectionCopySameFrame() {
        return mSpeedSectionCopySameFrame;
    }

    @Override
    public void setSpeedSectionCopySameFrame(boolean same) {
        this.mSpeedSectionCopySameFrame = same;
    }

    @Override
    public String getBgmUrl() {
        return mBgmUrl;
    }

    @Override
    public void setBgmUrl(String bgmUrl) {
        mBgmUrl = bgmUrl;
    }

    @Override
    public long getBgmDuration() {
        return mBgmDuration;
    }

    @Override
    public IFlashEffect getFlashEffect() {
        return mFlashEffect;
    }

    @Override
    public void setFlashEffect(IFlashEffect flashEffect) {
        this.mFlashEffect = flashEffect;
    }

    @Override
    public List<FlashData> getFlashDataList() {
        return mFlashDataList;
    }

    @Override
    public void setFlashDataList(List<FlashData> flashDataList) {
        this.mFlashDataList = flashDataList;
    }

    @Override
    public void setBgmDuration(long bgmDuration) {
        if (bgmDuration <= 0 && !TextUtils.isEmpty(getBgmUrl())) {
            sLogger.e("setBgmDuration, but bgmDuration <= 0, ignored");
            return;
        }
        mBgmDuration = bgmDuration;
    }

    @Override
    public long getBgmOffset() {
        long bgmOffset = mBgmOffset;
        if (bgmOffset >= mBgmDuration) {
            bgmOffset = 0;
            if (mBgmDuration > 0) {
                sLogger.e("getBgmOffset, but bgm offset >= bgm duration, treat as bgm offset is 0");
            }
        }
        return bgmOffset;
    }

    @Override
    public void setBgmOffset(long bgmOffset) {
        if (bgmOffset < 0) {
            sLogger.e("setBgmOffset, but bgmOffset < 0, ignored");
            return;
        }
        mBgmOffset = bgmOffset;
    }

    @Override
    public float getBgmWeight() {
        return mBgmWeight;
    }

    @Override
    public void setBgmWeight(float bgmWeight) {
        mBgmWeight = bgmWeight;
    }

    @Override
    public float getBgmVolume() {
        return mBgmVolume;
    }

    @Override
    public void setBgmVolume(float volume) {
        this.mBgmVolume = volume;
    }

    @Override
    public long[] getBgmRange() {
        return mBgmRange;
    }

    @Override
    public void setBgmRange(long[] bgmRange) {
        mBgmRange = bgmRange;
    }

    @Override
    public boolean containsBgmData() {
        return !TextUtils.isEmpty(mBgmUrl) && mBgmDuration >= 0 && mBgmOffset >= 0 && mBgmWeight >= 0f && mBgmWeight <= 1f;
    }

    @Override
    public void setBgmClipList(List<BgmClip> bgmClipList) {
        this.mBgmClipList = bgmClipList;
    }

    @Override
    public List<BgmClip> getBgmClipList() {
        return mBgmClipList;
    }

    @Override
    public List<AudioEffect> getAudioEffectList() {
        return mAudioEffectList;
    }

    @Override
    public void setAudioEffectList(List<AudioEffect> audioEffectList) {
        mAudioEffectList = audioEffectList;
    }

    @Override
    public List<IViewDecoration> getViewDecorationList() {
        return mViewDecorationList;
    }

    @Override
    public void setViewDecorationList(List<IViewDecoration> viewDecorationList) {
        mViewDecorationList = viewDecorationList;
    }

    @Override
    public IMultiViewConfig getMultiViewConfig() {
        return mMultiViewConfig;
    }

    @Override
    public void setMultiViewConfig(IMultiViewConfig multiViewConfig) {
        this.mMultiViewConfig = multiViewConfig;
    }

    @Override
    public List<MultiViewClip> getMultiViewClipList() {
        return mMultiViewClipList;
    }

    @Override
    public void setMultiViewClipList(List<MultiViewClip> multiViewClipList) {
        this.mMultiViewClipList = multiViewClipList;
    }

    @Override
    public void setCropViewRectList(List<CropViewRect> cropViewRectList) {
        this.mCropViewRectList = cropViewRectList;
    }

    @Override
    public List<CropViewRect> getCropViewRectList() {
        return mCropViewRectList;
    }

    @Override
    public void setBlendAngleOptimizeEnable(boolean enable) {
        this.isBlendAngleOptimizeEnable = enable;
    }

    @Override
    public boolean isBlendAngleOptimizeEnable() {
        return isBlendAngleOptimizeEnable;
    }

    @Override
    public void setAudioMode(int audioMode) {
        mAudioMode = audioMode;
    }

    @Override
    public int getAudioMode() {
        return mAudioMode;
    }

    @Override
    public void setSpatialAudioOn(boolean spatialAudioOn) {
        this.mSpatialAudioOn = spatialAudioOn;
    }

    @Override
    public boolean isSpatialAudioOn() {
        return mSpatialAudioOn;
    }

    @Override
    public void setImageScaleFactor(float imageScaleFactor) {
        this.mImageScaleFactor = imageScaleFactor;
    }

    @Override
    public float getImageScaleFactor() {
        return mImageScaleFactor;
    }

    @Override
    public double calculateMediaDuration() {
        if (mMediaDurationCache < 0) {
            double endMediaTime = PlayUtils.convertSrcTimeToMediaTime(this, true, getTrimEnd());
            double startMediaTime = PlayUtils.convertSrcTimeToMediaTime(this, true, getTrimStart());
            mMediaDurationCache = endMediaTime - startMediaTime;
        }
        return mMediaDurationCache;
    }

    @Override
    public String getCacheCutSceneVideoPath() {
        return mCacheCutSceneVideoPath;
    }

    @Override
    public void setCacheCutSceneVideoPath(String path) {
        this.mCacheCutSceneVideoPath = path;
    }

    @Override
    public String getCacheWorkThumbnailRootPath() {
        return mCacheWorkThumbnailRootPath;
    }

    @Override
    public void setCacheWorkThumbnailRootPath(String path) {
        mCacheWorkThumbnailRootPath = path;
    }

    @Override
    public String getCacheVideoProxyRootPath() {
        return mCacheVideoProxyRootPath;
    }

    @Override
    public void setCacheVideoProxyRootPath(String cacheVideoProxyRootPath) {
        mCacheVideoProxyRootPath = cacheVideoProxyRootPath;
    }

    @Override
    public boolean isEnableLrv() {
        return mIsEnableLrv;
    }

    @Override
    public void setEnableLrv(boolean enableLrv) {
        mIsEnableLrv = enableLrv;
    }

    @Override
    public boolean isEnableMain() {
        return mIsEnableMain;
    }

    @Override
    public void setEnableMain(boolean enableMain) {
        mIsEnableMain = enableMain;
    }

    @Override
    public void setThumbnailType(int thumbnailType) {
        mThumbnailType = thumbnailType;
    }

    @Override
    public int getThumbnailType() {
        return mThumbnailType;
    }

    @Override
    public boolean isCuttingThumbnail() {
        return mIsCuttingThumbnail;
    }

    @Override
    public int getThumbnailStitchType() {
        return mThumbnailStitchType;
    }

    @Override
    public String getThumbUrl() {
        return mThumbUrl;
    }

    @Override
    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    @Override
    public String getMediaId() {
        return mWork.getMediaId();
    }

    @Override
    public final SimpleVideoParams clone() {
        SimpleVideoParams copy = null;
        try {
            copy = (SimpleVideoParams) super.clone();

            List<IViewDecoration> viewDecorationList = new ArrayList<>();
            List<SpeedSection> speedSectionList = new ArrayList<>();
            for (IViewDecoration viewDecoration : mViewDecorationList) {
                viewDecorationList.add(viewDecoration.copy());
            }
            for (SpeedSection speedSection : mSpeedSectionList){
                speedSectionList.add(SpeedSection.clone(speedSection));
            }

            copy.mViewDecorationList = viewDecorationList;
            copy.mSpeedSectionList = speedSectionList;

            // Null map values stay null in the copy.
            if (copy.mWorkPlaybackParamsMap != null){
                HashMap<WorkUrlQualityType, PlaybackParams> map = new HashMap<>();
                for (Map.Entry<WorkUrlQualityType, PlaybackParams> entry : copy.mWorkPlaybackParamsMap.entrySet()) {
                    map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().copy());
                }
                copy.mWorkPlaybackParamsMap = map;
            }
            if (mLrvWorkPlaybackParams != null){
                copy.mLrvWorkPlaybackParams = mLrvWorkPlaybackParams.copy();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        return copy;
    }

    @Override
    public IVideoParams copyEmptyEffectParams() {
        SimpleVideoParams copy = new SimpleVideoParams(mWork, mLrvWork);
        copy.setCacheCutSceneVideoPath(getCacheCutSceneVideoPath());
        copy.setCacheWorkThumbnailRootPath(getCacheWorkThumbnailRootPath());
        copy.setCacheVideoProxyRootPath(getCacheVideoProxyRootPath());

        // Going through the setter also rebuilds the copy's cache file names.
        copy.setStabilizerCacheRootPath(getStabilizerCacheRootPath());
        copy.setVideoTimePickerForPreviewCacheFolderPath(getVideoTimePickerForPreviewCacheFolderPath());

        return copy;
    }

    @Override
    public BlockDenoiseData getBlockDenoiseData() {
        return (mBlockDenoiseData == null || mBlockDenoiseData.srcTimeMsISOPairs != null) ? this.mBlockDenoiseData : null;
    }

    @Override
    public int createBlockDenoiseData() {
        if (this.mBlockDenoiseData != null) {
            return 0;
        }

        try {
            Pair<Integer, BlockDenoiseData> result = createBlockDenoiseDataInner();
            this.mBlockDenoiseData = result.second;
            return result.first;
        } catch (OutOfMemoryError e) {
            sLogger.t(e);
            return -13045;
        }
    }

    /**
     * Turns AAA samples into (source ms, ISO) pairs inside the trim range, keeping only ISO values
     * above the block-denoise threshold. Sample times are relative to the first sample, unless
     * time-lapse data is loaded; in that case the nearest time-lapse frame index is converted at
     * the current frame rate. The method also records time-lapse frame timestamps and any
     * parameter mappings. loadAAA must have run first.
     */
    private Pair<Integer, BlockDenoiseData> createBlockDenoiseDataInner() {
        long startTime = System.currentTimeMillis();
        Pair<Integer, List<AAAData>> aaaResult = getAAADataList();
        BlockDenoiseData result = new BlockDenoiseData();
        // A parse error code is returned with an empty result.
        if (aaaResult.first != 0) {
            return new Pair<>(aaaResult.first, result);
        }
        List<AAAData> aaaDataList1 = aaaResult.second;
        List<TimeLapseData> timeLapseDataList = getTimeLapseDataList();
        if (aaaDataList1 == null || aaaDataList1.isEmpty()) {
            sLogger.w("[createBlockDenoiseDataInner] aaaDataList is null or empty");
            return new Pair<>(0, result);
        }
        List<BlockDenoiseData.SrcTimeMsISOPair> isoPairList = new LinkedList<>();
        int aaaDataStartTime = aaaDataList1.get(0).getTimeStamp();
        for (AAAData aaaData : aaaDataList1) {
            int srcTimeMsInt = aaaData.getTimeStamp() - aaaDataStartTime;
            if (timeLapseDataList != null && !timeLapseDataList.isEmpty()) {
                int index = ExtraDataUtils.findNearestTimestampIndex(aaaData.getTimeStamp(), timeLapseDataList);
                // Example: a nearest index of 45 at 30 fps gives 45 * 1000 / 30 = 1500 ms.
                srcTimeMsInt = (int) (index * 1000 / getFps());
            }
            double srcTimeMs = srcTimeMsInt;
            if (srcTimeMs < getTrimStart() || srcTimeMs > getTrimEnd()) {
                continue;
            }
            // Example with a threshold of 800: ISO 800 is dropped and ISO 1600 is kept.
            if (aaaData.getISOValue() <= getBlockDenoiseThreshold()) {
                continue;
            }
            isoPairList.add(new BlockDenoiseData.SrcTimeMsISOPair(srcTimeMs, aaaData.getISOValue()));
        }
        // When no frame qualifies, the method returns code 0 with an empty result, which
        // getBlockDenoiseData reports as null.
        if (isoPairList.isEmpty()) {
            sLogger.w("[createBlockDenoiseDataInner] all frame ISO Less Than threshold " + getBlockDenoiseThreshold());
            return new Pair<>(0, result);
        }
        result.srcTimeMsISOPairs = isoPairList.toArray(new BlockDenoiseData.SrcTimeMsISOPair[0]);
        sLogger.d("[createBlockDenoiseDataInner] srcTimeMsISOPairs size: " + result.srcTimeMsISOPairs.length);
        if (timeLapseDataList != null && !timeLapseDataList.isEmpty()) {
            double[] array = new double[timeLapseDataList.size()];
            for (int i = 0; i < array.length; i++) {
                TimeLapseData timeLapseData = timeLapseDataList.get(i);
                array[i] = timeLapseData.getTimestamp();
            }
            result.firmwareFramePts = array;
        }
        if (getBlockDenoiseParamMappings() != null && !getBlockDenoiseParamMappings().isEmpty()) {
            // Each inner list must hold at least three integers; elements 0, 1 and 2 form one
            // mapping.
            result.blockDenoiseParamMappings = getBlockDenoiseParamMappings()
                    .stream()
                    .map(list -> new BlockDenoiseData.BlockDenoiseParamMapping(list.get(0), list.get(1), list.get(2)))
                    .toArray(BlockDenoiseData.BlockDenoiseParamMapping[]::new);
            sLogger.d("[createBlockDenoiseDataInner] blockDenoiseParamMappings: " + Arrays.toString(result.blockDenoiseParamMappings));
        }
        long cost = System.currentTimeMillis() - startTime;
        sLogger.d("[createBlockDenoiseDataInner] cost " + cost);
        return new Pair<>(0, result);
    }

    @Override
    public void setLogoSticker(LogoSticker logoSticker) {
        mLogoSticker = logoSticker;
    }

    @Override
    public LogoSticker getLogoSticker() {
        return mLogoSticker;
    }

    @Override
    public void setFishEyeEdgePaddingOn(boolean fishEyeEdgePaddingOn) {
        this.mIsFishEyeEdgePaddingOn = fishEyeEdgePaddingOn;
    }

    @Override
    public boolean isFishEyeEdgePaddingOn() {
        return mIsFishEyeEdgePaddingOn;
    }

    @Override
    public boolean isNeedProxy() {
        return isNeedProxy;
    }

    @Override
    public void setNeedProxy(boolean needProxy) {
        isNeedProxy = needProxy;
    }

    @Override
    public void setDuckVolumeData(DuckVolumeData duckVolumeData) {
        this.mDuckVolumeData = duckVolumeData;
    }

    @Override
    public DuckVolumeData getDuckVolumeData() {
        return mDuckVolumeData;
    }

    @Override
    public boolean isPanoramaFormat() {
        return mWork.isPanoramaFormat();
    }

    @Override
    public boolean isSupportBt709(boolean isSoftDecode) {
        if (isSoftDecode) {
            return mIsSupportBt709BySoftwareEncode;
        } else {
            return mIsSupportBt709ByHardEncode;
        }
    }

    @Override
    public void setSupportBt709BySoftEncode(boolean isSupport) {
        mIsSupportBt709BySoftwareEncode = isSupport;
    }

    @Override
    public void setSupportBt709ByHardEncode(boolean isSupport) {
        mIsSupportBt709ByHardEncode = isSupport;
    }

    @Override
    public int getSphereSlices() {
        return mSphereSlices;
    }

    @Override
    public void setSphereSlices(int sphereSlices) {
        mSphereSlices = sphereSlices;
    }

    @Override
    public int getSphereStacks() {
        return mSphereStacks;
    }

    @Override
    public void setSphereStacks(int sphereStacks) {
        mSphereStacks = sphereStacks;
    }

    @Override
    public int getAIFlowBottomOptPrecision() {
        return mAIFlowBottomOptPrecision;
    }

    @Override
    public void setAIFlowBottomOptPrecision(int aiFlowBottomOptPrecision) {
        mAIFlowBottomOptPrecision = aiFlowBottomOptPrecision;
    }

    @Override
    public boolean getExpandFlowWorkRegion() {
        return mExpandFlowWorkRegion;
    }

    @Override
    public void setExpandFlowWorkRegion(boolean expandFlowWorkRegion) {
        mExpandFlowWorkRegion = expandFlowWorkRegion;
    }

    @Override
    public boolean isRawGyro() {
        return mIsRawGyro;
    }

    @Override
    public double getVideoFramerate() {
        return mVideoFramerate;
    }

    @Override
    public double getFirstFrameTimeOffsetMs() {
        return mFirstFrameTimeOffsetMs;
    }

    @Override
    public double getRollCorrect() {
        return mRollCorrect;
    }

    @Override
    public void setRollCorrect(double rollCorrect) {
        mRollCorrect = rollCorrect;
    }

    @Override
    public void setRotateDegreeStandard(int degree) {
        mRotateDegreeStandard = degree;
    }

    @Override
    public int getRotateDegreeStandard() {
        return mRotateDegreeStandard;
    }

    @Override
    public void setEnablePlaneHorizonCorrect(boolean enablePlaneHorizonCorrect) {
        this.mIsEnablePlaneHorizonCorrect = enablePlaneHorizonCorrect;
    }

    @Override
    public boolean isEnablePlaneHorizonCorrect() {
        return mIsEnablePlaneHorizonCorrect;
    }

    @Override
    public boolean isNumberPlateBlurringOn() {
        return isNumberPlateOn;
    }

    @Override
    public void setNumberPlateBlurringOn(boolean numberPlateBlurringOn) {
        isNumberPlateOn = numberPlateBlurringOn;
    }

    @Override
    public float getMaxAngleCorrect() {
        return mMaxAngleCorrect;
    }

    @Override
    public void setMaxAngleCorrect(float maxAngleCorrect) {
        mMaxAngleCorrect = maxAngleCorrect;
    }

    @Override
    public int getWaterMarkType() {
        return mWaterMarkType;
    }

    @Override
    public void setWaterMarkType(int waterMarkType) {
        mWaterMarkType = waterMarkType;
    }

    @Override
    public int getAudioTrackCount() {
        return mWork.getAudioTrackCount();
    }

    @Override
    public double getFirstAudioTrackWeight() {
        return mFirstAudioTrackWeight;
    }

    @Override
    public void setFirstAudioTrackWeight(double weight) {
        mFirstAudioTrackWeight = weight;
    }

    @Override
    public int getFirstAudioTrackDelayMs() {
        return mFirstAudioTrackDelayMs;
    }

    @Override
    public void setFirstAudioTrackDelayMs(int delayMs) {
        mFirstAudioTrackDelayMs = delayMs;
    }

    @Override
    public int getNumberPlateBlurringGapFrames() {
        return mNumberPlateBlurringFrames;
    }

    @Override
    public void setNumberPlateBlurringGapFrames(int frames) {
        mNumberPlateBlurringFrames = frames;
    }

    @Override
    public boolean isEnablePreviewBlockDenoise() {
        return mEnablePreviewBlockDenoise;
    }

    @Override
    public void setEnablePreviewBlockDenoise(boolean enablePreviewBlockDenoise) {
        this.mEnablePreviewBlockDenoise = enablePreviewBlockDenoise;
    }

    @Override
    public String getPreviewBlockDenoiseData() {
        return mPreviewBlockDenoiseData;
    }

    @Override
    public void setPreviewBlockDenoiseData(String previewDenoiseData) {
        mPreviewBlockDenoiseData = previewDenoiseData;
    }

    @Override
    public String getSinglePreviewBlockDenoiseData() {
        return mSinglePreviewBlockDenoiseData;
    }

    @Override
    public void setSinglePreviewBlockDenoiseData(String mSinglePreviewBlockDenoiseData) {
        this.mSinglePreviewBlockDenoiseData = mSinglePreviewBlockDenoiseData;
    }

    @Override
    public boolean isDePurpleFilterOn() {
        return mIsDePurpleFilterOn;
    }

    @Override
    public void setDePurpleFilterOn(boolean purpleFilterOn) {
        this.mIsDePurpleFilterOn = purpleFilterOn;
    }

    @Override
    public boolean isAeFilterOn() {
        return mIsAeFilterOn;
    }

    @Override
    public void setAeFilterOn(boolean AeFilterOn) {
        this.mIsAeFilterOn = AeFilterOn;
    }

    @Override
    public InsBeautyFaceParams getInsBeautyFaceParams() {
        return mInsBeautyFaceParams;
    }

    @Override
    public void setInsBeautyFaceParams(InsBeautyFaceParams params) {
        this.mInsBeautyFaceParams = params;
    }

    @Override
    public boolean isSharpenOn() {
        return mIsSharpenOn;
    }

    @Override
    public void setSharpenOn(boolean sharpenOn) {
        this.mIsSharpenOn = sharpenOn;
    }

    @Override
    public void setMeiSheEffectParams(MeisheEffectParams meisheEffectParams) {
        this.mMeisheEffectParams = meisheEffectParams;
    }

    @Override
    public MeisheEffectParams getMeiSheEffectParams() {
        return this.mMeisheEffectParams;
    }

    @Override
    public void setMeiSheEffectV2Params(KMPMeisheEffectParams meisheEffectV2Params) {
        this.mMeisheEffectV2Params = meisheEffectV2Params;
    }

    @Override
    public KMPMeisheEffectParams getMeiSheEffectV2Params() {
        return this.mMeisheEffectV2Params;
    }

    @Override
    public void setUseKMPStream(boolean isUseKMPStream) {
        this.isUseKMPStream = isUseKMPStream;
    }

    @Override
    public boolean isUseKMPStream() {
        return this.isUseKMPStream;
    }

    @Override
    public boolean isTimeWaterMarkEnable() {
        return mTimeWaterMarkEnable;
    }

    @Override
    public void setTimeWaterMarkEnable(boolean timeWaterMarkEnable) {
        this.mTimeWaterMarkEnable = timeWaterMarkEnable;
    }

    @Override
    public int getRenderWidth() {
        return mRenderWidth;
    }

    @Override
    public void setRenderWidth(int renderWidth) {
        this.mRenderWidth = renderWidth;
    }

    @Override
    public boolean isAudioAmbisonicsOn() {
        return mEnableAudioAmbisonics;
    }

    @Override
    public void setAudioAmbisonicsOn(boolean enableAudioAmbisonics) {
        this.mEnableAudioAmbisonics = enableAudioAmbisonics;
    }

    @Override
    public int getAudioAmbisonicsChannelCount() {
        return mAudioAmbisonicsChannelCount;
    }

    @Override
    public void setAudioAmbisonicsChannelCount(int audioAmbisonicsChannelCount) {
        this.mAudioAmbisonicsChannelCount = audioAmbisonicsChannelCount;
    }

    @Override
    public boolean isEnableVoiceEnhanceModel() {
        return isEnableVoiceEnhanceModel;
    }

    @Override
    public void setEnableVoiceEnhanceModel(boolean enableVoiceEnhanceModel) {
        isEnableVoiceEnhanceModel = enableVoiceEnhanceModel;
    }

    @Override
    public boolean isEnableAiDenoiseWindModel() {
        return isEnableAiDenoiseWindModel;
    }

    @Override
    public void setEnableAiDenoiseWindModel(boolean enableAiDenoiseWindModel) {
        isEnableAiDenoiseWindModel = enableAiDenoiseWindModel;
    }

    @Override
    public String getVoiceEnhanceModelPath() {
        return voiceEnhanceModelPath;
    }

    @Override
    public void setVoiceEnhanceModelPath(String voiceEnhanceModelPath) {
        this.voiceEnhanceModelPath = voiceEnhanceModelPath;
    }

    @Override
    public String getAiDenoiseWindModelPath() {
        return aiDenoiseWindModelPath;
    }

    @Override
    public void setAiDenoiseWindModelPath(String aiDenoiseWindModelPath) {
        this.aiDenoiseWindModelPath = aiDenoiseWindModelPath;
    }

    @Override
    public RenderModelType getRenderModelType() {
        return mRenderModelType;
    }

    @Override
    public void setRenderModelType(RenderModelType renderModelType) {
        this.mRenderModelType = renderModelType;
    }

    @Override
    public void setPlayStateType(IPlayState.PlayStateType playStateType) {
        this.mPlayStateType = playStateType;
    }

    @Override
    public IPlayState.PlayStateType getPlayStateType() {
        return mPlayStateType;
    }

    @Override
    public void setStabAlwaysStill(boolean isStabAlwaysStill) {
        this.mIsStabAlwaysStill = isStabAlwaysStill;
    }

    @Override
    public void loadAeData() {
        if (aeDataProvider != null) {
            aeDataProvider.load();
        }
    }

    @Override
    public AeDataProvider getAeDataProvider() {
        return aeDataProvider;
    }

    @Override
    public void setAeDataProvider(AeDataProvider aeDataProvider) {
        this.aeDataProvider = aeDataProvider;
    }

    @Override
    public int getAeState() {
        if (getAssetInfo() != null && getAssetInfo().aeState != null) {
            return getAssetInfo().aeState;
        }
        return 0;
    }

    @Override
    public int getEvMapLevel() {
        if (getAssetInfo() != null && getAssetInfo().evMapLevel != null) {
            return getAssetInfo().evMapLevel;
        }
        return 0;
    }

    @Override
    public boolean isStabAlwaysStill() {
        return mIsStabAlwaysStill;
    }

    @Override
    public FovInterpConfig getFovInterpConfig() {
        return mFovConfig;
    }

    @Override
    public void setFovInterpConfig(FovInterpConfig fovInterpConfig) {
        this.mFovConfig = fovInterpConfig;
    }

    @Override
    public GestureControlMode getGestureControlMode() {
        return mGestureControlMode;
    }

    @Override
    public void setGestureControlMode(GestureControlMode gestureControlMode) {
        this.mGestureControlMode = gestureControlMode;
    }

    @Override
    public Transform2DCropParams getTransform2DCropParams() {
        return mTransform2DCropParams;
    }

    @Override
    public void setTransform2DCropParams(Transform2DCropParams transform2DCropParams) {
        this.mTransform2DCropParams = transform2DCropParams;
    }

    @Override
    public List<KMPPlayStateInterpolator> getPlayStateInterpolatorList() {
        return playStateInterpolatorList;
    }

    @Override
    public void setPlayStateInterpolatorList(List<KMPPlayStateInterpolator> playStateInterpolatorList) {
        this.playStateInterpolatorList = playStateInterpolatorList;
    }

    @Override
    public FloralBorderFilterData getFloralBorderFilter() {
        return mFloralBorderFilter;
    }

    @Override
    public void setFloralBorderFilter(FloralBorderFilterData floralBorderFilter) {
        this.mFloralBorderFilter = floralBorderFilter;
    }

    @Override
    public void setCanvasEditFilterParamList(List<ClipRenderInfo.Filters.CanvasEditFilterParam> list) {
        this.mCanvasEditFilterParamList = list;
    }

    @Override
    public List<ClipRenderInfo.Filters.CanvasEditFilterParam> getCanvasEditFilterParamList() {
        return mCanvasEditFilterParamList;
    }

    @Override
    public KMPEffectParams getKMPEffectParams() {
        return effectParams;
    }

    @Override
    public void setKMPEffectParams(KMPEffectParams kmpEffectParams) {
        this.effectParams = kmpEffectParams;
    }
}
