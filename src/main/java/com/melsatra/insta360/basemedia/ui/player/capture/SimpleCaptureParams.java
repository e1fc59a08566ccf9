/*
 * Holds the stream and render settings of a live capture preview behind the ICaptureParams
 * contract, as plain mutable state with no locking and no validation. Nearly every method reads or
 * writes one private field, so a getter returns exactly what its setter last stored, or else the
 * field's initializer. A few members compute instead: isVideo is constant, isPanoramaFormat is
 * derived from mFileType, the stabilizer methods only report mStabilizer or write mStabType, and
 * getPlaybackParamByType hands out one PlaybackParams for every quality. clone returns a copy
 * whose ratio arrays and decoration list are its own, while every other object stays shared with
 * the source.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.model.GestureControlMode;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams;

/**
 * The params of a live camera preview (CapturePlayerView): what the stream is (size, fps, camera
 * type, offset, asset info) and how it is rendered (stitch, stabilization, fit, filters).
 */
public class SimpleCaptureParams implements ICaptureParams {
    /**
     * The rotation settings are separate fields with no link between them. setRotateDegree leaves
     * mRotateDegreeContent, mContentRealRotate and mRotateDegreeStandard as they were. Each enable
     * flag is also stored apart from its degree, so a degree can be set while its flag is still
     * false.
     */
    private boolean mRotateScreenRatioEnabled;
    private int mRotateDegree;
    private boolean mRotateContentEnabled;
    private int mRotateDegreeContent;
    private int mContentRealRotate;
    /**
     * Starts as {-1, -1} rather than null, so getScreenRatio on fresh params returns a two-element
     * array. setScreenRatio stores the caller's array itself, and getScreenRatio returns that same
     * array. A write such as getScreenRatio()[0] = 16 therefore changes these params directly.
     */
    private int[] mScreenRatio = new int[] {-1, -1};
    /**
     * Starts as an empty ArrayList, so callers can add decorations through getViewDecorationList()
     * without setting a list first. setViewDecorationList replaces it with the caller's list by
     * reference, and clone copies whichever list is held at that moment.
     */
    private List<IViewDecoration> mViewDecorationList = new ArrayList<>();
    private boolean mInstaMedia;
    private boolean mNeedStabilizer;
    /**
     * Starts null. isPanoramaFormat checks for null before comparing, so fresh params report a
     * non-panorama format instead of throwing.
     */
    private FileType mFileType;
    private AssetInfo mAssetInfo;
    private boolean mAeFilterOn;
    private StyleFilter mStyleFilter;
    private GrainFilterData mGrainFilterData;
    private OffsetData mOffsetData;
    private RenderModelType mRenderModelType;
    private Transform2DCropParams mTransform2DCropParams;
    private boolean mColorPlusEnabled;
    private boolean mLTMEnabled;
    private boolean mLTM2Enabled;
    private boolean mSharpenOn;
    /**
     * Starts as a fresh AdjustColorParams, so getAdjustColorParams returns an object before any
     * setter runs. The enable flag mColorAdjustEnabled is a separate field: storing params does
     * not switch it on.
     */
    private AdjustColorParams mAdjustColorParams = new AdjustColorParams();
    private boolean mColorAdjustEnabled;
    /**
     * Starts at -1, not 0, so fresh params report -1 from getColdShoeMode. mAeState,
     * mCameraFacing, mEvMapLevel, mStabCacheFrameNum and mStabType start at -1 the same way. The
     * int fields with no initializer start at 0.
     */
    private int mColdShoeMode = -1;
    /**
     * Starts null, unlike mViewDecorationList. clone shares this list with the copy instead of
     * copying it.
     */
    private List<ClipRenderInfo.Filters.CanvasEditFilterParam> mCanvasEditFilterParamList;
    private LogoSticker mLogoSticker;
    private boolean mCartoonFilterOn;
    private boolean mDePurpleFilterOn;
    private boolean mSingleFrameDenoiseOn;
    private boolean mImageFusion;
    private boolean mEnableSphereHorizonCorrect;
    private boolean mEnablePlaneHorizonCorrect;
    private boolean mNumberPlateBlurringOn;
    /**
     * Stored exactly as given, with no range check, so 0 or a negative gap reaches
     * getNumberPlateBlurringGapFrames unchanged.
     */
    private int mNumberPlateBlurringGapFrames;
    private boolean mEnablePreviewBlockDenoise;
    /**
     * Both denoise data strings start null and are independent of mEnablePreviewBlockDenoise.
     * Setting data leaves the flag as it was.
     */
    private String mPreviewBlockDenoiseData;
    private String mSinglePreviewBlockDenoiseData;
    private boolean mFishEyeEdgePaddingOn;
    /**
     * Starts at the EMPTY value from FloralBorderFilterData.Companion instead of null, so
     * getFloralBorderFilter returns an object on fresh params.
     */
    private FloralBorderFilterData mFloralBorderFilter = FloralBorderFilterData.Companion.getEMPTY();
    private int mBeautyFilterLevel;
    private boolean mBackgroundBlurOn;
    private boolean mTiltShiftBlurFilterOn;
    private boolean mBeltImgIntensityAdjustOn;
    private boolean mVerticalMirrorFilterOn;
    private boolean mHorizontalMirrorFilterOn;
    private int mAeState = -1;
    /**
     * Defaults to the UnderWaterColorRestorationFilterOriginal instance. Strength and balance
     * start at 0.0f and are separate fields, so choosing another filter leaves them as they were.
     */
    private UnderWaterColorRestorationFilter mUnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal.INSTANCE;
    private float mUnderWaterColorRestorationFilterStrength;
    private float mUnderWaterColorRestorationFilterBalance;
    /**
     * getStabilizer, createStabilizer and loadStabilizer all read this field and none of them
     * assigns it, so all three see the same reference. It starts null.
     */
    private BMGStabilizer mStabilizer;
    /**
     * Written only by setRollCorrect. setMaxAngleCorrect writes mMaxAngleCorrect instead, even
     * though its parameter is also named rollCorrect.
     */
    private double mRollCorrect;
    private float mPowerPanoRotateYaw;
    private boolean mPowerPanoMode;
    private ClipRenderInfo.PlaneVisibleRect mPowerPanoVisibleRect;
    private float mMaxAngleCorrect;
    private boolean mLogoEnabled;
    private ClipRenderInfo.LogoInfo mLogoInfo;
    private AeDataProvider mAeDataProvider;
    private int mCameraFacing = -1;
    private NativeBuffer mTimeMapData;
    private int mMetaDataRotateDegree;
    private int mMetaDataRotateDegreeFromCameraPosture;
    private int mEvMapLevel = -1;
    private int mStitchType;
    private boolean mStitchInside;
    /**
     * A separate field from mPlaybackParams. getLrvPlaybackParams returns this one, which starts
     * null, while getPlaybackParams and getPlaybackParamByType return the other.
     */
    private PlaybackParams mLrvPlaybackParams;
    private String mCameraType;
    private String mOffsetForPlay;
    private int mRotateDegreeStandard;
    private float mStyleFilterIntensity;
    private float mColorPlusFilterIntensity;
    /**
     * Starts as {-1, -1}, like mScreenRatio. setPlaneRatio stores the caller's array by reference,
     * and clone gives the copy its own array.
     */
    private int[] mPlaneRatio = new int[] {-1, -1};
    private ClipRenderInfo.StabilizingType mStabilizingType;
    /**
     * The default is a Constraint built from fixed literal values. getConstraint returns this same
     * instance, so changes made through it stay in these params, and clone shares it with the
     * copy.
     */
    private Constraint mConstraint = new Constraint(1, 1, 37.6f, 121.0f, 47.0f, 790.0f, 790.0f, 790.0f);
    private NativeBufferWrapper mAAANativeBufferWrapper;
    /**
     * The beauty params here and mUnderwater3FilterData start as fresh instances, so their getters
     * return objects before any setter runs. clone shares all of them with the copy.
     */
    private InsBeautyFaceParams mInsBeautyFaceParams = new InsBeautyFaceParams();
    private BytedBeautyParams mBytedBeautyParams = new BytedBeautyParams();
    private double mFirstFrameTimeStamp;
    private Underwater3FilterData mUnderwater3FilterData = new Underwater3FilterData();
    private boolean mRotateEnabled;
    /**
     * Starts as {1, 1}, unlike the {-1, -1} defaults of the screen and plane ratios. It is stored
     * by reference and copied by clone.
     */
    private int[] mConstraintRatio = new int[] {1, 1};
    /**
     * Starts at Integer.MAX_VALUE rather than 0 or -1, so fresh params report the largest int
     * until setOffsetVersion is called.
     */
    private int mOffsetVersion = Integer.MAX_VALUE;
    private int mLensType;
    /**
     * Starts at 1 rather than 0, so getFitMode returns 1 until setFitMode is called.
     */
    private int mFitMode = 1;
    private boolean mWatermarkEnabled;
    private String mWatermarkResourcesPath = "";
    /**
     * The default calculator ignores all five arguments and builds a new array {200, 100, 0, 0} on
     * each call. A watermark rect therefore stays the same whatever the size, rotation or
     * orientation.
     */
    private IWatermarkRectCalculator mWatermarkRectCalculator = (width, height, degreeToNorthPole, degreeRotate, isLandscape) -> new float[] {200, 100, 0, 0};
    private FovInterpConfig mFovInterpConfig;
    /**
     * Both trim bounds start at -1 and have no setter in this class, so getTrimStart and
     * getTrimEnd return -1 unless the fields are changed some other way.
     */
    private double mTrimStart = -1;
    private double mTrimEnd = -1;
    private boolean mStabAlwaysStill;
    /**
     * Starts as an empty HashMap and is returned by reference, so entries can be put through the
     * getter. clone shares this map, so a put through the copy also shows in the original.
     */
    private Map<Integer, Float> mDynamicMotionBlurIntensityMap = new HashMap<>();
    private boolean mMotionBlur;
    private float mSkyModeRollSpeed;
    private NativeBufferWrapper mRawExposureNativeBufferWrapper;
    private boolean mVideoTrackReverse;
    private float mMotionBlurSpread;
    private float mDynamicMotionBlurSpread;
    private float mMotionBlurIntensity;
    private boolean mSkyMirrorMode;
    private boolean mDenoise;
    private float mSharpnessIntensity;
    private float mContrastIntensity;
    private LutFilter mLutFilter;
    private boolean mRawGyro;
    private boolean mRoadFlowOn;
    private boolean mFlashingGraffitiOn;
    private boolean mSkySegmentFilterOn;
    private String mMotionLapseJsonPath;
    /**
     * Separate from mFps. getVideoFramerate returns this field, while setFps and getFps use mFps
     * only.
     */
    private double mVideoFramerate;
    private double mFps;
    private double mFirstFrameTimeOffsetMs;
    private int mGyroType;
    /**
     * Starts at -1, with mStabOffset starting non-null. Both have plain setters and no link to
     * mStabType.
     */
    private int mStabCacheFrameNum = -1;
    private String mStabOffset = "";
    /**
     * The origin size is a separate pair from mWidth and mHeight. setWidth and setHeight leave
     * getWidthOrigin and getHeightOrigin unchanged.
     */
    private int mHeightOrigin;
    private int mWidthOrigin;
    private boolean mTorchMode;
    private boolean mDynamicAlphaFlag;
    private boolean mCoolingCase;
    private int mPowerPanoFocusSensor;
    /**
     * Independent of mFps. setFps leaves the frame duration as it was, so the two agree only if
     * both are set. At 30 fps that would be about 33 ms per frame.
     */
    private int mFrameDurationInMS;
    private int mWidth;
    private int mHeight;
    private boolean mIsSelfie;
    private int mCameraPosture;
    private int mCameraPostureCorrected;
    private boolean mBlendUsingFisheyeMask;
    /**
     * Starts at -1. setStabType and updateStabilizer both write it, and the last call wins.
     */
    private int mStabType = -1;
    private boolean mBlendAngleOptimizeEnable;
    private long mPreviewDeltaNs;
    private boolean mReadFromPreviewJson;
    private boolean mRenderAtOnce;

