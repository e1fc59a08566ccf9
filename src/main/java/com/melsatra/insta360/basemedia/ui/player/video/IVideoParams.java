/*
 * Gathers what is needed to play and render one video item behind a single interface. That covers
 * its works and assets and side data loaded on demand, such as thumbnails, exposure, GPS, time
 * maps and AAA. It also covers stabilizer state and the calls that update it, format facts like
 * resolution, bit depth and color space, and effect, denoise, filter, rotation, speed,
 * background-music and audio settings. It extends the media interface, ten render-option and view
 * interfaces, and Cloneable. Many data kinds follow a has/load/get pattern, so a caller can check
 * presence, load, and then read.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IVideoRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IMultiViewParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICropViewRectParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IFlashParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IDefaultTransformParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IExtraViewParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IProxyParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IWatermarkParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IFreeCaptureParams;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.model.GestureControlMode;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import com.melsatra.insta360.basemedia.ui.player.delegate.ResourceManagerDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.params.AudioEffect;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.util.Pair;
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.model.aaa.AAAData;
import com.melsatra.insta360.basemedia.model.exposure.ExposureData;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalTarget;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData;
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData;
import com.melsatra.inskmp.editsdk.work.data.Gps;
import com.melsatra.inskmp.editsdk.work.data.GpsData;

/**
 * 一段视频（素材）的播放、渲染、防抖、滤镜与音频参数。
 */
public interface IVideoParams extends IMediaParams, IRenderOptionParams, IVideoRenderOptionParams, IMultiViewParams, ICropViewRectParams, IFlashParams, IDefaultTransformParams, IExtraViewParams, IProxyParams, IWatermarkParams, IFreeCaptureParams, Cloneable {

    /**
     * Covariant override: clone is narrowed to return IVideoParams and made public on the
     * interface type, so copies need no cast; how deep the copy goes is up to the implementation.
     */
    @Override
    IVideoParams clone();

    String[] getStabilizerCacheFile();

    /**
     * Returns the main work; getInnerLrvWork returns a second work for the Lrv stream, so code
     * that needs both streams reads them through separate calls.
     */
    IWorkV2 getInnerWork();

    IWorkV2 getInnerLrvWork();

    String getIdenticalKey();

    /**
     * The load returns a boolean result rather than data, and isExtraDataLoaded lets a caller see
     * whether loading has already happened before calling it again.
     */
    boolean isExtraDataLoaded();

    boolean loadExtraData();

    /**
     * The Lrv asset follows load, get and isLoaded: the load itself returns an Asset, and
     * getLrvVideoAsset and isLrvVideoAssetLoaded read back the result and its state.
     */
    Asset loadLrvVideoAsset();

    Asset getLrvVideoAsset();

    boolean isLrvVideoAssetLoaded();

    Asset getMainAsset();

    /**
     * The thumbnail load returns byte[][], so one call can hand back several byte buffers.
     */
    boolean hasThumbnail();

    String getUrlForLoadThumb();

    byte[][] loadThumbnail();

    /**
     * Exposure follows the has/load/get pattern: loadExposure returns raw bytes and
     * getExposureDataList returns a parsed ExposureData list, so both forms are reachable.
     */
    boolean hasExposureList();

    byte[] loadExposure();

    List<ExposureData> getExposureDataList();

    boolean hasTBoxList();

    byte[] loadTBoxData();

    byte[] getTBoxData();

    /**
     * This data kind has only a has and a load call; no getter for its bytes is declared here,
     * unlike the data just above and the GPS data below.
     */
    boolean hasCfMotoList();

    byte[] loadCfMotoData();

    boolean hasGpsList();

    byte[] loadGpsData();

    byte[] getGpsData();

    /**
     * The time map loads as a list of double arrays rather than raw bytes, and no getter for it is
     * declared here.
     */
    boolean hasTimeMapList();

    List<double[]> loadTimeMap();

    boolean hasAAAList();

    byte[] loadAAA();

