/*
 * Shows a camera's live preview. setParams stores the capture and play params and the gesture
 * limits, and play creates or restarts a CameraPreviewPipeline and hands it out through
 * getPipeline. Each frame the pipeline renders is posted to the main thread, drawn into an
 * ImageView, offered to frame extraction and reported to the listeners. Most setters write through
 * to the capture params and do nothing before setParams. Touches go to a GestureController, whose
 * rotate, fov and distance are copied into the camera transform on each scroll, zoom and animation
 * step. destroyResources, also run on the lifecycle's ON_DESTROY, stops playback, extraction and
 * the pipeline.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ICapturePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.onestream.OneStreamPipeline;
import com.melsatra.onestream.pipeline.CameraPreviewPipeline;
import com.melsatra.onestream.pipeline.ICameraPreviewPipeline;

import java.io.ByteArrayOutputStream;

/**
 * The live preview of a camera: after setParams and play it hands out a pipeline the camera's
 * stream frames go to, shows each rendered frame, and tells its listeners when loading finishes
 * and each frame is rendered. Drags, flings and pinches move its camera transform within the
 * constraint; frames can also be extracted at a record size while it plays.
 */
public class CapturePlayerView extends FrameLayout {
    private static final MediaLogger sLogger = MediaLogger.getLogger(CapturePlayerView.class);

    /** The camera's rolling shutter sweep time, in ms, the preview corrects for. */
    public double mSweepTimeMs;

    /**
     * Every pipeline callback is reposted through this handler, so the ImageView and the listeners
     * are touched only on the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A full-size, center-cropped ImageView that takes each rendered Bitmap; destroyRender clears
     * it.
     */
    private final ImageView mGraphicView;
    private final GestureController mGestureController;
    /**
     * Both params are null until setParams. Until then most getters fall back to 0, -1 or false,
     * and most setters return early.
     */
    private SimpleCaptureParams mCaptureParams;
    private SimplePlayCaptureParams mPlayCaptureParams;
    private CameraPreviewPipeline mPipeline;
    private Lifecycle mLifecycle;
    private IBasePlayerViewListener mBasePlayerViewListener;
    private ICapturePlayerViewListener mCapturePlayerViewListener;
    private IGestureListener mGestureListener;
    private WindowCropInfo mWindowCropInfo;
    /**
     * Built from the constraint in setParams. It stays null when no constraint is given, and
     * gesture moves then update only the controller.
     */
    private Transform mCameraTransform;
    /**
     * mLoading is true only inside play. mPlaying turns true after a successful play and false in
     * destroyResources, and it gates both frame display and scrolling.
     */
    private boolean mLoading;
    private boolean mPlaying;
    /**
     * Cleared on each play, so the first-frame callbacks fire once per play.
     */
    private boolean mFirstFrameRendered;

    /**
     * Set together by startExtractMediaFrame and cleared together by stopExtractMediaFrame;
     * extraction runs only while both are non-null.
     */
    private OneStreamPipeline.RecordParam mExtractRecordParam;
    private IMediaFrameCallback mMediaFrameCallback;
    /**
     * -1 means no frame has been extracted yet, so the next rendered frame is always taken.
     */
    private long mLastExtractTimestampMs = -1;

