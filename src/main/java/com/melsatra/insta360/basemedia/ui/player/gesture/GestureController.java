/*
 * Keeps a view state of two rotation values, fov, distance and model alpha, and changes it from
 * touch events that onUpdate feeds first to a ScaleGestureDetector and then to a MyGestureDetector
 * or one built by an external provider. The inner DetectorListener turns each scroll into rotateBy
 * on the shared mRotate array and starts a ValueAnimator for a fling. The inner ScaleListener
 * turns a pinch into a new fov and distance, either clamped here or handed to an IZoomProvider.
 * Callers read the results through the getters after each listener callback. destroy cancels any
 * fling and drops the listener and providers.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.melsatra.graphicpath.render.engine.Transform;

/**
 * Turns a player's touches into a view change: a drag rotates the view (yaw from horizontal,
 * pitch from vertical moves, each flipped by its mirror), a fling keeps rotating while it slows
 * down, and a pinch changes the fov and distance within their constraint (or as a zoom provider
 * computes). Each gesture is told to the OnGestureChangeListener.
 */
public class GestureController {

    /** Rotation in radians per pixel dragged. */
    public static final float DEFAULT_DISTANCE_TO_ROTATE_FACTOR = (float) (Math.PI / 1000);

    /**
     * Length of a fling's slow-down, and also the scale that turns the animator's 1-to-0 value
     * change into seconds in startFling.
     */
    private static final long FLING_DURATION_MS = 800;

    /** Builds the detector the controller reads touches with, in place of its own. */
    public interface ExternalGestureDetectorProvider {
        /**
         * The listener handed in is the controller's own DetectorListener, so the built detector
         * must report its gestures to it for rotation, fling and the forwarded callbacks to work.
         */
        MyGestureDetector createGestureDetector(Context context, MyGestureDetector.OnGestureListener listener);
    }

    /** Computes the view of a pinch: returns {fov, distance, modelAlpha}. */
    public interface IZoomProvider {
        /**
         * onTouchFov is the fov at the pinch start times start span over current span; a null
         * result or one with fewer than two values is ignored, and a third value is read as model
         * alpha only when present and enabled.
         */
        float[] onZoom(float onTouchFov, float startTouchFov, float fovNow, float distanceNow);
    }

    /** The view the gestures start from. */
    public interface ITransformProvider {
        /**
         * Read once at each pinch start; a null provider or a null transform makes the pinch start
         * from the controller's own fov and distance.
         */
        Transform getTransform();
    }

    /** What the controller tells of the gestures. */
    public interface OnGestureChangeListener {
        /**
         * Returning false makes the controller skip a scroll's rotation and its onScroll call; the
         * detector also asks it directly on moves inside the tap region.
         */
        boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onFlingAnimation();

        void onFlingAnimationEnd();

        void onZoom(MotionEvent e);

        void onZoomAnimation();

        void onZoomAnimationEnd();

        void onActionUp();

        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onPointerDown(MotionEvent e);
    }

    /**
     * Chosen once in the constructor and fed every event that onUpdate accepts.
     */
    private final MyGestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private OnGestureChangeListener mOnGestureChangeListener;
    private IZoomProvider mZoomProvider;
    private ITransformProvider mTransformProvider;
    private ValueAnimator mFlingAnimator;

    private boolean mEnabled = true;
    private boolean mHorizontalEnabled = true;
    private boolean mVerticalEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mFovChangeEnabled = true;
    private boolean mDistanceChangeEnabled = true;
    private boolean mModelAlphaChangeEnabled = true;
    private boolean mHorizontalMirrorOn;
    private boolean mVerticalMirrorOn;
    private float mDistanceToRotateDegree = DEFAULT_DISTANCE_TO_ROTATE_FACTOR;

