/*
 * Holds one clip's render configuration as a mutable bean. Every field starts at Java's default
 * (0, false or null) and changes only through its setter, and nothing validates, derives or keeps
 * fields in step. Setters store references as given and getters return them as stored, so arrays,
 * matrices, maps, caches and the stabilizer stay shared with the caller, and later changes to them
 * show through this object. FilterInfo pairs a filter name with a params map whose keys and typed
 * param packs are gathered in Filters. MultiViewInfo holds child ClipRenderInfo objects, so one
 * clip's info can nest others. AEFilterParam is the only type here that overrides equals.
 */
package com.melsatra.arvbmg.previewer;

import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.graphicpath.render.util.StitcherMapDataCache;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.insbase.joml.Vector3f;

import com.melsatra.arvbmg.render.filter.AEFilterCloudUpdateParam;
import com.melsatra.insbase.nativeref.NativeBuffer;

import java.util.Map;
import java.util.Objects;

/**
 * How one clip is rendered: its filters (by name, with their params), its multi-view layout, and
 * whether the renderer needs the input frames readable by the CPU.
 */
public class ClipRenderInfo {
    /**
     * Null until setMultiViewInfo is called. Its MultiViewInfo holds its own ClipRenderInfo array,
     * so code walking these settings may have to recurse into the children.
     */
    private MultiViewInfo mMultiViewInfo;
    private boolean mInputFrameCpuAccessRequired;
    /**
     * An int with no bound checked here; it is 0 until set.
     */
    private int mMaxMotionBlurNum;
    private boolean mEnableDenoise;
    /**
     * As with the HDR and super-night pairs below, the level and its enable flag are independent
     * fields. Setting a level does not turn the feature on, and turning it off keeps the level.
     */
    private double mDenoiseLevel;
    private boolean mEnableHDR;
    private double mHdrStrength;
    private double mHdrLevel;
    private boolean mEnableSuperNight;
    private double mSuperNightNoiseLevel;
    private boolean mEnableTimeScaleCopySameFrame;
    private boolean mEnableCartoon;
    private int mModelType;
    private int mSecondaryModelType;
    private String mCameraType;
    private int mHwAccelFlags;
    private int mImageLayout;
    private int mSubStreamImageLayout;
    /**
     * The rotation is held twice, as a degree count here and as mPlaneRotateMatrix, and neither
     * setter updates the other. The two agree only if the caller sets both.
     */
    private int mPlaneRotationDegreee;
    private Matrix4f mPlaneRotateMatrix;
    private int mContentMode;
    private int mCameraFacing;
    private int mVRMode;
    private int mBitDepth;
    private int mMaximumBitDepth;
    private int mColorSpace;
    /**
     * Width and height both stay 0 until set, so a width/height ratio taken from an unset object
     * would divide by zero. With 1920 and 960 the ratio is 2.0.
     */
    private int mRenderWidth;
    private int mRenderHeight;
    private int mSphereSlices;
    private int mSphereStacks;
    /**
     * Held by reference, so the same BMGStabilizer may be shared with whoever set it or with other
     * clips.
     */
    private BMGStabilizer mStabilizer;
    /**
     * Starts null, not NORMAL, because an enum field gets no default constant, so readers must
     * handle null as well as the two values.
     */
    private StabilizingType mStabilizingType;
    /**
     * getFilterInfos returns this same array, so editing its slots or elements changes the clip's
     * filter list in place.
     */
    private FilterInfo[] mFilterInfos;
    private boolean mColorAdjust;
    private boolean mImageFusion;
    private float mBlendAngleRad;
    private boolean mBlendAngleOptimizeEnable;
    private boolean mBlendRealTimeRunningEnable;
    private boolean mDynamicAlphaFlag;
    private boolean mCoolingCase;
    private boolean mBlendUsingFisheyeMask;
    private boolean mEnablePlaneHorizonCorrect;
    /**
     * The corrector reference is kept as given, and mEnablePlaneHorizonCorrect is a separate flag
     * stored beside it.
     */
    private HorizontalCorrector mHorizontalCorrector;
    private int mOpticalFlowType;
    private int mOpticalFlowResolutionLevel;
    private int mAiFlowVersion;
    private int mAiFlowFrameInterval;
    private int mAIFlowBottomOptPrecision;
    /**
     * An array of ModelIDPath entries, stored by reference and null until set.
     */
    private ModelIDPath[] mAIModelPath;
    /**
     * Starts null rather than OFF, so "no stitch type set" and OFF are distinct states for any
     * reader.
     */
    private DynamicStitchType mDynamicStitchType;
    private int mDynamicStitchAccuracyLevel;
    private boolean mExternalMapWhileDynamicStitch;
    private boolean mExpandFlowWorkRegion;
    private boolean mBeltImgIntensityAdjustFlag;
    private boolean mIsExportMode;
    private boolean mUseMosaicEffectOnExposedObject;
    private int mMosaicEffectOnExposedObjectType;
    private boolean mX3BulletTime;
    private boolean mBulletTimeDynamicStitchOptimize;
    private boolean mX3Selfie;
    private boolean mEnablePlaneStitchDirectional;
    private boolean mBuiltinSecondarySteramSupportEnable;
    private int mColdShoeMode;
    private int mPovMode;
    private boolean mTorchMode;
    private boolean mDNGCorrection;
    private boolean mStitchClassifyFlag;
    private boolean mEnableBlockDenoise;
    /**
     * Null until setChromaDenoiseParam is called. Its ISO bounds are public fields, so they can
     * still change after the object is stored here.
     */
    private ChromaDenoiseParam mChromaDenoiseParam;
    private BaseCameraController mBaseCameraController;
    private LogoInfo mLogoInfo;
    private PlaneVisibleRect mPlaneVisibleRect;
    private ProjectionDesc mProjectionDesc;
    /**
     * The main and secondary caches are separate objects with separate setters, and either may be
     * null.
     */
    private StitcherMapDataCache mMainStitcherCache;
    private StitcherMapDataCache mSecondaryStitcherCache;
    /**
     * Four independent strings. Nothing here parses them or relates mOffset to mOffset2, mOffset3
     * or mOffset6, so each is returned exactly as set.
     */
    private String mOffset;
    private String mOffset2;
    private String mOffset3;
    private String mOffset6;
    private int mGyroType;
    private int mStabType;
    private boolean mAsyncStitch;
    private int mStitchInterval;
    private float mDynamicStitchOcclusionRate;
    private boolean mPreferOffsetV2V3;