    /**
     * Returns an Integer paired with the parsed AAA list; the interface does not state what the
     * Integer counts.
     */
    Pair<Integer, List<AAAData>> getAAADataList();

    /**
     * The AAA bytes can also be set and read directly, besides loadAAA, which returns bytes of its
     * own.
     */
    void setAAABytes(byte[] aaaBytes);

    byte[] getAAABytes();

    void setMotionLapseJsonPath(String motionLapseJsonPath);

    boolean isUseLrvForProxy();

    void setUseLrvForProxy(boolean useLrvForProxy);

    boolean isEnableDiskCache();

    void setEnableDiskCache(boolean enableDiskCache);

    boolean isDNGCorrection();

    void setDNGCorrection(boolean DNGCorrection);

    /**
     * AAA and raw-exposure data can also be held as NativeBufferWrapper objects, each with a set
     * call and a load call; only the raw-exposure wrapper also has a getter here.
     */
    void setAAANativeBufferWrapper(NativeBufferWrapper aaaNativeBufferWrapper);

    void loadAAANativeBufferWrapper();

    NativeBufferWrapper getRawExposureBufferWrapper();

    void setRawExposureBufferWrapper(NativeBufferWrapper rawExposureBufferWrapper);

    void loadRawExposureBufferWrapper();

    int getPanoRecordMultiTrackOrder();

    /**
     * Time-lapse data follows the same has/load/get pattern as exposure, ending in a TimeLapseData
     * list.
     */
    boolean hasTimeLapseList();

    byte[] loadTimeLapse();

    List<TimeLapseData> getTimeLapseDataList();

    /**
     * Stabilizer caching is described by a flag and a root path, separate from the cache file
     * array returned by getStabilizerCacheFile.
     */
    boolean isUseStabilizerCache();

    void setUseStabilizerCache(boolean useStabilizerCache);

    String getStabilizerCacheRootPath();

    void setStabilizerCacheRootPath(String stabilizerCacheRootPath);

    /**
     * Returns an int rather than the proposal; the proposal side is read through
     * getProposalWrapper and getProposalTargetsByTime.
     */
    int createProposal(String project);

    ProposalWrapper getProposalWrapper();

    /**
     * Takes the previous Transform as well as the time, so the targets returned can depend on the
     * last camera pose and not only on the time.
     */
    List<ProposalTarget> getProposalTargetsByTime(double time, Transform lastTransform);

    String getVideoTimePickerForPreviewCacheFolderPath();

    void setVideoTimePickerForPreviewCacheFolderPath(String videoTimePickerForPreviewCacheFolderPath);

    /**
     * Boxed Float, so null is a possible value apart from any offset in milliseconds.
     */
    Float getStabilizerExposureTimeOffsetMs();

    void setStabilizerExposureTimeOffsetMs(Float stabilizerExposureTimeOffsetMs);

    void resetStabilizer();

    boolean isStabilizerForVideo();

    /**
     * Two stabilizer kinds are exposed, a BMGStabilizer here and a BMGSingleGyroStabilizer through
     * getSingleStabilizer, with a boolean isUseSingleGyroStabilizer stored alongside.
     */
    BMGStabilizer getRuntimeStabilizer();

    void setRuntimeStabilizerWrapper(RuntimeStabilizerWrapper stabilizerWrapper);

    void setStabilizerWrapper(StabilizerWrapper wrapper);

    boolean isStabilizerLoaded();

    void updateStabilizer(int stabilizerType);

    void updateStabilizerByProjectTypeIfNeeded(int projectType);

    /**
     * The boundary redundancy rate has both a setter and an update call taking the same double;
     * the interface keeps them as distinct operations, so check which one an implementation
     * applies to the stabilizer.
     */
    void setUpdateStabilizerParamsByPanini(boolean isUpdate);

    void setBoundaryRedundancyRate(double boundaryRedundancyRate);

    double getBoundaryRedundancyRate();

    void updateBoundaryRedundancyRate(double boundaryRedundancyRate);

    boolean isUpdateStabilizerParamsByPanini();

