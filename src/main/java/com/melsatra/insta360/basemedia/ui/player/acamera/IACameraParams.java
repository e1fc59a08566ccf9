/*
 * Mutable parameter set for a camera preview. It joins the render-option and video-render-option
 * contracts and adds setters for the values they read. It holds the main image's size, rotation
 * and flip flags, a parallel set of sub-prefixed size, rotation and flip-filter values, and the
 * screen ratio, fit mode and fps. It also holds color, beauty, style and underwater filter
 * settings. It extends the Cloneable marker but declares no clone method itself.
 */
package com.melsatra.insta360.basemedia.ui.player.acamera;

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IVideoRenderOptionParams;

/**
 * 存放播放相关参数
 */
public interface IACameraParams extends IRenderOptionParams, IVideoRenderOptionParams, Cloneable {
    /**
     * Width and height describe the main image. The sub-prefixed members further down hold an
     * independent width, height, rotation and flip-filter setting.
     */
    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    @Override
    int[] getScreenRatio();

    void setScreenRatio(int[] screenRatio);

    boolean isFlipX();

    void setIsFlipX(boolean isFlipX);

    boolean isBurstEnables();

    void setIsBurstEnables(boolean isBurstEnables);

    float getRotation();

    void setRotation(float rotation);

    int getSubWidth();

    void setSubWidth(int subWidth);

    int getSubHeight();

    void setSubHeight(int subHeight);

    void setSubRotation(float subRotation);

    float getSubRotation();

    void setIsNeedFlipFilter(boolean isNeedFlipFilter);

    boolean isNeedFlipFilter();

    void setSubIsNeedFlipFilter(boolean isNeedFlipFilter);

    boolean isSubNeedFlipFilter();

    /**
     * The overridden members restate getters or setters already inherited from the two
     * render-option interfaces, so each sits next to its counterpart here.
     */
    @Override
    void setStyleFilter(StyleFilter styleFilter);

    @Override
    void setAdjustColorParams(AdjustColorParams adjustColorParams);

    @Override
    AdjustColorParams getAdjustColorParams();

    void setBytedBeautyParams(BytedBeautyParams params);

    @Override
    BytedBeautyParams getBytedBeautyParams();

    void setUnderwater3Filter(Underwater3FilterData filterData);

    void setUnderWaterColorRestorationFilter(UnderWaterColorRestorationFilter filterData);

    @Override
    UnderWaterColorRestorationFilter getUnderWaterColorRestorationFilter();

    void setUnderWaterColorRestorationFilterStrength(float strength);

    @Override
    float getUnderWaterColorRestorationFilterStrength();

    void setUnderWaterColorRestorationFilterBalance(float balance);

    @Override
    float getUnderWaterColorRestorationFilterBalance();

    void setColorPlusFilterIntensity(float intensity);

    @Override
    float getColorPlusFilterIntensity();

    /**
     * This interface declares no getter for the style filter intensity, unlike the color-plus
     * intensity just above.
     */
    void setStyleFilterIntensity(float intensity);

    @Override
    int getFitMode();

    void setFitMode(int fitMode);

    @Override
    double getFps();

    void setFps(double fps);

    @Override
    Underwater3FilterData getUnderwater3FilterData();

    boolean isSupportLoopRecord();

    void setSupportLoopRecord(boolean isSupportLoopRecord);
}
