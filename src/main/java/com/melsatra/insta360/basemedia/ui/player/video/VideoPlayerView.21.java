package com.melsatra.insta360.basemedia.ui.player.video;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;

import com.melsatra.algorithm.PanoDetector;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.arvbmg.util.INSStabilityUtils;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.detector.DetectContext;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Player view for a video project; it also implements the time and position conversion listeners.
 * Most calls read the first entry of the current TimeInfo's clip index list as the active clip.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    // ============================================ field start ============================================

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private boolean mApplyCameraConstraint;
    private Runnable mDetectRunnable;
    protected IPlayVideoParams mPlayVideoParams;
    volatile int mPlayId;
    private IProjectParams mProjectParams;
    private TimeInfo mTimeInfo;
    private List<CameraDelegate> mCameraDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    /**
     * Set while the view is being torn down; createDetectContext checks it first and gives up.
     */
    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);

    /**
     * Camera state where the last scroll or fling ended; setGestureOffsetModeOn overwrites it when
     * offset mode is turned off.
     */
    private volatile Transform mScrollingOrFlingingEndState;
    private BMGPreviewerSessionRender mRender;
    private GestureController mGestureController;
    private AnimationDelegate mAnimationDelegate;

    private boolean isInPivotMode = false;
    private View mPowerPanoControllerView;
    // ============================================= field end =============================================

    // ============================================ split start ============================================

    public DetectContext createDetectContext() {
        // Returns null on every early exit below, so callers must handle a missing context.
        if (mIsDestroying.get()) {
            sLogger.w("[createDetectContext] destroying");
            return null;
        }
        // Fields are copied to locals once, so each check and later use sees the same object.
        IPlayVideoParams playVideoParams = this.mPlayVideoParams;
        if (playVideoParams == null) {
            sLogger.w("[createDetectContext] mPlayVideoParams is null, isDestroying = " + mIsDestroying.get());
            return null;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            sLogger.w("[createDetectContext] timeInfo is null");
            return null;
        }

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(timeInfo.getClipIndexList().get(0));
        int[] ratio = videoParams.getConstraintRatio();
        if (ratio == null) {
            sLogger.w("[createDetectContext] ratio is null");
            return null;
        }
        // Sample size keeps the clip's constraint ratio with the shorter side at 1080; integer
        // division truncates the longer side.
        final int TARGET_SHORT_SIDE = 1080;
        int width = TARGET_SHORT_SIDE;
        int height = TARGET_SHORT_SIDE;
        // Example: ratio 9:16 gives 1080x1920, and ratio 16:9 gives 1920x1080; equal parts give
        // 1080x1080.
        if (ratio[0] < ratio[1]) {
            // 竖屏
            width = TARGET_SHORT_SIDE;
            height = TARGET_SHORT_SIDE * ratio[1] / ratio[0];
        } else {
            // 横屏
            width = TARGET_SHORT_SIDE * ratio[0] / ratio[1];
            height = TARGET_SHORT_SIDE;
        }

        if (mRender == null) {
            sLogger.w("[createDetectContext] mRender is null");
            return null;
        }

        VideoSampleGroup videoSampleGroup = mRender.getCurrentPreviewVideoSampleGroupSync(width, height, playVideoParams.isScreenRecordMode());
        // A null sample group is only logged; the context is still built and carries the null.
        if (videoSampleGroup == null) {
            sLogger.i("[createDetectContext] videoSampleGroup is null");
        }
        int playId = mPlayId;
        int clipIndex = timeInfo.getClipIndexList().get(0);
        boolean newDetect = playVideoParams.isNewDetect();
        double srcProgressMs = timeInfo.getSrcProgressMsList().get(0);
        Transform cameraTransform = getCameraTransform(clipIndex);
        if (cameraTransform != null) {
            sLogger.i("[createDetectContext] cameraTransform = "
                + cameraTransform.getPitch() + ", " + cameraTransform.getYaw() + ", " + cameraTransform.getRoll() + ", " + cameraTransform.getFov());
        }

        boolean isDisplayMultiView = isDisplayMultiView(clipIndex, srcProgressMs);
        // The context's "playing" flag takes the prepared state, not a play/pause state.
        boolean playing = isPrepared();
        double currentFrameTime = getCurrentFrameTime();
        RectInfo curRectInfo = getSubRectInfo(0);

        DetectContext detectContext = new DetectContext(playId, width, height, newDetect, isDisplayMultiView, playing, currentFrameTime, timeInfo,
                cameraTransform, curRectInfo, videoSampleGroup, mRender);
        return detectContext;
    }

    private void cancelDetect() {
        mDetectRunnable = null;
    }

    /**
     * 根据角度差，判断两个变换是否基本接近
     *
     * @param transform1     变换
     * @param transform2     变换
     * @param maxDiffDegrees 判定相似的最大角度差（度）
     * @return true - 基本接近
     */
    public static boolean isTransformDiffLessThan(Transform transform1, Transform transform2, float maxDiffDegrees) {
        // A null transform on either side always counts as not close.
        if (transform1 == null || transform2 == null) {
            return false;
        }
        Quaternionf q1 = QuaternionUtils.eulerToQuat(transform1.getYaw(), transform1.getPitch(), transform1.getRoll());
        Quaternionf q2 = QuaternionUtils.eulerToQuat(transform2.getYaw(), transform2.getPitch(), transform2.getRoll());
        // The difference from getStabilityDiffQuat is scaled by 90 to compare it in degrees; the
        // comparison below is strict.
        float diffDegrees = INSStabilityUtils.getStabilityDiffQuat(q1, q2) * 90f;
        sLogger.d("diffDegree=" + diffDegrees);
        return diffDegrees < maxDiffDegrees;
    }

    /**
     * Close only when both the FOV gap and the distance gap are strictly below their limits; null
     * on either side gives false.
     */
    public static boolean isTransformFovDisDiffLessThan(Transform transform1, Transform transform2, double maxDiffDegrees, double maxDiffDistance) {
        if (transform1 == null || transform2 == null) {
            return false;
        }
        if (Math.abs(transform1.getFov() - transform2.getFov()) >= maxDiffDegrees) {
            return false;
        }
        if (Math.abs(transform1.getDistance() - transform2.getDistance()) >= maxDiffDistance) {
            return false;
        }
        return true;
    }

    public interface IDetectPlanePanoListener {
        /**
         * @param index 检测结果码
         * @param quat  非 null - 成功, null - 检测失败
         */
        void onResult(int index, float[] quat);
    }

    /**
     * 检测全景视频中的平面位置与姿态.
     *
     * @param modelIDPathList             平面姿态模板路径
     * @param srcTransform                视频源的相机姿态
     * @param targetAngle                 目标角度偏移
     * @param targetRange                 目标角度偏移允许的检测误差
     * @param detectPlanePanoListener     回调
     */
    public void detectPlanePano(ModelIDPath[] modelIDPathList, Transform srcTransform, float targetAngle, float targetRange,
                                IDetectPlanePanoListener detectPlanePanoListener) {
        TimeInfo timeInfo = this.mTimeInfo;
        // Returns without calling the listener when not prepared, when there is no TimeInfo, or
        // when the first clip is not VR360.
        if (!isPrepared() || timeInfo == null) {
            return;
        }

        int index = timeInfo.getClipIndexList().get(0);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams.getFileType() != FileType.VR360) {
            return;
        }
        Quaternionf quat = QuaternionUtils.eulerToQuat(srcTransform.getYaw(), srcTransform.getPitch(), srcTransform.getRoll());
        // JOML's invert() changes quat in place and returns it, so quat and invQuat are the same
        // object from here on.
        Quaternionf invQuat = quat.invert();

        PanoDetector.PanoDetectorConfig config = new PanoDetector.PanoDetectorConfig();
        config.modelIDPathList = modelIDPathList;
        // Detection input is 640x320, a 2:1 size.
        config.srcWidth = 640;
        config.srcHeight = 320;
        config.detectThresh = 0.6f;

        ClipRenderInfo clipRenderInfo;
        RenderModelType modelType = mRenderOptionDelegateList.get(index).getRenderModelType(10);
        if (mProjectParams.isUseKMPStream()) {
            clipRenderInfo = getClipRenderInfoWithKMPStream(0, false, false, null);
        } else {
            clipRenderInfo = getClipRenderInfo(0, false, false, null);
        }
        // Multi-view info is cleared on the render info handed to the detector.
        clipRenderInfo.setMultiViewInfo(null);
        clipRenderInfo.setCameraType(videoParams.getCameraType());
        clipRenderInfo.setModelType(modelType.getType());

        PanoDetector.PanoDetectorRange detectRange = new PanoDetector.PanoDetectorRange();
        detectRange.debug = false;
        detectRange.targetAngle = targetAngle;
        detectRange.targetRange = targetRange;
        // The detector gets the inverse of the source orientation as x, y, z, w.
        detectRange.quat = new float[]{invQuat.x, invQuat.y, invQuat.z, invQuat.w};

        // The callback is registered before the detector starts.
        mRender.setPanoDetectCallback(new BMGPreviewerSessionRender.PreviewDetect.PanoDetectCallback() {
            @Override
            public void onPanoDetect(int index, float[] quaternion) {
                // The result quaternion is inverted back before conversion; a null result is
                // passed on as a null rotation. The callback's index parameter hides the outer
                // clip index.
                float[] rot = null;
                if (quaternion != null) {
                    Quaternionf invQuat = new Quaternionf(quaternion[0], quaternion[1], quaternion[2], quaternion[3]).invert();
                    rot = QuaternionUtils.quatToYawPitch(invQuat);
                }
                detectPlanePanoListener.onResult(index, rot);
            }
        });
        mRender.startPanoDetector(config, detectRange);
    }

    /**
     * 是否允许操作画面.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureEnabled() {
        // Reports false when no play params are set.
        return mPlayVideoParams != null ? mPlayVideoParams.isGestureEnabled() : false;
    }

    /**
     * 设置是否允许操作画面.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureEnabled(boolean enabled) {
        // Unlike the other gesture setters, this works before preparation and also enables or
        // disables the power-pano controller view.
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setEnabled(enabled);
        }
        if(mPowerPanoControllerView != null){
            mPowerPanoControllerView.setEnabled(enabled);
        }
    }

    /**
     * 是否允许水平方向上滑动.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureHorizontalEnabled() {
        // True only when prepared, a clip is active, applyGesture allows that clip, and the stored
        // flag is on.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureHorizontalEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许水平方向上滑动.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureHorizontalEnabled(boolean enabled) {
        checkMainThread();
        // Before preparation the request is only logged and dropped, not saved for later.
        if (!isPrepared()) {
            sLogger.w("setGestureHorizontalEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureHorizontalEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setHorizontalEnabled(enabled);
        }
    }

    /**
     * 是否允许竖直方向上滑动.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureVerticalEnabled() {
        // Same rule as the horizontal check: prepared, active clip, applyGesture and the stored
        // flag.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureVerticalEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许竖直方向上滑动.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureVerticalEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureVerticalEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureVerticalEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setVerticalEnabled(enabled);
        }
    }

    /**
     * 是否允许双指缩放.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureZoomEnabled() {
        // Same rule as the horizontal check, for pinch zoom.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureZoomEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许双指缩放.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureZoomEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureZoomEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureZoomEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setZoomEnabled(enabled);
        }
    }

    /**
     * 是否允许调整FOV scale
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureFovChangeEnabled() {
        // Same rule as the horizontal check, for FOV scale.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureFovChangeEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许调整FOV scale
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureFovChangeEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureFovChangeEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureFovChangeEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setFovChangeEnabled(enabled);
        }
    }

    /**
     * 是否允许调整 distance scale
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureDistanceChangeEnabled() {
        // Same rule as the horizontal check, for distance scale.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureDistanceChangeEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许调整 distance scale
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureDistanceChangeEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureDistanceChangeEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureDistanceChangeEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setDistanceChangeEnabled(enabled);
        }
    }

    /**
     * 获取 FOV scale, distance scale 约束或范围.
     *
     * @return 约束或范围
     */
    public Constraint getGestureFovDistanceConstraint() {
        // Null when not prepared, when no clip is active, or when applyGesture rejects the first
        // clip.
        if (!isPrepared()) {
            return null;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            if (applyGesture(timeInfo.getClipIndexList().get(0))) {
                return mPlayVideoParams.getGestureFovDistanceConstraint();
            }
        }
        return null;
    }

    /**
     * 设置 FOV scale, distance scale 约束或范围.
     *
     * @param constraint 约束或范围
     */
    public void setGestureFovDistanceConstraint(Constraint constraint) {
        checkMainThread();
        if (!isPrepared()) {
            sLogger.w("setGestureFovDistanceConstraint, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureFovDistanceConstraint(constraint);
        }
        // The current camera-constraint flag is reapplied so the new constraint takes effect, but
        // not while an animation runs; the constraint is still stored either way.
        if (mGestureController != null && (mAnimationDelegate == null || !mAnimationDelegate.isAnimating())) {
            setApplyCameraConstraint(mApplyCameraConstraint);
        }
    }

    /**
     * 开关 手势偏移 模式
     *
     * @param gestureOffsetModeOn 开关
     */
    public void setGestureOffsetModeOn(boolean gestureOffsetModeOn) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            // 如果修改的值和原有的值不一样，且关闭了手势偏移模式，就把结束状态更新为当前的相机状态
            if (mPlayVideoParams.isGestureOffsetModeOn() != gestureOffsetModeOn && !gestureOffsetModeOn) {
                if (mScrollingOrFlingingEndState != null && mTimeInfo != null && !mTimeInfo.getClipIndexList().isEmpty()) {
                    Pair<RectInfo, Transform> subCameraTransform = getSubCameraTransform(mTimeInfo.getClipIndexList().get(0));
                    // The sub-camera transform is preferred; the main camera transform of the
                    // active clip is the fallback.
                    if (subCameraTransform.second != null) {
                        mScrollingOrFlingingEndState = subCameraTransform.second;
                    } else {
                        mScrollingOrFlingingEndState = getCameraTransform(mTimeInfo.getClipIndexList().get(0));
                    }
                }
            }
            mPlayVideoParams.setGestureOffsetModeOn(gestureOffsetModeOn);
        }
    }

    /**
     * 获取 手势偏移 模式开关
     */
    public boolean isGestureOffsetModeOn() {
        checkMainThread();
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isGestureOffsetModeOn();
        }
        return false;
    }

    /**
     * 锁定俯仰角度范围.
     *
     * @param pitchRange 角度范围
     */
    public void lockPitchRange(float[] pitchRange) {
        checkMainThread();
        if (mCameraDelegateList != null) {
            // The same range is applied to every non-null camera delegate.
            for (CameraDelegate cameraDelegate : mCameraDelegateList) {
                if (cameraDelegate != null) {
                    cameraDelegate.lockPitchRange(pitchRange);
                }
            }
        }
    }

    /**
     * 锁定偏航角度范围.
     *
     * @param yawRange 角度范围
     */
    public void lockYawRange(float[] yawRange) {
        checkMainThread();
        if (mCameraDelegateList != null) {
            for (CameraDelegate cameraDelegate : mCameraDelegateList) {
                if (cameraDelegate != null) {
                    cameraDelegate.lockYawRange(yawRange);
                }
            }
        }
    }

    /**
     * Passes a synthetic event to the gesture controller; it does nothing when no controller
     * exists.
     */
    public void onFakeTouchEvent(MotionEvent event, View tapView) {
        if (mGestureController != null) {
            mGestureController.onUpdate(event, tapView);
        }
    }

    public void setPivotMode(boolean inPivotMode) {
        // The flag only changes when a controller exists, so without one isInPivotMode keeps its
        // old value.
        if (mGestureController != null) {
            isInPivotMode = inPivotMode;
            mGestureController.setPivotMode(inPivotMode);
        }
    }

    public boolean isInPivotMode() {
        return isInPivotMode;
    }



}