    public MultiViewInfo getMultiViewInfo() {
        return mMultiViewInfo;
    }

    public void setMultiViewInfo(MultiViewInfo multiViewInfo) {
        mMultiViewInfo = multiViewInfo;
    }

    public boolean isInputFrameCpuAccessRequired() {
        return mInputFrameCpuAccessRequired;
    }

    public void setInputFrameCpuAccessRequired(boolean required) {
        mInputFrameCpuAccessRequired = required;
    }

    public int getMaxMotionBlurNum() {
        return mMaxMotionBlurNum;
    }

    public void setMaxMotionBlurNum(int maxMotionBlurNum) {
        mMaxMotionBlurNum = maxMotionBlurNum;
    }

    public boolean isEnableDenoise() {
        return mEnableDenoise;
    }

    public void setEnableDenoise(boolean enableDenoise) {
        mEnableDenoise = enableDenoise;
    }

    public double getDenoiseLevel() {
        return mDenoiseLevel;
    }

    public void setDenoiseLevel(double denoiseLevel) {
        mDenoiseLevel = denoiseLevel;
    }

    public boolean isEnableHDR() {
        return mEnableHDR;
    }

    public void setEnableHDR(boolean enableHDR) {
        mEnableHDR = enableHDR;
    }

    public double getHdrStrength() {
        return mHdrStrength;
    }

    public void setHdrStrength(double hdrStrength) {
        mHdrStrength = hdrStrength;
    }

    public double getHdrLevel() {
        return mHdrLevel;
    }

    public void setHdrLevel(double hdrLevel) {
        mHdrLevel = hdrLevel;
    }

    public boolean isEnableSuperNight() {
        return mEnableSuperNight;
    }

    public void setEnableSuperNight(boolean enableSuperNight) {
        mEnableSuperNight = enableSuperNight;
    }

    public double getSuperNightNoiseLevel() {
        return mSuperNightNoiseLevel;
    }

