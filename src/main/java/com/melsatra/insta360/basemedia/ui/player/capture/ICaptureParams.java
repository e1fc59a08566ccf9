/*
 * Combines the media, extra-view, render-option, watermark, camera and video render-option
 * parameter interfaces into one contract for capture settings. Many getters are redeclared with
 * @Override from those parent interfaces and paired with setters declared here, so one object can
 * both expose and receive each setting. Because it extends Cloneable and narrows clone, callers
 * can copy a whole settings set as an ICaptureParams without a cast.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IExtraViewParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IVideoRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IWatermarkParams;

public interface ICaptureParams extends
        IMediaParams,
        IExtraViewParams,
        IRenderOptionParams,
        IWatermarkParams,
        ICameraParams,
        IVideoRenderOptionParams,
        Cloneable {

    /**
     * The return type is narrowed to ICaptureParams, and because interface methods are public,
     * implementations must make clone public instead of keeping Object's protected clone.
     */
    @Override
    ICaptureParams clone();

    /**
     * The gyro type is a plain int. Nothing in this interface limits its range, so callers and
     * implementations must agree on the codes.
     */
    int getGyroType();

    void setGyroType(int gyroType);

    /**
     * The mirror getters are redeclared from a parent interface, and each has its setter just
     * below.
     */
    @Override
    boolean isHorizontalMirrorFilterOn();

    void setHorizontalMirrorFilterOn(boolean on);

    @Override
    boolean isVerticalMirrorFilterOn();

    void setVerticalMirrorFilterOn(boolean on);

    /**
     * The stabilization cache size is a frame count. The stabilization offset below is passed as a
     * String.
     */
    int getStabCacheFrameNum();

    void setStabCacheFrameNum(int frameNum);

    String getStabOffset();

    void setStabOffset(String offset);

    void setOffsetVersion(int version);

    @Override
    StyleFilter getStyleFilter();

    @Override
    void setStyleFilter(StyleFilter filter);

    @Override
    float getStyleFilterIntensity();

    /**
     * The intensity getter is declared above, and this setter is the way to change it at this
     * level.
     */
    void setStyleFilterIntensity(float intensity);

    void setAssetInfo(AssetInfo assetInfo);

    void setFileType(FileType fileType);

    void setInstaMedia(boolean instaMedia);

    void setLogoEnabled(boolean enabled);

    @Override
    boolean isColorAdjustEnabled();

    void setColorAdjustEnabled(boolean enabled);

    @Override
    AdjustColorParams getAdjustColorParams();

    @Override
    int getBeautyFilterLevel();

    void setBeautyFilterLevel(int level);

    @Override
    BytedBeautyParams getBytedBeautyParams();

    @Override
    boolean isBackgroundBlurOn();

    void setBackgroundBlurOn(boolean on);

    /**
     * The origin dimensions are separate from the width and height written through setWidth and
     * setHeight further down.
     */
    int getHeightOrigin();

    int getWidthOrigin();

    void setEvMapLevel(int level);

    boolean isTorchMode();

    void setTorchMode(boolean torchMode);

    @Override
    boolean isCartoonFilterOn();

    @Override
    void setCartoonFilterOn(boolean on);

    @Override
    boolean isTiltShiftBlurFilterOn();

    /**
     * This boolean flag is read with a get prefix instead of is.
     */
    void setDynamicAlphaFlag(boolean flag);

    boolean getDynamicAlphaFlag();

    boolean getCoolingCase();

    void setCoolingCase(boolean coolingCase);

    @Override
    boolean isImageFusion();

    void setImageFusion(boolean imageFusion);

    /**
     * Takes an int code. CaptureOptions.FocusSensor in this package defines FRONT as 0 and REAR as
     * 1.
     */
    int getPowerPanoFocusSensor();

    void setPowerPanoFocusSensor(int focusSensor);

    @Override
    boolean isPowerPanoMode();

    void setPowerPanoMode(boolean powerPanoMode);

    @Override
    float getPowerPanoRotateYaw();

    @Override
    ClipRenderInfo.PlaneVisibleRect getPowerPanoVisibleRect();

    /**
     * The frame rate and the frame duration are set independently, and nothing here keeps them
     * consistent. For example, 30 fps matches a frame duration of about 33 ms, which must be set
     * separately.
     */
    @Override
    double getFps();

    void setFps(double fps);

    int getFrameDurationInMS();

    void setFrameDurationInMS(int frameDurationInMS);

    int getWidth();

    void setWidth(int w);

    int getHeight();

    void setHeight(int h);

    /**
     * The camera facing and the selfie flag are stored as two separate values.
     */
    @Override
    int getCameraFacing();

    void setCameraFacing(int cameraFacing);

    boolean getIsSelfie();

    void setIsSelfie(boolean isSelfie);

    /**
     * The raw posture and the corrected posture are each stored and set on their own.
     */
    int getCameraPosture();

    void setCameraPosture(int cameraPosture);

    int getCameraPostureCorrected();

    void setCameraPostureCorrected(int cameraPostureCorrected);

    boolean getBlendUsingFisheyeMask();

    void setBlendUsingFisheyeMask(boolean fisheyeMask);

    void setAeState(int eye);

    /**
     * Both setStabType and updateStabilizer take an int stabilizer type.
     */
    int getStabType();

    void setStabType(int stabType);

    void updateStabilizer(int type);

    @Override
    int getStitchType();

    void setStitchType(int stitchType);

    @Override
    Constraint getConstraint();

    @Override
    void setConstraint(Constraint constraint);

    /**
     * The ratios are int arrays whose length and layout this interface does not fix.
     */
    @Override
    int[] getConstraintRatio();

    @Override
    void setConstraintRatio(int[] constraintRatio);

    @Override
    int[] getScreenRatio();

    @Override
    void setScreenRatio(int[] screenRatio);

    @Override
    int getFitMode();

    void setFitMode(int fitMode);

    /**
     * The metadata rotation has only a getter here. The screen and content rotations each pair a
     * degree with an enable flag.
     */
    @Override
    int getMetaDataRotateDegree();

    @Override
    int getRotateDegree();

    void setRotateDegree(int rotateDegree);

    @Override
    int getRotateDegreeContent();

    void setRotateDegreeContent(int rotateDegreeContent);

    @Override
    boolean isRotateEnabled();

    void setRotateEnabled(boolean enabled);

    @Override
    boolean isRotateContentEnabled();

    void setRotateContentEnabled(boolean enabled);

    @Override
    boolean isRotateScreenRatioEnabled();

    void setRotateScreenRatioEnabled(boolean enabled);

    /**
     * The underwater filter objects, and the balance and strength floats that follow, are set
     * through separate calls.
     */
    void setUnderwaterColorRestorationFilter(UnderWaterColorRestorationFilter underwaterColorRestorationFilter);

    void setUnderwater3Filter(Underwater3FilterData filterData);

    @Override
    UnderWaterColorRestorationFilter getUnderWaterColorRestorationFilter();

    @Override
    Underwater3FilterData getUnderwater3FilterData();

    @Override
    float getUnderWaterColorRestorationFilterBalance();

    void setUnderWaterColorRestorationFilterBalance(float balance);

    @Override
    float getUnderWaterColorRestorationFilterStrength();

    void setUnderWaterColorRestorationFilterStrength(float strength);

    void setBlendAngleOptimizeEnable(boolean blendAngleOptimizeEnable);

    boolean isBlendAngleOptimizeEnable();

    /**
     * The preview delta is a long in nanoseconds, and its setter comes a few lines below.
     */
    long getPreviewDeltaNs();

    boolean isReadFromPreviewJson();

    void setReadFromPreviewJson(boolean readFromPreviewJson);

    void setPreviewDeltaNs(long previewDeltaNs);

    @Override
    float getColorPlusFilterIntensity();

    void setColorPlusFilterIntensity(float colorPlusFilterIntensity);

    /**
     * This flag is read with a get prefix, like the dynamic alpha flag.
     */
    boolean getRenderAtOnce();

    void setRenderAtOnce(boolean renderAtOnce);
}