    void updateStabilizerByOffset(String offsetPath);

    boolean needAdjustStabilizerByFovAndDistance();

    void updateStabilizerByFovAndDistanceIfNeeded();

    /**
     * The preview variant takes the previewer source and its clip array, while the export variant
     * takes one user timestamp and a params object, which may be this one or another.
     */
    void updateStabilizerByFrameTimestampInMsForPreview(PreviewerSource previewerSource, BMGSourceClip[] sourceClips);

    void updateStabilizerByFrameTimestampInMsForExport2(double userPts, IVideoParams videoParams);

    void updateStabilizerIsUseMainOrientation();

    void updateStabilizerEnableGravityCalib();

    void updateStabilizerNightMode();

    void updateAutoFovRange();

    void updateRelativeHorizonThreshold();

    /**
     * Takes a boxed Boolean, so null is a possible argument, unlike the primitive
     * setStabilizerSpeedUpFlagOn declared later.
     */
    void updateStabilizerSpeedUpFlag(Boolean needFlag);

    void updateStabilizerNeedRollAngle();

    /**
     * Stabilizer changes are split into many single-aspect update calls plus this separate commit;
     * read the implementation before assuming an update takes effect without it.
     */
    void commitStabilizerChange();

    void updateStabilizerTimeMap(boolean preferSubStreamExposure);

    void updateStabilizerDelayTimeMs(double delayMs);

    BMGSingleGyroStabilizer getSingleStabilizer();

    boolean isUseSingleGyroStabilizer();

    void setUseSingleGyroStabilizer(boolean useSingleGyroStabilizer);

    void setAutoFovRange(double range);

    double getAutoFovRange();

    void setRelativeHorizonThreshold(double relativeHorizonThreshold);

    double getRelativeHorizonThreshold();

    void setStabilizerSpeedUpFlagOn(boolean on);

    boolean isStabilizerSpeedUpFlagOn();

    void setStabilizerNeedRollAngle(boolean need);

    boolean isStabilizerNeedRollAngle();

    /**
     * Kept as a List, so steps stay in the order the caller set them in.
     */
    List<IOptimizationRunnable> getOptimizationRunnableList();

    void setOptimizationRunnableList(List<IOptimizationRunnable> optimizationRunnableList);

    long getTotalSize();

    int loadDownLoadUrl();

    int getWidthResolution();

    int getHeightResolution();

    int getWidthDimension();

    int getHeightDimension();

    boolean isLrvIntraRefresh();

    void setIsInstaMedia(boolean isInstaMedia);

    boolean isTimeLapse();

    boolean isHDRVideo();

    boolean isStaticTimeLapse();

    boolean isLooperVideo();

    boolean isSplitFileVideo();

    boolean isDrivingRecordVideo();

    boolean isTimeShift();

    /**
     * Extra-info positions come as long arrays for the main stream and, separately, for the Lrv
     * stream.
     */
    long[] getExtraInfoPos();

    long[] getLrvExtraInfoPos();

    int getCameraPosture();

    boolean hasWriteMetaDataRotate();

    EmPlaylist[] getEmPlaylist();

    boolean isLocal();

    boolean isCamera();

    boolean isUsb();

    void setFileType(FileType fileType);

    /**
     * File stream count and stream count are two separate values, each with its own getter and
     * setter.
     */
    int getFileStreamCount();

    void setFileStreamCount(int streamCount);

    PlaybackParams getThumbnailPlaybackParams();

    int getStreamCount();

    void setStreamCount(int streamCount);

    void setIsFileDualStream(boolean dualStream);

    void setIsVideo(boolean isVideo);

    boolean isSupportPanini();

    boolean isSupportUpFlowV2();

    /**
     * Boxed Boolean, so null is a possible argument besides true and false.
     */
    void setSupportUpFlowV2(Boolean isSupportUpFlowV2);

    IModelKeyPointProvider getModelKeyPointProvider();

    void setModelKeyPointProvider(IModelKeyPointProvider modelKeyPointProvider);