    public void setSuperNightNoiseLevel(double superNightNoiseLevel) {
        mSuperNightNoiseLevel = superNightNoiseLevel;
    }

    public boolean isEnableTimeScaleCopySameFrame() {
        return mEnableTimeScaleCopySameFrame;
    }

    public void setEnableTimeScaleCopySameFrame(boolean enableTimeScaleCopySameFrame) {
        mEnableTimeScaleCopySameFrame = enableTimeScaleCopySameFrame;
    }

    public boolean isEnableCartoon() {
        return mEnableCartoon;
    }

    public void setEnableCartoon(boolean enableCartoon) {
        mEnableCartoon = enableCartoon;
    }

    public int getModelType() {
        return mModelType;
    }
    public void setModelType(int modelType) {
        mModelType = modelType;
    }
    public void setSecondaryModelType(int secondaryModelType) {
        mSecondaryModelType = secondaryModelType;
    }
    public void setCameraType(String cameraType) {
        mCameraType = cameraType;
    }
    public int getHwAccelFlags() {
        return mHwAccelFlags;
    }
    public void setHwAccelFlags(int hwAccelFlags) {
        mHwAccelFlags = hwAccelFlags;
    }
    public int getImageLayout() {
        return mImageLayout;
    }
    public void setImageLayout(int imageLayout) {
        mImageLayout = imageLayout;
    }
    public int getSubStreamImageLayout() {
        return mSubStreamImageLayout;
    }
    public void setSubStreamImageLayout(int subStreamImageLayout) {
        mSubStreamImageLayout = subStreamImageLayout;
    }
    public int getPlaneRotationDegreee() {
        return mPlaneRotationDegreee;
    }
    public void setPlaneRotationDegreee(int planeRotationDegreee) {
        mPlaneRotationDegreee = planeRotationDegreee;
    }
    public Matrix4f getPlaneRotateMatrix() {
        return mPlaneRotateMatrix;
    }
    public void setPlaneRotateMatrix(Matrix4f planeRotateMatrix) {
        mPlaneRotateMatrix = planeRotateMatrix;
    }
    public int getContentMode() {
        return mContentMode;
    }
    public void setContentMode(int contentMode) {
        mContentMode = contentMode;
    }
    public int getCameraFacing() {
        return mCameraFacing;
    }
    public void setCameraFacing(int cameraFacing) {
        mCameraFacing = cameraFacing;
    }
    public int getVRMode() {
        return mVRMode;
    }
    public void setVRMode(int vRMode) {
        mVRMode = vRMode;
    }
    public void setBitDepth(int bitDepth) {
        mBitDepth = bitDepth;
    }
    public int getMaximumBitDepth() {
        return mMaximumBitDepth;
    }
    public void setMaximumBitDepth(int maximumBitDepth) {
        mMaximumBitDepth = maximumBitDepth;
    }
    public int getColorSpace() {
        return mColorSpace;
    }
    public void setColorSpace(int colorSpace) {
        mColorSpace = colorSpace;
    }
    public int getRenderWidth() {
        return mRenderWidth;
    }
    public void setRenderWidth(int renderWidth) {
        mRenderWidth = renderWidth;
    }
    public int getRenderHeight() {
        return mRenderHeight;
    }
    public void setRenderHeight(int renderHeight) {
        mRenderHeight = renderHeight;
    }
    public int getSphereSlices() {
        return mSphereSlices;
    }
    public void setSphereSlices(int sphereSlices) {
        mSphereSlices = sphereSlices;
    }
    public int getSphereStacks() {
        return mSphereStacks;
    }
    public void setSphereStacks(int sphereStacks) {
        mSphereStacks = sphereStacks;
    }
    public BMGStabilizer getStabilizer() {
        return mStabilizer;
    }
    public void setStabilizer(BMGStabilizer stabilizer) {
        mStabilizer = stabilizer;
    }
    public StabilizingType getStabilizingType() {
        return mStabilizingType;
    }
    public void setStabilizingType(StabilizingType stabilizingType) {
        mStabilizingType = stabilizingType;
    }
    public FilterInfo[] getFilterInfos() {
        return mFilterInfos;
    }
    public void setFilterInfos(FilterInfo[] filterInfos) {
        mFilterInfos = filterInfos;
    }
    public boolean isColorAdjust() {
        return mColorAdjust;
    }
    public void setColorAdjust(boolean colorAdjust) {
        mColorAdjust = colorAdjust;
    }
    public boolean isImageFusion() {
        return mImageFusion;
    }
    public void setImageFusion(boolean imageFusion) {
        mImageFusion = imageFusion;
    }
    public float getBlendAngleRad() {
        return mBlendAngleRad;
    }
    public void setBlendAngleRad(float blendAngleRad) {
        mBlendAngleRad = blendAngleRad;
    }
    /**
     * Boolean getters in this class use both the get and the is prefix, so callers must use each
     * exact name.
     */
    public boolean getBlendAngleOptimizeEnable() {
        return mBlendAngleOptimizeEnable;
    }
    public void setBlendAngleOptimizeEnable(boolean blendAngleOptimizeEnable) {
        mBlendAngleOptimizeEnable = blendAngleOptimizeEnable;
    }
    public boolean getBlendRealTimeRunningEnable() {
        return mBlendRealTimeRunningEnable;
    }
    public void setBlendRealTimeRunningEnable(boolean blendRealTimeRunningEnable) {
        mBlendRealTimeRunningEnable = blendRealTimeRunningEnable;
    }
    public void setmDynamicAlphaFlag(boolean dynamicAlphaFlag) {
        mDynamicAlphaFlag = dynamicAlphaFlag;
    }
    public boolean getmCoolingCase() {
        return mCoolingCase;
    }
    public void setmCoolingCase(boolean coolingCase) {
        mCoolingCase = coolingCase;
    }
    public void setmBlendUsingFisheyeMask(boolean blendUsingFisheyeMask) {
        mBlendUsingFisheyeMask = blendUsingFisheyeMask;
    }
    public void setmEnablePlaneHorizonCorrect(boolean enablePlaneHorizonCorrect) {
        mEnablePlaneHorizonCorrect = enablePlaneHorizonCorrect;
    }
    public HorizontalCorrector getmHorizontalCorrector() {
        return mHorizontalCorrector;
    }
    public void setmHorizontalCorrector(HorizontalCorrector horizontalCorrector) {
        mHorizontalCorrector = horizontalCorrector;
    }
    public int getOpticalFlowType() {
        return mOpticalFlowType;
    }
    public void setOpticalFlowType(int opticalFlowType) {
        mOpticalFlowType = opticalFlowType;
    }
    public int getOpticalFlowResolutionLevel() {
        return mOpticalFlowResolutionLevel;
    }
    public void setOpticalFlowResolutionLevel(int opticalFlowResolutionLevel) {
        mOpticalFlowResolutionLevel = opticalFlowResolutionLevel;
    }
    public void setAiFlowVersion(int aiFlowVersion) {
        mAiFlowVersion = aiFlowVersion;
    }
    public void setAiFlowFrameInterval(int aiFlowFrameInterval) {
        mAiFlowFrameInterval = aiFlowFrameInterval;
    }
    public void setAIFlowBottomOptPrecision(int aIFlowBottomOptPrecision) {
        mAIFlowBottomOptPrecision = aIFlowBottomOptPrecision;
    }
    public void setAIModelPath(ModelIDPath[] aIModelPath) {
        mAIModelPath = aIModelPath;
    }
    public DynamicStitchType getDynamicStitchType() {
        return mDynamicStitchType;
    }
    public void setDynamicStitchType(DynamicStitchType dynamicStitchType) {
        mDynamicStitchType = dynamicStitchType;
    }
    public int getDynamicStitchAccuracyLevel() {
        return mDynamicStitchAccuracyLevel;
    }
    public void setDynamicStitchAccuracyLevel(int dynamicStitchAccuracyLevel) {
        mDynamicStitchAccuracyLevel = dynamicStitchAccuracyLevel;
    }
    public boolean isExternalMapWhileDynamicStitch() {
        return mExternalMapWhileDynamicStitch;
    }
    public void setExternalMapWhileDynamicStitch(boolean externalMapWhileDynamicStitch) {
        mExternalMapWhileDynamicStitch = externalMapWhileDynamicStitch;
    }
    public void setExpandFlowWorkRegion(boolean expandFlowWorkRegion) {
        mExpandFlowWorkRegion = expandFlowWorkRegion;
    }
    public boolean getBeltImgIntensityAdjustFlag() {
        return mBeltImgIntensityAdjustFlag;
    }
    public void setBeltImgIntensityAdjustFlag(boolean beltImgIntensityAdjustFlag) {
        mBeltImgIntensityAdjustFlag = beltImgIntensityAdjustFlag;
    }
    public void setIsExportMode(boolean isExportMode) {
        mIsExportMode = isExportMode;
    }
    public boolean getUseMosaicEffectOnExposedObject() {
        return mUseMosaicEffectOnExposedObject;
    }
    public void setUseMosaicEffectOnExposedObject(boolean useMosaicEffectOnExposedObject) {
        mUseMosaicEffectOnExposedObject = useMosaicEffectOnExposedObject;
    }
    public void setMosaicEffectOnExposedObjectType(int mosaicEffectOnExposedObjectType) {
        mMosaicEffectOnExposedObjectType = mosaicEffectOnExposedObjectType;
    }
    public boolean getX3BulletTime() {
        return mX3BulletTime;
    }
    public void setX3BulletTime(boolean x3BulletTime) {
        mX3BulletTime = x3BulletTime;
    }
    public boolean getBulletTimeDynamicStitchOptimize() {
        return mBulletTimeDynamicStitchOptimize;
    }
    public void setBulletTimeDynamicStitchOptimize(boolean bulletTimeDynamicStitchOptimize) {
        mBulletTimeDynamicStitchOptimize = bulletTimeDynamicStitchOptimize;
    }
    public boolean getX3Selfie() {
        return mX3Selfie;
    }
    public void setX3Selfie(boolean x3Selfie) {
        mX3Selfie = x3Selfie;
    }
    public void setEnablePlaneStitchDirectional(boolean enablePlaneStitchDirectional) {
        mEnablePlaneStitchDirectional = enablePlaneStitchDirectional;
    }
    public boolean getBuiltinSecondarySteramSupportEnable() {
        return mBuiltinSecondarySteramSupportEnable;
    }
    public void setBuiltinSecondarySteramSupportEnable(boolean builtinSecondarySteramSupportEnable) {
        mBuiltinSecondarySteramSupportEnable = builtinSecondarySteramSupportEnable;
    }
    public int getColdShoeMode() {
        return mColdShoeMode;
    }
    public void setColdShoeMode(int coldShoeMode) {
        mColdShoeMode = coldShoeMode;
    }
    public int getPovMode() {
        return mPovMode;
    }
    public void setPovMode(int povMode) {
        mPovMode = povMode;
    }
    public void setTorchMode(boolean torchMode) {
        mTorchMode = torchMode;
    }
    public void setDNGCorrection(boolean dNGCorrection) {
        mDNGCorrection = dNGCorrection;
    }
    public void setStitchClassifyFlag(boolean stitchClassifyFlag) {
        mStitchClassifyFlag = stitchClassifyFlag;
    }
    public boolean isBlockDenoiseEnable() {
        return mEnableBlockDenoise;
    }
    public void setEnableBlockDenoise(boolean enableBlockDenoise) {
        mEnableBlockDenoise = enableBlockDenoise;
    }
    public void setChromaDenoiseParam(ChromaDenoiseParam chromaDenoiseParam) {
        mChromaDenoiseParam = chromaDenoiseParam;
    }
    public BaseCameraController getBaseCameraController() {
        return mBaseCameraController;
    }
    public void setBaseCameraController(BaseCameraController baseCameraController) {
        mBaseCameraController = baseCameraController;
    }
    public LogoInfo getLogoInfo() {
        return mLogoInfo;
    }
    public void setLogoInfo(LogoInfo logoInfo) {
        mLogoInfo = logoInfo;
    }
    public PlaneVisibleRect getPlaneVisibleRect() {
        return mPlaneVisibleRect;
    }
    public void setPlaneVisibleRect(PlaneVisibleRect planeVisibleRect) {
        mPlaneVisibleRect = planeVisibleRect;
    }
    public void setProjectionDesc(ProjectionDesc projectionDesc) {
        mProjectionDesc = projectionDesc;
    }
    public void setMainStitcherCache(StitcherMapDataCache mainStitcherCache) {
        mMainStitcherCache = mainStitcherCache;
    }
    public void setSecondaryStitcherCache(StitcherMapDataCache secondaryStitcherCache) {
        mSecondaryStitcherCache = secondaryStitcherCache;
    }
    public String getOffset() {
        return mOffset;
    }
    public void setOffset(String offset) {
        mOffset = offset;
    }
    public String getOffset2() {
        return mOffset2;
    }
    public void setOffset2(String offset2) {
        mOffset2 = offset2;
    }
    public String getOffset3() {
        return mOffset3;
    }
    public void setOffset3(String offset3) {
        mOffset3 = offset3;
    }
    public String getOffset6() {
        return mOffset6;
    }
    public void setOffset6(String offset6) {
        mOffset6 = offset6;
    }

