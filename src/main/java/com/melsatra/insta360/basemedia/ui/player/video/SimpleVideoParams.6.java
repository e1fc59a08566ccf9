package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.work.asset.BmgExtKt;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.ResourceManagerDelegate;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.insta360.basemedia.util.DebugSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Render parameters for a single video. Most values are plain fields set by the caller, while
 * stabilizer availability, stabilizing type, stitch-inside and work location are read live from
 * mWork on every call.
 */
public class SimpleVideoParams implements IVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);

    private IWorkV2 mWork;
    private boolean mRenderNeedStabilizer;
    private File[] mStabilizerCacheFile;
    private int mStabType;
    private boolean mGravityCalibOn;
    private int mVRMode = 0;
    private boolean mUseMainOrientation;
    private boolean mIsInputGyroSegmentEnable;
    private boolean mNightMode;
    /**
     * Starts empty, and the setter swaps a null argument for a new empty map, so the getter never
     * returns null.
     */
    private Map<Integer, Float> mDynamicMotionBlurIntensityMap = new HashMap<>();
    /**
     * Holds whatever list reference the setter receives, with no copy and no null check.
     */
    @Deprecated
    private List<List<Integer>> mBlockDenoiseMappings = new ArrayList<>();

    private ISubPlaybackParamsProvider mSubMediaInfoBeanProvider;
    private int mCameraFacing;
    private int mSubCameraFacing;
    private boolean mIsSelfie;
    private boolean mIsLogoEnabled;
    private ClipRenderInfo.LogoInfo mLogoInfo;
    private SkySegment mSkySegment;
    private ResourceManagerDelegate mResourceManagerDelegate;
    private ResourceManagerInterface mRoadFlowResourceManager;
    private StyleFilter mStyleFilter;
    private float mStyleFilterIntensity;
    private boolean mSkySegmentFilterOn;
    private boolean mRoadFlowOn;
    private boolean mFlashingGraffitiOn;
    private int mBeautyFilterLevel;
    private LutFilter mLutFilter;
    private GrainFilterData grainFilterData;

    private float mContrastIntensity;
    private float mSharpnessIntensity;
    private boolean mIsWatermarkEnabled;
    private IWatermarkRectCalculator mWatermarkRectCalculator;
    private String mWatermarkResourcesPath;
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
    private boolean mIsEnhanceChromaDenoise;
    private int mApplyChromaIsoValue;
    private int mExitChromaIsoValue;
    private boolean mIsBlockDenoise;
    private int mBlockDenoiseThreshold;
    private String mBlockDenoiseInfo;

    @Override
    public boolean isRenderNeedStabilizer() {
        // The stored flag alone does not turn stabilization on. The work must also carry gyro
        // samples or quaternion data; otherwise this returns false whatever was set.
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
        // Derived on each call from the file type, the current stab type and the half-sphere
        // bullet-time flag. Changing any of those changes the result without a call to a setter
        // here.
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
        // Converts the work's stabilizing type to the platform enum on every call. Nothing is
        // cached.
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
        // The stabilizer cache file list is refreshed on every selfie change, after the field is
        // assigned, so the refresh runs with the new selfie value.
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
        // A delegate, when set, always wins over a manager passed to setResourceManager. The
        // directly set manager is used only while the delegate is null. With neither set this
        // returns null.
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
        // A null argument becomes a fresh empty map, so callers can iterate the result without a
        // null check.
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
        // Asset-info rules: a non-null, non-zero depth is used as is. Null means ask the main
        // asset. Zero skips the asset lookup and falls through to 8. For example, 10 gives 10, 0
        // gives 8, and null with a video main asset reporting 10 gives 10.
        if (assetInfo.mainVideoBitDepth != null && assetInfo.mainVideoBitDepth != 0) {
            return assetInfo.mainVideoBitDepth;
        } else if (assetInfo.mainVideoBitDepth == null) {
            // No bit depth in the asset info: ask the main video asset
            Asset mainAsset = getMainAsset();
            // A main asset that is not a VideoAsset gives no depth, so the default of 8 applies.
            if (mainAsset instanceof VideoAsset) {
                return ((VideoAsset) mainAsset).getVideoBitDepth();
            }
        }
        // Default when no usable depth is found.
        return 8;
    }

    @Override
    public int getBitDepth() {
        // Cloud works always render at 8 bits, whatever depth the source reports.
        if (Objects.equals(mWork.getWorkLocation(), WorkLocation.Cloud.INSTANCE.getValue())) {
            return 8;
        }
        return getSourceBitDepth();
    }

    @Override
    public int getVideoNamedColorSpace() {
        AssetInfo assetInfo = getAssetInfo();
        // The asset's own value is returned unchanged, including 0 and values outside 1 to 4.
        if (assetInfo.videoNamedColorSpace != null) {
            return assetInfo.videoNamedColorSpace;
        }
        // Default when the asset info has no named colour space. getNativeGLFilterColorSpace maps
        // it to 3.
        return 1;
    }

    // Maps the video's named colour space to the native GL filter's colour space value
    @Override
    public int getNativeGLFilterColorSpace() {
        // Mapping: 0→0, 1→3, 2→4, 3→5, 4→5, and anything else→3. Each branch calls
        // getVideoNamedColorSpace again, which reads the asset info each time.
        if (getVideoNamedColorSpace() == 1) {
            return 3;
        } else if (getVideoNamedColorSpace() == 2) {
            return 4;
        } else if (getVideoNamedColorSpace() == 3) {
            return 5;
        } else if (getVideoNamedColorSpace() == 0) {
            // 0 passes through as 0 rather than falling to the default of 3.
            return 0;
        } else if (getVideoNamedColorSpace() == 4) {
            return 5;
        }
        // Unknown named colour spaces get the same value as 1.
        return 3;
    }

    @Override
    public int getMaximumBitDepth() {
        // Repeats the cloud check made in getBitDepth, so cloud works report 8 here even before
        // the bit depth is read.
        if (Objects.equals(mWork.getWorkLocation(), WorkLocation.Cloud.INSTANCE.getValue())) {
            return 8;
        }
        // Only exactly 10 is kept. Any other depth, such as 12 from the source, is capped to 8.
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
        // The debug switch overrides the stored flag without clearing it, so block denoise comes
        // back as soon as the switch is off.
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
        // Stores the reference as given. Passing null makes the getter return null, unlike the
        // motion-blur map setter.
        mBlockDenoiseMappings = mappings;
    }

    private float mSuperNightDenoiseLevel;

    @Override
    public float getSuperNightDenoiseLevel() {
        return mSuperNightDenoiseLevel;
    }

    @Override
    public void setSuperNightDenoiseLevel(float level) {
        mSuperNightDenoiseLevel = level;
    }

    private boolean mHDREnabled;
    private float mHDRStrength;
    private int mHDREffectLevel;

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

    private boolean mColorAdjustEnabled;

    @Override
    public void setColorAdjustEnabled(boolean isColorAdjustEnable) {
        mColorAdjustEnabled = isColorAdjustEnable;
    }

    @Override
    public boolean isColorAdjustEnabled() {
        return mColorAdjustEnabled;
    }

    private UnderWaterColorRestorationFilter mUnderWaterColorRestorationFilter;

    @Override
    public void setUnderWaterColorRestorationFilter(UnderWaterColorRestorationFilter filter) {
        // A null filter is never stored. It is logged as an error and replaced by the Original
        // instance, so after the first set the getter never returns null. Before any set it
        // returns null.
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
}