    /**
     * The frame rate is read back as a real frame rate through this getter, while setFps stores
     * it, and isSameFps is a separate check.
     */
    double getRealFrameRate();

    boolean isSameFps();

    void setFps(double fps);

    void setDurationInMs(double durationInMs);

    void setHasAudio(boolean hasAudio);

    boolean hasSpatialAudio();

    long getFirstGpsTimeStamp();

    /**
     * Each formatted first-timestamp call takes the parsed list as its argument, while
     * getFirstGpsTimeStamp takes none.
     */
    long getFirstGpsTimeStampFormatted(List<GpsData> gpsDataList);

    long getFirstTBoxTimeStampFormatted(List<TBoxData> tBoxDataList);

    long getFirstCfMotoTimeStampFormatted(List<CfMotoData> cfMotoDataList);

    double getGyroDelayTime();

    boolean hasOffsetForPlay();

    /**
     * updateAllPlaybackParams takes one PlaybackParams, while setAllPlaybackParamsMap takes a map
     * keyed by WorkUrlQualityType, so params can differ per quality.
     */
    void updateAllPlaybackParams(PlaybackParams playbackParams);

    void setAllPlaybackParamsMap(HashMap<WorkUrlQualityType, PlaybackParams> map);

    String getUrlForParse();

    String getSerial();

    Gps getGps();

    long getCreationTime();

    int getBitrate();

    boolean isValid();

    boolean isStabilizedInCamera();

    void setOffsetVersion(int version);

    void setNeedEliminationBottomBlack(boolean need);

    boolean isNeedEliminationBottomBlack();

    /**
     * setNeedStabilizer and setRenderNeedStabilizer write two different flags; only the render
     * flag has a getter in this interface.
     */
    void setNeedStabilizer(boolean need);

    boolean isRenderNeedStabilizer();

    void setRenderNeedStabilizer(boolean b);

    boolean isInputGyroSegmentEnable();

    void setInputGyroSegmentEnable(boolean enable);

    int getStabType();

    void setStabType(int stabType);

    int getSingleGyroStabType();

    boolean isUseMainOrientation();

    void setUseMainOrientation(boolean useMainOrientation);

    boolean isGravityCalibOn();

    void setGravityCalibOn(boolean gravityCalibOn);

    boolean isNightMode();

    void setNightMode(boolean nightMode);

    int getVRMode();

    void setVRMode(int VRMode);

    void setSubPlaybackParamsProvider(ISubPlaybackParamsProvider subProvider);

    ISubPlaybackParamsProvider getSubPlaybackParamsProvider();

    void setCameraFacing(int cameraFacing);

    void setSubCameraFacing(int subCameraFacing);

    boolean isSelfie();

    void setSelfie(boolean selfie);

    void setLogoEnabled(boolean enabled);

    void setLogoInfo(ClipRenderInfo.LogoInfo logoInfo);

    SkySegment getSkySegment();

    void setSkySegment(SkySegment skySegment);

    ResourceManagerInterface getResourceManager();

    void setResourceManagerDelegate(ResourceManagerDelegate resourceManagerDelegate);

    void setResourceManager(ResourceManagerInterface resourceManager);

    /**
     * The style, beauty, watermark and motion-blur setters from here on have no matching getters
     * declared in this interface.
     */
    void setStyleFilterIntensity(float styleFilterIntensity);

    void setBeautyFilterLevel(int beautyFilterLevel);

    void setWatermarkEnabled(boolean watermarkEnabled);

    void setWatermarkRectCalculator(IWatermarkRectCalculator watermarkRectCalculator);

    void setWatermarkResourcesPath(String watermarkResourcesPath);

    void setMotionBlur(boolean motionBlur);

    void setMotionBlurIntensity(float motionBlurIntensity);

    void setMotionBlurSpread(float motionBlurSpread);

    void setDynamicMotionBlurIntensityMap(Map<Integer, Float> dynamicMotionBlurIntensityMap);

    void setDynamicMotionBlurSpread(float dynamicMotionBlurSpread);