    public int getGyroType() {
        return mGyroType;
    }

    public int getStabType() {
        return mStabType;
    }

    public boolean isAsyncStitch() {
        return mAsyncStitch;
    }

    public int getStitchInterval() {
        return mStitchInterval;
    }

    public float getDynamicStitchOcclusionRate() {
        return mDynamicStitchOcclusionRate;
    }

    public boolean getPreferOffsetV2V3() {
        return mPreferOffsetV2V3;
    }

    /** A filter the renderer applies, by name, with its params. */
    public static class FilterInfo {
        private String mFilterName;
        /**
         * Values are typed Object, so a reader must cast each one to what the named filter
         * expects. Some filters' keys are the constants in Filters, for example
         * ColorAdjustParam.EXPOSURE.
         */
        private Map<String, Object> mFilterParams;

        public String getFilterName() {
            return mFilterName;
        }

        public void setFilterName(String filterName) {
            mFilterName = filterName;
        }

        /**
         * Returns the stored map itself, not a copy, so puts made through it change this filter's
         * params.
         */
        public Map<String, Object> getFilterParams() {
            return mFilterParams;
        }

        public void setFilterParams(Map<String, Object> filterParams) {
            mFilterParams = filterParams;
        }
    }

    /** The layout of a clip shown in several views at once. */
    public static class MultiViewInfo {
        /**
         * Child clip infos. Each is a full ClipRenderInfo that may carry its own MultiViewInfo, so
         * the structure can nest.
         */
        public ClipRenderInfo[] mClipRenderInfos;
        public MultiViewRectInfo mMultiViewRectInfo;
        public SkyMirrorInfo mSkyMirrorInfo;
        /**
         * Kept apart from each child's own mFilterInfos.
         */
        public FilterInfo[] mCompositeFilterInfos;

