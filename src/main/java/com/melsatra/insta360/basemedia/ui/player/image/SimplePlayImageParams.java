/*
 * Mutable settings holder for an image player, implementing IPlayImageParams. Each setter stores
 * its argument as given and each getter returns the stored value, with no validation or copying. A
 * caller can fill in only the settings it needs, since every field has a default: gestures on,
 * watermark, animation, texture view and free crop off, quality HIGH, and the transform and range
 * arrays null.
 */
package com.melsatra.insta360.basemedia.ui.player.image;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

public class SimplePlayImageParams implements IPlayImageParams {

    /**
     * Stays null until a transform is set, so readers of this value must handle null.
     */
    private Transform mRestoreCameraTransform = null;
    /**
     * Defaults to 0; the value is stored as given with no range check.
     */
    private int mRenderModelType = 0;
    private boolean mWithSwitchingAnimation = false;
    private boolean mApplyWatermark = false;
    /**
     * All four gesture flags start true and are stored independently, so clearing one flag here
     * does not change the others.
     */
    private boolean mIsGestureEnabled = true;
    private boolean mIsGestureHorizontalEnabled = true;
    private boolean mIsGestureVerticalEnabled = true;
    private boolean mIsGestureZoomEnabled = true;
    /**
     * Null until set. The setter keeps the caller's array reference, so later edits to that array
     * show through the getter.
     */
    private float[] mLockPitchRange = null;
    private float[] mLockYawRange = null;
    /**
     * Has no initializer, so Java gives it null, the same as the two lock ranges above.
     */
    private float[] mPlaneImageScaleRange;
    private boolean mUseTextureView = false;
    /**
     * Held as a boxed Integer starting at 0, so the getter returns 0 rather than null when no
     * color was set. The int setter below can never make it null.
     */
    private Integer mRenderBackgroundColor = 0;
    /**
     * Defaults to HIGH. The setter accepts any value, including null.
     */
    private WorkUrlQualityType mWorkUrlType = WorkUrlQualityType.HIGH;
    private boolean mIsFreeCropEnable = false;

    @Override
    public Transform getRestoreCameraTransform() {
        return mRestoreCameraTransform;
    }

    @Override
    public void setRestoreCameraTransform(Transform transform) {
        mRestoreCameraTransform = transform;
    }

    @Override
    public int getRenderModelType() {
        return mRenderModelType;
    }

    @Override
    public void setRenderModelType(int modelType) {
        mRenderModelType = modelType;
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
    public boolean isApplyWatermark() {
        return mApplyWatermark;
    }

    @Override
    public void setApplyWatermark(boolean applyWatermark) {
        mApplyWatermark = applyWatermark;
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
    public void setGestureZoomEnabled(boolean gestureZoomEnabled) {
        mIsGestureZoomEnabled = gestureZoomEnabled;
    }

    @Override
    public float[] getLockPitchRange() {
        return mLockPitchRange;
    }

    @Override
    public void setLockPitchRange(float[] range) {
        mLockPitchRange = range;
    }

    @Override
    public float[] getLockYawRange() {
        return mLockYawRange;
    }

    @Override
    public void setLockYawRange(float[] range) {
        mLockYawRange = range;
    }

    @Override
    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    @Override
    public void setUseTextureView(boolean useTextureView) {
        mUseTextureView = useTextureView;
    }

    /**
     * 设置播放器背景色
     * @param color
     */
    public void setRenderBackgroundColor(int color) {
        mRenderBackgroundColor = color;
    }

    @Override
    public Integer getRenderBackgroundColor() {
        return mRenderBackgroundColor;
    }

    @Override
    public void setWorkUrlQualityType(WorkUrlQualityType type) {
        mWorkUrlType = type;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlType;
    }

    /**
     * Declared without an initializer, so it starts as false until setApplyRenderSizeByImageCrop
     * is called.
     */
    private boolean applyRenderSize;

    @Override
    public boolean getApplyRenderSizeByImageCrop() {
        return applyRenderSize;
    }

    /**
     * 是否根据图片裁剪区域调整播放器的大小
     * @param applyRenderSize
     */
    @Override
    public void setApplyRenderSizeByImageCrop(Boolean applyRenderSize){
        // The Boolean argument is unboxed into a primitive field, so passing null throws
        // NullPointerException here. Callers must pass true or false.
        this.applyRenderSize = applyRenderSize;
    }

    @Override
    public float[] getPlaneImageScaleRange() {
        return mPlaneImageScaleRange;
    }

    @Override
    public void setPlaneImageScaleRange(float[] range) {
        // Stores the array reference as given, like the lock ranges, so no length or ordering of
        // its values is enforced.
        mPlaneImageScaleRange = range;
    }

    @Override
    public boolean isFreeCropEnable() {
        return mIsFreeCropEnable;
    }

    @Override
    public void setFreeCropEnable(boolean freeCropEnable) {
        mIsFreeCropEnable = freeCropEnable;
    }

}