    boolean isDrifterOptimize();

    void setDrifterOptimize(boolean drifterOptimize);

    void setStitchType(int stitchType);

    void setBeltImgIntensityAdjustOn(boolean beltImgIntensityAdjustOn);

    void setImageFusion(boolean imageFusion);

    /**
     * Source, current and maximum bit depth are three separate getters, and none has a setter
     * here.
     */
    int getSourceBitDepth();

    int getBitDepth();

    int getVideoNamedColorSpace();

    int getNativeGLFilterColorSpace();

    int getMaximumBitDepth();

    boolean isSuperNight();

    void setSuperNight(boolean enable);

    boolean isEnhanceChromaDenoise();

    void setEnhanceChromaDenoise(boolean enhance);

    /**
     * Chroma denoise uses two separate ISO values, one for applying it and one for exiting it,
     * each with its own setter.
     */
    int getApplyChromaDenoiseIsoValue();

    void setApplyChromaDenoiseIsoValue(int applyChromaIsoValue);

    int getExitChromaDenoiseIsoValue();

    void setExitChromaDenoiseIsoValue(int exitChromaIsoValue);

    int getDenoiseLevel();

    void setDenoiseLevel(int level);

    boolean isBlockDenoise();

    void setBlockDenoise(boolean enable);

    int getBlockDenoiseThreshold();

    void setBlockDenoiseThreshold(int blockDenoiseThreshold);

    void setBlockDenoiseInfo(String blockDenoiseInfo);

    String getBlockDenoiseInfo();

    /**
     * Nested lists whose inner lengths the interface does not fix; callers and the implementation
     * must agree on their layout.
     */
    List<List<Integer>> getBlockDenoiseParamMappings();

    void setBlockDenoiseParamMappings(List<List<Integer>> mappings);

    float getSuperNightDenoiseLevel();

    void setSuperNightDenoiseLevel(float level);

    /**
     * HDR is described by three separate values: an on/off flag, a float strength and an int
     * effect level.
     */
    boolean isHDREnabled();

    void setHDREnabled(boolean enabled);

    float getHDRStrength();

    void setHDRStrength(float strength);

    int getHDREffectLevel();

    void setHDREffectLevel(int hdrEffectLevel);

    void setColorAdjustEnabled(boolean isColorAdjustEnable);

    void setUnderWaterColorRestorationFilter(UnderWaterColorRestorationFilter filter);

    void setUnderWaterColorRestorationFilterStrength(float underWaterColorRestorationFilterStrength);

    void setUnderWaterColorRestorationFilterBalance(float underWaterColorRestorationFilterBalance);

    void setUnderwater3FilterData(Underwater3FilterData underwater3FilterData);

    void setBlendAngleRad(float blendAngleRad);

    float getBlendAngleRad();

    void setTiltShiftBlurFilterOn(boolean mIsTiltShiftBlurFilterOn);

    void setHorizontalMirrorFilterOn(boolean mIsHorizontalMirrorFilterOn);

    void setVerticalMirrorFilterOn(boolean mIsVerticalMirrorFilterOn);

    void setBackgroundBlurOn(boolean mIsBackgroundBlurOn);

    void setBytedBeautyParams(BytedBeautyParams bytedBeautyParams);

    /**
     * Power pano state is a mode flag, a float yaw rotation and a visible rect, all write-only
     * here.
     */
    void setPowerPanoMode(boolean powerPanoMode);

    void setPowerPanoRotateYaw(float powerPanoRotateYaw);

    void setPowerPanoVisibleRect(ClipRenderInfo.PlaneVisibleRect powerPanoVisibleRect);

    boolean isTorchMode();

    boolean isFollowMode();

    void setFollowMode(boolean followMode);

    boolean isBulletTimeType();

    void setBulletTimeType(boolean isBulletTimeType);

    boolean isCoolingShellEnabled();

    void setCoolingShellEnabled(boolean coolingShellEnabled);

    boolean isFloatyStickEnable();

    void setFloatyStickEnable(boolean floatyStickEnable);