        /** How the sky is mirrored below the horizon. */
        public static class SkyMirrorInfo {
            /**
             * Float ratios; all four start at 0.
             */
            public float moveDownRatio;
            public float moveUpRatio;
            public float blendRatio;
            public float blendPostionY;
        }
    }

    /** Chroma denoise settings of an export: applied from applyISOValue, left at exitISOValue. */
    public static class ChromaDenoiseParam {
        public int applyISOValue;
        public int exitISOValue;
    }

    /** How the clip's stabilization was done: while recording (DYNAMIC_VERTEX) or at playback. */
    public enum StabilizingType {
        DYNAMIC_VERTEX,
        NORMAL
    }

    public enum DynamicStitchType {
        OFF,
        VIDEO,
        IMAGE,
        TEMPLATE
    }

    /** The logo drawn on the clip: where, how large, and its image. */
    public static class LogoInfo {
        public Vector3f logoPosition;
        public float logoSize;
        public ImageAsset logoAsset;

        /**
         * Stores the three arguments as given. The vector and the asset are not copied, so later
         * changes to them show in the logo.
         */
        public LogoInfo(Vector3f logoPosition, float logoSize, ImageAsset logoAsset) {
            this.logoPosition = logoPosition;
            this.logoSize = logoSize;
            this.logoAsset = logoAsset;
        }

