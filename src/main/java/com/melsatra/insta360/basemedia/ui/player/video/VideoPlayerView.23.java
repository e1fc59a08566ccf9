package com.melsatra.insta360.basemedia.ui.player.video;
import android.graphics.RectF;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.render.gyro.SlideWindowFilter;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.ConstraintKt;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    // 平滑限制的默认值
    private static final float DEFAULT_SMOOTH_MAX_ANGLE_LIMIT = 3F;

    private IProjectParams mProjectParams;
    protected IPlayVideoParams mPlayVideoParams;
    private TimeInfo mTimeInfo;
    private List<CameraDelegate> mCameraDelegateList;
    private GestureController mGestureController;
    private HeadTrackerController mHeadTrackerController;
    /**
     * volatile because it is read and written from more than one thread.
     */
    private volatile Transform mScrollingOrFlingingEndState;
    private boolean mApplyCameraConstraint;
    boolean mIsResourcesAvailable;

    private int mTrackClipIndex = -1;
    /**
     * Wraps a job with a name for withTryWriteLock; run only delegates.
     */
    public class RunnableWithName implements Runnable {
        private final Runnable runnable;
        private final String name;

        public RunnableWithName(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        public String getName() {
            return name;
        }
    }
    private SlideWindowFilter mSlideWindowFilter;
    public void setSlideWindowFilterEnable(boolean enable) {
        if (enable) {
            withTryWriteLock(new RunnableWithName("setSlideWindowFilterEnable", this::initSlideWindowFilterInner));
        } else {
            destroySlideWindowFilter();
        }
    }

    private void initSlideWindowFilterInner() {
        if (!isPrepared()) {
            return;
        }
        // An existing filter is freed before it is replaced, so re-init never leaves two native
        // filters alive.
        if (mSlideWindowFilter != null) {
            mSlideWindowFilter.free();
        }
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        // The filter takes offset and stab type from the first active clip only.
        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(timeInfo.getClipIndexList().get(0));
        final SlideWindowFilter.SlideWindowFilterInfo slideWindowFilterInfo = new SlideWindowFilter.SlideWindowFilterInfo();
        slideWindowFilterInfo.smoothMaxAngleLimit = DEFAULT_SMOOTH_MAX_ANGLE_LIMIT;
        slideWindowFilterInfo.offset = videoParams.getOffsetForPlay();
        slideWindowFilterInfo.stabType = videoParams.getStabType();
        mSlideWindowFilter = new SlideWindowFilter(slideWindowFilterInfo);
        if (mGestureController != null) {
            // While the filter is active, drag-to-rotate uses two thirds of the default factor;
            // destroySlideWindowFilter restores the default.
            mGestureController.setDistanceToRotateDegree(GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR / 3 * 2);
        }
    }

    private void destroySlideWindowFilter() {
        withTryWriteLock(new RunnableWithName("destroySlideWindowFilter", () -> {
            if (mSlideWindowFilter != null) {
                mSlideWindowFilter.free();
                mSlideWindowFilter = null;
            }
        }));
        // The gesture factor is reset outside the write lock, even if the lock attempt did not run
        // the free.
        if (mGestureController != null) {
            mGestureController.setDistanceToRotateDegree(GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR);
        }
    }

    /**
     * Rebuilds only an existing filter, so view finder updates never switch the filter on.
     */
    private void resetSlideWindowFilterIfNeed() {
        if (mSlideWindowFilter != null) {
            initSlideWindowFilterInner();
        }
    }

    private boolean mIsViewFindering;
    private float mViewFinderGestureYaw;
    private float mViewFinderGesturePitch;
    private double mViewFinderPitchWithoutLock;
    public void enterViewFinder() {
        enterViewFinder(false);
    }

    public void enterViewFinder(boolean enableGesturePitch) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFindering = true;
        mIsViewFinderEnableGesturePitch = enableGesturePitch;
        mViewFinderGestureYaw = 0;
        mViewFinderGesturePitch = 0;

        setHeadTrackerEnabled(true);
        setGestureVerticalEnabled(enableGesturePitch);
        mHeadTrackerController.lockRoll(0.0);
        mHeadTrackerController.unlockPitchRoll();

        setApplyCameraConstraint(true);
    }

    public boolean isInViewFinder() {
        return mIsViewFindering;
    }

    private boolean mIsViewFinderLitterStarMode;
    private Double mViewFinderLockPitch;
    private boolean mIsViewFinderEnableGesturePitch;

    public void enterViewFinderLittleStarMode(double pitch, double fov) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFinderLitterStarMode = true;
        // The pitch is kept here until leaving little-star mode or the view finder clears it.
        mViewFinderLockPitch = pitch;
    }

    public void leaveViewFinderLittleStarMode() {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFinderLitterStarMode = false;
        mViewFinderLockPitch = null;
    }

    public void leaveViewFinder() {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        setApplyCameraConstraint(false);

        mHeadTrackerController.unlockPitchRoll();

        setGestureVerticalEnabled(true);
        // Leaving the view finder returns the head tracker to the always-on setting instead of
        // switching it off.
        setHeadTrackerEnabled(mPlayVideoParams.isHeadTrackerAlwaysOn());

        mViewFinderGestureYaw = 0;
        mViewFinderGesturePitch = 0;
        mIsViewFinderLitterStarMode = false;
        mViewFinderLockPitch = null;
        mIsViewFindering = false;
    }

    public void setViewFinderYawPitch(double pitch, double yaw, double roll) {
        checkMainThread();
        withTryWriteLock(new RunnableWithName("setViewFinderYawPitch", () -> {
            if (!isPrepared()) {
                return;
            }

            if (!mIsViewFindering) {
                return;
            }

            float[] currentEuler = QuaternionUtils.quatToYawPitch(mHeadTrackerController.getQuaternion());
            float[] yawPitch = QuaternionUtils.quatToYawPitch(QuaternionUtils.eulerToQuat((float) pitch, (float) yaw, (float) roll));

            // Stores the gesture offset as target minus current head-tracker angle. Pitch is taken
            // only when gesture pitch is enabled and little-star mode is off; otherwise it stays
            // at its previous value.
            mViewFinderGestureYaw = yawPitch[0] - currentEuler[0];
            if (!mIsViewFinderLitterStarMode && mIsViewFinderEnableGesturePitch) {
                mViewFinderGesturePitch = yawPitch[1] - currentEuler[1];
            }

            // The target pitch is kept unchanged whatever the pitch lock is; the getter returns it
            // only inside the view finder.
            mViewFinderPitchWithoutLock = yawPitch[1];

            resetUserGesture();

            resetSlideWindowFilterIfNeed();
        }));
    }

    public double getViewFinderPitchWithoutLock() {
        if (mIsViewFindering) {
            return mViewFinderPitchWithoutLock;
        }
        return 0;
    }

    /**
     * Acts on the first active clip; does nothing without TimeInfo or with an empty clip list.
     */
    private void setApplyCameraConstraint(boolean applyCameraConstraint) {
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        setApplyCameraConstraint(timeInfo.getClipIndexList().get(0), applyCameraConstraint);
    }

    private void setApplyCameraConstraint(int clipIndex, boolean applyCameraConstraint) {
        mApplyCameraConstraint = applyCameraConstraint;
        final CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        List<Integer> clipIndexList = new ArrayList<>();
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        // With auto FOV on, the camera is never constrained, even while in the view finder.
        if (applyCameraConstraint && !videoParams.isAutoFovOn()) {
            final Constraint constraint = getConstraintForGestureFovDistance(clipIndex);
            // Gesture limits are set only for a clip in the current clip list; the camera delegate
            // flag below is set either way.
            if (applyGesture(clipIndex) && mGestureController != null && constraint != null
                    && timeInfo != null && clipIndexList.contains(clipIndex)) {
                mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                        constraint.getMinDistance(), constraint.getMaxDistance());
            } else {
                sLogger.d("setApplyCameraConstraint-illegal-applyCameraConstraint,applyGesture(clipIndex):"
                        + applyGesture(clipIndex)
                        + ",mGestureController is null?:" + (mGestureController != null)
                        + ",constraint is null?:" + (constraint != null)
                        + ",clipIndexList is null?:" + (clipIndexList != null)
                        + ",clipIndexList.contains(clipIndex):" + (clipIndexList != null && clipIndexList.contains(clipIndex)));
            }
            cameraDelegate.setApplyCameraConstraint(true);
        } else {
            if (applyGesture(clipIndex) && mGestureController != null) {
                // 不限制时使用完整范围
                mGestureController.setFovDistanceConstraint(0.0F, (float) Math.PI, 0.0F, 1.0F);
            } else {
                sLogger.d("setApplyCameraConstraint-illegal-not applyCameraConstraint,applyGesture(clipIndex):"
                        + applyGesture(clipIndex)
                        + ",mGestureController is null?:" + (mGestureController != null));
            }
            cameraDelegate.setApplyCameraConstraint(false);
        }
    }

    private Constraint getConstraintForGestureFovDistance(int clipIndex) {
        // A gesture constraint from the play params wins over the clip's own constraint.
        Constraint constraint = mPlayVideoParams.getGestureFovDistanceConstraint();
        if (constraint != null) {
            return constraint;
        }

        final IVideoParams videoParam = mProjectParams.getVideoParamsList().get(clipIndex);
        constraint = videoParam.getConstraint();
        if (constraint == null) {
            return null;
        }

        // Min/max values below are written to the result of copyInJava, not to the clip's
        // constraint.
        constraint = ConstraintKt.copyInJava(constraint);

        final int[] contentWH = mProjectParams.getVideoParamsList().get(clipIndex).getConstraintRatio();
        // The horizontal limits 20° to 150° become vertical angles for the content width and
        // height, then radians, then are rotated for the clip's rotate degree.
        final double kDefaultMinFovDegree = 20.f;
        final double kDefaultMaxFovDegree = 150.f;

        final double minXFovDegree = kDefaultMinFovDegree;
        final double minYFovDegree = FovDistanceUtils.convertXFovToYFovDegree(minXFovDegree, contentWH[0], contentWH[1]);
        final float minFovRad = GeneralParamsUtils.rotateFovIfNeed(
                (float) Math.toRadians(minYFovDegree),
                videoParam.getRotateDegree(),
                contentWH);

        final double maxXFovDegree = kDefaultMaxFovDegree;
        final double maxYFovDegree = FovDistanceUtils.convertXFovToYFovDegree(maxXFovDegree, contentWH[0], contentWH[1]);
        final float maxFovRad = GeneralParamsUtils.rotateFovIfNeed(
                (float) Math.toRadians(maxYFovDegree),
                videoParam.getRotateDegree(),
                contentWH);

        constraint.setMinFov(minFovRad);
        constraint.setMaxFov(maxFovRad);

        // Distance is always limited to 0 to 1 here, whatever the clip's constraint held.
        constraint.setMinDistance(0);
        constraint.setMaxDistance(1);

        return constraint;
    }

    public void setGestureFov(double fovRad) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mGestureController != null) {
            mGestureController.setFov((float) fovRad);
        }

        // A pending scroll or fling end state gets the new value too, so the gesture does not
        // settle back on the old FOV.
        if (mScrollingOrFlingingEndState != null) {
            mScrollingOrFlingingEndState.setFov((float) fovRad);
        }
    }

    public void setGestureDistance(double distance) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mGestureController != null) {
            mGestureController.setDistance((float) distance);
        }

        if (mScrollingOrFlingingEndState != null) {
            mScrollingOrFlingingEndState.setDistance((float) distance);
        }
    }

    public void startDeepTrackWithScreenPoint(float[] screenPoint, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams) {
        if (!isPrepared()) {
            return;
        }
        tryStartDeepTrack(() -> startDeepTrackInner(null, screenPoint, cfgPath, modelPath, modelFiles, trackParams), trackParams);
    }

    public void startDeepTrackWithScreenRect(RectF rectF, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams) {
        if (!isPrepared()) {
            return;
        }

        tryStartDeepTrack(() -> startDeepTrackInnerV2(rectF, cfgPath, modelPath, modelFiles, trackParams), trackParams);
    }

    public void startDeepTrackWithSphereRect(double[] leftTop, double[] leftBottom, double[] rightTop, double[] rightBottom, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams, boolean enableTrackV2) {
        if (!isPrepared()) {
            return;
        }
        tryStartDeepTrack(() -> {
            final boolean allowOutOfBounds = trackParams.allowOutOfBounds;
            final double[] leftTopTexCoord = spherePointToScreenPoint(leftTop, allowOutOfBounds);
            // A negative coordinate from the sphere-to-screen conversion falls back to this
            // point's own screen corner.
            formatPoint(leftTopTexCoord, 0, 0);
            final double[] leftBottomTexCoord = spherePointToScreenPoint(leftBottom, allowOutOfBounds);
            formatPoint(leftBottomTexCoord, 0, 1);
            final double[] rightTopTexCoord = spherePointToScreenPoint(rightTop, allowOutOfBounds);
            formatPoint(rightTopTexCoord, 1, 0);
            final double[] rightBottomTexCoord = spherePointToScreenPoint(rightBottom, allowOutOfBounds);
            formatPoint(rightBottomTexCoord, 1, 1);

            final float[] boundingBox = new float[4];
            // Builds the box from the outer corners, clamped to [0, 1]. For example, left-top x
            // 0.2 and left-bottom x 0.15 give left = 0.15, and a right x of 1.3 gives right = 1.
            boundingBox[0] = (float) Math.max(0, Math.min(leftTopTexCoord[0], leftBottomTexCoord[0]));
            boundingBox[1] = (float) Math.max(0, Math.min(leftTopTexCoord[1], rightTopTexCoord[1]));
            boundingBox[2] = (float) Math.min(1, Math.max(rightBottomTexCoord[0], rightTopTexCoord[0]));
            boundingBox[3] = (float) Math.min(1, Math.max(rightBottomTexCoord[1], leftBottomTexCoord[1]));

            if (enableTrackV2) {
                startDeepTrackInnerV2(new RectF(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]), cfgPath, modelPath, modelFiles, trackParams);
            } else {
                startDeepTrackInner(new RectF(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]), null, cfgPath, modelPath, modelFiles, trackParams);
            }
        }, trackParams);
    }

    /**
     * Only negative values are replaced; values above 1 pass through and are clamped when the
     * bounding box is built.
     */
    private void formatPoint(double[] point, double defaultX, double defaultY) {
        if (point[0] < 0) {
            point[0] = defaultX;
        }
        if (point[1] < 0) {
            point[1] = defaultY;
        }
    }

    /**
     * volatile so the render side sees tracking start and stop at once.
     */
    private volatile boolean mIsSmartTracking;
    private TrackParams mCurTrackParams;
    private boolean mIsLoopBeforeTrack;
    private Runnable mPostTrackRunnable;
    private int mPostTrackWaitForOnRenderBeforeFrameCount;
    private void tryStartDeepTrack(Runnable trackJob, TrackParams trackParams) {
        if (!mIsResourcesAvailable) {
            sLogger.e("tryStartDeepTrack(), but player is destroyed!");
            return;
        }

        final TimeInfo timeInfo = mTimeInfo;
        // Deep track runs on a single clip only, so it is refused while more than one clip index
        // is active.
        if (timeInfo != null && timeInfo.getClipIndexList().size() > 1) {
            sLogger.e("tryStartDeepTrack(), but clipIndexList.size() > 1!");
            return;
        }

        if (mIsSmartTracking) {
            sLogger.e("tryStartDeepTrack(), but is already tracking!");
            return;
        }

        // Order matters: playback is paused and the track clip chosen before mIsSmartTracking is
        // set, and looping is switched off before the job is posted.
        pause();

        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            mTrackClipIndex = timeInfo.getClipIndexList().get(0);
        } else {
            // With no TimeInfo or an empty clip list, the clip comes from the restore play
            // position instead.
            mTrackClipIndex = convertMediaTimeToSrcPosition(getRestorePlayPositionValid()).mIndex;
        }
        mIsSmartTracking = true;
        mCurTrackParams = trackParams;
        if (trackParams.startTransform != null) {
            mCameraDelegateList.get(mTrackClipIndex).setTransform(trackParams.startTransform);
        }

        // The looping state before tracking is kept in mIsLoopBeforeTrack because looping is
        // forced off for the track.
        mIsLoopBeforeTrack = isLooping();
        setLooping(false);

        if (applyMultiView(mTrackClipIndex)) {
            updateClipRenderInfo(null, () -> {
                // The render-info callback can arrive after tracking has stopped; without this
                // check a stale job would be installed again.
                if (!mIsSmartTracking) {
                    return;
                }
                // With multi-view the track job is installed only after updateClipRenderInfo
                // completes, and then waits two frames instead of one.
                mPostTrackWaitForOnRenderBeforeFrameCount = 2;
                mPostTrackRunnable = trackJob;
            });
        } else {
            mPostTrackWaitForOnRenderBeforeFrameCount = 1;
            mPostTrackRunnable = trackJob;
        }
    }

    /**
     * Swaps edges so that left <= right and top <= bottom. For example, left 0.8 and right 0.3
     * become left 0.3 and right 0.8.
     */
    private void correctionRectF(RectF rect) {
        if (rect.right < rect.left) {
            float temp = rect.right;
            rect.right = rect.left;
            rect.left = temp;
        }

        if (rect.bottom < rect.top) {
            float temp = rect.bottom;
            rect.bottom = rect.top;
            rect.top = temp;
        }
    }
}
