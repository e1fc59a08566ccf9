package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.model.GestureControlMode;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for the player's video options. Almost every member is a plain field with a
 * getter and setter that checks nothing, so range and null rules belong to callers and consumers.
 * Only the panorama format and audio track count come from mWork, and only the AE state and EV map
 * level come from the asset info.
 */
public class SimpleVideoParams implements IVideoParams {

    // 覆写参数
    private boolean mExpandFlowWorkRegion; // 是否扩大底部光流法作用区域
    /**
     * This is the only flag that defaults to true; every other boolean here starts false.
     */
    private boolean isNeedProxy = true; // 是否开启代理功能
    private boolean mIsRawGyro; // 是否是 RawGyro 视频
    private boolean isUseKMPStream; // 是否是KMP流媒体
    private boolean mIsSupportBt709BySoftwareEncode; // 支持软编BT709
    private boolean mIsSupportBt709ByHardEncode; // 支持硬编BT709
    private boolean mIsStabAlwaysStill; // 是否让防抖一直稳定
    private boolean mIsEnablePlaneHorizonCorrect; // 是否开启地平线校正
    private boolean isNumberPlateOn; // 是否车牌打马赛克
    private boolean mIsFishEyeEdgePaddingOn; // 是否开启去鱼眼边缘功能
    private boolean mIsDePurpleFilterOn; // 是否开启去紫边功能
    private boolean mIsAeFilterOn;  // 是否开启ae滤镜功能
    private boolean mIsSharpenOn;  // 是否开启锐化功能
    private boolean mTimeWaterMarkEnable;  // 是否开启时间水印
    private boolean mEnableAudioAmbisonics; //是否开启全景音频
    /**
     * Kept separately from the ambisonics flag, so a count may be set while the flag is off.
     */
    private int mAudioAmbisonicsChannelCount; // 全景音频声道数
    private boolean isEnableVoiceEnhanceModel; // 是否开启语音增强模型
    private boolean isEnableAiDenoiseWindModel; // 是否开启Ai风噪抑制模型
    /**
     * Exposed through getNumberPlateBlurringGapFrames and setNumberPlateBlurringGapFrames.
     */
    private int mNumberPlateBlurringFrames; // 传入一次的车牌后续车牌打马赛克的帧数
    private boolean mEnablePreviewBlockDenoise; // 是否开启降噪
    /**
     * Stored as given by the setter; nothing here limits it to a range or a unit.
     */
    private float mMaxAngleCorrect; // 地平线校正阈值
    /**
     * 0 is the style used when nothing sets it.
     */
    private int mWaterMarkType = 0; // 水印样式
    private int mRenderWidth; // 渲染宽度

    private int mSphereSlices;
    private int mSphereStacks;
    private int mAIFlowBottomOptPrecision;
    private int mRotateDegreeStandard;
    /**
     * Whole milliseconds only; the setter stores the int unchecked, so negative values pass
     * through.
     */
    private int mFirstAudioTrackDelayMs; //第一条音轨延迟，单位 MS
    private double mRollCorrect = 0; //横滚修正
    private double mFirstAudioTrackWeight; //第一条音轨权重
    private String mSinglePreviewBlockDenoiseData; // 单个去噪参数
    private String mPreviewBlockDenoiseData; // 降噪参数
    /**
     * May be null until set; nothing here ties the path to isEnableVoiceEnhanceModel.
     */
    private String voiceEnhanceModelPath; // 语音增强模型路径
    /**
     * May be null until set; nothing here ties the path to isEnableAiDenoiseWindModel.
     */
    private String aiDenoiseWindModelPath; // Ai降噪模型路径
    private RenderModelType mRenderModelType; // 渲染模型
    /**
     * Starts at NORMAL, so the getter is non-null until a caller sets null.
     */
    private IPlayState.PlayStateType mPlayStateType = IPlayState.PlayStateType.NORMAL;// 播放的 PlayState 类型
    /**
     * Starts as an empty list so the getter returns a non-null list until the setter replaces it.
     */
    private List<KMPPlayStateInterpolator> playStateInterpolatorList = new ArrayList<>();
    private InsBeautyFaceParams mInsBeautyFaceParams; // 美颜参数

    private GestureControlMode mGestureControlMode; // 手势控制模式
    private FovInterpConfig mFovConfig;// FOV插值配置
    private Transform2DCropParams mTransform2DCropParams;// 2D裁剪参数
    private DuckVolumeData mDuckVolumeData;// 音量闪避参数
    private FloralBorderFilterData mFloralBorderFilter;// 花边滤镜
    private AeDataProvider aeDataProvider; // AeData 提供者

    /**
     * Starts empty so the getter is non-null by default; the setter may still replace it with
     * null.
     */
    private List<ClipRenderInfo.Filters.CanvasEditFilterParam> mCanvasEditFilterParamList = new ArrayList<>();// 画布编辑滤镜参数列表
    private KMPEffectParams effectParams;// 特效参数

    /**
     * Backs isPanoramaFormat and getAudioTrackCount, and both calls dereference it without a null
     * check.
     */
    private IWorkV2 mWork;

    private MeisheEffectParams mMeisheEffectParams;// 美摄特效参数
    private KMPMeisheEffectParams mMeisheEffectV2Params;// 美摄特效参数(v2)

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

    /**
     * Reads straight from mWork on every call with no cached value, so mWork must be non-null
     * first.
     */
    @Override
    public boolean isPanoramaFormat() {
        return mWork.isPanoramaFormat();
    }

    /**
     * A true argument selects the software encode flag and false selects the hardware encode flag.
     * Both flags start false, so BT709 reads as unsupported until the matching setter runs.
     */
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

    private double mVideoFramerate;
    private double mFirstFrameTimeOffsetMs;

    /**
     * Delegates to mWork like isPanoramaFormat, so the count follows whatever work object is held
     * and mWork must be non-null first.
     */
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

    /**
     * Stores the count as given, so zero or negative values reach consumers unchanged.
     */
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

    /**
     * Does nothing when no provider has been set; this method never creates one.
     */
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

    /**
     * Returns 0 when the asset info or its aeState is null, so callers cannot tell a stored 0 from
     * a missing value. The null check also guards the unboxing of aeState. getAssetInfo() is
     * called up to three times, so it must return the same object each time for the check to cover
     * the read.
     */
    @Override
    public int getAeState() {
        if (getAssetInfo() != null && getAssetInfo().aeState != null) {
            return getAssetInfo().aeState;
        }
        return 0;
    }

    /**
     * Uses the same fallback as getAeState. It returns 0 when the asset info or evMapLevel is
     * null, and the null check guards the unboxing.
     */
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

    /**
     * Returns the held list itself, so adding or removing items through it changes these params.
     */
    @Override
    public List<KMPPlayStateInterpolator> getPlayStateInterpolatorList() {
        return playStateInterpolatorList;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits by the caller show up
     * here. Passing null makes the getter return null.
     */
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

    /**
     * Keeps the given list reference as is, so caller edits stay shared and null is accepted.
     */
    @Override
    public void setCanvasEditFilterParamList(List<ClipRenderInfo.Filters.CanvasEditFilterParam> list) {
        this.mCanvasEditFilterParamList = list;
    }

    /**
     * Returns the live list, so changes made through it affect these params.
     */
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
