/*
 * Declares the options one video player reads and writes through getter and setter pairs. They
 * cover resume state, the play range, render rate and model, loading visuals, volume and looping,
 * and end behaviour. They also cover stream, proxy and key-frame choices, detection models,
 * decorations, gesture switches and view locks, and network and decoding flags. The interface
 * holds no logic; it only fixes the names and types through which an implementation stores these
 * values. Most options are primitives, and the few boxed ones (Integer, Long, Double) can also
 * hold null.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecoration;
import java.util.List;

/**
 * 视频播放器的播放选项：播放、手势、渲染与加载的开关。
 */
public interface IPlayVideoParams {

    /**
     * Restore position and restore camera transform form one pair of saved state; both are
     * settable, so the state can be written here and read back later.
     */
    double getRestorePlayPosition();

    void setRestorePlayPosition(double restorePlayPosition);

    Transform getRestoreCameraTransform();

    void setRestoreCameraTransform(Transform restoreCameraTransform);

    /**
     * The matching setter is named setPlayRangeEnable, without the trailing d, so search for both
     * spellings when renaming.
     */
    boolean isPlayRangeEnabled();

    void setPlayRangeEnable(boolean enable);

    float getRenderFps();

    void setRenderFps(float renderFps);

    int getQueueMode();

    void setQueueMode(int queueMode);

    boolean isApplyFlash();

    void setApplyFlash(boolean applyFlash);

    /**
     * Returned as a raw double array; the interface fixes neither its length nor the meaning of
     * each slot, so the layout is whatever the implementation and its callers use.
     */
    double[] getCustomizedPlayRange();

    void setCustomizedPlayRange(double[] customizedPlayRange);

    int getLoadingImageResId();

    void setLoadingImageResId(int loadingImageResId);

    int getLoadingBackgroundColor();

    void setLoadingBackgroundColor(int loadingBackgroundColor);

    double getVolume();

    void setVolume(double volume);

    boolean isAutoPlayAfterPrepared();

    void setAutoPlayAfterPrepared(boolean autoPlayAfterPrepared);

    boolean isLooping();

    void setLooping(boolean looping);

    boolean isVideoHwaccelEnabled();

    void setVideoHwaccelEnabled(boolean videoHwaccelEnabled);

    /**
     * EndBehaviour is the previewer session's own enum, so the allowed values come from
     * BMGPreviewerSession and not from this interface.
     */
    void setEndBehaviour(BMGPreviewerSession.EndBehaviour endBehaviour);

    BMGPreviewerSession.EndBehaviour getEndBehaviour();

    boolean isResetViewAngleOnSeekComplete();

    void setResetViewAngleOnSeekComplete(boolean resetViewAngleOnSeekComplete);

    int getRenderModelType();

    void setRenderModelType(int renderModelType);

    float getMuteBgmWhenSpeedMoreThan();

    void setMuteBgmWhenSpeedMoreThan(float muteBgmWhenSpeedMoreThan);

    boolean isPreloadTimeConverterOnSetParams();

    void setPreloadTimeConverterOnSetParams(boolean preloadTimeConverterOnSetParams);

    boolean isWithSwitchingAnimation();

    void setWithSwitchingAnimation(boolean withSwitchingAnimation);

    boolean isNeedLoadGpsInfo();

    void setNeedLoadGpsInfo(boolean needLoadGpsInfo);

    boolean isNeedLoadTBoxInfo();

    void setNeedLoadTBoxInfo(boolean needLoadTBoxInfo);

    boolean isNeedLoadCfMotoInfo();

    void setNeedLoadCfMotoInfo(boolean needLoadCfMotoInfo);

    boolean isApplyWatermark();

    void setApplyWatermark(boolean applyWatermark);

    boolean isApplyProxy();

    void setApplyProxy(boolean applyProxy);

    /**
     * Proxy use is described by three values: the flag above, a float maximum duration, and
     * whether the play range is used when the proxy file is generated.
     */
    void setApplyProxyMaxDuration(float duration);

    float getApplyProxyMaxDuration();