    int getFloatyStickType();

    void setColorPlusFilterIntensity(float colorPlusFilterIntensity);

    void setSkyMirrorMode(boolean skyMirrorMode);

    void setSkyModeRollSpeed(float skyModeRollSpeed);

    /**
     * Source volume is a float with its own getter and setter, kept apart from the
     * background-music volume further down.
     */
    float getSourceVolume();

    void setSourceVolume(float sourceVolume);

    int getFrameCount();

    void setFrameCount(int frameCount);

    boolean isBulletTime();

    String getMediaOffset();

    void setBottomRecordCallbackList(List<RecordCallback> recordCallbackList);

    /**
     * The trim setters pair with containsTrimStartData and containsTrimEndData, which let a caller
     * ask whether each value is present.
     */
    void setTrimStart(double trimStart);

    boolean containsTrimStartData();

    void setTrimEnd(double trimEnd);

    boolean containsTrimEndData();

    void setRecordConverter(PlayStateUtils.IRecordConverter recordConverter);

    void setRotateDegree(int degree);

    void setRotateEnabled(boolean enabled);

    void setRotateDegreeThumbnail(int degree);

    void setRotateThumbnailEnabled(boolean rotateThumbnailEnabled);

    void setRotateDegreeContent(int rotateDegreeContent);

    void setRotateContentEnabled(boolean rotateContentEnabled);

    void setRotateScreenRatioEnabled(boolean rotateScreenRatioEnabled);

    void setFitMode(int fitMode);

    /**
     * A single speed factor and a speed section list are separate inputs;
     * containsSpeedSectionListData asks whether the list is present.
     */
    void setSpeedFactor(double speedFactor);

    void setSpeedSectionList(List<SpeedSection> speedSectionList);

    boolean containsSpeedSectionListData();

    boolean isSpeedSectionCopySameFrame();

    void setSpeedSectionCopySameFrame(boolean same);

    /**
     * Background music is described by a URL, long duration and offset, float weight and volume, a
     * long range array and a clip list, with containsBgmData as a presence check.
     */
    String getBgmUrl();

    void setBgmUrl(String bgmUrl);

    long getBgmDuration();

    void setBgmDuration(long bgmDuration);

    long getBgmOffset();

    void setBgmOffset(long bgmOffset);

    float getBgmWeight();

    void setBgmWeight(float bgmWeight);

    float getBgmVolume();

    void setBgmVolume(float volume);

    long[] getBgmRange();

    void setBgmRange(long[] bgmRange);

    boolean containsBgmData();

    void setBgmClipList(List<BgmClip> bgmClipList);

    List<BgmClip> getBgmClipList();

    List<AudioEffect> getAudioEffectList();

    void setAudioEffectList(List<AudioEffect> audioEffectList);

    void setBlendAngleOptimizeEnable(boolean enable);

    boolean isBlendAngleOptimizeEnable();

    /**
     * Audio mode is a plain int with no range fixed by the interface.
     */
    void setAudioMode(int audioMode);

    int getAudioMode();

    void setSpatialAudioOn(boolean spatialAudioOn);

    boolean isSpatialAudioOn();

    void setImageScaleFactor(float imageScaleFactor);

    float getImageScaleFactor();

    /**
     * Returns a computed double, not a stored field, so it has no setter.
     */
    double calculateMediaDuration();

    String getCacheCutSceneVideoPath();

    void setCacheCutSceneVideoPath(String path);

    String getCacheWorkThumbnailRootPath();

    void setCacheWorkThumbnailRootPath(String path);

    void setCacheVideoProxyRootPath(String cacheVideoProxyRootPath);

    boolean isEnableLrv();

    void setEnableLrv(boolean enableLrv);

    boolean isEnableMain();

    void setEnableMain(boolean enableMain);

    void setThumbnailType(int thumbnailType);

    int getThumbnailType();

    boolean isCuttingThumbnail();

    int getThumbnailStitchType();

    String getThumbUrl();

    void setThumbUrl(String thumbUrl);

