/*
 * Drives a fixed one-second camera transition between two Transforms using wall-clock time.
 * startAnimation records the start time, the two endpoints and the interpolator. A caller then
 * polls getAndIncreaseAnimationPercent for the elapsed fraction and passes that fraction to
 * getAnimationTransform to get the blended Transform. A start time of -1 marks that no animation
 * is running. The percent getter sets it back to -1 once the fraction reaches 1, and
 * getAnimationTransform clears all state when given a fraction of 1 or more.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.view.animation.Interpolator;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.log.MediaLogger;

public class AnimationDelegate {

    private static final MediaLogger sLogger = MediaLogger.getLogger(AnimationDelegate.class);

    //切换轨迹动画时间
    private static final int SWITCH_ANIMATION_TIME = 1000;
    //切换轨迹动画开始时间
    private long mSwitchAnimationStartTime = -1;
    //切换轨迹动画的开始transform
    private Transform mSwitchAnimationStartTransform;
    //切换轨迹动画的目标transform
    private Transform mSwitchAnimationTargetTransform;
    //切换轨迹的插值器
    private Interpolator mSwitchAnimationInterpolator;

    /**
     * 开始相机动画
     *
     * @param startTransform       开始transform
     * @param targetTransform      结束transform
     * @param animationInterpolate 插值器
     */
    public void startAnimation(
            Transform startTransform, Transform targetTransform, Interpolator animationInterpolate) {
        // Calling this while an animation runs overwrites the state, so the new transition starts
        // from whatever startTransform is passed and the one-second clock starts again.
        mSwitchAnimationStartTime = System.currentTimeMillis();
        mSwitchAnimationStartTransform = startTransform;
        mSwitchAnimationTargetTransform = targetTransform;
        mSwitchAnimationInterpolator = animationInterpolate;
    }

    /**
     * 获取是否正在动画中
     *
     * @return boolean
     */
    public boolean isAnimating() {
        // With no animation the start time is -1, so the difference is about the current epoch
        // time, far above 1000, and the result is false. Otherwise it is true for the first 1000
        // ms after startAnimation.
        return (System.currentTimeMillis() - mSwitchAnimationStartTime) < SWITCH_ANIMATION_TIME;
    }

    /**
     * 获取当前动画时间
     *
     * @return float
     */
    public float getAndIncreaseAnimationPercent() {
        if (mSwitchAnimationStartTime == -1) {
            return -1;
        } else {
            // Elapsed milliseconds divided by 1000, with no clamping: 250 ms gives 0.25 and 1200
            // ms gives 1.2.
            float animationPercent =
                    (System.currentTimeMillis() - mSwitchAnimationStartTime) * 1.0f / SWITCH_ANIMATION_TIME;
            if (animationPercent >= 1.0f) {
                // Once the fraction reaches 1 the start time is reset. This call still returns the
                // final value of 1 or more, and the next call returns -1.
                mSwitchAnimationStartTime = -1;
            }
            return animationPercent;
        }
    }

    /**
     * 获取当前动画transform
     *
     * @param animationPercent 动画时间
     * @return transform
     */
    public Transform getAnimationTransform(float animationPercent) {
        Transform transform;
        if (animationPercent < 1.0f) {
            // The interpolator reshapes linear time. Each component below is start + (target -
            // start) * interpolation, so a yaw going from 10 to 50 at interpolation 0.5 gives 30.
            float interpolation = mSwitchAnimationInterpolator.getInterpolation(animationPercent);
            //yaw
            float currentYaw = mSwitchAnimationStartTransform.getYaw() +
                    (mSwitchAnimationTargetTransform.getYaw() - mSwitchAnimationStartTransform.getYaw())
                            * interpolation;
            //pitch
            float currentPitch = mSwitchAnimationStartTransform.getPitch() +
                    (mSwitchAnimationTargetTransform.getPitch() - mSwitchAnimationStartTransform.getPitch())
                            * interpolation;
            //roll
            float currentRoll = mSwitchAnimationStartTransform.getRoll() +
                    (mSwitchAnimationTargetTransform.getRoll() - mSwitchAnimationStartTransform.getRoll())
                            * interpolation;
            //distance
            float currentDistance = mSwitchAnimationStartTransform.getDistance() +
                    (mSwitchAnimationTargetTransform.getDistance() - mSwitchAnimationStartTransform.getDistance())
                            * interpolation;
            //fov
            float currentFov = mSwitchAnimationStartTransform.getFov() +
                    (mSwitchAnimationTargetTransform.getFov() - mSwitchAnimationStartTransform.getFov())
                            * interpolation;
            //alpha
            float currentAlpha = mSwitchAnimationStartTransform.getModelAlpha() + interpolation
                    * (mSwitchAnimationTargetTransform.getModelAlpha() - mSwitchAnimationStartTransform.getModelAlpha());
            transform = new Transform(currentYaw, currentPitch, currentRoll,
                    currentDistance, currentFov, currentAlpha);
        } else {
            // At or past the end, the target values are copied into a new Transform instead of
            // returning the target object. All animation state is then cleared, so a new
            // startAnimation is needed before the next transition.
            transform = new Transform(mSwitchAnimationTargetTransform.getYaw(),
                    mSwitchAnimationTargetTransform.getPitch(), mSwitchAnimationTargetTransform.getRoll(),
                    mSwitchAnimationTargetTransform.getDistance(), mSwitchAnimationTargetTransform.getFov(),
                    mSwitchAnimationTargetTransform.getModelAlpha());
            mSwitchAnimationStartTime = -1;
            mSwitchAnimationStartTransform = null;
            mSwitchAnimationTargetTransform = null;
            mSwitchAnimationInterpolator = null;
        }
        return transform;
    }
}
