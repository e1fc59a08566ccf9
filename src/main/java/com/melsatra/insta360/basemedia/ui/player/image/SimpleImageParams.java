/*
 * Holds the render, filter and stabilization settings of one photo work for playback and export,
 * mostly as plain fields behind getters and setters. The constructor copies the work's name, parse
 * url, count, sizes, file, camera and stabilization types, and one playback-params entry per url
 * quality type. After that, the work is queried again only for its key, its EXIF values, its extra
 * data and the fov-and-distance check. Stabilization goes through a StabilizerWrapper given to
 * setStabilizerWrapper: each stabilizer method forwards to it and, while none is set, returns null
 * or false, does nothing, or logs. getIdenticalKey turns the work key, the current index and the
 * image-changing fields into one string, and clone gives a copy with its own ratio arrays, record
 * lists and playback map.
 */
package com.melsatra.insta360.basemedia.ui.player.image;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The params of an image (a photo work) for the player and the image exports: what the work is
 * (its urls, sizes, file and camera type, offset) and how it is rendered (stitch, stabilization,
 * fit, filters), starting from the work's own settings.
 */
public class SimpleImageParams implements IImageParams {
    /**
     * Used only by updateStabilizer, to log a call made before a wrapper is set.
     */
    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleImageParams.class);

    /**
     * The source work. It is kept for the key, EXIF, extra-data and fov-and-distance queries,
     * handed out by getInnerWork, and shared rather than copied by clone.
     */
    private final IWorkV2 mWork;
    /**
     * Holds one entry per WorkUrlQualityType, filled in the constructor and replaced wholesale by
     * updateAllPlaybackParam. Values may be null; getPlaybackParamByType covers that case with its
     * fallbacks.
     */
    private Map<WorkUrlQualityType, PlaybackParams> mAllPlaybackParamsMap = new HashMap<>();
    /**
     * Null until setStabilizerWrapper runs and null again after resetStabilizer; every stabilizer
     * method checks it before use.
     */
    private StabilizerWrapper mStabilizerWrapper;
    private String mCacheWorkThumbnailRootPath;
    /**
     * Starts true and is read and set only through getGpuDetectEnabled and setGpuDetectEnabled.
     */
    private boolean mGpuDetectEnabled = true;
    /**
     * Only stored by setUseMainOrientation. The wrapper sees it when
     * updateStabilizerIsUseMainOrientation or updateStabilizerEnableGravityCalib runs.
     */
    private boolean mUseMainOrientation;
    private boolean mRotateScreenRatioEnabled;
    private int mRotateDegree;
    private boolean mRotateContentEnabled;
    private int mRotateDegreeContent;
    private int mContentRealRotate;
    private boolean mInstaMedia;
    private boolean mNeedStabilizer;
    private FileType mFileType;
    private AssetInfo mAssetInfo;
    private boolean mAeFilterOn;
    /**
     * Taken from the work and may be null; getIdenticalKey then uses an empty segment in place of
     * its name.
     */
    private StyleFilter mStyleFilter;
    private GrainFilterData mGrainFilterData;
    /**
     * Null until setOffsetData runs. Its string form, including the text null, is part of
     * getIdenticalKey.
     */
    private OffsetData mOffsetData;
    private RenderModelType mRenderModelType;
    private Transform2DCropParams mTransform2DCropParams;
    private boolean mColorPlusEnabled;
    private boolean mLTMEnabled;
    private boolean mLTM2Enabled;
    private boolean mSharpenOn;
    /**
     * Starts as a fresh instance rather than null. Its string form is part of getIdenticalKey.
     */
    private AdjustColorParams mAdjustColorParams = new AdjustColorParams();
    private boolean mColorAdjustEnabled;
    private int mColdShoeMode = -1;
    private List<ClipRenderInfo.Filters.CanvasEditFilterParam> mCanvasEditFilterParamList;
    private LogoSticker mLogoSticker;
    private boolean mCartoonFilterOn;
    private boolean mDePurpleFilterOn;
    private boolean mSingleFrameDenoiseOn;
    private boolean mImageFusion;
    private boolean mEnableSphereHorizonCorrect;
    private boolean mEnablePlaneHorizonCorrect;
    private boolean mNumberPlateBlurringOn;
    private int mNumberPlateBlurringGapFrames;
    private boolean mEnablePreviewBlockDenoise;
    private String mPreviewBlockDenoiseData;
    private String mSinglePreviewBlockDenoiseData;
    private boolean mFishEyeEdgePaddingOn;
    /**
     * Starts at the EMPTY value rather than null.
     */
    private FloralBorderFilterData mFloralBorderFilter = FloralBorderFilterData.Companion.getEMPTY();
    private int mBeautyFilterLevel;
    private boolean mBackgroundBlurOn;
    private boolean mTiltShiftBlurFilterOn;
    private boolean mBeltImgIntensityAdjustOn;
    private boolean mVerticalMirrorFilterOn;
    private boolean mHorizontalMirrorFilterOn;
    /**
     * The constructor always replaces this -1 start with the work's AE state.
     */
    private int mAeState = -1;
    private UnderWaterColorRestorationFilter mUnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal.INSTANCE;
    private float mUnderWaterColorRestorationFilterStrength;
    private float mUnderWaterColorRestorationFilterBalance;
    /**
     * Holds two entries and stays {-1, -1} unless the constructor or setScreenRatio sets it. The
     * array is held by reference, and its contents, printed with Arrays.toString, are part of
     * getIdenticalKey.
     */
    private int[] mScreenRatio = new int[] {-1, -1};
    private double mRollCorrect;
    private float mPowerPanoRotateYaw;
    private boolean mPowerPanoMode;
    private ClipRenderInfo.PlaneVisibleRect mPowerPanoVisibleRect;
    private float mMaxAngleCorrect;
    private boolean mVideo;
    private boolean mLogoEnabled;
    private ClipRenderInfo.LogoInfo mLogoInfo;
    private boolean mPanoramaFormat;
    private AeDataProvider mAeDataProvider;
    private int mCameraFacing = -1;
    private NativeBuffer mTimeMapData;
    private int mMetaDataRotateDegree;
    private int mMetaDataRotateDegreeFromCameraPosture;
    private int mEvMapLevel = -1;
    private int mStitchType;
    private boolean mStitchInside;
    private PlaybackParams mLrvPlaybackParams;
    private String mCameraType;
    private String mOffsetForPlay;
    private int mRotateDegreeStandard;
    private float mStyleFilterIntensity;
    private float mColorPlusFilterIntensity;
    /**
     * Follows the same default and constructor rule as mScreenRatio but is a separate array, so
     * writing into one leaves the other alone. It is not part of getIdenticalKey.
     */
    private int[] mPlaneRatio = new int[] {-1, -1};
    private ClipRenderInfo.StabilizingType mStabilizingType;
    /**
     * The default is built from fixed values. setConstraint replaces it, and
     * updateStabilizerByFovAndDistanceIfNeeded sends whatever is current to the wrapper.
     */
    private Constraint mConstraint = new Constraint(1, 1, 37.6f, 121.0f, 47.0f, 790.0f, 790.0f, 790.0f);
    private NativeBufferWrapper mAAANativeBufferWrapper;
    private InsBeautyFaceParams mInsBeautyFaceParams = new InsBeautyFaceParams();
    private BytedBeautyParams mBytedBeautyParams = new BytedBeautyParams();
    private double mFirstFrameTimeStamp;
    private Underwater3FilterData mUnderwater3FilterData = new Underwater3FilterData();
    private boolean mRotateEnabled;
    /**
     * Sent together with mConstraint by updateStabilizerByFovAndDistanceIfNeeded; clone gives the
     * copy its own array.
     */
    private int[] mConstraintRatio = new int[] {1, 1};
    /**
     * Starts at Integer.MAX_VALUE until setOffsetVersion changes it; the value is part of
     * getIdenticalKey.
     */
    private int mOffsetVersion = Integer.MAX_VALUE;
    private int mLensType;
    /**
     * Starts at 1 and is part of getIdenticalKey.
     */
    private int mFitMode = 1;
    private boolean mHalfSphereBulletTime;
    private boolean mRotateThumbnailEnabled;
    private int mRotateDegreeThumbnail;
    private float[] mDefaultYawPitch = new float[] {0f, 0f};
    private boolean mWatermarkEnabled;
    private String mWatermarkResourcesPath = "";
    /**
     * The default calculator ignores all five inputs and returns a new four-element array on each
     * call, so every image size gets the same rectangle.
     */
    private IWatermarkRectCalculator mWatermarkRectCalculator = (width, height, degreeToNorthPole, degreeRotate, isLandscape) -> new float[] {200, 100, 0, 0};
    private FovInterpConfig mFovInterpConfig;
    private double mTrimStart = -1;
    private double mTrimEnd = -1;
    private boolean mStabAlwaysStill;
    /**
     * Starts empty, not null. containsRecordListData treats null and empty alike, and clone copies
     * the list, so adding records to one params object leaves the other's list unchanged.
     */
    private List<Record> mRecordList = new ArrayList<>();
    private List<RecordCallback> mRecordCallbackList = new ArrayList<>();
    private double mSpeedFactor = 1;
    private PlayStateUtils.IRecordConverter mRecordConverter;
    private IPlayState.PlayStateType mPlayStateType;
    private double mDurationInMs;
    private List<KMPPlayStateInterpolator> mPlayStateInterpolatorList;
    private RuntimeStabilizerWrapper mRuntimeStabilizerWrapper;
    private boolean mAutoFovOn;
    /**
     * The image count, copied from the work once, in the constructor.
     */
    private int mCount;
    /**
     * Starts at 0, the first image. It is part of getIdenticalKey and picks the HIGH url returned
     * by getHighQualityUrl.
     */
    private int mIndex;
    private int mSingleGyroStabType;
    /**
     * Starts at -1 and is returned unchanged by getBoundaryRedundancyRate.
     * updateBoundaryRedundancyRate passes its argument to the wrapper without storing it here.
     */
    private double mBoundaryRedundancyRate = -1;
    private long[] mExtraInfoPos;
    private String mCacheCutSceneImagePath;
    private String mCacheTemplateBlenderRootPath;
    private PhotoRecord mPhotoRecord;
    private IImageRecordConverter mPhotoRecordConverter;
    private int mAIFlowBottomOptPrecision;
    /**
     * Starts at -1; updateAutoFovRange passes the current value to the wrapper unchanged.
     */
    private double mAutoFovRange = -1;
    private float mBlendAngleRad;
    private boolean mExpandFlowWorkRegion;
    private IModelKeyPointProvider mModelKeyPointProvider;
    private String mName;
    /**
     * Starts as an empty list; unlike mRecordList, clone shares this list with the copy.
     */
    private List<IOptimizationRunnable> mOptimizationRunnableList = new ArrayList<>();
    /**
     * Copied from the work, then changed by setStabType, which only stores it, or by
     * updateStabilizer, which also forwards it to the wrapper. It is part of getIdenticalKey.
     */
    private int mStabType;
    private Float mStabilizerExposureTimeOffsetMs;
    private String mUrlForParse;
    private int mWidthOrigin;
    private int mHeightOrigin;
    private int mWidthResolution;
    private int mHeightResolution;
    private boolean mCoolingShellEnabled;
    private boolean mNeedEliminationBottomBlack;
    private boolean mSelfie;
    private boolean mSupportUpFlowV2;
    private boolean mUpdateStabilizerParamsByPanini;
    private String mStabilizerCacheRootPath;

    /**
     * Copies the work's values once, so later changes to the work reach only the members that
     * query mWork again. A null work throws NullPointerException at the first call made on it.
     */
    public SimpleImageParams(IWorkV2 work) {
        mWork = work;
        // Asks the work for every quality type up front, so getPlaybackParamByType is a plain map
        // lookup; a null answer is stored as is and handled at lookup.
        for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
            mAllPlaybackParamsMap.put(type, work.getPlaybackParamsByType(type));
        }
        mName = work.getName();
        mUrlForParse = work.getUrlForParse();
        mCount = work.getCount();
        mFileType = work.getFileType();
        mCameraType = work.getCameraType();
        mSelfie = work.isSelfie();
        mInstaMedia = work.isInstaMedia();
        mStabType = work.getStabType();
        mStyleFilter = work.getStyleFilter();
        mWidthOrigin = work.getWidthOrigin();
        mHeightOrigin = work.getHeightOrigin();
        mAeState = work.getAeState();
        mFirstFrameTimeStamp = work.getFirstFrameTimeStamp();
        // An unpanoramic photo keeps its own ratio; a panorama gets {-1, -1}.
        if (mFileType == FileType.UNPANORAMA && mWidthOrigin > 0 && mHeightOrigin > 0) {
            // Example: a 4000 x 3000 unpanoramic photo gets {4000, 3000} in both ratios, while
            // with either size at 0 both stay {-1, -1}.
            mScreenRatio = new int[] {mWidthOrigin, mHeightOrigin};
            mPlaneRatio = new int[] {mWidthOrigin, mHeightOrigin};
        }
    }


    @Override
    public boolean isRotateScreenRatioEnabled() {
        return mRotateScreenRatioEnabled;
    }

    @Override
    public int getRotateDegree() {
        return mRotateDegree;
    }

    @Override
    public boolean isRotateContentEnabled() {
        return mRotateContentEnabled;
    }

    @Override
    public int getRotateDegreeContent() {
        return mRotateDegreeContent;
    }

    @Override
    public int getContentRealRotate() {
        return mContentRealRotate;
    }

    @Override
    public boolean isInstaMedia() {
        return mInstaMedia;
    }

    @Override
    public boolean isNeedStabilizer() {
        return mNeedStabilizer;
    }

    @Override
    public FileType getFileType() {
        return mFileType;
    }

    @Override
    public AssetInfo getAssetInfo() {
        return mAssetInfo;
    }

    @Override
    public void setAeFilterOn(boolean aeFilterOn) {
        mAeFilterOn = aeFilterOn;
    }

    @Override
    public void setStyleFilter(StyleFilter styleFilter) {
        mStyleFilter = styleFilter;
    }

    @Override
    public void setGrainFilterData(GrainFilterData grainFilterData) {
        mGrainFilterData = grainFilterData;
    }

    @Override
    public void setOffsetData(OffsetData offsetData) {
        mOffsetData = offsetData;
    }

    @Override
    public void setRenderModelType(RenderModelType type) {
        mRenderModelType = type;
    }

    @Override
    public void setTransform2DCropParams(Transform2DCropParams transform2DCropParams) {
        mTransform2DCropParams = transform2DCropParams;
    }

    @Override
    public void setColorPlusEnabled(boolean enable) {
        mColorPlusEnabled = enable;
    }

    @Override
    public boolean isLTMEnabled() {
        return mLTMEnabled;
    }

    @Override
    public void setLTMEnabled(boolean enable) {
        mLTMEnabled = enable;
    }

    @Override
    public boolean isLTM2Enabled() {
        return mLTM2Enabled;
    }

    @Override
    public void setLTM2Enabled(boolean enable) {
        mLTM2Enabled = enable;
    }

    @Override
    public boolean isColorPlusEnabled() {
        return mColorPlusEnabled;
    }

    @Override
    public void setSharpenOn(boolean sharpenOn) {
        mSharpenOn = sharpenOn;
    }

    @Override
    public void setAdjustColorParams(AdjustColorParams adjustColorParams) {
        mAdjustColorParams = adjustColorParams;
    }

    @Override
    public boolean isColorAdjustEnabled() {
        return mColorAdjustEnabled;
    }

    @Override
    public void setColdShoeMode(int colorShoeMode) {
        mColdShoeMode = colorShoeMode;
    }

    @Override
    public void setCanvasEditFilterParamList(List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditFilterParamList) {
        mCanvasEditFilterParamList = canvasEditFilterParamList;
    }

    @Override
    public void setLogoSticker(LogoSticker sticker) {
        mLogoSticker = sticker;
    }

    @Override
    public boolean isCartoonFilterOn() {
        return mCartoonFilterOn;
    }

    @Override
    public void setCartoonFilterOn(boolean eGenericFilterOn) {
        mCartoonFilterOn = eGenericFilterOn;
    }

    @Override
    public void setDePurpleFilterOn(boolean dePurpleFilterOn) {
        mDePurpleFilterOn = dePurpleFilterOn;
    }

    @Override
    public boolean isDePurpleFilterOn() {
        return mDePurpleFilterOn;
    }

    @Override
    public void setSingleFrameDenoiseOn(boolean singleFrameDenoise) {
        mSingleFrameDenoiseOn = singleFrameDenoise;
    }

    @Override
    public boolean isSingleFrameDenoiseOn() {
        return mSingleFrameDenoiseOn;
    }

    @Override
    public boolean isImageFusion() {
        return mImageFusion;
    }

    @Override
    public void setEnableSphereHorizonCorrect(boolean enableSphereHorizonCorrect) {
        mEnableSphereHorizonCorrect = enableSphereHorizonCorrect;
    }

    @Override
    public boolean isEnableSphereHorizonCorrect() {
        return mEnableSphereHorizonCorrect;
    }

    @Override
    public void setEnablePlaneHorizonCorrect(boolean enablePlanHorizonCorrect) {
        mEnablePlaneHorizonCorrect = enablePlanHorizonCorrect;
    }

    @Override
    public boolean isEnablePlaneHorizonCorrect() {
        return mEnablePlaneHorizonCorrect;
    }

    @Override
    public boolean isNumberPlateBlurringOn() {
        return mNumberPlateBlurringOn;
    }

    @Override
    public void setNumberPlateBlurringOn(boolean numberPlateBlurringOn) {
        mNumberPlateBlurringOn = numberPlateBlurringOn;
    }

    @Override
    public void setNumberPlateBlurringGapFrames(int gapFrames) {
        mNumberPlateBlurringGapFrames = gapFrames;
    }

    @Override
    public int getNumberPlateBlurringGapFrames() {
        return mNumberPlateBlurringGapFrames;
    }

    @Override
    public void setEnablePreviewBlockDenoise(boolean enablePreviewblockDenoise) {
        mEnablePreviewBlockDenoise = enablePreviewblockDenoise;
    }

    @Override
    public String getPreviewBlockDenoiseData() {
        return mPreviewBlockDenoiseData;
    }

    @Override
    public void setPreviewBlockDenoiseData(String previewData) {
        mPreviewBlockDenoiseData = previewData;
    }

    @Override
    public String getSinglePreviewBlockDenoiseData() {
        return mSinglePreviewBlockDenoiseData;
    }

    @Override
    public void setSinglePreviewBlockDenoiseData(String singlePreviewData) {
        mSinglePreviewBlockDenoiseData = singlePreviewData;
    }

    @Override
    public boolean isEnablePreviewBlockDenoise() {
        return mEnablePreviewBlockDenoise;
    }

    @Override
    public void setFishEyeEdgePaddingOn(boolean fishEyeEdgePaddingOn) {
        mFishEyeEdgePaddingOn = fishEyeEdgePaddingOn;
    }

    @Override
    public FloralBorderFilterData getFloralBorderFilter() {
        return mFloralBorderFilter;
    }

    @Override
    public void setFloralBorderFilter(FloralBorderFilterData floralBorderFilter) {
        mFloralBorderFilter = floralBorderFilter;
    }

    @Override
    public int getBeautyFilterLevel() {
        return mBeautyFilterLevel;
    }

    @Override
    public boolean isBackgroundBlurOn() {
        return mBackgroundBlurOn;
    }

    @Override
    public boolean isTiltShiftBlurFilterOn() {
        return mTiltShiftBlurFilterOn;
    }

    @Override
    public boolean isBeltImgIntensityAdjustOn() {
        return mBeltImgIntensityAdjustOn;
    }

    @Override
    public boolean isVerticalMirrorFilterOn() {
        return mVerticalMirrorFilterOn;
    }

    @Override
    public boolean isHorizontalMirrorFilterOn() {
        return mHorizontalMirrorFilterOn;
    }

    @Override
    public boolean isFishEyeEdgePaddingOn() {
        return mFishEyeEdgePaddingOn;
    }

    @Override
    public boolean isSharpenOn() {
        return mSharpenOn;
    }

    @Override
    public boolean isAeFilterOn() {
        return mAeFilterOn;
    }

    @Override
    public int getAeState() {
        return mAeState;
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
    public float getUnderWaterColorRestorationFilterBalance() {
        return mUnderWaterColorRestorationFilterBalance;
    }

    /**
     * Returns the live array, not a copy; writing into it changes this object's screen ratio and
     * its identical key.
     */
    @Override
    public int[] getScreenRatio() {
        return mScreenRatio;
    }

    @Override
    public double getRollCorrect() {
        return mRollCorrect;
    }

    @Override
    public float getPowerPanoRotateYaw() {
        return mPowerPanoRotateYaw;
    }

    @Override
    public boolean isPowerPanoMode() {
        return mPowerPanoMode;
    }

    @Override
    public ClipRenderInfo.PlaneVisibleRect getPowerPanoVisibleRect() {
        return mPowerPanoVisibleRect;
    }

    @Override
    public float getMaxAngleCorrect() {
        return mMaxAngleCorrect;
    }

    @Override
    public void setRollCorrect(double rollCorrect) {
        mRollCorrect = rollCorrect;
    }

    @Override
    public void setMaxAngleCorrect(float rollCorrect) {
        mMaxAngleCorrect = rollCorrect;
    }

    @Override
    public boolean isVideo() {
        return mVideo;
    }

    @Override
    public boolean isLogoEnabled() {
        return mLogoEnabled;
    }

    @Override
    public LogoSticker getLogoSticker() {
        return mLogoSticker;
    }

    @Override
    public ClipRenderInfo.LogoInfo getLogoInfo() {
        return mLogoInfo;
    }

    @Override
    public boolean isPanoramaFormat() {
        return mPanoramaFormat;
    }

    @Override
    public AeDataProvider getAeDataProvider() {
        return mAeDataProvider;
    }

    @Override
    public int getCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public GrainFilterData getGrainFilterData() {
        return mGrainFilterData;
    }

    @Override
    public NativeBuffer getTimeMapData() {
        return mTimeMapData;
    }

    @Override
    public int getMetaDataRotateDegree() {
        return mMetaDataRotateDegree;
    }

    @Override
    public int getMetaDataRotateDegreeFromCameraPosture() {
        return mMetaDataRotateDegreeFromCameraPosture;
    }

    @Override
    public int getEvMapLevel() {
        return mEvMapLevel;
    }

    @Override
    public int getStitchType() {
        return mStitchType;
    }

    @Override
    public boolean isStitchInside() {
        return mStitchInside;
    }

    @Override
    public List<ClipRenderInfo.Filters.CanvasEditFilterParam> getCanvasEditFilterParamList() {
        return mCanvasEditFilterParamList;
    }

    @Override
    public PlaybackParams getLrvPlaybackParams() {
        return mLrvPlaybackParams;
    }

    @Override
    public String getCameraType() {
        return mCameraType;
    }

    @Override
    public String getOffsetForPlay() {
        return mOffsetForPlay;
    }

    @Override
    public void setRotateDegreeStandard(int rotateDegreeStandard) {
        mRotateDegreeStandard = rotateDegreeStandard;
    }

    @Override
    public int getRotateDegreeStandard() {
        return mRotateDegreeStandard;
    }

    @Override
    public StyleFilter getStyleFilter() {
        return mStyleFilter;
    }

    @Override
    public float getStyleFilterIntensity() {
        return mStyleFilterIntensity;
    }

    @Override
    public float getColorPlusFilterIntensity() {
        return mColorPlusFilterIntensity;
    }

    @Override
    public int[] getPlaneRatio() {
        return mPlaneRatio;
    }

    /**
     * Stores the caller's array itself, so the caller's later writes to it show through
     * getPlaneRatio.
     */
    @Override
    public void setPlaneRatio(int[] planeRatio) {
        mPlaneRatio = planeRatio;
    }

    @Override
    public ClipRenderInfo.StabilizingType getStabilizingType() {
        return mStabilizingType;
    }

    @Override
    public AdjustColorParams getAdjustColorParams() {
        return mAdjustColorParams;
    }

    @Override
    public OffsetData getOffsetData() {
        return mOffsetData;
    }

    @Override
    public Constraint getConstraint() {
        return mConstraint;
    }

    @Override
    public NativeBufferWrapper getAAANativeBufferWrapper() {
        return mAAANativeBufferWrapper;
    }

    @Override
    public InsBeautyFaceParams getInsBeautyFaceParams() {
        return mInsBeautyFaceParams;
    }

    @Override
    public void setInsBeautyFaceParams(InsBeautyFaceParams insBeautyFaceParams) {
        mInsBeautyFaceParams = insBeautyFaceParams;
    }

    @Override
    public BytedBeautyParams getBytedBeautyParams() {
        return mBytedBeautyParams;
    }

    @Override
    public double getFirstFrameTimeStamp() {
        return mFirstFrameTimeStamp;
    }

    @Override
    public Underwater3FilterData getUnderwater3FilterData() {
        return mUnderwater3FilterData;
    }

    @Override
    public boolean isRotateEnabled() {
        return mRotateEnabled;
    }

    @Override
    public int[] getConstraintRatio() {
        return mConstraintRatio;
    }

    @Override
    public RenderModelType getRenderModelType() {
        return mRenderModelType;
    }

    @Override
    public int getOffsetVersion() {
        return mOffsetVersion;
    }

    @Override
    public int getColdShoeMode() {
        return mColdShoeMode;
    }

    @Override
    public Transform2DCropParams getTransform2DCropParams() {
        return mTransform2DCropParams;
    }

    @Override
    public int getLensType() {
        return mLensType;
    }

    @Override
    public int getFitMode() {
        return mFitMode;
    }

    @Override
    public boolean isHalfSphereBulletTime() {
        return mHalfSphereBulletTime;
    }

    @Override
    public boolean isRotateThumbnailEnabled() {
        return mRotateThumbnailEnabled;
    }

    @Override
    public int getRotateDegreeThumbnail() {
        return mRotateDegreeThumbnail;
    }

    /**
     * updateStabilizerByFovAndDistanceIfNeeded reads this value as the real rotation it sends to
     * the wrapper.
     */
    @Override
    public void setContentRealRotate(int realRotateDegree) {
        mContentRealRotate = realRotateDegree;
    }

    @Override
    public float[] getDefaultYawPitch() {
        return mDefaultYawPitch;
    }

    /**
     * Keeps the caller's array. clone does not copy it, so a copy and its original share the same
     * values.
     */
    @Override
    public void setDefaultYawPitch(float[] values) {
        mDefaultYawPitch = values;
    }

    @Override
    public boolean isWatermarkEnabled() {
        return mWatermarkEnabled;
    }

    @Override
    public String getWatermarkResourcesPath() {
        return mWatermarkResourcesPath;
    }

    @Override
    public IWatermarkRectCalculator getWatermarkRectCalculator() {
        return mWatermarkRectCalculator;
    }

    /**
     * The new constraint reaches the stabilizer only at the next
     * updateStabilizerByFovAndDistanceIfNeeded call.
     */
    @Override
    public void setConstraint(Constraint constraint) {
        mConstraint = constraint;
    }

    @Override
    public void setConstraintRatio(int[] constraintRatio) {
        mConstraintRatio = constraintRatio;
    }

    /**
     * Keeps the caller's array itself, so a later write to it also changes getIdenticalKey.
     */
    @Override
    public void setScreenRatio(int[] screenRatio) {
        mScreenRatio = screenRatio;
    }

    @Override
    public FovInterpConfig getFovInterpConfig() {
        return mFovInterpConfig;
    }

    @Override
    public void setFovInterpConfig(FovInterpConfig fovInterpConfig) {
        mFovInterpConfig = fovInterpConfig;
    }

    @Override
    public double getTrimStart() {
        return mTrimStart;
    }

    @Override
    public double getTrimEnd() {
        return mTrimEnd;
    }

    @Override
    public boolean isStabAlwaysStill() {
        return mStabAlwaysStill;
    }

    /**
     * Hands out the live list, so callers adding to it change this object's records directly.
     */
    @Override
    public List<Record> getRecordList() {
        return mRecordList;
    }

    /**
     * Accepts null; containsRecordListData then reports false, and clone keeps the copy's list
     * null.
     */
    @Override
    public void setRecordList(List<Record> recordList) {
        mRecordList = recordList;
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
    public double getSpeedFactor() {
        return mSpeedFactor;
    }

    @Override
    public PlayStateUtils.IRecordConverter getRecordConverter() {
        return mRecordConverter;
    }

    @Override
    public IPlayState.PlayStateType getPlayStateType() {
        return mPlayStateType;
    }

    @Override
    public double getDurationInMs() {
        return mDurationInMs;
    }

    @Override
    public List<KMPPlayStateInterpolator> getPlayStateInterpolatorList() {
        return mPlayStateInterpolatorList;
    }

    @Override
    public RuntimeStabilizerWrapper getRuntimeStabilizerWrapper() {
        return mRuntimeStabilizerWrapper;
    }

    @Override
    public boolean isAutoFovOn() {
        return mAutoFovOn;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Accepts any value without checking it against getCount. getHighQualityUrl maps an
     * out-of-range index to the first url, while getIdenticalKey still uses the raw index.
     */
    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int getSingleGyroStabType() {
        return mSingleGyroStabType;
    }

    @Override
    public double getBoundaryRedundancyRate() {
        return mBoundaryRedundancyRate;
    }

    @Override
    public long[] getExtraInfoPos() {
        return mExtraInfoPos;
    }

    @Override
    public String getCacheCutSceneImagePath() {
        return mCacheCutSceneImagePath;
    }

    @Override
    public String getCacheTemplateBlenderRootPath() {
        return mCacheTemplateBlenderRootPath;
    }

    @Override
    public PhotoRecord getPhotoRecord() {
        return mPhotoRecord;
    }

    @Override
    public IImageRecordConverter getPhotoRecordConverter() {
        return mPhotoRecordConverter;
    }

    @Override
    public int getAIFlowBottomOptPrecision() {
        return mAIFlowBottomOptPrecision;
    }

    @Override
    public double getAutoFovRange() {
        return mAutoFovRange;
    }

    @Override
    public float getBlendAngleRad() {
        return mBlendAngleRad;
    }

    @Override
    public boolean getExpandFlowWorkRegion() {
        return mExpandFlowWorkRegion;
    }

    @Override
    public IModelKeyPointProvider getModelKeyPointProvider() {
        return mModelKeyPointProvider;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public List<IOptimizationRunnable> getOptimizationRunnableList() {
        return mOptimizationRunnableList;
    }

    @Override
    public int getStabType() {
        return mStabType;
    }

    @Override
    public Float getStabilizerExposureTimeOffsetMs() {
        return mStabilizerExposureTimeOffsetMs;
    }

    @Override
    public String getUrlForParse() {
        return mUrlForParse;
    }

    @Override
    public int getWidthOrigin() {
        return mWidthOrigin;
    }

    @Override
    public int getHeightOrigin() {
        return mHeightOrigin;
    }

    @Override
    public int getWidthResolution() {
        return mWidthResolution;
    }

    @Override
    public int getHeightResolution() {
        return mHeightResolution;
    }

    @Override
    public boolean isCoolingShellEnabled() {
        return mCoolingShellEnabled;
    }

    @Override
    public boolean isNeedEliminationBottomBlack() {
        return mNeedEliminationBottomBlack;
    }

    @Override
    public boolean isSelfie() {
        return mSelfie;
    }

    @Override
    public boolean isSupportUpFlowV2() {
        return mSupportUpFlowV2;
    }

    @Override
    public boolean isUpdateStabilizerParamsByPanini() {
        return mUpdateStabilizerParamsByPanini;
    }

    @Override
    public void setStabilizerCacheRootPath(String stabilizerCacheRootPath) {
        mStabilizerCacheRootPath = stabilizerCacheRootPath;
    }

    public String getStabilizerCacheRootPath() {
        return mStabilizerCacheRootPath;
    }

    /**
     * This setter and the next five change fields that getIdenticalKey includes, so each of them
     * changes the key.
     */
    public void setColorAdjustEnabled(boolean colorAdjustEnabled) {
        mColorAdjustEnabled = colorAdjustEnabled;
    }

    public void setImageFusion(boolean imageFusion) {
        mImageFusion = imageFusion;
    }

    public void setStitchType(int stitchType) {
        mStitchType = stitchType;
    }

    public void setColorPlusFilterIntensity(float colorPlusFilterIntensity) {
        mColorPlusFilterIntensity = colorPlusFilterIntensity;
    }

    public void setOffsetVersion(int offsetVersion) {
        mOffsetVersion = offsetVersion;
    }

    /**
     * Only stores the type; updateStabilizer also pushes it to the wrapper.
     */
    public void setStabType(int stabType) {
        mStabType = stabType;
    }

    @Override
    public IWorkV2 getInnerWork() {
        // Returns the constructor's work itself, which every clone shares.
        return mWork;
    }

    /** The HIGH quality url of the photo at the index, or of the first one. */
    @Override
    public String getHighQualityUrl() {
        // Reads through getPlaybackParamByType, so a work with no HIGH params has the urls of
        // fresh empty params checked here.
        String[] urls = getPlaybackParamByType(WorkUrlQualityType.HIGH).urls;
        // Null or empty urls give null, which getIdenticalKey then appends as the text null.
        if (urls == null || urls.length == 0) {
            return null;
        }
        // Example: with three urls, index 1 picks urls[1], while index 5 or -1 picks urls[0].
        return urls[mIndex >= 0 && mIndex < urls.length ? mIndex : 0];
    }

    /** Two params with the same key render the same image. */
    @Override
    public String getIdenticalKey() {
        // Joins the work's own key with the index, stabilization, stitch, offset, ratio, fit,
        // fusion, colour and style settings and the HIGH url, separating each with an underscore.
        // Objects are added through their string form, so a null offset becomes the text null and
        // a null style filter leaves an empty segment, as in ..._false__0.0_... Fields left out,
        // such as the LTM, sharpen or rotation fields, do not change the key.
        return mWork.getIdenticalKey() + "_" + mIndex + "_" + mStabType + "_" + mStitchType + "_" + mOffsetVersion
                + "_" + mOffsetData + "_" + Arrays.toString(mScreenRatio) + "_" + mFitMode + "_" + mImageFusion
                + "_" + mColorPlusEnabled + "_" + mColorPlusFilterIntensity + "_" + mDePurpleFilterOn
                + "_" + (mStyleFilter != null ? mStyleFilter.getFilterName() : "") + "_" + mStyleFilterIntensity
                + "_" + mColorAdjustEnabled + "_" + mAdjustColorParams + "_" + getHighQualityUrl();
    }

    @Override
    public String getExifMetadata(String key) {
        // Asks the work on each call instead of caching the value.
        return mWork.getExifMetadata(key);
    }

    @Override
    public boolean loadExtraData() {
        // Triggers the load on the work and returns only the parse result of what it gives back.
        return mWork.loadExtraData().getParseResult();
    }

    /** Types the work has no params for fall back to HIGH, then to empty params. */
    @Override
    public PlaybackParams getPlaybackParamByType(WorkUrlQualityType qualityType) {
        // Example: a type whose entry is null returns HIGH's own object, so edits to it also show
        // under HIGH. If HIGH is null as well, each call returns a new empty PlaybackParams, and
        // edits to it are not stored anywhere.
        PlaybackParams playbackParams = mAllPlaybackParamsMap.get(qualityType);
        if (playbackParams == null) {
            playbackParams = mAllPlaybackParamsMap.get(WorkUrlQualityType.HIGH);
        }
        return playbackParams == null ? new PlaybackParams() : playbackParams;
    }

    /** Every quality type plays from the given params. */
    @Override
    public void updateAllPlaybackParam(PlaybackParams playbackParams) {
        // Puts the same object under every type, so the HIGH fallback in getPlaybackParamByType no
        // longer comes into play. Passing null leaves every type on new empty params.
        for (WorkUrlQualityType type : WorkUrlQualityType.values()) {
            mAllPlaybackParamsMap.put(type, playbackParams);
        }
    }

    @Override
    public boolean containsRecordListData() {
        // False for a null or empty list; true once at least one record is present.
        return mRecordList != null && !mRecordList.isEmpty();
    }

    @Override
    public boolean containsRecordCallbackListData() {
        return mRecordCallbackList != null && !mRecordCallbackList.isEmpty();
    }

    /**
     * The photo's stabilizer is built by its sequence stabilizer helper, which hands it over
     * through setStabilizerWrapper; until then there is none.
     */
    @Override
    public BMGStabilizer createStabilizer(boolean useNativeImuData) {
        // Returns the same value as getStabilizer and getRuntimeStabilizer, whatever the flag.
        return getStabilizer();
    }

    @Override
    public BMGStabilizer getStabilizer() {
        // Null while no wrapper is set; otherwise whatever the wrapper currently holds.
        return mStabilizerWrapper == null ? null : mStabilizerWrapper.getBMGStabilizer();
    }

    @Override
    public BMGStabilizer getRuntimeStabilizer() {
        return getStabilizer();
    }

    /**
     * Only replaces the reference; unlike resetStabilizer, it sends no cancel to an earlier
     * wrapper.
     */
    @Override
    public void setStabilizerWrapper(StabilizerWrapper wrapper) {
        mStabilizerWrapper = wrapper;
    }

    @Override
    public boolean loadStabilizer(ILoadStabilizerListener listener) {
        // Without a wrapper this reports false, and the listener is not called from here.
        if (mStabilizerWrapper == null) {
            return false;
        }
        // Each call builds fresh default cache params; the listener is passed on to the wrapper
        // unchanged.
        return mStabilizerWrapper.loadStabilizer(new StabilizerWrapper.StabilizerLoadCacheParams(), listener);
    }

    @Override
    public boolean cancelStabilizer() {
        if (mStabilizerWrapper == null) {
            return false;
        }
        mStabilizerWrapper.cancelStabilizer();
        // True means a cancel was sent to the wrapper, not that a load was running.
        return true;
    }

    @Override
    public void resetStabilizer() {
        // Cancels first, while the wrapper is still referenced, so a load in progress gets the
        // cancel before the reference is dropped. After this, getStabilizer returns null until
        // setStabilizerWrapper is called.
        cancelStabilizer();
        mStabilizerWrapper = null;
    }

    @Override
    public void updateStabilizer(int stabilizerType) {
        // Stored before the null check, so getStabType and getIdenticalKey reflect the new type
        // even when no wrapper is there to receive it.
        mStabType = stabilizerType;
        if (mStabilizerWrapper != null) {
            mStabilizerWrapper.updateStabilizer(stabilizerType);
        } else {
            // Logged as an error rather than thrown, so callers carry on without a stabilizer.
            sLogger.e("updateStabilizer(type), but stabilizer is null");
        }
    }

    @Override
    public void updateStabilizerByFovAndDistanceIfNeeded() {
        // Both conditions must hold. The work is asked only when a wrapper exists, because &&
        // stops at the first false.
        if (mStabilizerWrapper != null && mWork.adjustStabilizerByFovAndDistance()) {
            // Sends the current constraint, constraint ratio, real rotation and content rotation,
            // so set those before calling. With the defaults, that is the built-in constraint, {1,
            // 1} and rotations of 0.
            mStabilizerWrapper.updateStabilizerByFovAndDistance(getConstraint(), getConstraintRatio(), getContentRealRotate(), getRotateDegreeContent());
        }
    }

    @Override
    public void updateStabilizerByOffset(String offsetPath) {
        if (mStabilizerWrapper != null) {
            mStabilizerWrapper.updateStabilizerByOffset(offsetPath);
        }
    }

    @Override
    public void updateStabilizerByProjectTypeIfNeeded(int projectType) {
        // Unlike the fov-and-distance method, this checks nothing beyond the wrapper being set.
        if (mStabilizerWrapper != null) {
            mStabilizerWrapper.updateStabilizerByProjectType(projectType);
        }
    }

    @Override
    public void updateStabilizerEnableGravityCalib() {
        // The stabilizer turns its gravity calibration on and off with the main orientation.
        updateStabilizerIsUseMainOrientation();
    }

    @Override
    public void updateStabilizerIsUseMainOrientation() {
        if (mStabilizerWrapper != null) {
            // Sends mUseMainOrientation as last given to setUseMainOrientation, which is false by
            // default.
            mStabilizerWrapper.updateStabilizerIsUseMainOrientation(mUseMainOrientation);
        }
    }

    @Override
    public void updateAutoFovRange() {
        if (mStabilizerWrapper != null) {
            // Sends the value of getAutoFovRange, which is -1 from the field's start.
            mStabilizerWrapper.updateAutoFovRange(getAutoFovRange());
        }
    }

    @Override
    public void updateBoundaryRedundancyRate(double boundaryRedundancyRate) {
        // Example: -1 is dropped, while 0 or 0.2 reach the wrapper.
        if (mStabilizerWrapper != null && boundaryRedundancyRate >= 0) {
            mStabilizerWrapper.updateBoundaryRedundancyRate(boundaryRedundancyRate);
        }
    }

    @Override
    public void commitStabilizerChange() {
        // Skipped while no wrapper is set, like the update methods above.
        if (mStabilizerWrapper != null) {
            mStabilizerWrapper.commitStabilizerChange();
        }
    }

    public String getCacheWorkThumbnailRootPath() {
        return mCacheWorkThumbnailRootPath;
    }

    public void setCacheWorkThumbnailRootPath(String cacheWorkThumbnailRootPath) {
        mCacheWorkThumbnailRootPath = cacheWorkThumbnailRootPath;
    }

    public void setCacheCutSceneImagePath(String cacheCutSceneImagePath) {
        mCacheCutSceneImagePath = cacheCutSceneImagePath;
    }

    public void setCacheTemplateBlenderRootPath(String cacheTemplateBlenderRootPath) {
        mCacheTemplateBlenderRootPath = cacheTemplateBlenderRootPath;
    }

    public void setBlendAngleRad(float blendAngleRad) {
        mBlendAngleRad = blendAngleRad;
    }

    public void setUseMainOrientation(boolean useMainOrientation) {
        mUseMainOrientation = useMainOrientation;
    }

    public boolean getGpuDetectEnabled() {
        return mGpuDetectEnabled;
    }

    public void setGpuDetectEnabled(boolean gpuDetectEnabled) {
        mGpuDetectEnabled = gpuDetectEnabled;
    }

    /**
     * Replaces the list reference. getOptimizationRunnableList hands the same list back, and
     * clones share it.
     */
    public void setOptimizationRunnableList(List<IOptimizationRunnable> optimizationRunnableList) {
        mOptimizationRunnableList = optimizationRunnableList;
    }

    @Override
    public SimpleImageParams clone() {
        try {
            // Object.clone copies every field by reference, so the lines below give the copy its
            // own containers. This call cannot fail, because the class is Cloneable through
            // IImageParams.
            SimpleImageParams params = (SimpleImageParams) super.clone();
            // Builds a new map holding the same PlaybackParams objects. Putting entries on one
            // side leaves the other alone, but edits inside a shared PlaybackParams show on both.
            params.mAllPlaybackParamsMap = new HashMap<>(mAllPlaybackParamsMap);
            params.mScreenRatio = mScreenRatio == null ? null : mScreenRatio.clone();
            params.mConstraintRatio = mConstraintRatio == null ? null : mConstraintRatio.clone();
            params.mPlaneRatio = mPlaneRatio == null ? null : mPlaneRatio.clone();
            // Both new lists hold the same record and callback objects as the original's.
            params.mRecordList = mRecordList == null ? null : new ArrayList<>(mRecordList);
            params.mRecordCallbackList = mRecordCallbackList == null ? null : new ArrayList<>(mRecordCallbackList);
            // Everything else, including the work, the stabilizer wrapper, mDefaultYawPitch, the
            // colour and beauty params and mOptimizationRunnableList, stays shared with the
            // original.
            return params;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