    String getMediaId();

    /**
     * A second copying call besides clone; compare both implementations before using one in place
     * of the other.
     */
    IVideoParams copyEmptyEffectParams();

    BlockDenoiseData getBlockDenoiseData();

    /**
     * Returns an int rather than the data; the created BlockDenoiseData is read through
     * getBlockDenoiseData.
     */
    int createBlockDenoiseData();

    void setDuckVolumeData(DuckVolumeData duckVolumeData);

    DuckVolumeData getDuckVolumeData();

    /**
     * The query takes whether decoding is soft, while the two setters store the soft-encode and
     * hard-encode flags separately.
     */
    boolean isSupportBt709(boolean isSoftDecode);

    void setSupportBt709BySoftEncode(boolean isSupport);

    void setSupportBt709ByHardEncode(boolean isSupport);

    /**
     * Sphere slices and stacks are two ints with their own getters and setters.
     */
    int getSphereSlices();

    void setSphereSlices(int sphereSlices);

    int getSphereStacks();

    void setSphereStacks(int sphereStacks);

    int getAIFlowBottomOptPrecision();

    void setAIFlowBottomOptPrecision(int aiFlowBottomOptPrecision);

    boolean getExpandFlowWorkRegion();

    void setExpandFlowWorkRegion(boolean expandFlowWorkRegion);

    int getWaterMarkType();

    void setWaterMarkType(int waterMarkType);

    /**
     * Only the first audio track has a weight and a delay in milliseconds here; getAudioTrackCount
     * is read-only.
     */
    int getAudioTrackCount();

    double getFirstAudioTrackWeight();

    void setFirstAudioTrackWeight(double weight);

    int getFirstAudioTrackDelayMs();

    void setFirstAudioTrackDelayMs(int delayMs);

    void setMeiSheEffectParams(MeisheEffectParams meisheEffectParams);

    MeisheEffectParams getMeiSheEffectParams();

    void setMeiSheEffectV2Params(KMPMeisheEffectParams meisheEffectV2Params);

    KMPMeisheEffectParams getMeiSheEffectV2Params();

    void setUseKMPStream(boolean isUseKMPStream);

    boolean isUseKMPStream();

    boolean isTimeWaterMarkEnable();

    void setTimeWaterMarkEnable(boolean timeWaterMarkEnable);

    int getRenderWidth();

    void setRenderWidth(int renderWidth);

    /**
     * Ambisonics is a flag plus a channel count, set independently.
     */
    boolean isAudioAmbisonicsOn();

    void setAudioAmbisonicsOn(boolean enableAudioAmbisonics);

    int getAudioAmbisonicsChannelCount();

    void setAudioAmbisonicsChannelCount(int audioAmbisonicsChannelCount);

    /**
     * The voice-enhance and wind-denoise models each have an enable flag and a separate model
     * path.
     */
    boolean isEnableVoiceEnhanceModel();

    void setEnableVoiceEnhanceModel(boolean enableVoiceEnhanceModel);

    boolean isEnableAiDenoiseWindModel();

    void setEnableAiDenoiseWindModel(boolean enableAiDenoiseWindModel);

    String getVoiceEnhanceModelPath();

    void setVoiceEnhanceModelPath(String voiceEnhanceModelPath);

    String getAiDenoiseWindModelPath();

    void setAiDenoiseWindModelPath(String aiDenoiseWindModelPath);

    void setStabAlwaysStill(boolean isStabAlwaysStill);

    /**
     * loadAeData returns nothing, so its result stays inside the implementation; the provider is
     * supplied through setAeDataProvider.
     */
    void loadAeData();

    void setAeDataProvider(AeDataProvider aeDataProvider);

    GestureControlMode getGestureControlMode();

    void setGestureControlMode(GestureControlMode gestureControlMode);

    /**
     * KMP effect params have a plain getter and setter pair.
     */
    KMPEffectParams getKMPEffectParams();

    void setKMPEffectParams(KMPEffectParams kmpEffectParams);
}
