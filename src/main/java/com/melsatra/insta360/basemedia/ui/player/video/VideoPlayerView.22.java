package com.melsatra.insta360.basemedia.ui.player.video;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.fovInterpCurve.FovInterpCurveGesture;
import com.melsatra.arvbmg.util.EyePointManager;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.utils.FovInterConfigUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Video player that turns touch gestures into camera rotation and zoom for the current clip. It
 * runs the end of each gesture either right away or after a short delay.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    protected IPlayVideoParams mPlayVideoParams;

    private List<CameraDelegate> mCameraDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;

    private volatile boolean mIsScrollingOrFlinging;

    private volatile Transform mScrollingOrFlingingEndState;

    private boolean mRevertHorizontal;

    private float mViewFinderGestureYaw;
    private float mViewFinderGesturePitch;

    private double mGestureAnimationStartTime;

    private GestureController mGestureController;
    private TimeInfo mTimeInfo;

    private IGestureListener mGestureListener;

    private HeadTrackerController mHeadTrackerController;

    private boolean mIsViewFinderLitterStarMode;
    private boolean mIsViewFindering;

    private final ReentrantReadWriteLock scrollStateLock = new ReentrantReadWriteLock();

    /**
     * Holds the player only weakly, so delayed end messages do not keep the view alive. Messages
     * arriving after it is collected do nothing.
     */
    private static class ScrollHandler extends Handler {

        private static final int MSG_SCROLLING_END = 1000;
        private static final int MSG_ACTION_END = 1001;

        private WeakReference<VideoPlayerView> mWeakPlayer;

        private ScrollHandler(VideoPlayerView playerView) {
            mWeakPlayer = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView playerView = mWeakPlayer.get();
            if (playerView != null) {
                switch (msg.what) {
                    case MSG_SCROLLING_END:
                        playerView.onScrollEnd();
                        break;
                    case MSG_ACTION_END:
                        playerView.onActionEnd();
                    default:
                        break;
                }
            }
        }
    }
    
    private ScrollHandler mScrollHandler = new ScrollHandler(this);

    private GestureController.OnGestureChangeListener getOnGestureChangeListener() {
        return new GestureController.OnGestureChangeListener() {
            private boolean mHasActionUp;

            @Override
            public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isPrepared()) {
                    return false;
                }
                return isGestureEnabled() && (isGestureHorizontalEnabled() || isGestureVerticalEnabled());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }

            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mGestureListener != null) {
                    mGestureListener.onFling(e1, e2, velocityX, velocityY);
                }
            }

            @Override
            public void onFlingAnimation() {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onFlingAnimation();
                }
            }

            @Override
            public void onFlingAnimationEnd() {
                detectScrollingOrFlingingEnd();
                if (mGestureListener != null) {
                    mGestureListener.onFlingAnimationEnd();
                }
            }

            @Override
            public void onZoom(MotionEvent e) {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onZoom();
                }
            }

            @Override
            public void onZoomAnimation() {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onZoomAnimation();
                }
            }

            @Override
            public void onZoomAnimationEnd() {
                detectScrollingOrFlingingEnd();
                if (mGestureListener != null) {
                    mGestureListener.onZoomAnimationEnd();
                }
            }

            @Override
            public void onActionUp() {
                mHasActionUp = true;

                // Any gesture end that was not scheduled still calls onActionFinish directly
                // below, unless the end was already scheduled.
                boolean needDetectEnd = true;
                List<Integer> clipIndexList = new ArrayList<>();
                TimeInfo timeInfo = mTimeInfo;
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                }
                if (clipIndexList.size() == 1) {
                    int clipIndex = clipIndexList.get(0);
                    if (applyGesture(clipIndex) && applyCamera(clipIndex)) {
                        // If the end was scheduled, onActionFinish arrives later through
                        // onActionEnd. Only when nothing was scheduled is it called directly
                        // below.
                        needDetectEnd = !detectScrollingOrFlingingEnd();
                    }
                }
                if (mGestureListener != null) {
                    mGestureListener.onUp();
                }
                // 如果actionMove结束 不用延时
                if (needDetectEnd) {
                    onActionFinish();
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                mHasActionUp = false;
                if (mGestureListener != null) {
                    mGestureListener.beforeOnDown(e);
                }

                TimeInfo timeInfo = mTimeInfo;
                List<Integer> clipIndexList = new ArrayList<>();
                List<Double> srcProgressList = new ArrayList<>();
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                    srcProgressList = timeInfo.getSrcProgressMsList();
                }

                if (clipIndexList.size() == 1) {
                    int clipIndex = clipIndexList.get(0);
                    // 先处理多镜方向和角度的zoom等
                    handleMultiViewTouchIfNeed(e);
                    if (applyGesture(clipIndex) && applyCamera(clipIndex)) {
                        mGestureController.setZoomProvider(getDefaultZoomProvider());
                        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                        // In a multi-view frame, the pitch and roll below come from the main
                        // camera rather than the clip camera.
                        if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressList.get(0))) {
                            cameraDelegate = mMultiViewDelegateList.get(clipIndex).getMainCameraDelegate();
                        }
                        // The yaw fold below still uses the reversal flag from the previous touch,
                        // because the flag is recomputed only further down.
                        if (mIsViewFindering) {
                            if (mRevertHorizontal) {
                                // Folds the controller's accumulated rotation into the view-finder
                                // yaw, with the sign flipped when horizontal is reversed.
                                // Resetting the controller to {0, 0} afterwards makes the next
                                // drag start from zero instead of adding the same rotation twice.
                                mViewFinderGestureYaw = mViewFinderGestureYaw - mGestureController.getRotate()[0];
                            } else {
                                mViewFinderGestureYaw = mViewFinderGestureYaw + mGestureController.getRotate()[0];
                            }
                            if (!mIsViewFinderLitterStarMode) {
                                mViewFinderGesturePitch = mViewFinderGesturePitch + mGestureController.getRotate()[1];
                            }
                            mGestureController.setRotate(new float[] {0, 0});
                        } else {
                            // Drops a pending MSG_ACTION_END so the delayed onActionEnd cannot
                            // switch the camera constraint off while this new touch is in
                            // progress.
                            mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                            setApplyCameraConstraint(true);
                        }

                        float pitch = GeneralParamsUtils.formatEuler(cameraDelegate.getPitch(), 0.0f);
                        float roll = GeneralParamsUtils.formatEuler(cameraDelegate.getTransform().getRoll(), 0.0f);

                        // mRevertHorizontal ends up false only when pitch lies in (-PI/2, PI/2]
                        // and |roll| < PI/2, and true otherwise. For example, pitch 0 and roll 0
                        // give false, while roll PI gives true.
                        mRevertHorizontal = !(pitch > -Math.PI / 2 && pitch <= Math.PI / 2 && Math.abs(roll) < Math.PI / 2 &&
                                !(pitch > -Math.PI / 2 && pitch <= Math.PI / 2 && Math.abs(roll) > Math.PI / 2));

                    }
                }
                if (mGestureListener != null) {
                    return mGestureListener.onDown(e);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onTap(e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onDoubleTap(e);
                }
                return false;
            }

            @Override
            public boolean onPointerDown(MotionEvent e) {
                handleMultiViewTouchIfNeed(e);
                return true;
            }

            // Ending is considered only after the finger has lifted, so an animation ending while
            // still touching does not end the gesture.
            private boolean detectScrollingOrFlingingEnd() {
                if (mHasActionUp) {
                    return detectScrollEnd(true);
                }
                return false;
            }

            private void detectScrollingOrFlingingStart() {
                // With horizontal, vertical and zoom all disabled, the scrolling flag is never set
                // and no pending end is cancelled.
                if (!isGestureHorizontalEnabled() && !isGestureVerticalEnabled() &&
                        !isGestureZoomEnabled()) {
                    return;
                }
                if (!mIsScrollingOrFlinging) {
                    mIsScrollingOrFlinging = true;
                }
                cancelDetect();
                if (mScrollHandler != null) {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                }
            }

            private void handleMultiViewTouchIfNeed(MotionEvent e) {
                if (mTimeInfo == null) {
                    return;
                }
                // 更新操作焦点子窗
                List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
                List<Double> srcProgressList = mTimeInfo.getSrcProgressMsList();
                if (clipIndexList.isEmpty()
                        || srcProgressList.isEmpty()) {
                    return;
                }

                int index = clipIndexList.get(0);
                // Indexes beyond the multi-view list are ignored instead of throwing.
                if (index >= mMultiViewDelegateList.size()) {
                    return;
                }

                MultiViewDelegate delegate = mMultiViewDelegateList.get(index);
                double srcProgress = (double) srcProgressList.get(0);
                // 当前帧非多镜帧
                if (!delegate.isDisplayMultiView(srcProgress)) {
                    return;
                }

                Pair<Integer, Integer> graphSize = getGraphSize();
                boolean isFocusWindowChanged = delegate.setCurrentSubCameraDelegateByPosition(e, srcProgress, graphSize.first, graphSize.second);
                int subIndex = delegate.getCurrentSubViewIndex();
                // A sub-view index of Integer.MAX_VALUE disables zoom even when zoom is enabled
                // for the player.
                mGestureController.setZoomEnabled(subIndex != Integer.MAX_VALUE && isGestureZoomEnabled());

                // 焦点子窗发生变化时, 更新当前值
                if (isFocusWindowChanged) {
                    sLogger.d("focus window change");
                    // A new focus window starts from zero rotation and takes fov, distance and
                    // alpha from that window, so its zoom does not jump to the previous window's
                    // values.
                    mGestureController.setRotate(new float[] {0, 0});

                    Transform transform = getSubTransform(index).second;
                    if (transform == null) {
                        // 无该镜多镜画面
                        transform = getCameraTransform(index);
                    }

                    if (transform != null) {
                        mGestureController.setFov(transform.getFov());
                        mGestureController.setDistance(transform.getDistance());
                        mGestureController.setModelAlpha(transform.getModelAlpha());
                    }
                }
            }
        };
    }

    /**
     * Returns null when there is no clip, or when the constraint, controller, params, fov interp
     * config, transform or ratio is missing, or when zoom is disabled. The caller stores whatever
     * is returned, null included.
     */
    private GestureController.IZoomProvider getDefaultZoomProvider() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return null;
        }
        int index = timeInfo.getClipIndexList().get(0);
        final Constraint currentConstraint = getConstraintForGestureFovDistance(index);
        ICameraParams params = getVideoParams(index);
        Transform transform = getCameraTransform(index);

        int[] ratio = getConstraintRatio(index);
        boolean isDisplayMultiView = isDisplayMultiView(index, getCurrentFrameTime());
        // In a multi-view frame, the focused sub-camera supplies the transform, params and ratio
        // instead of the clip's own camera.
        if (isDisplayMultiView) {
            CameraDelegate delegate = mMultiViewDelegateList.get(index).getCurrentSubCameraDelegate();
            if (delegate != null) {
                transform = delegate.getTransform();
            }
            params = mMultiViewDelegateList.get(index).getCurrentCameraParams();
            ratio = params.getConstraintRatio();
        }
        final Transform finalTransform = transform;
        if (currentConstraint != null
                && mGestureController != null
                && params != null
                && params.getFovInterpConfig() != null
                && finalTransform != null
                && ratio != null
                && isGestureZoomEnabled()) {
            int finalWidthRatio = params.getFovInterpConfig().getWidthRatio();
            int finalHeightRatio = params.getFovInterpConfig().getHeightRatio();
            final ICameraParams finalParams = params;
            return new GestureController.IZoomProvider() {
                @Override
                public float[] onZoom(float onTouchFov, float startTouchFov, float fovNow, float distanceNow) {
                    // When the listener intercepts zoom, returns the transform captured when this
                    // provider was built, so the view stays where the touch began.
                    if (mGestureListener != null && mGestureListener.needInterceptZoom()) {
                        return new float[]{finalTransform.getFov(), finalTransform.getDistance(), finalTransform.getModelAlpha()};
                    }
                    // The aspect is widthRatio * 1.0f / heightRatio, so it is float division. For
                    // example, 16 and 9 give about 1.78, not 1.
                    double minRealXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            currentConstraint.getMinFov(),
                            currentConstraint.getMinDistance(),
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double maxRealXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            currentConstraint.getMaxFov(),
                            currentConstraint.getMaxDistance(),
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double realXFovNow = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            fovNow,
                            distanceNow,
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double true_nowFov = realXFovNow;
                    double progressPoint;
                    float zoomRatio = onTouchFov / startTouchFov;
                    double zoomFOVRatio = 1.0;
                    double dis = maxRealXFov - minRealXFov;
                    // Equal limits give position 0 rather than dividing by zero. With dis = 0,
                    // nexFov is then just minRealXFov.
                    if (maxRealXFov == minRealXFov) {
                        progressPoint = 0;
                    } else {
                        progressPoint =
                                (true_nowFov - minRealXFov) / dis;
                    }
                    progressPoint = Math.max(0, Math.min(progressPoint, 1));

                    // The zoom ratio moves the position by half its excess, and the result is
                    // clamped to [0, 1]. For example, position 0.5 and ratio 1.2 give 0.5 - 0.1 =
                    // 0.4, so nexFov = min + 0.4 * (max - min).
                    double preFOVProgress = progressPoint + ((zoomRatio - 1) * -0.5f);
                    preFOVProgress = preFOVProgress > zoomFOVRatio ? zoomFOVRatio : preFOVProgress;
                    preFOVProgress = preFOVProgress < 0 ? 0 : preFOVProgress;
                    double nexFov = minRealXFov + dis * preFOVProgress;

                    EyePointManager.EyePoint initialEyePoint = new EyePointManager.EyePoint();
                    initialEyePoint.fov = finalTransform.getFov();
                    initialEyePoint.distance = finalTransform.getDistance();
                    initialEyePoint.modelAlpha = finalTransform.getModelAlpha();
                    // The curve always starts from the transform captured at creation, not from
                    // fovNow. Each provider is therefore tied to the touch that created it.
                    FovInterpCurveGesture fovInterpCurveGesture = new FovInterpCurveGesture(FovInterConfigUtil.convertToInterpCurveConfig(finalParams.getFovInterpConfig()), initialEyePoint);
                    EyePointManager.EyePoint finalEyePoint = fovInterpCurveGesture.getEyePointWithRealFovRad(nexFov);
                    sLogger.d("zoom minRealxfov = " + Math.toDegrees(minRealXFov) + ", maxRealFov = " +
                            Math.toDegrees(maxRealXFov) + ", nexFov = " + Math.toDegrees(nexFov));
                    sLogger.d("zoom final fov = " + Math.toDegrees(finalEyePoint.fov) + " , dist = " +
                            finalEyePoint.distance + ", alpha = " + finalEyePoint.modelAlpha);
                    return new float[]{(float) finalEyePoint.fov,(float) finalEyePoint.distance, (float) finalEyePoint.modelAlpha};
                }
            };
        }
        return null;
    }

    /**
     * Returns true only when the view is prepared, a scroll or fling is flagged and the handler
     * exists. Only in that case has the end actually been run or scheduled.
     */
    private boolean detectScrollEnd(boolean isDelay) {
        if (!isPrepared()) {
            return false;
        }
        if (mIsScrollingOrFlinging) {
            if (mScrollHandler != null) {
                // Without delay, pending messages are dropped first so the two end callbacks run
                // exactly once, right now.
                if (!isDelay) {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                    onScrollEnd();
                    onActionEnd();
                } else {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                    // Both end messages are queued 100 ms later. A scroll, fling or zoom arriving
                    // before then removes them, so a quick follow-up gesture does not end the
                    // action early.
                    mScrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_SCROLLING_END, 100);
                    mScrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_ACTION_END, 100);
                }
                return true;
            }
        }
        return false;
    }

    private void onScrollEnd() {
        // Set to -1 so that no gesture animation is treated as running after the scroll ends.
        mGestureAnimationStartTime = -1;
        TimeInfo timeInfo = mTimeInfo;
        List<Integer> clipIndexList = new ArrayList<>();
        List<Double> srcProgressList = new ArrayList<>();
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
            srcProgressList = timeInfo.getSrcProgressMsList();
        }
        if (clipIndexList.size() == 1) {
            int clipIndex = clipIndexList.get(0);
            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
            if (mMultiViewDelegateList.get(clipIndex).
                    isDisplayMultiView(srcProgressList.get(0))) {
                cameraDelegate = mMultiViewDelegateList.get(clipIndex).getMainCameraDelegate();
            }
            try {
                // The flag and the end transform are written under one write lock so readers
                // holding the read lock see them change together.
                scrollStateLock.writeLock().lock();
                mIsScrollingOrFlinging = false;
                if (cameraDelegate != null) {
                    mScrollingOrFlingingEndState = cameraDelegate.getTransform();
                } else {
                    mScrollingOrFlingingEndState = null;
                }
            } catch (Exception e) {
                sLogger.e("lock scroll state error," + e.getMessage());
            } finally {
                scrollStateLock.writeLock().unlock();
            }
            // Same fold as on touch-down: accumulated rotation moves into yaw and pitch and the
            // controller rotation returns to zero. Pitch is left unchanged in litter-star mode.
            if (mIsViewFindering) {
                if (mRevertHorizontal) {
                    mViewFinderGestureYaw = mViewFinderGestureYaw - mGestureController.getRotate()[0];
                } else {
                    mViewFinderGestureYaw = mViewFinderGestureYaw + mGestureController.getRotate()[0];
                }
                if (!mIsViewFinderLitterStarMode) {
                    mViewFinderGesturePitch = mViewFinderGesturePitch + mGestureController.getRotate()[1];
                }
                mGestureController.setRotate(new float[] {0, 0});
            }
        }

        // Only while paused, since no regular frame may follow to pick up the end state.
        if (!isPlaying()) {
            detectOnNextRenderBefore();
        }
    }

    /**
     * Switches off the constraint turned on at touch-down. View-finding never turned it on, so it
     * is left alone there.
     */
    private void onActionEnd() {
        if (!mIsViewFindering) {
            setApplyCameraConstraint(false);
        }
        onActionFinish();
    }

    private void onActionFinish() {
        if (mGestureListener != null && isGestureValidInMultiview()) {
            mGestureListener.onActionFinish();
        }
    }

    /**
     * 必须在主线程调用
     * @param orientation
     */
    public void setHeadTrackerOrientation(int orientation) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setHeadTrackerOrientation(orientation);
        }
    }

    /**
     * Returns 0 when no video params are set.
     */
    public int getHeadTrackerOrientation() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.getHeadTrackerOrientation();
        }
        return 0;
    }

    /**
     * Ignored until the player is prepared, because the head tracker is used only after that.
     */
    public void setHeadTrackerEnabled(boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mHeadTrackerController.setEnabled(enabled);
    }

    public boolean isHeadTrackerEnabled() {
        if (!isPrepared()) {
            return false;
        }
        return mHeadTrackerController.isEnabled();
    }

    public boolean isHeadTrackerHasValidData() {
        if (!isPrepared()) {
            return false;
        }
        return mHeadTrackerController.hasValidData();
    }



}