    /**
     * Index 0 changes with horizontal drags, index 1 with vertical ones; rotateBy writes into this
     * array in place, so whoever holds it sees each change.
     */
    private float[] mRotate = {0f, 0f};
    private float mFov;
    private float mDistance;
    private float mModelAlpha = 1f;
    /**
     * These defaults leave the fov and distance unbounded until setFovDistanceConstraint is
     * called.
     */
    private float mMinFov = 0f;
    private float mMaxFov = Float.MAX_VALUE;
    private float mMinDistance = 0f;
    private float mMaxDistance = Float.MAX_VALUE;
    /**
     * All zero by default, and a range is only applied while its max is above its min, so unset
     * ranges change nothing.
     */
    private float mCalculateMinFov;
    private float mCalculateMaxFov;
    private float mCalculateMinDistance;
    private float mCalculateMaxDistance;
    /**
     * Taken at each pinch start; every scale step scales these rather than the current values, so
     * steps do not compound.
     */
    private float mStartTouchFov;
    private float mStartTouchDistance;
    /**
     * The event last passed to onUpdate, handed to onZoom because the scale callbacks carry no
     * MotionEvent of their own.
     */
    private MotionEvent mLastEvent;

    /**
     * A provider wins over canTryFakeOnScroll; the null handler makes the detector post its timed
     * messages on the main looper.
     */
    public GestureController(Context context, boolean canTryFakeOnScroll, ExternalGestureDetectorProvider provider) {
        MyGestureDetector.OnGestureListener listener = new DetectorListener();
        if (provider != null) {
            mGestureDetector = provider.createGestureDetector(context, listener);
        } else if (canTryFakeOnScroll) {
            mGestureDetector = new MyGestureDetectorWithFakeScroll(context, listener, null);
        } else {
            mGestureDetector = new MyGestureDetector(context, listener, null);
        }
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void onUpdate(MotionEvent event, View view) {
        // While disabled, events reach neither detector and onActionUp is not called, so a touch
        // in progress when disabling never gets its up into the detectors.
        if (!mEnabled) {
            return;
        }
        mLastEvent = event;
        // && binds first: a scale goes to the detector only with zoom on and two or more fingers,
        // but once in progress it keeps getting events, even one-finger ones or with zoom switched
        // off, so it can see the gesture end.
        if (mZoomEnabled && event.getPointerCount() > 1 || mScaleGestureDetector.isInProgress()) {
            mScaleGestureDetector.onTouchEvent(event);
        }
        // Runs after the scale detector, so onScroll can see isInProgress and skip rotating during
        // a pinch.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Comes after the detector has handled the up or cancel, so a fling started by that up is
        // already running when onActionUp is called.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOnGestureChangeListener != null) {
            mOnGestureChangeListener.onActionUp();
        }
    }

    public void tryFakeOnScroll() {
        // On a plain MyGestureDetector this does nothing.
        mGestureDetector.tryFakeOnScroll();
    }

