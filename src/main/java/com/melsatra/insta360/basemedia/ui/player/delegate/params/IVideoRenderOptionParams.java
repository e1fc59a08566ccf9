/*
 * Extends IKMPEffectParamsMetaData with video render settings: motion blur values and an intensity
 * map, sky roll speed, native buffer wrappers, reverse, raw gyro and mirror flags, denoise,
 * sharpness, contrast, LUT, road flow, graffiti and sky segment toggles, and frame rate and first
 * frame timing.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.IKMPEffectParamsMetaData;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;

import java.util.Map;

public interface IVideoRenderOptionParams extends IKMPEffectParamsMetaData {

    Map<Integer, Float> getDynamicMotionBlurIntensityMap();

    boolean isMotionBlur();

    float getSkyModeRollSpeed();

    /**
     * Same signature as in IRenderOptionParams, as are getConstraint, getFitMode and
     * getFirstFrameTimeStamp, so one implementing class answers both interfaces with one method
     * each.
     */
    NativeBufferWrapper getAAANativeBufferWrapper();

    NativeBufferWrapper getRawExposureNativeBufferWrapper();

    boolean isVideoTrackReverse();

    float getMotionBlurSpread();

    float getDynamicMotionBlurSpread();

    float getMotionBlurIntensity();

    int getFitMode();

    boolean isSkyMirrorMode();

    boolean isDenoise();

    void setDenoise(boolean denoise);

    float getSharpnessIntensity();

    void setSharpnessIntensity(float sharpnessIntensity);

    float getContrastIntensity();

    void setContrastIntensity(float contrastIntensity);

    LutFilter getLutFilter();

    void setLutFilter(LutFilter lutFilter);

    boolean isRawGyro();

    boolean isRoadFlowOn();

    void setRoadFlowOn(boolean roadFlowOn);

    Constraint getConstraint();

    boolean isFlashingGraffitiOn();

    void setFlashingGraffitiOn(boolean flashingGraffitiOn);

    boolean isSkySegmentFilterOn();

    void setSkySegmentFilterOn(boolean skySegmentFilterOn);

    String getMotionLapseJsonPath();

    /**
     * Declared separately from getFps, which also matches the IProxyParams signature.
     */
    double getVideoFramerate();

    double getFps();

    double getFirstFrameTimeStamp();

    double getFirstFrameTimeOffsetMs();
}
