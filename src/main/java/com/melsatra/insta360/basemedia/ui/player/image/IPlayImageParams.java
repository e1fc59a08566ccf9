/*
 * Declares the options a player reads when showing an image: which gestures are on and along which
 * axes, the pitch, yaw and plane scale ranges, the render model, the texture-view flag, background
 * colour, url quality, watermark, switching animation, the camera transform to restore and crop
 * behaviour. Each option is a getter and setter pair, except the background colour, which has only
 * a getter.
 */
package com.melsatra.insta360.basemedia.ui.player.image;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

/**
 * 图片播放器的播放选项：手势、渲染模型、水印与裁剪。
 */
public interface IPlayImageParams {

    Transform getRestoreCameraTransform();

    void setRestoreCameraTransform(Transform transform);

    int getRenderModelType();

    void setRenderModelType(int modelType);

    boolean isWithSwitchingAnimation();

    void setWithSwitchingAnimation(boolean withSwitchingAnimation);

    boolean isApplyWatermark();

    void setApplyWatermark(boolean applyWatermark);

    boolean isGestureEnabled();

    void setGestureEnabled(boolean gestureEnabled);

    boolean isGestureHorizontalEnabled();

    void setGestureHorizontalEnabled(boolean gestureHorizontalEnabled);

    boolean isGestureVerticalEnabled();

    void setGestureVerticalEnabled(boolean gestureVerticalEnabled);

    boolean isGestureZoomEnabled();

    void setGestureZoomEnabled(boolean gestureZoomEnabled);

    float[] getLockPitchRange();

    void setLockPitchRange(float[] range);

    float[] getLockYawRange();

    void setLockYawRange(float[] range);

    boolean isUseTextureView();

    void setUseTextureView(boolean useTextureView);

    /**
     * Boxed, so unlike the primitive getters here it can return null.
     */
    Integer getRenderBackgroundColor();

    void setWorkUrlQualityType(WorkUrlQualityType type);

    WorkUrlQualityType getWorkUrlQualityType();

    boolean getApplyRenderSizeByImageCrop();

    void setApplyRenderSizeByImageCrop(Boolean applyRenderSize);

    float[] getPlaneImageScaleRange();

    void setPlaneImageScaleRange(float[] range);

    boolean isFreeCropEnable();

    void setFreeCropEnable(boolean freeCropEnable);
}
