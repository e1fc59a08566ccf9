/*
 * Holds the settings a video player reads through IPlayVideoParams, with one plain mutable field
 * per setting. The constructor gives fields their starting values. After that, each accessor pair
 * only reads or overwrites its own field, with no validation, locking or copying, so any array,
 * list or object passed in stays shared with the caller. Two members compute instead of store:
 * shouldCheckVulkan works from the running SDK level, and a static helper turns a Surface rotation
 * constant into a degree value. toDetailString renders most fields into one multi-line string.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import android.graphics.Color;
import android.os.Build;
import android.view.Surface;
import android.view.ViewConfiguration;

import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every method except the constructor, toDetailString and the static rotation helper overrides
 * IPlayVideoParams. A new setting therefore needs a field, a starting value in the constructor and
 * an accessor pair here. It also needs its own line in toDetailString if it should appear in that
 * dump.
 */
public class SimplePlayVideoParams implements IPlayVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimplePlayVideoParams.class);

    /**
     * Starts true and changes only through setVideoHwaccelEnabled; the getter and setter are the
     * only accessors.
     */
    private boolean mIsVideoHwaccelEnabled;
    /**
     * Exposed through getBusinessSource and setBusinessSource rather than accessors named after
     * the field. It starts as the literal "default", and the setter accepts null, which
     * toDetailString then prints as "null".
     */
    private String mSource;
    /**
     * Resume position, read and written as a raw double with no range check. It starts at 0, and a
     * later setRestorePlayPosition call replaces it outright.
     */
    private double mRestorePlayPosition;
    /**
     * Starts null, so any reader must check before use. toDetailString does this check before
     * calling toFloatArray on it.
     */
    private Transform mRestoreCameraTransform;
    /**
     * Toggled by setPlayRangeEnable and read by isPlayRangeEnabled, whose names drop "Customized".
     * The flag is independent of the range array below, so turning it off leaves the stored range
     * as it was.
     */
    private boolean mIsCustomizedPlayRangeEnabled;
    /**
     * Stored and returned by reference. The setter accepts an array of any length, or null, and a
     * write into the array returned by getCustomizedPlayRange changes this object's value
     * directly.
     */
    private double[] mCustomizedPlayRange;
    private float mRenderFps;
    private int mQueueMode;
    private boolean mIsApplyFlash;
    private int mLoadingImageResId;
    /**
     * Holds a packed ARGB colour int, as produced by android.graphics.Color.
     */
    private int mLoadingBackgroundColor;
    /**
     * Stored exactly as given. A value such as 2.5 or -1.0 is kept unchanged, because no clamping
     * happens in this class.
     */
    private double mVolume;
    private boolean mAutoPlayAfterPrepared;
    private boolean mIsLooping;
    private boolean mResetViewAngleOnSeekComplete;
    private int mRenderModelType;
    private float mMuteBgmWhenSpeedMoreThan;
    private boolean mIsPreloadTimeConverterOnSetParams;
    private boolean mWithSwitchingAnimation;
    private boolean mNeedLoadGpsInfo;
    private boolean mNeedLoadTBoxInfo;
    private boolean mNeedLoadCfMotoInfo;
    private boolean mApplyWatermark;
    private boolean mApplyProxy;
    /**
     * A float limit with no bounds check in the setter; see the constructor for its starting
     * value.
     */
    private float mApplyProxyMaxDuration;
    private boolean mUsePlayRangeToGenerateProxyFile;
    private boolean mApplyMultiView;
    private boolean mIsForceVideoKeyFrameOnly;
    /**
     * Separate from mIsForceVideoKeyFrameOnly. Nothing in this class links the two; they are read
     * through their own getters.
     */
    private double mSpeedThresholdForKeyFrameOnly;
    private boolean mIsImageAutoScaleEnabled;
    private boolean mIsGestureEnabled;
    private boolean mIsGestureHorizontalEnabled;
    private boolean mIsGestureVerticalEnabled;
    private boolean mIsGestureZoomEnabled;
    private boolean mIsGestureFovChangeEnabled;
    private boolean mIsGestureDistanceChangeEnabled;
    private boolean mIsGestureOffsetModeOn;
    /**
     * Starts null. toDetailString prints its toString() when it is set and the text "null"
     * otherwise.
     */
    private Constraint mGestureFovDistanceConstraint;
    /**
     * Both lock ranges start null and are kept by reference. The setters accept a null or
     * any-length float array without checking it.
     */
    private float[] mLockPitchRange;
    private float[] mLockYawRange;
    /**
     * Boxed so that "not set" (null) can be told apart from every colour int, including 0. It
     * starts null, so a caller that unboxes it without a null check gets a NullPointerException.
     */
    private Integer mRenderBackgroundColor;
    private boolean mUseTextureView;

    private final boolean mIsForceMultiView;

    /**
     * Both network ids are boxed Longs that start null. Their getters return the boxed value, so
     * callers must check for null before unboxing.
     */
    private Long mNetId;

    private Long mBgmNetId;

    /**
     * Starts as an empty ArrayList owned by this instance. setPlayerDecorationList replaces the
     * reference with the caller's list, or with null, and later edits the caller makes to that
     * list show through the getter.
     */
    private List<IPlayerDecoration> mPlayerDecorationList;

    private boolean mIsApplyCutScene;

    private double mMeisheStartTime;

    /**
     * An int array stored by reference, like the other arrays here; see the constructor for its
     * default pair.
     */
    private int[] mLimitMeisheStickerSize;

    private long mPredictiveMemory;

    /**
     * Starts at 0, and setHeadTrackerOrientation accepts any int unchecked. The static helper at
     * the end of the class returns only 0, 90, 180 or 270.
     */
    private int mHeadTrackerOrientation;

    private boolean mIsHeadTrackerAlwaysOn;

    private boolean mEnabledReload;

    private boolean mIsUseSubStreamSeek;

    private boolean mIsAutoPlayWhenOnResume;

    private boolean mIsStabilizerOnlyTrimPart;

    private boolean mIsResetUserGestureWhenComplete;

    /**
     * Starts as PAUSE_ON_LAST_FRAME. The setter also accepts null, which toDetailString prints as
     * "null".
     */
    private BMGPreviewerSession.EndBehaviour mEndBehaviour;

    private boolean mIsNeedSwitchBetweenMainAndSubStream;

    private boolean mIsEnableSubStreamPlay;

    private boolean mIsApplyDetect;
    /**
     * The two model path arrays, together with mIsNewDetect and mIsFlatDetect, get no value in the
     * constructor. They start as Java's null and false until their setters run.
     */
    private String[] mRoiDetectModelPath;
    private String[] mFlatDetectModelPath;
    private boolean mIsNewDetect;
    private boolean mIsFlatDetect;

    /**
     * Starts as a fresh empty ArrayList, and its setter follows the same reference-sharing rule as
     * the decoration list.
     */
    private List<Integer> mExtraSubStreamIndexList;

    /**
     * A nullable Double that starts null; a getter caller has to handle null before unboxing.
     */
    private Double mCutscenesCacheDownSamplingFactor;

    private boolean mEnableOptionalTransition;

    private boolean mEnableUseLrvForProxy;

    private boolean mIsScreenRecordMode;

    /**
     * Also a nullable Double starting at null. Its setter stores a null just as it stores any fps
     * value.
     */
    private Double mDecodeDropTargetFps;

    /**
     * Starts as WorkUrlQualityType.MIDDLE and may later be set to any constant or to null.
     */
    private WorkUrlQualityType mWorkUrlType;

    private boolean mApplyNumberPlateBlurringDetect;

    /**
     * Starts null. toDetailString concatenates it directly, so when it is set its own toString()
     * appears in the dump.
     */
    private PwPlaybackTracker mPwPlaybackTracker;

    private boolean mEnableHttp3;

    private boolean mEnableTolerantMediaErrors;

    /**
     * Starts null and is only stored and returned here; this class never calls it.
     */
    private GestureController.ExternalGestureDetectorProvider mExternalGestureDetectorProvider;

    private boolean mIsLoadRawExposureNativeBuffer;

    /**
     * Filled once, at construction, from the platform's double-tap timeout. After that it changes
     * only through setDoubleTapTimeOut.
     */
    private int mDoubleTapTimeOut;

    /**
     * Not assigned in the constructor, so canTryFakeOnScroll returns false until
     * setCanTryFakeOnScroll is called.
     */
    private boolean mCanTryFakeOnScroll;
    /**
     * Assigns a starting value to each field except the two detection model path arrays,
     * mIsNewDetect, mIsFlatDetect and mCanTryFakeOnScroll, which keep Java's defaults of null and
     * false. The two lists and the two arrays are created anew here, so separate instances never
     * share a default collection.
     */
    public SimplePlayVideoParams() {
        this.mIsVideoHwaccelEnabled = true;
        this.mSource = "default";
        this.mRestorePlayPosition = 0;
        this.mRestoreCameraTransform = null;
        this.mIsCustomizedPlayRangeEnabled = true;
        // Defaults the range to the pair {-1, -1}. In toDetailString this prints as "[-1.0, -1.0]"
        // because the array holds doubles.
        this.mCustomizedPlayRange = new double[]{-1, -1};
        this.mRenderFps = 30.f;
        this.mQueueMode = 0;
        this.mIsApplyFlash = false;
        this.mLoadingImageResId = -1;
        // Color.parseColor("#00000000") parses the ARGB form with alpha 0, which yields the int 0,
        // a fully transparent colour.
        this.mLoadingBackgroundColor = Color.parseColor("#00000000");
        this.mVolume = 1.0d;
        this.mAutoPlayAfterPrepared = true;
        this.mIsLooping = true;
        this.mResetViewAngleOnSeekComplete = true;
        this.mRenderModelType = 0;
        this.mMuteBgmWhenSpeedMoreThan = 1.0f;
        this.mIsPreloadTimeConverterOnSetParams = true;
        this.mWithSwitchingAnimation = false;
        this.mNeedLoadGpsInfo = false;
        this.mNeedLoadTBoxInfo = false;
        this.mNeedLoadCfMotoInfo = false;
        this.mApplyWatermark = false;
        this.mApplyProxy = false;
        // The product 1000f * 30 evaluates to 30000f; it is kept as a float.
        this.mApplyProxyMaxDuration = 1000f * 30;
        this.mUsePlayRangeToGenerateProxyFile = false;
        this.mApplyMultiView = true;
        this.mIsForceVideoKeyFrameOnly = false;
        this.mSpeedThresholdForKeyFrameOnly = 6.0d;
        this.mIsImageAutoScaleEnabled = true;
        this.mIsGestureEnabled = true;
        this.mIsGestureHorizontalEnabled = true;
        this.mIsGestureVerticalEnabled = true;
        this.mIsGestureZoomEnabled = true;
        this.mIsGestureFovChangeEnabled = true;
        this.mIsGestureDistanceChangeEnabled = true;
        this.mIsGestureOffsetModeOn = false;
        this.mGestureFovDistanceConstraint = null;
        this.mLockPitchRange = null;
        this.mLockYawRange = null;
        this.mRenderBackgroundColor = null;
        this.mUseTextureView = false;
        // The field is final, so this constructor line is its only assignment. It is false for
        // every instance, and no setter exists for it.
        this.mIsForceMultiView = false;
        this.mNetId = null;
        this.mBgmNetId = null;
        this.mIsApplyDetect = false;
        this.mPlayerDecorationList = new ArrayList<>();
        this.mIsApplyCutScene = true;
        this.mMeisheStartTime = 0.;
        // Each entry is 4 * 360 = 1440, so the default pair is {1440, 1440}.
        this.mLimitMeisheStickerSize = new int[]{4 * 360, 4 * 360};
        this.mPredictiveMemory = 3;
        this.mHeadTrackerOrientation = 0;
        this.mIsHeadTrackerAlwaysOn = false;
        this.mEnabledReload = true;
        this.mIsUseSubStreamSeek = false;
        this.mIsAutoPlayWhenOnResume = true;
        this.mIsStabilizerOnlyTrimPart = true;
        this.mIsResetUserGestureWhenComplete = true;
        // Sets the starting end behaviour. The enum constant comes from BMGPreviewerSession, and
        // setEndBehaviour may replace it later.
        this.mEndBehaviour = BMGPreviewerSession.EndBehaviour.PAUSE_ON_LAST_FRAME;
        this.mIsNeedSwitchBetweenMainAndSubStream = false;
        this.mIsEnableSubStreamPlay = false;
        this.mExtraSubStreamIndexList = new ArrayList<>();
        this.mCutscenesCacheDownSamplingFactor = null;
        this.mEnableOptionalTransition = true;
        this.mEnableUseLrvForProxy = true;
        this.mIsScreenRecordMode = false;
        this.mDecodeDropTargetFps = null;
        this.mWorkUrlType = WorkUrlQualityType.MIDDLE;
        this.mApplyNumberPlateBlurringDetect = false;
        this.mPwPlaybackTracker = null;
        this.mEnableHttp3 = false;
        this.mEnableTolerantMediaErrors = true;
        this.mExternalGestureDetectorProvider = null;
        this.mIsLoadRawExposureNativeBuffer = true;
        // ViewConfiguration.getDoubleTapTimeout() is read here only once. A later change in the
        // platform value does not reach an instance that already exists.
        this.mDoubleTapTimeOut = ViewConfiguration.getDoubleTapTimeout();
    }

    @Override
    public double getRestorePlayPosition() {
        return mRestorePlayPosition;
    }

    /**
     * 设置恢复播放的位置
     *
     * @param restorePlayPosition 播放位置
     */
    @Override
    public void setRestorePlayPosition(double restorePlayPosition) {
        // Overwrites the resume position with no check. A negative value, or one beyond the
        // media's length, is stored as it is.
        this.mRestorePlayPosition = restorePlayPosition;
    }

    @Override
    public Transform getRestoreCameraTransform() {
        return mRestoreCameraTransform;
    }

    /**
     * 设置恢复播放的画面姿态
     */
    @Override
    public void setRestoreCameraTransform(Transform restoreCameraTransform) {
        // Keeps the caller's Transform reference itself. Mutating that object afterwards changes
        // what getRestoreCameraTransform returns.
        this.mRestoreCameraTransform = restoreCameraTransform;
    }

    @Override
    public boolean isPlayRangeEnabled() {
        return mIsCustomizedPlayRangeEnabled;
    }

    /**
     * Writes mIsCustomizedPlayRangeEnabled only. The range array from setCustomizedPlayRange stays
     * as it is either way.
     */
    @Override
    public void setPlayRangeEnable(boolean enable) {
        this.mIsCustomizedPlayRangeEnabled = enable;
    }

    @Override
    public float getRenderFps() {
        return mRenderFps;
    }

    @Override
    public void setRenderFps(float renderFps) {
        // Any float is stored, including 0 or a negative value; the value set in the constructor
        // is 30.
        this.mRenderFps = renderFps;
    }

    @Override
    public int getQueueMode() {
        return mQueueMode;
    }

    @Override
    public void setQueueMode(int queueMode) {
        this.mQueueMode = queueMode;
    }

    @Override
    public boolean isApplyFlash() {
        return mIsApplyFlash;
    }

    @Override
    public void setApplyFlash(boolean applyFlash) {
        this.mIsApplyFlash = applyFlash;
    }

    @Override
    public double[] getCustomizedPlayRange() {
        return mCustomizedPlayRange;
    }

    @Override
    public void setCustomizedPlayRange(double[] customizedPlayRange) {
        // Replaces the stored reference with the argument, with no copy and no length check. After
        // setCustomizedPlayRange(null), toDetailString prints "null" for the range.
        mCustomizedPlayRange = customizedPlayRange;
    }

    @Override
    public int getLoadingImageResId() {
        return mLoadingImageResId;
    }

    @Override
    public void setLoadingImageResId(int loadingImageResId) {
        mLoadingImageResId = loadingImageResId;
    }

    @Override
    public int getLoadingBackgroundColor() {
        return mLoadingBackgroundColor;
    }

    @Override
    public void setLoadingBackgroundColor(int loadingBackgroundColor) {
        mLoadingBackgroundColor = loadingBackgroundColor;
    }

    @Override
    public double getVolume() {
        return mVolume;
    }

    @Override
    public void setVolume(double volume) {
        // No clamping; for example, setVolume(2.5) makes getVolume return 2.5.
        mVolume = volume;
    }

    @Override
    public boolean isAutoPlayAfterPrepared() {
        return mAutoPlayAfterPrepared;
    }

    @Override
    public void setAutoPlayAfterPrepared(boolean autoPlayAfterPrepared) {
        mAutoPlayAfterPrepared = autoPlayAfterPrepared;
    }

    @Override
    public boolean isLooping() {
        return mIsLooping;
    }

    @Override
    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    @Override
    public boolean isVideoHwaccelEnabled() {
        return mIsVideoHwaccelEnabled;
    }

    @Override
    public void setVideoHwaccelEnabled(boolean videoHwaccelEnabled) {
        mIsVideoHwaccelEnabled = videoHwaccelEnabled;
    }

    @Override
    public void setEndBehaviour(BMGPreviewerSession.EndBehaviour endBehaviour) {
        mEndBehaviour = endBehaviour;
    }

    @Override
    public BMGPreviewerSession.EndBehaviour getEndBehaviour() {
        return mEndBehaviour;
    }


    @Override
    public boolean isResetViewAngleOnSeekComplete() {
        return mResetViewAngleOnSeekComplete;
    }

    @Override
    public void setResetViewAngleOnSeekComplete(boolean resetViewAngleOnSeekComplete) {
        mResetViewAngleOnSeekComplete = resetViewAngleOnSeekComplete;
    }

    @Override
    public int getRenderModelType() {
        return mRenderModelType;
    }

    @Override
    public void setRenderModelType(int renderModelType) {
        mRenderModelType = renderModelType;
    }

    @Override
    public float getMuteBgmWhenSpeedMoreThan() {
        return mMuteBgmWhenSpeedMoreThan;
    }

    @Override
    public void setMuteBgmWhenSpeedMoreThan(float muteBgmWhenSpeedMoreThan) {
        // The float is stored unchanged; its starting value is 1.0f.
        mMuteBgmWhenSpeedMoreThan = muteBgmWhenSpeedMoreThan;
    }

    @Override
    public boolean isPreloadTimeConverterOnSetParams() {
        return mIsPreloadTimeConverterOnSetParams;
    }

    @Override
    public void setPreloadTimeConverterOnSetParams(boolean preloadTimeConverterOnSetParams) {
        mIsPreloadTimeConverterOnSetParams = preloadTimeConverterOnSetParams;
    }

    @Override
    public boolean isWithSwitchingAnimation() {
        return mWithSwitchingAnimation;
    }

    @Override
    public void setWithSwitchingAnimation(boolean withSwitchingAnimation) {
        mWithSwitchingAnimation = withSwitchingAnimation;
    }

    @Override
    public boolean isNeedLoadGpsInfo() {
        return mNeedLoadGpsInfo;
    }

    @Override
    public void setNeedLoadGpsInfo(boolean needLoadGpsInfo) {
        mNeedLoadGpsInfo = needLoadGpsInfo;
    }

    @Override
    public boolean isNeedLoadTBoxInfo() {
        return mNeedLoadTBoxInfo;
    }

    @Override
    public void setNeedLoadTBoxInfo(boolean needLoadTBoxInfo) {
        mNeedLoadTBoxInfo = needLoadTBoxInfo;
    }

    @Override
    public boolean isNeedLoadCfMotoInfo() {
        return mNeedLoadCfMotoInfo;
    }

    @Override
    public void setNeedLoadCfMotoInfo(boolean needLoadCfMotoInfo) {
        mNeedLoadCfMotoInfo = needLoadCfMotoInfo;
    }

    @Override
    public boolean isApplyWatermark() {
        return mApplyWatermark;
    }

    @Override
    public void setApplyWatermark(boolean applyWatermark) {
        mApplyWatermark = applyWatermark;
    }

    @Override
    public boolean isApplyProxy() {
        return mApplyProxy;
    }

    @Override
    public void setApplyProxy(boolean applyProxy) {
        mApplyProxy = applyProxy;
    }

    @Override
    public void setApplyProxyMaxDuration(float duration) {
        // Replaces the 30000f starting value with any float, zero or negative included.
        mApplyProxyMaxDuration = duration;
    }

    @Override
    public float getApplyProxyMaxDuration() {
        return mApplyProxyMaxDuration;
    }

    @Override
    public boolean isUsePlayRangeToGenerateProxyFile() {
        return mUsePlayRangeToGenerateProxyFile;
    }

    @Override
    public void setUsePlayRangeToGenerateProxyFile(boolean usePlayRange) {
        mUsePlayRangeToGenerateProxyFile = usePlayRange;
    }

    @Override
    public boolean isApplyMultiView() {
        return mApplyMultiView;
    }

    @Override
    public void setApplyMultiView(boolean applyMultiView) {
        mApplyMultiView = applyMultiView;
    }

    @Override
    public boolean isForceVideoKeyFrameOnly() {
        return mIsForceVideoKeyFrameOnly;
    }

    @Override
    public void setForceVideoKeyFrameOnly(boolean isForceVideoKeyFrameOnly) {
        mIsForceVideoKeyFrameOnly = isForceVideoKeyFrameOnly;
    }

    @Override
    public double getSpeedThresholdForKeyFrameOnly() {
        return mSpeedThresholdForKeyFrameOnly;
    }

    @Override
    public void setSpeedThresholdForKeyFrameOnly(double speedThresholdForKeyFrameOnly) {
        // Replaces the 6.0 starting threshold with any double; no link to
        // mIsForceVideoKeyFrameOnly is made here.
        mSpeedThresholdForKeyFrameOnly = speedThresholdForKeyFrameOnly;
    }

    @Override
    public boolean isImageAutoScaleEnabled() {
        return mIsImageAutoScaleEnabled;
    }

    @Override
    public void setImageAutoScaleEnabled(boolean imageAutoScaleEnabled) {
        mIsImageAutoScaleEnabled = imageAutoScaleEnabled;
    }

    @Override
    public boolean isGestureEnabled() {
        return mIsGestureEnabled;
    }

    @Override
    public void setGestureEnabled(boolean gestureEnabled) {
        mIsGestureEnabled = gestureEnabled;
    }

    @Override
    public boolean isGestureHorizontalEnabled() {
        return mIsGestureHorizontalEnabled;
    }

    @Override
    public void setGestureHorizontalEnabled(boolean gestureHorizontalEnabled) {
        mIsGestureHorizontalEnabled = gestureHorizontalEnabled;
    }

    @Override
    public boolean isGestureVerticalEnabled() {
        return mIsGestureVerticalEnabled;
    }

    @Override
    public void setGestureVerticalEnabled(boolean gestureVerticalEnabled) {
        mIsGestureVerticalEnabled = gestureVerticalEnabled;
    }

    @Override
    public boolean isGestureZoomEnabled() {
        return mIsGestureZoomEnabled;
    }

    @Override
    public void setGestureZoomEnabled(boolean isGestureZoomEnabled) {
        mIsGestureZoomEnabled = isGestureZoomEnabled;
    }

    @Override
    public boolean isGestureFovChangeEnabled() {
        return mIsGestureFovChangeEnabled;
    }

    @Override
    public void setGestureFovChangeEnabled(boolean gestureFovChangeEnabled) {
        mIsGestureFovChangeEnabled = gestureFovChangeEnabled;
    }

    @Override
    public boolean isGestureDistanceChangeEnabled() {
        return mIsGestureDistanceChangeEnabled;
    }

    @Override
    public void setGestureDistanceChangeEnabled(boolean gestureDistanceChangeEnabled) {
        mIsGestureDistanceChangeEnabled = gestureDistanceChangeEnabled;
    }

    @Override
    public boolean isGestureOffsetModeOn() {
        return mIsGestureOffsetModeOn;
    }

    @Override
    public void setGestureOffsetModeOn(boolean gestureOffsetModeOn) {
        mIsGestureOffsetModeOn = gestureOffsetModeOn;
    }

    @Override
    public Constraint getGestureFovDistanceConstraint() {
        return mGestureFovDistanceConstraint;
    }

    @Override
    public void setGestureFovDistanceConstraint(Constraint gestureFovDistanceConstraint) {
        mGestureFovDistanceConstraint = gestureFovDistanceConstraint;
    }

    @Override
    public float[] getLockPitchRange() {
        return mLockPitchRange;
    }

    @Override
    public void setLockPitchRange(float[] lockPitchRange) {
        // Stores the caller's array reference; passing null clears the lock range back to its
        // starting state.
        mLockPitchRange = lockPitchRange;
    }

    @Override
    public float[] getLockYawRange() {
        return mLockYawRange;
    }

    @Override
    public void setLockYawRange(float[] lockYawRange) {
        mLockYawRange = lockYawRange;
    }

    @Override
    public void setRenderBackgroundColor(Integer color) {
        // Passing null puts the colour back into its unset state, the same as after construction.
        mRenderBackgroundColor = color;
    }

    @Override
    public Integer getRenderBackgroundColor() {
        return mRenderBackgroundColor;
    }

    @Override
    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    @Override
    public void setUseTextureView(boolean useTextureView) {
        mUseTextureView = useTextureView;
    }

    @Override
    public void setNetId(Long netId) {
        // Null is a valid argument and matches the starting value.
        this.mNetId = netId;
    }

    @Override
    public Long getNetId() {
        return this.mNetId;
    }

    @Override
    public void setBgmNetId(Long bgmNetId) {
        this.mBgmNetId = bgmNetId;
    }

    @Override
    public Long getBgmNetId() {
        return this.mBgmNetId;
    }

    @Override
    public boolean isApplyDetect() {
        return this.mIsApplyDetect;
    }

    @Override
    public void setApplyDetect(boolean applyDetect) {
        this.mIsApplyDetect = applyDetect;
    }


    @Override
    public String[] getDetectModelPath() {
        // Returns mRoiDetectModelPath, the region model paths; the flat model paths sit in a
        // separate field with their own accessor pair.
        return this.mRoiDetectModelPath;
    }

    @Override
    public void setDetectModelPath(String[] roiDetectModelPath) {
        // Writes mRoiDetectModelPath by reference; mFlatDetectModelPath is left alone.
        this.mRoiDetectModelPath = roiDetectModelPath;
    }

    @Override
    public String[] getFlatDetectModelPath() {
        return this.mFlatDetectModelPath;
    }

    @Override
    public void setFlatDetectModelPath(String[] flatDetectModelPath) {
        this.mFlatDetectModelPath = flatDetectModelPath;
    }

    @Override
    public boolean isNewDetect() {
        return this.mIsNewDetect;
    }

    @Override
    public void setNewDetect(boolean newDetect) {
        this.mIsNewDetect = newDetect;
    }

    @Override
    public void setFlatDetect(boolean flatDetect) {
        this.mIsFlatDetect = flatDetect;
    }

    @Override
    public boolean isFlatDetect() {
        return this.mIsFlatDetect;
    }

    @Override
    public void setPlayerDecorationList(List<IPlayerDecoration> list) {
        // Accepts null. toDetailString checks for that case and prints "null" instead of a size.
        this.mPlayerDecorationList = list;
    }

    @Override
    public List<IPlayerDecoration> getPlayerDecorationList() {
        return this.mPlayerDecorationList;
    }

    @Override
    public boolean isApplyCutScene() {
        return mIsApplyCutScene;
    }

    @Override
    public void setApplyCutScene(boolean isApplyCutScene) {
        this.mIsApplyCutScene = isApplyCutScene;
    }

    @Override
    public double getMeisheStartTime() {
        return mMeisheStartTime;
    }

    @Override
    public void setMeisheStartTime(double startTime) {
        this.mMeisheStartTime = startTime;
    }


    @Override
    public int[] getLimitMeisheStickerSize() {
        return mLimitMeisheStickerSize;
    }

    @Override
    public void setLimitMeisheStickerSize(int[] limitMeisheStickerSize) {
        // Stores the caller's array; the {1440, 1440} default array is dropped, not filled in.
        this.mLimitMeisheStickerSize = limitMeisheStickerSize;
    }

    @Override
    public long getPredictiveMemory() {
        return mPredictiveMemory;
    }

    @Override
    public void setPredictiveMemory(long predictiveMemory) {
        this.mPredictiveMemory = predictiveMemory;
    }

    @Override
    public int getHeadTrackerOrientation() {
        return mHeadTrackerOrientation;
    }

    @Override
    public void setHeadTrackerOrientation(int headTrackerOrientation) {
        // Accepts any int, not only the four values the static helper produces.
        mHeadTrackerOrientation = headTrackerOrientation;
    }

    @Override
    public boolean isHeadTrackerAlwaysOn() {
        return mIsHeadTrackerAlwaysOn;
    }

    @Override
    public void setHeadTrackerAlwaysOn(boolean headTrackerAlwaysOn) {
        mIsHeadTrackerAlwaysOn = headTrackerAlwaysOn;
    }

    @Override
    public boolean isEnabledReload() {
        return mEnabledReload;
    }

    @Override
    @Deprecated
    public void setEnabledReload(boolean enabledReload) {
        // Only this setter carries @Deprecated. The field still starts true, and isEnabledReload
        // keeps reporting whatever value it holds.
        mEnabledReload = enabledReload;
    }

    @Override
    public boolean isUseSubStreamSeek() {
        return mIsUseSubStreamSeek;
    }

    @Override
    public void setUseSubStreamSeek(boolean useSubStreamSeek) {
        mIsUseSubStreamSeek = useSubStreamSeek;
    }

    @Override
    public boolean isAutoPlayWhenOnResume() {
        return mIsAutoPlayWhenOnResume;
    }

    @Override
    public void setAutoPlayWhenOnResume(boolean autoPlayWhenOnResume) {
        this.mIsAutoPlayWhenOnResume = autoPlayWhenOnResume;
    }

    @Override
    public boolean isStabilizerOnlyTrimPart() {
        return mIsStabilizerOnlyTrimPart;
    }

    @Override
    public void setStabilizerOnlyTrimPart(boolean enabled) {
        this.mIsStabilizerOnlyTrimPart = enabled;
    }

    @Override
    public boolean isResetUserGestureWhenComplete() {
        return mIsResetUserGestureWhenComplete;
    }

    @Override
    public void setResetUserGestureWhenComplete(boolean resetUserGestureWhenComplete) {
        mIsResetUserGestureWhenComplete = resetUserGestureWhenComplete;
    }

    @Override
    public boolean isNeedSwitchBetweenMainAndSubStream() {
        return mIsNeedSwitchBetweenMainAndSubStream;
    }

    @Override
    public void setBusinessSource(String source) {
        // Writes mSource, the same field that starts as "default"; null is stored as given.
        this.mSource = source;
    }

    @Override
    public String getBusinessSource() {
        return this.mSource;
    }

    @Override
    public void setEnableSubStreamPlay(boolean isEnable) {
        this.mIsEnableSubStreamPlay = isEnable;
    }

    @Override
    public boolean isEnableSubStreamPlay() {
        return this.mIsEnableSubStreamPlay;
    }

    @Override
    public List<Integer> getExtraSubStreamIndexList() {
        return this.mExtraSubStreamIndexList;
    }

    @Override
    public void setExtraSubStreamIndexList(List<Integer> extraIndexList) {
        // Replaces the reference to the list created in the constructor; a null list is accepted.
        this.mExtraSubStreamIndexList = extraIndexList;
    }

    @Override
    public void setNeedSwitchBetweenMainAndSubStream(boolean needSwitchBetweenMainAndSubStream) {
        // Pairs with isNeedSwitchBetweenMainAndSubStream further up; the flag starts false.
        this.mIsNeedSwitchBetweenMainAndSubStream = needSwitchBetweenMainAndSubStream;
    }

    @Override
    public Double getCutscenesCacheDownSamplingFactor() {
        return this.mCutscenesCacheDownSamplingFactor;
    }

    @Override
    public void setCutscenesCacheDownSamplingFactor(Double factor) {
        // Null is accepted here and is indistinguishable from the starting value.
        this.mCutscenesCacheDownSamplingFactor = factor;
    }

    @Override
    public boolean isEnableOptionalTransition() {
        return this.mEnableOptionalTransition;
    }

    @Override
    public void setEnableOptionalTransition(boolean enable) {
        this.mEnableOptionalTransition = enable;
    }

    @Override
    public boolean isEnableUseLrvForProxy() {
        return this.mEnableUseLrvForProxy;
    }

    @Override
    public void setEnableUseLrvForProxy(boolean enableUseLrvForProxy) {
        this.mEnableUseLrvForProxy = enableUseLrvForProxy;
    }

    @Override
    public boolean isScreenRecordMode() {
        return this.mIsScreenRecordMode;
    }

    @Override
    public void setScreenRecordMode(boolean isScreenRecordMode) {
        this.mIsScreenRecordMode = isScreenRecordMode;
    }

    @Override
    public Double getDecodeDropTargetFps() {
        return this.mDecodeDropTargetFps;
    }

    @Override
    public void setDecodeDropTargetFps(Double fps) {
        // Stores a boxed fps value or null without any range check.
        this.mDecodeDropTargetFps = fps;
    }

    @Override
    public void setWorkUrlQualityType(WorkUrlQualityType workUrlType) {
        mWorkUrlType = workUrlType;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlType;
    }

    @Override
    public boolean isApplyNumberPlateBlurringDetect() {
        return this.mApplyNumberPlateBlurringDetect;
    }

    @Override
    public void setApplyNumberPlateBlurringDetect(boolean applyNumberPlateBlurringDetect) {
        this.mApplyNumberPlateBlurringDetect = applyNumberPlateBlurringDetect;
    }

    @Override
    public void setPwPlaybackTracker(PwPlaybackTracker pwPlaybackTracker) {
        this.mPwPlaybackTracker = pwPlaybackTracker;
    }

    @Override
    public PwPlaybackTracker getPwPlaybackTracker() {
        return this.mPwPlaybackTracker;
    }

    @Override
    public boolean isEnableHttp3() {
        return this.mEnableHttp3;
    }

    @Override
    public void setEnableHttp3(boolean enableHttp3) {
        this.mEnableHttp3 = enableHttp3;
    }

    @Override
    public boolean isEnableTolerantMediaErrors() {
        return mEnableTolerantMediaErrors;
    }

    @Override
    public void setEnableTolerantMediaErrors(boolean enableTolerantMediaErrors) {
        mEnableTolerantMediaErrors = enableTolerantMediaErrors;
    }

    @Override
    public boolean canTryFakeOnScroll() {
        // Returns false on a new instance because the constructor leaves this flag at its Java
        // default.
        return mCanTryFakeOnScroll;
    }

    @Override
    public void setCanTryFakeOnScroll(final boolean canTryFakeOnScroll) {
        mCanTryFakeOnScroll = canTryFakeOnScroll;
    }

    /**
     * No field or setter backs this answer. It is true only on API level 29
     * (Build.VERSION_CODES.Q), false on both older and newer releases, and no other setting in
     * this object affects it.
     */
    @Override
    public boolean shouldCheckVulkan() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    @Override
    public GestureController.ExternalGestureDetectorProvider getExternalGestureDetectorProvider() {
        return mExternalGestureDetectorProvider;
    }

    @Override
    public void setExternalGestureDetectorProvider(GestureController.ExternalGestureDetectorProvider externalGestureDetectorProvider) {
        mExternalGestureDetectorProvider = externalGestureDetectorProvider;
    }

    @Override
    public boolean getIsLoadRawExposureNativeBuffer() {
        // Returns true unless setIsLoadRawExposureNativeBuffer(false) has been called, because the
        // constructor turns it on.
        return mIsLoadRawExposureNativeBuffer;
    }

    @Override
    public void setIsLoadRawExposureNativeBuffer(boolean isLoadRawExposureNativeBuffer) {
        mIsLoadRawExposureNativeBuffer = isLoadRawExposureNativeBuffer;
    }

    @Override
    public int getDoubleTapTimeOut() {
        // Returns the platform double-tap timeout captured at construction, unless the setter has
        // replaced it.
        return mDoubleTapTimeOut;
    }

    @Override
    public void setDoubleTapTimeOut(int doubleTapTimeOut) {
        mDoubleTapTimeOut = doubleTapTimeOut;
    }

    /**
     * Builds one string by concatenation, with most settings on their own line. Nullable parts are
     * handled explicitly: the Transform, the Constraint and the decoration list are checked before
     * use, and Arrays.toString prints "null" for a null array. The decoration list is shown by its
     * size only, not its contents. A field appears in the output only if it has its own line here.
     */
    public String toDetailString() {

        // On a new instance the output begins "SimplePlayVideoParams{mRestorePlayPosition = 0.0"
        // and continues with " \nmRestoreCameraTransform = null", because the double 0 prints as
        // 0.0 and the transform is unset.
        return "SimplePlayVideoParams" + "{" +
                "mRestorePlayPosition = " + mRestorePlayPosition +
                " \nmRestoreCameraTransform = " + (mRestoreCameraTransform != null ? Arrays.toString(mRestoreCameraTransform.toFloatArray()) : "null") +
                " \nmIsCustomizedPlayRangeEnabled = " + mIsCustomizedPlayRangeEnabled +
                " \nmCustomizedPlayRange = " + Arrays.toString(mCustomizedPlayRange) +
                " \nmRenderFps = " + mRenderFps +
                " \nmQueueMode = " + mQueueMode +
                " \nmIsApplyFlash = " + mIsApplyFlash +
                " \nmLoadingImageResId = " + mLoadingImageResId +
                " \nmLoadingBackgroundColor = " + mLoadingBackgroundColor +
                " \nmVolume = " + mVolume +
                " \nmAutoPlayAfterPrepared = " + mAutoPlayAfterPrepared +
                " \nmIsLooping = " + mIsLooping +
                " \nmResetViewAngleOnSeekComplete = " + mResetViewAngleOnSeekComplete +
                " \nmRenderModelType = " + mRenderModelType +
                " \nmMuteBgmWhenSpeedMoreThan = " + mMuteBgmWhenSpeedMoreThan +
                " \nmIsPreloadTimeConverterOnSetParams = " + mIsPreloadTimeConverterOnSetParams +
                " \nmWithSwitchingAnimation = " + mWithSwitchingAnimation +
                " \nmNeedLoadGpsInfo = " + mNeedLoadGpsInfo +
                " \nmNeedLoadTBoxInfo = " + mNeedLoadTBoxInfo +
                " \nmApplyWatermark = " + mApplyWatermark +
                " \nmApplyProxy = " + mApplyProxy +
                " \nmApplyProxyMaxDuration = " + mApplyProxyMaxDuration + "\nmApplyMultiView = " + mApplyMultiView +
                " \nmIsForceVideoKeyFrameOnly = " + mIsForceVideoKeyFrameOnly +
                " \nmSpeedThresholdForKeyFrameOnly = " + mSpeedThresholdForKeyFrameOnly +
                " \nmIsImageAutoScaleEnabled = " + mIsImageAutoScaleEnabled +
                " \nmIsGestureEnabled = " + mIsGestureEnabled +
                " \nmIsGestureHorizontalEnabled = " + mIsGestureHorizontalEnabled +
                " \nmIsGestureVerticalEnabled = " + mIsGestureVerticalEnabled +
                " \nmIsGestureZoomEnabled = " + mIsGestureZoomEnabled +
                " \nmIsGestureFovChangeEnabled = " + mIsGestureFovChangeEnabled +
                " \nmIsGestureDistanceChangeEnabled = " + mIsGestureDistanceChangeEnabled +
                " \nmIsGestureOffsetModeOn = " + mIsGestureOffsetModeOn +
                " \nmGestureFovDistanceConstraint = " + (mGestureFovDistanceConstraint != null ? mGestureFovDistanceConstraint.toString() : "null") +
                " \nmLockPitchRange = " + Arrays.toString(mLockPitchRange) +
                " \nmLockYawRange = " + Arrays.toString(mLockYawRange) +
                " \nmRenderBackgroundColor = " + mRenderBackgroundColor +
                " \nmUseTextureView = " + mUseTextureView +
                " \nmIsForceMultiView = " + mIsForceMultiView +
                " \nmNetId = " + mNetId +
                " \nmBgmNetId = " + mBgmNetId +
                " \nmIsApplyDetect = " + mIsApplyDetect +
                " \nmRoiDetectModelPath = " + Arrays.toString(mRoiDetectModelPath) +
                " \nmFlatDetectModelPath = " + Arrays.toString(mFlatDetectModelPath) +
                " \nmIsNewDetect = " + mIsNewDetect +
                " \nmIsFlatDetect = " + mIsFlatDetect +
                " \nmPlayerDecorationList size  = " + (mPlayerDecorationList != null ? mPlayerDecorationList.size() : "null") +
                " \nmIsApplyCutScene  = " + mIsApplyCutScene +
                " \nmMeisheStartTime  = " + mMeisheStartTime +
                " \nmLimitMeisheStickerSize  = " + Arrays.toString(mLimitMeisheStickerSize) +
                " \nmPredictiveMemory = " + mPredictiveMemory +
                " \nmHeadTrackerOrientation = " + mHeadTrackerOrientation +
                " \nmIsHeadTrackerAlwaysOn = " + mIsHeadTrackerAlwaysOn +
                " \nmEnabledReload = " + mEnabledReload +
                " \nmIsUseSubStreamSeek = " + mIsUseSubStreamSeek +
                " \nmIsAutoPlayWhenOnResume = " + mIsAutoPlayWhenOnResume +
                " \nmIsStabilizerOnlyTrimPart = " + mIsStabilizerOnlyTrimPart +
                " \nmIsResetUserGestureWhenComplete = " + mIsResetUserGestureWhenComplete +
                " \nmEndBehaviour = " + mEndBehaviour +
                " \nmIsNeedSwitchBetweenMainAndSubStream = " + mIsNeedSwitchBetweenMainAndSubStream +
                " \nmSource='" + mSource +
                " \nmIsEnableSubStreamPlay = " + mIsEnableSubStreamPlay +
                " \nmExtraSubStreamIndexList = " + mExtraSubStreamIndexList +
                " \nmCutscenesCacheDownSamplingFactor = " + mCutscenesCacheDownSamplingFactor +
                " \nmEnableOptionalTransition = " + mEnableOptionalTransition +
                " \nmWorkUrlType = " + mWorkUrlType +
                " \nmEnableUseLrvForProxy = " + mEnableUseLrvForProxy +
                " \nmIsScreenRecordMode = " + mIsScreenRecordMode +
                " \nmDecodeDropTargetFps = " + mDecodeDropTargetFps +
                " \nmApplyNumberPlateBlurringDetect = " + mApplyNumberPlateBlurringDetect +
                " \nmPwPlaybackTracker = " + mPwPlaybackTracker +
                " \nmEnableHttp3 = " + mEnableHttp3 +
                "\nmEnableTolerantMediaErrors = " + mEnableTolerantMediaErrors +
                "\nmIsLoadRawExposureNativeBuffer" + mIsLoadRawExposureNativeBuffer +
                "mDoubleTapTimeOut" + mDoubleTapTimeOut +
                '}';
    }

    /**
     * Needs no instance. It turns Surface.ROTATION_90, ROTATION_180 and ROTATION_270 into 90, 180
     * and 270. ROTATION_0, and any int outside the four constants, comes back as 0.
     */
    public static int getHeadTrackerOrientationBySurfaceRotation(int surfaceRotation) {

        // Each case returns directly, so no case falls through into another, and no default branch
        // is needed.
        switch (surfaceRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        // Reached for Surface.ROTATION_0 and for any other value, such as -1 or 4. Unknown input
        // therefore yields 0 instead of an exception.
        return 0;
    }
}
