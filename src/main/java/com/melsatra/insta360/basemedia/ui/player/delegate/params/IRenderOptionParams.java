/*
 * Declares render option state: file and asset info, filter and effect toggles with their data
 * objects, stabilizer creation, loading and cancellation, horizon and roll correction, logo, AE
 * data, stitching, offsets, playback parameters, ratios and beauty settings. It extends
 * IRotateParams and redeclares two of its methods. Most setters have a getter or is-method
 * partner, often declared far from it.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;

import java.util.List;

public interface IRenderOptionParams extends IRotateParams {

    boolean isInstaMedia();

    /**
     * 是否为智能防抖模式
     */
    boolean isNeedStabilizer();

    /**
     * getFileType also appears in IDefaultTransformParams and IMultiViewParams; one method in a
     * class implementing several of them serves all.
     */
    FileType getFileType();

    AssetInfo getAssetInfo();

    /**
     * Read back through isAeFilterOn, declared further down next to getAeState, which has no
     * setter.
     */
    void setAeFilterOn(boolean aeFilterOn);

    /**
     * Partner of getStyleFilter further down; getStyleFilterIntensity has no setter here.
     */
    void setStyleFilter(StyleFilter styleFilter);

    /**
     * Partner of getGrainFilterData, declared further down.
     */
    void setGrainFilterData(GrainFilterData grainFilterData);

    /**
     * Partner of getOffsetData near the end; getOffsetVersion and getOffsetForPlay have no
     * setters.
     */
    void setOffsetData(OffsetData offsetData);

    /**
     * Partner of getRenderModelType near the end.
     */
    void setRenderModelType(RenderModelType type);

    /**
     * Partner of getTransform2DCropParams near the end.
     */
    void setTransform2DCropParams(Transform2DCropParams transform2DCropParams);

    void setColorPlusEnabled(boolean enable);

    boolean isLTMEnabled();

    void setLTMEnabled(boolean enable);

    boolean isLTM2Enabled();

    void setLTM2Enabled(boolean enable);

    boolean isColorPlusEnabled();

    /**
     * Read back through isSharpenOn, declared further down.
     */
    void setSharpenOn(boolean sharpenOn);

    /**
     * Partner of getAdjustColorParams further down; isColorAdjustEnabled is a separate flag with
     * no setter here.
     */
    void setAdjustColorParams(AdjustColorParams adjustColorParams);

    boolean isColorAdjustEnabled();

    /**
     * Partner of getColdShoeMode near the end; the parameter is named colorShoeMode.
     */
    void setColdShoeMode(int colorShoeMode);

    /**
     * Partner of getCanvasEditFilterParamList further down.
     */
    void setCanvasEditFilterParamList(List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditFilterParamList);

    /**
     * Partner of getLogoSticker; isLogoEnabled and getLogoInfo, declared next to it, have no
     * setters.
     */
    void setLogoSticker(LogoSticker sticker);

    boolean isCartoonFilterOn();

    void setCartoonFilterOn(boolean eGenericFilterOn);

    void setDePurpleFilterOn(boolean dePurpleFilterOn);

    boolean isDePurpleFilterOn();

    void setSingleFrameDenoiseOn(boolean singleFrameDenoise);

    boolean isSingleFrameDenoiseOn();

    boolean isImageFusion();

    void setEnableSphereHorizonCorrect(boolean enableSphereHorizonCorrect);

    boolean isEnableSphereHorizonCorrect();

    void setEnablePlaneHorizonCorrect(boolean enablePlanHorizonCorrect);

    boolean isEnablePlaneHorizonCorrect();

    boolean isNumberPlateBlurringOn();

    void setNumberPlateBlurringOn(boolean numberPlateBlurringOn);

    void setNumberPlateBlurringGapFrames(int gapFrames);

    int getNumberPlateBlurringGapFrames();

    /**
     * Read back through isEnablePreviewBlockDenoise, which follows the preview and single-preview
     * data string pairs.
     */
    void setEnablePreviewBlockDenoise(boolean enablePreviewblockDenoise);

    String getPreviewBlockDenoiseData();

    void setPreviewBlockDenoiseData(String previewData);

    String getSinglePreviewBlockDenoiseData();

    void setSinglePreviewBlockDenoiseData(String singlePreviewData);

    boolean isEnablePreviewBlockDenoise();

    /**
     * Read back through isFishEyeEdgePaddingOn further down.
     */
    void setFishEyeEdgePaddingOn(boolean fishEyeEdgePaddingOn);

    FloralBorderFilterData getFloralBorderFilter();

    void setFloralBorderFilter(FloralBorderFilterData floralBorderFilter);

    /**
     * getStabilizer, declared further down, is a separate read-only accessor alongside this
     * creating method.
     */
    BMGStabilizer createStabilizer(boolean useNativeImuData);

    /**
     * @return Used to check if file has been loaded into stabilizer
     */
    boolean loadStabilizer(ILoadStabilizerListener listener);

    boolean cancelStabilizer();

    int getBeautyFilterLevel();

    boolean isBackgroundBlurOn();

    boolean isTiltShiftBlurFilterOn();

    boolean isBeltImgIntensityAdjustOn();

    boolean isVerticalMirrorFilterOn();

    boolean isHorizontalMirrorFilterOn();

    boolean isFishEyeEdgePaddingOn();

    boolean isSharpenOn();

    boolean isAeFilterOn();

    int getAeState();

    UnderWaterColorRestorationFilter getUnderWaterColorRestorationFilter();

    float getUnderWaterColorRestorationFilterStrength();

    float getUnderWaterColorRestorationFilterBalance();

    /**
     * Shares its signature with IExtraViewParams and IMultiViewParams; only IMultiViewParams
     * declares a matching setter.
     */
    int[] getScreenRatio();

    @Override
    int getRotateDegree();

    /**
     * Also redeclared from IRotateParams, like getRotateDegree above.
     */
    @Override
    boolean isRotateScreenRatioEnabled();

    BMGStabilizer getStabilizer();

    /**
     * Set through setRollCorrect further down; getMaxAngleCorrect pairs with setMaxAngleCorrect,
     * whose parameter is named rollCorrect.
     */
    double getRollCorrect();

    float getPowerPanoRotateYaw();

    boolean isPowerPanoMode();

    ClipRenderInfo.PlaneVisibleRect getPowerPanoVisibleRect();

    float getMaxAngleCorrect();

    void setRollCorrect(double rollCorrect);

    void setMaxAngleCorrect(float rollCorrect);

    /**
     * Same signature as isVideo in IProxyParams.
     */
    boolean isVideo();

    boolean isLogoEnabled();

    LogoSticker getLogoSticker();

    ClipRenderInfo.LogoInfo getLogoInfo();

    boolean isPanoramaFormat();

    AeDataProvider getAeDataProvider();

    int getCameraFacing();

    GrainFilterData getGrainFilterData();

    NativeBuffer getTimeMapData();

    int getMetaDataRotateDegree();

    int getMetaDataRotateDegreeFromCameraPosture();

    int getEvMapLevel();

    int getStitchType();

    boolean isStitchInside();

    List<ClipRenderInfo.Filters.CanvasEditFilterParam> getCanvasEditFilterParamList();

    PlaybackParams getLrvPlaybackParams();

    String getCameraType();

    String getOffsetForPlay();

    /**
     * Same signature as in IProxyParams; a class implementing both supplies one method for both.
     */
    PlaybackParams getPlaybackParamByType(WorkUrlQualityType qualityType);

    void setRotateDegreeStandard(int rotateDegreeStandard);

    int getRotateDegreeStandard();

    StyleFilter getStyleFilter();

    float getStyleFilterIntensity();

    float getColorPlusFilterIntensity();

    int[] getPlaneRatio();

    void setPlaneRatio(int[] planeRatio);

    ClipRenderInfo.StabilizingType getStabilizingType();

    AdjustColorParams getAdjustColorParams();

    OffsetData getOffsetData();

    /**
     * getConstraint also appears in IDefaultTransformParams, IMultiViewParams and
     * IVideoRenderOptionParams with the same signature.
     */
    Constraint getConstraint();

    /**
     * Also declared in IVideoRenderOptionParams, as are getFirstFrameTimeStamp and getFitMode.
     */
    NativeBufferWrapper getAAANativeBufferWrapper();

    InsBeautyFaceParams getInsBeautyFaceParams();

    void setInsBeautyFaceParams(InsBeautyFaceParams insBeautyFaceParams);

    BytedBeautyParams getBytedBeautyParams();

    /**
     * @return 首帧时间戳
     */
    double getFirstFrameTimeStamp();

    Underwater3FilterData getUnderwater3FilterData();

    /**
     * Same signature as in IDefaultTransformParams.
     */
    boolean isRotateEnabled();

    /**
     * Also in IDefaultTransformParams and IMultiViewParams; of these only IMultiViewParams
     * declares setConstraintRatio.
     */
    int[] getConstraintRatio();

    RenderModelType getRenderModelType();

    int getOffsetVersion();

    int getColdShoeMode();

    Transform2DCropParams getTransform2DCropParams();

    int getLensType();

    int getFitMode();
}