    /**
     * Only ON_DESTROY is handled. It stops everything and releases the pipeline, which tells the
     * listener through onReleaseCameraPipeline.
     */
    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroyResources(true);
        }
    };

    public CapturePlayerView(Context context) {
        this(context, null);
    }

    public CapturePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGraphicView = new ImageView(context);
        mGraphicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mGraphicView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The controller reports back through GestureChangeListener, which copies its state into
        // the camera transform.
        mGestureController = new GestureController(context, false, null);
        mGestureController.setOnGestureChangeListener(new GestureChangeListener());
    }

    public void setLifecycle(Lifecycle lifecycle) {
        // The observer is removed from the previous lifecycle first, so at most one lifecycle can
        // trigger the release; passing null just detaches it.
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        mLifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(mLifecycleObserver);
        }
    }

    public void setParams(SimpleCaptureParams captureParams, SimplePlayCaptureParams playCaptureParams) {
        mCaptureParams = captureParams;
        mPlayCaptureParams = playCaptureParams;
        // Without a constraint, the gesture limits and the camera transform keep whatever they
        // held before.
        Constraint constraint = captureParams.getConstraint();
        if (constraint != null) {
            mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                    constraint.getMinDistance(), constraint.getMaxDistance());
            // The transform starts at the constraint's default pitch, distance and fov, with its
            // two other components at 0. The controller is seeded with the same fov and distance
            // so the first pinch starts from there.
            mCameraTransform = new Transform(0f, constraint.getDefaultPitch(), 0f, constraint.getDefaultDistance(), constraint.getDefaultFov());
            mGestureController.setFov(constraint.getDefaultFov());
            mGestureController.setDistance(constraint.getDefaultDistance());
        }
        // New play params change isGestureEnabled and its three sub-flags, so the controller's
        // switches are recomputed.
        applyGestureEnabled();
        // If play has already run, the existing pipeline is resized to the new params' size right
        // away.
        if (mPipeline != null) {
            mPipeline.setRenderSize(captureParams.getWidth(), captureParams.getHeight());
        }
    }

    public ICaptureParams getCaptureParams() {
        return mCaptureParams;
    }

    /**
     * Starts the preview: the pipeline is created (or restarted) and handed out through
     * getPipeline once loading finishes. Without params the play fails.
     */
    public void play() {
        // Both params are required. Without them, onFail is sent with code -1 and nothing starts.
        if (mCaptureParams == null || mPlayCaptureParams == null) {
            sLogger.e("play, but params are not set");
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onFail(-1, "CapturePlayerView", "params are not set");
            }
            return;
        }
        // Loading goes true and back to false within this one call, so a base listener gets
        // onLoadingStatusChanged twice on each successful play.
        setLoading(true);
        // A pipeline kept by destroyResources(false) is reused and restarted rather than created
        // anew.
        if (mPipeline == null) {
            mPipeline = new CameraPreviewPipeline(new PipelineCallback());
        }
        mPipeline.setRenderSize(mCaptureParams.getWidth(), mCaptureParams.getHeight());
        mPipeline.start();
        // Reset so that the first frame shown after this play fires the first-frame callbacks
        // again.
        mFirstFrameRendered = false;
        mPlaying = true;
        setLoading(false);
        // onFrameRenderStarted and onLoadingFinish are sent right after start returns, not after a
        // frame has been shown.
        if (mCapturePlayerViewListener != null) {
            mCapturePlayerViewListener.onFrameRenderStarted();
        }
        if (mBasePlayerViewListener != null) {
            mBasePlayerViewListener.onLoadingFinish();
        }
    }

    public ICameraPreviewPipeline getPipeline() {
        return mPipeline;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Stops the preview; with releasePipeline the pipeline is dropped too and the listener told
     * that the camera should stop feeding it.
     */
    public void destroyResources(boolean releasePipeline) {
        // Cleared first, so frames already posted to the main handler are dropped by
        // onFrameRendered instead of being shown after the stop.
        mPlaying = false;
        stopExtractMediaFrame();
        // Resets the controller's animator so a running fling or zoom animation stops moving the
        // transform.
        mGestureController.resetAnimator();
        // The stopped pipeline is kept unless releasePipeline is set, so play can restart it.
        // onReleaseCameraPipeline is sent only when a pipeline existed and was dropped.
        if (mPipeline != null) {
            mPipeline.stop();
            if (releasePipeline) {
                mPipeline = null;
                if (mCapturePlayerViewListener != null) {
                    mCapturePlayerViewListener.onReleaseCameraPipeline();
                }
            }
        }
        // The last frame is cleared in both cases.
        destroyRender();
    }

    /** Clears what was rendered. */
    public void destroyRender() {
        mGraphicView.setImageBitmap(null);
    }

    public void setGraphicViewVisibility(int visibility) {
        mGraphicView.setVisibility(visibility);
    }

    public void setPreviewResolution(int width, int height, int fps) {
        // Without capture params the new resolution is discarded, not kept for later.
        if (mCaptureParams == null) {
            return;
        }
        mCaptureParams.setWidth(width);
        mCaptureParams.setHeight(height);
        mCaptureParams.setFps(fps);
        if (mPipeline != null) {
            mPipeline.setRenderSize(width, height);
        }
    }

    public int getPreviewWidth() {
        return mCaptureParams == null ? 0 : mCaptureParams.getWidth();
    }

    public int getPreviewHeight() {
        return mCaptureParams == null ? 0 : mCaptureParams.getHeight();
    }

    public int getPreviewFps() {
        // The params' fps is cast to int, which drops any fraction.
        return mCaptureParams == null ? 0 : (int) mCaptureParams.getFps();
    }

    public void setOffset(OffsetData offsetData, String stabOffset) {
        if (mCaptureParams == null) {
            return;
        }
        mCaptureParams.setOffsetData(offsetData);
        mCaptureParams.setStabOffset(stabOffset);
    }

    public WindowCropInfo getWindowCropInfo() {
        return mWindowCropInfo;
    }

    public void setWindowCropInfo(WindowCropInfo windowCropInfo) {
        mWindowCropInfo = windowCropInfo;
    }

    public void setScreenRatio(int[] screenRatio) {
        if (mCaptureParams != null) {
            mCaptureParams.setScreenRatio(screenRatio);
        }
        // Layout is requested even when there are no params.
        requestLayout();
    }

    public void setConstraint(Constraint constraint, int[] constraintRatio) {
        if (mCaptureParams != null) {
            mCaptureParams.setConstraint(constraint);
            mCaptureParams.setConstraintRatio(constraintRatio);
        }
        // The controller takes the new limits first, and then the transform copies the
        // controller's fov and distance so both report the same values.
        mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                constraint.getMinDistance(), constraint.getMaxDistance());
        if (mCameraTransform != null) {
            mCameraTransform.setFov(mGestureController.getFov());
            mCameraTransform.setDistance(mGestureController.getDistance());
        }
    }

    public Transform getCameraTransform() {
        return mCameraTransform;
    }

    public void setCameraTransform(Transform transform) {
        mCameraTransform = transform;
        // The controller takes the transform's fov and distance so the next pinch continues from
        // them; null leaves the controller as it was.
        if (transform != null) {
            mGestureController.setFov(transform.getFov());
            mGestureController.setDistance(transform.getDistance());
        }
    }

    /** The preview's rotation: the content's and the screen's, and the camera's posture. */
    public void updateRotate(int rotateDegreeContent, int rotateDegree, int cameraPosture, int cameraPostureCorrected) {
        if (mCaptureParams == null) {
            return;
        }
        // Compared before the params are overwritten, so the listener hears of a posture only when
        // it differs from the stored one, with false as the second argument.
        boolean postureChanged = mCaptureParams.getCameraPosture() != cameraPosture;
        mCaptureParams.setRotateDegreeContent(rotateDegreeContent);
        mCaptureParams.setRotateDegree(rotateDegree);
        mCaptureParams.setCameraPosture(cameraPosture);
        mCaptureParams.setCameraPostureCorrected(cameraPostureCorrected);
        if (postureChanged && mCapturePlayerViewListener != null) {
            mCapturePlayerViewListener.onUpdateRotateDegree(cameraPosture, false);
        }
    }

    /** Detects the camera's rotation anew: the listener is told the posture as newly detected. */
    public void redetectCameraRotation() {
        if (mCaptureParams != null && mCapturePlayerViewListener != null) {
            // Sends the stored posture with true, whether or not it has changed.
            mCapturePlayerViewListener.onUpdateRotateDegree(mCaptureParams.getCameraPosture(), true);
        }
    }

    public int getStabType() {
        // Falls back to -1 without params, while getStitchType falls back to 0.
        return mCaptureParams == null ? -1 : mCaptureParams.getStabType();
    }

    public void setStabType(int stabType) {
        if (mCaptureParams != null) {
            // Goes through updateStabilizer rather than a plain setter.
            mCaptureParams.updateStabilizer(stabType);
        }
    }

    public int getStitchType() {
        return mCaptureParams == null ? 0 : mCaptureParams.getStitchType();
    }

    public void setStitchType(int stitchType) {
        if (mCaptureParams != null) {
            mCaptureParams.setStitchType(stitchType);
        }
    }

    public boolean isColorFusionEnabled() {
        return mCaptureParams != null && mCaptureParams.isImageFusion();
    }

    public void setColorFusionEnabled(boolean enabled) {
        if (mCaptureParams != null) {
            mCaptureParams.setImageFusion(enabled);
        }
    }

    public boolean isColorPlusEnabled() {
        return mCaptureParams != null && mCaptureParams.isColorPlusEnabled();
    }

    public void setColorPlusEnabled(boolean enabled) {
        if (mCaptureParams != null) {
            mCaptureParams.setColorPlusEnabled(enabled);
        }
    }

    public float getColorPlusFilterIntensity() {
        return mCaptureParams == null ? 0f : mCaptureParams.getColorPlusFilterIntensity();
    }

    public void setColorPlusFilterIntensity(float intensity) {
        if (mCaptureParams != null) {
            mCaptureParams.setColorPlusFilterIntensity(intensity);
        }
    }

    public boolean getDePurpleFilterEnable() {
        return mCaptureParams != null && mCaptureParams.isDePurpleFilterOn();
    }

    public void setDePurpleFilterEnable(boolean enabled) {
        if (mCaptureParams != null) {
            mCaptureParams.setDePurpleFilterOn(enabled);
        }
    }

    public boolean isGestureEnabled() {
        return mPlayCaptureParams != null && mPlayCaptureParams.isGestureEnabled();
    }

    public void setGestureEnabled(boolean enabled) {
        if (mPlayCaptureParams != null) {
            mPlayCaptureParams.setGestureEnabled(enabled);
        }
        // Applied even without play params. isGestureEnabled is then false, so every gesture
        // switch is turned off.
        applyGestureEnabled();
    }

    public boolean isGestureHorizontalEnabled() {
        return mPlayCaptureParams != null && mPlayCaptureParams.isGestureHorizontalEnabled();
    }

    public void setGestureHorizontalEnabled(boolean enabled) {
        if (mPlayCaptureParams != null) {
            mPlayCaptureParams.setGestureHorizontalEnabled(enabled);
        }
        applyGestureEnabled();
    }

    public boolean isGestureVerticalEnabled() {
        return mPlayCaptureParams != null && mPlayCaptureParams.isGestureVerticalEnabled();
    }

    public void setGestureVerticalEnabled(boolean enabled) {
        if (mPlayCaptureParams != null) {
            mPlayCaptureParams.setGestureVerticalEnabled(enabled);
        }
        applyGestureEnabled();
    }

    public boolean isGestureZoomEnabled() {
        return mPlayCaptureParams != null && mPlayCaptureParams.isGestureZoomEnabled();
    }

    public void setGestureZoomEnabled(boolean enabled) {
        if (mPlayCaptureParams != null) {
            mPlayCaptureParams.setGestureZoomEnabled(enabled);
        }
        applyGestureEnabled();
    }

    public void setGestureListener(IGestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    /** The yaw and pitch (radians) the gestures have turned the view by. */
    public float[] getGestureRotate() {
        return mGestureController.getRotate();
    }

    public void setGestureRotate(float horizontalOffset, float verticalOffset) {
        // The controller keeps horizontal and vertical as one two-element array.
        // applyGestureToTransform then copies them to yaw and pitch.
        mGestureController.setRotate(new float[] {horizontalOffset, verticalOffset});
        applyGestureToTransform();
    }

    public void resetGestureRotate() {
        setGestureRotate(0f, 0f);
    }

    public void setBasePlayerViewListener(IBasePlayerViewListener listener) {
        mBasePlayerViewListener = listener;
    }

    public void setCapturePlayerViewListener(ICapturePlayerViewListener listener) {
        mCapturePlayerViewListener = listener;
    }

    /**
     * Starts handing each rendered frame, at the record's size and no faster than its fps, to the
     * callback as a JPEG. A record param without a positive size is refused.
     */
    public boolean startExtractMediaFrame(OneStreamPipeline.RecordParam recordParam, IMediaFrameCallback callback) {
        // Only the size is checked; an fps of 0 or less is accepted and means every rendered frame
        // is extracted.
        if (recordParam == null || callback == null || recordParam.width <= 0 || recordParam.height <= 0) {
            return false;
        }
        mExtractRecordParam = recordParam;
        mMediaFrameCallback = callback;
        // Reset so that the first frame after each start is extracted at once.
        mLastExtractTimestampMs = -1;
        return true;
    }

    public void stopExtractMediaFrame() {
        mExtractRecordParam = null;
        mMediaFrameCallback = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, the view handles touches as a plain FrameLayout. With them on, every
        // event is consumed and passed to the controller.
        if (!isGestureEnabled()) {
            return super.onTouchEvent(event);
        }
        mGestureController.onUpdate(event, this);
        return true;
    }

    private void setLoading(boolean loading) {
        // The listener hears only real changes.
        if (mLoading == loading) {
            return;
        }
        mLoading = loading;
        if (mBasePlayerViewListener != null) {
            mBasePlayerViewListener.onLoadingStatusChanged();
        }
    }

    private void applyGestureEnabled() {
        // Each axis switch and the zoom switch is ANDed with the master switch. For example, zoom
        // enabled while gestures are disabled leaves zoom off.
        boolean enabled = isGestureEnabled();
        mGestureController.setEnabled(enabled);
        mGestureController.setHorizontalEnabled(enabled && isGestureHorizontalEnabled());
        mGestureController.setVerticalEnabled(enabled && isGestureVerticalEnabled());
        mGestureController.setZoomEnabled(enabled && isGestureZoomEnabled());
    }

    private void applyGestureToTransform() {
        // Without a transform, the controller's state isn't copied anywhere.
        if (mCameraTransform == null) {
            return;
        }
        // rotate[0] becomes yaw and rotate[1] becomes pitch, the same order that setGestureRotate
        // uses when it builds the array.
        float[] rotate = mGestureController.getRotate();
        mCameraTransform.setYaw(rotate[0]);
        mCameraTransform.setPitch(rotate[1]);
        mCameraTransform.setFov(mGestureController.getFov());
        mCameraTransform.setDistance(mGestureController.getDistance());
    }

    private void onFrameRendered(Bitmap frame, long timestampMs) {
        // Frames posted before destroyResources arrive here after mPlaying has gone false, and
        // they are dropped.
        if (!mPlaying) {
            return;
        }
        mGraphicView.setImageBitmap(frame);
        // Extraction gets the same full-size Bitmap that was just shown and scales its own copy.
        extractMediaFrame(frame, timestampMs);
        if (mCapturePlayerViewListener != null) {
            // On the first frame after play, the capture listener gets onFirstFrameRender before
            // its per-frame calls, and then the base listener gets its own onFirstFrameRender. The
            // flag is set only after both, so both listeners see the first frame.
            if (!mFirstFrameRendered) {
                mCapturePlayerViewListener.onFirstFrameRender();
            }
            mCapturePlayerViewListener.onFrameRendered();
            mCapturePlayerViewListener.onFrameRender(timestampMs);
        }
        if (!mFirstFrameRendered && mBasePlayerViewListener != null) {
            mBasePlayerViewListener.onFirstFrameRender();
        }
        mFirstFrameRendered = true;
    }

    private void extractMediaFrame(Bitmap frame, long timestampMs) {
        // Both fields are read once, so the checks and the encoding use the same pair.
        OneStreamPipeline.RecordParam recordParam = mExtractRecordParam;
        IMediaFrameCallback callback = mMediaFrameCallback;
        if (recordParam == null || callback == null) {
            return;
        }
        // A frame less than 1000 / fps ms after the last extracted one is skipped. At fps 30 the
        // gap is about 33 ms: after a frame at 100 ms, one at 120 ms (20 ms later) is skipped and
        // one at 134 ms (34 ms later) is taken.
        if (recordParam.fps > 0 && mLastExtractTimestampMs >= 0 && timestampMs - mLastExtractTimestampMs < 1000L / recordParam.fps) {
            return;
        }
        mLastExtractTimestampMs = timestampMs;
        // Scaled with filtering to the record size, whatever the frame's aspect. It is then
        // encoded in memory as JPEG at quality 90 of 100 and handed to the callback with the
        // record size and the frame's timestamp.
        Bitmap scaled = Bitmap.createScaledBitmap(frame, recordParam.width, recordParam.height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.onMediaFrame(out.toByteArray(), recordParam.width, recordParam.height, timestampMs);
    }

    private class PipelineCallback implements CameraPreviewPipeline.Callback {
        @Override
        public void onFrameRendered(Bitmap frame, long timestampMs) {
            // The lambda captures the frame and timestamp; the mPlaying check happens only when
            // the post runs on the main thread.
            mMainHandler.post(() -> CapturePlayerView.this.onFrameRendered(frame, timestampMs));
        }

        @Override
        public void onSkipNotKeyFrame() {
            mMainHandler.post(() -> {
                if (mCapturePlayerViewListener != null) {
                    mCapturePlayerViewListener.onSkipNotKeyFrame();
                }
            });
        }

        @Override
        public void onRenderError(String desc) {
            mMainHandler.post(() -> {
                if (mBasePlayerViewListener != null) {
                    // Render errors reach the base listener as onFail, with code -1 and the
                    // pipeline's description.
                    mBasePlayerViewListener.onFail(-1, "CameraPreviewPipeline", desc);
                }
            });
        }
    }

    private class GestureChangeListener implements GestureController.OnGestureChangeListener {
        @Override
        public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling is allowed only while playing and with at least one axis enabled.
            return mPlaying && (isGestureHorizontalEnabled() || isGestureVerticalEnabled());
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Copies the controller's rotate, fov and distance into the transform before the
            // listener is told.
            applyGestureToTransform();
            if (mGestureListener != null) {
                mGestureListener.onScroll(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling itself doesn't move the transform; onFlingAnimation copies in each
            // animated step.
            if (mGestureListener != null) {
                mGestureListener.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public void onFlingAnimation() {
            applyGestureToTransform();
            if (mGestureListener != null) {
                mGestureListener.onFlingAnimation();
            }
        }

        @Override
        public void onFlingAnimationEnd() {
            if (mGestureListener != null) {
                mGestureListener.onFlingAnimationEnd();
            }
        }

        @Override
        public void onZoom(MotionEvent e) {
            // Each zoom step, like each zoom animation step, copies the controller's fov and
            // distance into the transform before the listener is told.
            applyGestureToTransform();
            if (mGestureListener != null) {
                mGestureListener.onZoom();
            }
        }

        @Override
        public void onZoomAnimation() {
            applyGestureToTransform();
            if (mGestureListener != null) {
                mGestureListener.onZoomAnimation();
            }
        }

        @Override
        public void onZoomAnimationEnd() {
            if (mGestureListener != null) {
                mGestureListener.onZoomAnimationEnd();
            }
        }

        @Override
        public void onActionUp() {
            if (mGestureListener != null) {
                mGestureListener.onUp();
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (mGestureListener != null) {
                // beforeOnDown always runs just before onDown, and true is returned even when
                // there is no listener.
                mGestureListener.beforeOnDown(e);
                mGestureListener.onDown(e);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // False without a listener; otherwise the listener's own answer.
            return mGestureListener != null && mGestureListener.onTap(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mGestureListener != null && mGestureListener.onDoubleTap(e);
        }

        @Override
        public boolean onPointerDown(MotionEvent e) {
            // Always returns true and does nothing else for an extra pointer.
            return true;
        }
    }
}
