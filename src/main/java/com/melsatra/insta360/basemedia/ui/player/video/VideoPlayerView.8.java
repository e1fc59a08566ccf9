package com.melsatra.insta360.basemedia.ui.player.video;

import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ObjectCutsceneResult;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.interpolator.GestureAnimInterpolator;
import com.melsatra.insta360.basemedia.ui.player.video.transform.IPlayerViewTransformProvider;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    // 素材参数
    protected IPlayVideoParams mPlayVideoParams;
    // 相机事件委派
    private List<CameraDelegate> mCameraDelegateList;
    // SDK播放事件委派
    private List<TransformDelegate> mTransformDelegateList;
    // 转场事件委派
    private List<TransitionDelegate> mTransitionDelegateList;
    // 转场事件委派
    private List<CutSceneDelegate> mCutSceneDelegateList;


    // 与SDK交互器
    private BMGPreviewerSessionRender mRender;

    // 手势控制器
    private GestureController mGestureController;
    // 动画相关事件委派
    private AnimationDelegate mAnimationDelegate;

    // 多窗事件委派
    private List<MultiViewDelegate> mMultiViewDelegateList;
    // 当前播放时间信息
    private TimeInfo mTimeInfo;

    private IProjectParams mProjectParams; // 工程参数
    private ProjectTrackList mProjectTrackList; // 工程轨道
    private TrackParams mCurTrackParams; // 当前轨道参数

    // 是否在取景器模式下
    private boolean mIsViewFindering;
    // 是否在智能轨道下
    private volatile boolean mIsSmartTracking;
    // 是否可能正在录屏
    private boolean mIsScreenRecording;

    private final Interpolator mGestureAnimInterpolator = new GestureAnimInterpolator();

    private double mGestureAnimationStartTime;
    private boolean mHasFirstFrameDecode;
    private boolean mLastTransformPlayMultiview;

    private boolean mIsInTransformProviderMode;
    private IPlayerViewTransformProvider mTransformProvider;
    private boolean mNeedApplyProviderTransform = true;

    private volatile boolean mIsScrollingOrFlinging;
    private volatile Transform mScrollingOrFlingingEndState;
    /**
     * Guards reading mIsScrollingOrFlinging and mScrollingOrFlingingEndState as one pair.
     */
    private final ReentrantReadWriteLock scrollStateLock = new ReentrantReadWriteLock();

    /**
     * Two slots, filled during object transitions: 0 for the outgoing clip and 1 for the incoming
     * clip.
     */
    private PanoTransPlusAnimation.ObjectState[] objectStateArray = new PanoTransPlusAnimation.ObjectState[2];

    /**
     * This pushes the current frame's view to the camera delegates. One clip entry means normal
     * playback, and two entries mean a transition between clips. Any other count does nothing. It
     * also does nothing without time info, with mismatched lists, or before the first frame is
     * decoded.
     */
    private void updateEulerToCamera() {
        if (mTimeInfo == null) {
            return;
        }

        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();
        List<Double> repeatTimeSrcList = mTimeInfo.getClipRepeatPtsMs();
        // 裁剪帧的ptsMs
        List<Double> frameSrcPtsMsList = mTimeInfo.getFrameSrcMsList();

        // Clip indices and source progress times are paired by position, so a size mismatch makes
        // every lookup below unreliable.
        if (clipIndexList.size() != srcProgressMsList.size()) {
            sLogger.e("onRenderBefore, but clip size does not equals with frame src time stamp size!");
            return;
        }

        if (!mHasFirstFrameDecode) {
            return;
        }

        // 单个片段
        if (clipIndexList.size() == 1) {
            // The per-clip delegate lists are indexed by this clip index.
            int clipIndex = clipIndexList.get(0);
            double srcProgressMs = srcProgressMsList.get(0);
            double frameSrcPtsMs = frameSrcPtsMsList.get(0);
            double clipProgressMs = convertSrcPositionToMediaTime(new SrcPosition(clipIndex, srcProgressMs));
            double repeatTimeSrc = repeatTimeSrcList.get(0);

            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);

            // 不支持相机视角时不处理
            if (!cameraDelegate.supportCamera()) {
                return;
            }

            // While multi-view is shown, the main window's camera delegate replaces the clip's own
            // delegate.
            MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
            if (multiViewDelegate.isDisplayMultiView(srcProgressMs)) {
                cameraDelegate = multiViewDelegate.getMainCameraDelegate();
            }

            // 使用 TransformProvider 提供 Transform
            if (mIsInTransformProviderMode) {
                // When mNeedApplyProviderTransform is false, the provider is still queried but its
                // result is not applied, and the normal path below runs.
                Transform transform = mTransformProvider.getTransform(clipIndex, srcProgressMs, frameSrcPtsMs, clipProgressMs);
                if (mNeedApplyProviderTransform) {
                    cameraDelegate.setTransform(transform);
                    return;
                }
            }

            // During smart tracking only fov, distance and model alpha come from gestures, and
            // only when screen recording or gesture zoom is enabled. Rotation is never set here.
            // Otherwise the real-fov override is cleared.
            if (mIsSmartTracking) {
                if (mIsScreenRecording || (mCurTrackParams != null && mCurTrackParams.useGestureZoom)) {
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setRealFov(mGestureController.getFov());
                } else {
                    cameraDelegate.setRealFov(null);
                }
            } else {
                cameraDelegate.setRealFov(null);
                // 取景器模式直接使用当前的取景器 Transform
                if (mIsViewFindering) {
                    cameraDelegate.setTransform(getCurrentViewFinderTransform());
                    return;
                }
                // 动画中
                float playingPercent = mAnimationDelegate.getAndIncreaseAnimationPercent();
                if (playingPercent >= 0) {
                    sLogger.d("animating: " + playingPercent);
                    Transform transform = mAnimationDelegate.getAnimationTransform(playingPercent);
                    // Min and max are both the animation's own fov and distance, pinning the
                    // gesture controller to the animated values while the animation runs.
                    mGestureController.setFovDistanceConstraint(transform.getFov(), transform.getFov(), transform.getDistance(), transform.getDistance());
                    mGestureController.setFov(transform.getFov());
                    mGestureController.setDistance(transform.getDistance());
                    mGestureController.setModelAlpha(transform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());

                    // On the last animation step the clip's gesture limits are restored. If no
                    // constraint is returned, the pinned range set above stays in place.
                    if (playingPercent >= 1.0f) {
                        Constraint constraint = getConstraintForGestureFovDistance(clipIndex);
                        if (constraint != null) {
                            mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                                    constraint.getMinDistance(), constraint.getMaxDistance());
                        }
                    }
                    return;
                }

                // 不应用 Gesture 或自由捕捉时, 直接使用手势控制器的视角
                if (!applyGesture(clipIndex) || !applyFreeCapture(clipIndex)) {
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(mGestureController.getRotate()[0], mGestureController.getRotate()[1], 0);
                    return;
                }

                // 获取当前 SDK 应该使用的视角
                TransformDelegate transformDelegate = mTransformDelegateList.get(clipIndex);

                boolean isFlingOrScrolling = false;
                Transform flingOrScrollingEndState = null;
                // Both fields are copied together under the read lock so the flag and the end
                // state come from the same update.
                try {
                    scrollStateLock.readLock().lock();
                    isFlingOrScrolling = mIsScrollingOrFlinging;
                    flingOrScrollingEndState = mScrollingOrFlingingEndState;
                } catch (Exception e) {
                    isFlingOrScrolling = mIsScrollingOrFlinging;
                    flingOrScrollingEndState = mScrollingOrFlingingEndState;
                    sLogger.e("lock scroll state error," + e.getMessage());
                } finally {
                    scrollStateLock.readLock().unlock();
                }
                Transform transform;
                // There are three cases. Not scrolling with no end state means the view follows
                // the keyframes. Not scrolling with an end state means a gesture just ended.
                // Scrolling means keyframes plus the gesture rotation as an offset.
                if (!isFlingOrScrolling) {
                    if (flingOrScrollingEndState == null) {
                        // 不在滑动或者 fling 中
                        boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                        if (displayMultiView) {
                            // 主视角 Transform
                            transform = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                            // 更新分窗 Transform
                            mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, null);
                        } else {
                            transform = TransformMapperKt.toPlatform(transformDelegate.getTransform(srcProgressMs, frameSrcPtsMs));
                        }

                        // 多窗时手势控制器使用分窗视角
                        RectInfo realSubRectinfo = mMultiViewDelegateList.get(clipIndex).getCurrentSubRectInfo(srcProgressMs);
                        // The gesture controller takes the sub-window angle when a sub window is
                        // shown, so later fov and distance changes act on that window. The camera
                        // still gets the main transform.
                        Transform subViewAngle = transform;
                        if (displayMultiView && realSubRectinfo != null) {
                            subViewAngle = mMultiViewDelegateList.get(clipIndex).getSubViewAngle(srcProgressMs, realSubRectinfo);
                        }
                        // 更新手势控制器, 以保证 Fov Distance 变化时基于正确的视角进行操作
                        mGestureController.setFov(subViewAngle.getFov());
                        mGestureController.setDistance(subViewAngle.getDistance());
                        mGestureController.setModelAlpha(subViewAngle.getModelAlpha());

                        cameraDelegate.setFovDistance(transform.getFov(), transform.getDistance(),
                                transform.getModelAlpha());
                        cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());

                        mLastTransformPlayMultiview = displayMultiView;
                    } else {
                        boolean forceOperation;
                        // In gesture offset mode the user's offset stays and there is never a
                        // transition back. Otherwise a transition already in progress keeps
                        // running. If none is running, one starts only when the current window or
                        // the keyframes force control at this time.
                        if (mPlayVideoParams.isGestureOffsetModeOn()) {
                            // 在手势偏移模式下, 不需要动画过渡
                            forceOperation = false;
                        } else {
                            forceOperation = mGestureAnimationStartTime > 0;
                            if (!forceOperation) {
                                // 未开始过渡动画时, 由当前视角是否被强制控制决定
                                if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs)) {
                                    forceOperation = mMultiViewDelegateList.get(clipIndex).currentWindowTransformForceControl(srcProgressMs);
                                } else {
                                    forceOperation = transformDelegate.isForceControl(srcProgressMs);
                                }
                            }
                        }

                        // The start time is set to the current source time only while it is
                        // negative. A value above zero means a transition is already running, and
                        // that start is kept.
                        if (forceOperation) {
                            // 被控制下, 对视角进行过渡动画
                            if (mGestureAnimationStartTime < 0) {
                                // 初始化手势过渡动画开始时间控制点
                                mGestureAnimationStartTime = srcProgressMs;
                            }
                            // 手势动画过渡时长(ms), 过渡结束时视角变为目标视角
                            double gestureAnimTime = 500.f;

                            // 将时间轴进行偏移
                            SrcPosition clipEndSrcTime = convertMediaTimeToSrcPosition(Math.min(convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mGestureAnimationStartTime)) + gestureAnimTime, mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex)));
                            // The target time is the animation start converted to media time plus
                            // 500 ms, capped at the clip's end excluding end cutscenes, then
                            // converted back to a source position. For example, a start at media
                            // 10,000 ms with the clip ending at 12,000 gives 10,500; if the clip
                            // ends at 10,300, it gives 10,300.
                            double maxPtsSrcMsCip;
                            double maxPtsSrcMsWhole;
                            // If the target position converts into a later clip, both the
                            // whole-source and the frame-source target times fall back to this
                            // clip's trim end, so the target transform always comes from the
                            // current clip.
                            if (clipEndSrcTime.mIndex > clipIndex) {
                                // 超出当前片段, 使用片段的裁剪结尾
                                maxPtsSrcMsWhole = ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex)).getTrimEnd();
                                maxPtsSrcMsCip = ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex)).getTrimEnd();
                            } else {
                                maxPtsSrcMsWhole = clipEndSrcTime.mPosition;
                                maxPtsSrcMsCip = clipEndSrcTime.mFrameSrcTime;
                            }

                            // This is the view at the target time: the sub-window angle if one is
                            // shown, else the main multi-view transform, else the keyframe
                            // transform.
                            Transform maxDistanceTransform = null;
                            RectInfo realSubRectinfo = mMultiViewDelegateList.get(clipIndex).getCurrentSubRectInfo(maxPtsSrcMsWhole);
                            if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(maxPtsSrcMsWhole)) {
                                if (realSubRectinfo != null) {
                                    maxDistanceTransform = mMultiViewDelegateList.get(clipIndex).getSubViewAngle(maxPtsSrcMsWhole, realSubRectinfo);
                                } else {
                                    maxDistanceTransform = mMultiViewDelegateList.get(clipIndex).getMainTransform(maxPtsSrcMsWhole);
                                }
                            } else {
                                maxDistanceTransform = TransformMapperKt.toPlatform(transformDelegate.getTransform(maxPtsSrcMsWhole, maxPtsSrcMsCip));
                            }

                            // Inside the window from the start time to the target time, the view
                            // is interpolated. Past it, or before the start, the view snaps to the
                            // target and the user gesture is reset, which ends the transition.
                            if (srcProgressMs >= mGestureAnimationStartTime && srcProgressMs <= maxPtsSrcMsWhole) {
                                // 在最大变化值之前进行过渡
                                Transform scrollingEndState = mScrollingOrFlingingEndState;
                                if (scrollingEndState != null) {
                                    // Progress is elapsed media time divided by the 500 ms
                                    // duration. For example, 125 ms after the start gives 0.25
                                    // before the interpolator is applied.
                                    double startTime = convertSrcPositionToMediaTime(new SrcPosition(clipIndex, srcProgressMs)) - convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mGestureAnimationStartTime));
                                    float percent = (float) (startTime * 1.f / gestureAnimTime);
                                    float inter = mGestureAnimInterpolator.getInterpolation(percent);
                                    boolean displayMultiViewIntrsum = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                                    // This mutates the shared end-state object in place, so the
                                    // formatted yaw and pitch carry over to later frames. Roll is
                                    // blended without formatting.
                                    float formatYaw = GeneralParamsUtils.formatEuler(scrollingEndState.getYaw(), maxDistanceTransform.getYaw());
                                    scrollingEndState.setYaw(formatYaw);

                                    float formatPitch = GeneralParamsUtils.formatEuler(scrollingEndState.getPitch(), maxDistanceTransform.getPitch());
                                    scrollingEndState.setPitch(formatPitch);

                                    // This is a linear blend where inter 0 gives the end state and
                                    // 1 gives the target. For example, fov 100 blending toward 80
                                    // at inter 0.25 gives 95. Model alpha is not blended; it keeps
                                    // the gesture controller's value.
                                    float fov = maxDistanceTransform.getFov() * inter + scrollingEndState.getFov() * (1.f - inter);
                                    float distance = maxDistanceTransform.getDistance() * inter + scrollingEndState.getDistance() * (1.f - inter);
                                    float yaw = maxDistanceTransform.getYaw() * inter + scrollingEndState.getYaw() * (1.f - inter);
                                    float pitch = maxDistanceTransform.getPitch() * inter + scrollingEndState.getPitch() * (1.f - inter);
                                    float roll = maxDistanceTransform.getRoll() * inter + scrollingEndState.getRoll() * (1.f - inter);
                                    float modeAlpha = mGestureController.getModelAlpha();

                                    Transform gestureAnim = new Transform();
                                    gestureAnim.setFov(fov);
                                    gestureAnim.setDistance(distance);
                                    gestureAnim.setYaw(yaw);
                                    gestureAnim.setPitch(pitch);
                                    gestureAnim.setRoll(roll);
                                    gestureAnim.setModelAlpha(modeAlpha);

                                    // A selected sub window receives the animation on its own
                                    // camera. Otherwise the gesture rotation is first moved to the
                                    // animated target and the main camera follows.
                                    if (displayMultiViewIntrsum && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                        if (mGestureController != null) {
                                            mGestureController.setFov(gestureAnim.getFov());
                                            mGestureController.setDistance(gestureAnim.getDistance());
                                            mGestureController.setModelAlpha(gestureAnim.getModelAlpha());
                                        }
                                        CameraDelegate subCameraDelegate = mMultiViewDelegateList.get(clipIndex).getCurrentSubCameraDelegate();
                                        subCameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                                mGestureController.getModelAlpha());
                                        subCameraDelegate.setYawPitchRoll(gestureAnim.getYaw(), gestureAnim.getPitch(), gestureAnim.getRoll());
                                    } else {
                                        // 需转换到手势引起的目标位置视角
                                        updateGestureRotateToTagertTransform(clipIndex, gestureAnim);

                                        cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                                mGestureController.getModelAlpha());
                                        cameraDelegate.setYawPitchRoll(gestureAnim.getYaw(), gestureAnim.getPitch(), gestureAnim.getRoll());
                                    }
                                }
                            } else {
                                // 过渡结束, 完全变为依赖视角
                                mGestureController.setFov(maxDistanceTransform.getFov());
                                mGestureController.setDistance(maxDistanceTransform.getDistance());
                                mGestureController.setModelAlpha(maxDistanceTransform.getModelAlpha());

                                if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs) && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                    CameraDelegate subCameraDelegate = mMultiViewDelegateList.get(clipIndex).getCurrentSubCameraDelegate();
                                    subCameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                            mGestureController.getModelAlpha());
                                    subCameraDelegate.setYawPitchRoll(maxDistanceTransform.getYaw(), maxDistanceTransform.getPitch(), maxDistanceTransform.getRoll());
                                } else {
                                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                            mGestureController.getModelAlpha());
                                    cameraDelegate.setYawPitchRoll(maxDistanceTransform.getYaw(), maxDistanceTransform.getPitch(), maxDistanceTransform.getRoll());
                                }

                                // Resetting the user gesture here ends the transition once the
                                // target view is reached.
                                resetUserGesture();
                            }
                        } else {
                            // Without forced control the keyframes are followed with the gesture
                            // rotation as an offset. When a sub window is selected, only that
                            // window is updated and the main camera is left unchanged.
                            TransformDelegate transformDelegate2 = mTransformDelegateList.get(clipIndex);
                            Transform transform2 = null;
                            boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                            if (displayMultiView) {
                                // 主视角 Transform
                                transform2 = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                                // 以手势更新分窗 Transform
                                mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, mGestureController);
                            } else {
                                transform2 = TransformMapperKt.toPlatform(transformDelegate2.getTransform(srcProgressMs, frameSrcPtsMs));
                            }

                            if (displayMultiView && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                return;
                            }

                            cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                    mGestureController.getModelAlpha());
                            // Yaw and pitch are the keyframe value plus the gesture rotation
                            // offset. Roll comes from the keyframe only.
                            cameraDelegate.setYawPitchRoll(transform2.getYaw() + mGestureController.getRotate()[0],
                                    transform2.getPitch() + mGestureController.getRotate()[1], transform2.getRoll());
                        }
                    }
                } else {
                    // While scrolling or flinging, this is the same as the non-forced path:
                    // keyframes plus the gesture offset, with an early return when a sub window is
                    // selected.
                    Transform transform2 = null;
                    TransformDelegate transformDelegate2 = mTransformDelegateList.get(clipIndex);
                    boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                    if (displayMultiView) {
                        // 主视角 Transform
                        transform2 = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                        // 以手势更新分窗 Transform
                        mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, mGestureController);
                    } else {
                        transform2 = TransformMapperKt.toPlatform(transformDelegate2.getTransform(srcProgressMs, frameSrcPtsMs));
                    }

                    if (displayMultiView && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                        return;
                    }

                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform2.getYaw() + mGestureController.getRotate()[0],
                            transform2.getPitch() + mGestureController.getRotate()[1], transform2.getRoll());
                }
            }
        } else if (clipIndexList.size() == 2) { // Transition between two clips
            // Entry 0 is the outgoing clip and entry 1 is the incoming clip. Both multi-view
            // updates below use the outgoing clip's source time.
            int previsousClipIndex = clipIndexList.get(0);
            int nextClipIndex = clipIndexList.get(1);
            CameraDelegate preCameraDelegate = mCameraDelegateList.get(previsousClipIndex);
            CameraDelegate nextCameraDelegate = mCameraDelegateList.get(nextClipIndex);

            MultiViewDelegate multiViewDelegateP = mMultiViewDelegateList.get(previsousClipIndex);
            MultiViewDelegate multiViewDelegateN = mMultiViewDelegateList.get(nextClipIndex);

            double srcTimePMs = srcProgressMsList.get(0);
            // Update sub transforms of clips showing multiview
            if (multiViewDelegateP.isDisplayMultiView(srcTimePMs)) {
                multiViewDelegateP.updateSubTransform(srcTimePMs, null);
            }
            if (multiViewDelegateN.isDisplayMultiView(srcTimePMs)) {
                multiViewDelegateN.updateSubTransform(srcTimePMs, null);
            }

            // Stream projects use the transition delegate and the others use the cutscene
            // delegate. Both are looked up by the outgoing clip's index.
            if (mProjectParams.isUseKMPStream()) {
                TransitionDelegate transitionDelegate = mTransitionDelegateList.get(previsousClipIndex);
                boolean needUpdateTransform = transitionDelegate.needUpdateTransform();
                if (needUpdateTransform) {
                    double currentTimeMs = mRender.getPlaybackProgress().getClockTime();
                    double endTimeMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(previsousClipIndex);
                    // A transition-driven view is applied only when both clips support the camera.
                    // Otherwise neither is updated.
                    if (!preCameraDelegate.supportCamera() || !nextCameraDelegate.supportCamera()) {
                        return;
                    }
                    if (transitionDelegate.isObjectTransition()) {
                        ObjectCutsceneResult objectCutsceneResultPre = transitionDelegate.getObjectTransitionResult(currentTimeMs, endTimeMs, previsousClipIndex);
                        ObjectCutsceneResult objectCutsceneResultNext = transitionDelegate.getObjectTransitionResult(currentTimeMs, endTimeMs, nextClipIndex);
                        sLogger.d("PanoTransPlusAnimation" + "pre" + objectCutsceneResultPre);
                        sLogger.d("PanoTransPlusAnimation" + "next" + objectCutsceneResultNext);
                        // Only the outgoing clip's result is checked; a null result skips the
                        // frame.
                        if (objectCutsceneResultPre == null) {
                            return;
                        }
                        // Slot 0 holds the outgoing clip's object state and slot 1 the incoming
                        // clip's.
                        objectStateArray[0] = objectCutsceneResultPre.getObjectState();
                        objectStateArray[1] = objectCutsceneResultNext.getObjectState();

                        if (preCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第一段" + " baseFov:" + transitionDelegate.getOriginalTransform()[0].getFov() + "\t baseDistance:" + transitionDelegate.getOriginalTransform()[0].getDistance());
                            preCameraDelegate.setModelState(objectCutsceneResultPre.getModelState());
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第二段" + " baseFov:" + transitionDelegate.getOriginalTransform()[1].getFov() + "\t baseDistance:" + transitionDelegate.getOriginalTransform()[1].getDistance());
                            nextCameraDelegate.setModelState(objectCutsceneResultNext.getModelState());
                        }
                    } else {
                        // transforms[0] belongs to the outgoing clip and transforms[1] to the
                        // incoming clip.
                        Transform[] transforms = transitionDelegate.getCameraTransform(currentTimeMs, endTimeMs);
                        if (preCameraDelegate.supportCamera()) {
                            preCameraDelegate.setTransform(transforms[0]);
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            nextCameraDelegate.setTransform(transforms[1]);
                        }
                    }
                } else {
                    // With no transition-driven update, each clip follows its own keyframes at its
                    // own source time.
                    if (preCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(previsousClipIndex, srcProgressMsList.get(0));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        preCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(previsousClipIndex).getTransform(srcProgressMsList.get(0), frameSrcPtsMsList.get(0))));
                    }
                    if (nextCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(nextClipIndex, srcProgressMsList.get(1));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        nextCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(nextClipIndex).getTransform(srcProgressMsList.get(1), frameSrcPtsMsList.get(1))));
                    }
                }

            } else {
                CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(previsousClipIndex);
                boolean needUpdateTransform = cutSceneDelegate.needUpdateTransform();
                if (needUpdateTransform) {
                    double currentTimeMs = mRender.getPlaybackProgress().getClockTime();
                    double endTimeMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(previsousClipIndex);
                    if (!preCameraDelegate.supportCamera() || !nextCameraDelegate.supportCamera()) {
                        return;
                    }
                    if (cutSceneDelegate.isObjectCutScene()) {
                        ObjectCutsceneResult objectCutsceneResultPre = cutSceneDelegate.getObjectCutsceneResult(currentTimeMs, endTimeMs, previsousClipIndex);
                        ObjectCutsceneResult objectCutsceneResultNext = cutSceneDelegate.getObjectCutsceneResult(currentTimeMs, endTimeMs, nextClipIndex);
                        sLogger.d("PanoTransPlusAnimation" + "pre" + objectCutsceneResultPre);
                        sLogger.d("PanoTransPlusAnimation" + "next" + objectCutsceneResultNext);
                        if (objectCutsceneResultPre == null) {
                            return;
                        }
                        objectStateArray[0] = objectCutsceneResultPre.getObjectState();
                        objectStateArray[1] = objectCutsceneResultNext.getObjectState();

                        if (preCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第一段" + " baseFov:" + cutSceneDelegate.getOriginalTransform()[0].getFov() + "\t baseDistance:" + cutSceneDelegate.getOriginalTransform()[0].getDistance());
                            preCameraDelegate.setModelState(objectCutsceneResultPre.getModelState());
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第二段" + " baseFov:" + cutSceneDelegate.getOriginalTransform()[1].getFov() + "\t baseDistance:" + cutSceneDelegate.getOriginalTransform()[1].getDistance());
                            nextCameraDelegate.setModelState(objectCutsceneResultNext.getModelState());
                        }
                    } else {
                        Transform[] transforms = cutSceneDelegate.getCameraTransform(currentTimeMs, endTimeMs);
                        if (preCameraDelegate.supportCamera()) {
                            preCameraDelegate.setTransform(transforms[0]);
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            nextCameraDelegate.setTransform(transforms[1]);
                        }
                    }
                } else {
                    if (preCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(previsousClipIndex, srcProgressMsList.get(0));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        preCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(previsousClipIndex).getTransform(srcProgressMsList.get(0), frameSrcPtsMsList.get(0))));
                    }
                    if (nextCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(nextClipIndex, srcProgressMsList.get(1));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        nextCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(nextClipIndex).getTransform(srcProgressMsList.get(1), frameSrcPtsMsList.get(1))));
                    }
                }
            }
        }
    }
}