        /**
         * Only the asset has a getter; position and size are read directly from the public fields.
         */
        public ImageAsset getLogoAsset() {
            return logoAsset;
        }
    }

    /** The part of a plane clip that is visible. */
    public static class PlaneVisibleRect {
        /**
         * The width of the visible part is mRectRight minus mRectLeft, so a left of 0.1 and a
         * right of 0.9 give a width of 0.8.
         */
        public float mRectLeft;
        public float mRectTop;
        public float mRectRight;
        public float mRectBottom;
    }

    /** The cube-map projection of a clip. */
    public static class ProjectionDesc {
        public int projectionType;
        public int panoWidth;
        public int cubeWidthExtend;
        public int width;

        /**
         * Takes the four ints in field order and checks none of them.
         */
        public ProjectionDesc(int projectionType, int panoWidth, int cubeWidthExtend, int width) {
            this.projectionType = projectionType;
            this.panoWidth = panoWidth;
            this.cubeWidthExtend = cubeWidthExtend;
            this.width = width;
        }
    }

    /** The params of the named filters. */
    public static class Filters {
        /** The keys of the colour-adjust filter's params. */
        public static class ColorAdjustParam {
            /**
             * Keys for a colour-adjust FilterInfo params map. Lookups match the exact string, so a
             * key must be spelled and cased as given here.
             */
            public static final String EXPOSURE = "exposure";
            public static final String BRIGHTNESS = "brightness";
            public static final String CONTRAST = "contrast";
            public static final String HIGHLIGHTS = "highlights";
            public static final String SHADOWS = "shadows";
            public static final String SATURATION = "saturation";
            public static final String VIBRANCE = "vibrance";
            public static final String WARMTH = "warmth";
            public static final String TINT = "tint";
            public static final String DEFINITION = "definition";
            public static final String BRILLIACE = "brilliance";
            public static final String BLACKPOINT = "blackpoint";
            public static final String AUTO_ADJUST = "auto_adjust";
            public static final String CA_MODE = "ca_mode";
            public static final String CA_MEDIA_TYPE = "ca_media_type";
            public static final String AAA_DATA = "aaa_data";
            public static final String RAW_EXPOSURE_DATA = "raw_exposure_data";
            public static final String IS_RAW_GYRO = "is_raw_gyro";
            public static final String VIDEO_FRAME_RATE = "video_frame_rate";
            public static final String FIRST_FRAME_TIME_OFFSET_MS = "first_frame_time_offset_ms";
        }