    boolean isUsePlayRangeToGenerateProxyFile();

    void setUsePlayRangeToGenerateProxyFile(boolean usePlayRange);

    boolean isApplyMultiView();

    void setApplyMultiView(boolean applyMultiView);

    /**
     * Key-frame-only playback has a forced flag and, separately, a double speed threshold, so the
     * two can be set independently.
     */
    boolean isForceVideoKeyFrameOnly();

    void setForceVideoKeyFrameOnly(boolean isForceVideoKeyFrameOnly);

    double getSpeedThresholdForKeyFrameOnly();

    void setSpeedThresholdForKeyFrameOnly(double speedThresholdForKeyFrameOnly);

    boolean isImageAutoScaleEnabled();

    void setImageAutoScaleEnabled(boolean imageAutoScaleEnabled);

    /**
     * The general gesture flag sits beside separate flags for horizontal, vertical, zoom,
     * field-of-view and distance gestures, plus an offset mode and a Constraint linking field of
     * view and distance.
     */
    boolean isGestureEnabled();

    void setGestureEnabled(boolean gestureEnabled);

    boolean isGestureHorizontalEnabled();

    void setGestureHorizontalEnabled(boolean gestureHorizontalEnabled);

    boolean isGestureVerticalEnabled();

    void setGestureVerticalEnabled(boolean gestureVerticalEnabled);

    boolean isGestureZoomEnabled();

    void setGestureZoomEnabled(boolean isGestureZoomEnabled);

    boolean isGestureFovChangeEnabled();

    void setGestureFovChangeEnabled(boolean gestureFovChangeEnabled);

    boolean isGestureDistanceChangeEnabled();

    void setGestureDistanceChangeEnabled(boolean gestureDistanceChangeEnabled);

    boolean isGestureOffsetModeOn();

    void setGestureOffsetModeOn(boolean gestureOffsetModeOn);

    Constraint getGestureFovDistanceConstraint();

    void setGestureFovDistanceConstraint(Constraint gestureFovDistanceConstraint);

    /**
     * Pitch and yaw locks are float arrays whose length the interface does not fix; callers and
     * the implementation must agree on the layout.
     */
    float[] getLockPitchRange();

    void setLockPitchRange(float[] lockPitchRange);

    float[] getLockYawRange();

    void setLockYawRange(float[] lockYawRange);

    /**
     * Boxed Integer, so null is a storable value distinct from every color int, including 0.
     */
    void setRenderBackgroundColor(Integer color);

    Integer getRenderBackgroundColor();

    boolean isUseTextureView();

    void setUseTextureView(boolean useTextureView);

    /**
     * Both network ids are boxed Long, so an unset id can be held as null instead of a sentinel
     * number.
     */
    void setNetId(Long netId);

    Long getNetId();

    void setBgmNetId(Long bgmNetId);

    Long getBgmNetId();

    boolean isApplyDetect();

    void setApplyDetect(boolean applyDetect);

    /**
     * Two model path arrays are kept, one for detect and one for flat detect, alongside the
     * isNewDetect and isFlatDetect flags.
     */
    String[] getDetectModelPath();

    void setDetectModelPath(String[] roiDetectModelPath);

    String[] getFlatDetectModelPath();

    void setFlatDetectModelPath(String[] flatDetectModelPath);

    boolean isNewDetect();

    void setNewDetect(boolean newDetect);

    void setFlatDetect(boolean flatDetect);

    boolean isFlatDetect();

    /**
     * Decorations are passed as a List, so their order and any duplicates are whatever the caller
     * supplies.
     */
    void setPlayerDecorationList(List<IPlayerDecoration> list);

    List<IPlayerDecoration> getPlayerDecorationList();

    boolean isApplyCutScene();

    void setApplyCutScene(boolean isApplyCutScene);

    double getMeisheStartTime();

    void setMeisheStartTime(double startTime);

    int[] getLimitMeisheStickerSize();

    void setLimitMeisheStickerSize(int[] limitMeisheStickerSize);

    long getPredictiveMemory();

    void setPredictiveMemory(long predictiveMemory);