    /**
     * Like most members here, this just returns the stored field.
     */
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
    public int[] getScreenRatio() {
        return mScreenRatio;
    }

    @Override
    public List<IViewDecoration> getViewDecorationList() {
        return mViewDecorationList;
    }

    /**
     * Accepts null. getViewDecorationList then returns null, and clone carries the null over
     * instead of failing.
     */
    @Override
    public void setViewDecorationList(List<IViewDecoration> list) {
        mViewDecorationList = list;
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

    /**
     * LTM and LTM2 are separate flags with their own setters, so both can be on at the same time.
     */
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

    /**
     * Stores the caller's object by reference. Passing null replaces the default instance, and
     * getAdjustColorParams then returns null.
     */
    @Override
    public void setAdjustColorParams(AdjustColorParams adjustColorParams) {
        mAdjustColorParams = adjustColorParams;
    }

    @Override
    public boolean isColorAdjustEnabled() {
        return mColorAdjustEnabled;
    }

    /**
     * Stores the value under mColdShoeMode despite the parameter name. Any int is accepted,
     * including the -1 default.
     */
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

    /**
     * The single-frame denoise flag, mDenoise and mEnablePreviewBlockDenoise are three separate
     * fields. Setting one does not change the others.
     */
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

    /**
     * The gap is taken as given. Nothing clamps it or ties it to mNumberPlateBlurringOn.
     */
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

    /**
     * Replaces the EMPTY default. Passing null makes getFloralBorderFilter return null afterwards.
     */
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

    @Override
    public BMGStabilizer getStabilizer() {
        return mStabilizer;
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

    /**
     * Writes mRollCorrect only. mMaxAngleCorrect keeps its own value.
     */
    @Override
    public void setRollCorrect(double rollCorrect) {
        mRollCorrect = rollCorrect;
    }

    @Override
    public void setMaxAngleCorrect(float rollCorrect) {
        mMaxAngleCorrect = rollCorrect;
    }

    /**
     * Unlike isPanoramaFormat, this reads no field, so setFileType has no effect on it.
     */
    @Override
    public boolean isVideo() {
        // The live preview is always a video stream.
        return true;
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

    /**
     * A panorama is any non-null file type other than UNPANORAMA. For example, null gives false,
     * FileType.UNPANORAMA gives false, and every other FileType constant gives true.
     */
    @Override
    public boolean isPanoramaFormat() {
        return mFileType != null && mFileType != FileType.UNPANORAMA;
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

    /**
     * Returns mLrvPlaybackParams, which starts null and is separate from the PlaybackParams
     * returned by getPlaybackParams.
     */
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
     * The caller's array becomes this object's array with no copy or length check, so later writes
     * by the caller show through getPlaneRatio.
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
     * Replaces the default instance by reference, and a null argument is stored as is.
     */
    @Override
    public void setConstraint(Constraint constraint) {
        mConstraint = constraint;
    }

    /**
     * Stored by reference like the other ratio arrays, so clone is what separates copies.
     */
    @Override
    public void setConstraintRatio(int[] constraintRatio) {
        mConstraintRatio = constraintRatio;
    }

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

    @Override
    public Map<Integer, Float> getDynamicMotionBlurIntensityMap() {
        return mDynamicMotionBlurIntensityMap;
    }

    @Override
    public boolean isMotionBlur() {
        return mMotionBlur;
    }

    @Override
    public float getSkyModeRollSpeed() {
        return mSkyModeRollSpeed;
    }

    @Override
    public NativeBufferWrapper getRawExposureNativeBufferWrapper() {
        return mRawExposureNativeBufferWrapper;
    }

    @Override
    public boolean isVideoTrackReverse() {
        return mVideoTrackReverse;
    }

    @Override
    public float getMotionBlurSpread() {
        return mMotionBlurSpread;
    }

    @Override
    public float getDynamicMotionBlurSpread() {
        return mDynamicMotionBlurSpread;
    }

    @Override
    public float getMotionBlurIntensity() {
        return mMotionBlurIntensity;
    }

    @Override
    public boolean isSkyMirrorMode() {
        return mSkyMirrorMode;
    }

    @Override
    public boolean isDenoise() {
        return mDenoise;
    }

    /**
     * Sets only mDenoise, not the single-frame or block denoise flags.
     */
    @Override
    public void setDenoise(boolean denoise) {
        mDenoise = denoise;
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
    public float getContrastIntensity() {
        return mContrastIntensity;
    }

    @Override
    public void setContrastIntensity(float contrastIntensity) {
        mContrastIntensity = contrastIntensity;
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
    public boolean isRawGyro() {
        return mRawGyro;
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
    public boolean isSkySegmentFilterOn() {
        return mSkySegmentFilterOn;
    }

    @Override
    public void setSkySegmentFilterOn(boolean skySegmentFilterOn) {
        mSkySegmentFilterOn = skySegmentFilterOn;
    }

    @Override
    public String getMotionLapseJsonPath() {
        return mMotionLapseJsonPath;
    }

    @Override
    public double getVideoFramerate() {
        return mVideoFramerate;
    }

    @Override
    public double getFps() {
        return mFps;
    }

    @Override
    public double getFirstFrameTimeOffsetMs() {
        return mFirstFrameTimeOffsetMs;
    }

    @Override
    public int getGyroType() {
        return mGyroType;
    }

    @Override
    public void setGyroType(int gyroType) {
        mGyroType = gyroType;
    }

    @Override
    public void setHorizontalMirrorFilterOn(boolean on) {
        mHorizontalMirrorFilterOn = on;
    }

    @Override
    public void setVerticalMirrorFilterOn(boolean on) {
        mVerticalMirrorFilterOn = on;
    }

    @Override
    public int getStabCacheFrameNum() {
        return mStabCacheFrameNum;
    }

    /**
     * Any frame count is stored, including the -1 default.
     */
    @Override
    public void setStabCacheFrameNum(int frameNum) {
        mStabCacheFrameNum = frameNum;
    }

    @Override
    public String getStabOffset() {
        return mStabOffset;
    }

    @Override
    public void setStabOffset(String offset) {
        mStabOffset = offset;
    }

    /**
     * Overwrites the Integer.MAX_VALUE default with the given version, unchecked.
     */
    @Override
    public void setOffsetVersion(int version) {
        mOffsetVersion = version;
    }

    @Override
    public void setStyleFilterIntensity(float intensity) {
        mStyleFilterIntensity = intensity;
    }

    @Override
    public void setAssetInfo(AssetInfo assetInfo) {
        mAssetInfo = assetInfo;
    }

    /**
     * Changes the result of isPanoramaFormat. For example, after setFileType(FileType.UNPANORAMA)
     * it returns false, and after setFileType(null) it also returns false.
     */
    @Override
    public void setFileType(FileType fileType) {
        mFileType = fileType;
    }

    @Override
    public void setInstaMedia(boolean instaMedia) {
        mInstaMedia = instaMedia;
    }

    @Override
    public void setLogoEnabled(boolean enabled) {
        mLogoEnabled = enabled;
    }

    @Override
    public void setColorAdjustEnabled(boolean enabled) {
        mColorAdjustEnabled = enabled;
    }

    @Override
    public void setBeautyFilterLevel(int level) {
        mBeautyFilterLevel = level;
    }

    @Override
    public void setBackgroundBlurOn(boolean on) {
        mBackgroundBlurOn = on;
    }

    @Override
    public int getHeightOrigin() {
        return mHeightOrigin;
    }

    @Override
    public int getWidthOrigin() {
        return mWidthOrigin;
    }

    @Override
    public void setEvMapLevel(int level) {
        mEvMapLevel = level;
    }

    @Override
    public boolean isTorchMode() {
        return mTorchMode;
    }

    @Override
    public void setTorchMode(boolean torchMode) {
        mTorchMode = torchMode;
    }

    @Override
    public void setDynamicAlphaFlag(boolean flag) {
        mDynamicAlphaFlag = flag;
    }

    @Override
    public boolean getDynamicAlphaFlag() {
        return mDynamicAlphaFlag;
    }

    @Override
    public boolean getCoolingCase() {
        return mCoolingCase;
    }

    @Override
    public void setCoolingCase(boolean coolingCase) {
        mCoolingCase = coolingCase;
    }

    @Override
    public void setImageFusion(boolean imageFusion) {
        mImageFusion = imageFusion;
    }

    @Override
    public int getPowerPanoFocusSensor() {
        return mPowerPanoFocusSensor;
    }

    @Override
    public void setPowerPanoFocusSensor(int focusSensor) {
        mPowerPanoFocusSensor = focusSensor;
    }

    @Override
    public void setPowerPanoMode(boolean powerPanoMode) {
        mPowerPanoMode = powerPanoMode;
    }

    /**
     * Writes mFps only. getVideoFramerate and getFrameDurationInMS keep their own values.
     */
    @Override
    public void setFps(double fps) {
        mFps = fps;
    }

    @Override
    public int getFrameDurationInMS() {
        return mFrameDurationInMS;
    }

    @Override
    public void setFrameDurationInMS(int frameDurationInMS) {
        mFrameDurationInMS = frameDurationInMS;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    /**
     * Sets the working width only. getWidthOrigin is a separate field and does not change.
     */
    @Override
    public void setWidth(int w) {
        mWidth = w;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int h) {
        mHeight = h;
    }

    /**
     * Overwrites the -1 default with whatever int is given.
     */
    @Override
    public void setCameraFacing(int cameraFacing) {
        mCameraFacing = cameraFacing;
    }

    @Override
    public boolean getIsSelfie() {
        return mIsSelfie;
    }

    @Override
    public void setIsSelfie(boolean isSelfie) {
        mIsSelfie = isSelfie;
    }

    @Override
    public int getCameraPosture() {
        return mCameraPosture;
    }

    /**
     * The posture and the corrected posture are separate fields. Setting one leaves the other
     * unchanged.
     */
    @Override
    public void setCameraPosture(int cameraPosture) {
        mCameraPosture = cameraPosture;
    }

    @Override
    public int getCameraPostureCorrected() {
        return mCameraPostureCorrected;
    }

    @Override
    public void setCameraPostureCorrected(int cameraPostureCorrected) {
        mCameraPostureCorrected = cameraPostureCorrected;
    }

    @Override
    public boolean getBlendUsingFisheyeMask() {
        return mBlendUsingFisheyeMask;
    }

    @Override
    public void setBlendUsingFisheyeMask(boolean fisheyeMask) {
        mBlendUsingFisheyeMask = fisheyeMask;
    }

    /**
     * The parameter is stored in mAeState, replacing the -1 default.
     */
    @Override
    public void setAeState(int eye) {
        mAeState = eye;
    }

    @Override
    public int getStabType() {
        return mStabType;
    }

    /**
     * Has the same effect on mStabType as updateStabilizer, so getStabType returns whichever value
     * was written last.
     */
    @Override
    public void setStabType(int stabType) {
        mStabType = stabType;
    }

    @Override
    public void setStitchType(int stitchType) {
        mStitchType = stitchType;
    }

    @Override
    public void setFitMode(int fitMode) {
        mFitMode = fitMode;
    }

    /**
     * Leaves mRotateEnabled and mRotateDegreeContent unchanged, so each degree and flag has to be
     * set on its own.
     */
    @Override
    public void setRotateDegree(int rotateDegree) {
        mRotateDegree = rotateDegree;
    }

    @Override
    public void setRotateDegreeContent(int rotateDegreeContent) {
        mRotateDegreeContent = rotateDegreeContent;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    public void setRotateContentEnabled(boolean enabled) {
        mRotateContentEnabled = enabled;
    }

    @Override
    public void setRotateScreenRatioEnabled(boolean enabled) {
        mRotateScreenRatioEnabled = enabled;
    }

    /**
     * Changes only which filter is used. Strength and balance keep the values set through their
     * own setters.
     */
    @Override
    public void setUnderwaterColorRestorationFilter(UnderWaterColorRestorationFilter underwaterColorRestorationFilter) {
        mUnderWaterColorRestorationFilter = underwaterColorRestorationFilter;
    }

    @Override
    public void setUnderwater3Filter(Underwater3FilterData filterData) {
        mUnderwater3FilterData = filterData;
    }

    @Override
    public void setUnderWaterColorRestorationFilterBalance(float balance) {
        mUnderWaterColorRestorationFilterBalance = balance;
    }

    @Override
    public void setUnderWaterColorRestorationFilterStrength(float strength) {
        mUnderWaterColorRestorationFilterStrength = strength;
    }

    @Override
    public void setBlendAngleOptimizeEnable(boolean blendAngleOptimizeEnable) {
        mBlendAngleOptimizeEnable = blendAngleOptimizeEnable;
    }

    @Override
    public boolean isBlendAngleOptimizeEnable() {
        return mBlendAngleOptimizeEnable;
    }

    @Override
    public long getPreviewDeltaNs() {
        return mPreviewDeltaNs;
    }

    @Override
    public boolean isReadFromPreviewJson() {
        return mReadFromPreviewJson;
    }

    @Override
    public void setReadFromPreviewJson(boolean readFromPreviewJson) {
        mReadFromPreviewJson = readFromPreviewJson;
    }

    /**
     * The value is in nanoseconds and stored unconverted.
     */
    @Override
    public void setPreviewDeltaNs(long previewDeltaNs) {
        mPreviewDeltaNs = previewDeltaNs;
    }

    @Override
    public void setColorPlusFilterIntensity(float colorPlusFilterIntensity) {
        mColorPlusFilterIntensity = colorPlusFilterIntensity;
    }

    @Override
    public boolean getRenderAtOnce() {
        return mRenderAtOnce;
    }

    @Override
    public void setRenderAtOnce(boolean renderAtOnce) {
        mRenderAtOnce = renderAtOnce;
    }

    /**
     * These fields come after the methods, but Java runs instance field initializers during
     * construction. mGestureControlMode and mPlaybackParams therefore hold their defaults before
     * any method can be called.
     */
    private boolean mSupportUpFlowV2;
    /**
     * Starts at World, so getGestureControlMode is non-null on fresh params.
     */
    private GestureControlMode mGestureControlMode = GestureControlMode.World;
    /**
     * Starts as a fresh PlaybackParams. This object is what getPlaybackParams and
     * getPlaybackParamByType return until setPlaybackParams replaces it.
     */
    private PlaybackParams mPlaybackParams = new PlaybackParams();
    private KMPEffectParams mKMPEffectParams;

    /**
     * Sets the value returned by getCameraType, which starts null.
     */
    public void setCameraType(String cameraType) {
        mCameraType = cameraType;
    }

    public boolean getSupportUpFlowV2() {
        return mSupportUpFlowV2;
    }

    public void setSupportUpFlowV2(boolean supportUpFlowV2) {
        mSupportUpFlowV2 = supportUpFlowV2;
    }

    public GestureControlMode getGestureControlMode() {
        return mGestureControlMode;
    }

    public void setGestureControlMode(GestureControlMode gestureControlMode) {
        mGestureControlMode = gestureControlMode;
    }

    public PlaybackParams getPlaybackParams() {
        return mPlaybackParams;
    }

    /**
     * Replaces the single object returned for every quality type by getPlaybackParamByType. It
     * does not affect getLrvPlaybackParams.
     */
    public void setPlaybackParams(PlaybackParams playbackParams) {
        mPlaybackParams = playbackParams;
    }

    @Override
    public KMPEffectParams getKMPEffectParams() {
        return mKMPEffectParams;
    }

    /**
     * mKMPEffectParams starts null and is stored by reference. clone shares it with the copy.
     */
    @Override
    public void setKMPEffectParams(KMPEffectParams kMPEffectParams) {
        mKMPEffectParams = kMPEffectParams;
    }

    /**
     * The live preview is stabilized inside the engine's camera pipeline from the stream's own
     * gyro data, so the params build no stabilizer of their own and none is loaded.
     */
    @Override
    public BMGStabilizer createStabilizer(boolean useNativeImuData) {
        // Returns the current field and ignores useNativeImuData, so both argument values give the
        // same reference.
        return mStabilizer;
    }

    /**
     * Returns at once and never calls the listener. The result only says whether mStabilizer is
     * non-null. For example, on fresh params the field is null, so this returns false.
     */
    @Override
    public boolean loadStabilizer(ILoadStabilizerListener listener) {
        return mStabilizer != null;
    }

    /**
     * Always returns false and changes no state.
     */
    @Override
    public boolean cancelStabilizer() {
        return false;
    }

    /**
     * Only records the type. For example, updateStabilizer(2) makes getStabType return 2, while
     * mStabilizer stays as it was.
     */
    @Override
    public void updateStabilizer(int type) {
        mStabType = type;
    }

    /**
     * The stream has one quality: every type is played from the same playback params.
     */
    @Override
    public PlaybackParams getPlaybackParamByType(WorkUrlQualityType qualityType) {
        // Returns the same reference as getPlaybackParams, so a change made through one result
        // shows through the other.
        return mPlaybackParams;
    }

    /**
     * The copy is independent only for the three ratio arrays and the decoration list. Every other
     * object, including mConstraint, mPlaybackParams, the native buffer wrappers and the blur map,
     * stays shared.
     */
    @Override
    public SimpleCaptureParams clone() {
        try {
            // Object.clone copies every field value, so at this point all references still point
            // at the source's objects.
            SimpleCaptureParams params = (SimpleCaptureParams) super.clone();
            // Each ratio array gets its own copy, with null kept as null. For example, setting
            // copy.getScreenRatio()[0] = 9 leaves the original at -1.
            params.mScreenRatio = mScreenRatio == null ? null : mScreenRatio.clone();
            params.mConstraintRatio = mConstraintRatio == null ? null : mConstraintRatio.clone();
            params.mPlaneRatio = mPlaneRatio == null ? null : mPlaneRatio.clone();
            // The list is new, so adding or removing decorations on the copy leaves the source
            // list alone. The decoration objects in it are still shared.
            params.mViewDecorationList = mViewDecorationList == null ? null : new ArrayList<>(mViewDecorationList);
            return params;
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked error, so clone declares no throws
            // clause and callers need no catch.
            throw new AssertionError(e);
        }
    }
}