        /** The keys of the underwater colour filter's params. */
        public static class UnderWaterColorParam {
            public static final String UNDER_WATER_PRECOMPUTION = "under_water_precompution";
            public static final String STYLE_RESULT = "style_result";
            public static final String TOTAL_STRENGTH = "total_strength";
        }

        /** The purple-fringe removal filter's param pack. */
        public static class DePurpleFringeFilterParam {
            /**
             * Public, mutable fields with no initializers, so ints start at 0, booleans at false
             * and references at null.
             */
            public int algoAccelType;
            public int imageTransferType;
            public int modelDefringeType;
            public ModelIDPath[] modelIDPathList;
            public String cameraName;
            public boolean enableDebugPrint;
            public boolean useFastInfer;
            public boolean enableDetectOptimization;
            /**
             * Held by reference, like threeARawData below.
             */
            public com.melsatra.graphicpath.render.FilterConfig.DeFringeContext deFringeContext;
            public boolean enableAsyncPreview;
            public NativeBuffer threeARawData;
        }

        /** The auto-exposure filter's param pack; equal packs need no rebuild. */
        public static class AEFilterParam {
            public int algoAccelType;
            public int imageTransferType;
            public String faceModelPath;
            /**
             * Both NativeBuffer fields, and cloudUpdateParam, are compared by identity in equals,
             * so a new buffer with the same bytes makes two packs unequal.
             */
            public NativeBuffer BeispDynamicData;
            public NativeBuffer BeispStaticData;
            public AEFilterCloudUpdateParam cloudUpdateParam;
            public int inputWidth;
            public int inputHeight;
            public int aeState;
            public int evmapLevel;
            public double fps;
            public String offset;
            public boolean isAnsync;
            public String camera;
            public boolean isImage;
            public boolean isPreview;
            /**
             * Left out of both equals and hashCode, so two packs that differ only in this flag
             * compare equal.
             */
            public boolean needRebuildFilter;