    int getHeadTrackerOrientation();

    void setHeadTrackerOrientation(int headTrackerOrientation);

    boolean isHeadTrackerAlwaysOn();

    void setHeadTrackerAlwaysOn(boolean headTrackerAlwaysOn);

    boolean isEnabledReload();

    void setEnabledReload(boolean enabledReload);

    boolean isUseSubStreamSeek();

    void setUseSubStreamSeek(boolean useSubStreamSeek);

    boolean isAutoPlayWhenOnResume();

    void setAutoPlayWhenOnResume(boolean autoPlayWhenOnResume);

    boolean isStabilizerOnlyTrimPart();

    void setStabilizerOnlyTrimPart(boolean enabled);

    boolean isResetUserGestureWhenComplete();

    void setResetUserGestureWhenComplete(boolean resetUserGestureWhenComplete);

    /**
     * The getter is declared apart from its setter, which follows later after the extra sub-stream
     * index list.
     */
    boolean isNeedSwitchBetweenMainAndSubStream();

    void setBusinessSource(String source);

    String getBusinessSource();

    void setEnableSubStreamPlay(boolean isEnable);

    boolean isEnableSubStreamPlay();

    /**
     * A List of Integer indices, so order and duplicates are whatever the caller supplies and null
     * elements are not ruled out by the type.
     */
    List<Integer> getExtraSubStreamIndexList();

    void setExtraSubStreamIndexList(List<Integer> extraIndexList);

    void setNeedSwitchBetweenMainAndSubStream(boolean needSwitchBetweenMainAndSubStream);

    /**
     * Boxed Double; null stays distinct from any factor value, including 1.0.
     */
    Double getCutscenesCacheDownSamplingFactor();

    void setCutscenesCacheDownSamplingFactor(Double factor);

    boolean isEnableOptionalTransition();

    void setEnableOptionalTransition(boolean enable);

    boolean isEnableUseLrvForProxy();

    void setEnableUseLrvForProxy(boolean enableUseLrvForProxy);

    boolean isScreenRecordMode();

    void setScreenRecordMode(boolean isScreenRecordMode);

    /**
     * Boxed Double, so null can stand apart from every real fps value, including 0.
     */
    Double getDecodeDropTargetFps();

    void setDecodeDropTargetFps(Double fps);

    void setWorkUrlQualityType(WorkUrlQualityType workUrlType);

    WorkUrlQualityType getWorkUrlQualityType();

    boolean isApplyNumberPlateBlurringDetect();

    void setApplyNumberPlateBlurringDetect(boolean applyNumberPlateBlurringDetect);

    void setPwPlaybackTracker(PwPlaybackTracker pwPlaybackTracker);

    PwPlaybackTracker getPwPlaybackTracker();

    boolean isEnableHttp3();

    void setEnableHttp3(boolean enableHttp3);

    boolean isEnableTolerantMediaErrors();

    void setEnableTolerantMediaErrors(boolean enableTolerantMediaErrors);

    boolean canTryFakeOnScroll();

    void setCanTryFakeOnScroll(boolean canTryFakeOnScroll);

    /**
     * Read-only: unlike its neighbours it has no setter in this interface, so its value comes from
     * the implementation alone.
     */
    boolean shouldCheckVulkan();

    /**
     * The provider type is nested in GestureController, so this option ties the params to that
     * class.
     */
    GestureController.ExternalGestureDetectorProvider getExternalGestureDetectorProvider();

    void setExternalGestureDetectorProvider(GestureController.ExternalGestureDetectorProvider externalGestureDetectorProvider);

    /**
     * A boolean getter with a get prefix instead of is; its setter keeps the same Is in its name.
     */
    boolean getIsLoadRawExposureNativeBuffer();

    void setIsLoadRawExposureNativeBuffer(boolean isLoadRawExposureNativeBuffer);

    /**
     * Stored as a plain int; the interface states no unit or range for it.
     */
    int getDoubleTapTimeOut();

    void setDoubleTapTimeOut(int doubleTapTimeOut);
}