    public void updateGraphicViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
        mGestureDetector.updateGraphicViewLayoutParams(layoutParams);
    }

    public void setDoubleTapTimeOut(int doubleTapTimeOut) {
        mGestureDetector.setDoubleTapTimeOut(doubleTapTimeOut);
    }

    public void setPivotMode(boolean pivotMode) {
        mGestureDetector.setPivotMode(pivotMode);
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        mOnGestureChangeListener = listener;
    }

    public void setZoomProvider(IZoomProvider zoomProvider) {
        mZoomProvider = zoomProvider;
    }

    public void setTransformProvider(ITransformProvider transformProvider) {
        mTransformProvider = transformProvider;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling also stops a running fling, which would otherwise keep rotating.
        if (!enabled) {
            resetAnimator();
        }
    }

    public void setHorizontalEnabled(boolean enabled) {
        mHorizontalEnabled = enabled;
    }

    public void setVerticalEnabled(boolean enabled) {
        mVerticalEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setFovChangeEnabled(boolean enabled) {
        mFovChangeEnabled = enabled;
    }

    public void setDistanceChangeEnabled(boolean enabled) {
        mDistanceChangeEnabled = enabled;
    }

    public void setModelAlphaChangeEnabled(boolean enabled) {
        mModelAlphaChangeEnabled = enabled;
    }

    public void setHorizontalMirrorOn(boolean on) {
        mHorizontalMirrorOn = on;
    }

    public void setVerticalMirrorOn(boolean on) {
        mVerticalMirrorOn = on;
    }

    public void setDistanceToRotateDegree(float distanceToRotateDegree) {
        // Multiplies pixels moved into rotation: with the default, a 100 pixel drag adds 100 ×
        // π/1000 ≈ 0.314.
        mDistanceToRotateDegree = distanceToRotateDegree;
    }

    /** The limits a pinch keeps the fov and distance in; the current values are clamped to them. */
    public void setFovDistanceConstraint(float minFov, float maxFov, float minDistance, float maxDistance) {
        mMinFov = minFov;
        mMaxFov = maxFov;
        mMinDistance = minDistance;
        mMaxDistance = maxDistance;
        // The current values are pulled into the new range at once: a fov of 120 with a 30 to 100
        // constraint becomes 100.
        mFov = clamp(mFov, minFov, maxFov);
        mDistance = clamp(mDistance, minDistance, maxDistance);
    }

    /** The range a pinch's fov and distance are computed over. */
    public void setFovDistanceCalculateMinMax(float minFov, float maxFov, float minDistance, float maxDistance) {
        // Each pair is only applied in onScale while its max is above its min.
        mCalculateMinFov = minFov;
        mCalculateMaxFov = maxFov;
        mCalculateMinDistance = minDistance;
        mCalculateMaxDistance = maxDistance;
    }

    public float[] getRotate() {
        // The live array, not a copy: rotateBy keeps writing into it.
        return mRotate;
    }

    public void setRotate(float[] rotate) {
        // Kept as given, so later drags and flings change the caller's array; it needs at least
        // two elements.
        mRotate = rotate;
    }

    public float getFov() {
        return mFov;
    }

    public void setFov(float fov) {
        // Stored unclamped, unlike what setFovDistanceConstraint and a pinch do.
        mFov = fov;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public float getModelAlpha() {
        return mModelAlpha;
    }

    public void setModelAlpha(float modelAlpha) {
        mModelAlpha = modelAlpha;
    }

    public void resetAnimator() {
        if (mFlingAnimator != null) {
            // The field is cleared before cancel so the update listener's identity check stops at
            // once; cancelling still ends the animator, so onFlingAnimationEnd is still called.
            ValueAnimator animator = mFlingAnimator;
            mFlingAnimator = null;
            animator.cancel();
        }
    }

    public void destroy() {
        // After this the controller still takes events but reports nothing, and pinches start from
        // its own fov and distance.
        resetAnimator();
        mOnGestureChangeListener = null;
        mZoomProvider = null;
        mTransformProvider = null;
    }

    private void rotateBy(float distanceX, float distanceY) {
        // A mirror flips the sign: a distanceX of 10 with the default factor adds about 0.0314 to
        // mRotate[0], or subtracts it when mirrored.
        if (mHorizontalEnabled) {
            mRotate[0] += (mHorizontalMirrorOn ? -distanceX : distanceX) * mDistanceToRotateDegree;
        }
        if (mVerticalEnabled) {
            mRotate[1] += (mVerticalMirrorOn ? -distanceY : distanceY) * mDistanceToRotateDegree;
        }
    }

    private void startFling(float velocityX, float velocityY) {
        // A new fling replaces a running one rather than adding to it.
        resetAnimator();
        // The value runs from 1 to 0 under a decelerating curve and is read as the share of the
        // fling speed still left.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(FLING_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        // Holds the previous frame's value; an array so the lambda can update it.
        final float[] last = {1f};
        animator.addUpdateListener(animation -> {
            // Frames from an animator that was replaced or reset are dropped.
            if (mFlingAnimator != animation) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            // The velocity left over this frame, in pixels per second, times the frame's time.
            float seconds = (last[0] - value) * FLING_DURATION_MS / 1000f;
            last[0] = value;
            // Negated because the detector's scroll distance is last focus minus current, opposite
            // in sign to velocity. Example: velocityX 2000 with the value falling from 0.50 to
            // 0.48 gives 0.02 × 800 / 1000 = 0.016 seconds and a scroll of −2000 × 0.48 × 0.016 =
            // −15.36 pixels.
            rotateBy(-velocityX * value * seconds, -velocityY * value * seconds);
            if (mOnGestureChangeListener != null) {
                mOnGestureChangeListener.onFlingAnimation();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Only the current animator is cleared, so the end of a replaced one cannot wipe
                // out a newer fling; the listener is told either way.
                if (mFlingAnimator == animation) {
                    mFlingAnimator = null;
                }
                if (mOnGestureChangeListener != null) {
                    mOnGestureChangeListener.onFlingAnimationEnd();
                }
            }
        });
        mFlingAnimator = animator;
        animator.start();
    }

    private static float clamp(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    private class DetectorListener implements MyGestureDetector.OnGestureListener, MyGestureDetector.OnDoubleTapListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling; with no listener the down is reported as
            // handled.
            resetAnimator();
            return mOnGestureChangeListener == null || mOnGestureChangeListener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (mOnGestureChangeListener != null) {
                mOnGestureChangeListener.onShowPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mOnGestureChangeListener != null && mOnGestureChangeListener.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // No rotation while a pinch is running, so two-finger moves only zoom.
            if (mScaleGestureDetector.isInProgress()) {
                return false;
            }
            if (mOnGestureChangeListener != null && !mOnGestureChangeListener.canScroll(e1, e2, distanceX, distanceY)) {
                return false;
            }
            rotateBy(distanceX, distanceY);
            if (mOnGestureChangeListener != null) {
                mOnGestureChangeListener.onScroll(e1, e2, distanceX, distanceY);
            }
            // Reports handled whatever the listener's onScroll returns.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mOnGestureChangeListener != null) {
                mOnGestureChangeListener.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mOnGestureChangeListener != null) {
                mOnGestureChangeListener.onFling(e1, e2, velocityX, velocityY);
            }
            // The listener hears of the fling even when both axes are off, but only when an axis
            // can rotate does the slow-down start.
            if (mHorizontalEnabled || mVerticalEnabled) {
                startFling(velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mOnGestureChangeListener == null || mOnGestureChangeListener.canScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onPointerDown(MotionEvent e) {
            return mOnGestureChangeListener != null && mOnGestureChangeListener.onPointerDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps are not confirmed to the listener; only onSingleTapUp reaches it.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mOnGestureChangeListener != null && mOnGestureChangeListener.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mStartSpan;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false makes the scale detector ignore the rest of this pinch.
            if (!mZoomEnabled) {
                return false;
            }
            resetAnimator();
            Transform transform = mTransformProvider == null ? null : mTransformProvider.getTransform();
            mStartTouchFov = transform == null ? mFov : transform.getFov();
            mStartTouchDistance = transform == null ? mDistance : transform.getDistance();
            mStartSpan = detector.getCurrentSpan();
            // A zero span would divide by zero in onScale, so such a pinch is refused.
            return mStartSpan > 0;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan();
            if (span <= 0) {
                return false;
            }
            // Spreading the fingers (a growing span) narrows the view.
            float ratio = mStartSpan / span;
            // Example: start span 200, current span 400 and start fov 100 give a ratio of 0.5 and
            // an onTouchFov of 50.
            float onTouchFov = mStartTouchFov * ratio;
            if (mZoomProvider != null) {
                float[] result = mZoomProvider.onZoom(onTouchFov, mStartTouchFov, mFov, mDistance);
                // A null or short result changes nothing, but the listener's onZoom is still
                // called below.
                if (result != null && result.length >= 2) {
                    if (mFovChangeEnabled) {
                        mFov = result[0];
                    }
                    if (mDistanceChangeEnabled) {
                        mDistance = result[1];
                    }
                    if (mModelAlphaChangeEnabled && result.length >= 3) {
                        mModelAlpha = result[2];
                    }
                }
            } else {
                // Within the constraint, and within the calculate range where one is set.
                if (mFovChangeEnabled) {
                    // Example: an onTouchFov of 50 with a calculate range of 60 to 120 becomes 60,
                    // and a constraint of 30 to 100 then keeps 60.
                    float fov = mCalculateMaxFov > mCalculateMinFov ? clamp(onTouchFov, mCalculateMinFov, mCalculateMaxFov) : onTouchFov;
                    mFov = clamp(fov, mMinFov, mMaxFov);
                }
                if (mDistanceChangeEnabled) {
                    // Distance follows the same span ratio as the fov, from its own start value.
                    float distance = mStartTouchDistance * ratio;
                    if (mCalculateMaxDistance > mCalculateMinDistance) {
                        distance = clamp(distance, mCalculateMinDistance, mCalculateMaxDistance);
                    }
                    mDistance = clamp(distance, mMinDistance, mMaxDistance);
                }
            }
            if (mOnGestureChangeListener != null) {
                // mLastEvent is the event that drove this scale step.
                mOnGestureChangeListener.onZoom(mLastEvent);
            }
            return true;
        }
    }
}