            /**
             * Compares field by field: ints, booleans and fps with ==, strings with Objects.equals
             * (two nulls match), and the buffers and cloud param by identity. Two packs with fps
             * 30.0, the same strings and the same buffer objects are equal even if
             * needRebuildFilter differs. A pack whose fps is NaN equals only itself, because NaN
             * == NaN is false and only the this == o check catches the same instance.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof AEFilterParam)) return false;
                AEFilterParam p = (AEFilterParam) o;
                return algoAccelType == p.algoAccelType && imageTransferType == p.imageTransferType
                        && Objects.equals(faceModelPath, p.faceModelPath) && BeispDynamicData == p.BeispDynamicData
                        && BeispStaticData == p.BeispStaticData && cloudUpdateParam == p.cloudUpdateParam
                        && inputWidth == p.inputWidth && inputHeight == p.inputHeight && aeState == p.aeState
                        && evmapLevel == p.evmapLevel && fps == p.fps && Objects.equals(offset, p.offset)
                        && isAnsync == p.isAnsync && Objects.equals(camera, p.camera) && isImage == p.isImage
                        && isPreview == p.isPreview;
            }

            /**
             * Hashes only a subset of the fields that equals compares. Packs that differ only in,
             * say, algoAccelType or their buffers therefore share a hash and are told apart by
             * equals.
             */
            @Override
            public int hashCode() {
                return Objects.hash(faceModelPath, inputWidth, inputHeight, aeState, evmapLevel, fps, offset, camera);
            }
        }

        /** The block denoise filter's param pack. */
        public static class BlockDenoiseFilterParam {
            /**
             * The ISO mappings arrive as strings and are kept unparsed here.
             */
            public int algoAccelType;
            public int imageTransferType;
            public String isoBlockMappingStr;
            public String isoSingleMappingStr;
            public TripleAData tripleAData;
            public boolean isPlaying;

            /** The 3A data buffer and the time of the first frame in it. */
            public static class TripleAData {
                /**
                 * The buffer is held by reference, and firstFrameOffsetMs starts at 0.
                 */
                public NativeBuffer buffer;
                public double firstFrameOffsetMs;
            }
        }

        /** The beauty-face filter's param pack. */
        public static class BeautyFaceFilterParam {
            public String faceModelPath;
            public String paletteImgPath;
            public String skinRefDataBasePath;
            public String beautyModelPath;
            public boolean isAeUsed;
            /**
             * Held by reference like the other packs' buffers; firstFrameStamp, fps and the flags
             * start at 0 or false.
             */
            public NativeBuffer aaaDataBuffer;
            public double firstFrameStamp;
            public String beautyCachePath;
            public boolean isAnsync;
            public float fps;
            public boolean isExchange;
            public boolean needRebuildFilter;
            public String cameraName;
        }

        /** The floral border filter's crop and flip params. */
        public static class ImageFloralBorderFilterParam {
            public static class Crop {
            }

            public static class Flip {
                /**
                 * Both flags start false.
                 */
                public boolean vertical;
                public boolean horizontal;
            }
        }

        public static class CanvasEditFilterParam {
            /**
             * Null until assigned, so a fresh CanvasEditFilterParam carries no transform; needBlur
             * and canTransformAllScreen start false.
             */
            public Transform transform;
            public boolean needBlur;
            public boolean canTransformAllScreen;

            /**
             * The scale rates start at 1.0 rather than 0, so a fresh Transform scales by one. With
             * zero offsets and zero rotation it describes no change.
             */
            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }
        }

        public static class Transform2DCropFilterParam {
            /**
             * transform and extraTransform are separate objects. Both, like crop and clearColor,
             * start null.
             */
            public Transform transform;
            public Transform extraTransform;
            public Crop crop;
            public ClearColor clearColor;
            /** -1 leaves the mode as it is. */
            public int cropContainMode = -1;
            /** -1 leaves the mode as it is. */
            public int cropOutAspectMode = -1;

            /**
             * Has the same fields and defaults as CanvasEditFilterParam.Transform but is a
             * distinct type, so neither can be assigned to the other's field.
             */
            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }

            /** The kept part (x, y, z, w). */
            public static class Crop {
                public double x;
                public double y;
                public double z;
                public double w;
            }

            /** The colour (x, y, z, w as r, g, b, a) outside the kept part. */
            public static class ClearColor {
                /**
                 * All components start at 0, so an unset ClearColor is (0, 0, 0, 0).
                 */
                public double x;
                public double y;
                public double z;
                public double w;
            }
        }
    }
}
