package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.transform.IPlayerViewTransformProvider;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private GestureController mGestureController;
    private TimeInfo mTimeInfo;
    private boolean mNeedApplyProviderTransform = true;
    private boolean mIsInTransformProviderMode;
    private IPlayerViewTransformProvider mTransformProvider;
    /**
     * volatile makes writes visible across threads without locking.
     */
    private volatile Transform mScrollingOrFlingingEndState;
    private volatile boolean mIsScrollingOrFlinging;
    private GraphicView mGraphicView;
    private List<CameraDelegate> mCameraDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private AnimationDelegate mAnimationDelegate;
    private IProjectParams mProjectParams;
    private RecordSubWindowOptions mRecordSubWindowOptions;
    private BMGPreviewerSessionRender mRender;
    /**
     * -1 is written whenever a gesture is reset or a transform is set directly.
     */
    private double mGestureAnimationStartTime;
    private ScrollHandler mScrollHandler = new ScrollHandler(this);

    /**
     * Inner class, so each instance holds a reference to the enclosing view. run only delegates.
     * The name labels the runnable passed to withTryReadLock.
     */
    public class RunnableWithName implements Runnable {
        private final String name;
        private final Runnable runnable;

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

    public static class RecordSubWindowOptions {
        // 子窗口距离左侧边距
        public Integer marginLeft;
        // 子窗口距离右侧边距
        public Integer marginRight;
        // 子窗口距离顶部边距
        public int marginTop;
        // 子窗口宽度
        public int width;
    }

    /**
     * Builds normalized (0 to 1) rects for screen recording. Example: a 1080x1920 view showing
     * 1920x1080 video gives a main rect of width 1, height 1080/1920/1920*1080 ≈ 0.316, and y ≈
     * 0.342, which centres the video vertically. A zero view size yields Infinity or NaN because
     * the division is in float. videoResolution must hold at least width and height.
     */
    private MultiViewRectInfo getScreenRecordMultiViewRectInfo(int[] videoResolution) {
        Pair<Integer, Integer> renderSize = new Pair<>(mGraphicView.getWidth(), mGraphicView.getHeight());
        MultiViewRectInfo.Rect subWindowRect = new MultiViewRectInfo.Rect();
        MultiViewRectInfo.Rect mainWindowRect = new MultiViewRectInfo.Rect();

        if (mRecordSubWindowOptions != null) {
            // marginLeft takes precedence over marginRight. If both are null, mX keeps the Rect's
            // default.
            if (mRecordSubWindowOptions.marginLeft != null) {
                subWindowRect.mX = mRecordSubWindowOptions.marginLeft * 1.0f / renderSize.first;
            } else if (mRecordSubWindowOptions.marginRight != null) {
                // The right edge is measured from the view's right side. Example: view width 1080,
                // marginRight 40, width 400 gives mX = 1 - 440/1080 ≈ 0.593.
                subWindowRect.mX = 1 - (mRecordSubWindowOptions.marginRight * 1.0f + mRecordSubWindowOptions.width) / renderSize.first;
            }
            subWindowRect.mY = mRecordSubWindowOptions.marginTop * 1.0f / renderSize.second;

            // sub window's screen rect
            subWindowRect.mWidth = mRecordSubWindowOptions.width * 1.0f / renderSize.first;
            // Gives the sub window a 2:1 pixel aspect. The normalized width is halved and rescaled
            // by view width over height. Example: width 400 in a 1080x1920 view gives mWidth ≈
            // 0.370 and mHeight = 200/1920 ≈ 0.104.
            subWindowRect.mHeight = subWindowRect.mWidth / 2.0f * renderSize.first / renderSize.second;
        }
        // main window's screen rect
        if (renderSize.first * 1.0f / videoResolution[0] * videoResolution[1] < renderSize.second) {
            mainWindowRect.mWidth = 1;
            mainWindowRect.mHeight = renderSize.first * 1.0f / renderSize.second / videoResolution[0] * videoResolution[1];
            mainWindowRect.mX = 0;
            mainWindowRect.mY = (1 - mainWindowRect.mHeight) / 2;
        } else {
            mainWindowRect.mWidth = (renderSize.second * 1.0f / renderSize.first / videoResolution[1]) * videoResolution[0];
            mainWindowRect.mHeight = 1;
            mainWindowRect.mX = (1 - mainWindowRect.mWidth) / 2;
            mainWindowRect.mY = 0;
        }

        return new MultiViewRectInfo(new MultiViewRectInfo.Rect[]{subWindowRect}, mainWindowRect, 1, false);
    }

    public void enterOnlyUpdateProviderMode() {
        mNeedApplyProviderTransform = false;
    }

    public void leaveOnlyUpdateProviderMode() {
        mNeedApplyProviderTransform = true;
    }

    public void enterTransformProviderMode(IPlayerViewTransformProvider transformProvider) {
        mIsInTransformProviderMode = true;
        mTransformProvider = transformProvider;
    }

    public void leaveTransformProviderMode() {
        // The provider reference is kept after leaving the mode.
        mIsInTransformProviderMode = false;
    }

    /**
     * 判断当前是否处于 Provider 模式下
     */
    public boolean isInTransformProviderMode() {
        return mIsInTransformProviderMode;
    }

    public void setZoomProvider(GestureController.IZoomProvider provider) {
        if (mGestureController != null) {
            mGestureController.setZoomProvider(provider);
        }
    }

    /**
     * 设置天空模式下的滚动速度
     */
    public void setSkyMirrorRollSpeed(int clipIndex, float rollSpeed) {
        // clipIndex is passed straight to List.get, so an out-of-range index throws
        // IndexOutOfBoundsException.
        if (mProjectParams != null) {
            ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex)).setSkyModeRollSpeed(rollSpeed);
        }
    }

    /**
     * 将坐标点移动到画面中心
     */
    public void moveScreenPointToCenter(int clipIndex, double[] p) {
        checkMainThread();
        if (!isPrepared()) return;
        // An out-of-range clipIndex is ignored silently.
        if (clipIndex >= 0 && clipIndex < mCameraDelegateList.size()) {
            CameraDelegate cameraDelegate =
                    mCameraDelegateList.get(clipIndex);
            cameraDelegate.moveScreenPointToCenter(p);
            Transform transform = cameraDelegate.getTransform();
            // resetUserGesture clears mScrollingOrFlingingEndState to null. The end state
            // therefore has to be assigned after this call, or it would be lost.
            resetUserGesture();
            updateGestureRotateToTagertTransform(clipIndex, transform);
            mScrollingOrFlingingEndState = transform;
        }
    }

    /**
     * 设置摄像机 Transform
     *
     * @param target Transform
     */
    public void setCameraTransform(int clipIndex, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        if (clipIndex >= 0 && clipIndex < mCameraDelegateList.size()) {
            // The -1 written here matches the value resetUserGesture sets.
            mGestureAnimationStartTime = -1;
            // The current sub camera selection is cleared before the main camera takes the new
            // target.
            mMultiViewDelegateList.get(clipIndex).resetCurrentSubCameraDelegate();
            updateGestureRotateToTagertTransform(clipIndex, target);
            mScrollingOrFlingingEndState = target;
        }
    }
    /**
     * 设置子窗口 Transform
     * @param target Transform
     */
    public void setSubCameraTransform(int clipIndex, RectInfo rectInfo, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        // Does nothing for a clip that is not in the current time info.
        if (mTimeInfo == null ||
            !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            return;
        }
        mGestureAnimationStartTime = -1;
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();

        MultiViewDelegate multiViewDelegate =
                mMultiViewDelegateList.get(clipIndex);

        // getSrcProgressMsList runs parallel to getClipIndexList, so the clip's position in the
        // index list selects its time. If the sizes differ, -1 is passed.
        double time = -1;
        if (frameSrcTimestampList.size() == clipIndexList.size()) {
            time = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }

        multiViewDelegate.setSubCameraTransform(time, rectInfo, target);
        // The main angle is read after the sub transform is applied. The gesture rotation then
        // becomes the target minus this angle, as in updateGestureRotateToTagertTransform.
        Transform mainTransform = multiViewDelegate.getSubViewAngle(time, rectInfo);

        if (mGestureController != null && target != null && mainTransform != null) {
            mGestureController.setFov(target.getFov());
            mGestureController.setDistance(target.getDistance());
            mGestureController.setModelAlpha(target.getModelAlpha());
            mGestureController.setRotate(new float[]{target.getYaw() - mainTransform.getYaw(), target.getPitch() - mainTransform.getPitch()});
        }
        mScrollingOrFlingingEndState = target;
    }
    /**
     * The camera transform is set before getViewAngle is read. The gesture rotation is stored as
     * an offset from that base angle. Example: target yaw 30 with base yaw 10 gives a gesture yaw
     * of 20. If any of the three is null, the camera is still updated but the gesture controller
     * keeps its old values.
     */
    private void updateGestureRotateToTagertTransform(int clipIndex, Transform target) {
        mCameraDelegateList.get(clipIndex).setTransform(target);
        Transform gestureControllerTarget = getViewAngle(clipIndex);
        if (mGestureController != null && target != null && gestureControllerTarget != null) {
            mGestureController.setFov(target.getFov());
            mGestureController.setDistance(target.getDistance());
            mGestureController.setModelAlpha(target.getModelAlpha());
            mGestureController.setRotate(new float[]{target.getYaw() - gestureControllerTarget.getYaw(), target.getPitch() - gestureControllerTarget.getPitch()});
        }
    }

    /**
     * 设置摄像机 Transform，自带补间动画
     *
     * @param target Transform
     */
    public void setTransformWithAnimation(int clipIndex, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        // An out-of-range index, a null target or a missing current transform returns silently
        // without animating.
        if (clipIndex < 0 || clipIndex >= mCameraDelegateList.size()) return;
        if (target == null) return;
        Transform source = getCameraTransform(clipIndex);
        if (source == null) return;
        // 需要考虑到 yaw 的翻转 (-180, 180)
        source.setYaw(GeneralParamsUtils.formatEuler(source.getYaw(), target.getYaw()));
        // Pitch and roll are adjusted against the target in the same way as yaw.
        source.setPitch(GeneralParamsUtils.formatEuler(source.getPitch(), target.getPitch()));
        source.setRoll(GeneralParamsUtils.formatEuler(source.getRoll(), target.getRoll()));
        // The animation runs from the adjusted source angle. setCameraTransform then sets the
        // target as the camera and gesture state straight away.
        mAnimationDelegate.startAnimation(source, target, new DecelerateInterpolator());
        setCameraTransform(clipIndex, target);
    }

    public Transform getViewAngle(int clipIndex) {
        // A one-element array lets the lambda hand back a result. It stays null if the runnable
        // does not run or any check fails.
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getViewAngle", () -> {
            if (!canReadProjectTrackList()) {
                return;
            }
            if (mTimeInfo == null ||
                !mTimeInfo.getClipIndexList().contains(clipIndex)) {
                return;
            }
            if (!applyCamera(clipIndex)) {
                return;
            }
            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
            List<Double> timestampList = mTimeInfo.getFrameSrcMsList();
            double time = -1;
            if (frameSrcTimestampList.size() == clipIndexList.size()) {
                time = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
            }
            double gimbalTime = -1;
            if (timestampList.size() == clipIndexList.size()) {
                gimbalTime = timestampList.get(clipIndexList.indexOf(clipIndex));
            }
            // The source progress time is used as the position and the frame source time as the
            // gimbal time. Either is -1 when its list is not parallel to the clip list.
            res[0] = getViewAngleWithoutLock(new SrcPosition(clipIndex, time, gimbalTime, 0));
        }));

        return res[0];
    }

    /**
     * 返回指定时刻的画面 transform，当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param clipIndex
     * @param time
     * @return
     */
    public Transform getViewAngle(int clipIndex, double time) {
        // The same time is used both as the position and as the frame source time.
        return getViewAngle(new SrcPosition(clipIndex, time, time, 0));
    }

    /**
     * 返回指定时刻的画面 transform，当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param srcPosition
     * @return
     */
    public Transform getViewAngle(SrcPosition srcPosition) {
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getViewAngle", () -> {
            res[0] = getViewAngleWithoutLock(srcPosition);
        }));

        return res[0];
    }

    /**
     * Only the upper bound of the index is checked here. Multi-view takes precedence over free
     * capture.
     */
    private Transform getViewAngleWithoutLock(SrcPosition srcPosition) {
        if (!canReadProjectTrackList()) {
            return null;
        }
        if (srcPosition == null) {
            return null;
        }
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getViewAngle, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getMainTransform(srcPosition.mPosition);
        }
        if (applyFreeCapture(srcPosition.mIndex)) {
            // A negative position, such as the -1 produced by mismatched time lists, falls back to
            // the transform at time 0.
            if (srcPosition.mPosition >= 0) {
                return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(srcPosition.mPosition, srcPosition.mFrameSrcTime));
            } else {
                return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(0, 0));
            }
        } else {
            // Without free capture, the transform is always taken at time 0.
            return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(0, 0));
        }
    }


    /**
     * 返回subclip对应的 transform  当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param time     主相机 ms 时刻
     * @param info     子相机对象
     * @return
     */
    public Transform getSubViewAngle(int clipIndex, double time, RectInfo info) {
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getSubViewAngle", () -> {
            res[0] = getSubViewAngleWithoutLock(clipIndex, time, info);
        }));

        return res[0];
    }

    /**
     * 返回subclip对应的 transform  当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param time     主相机 ms 时刻
     * @param info     子相机对象
     * @return
     */
    private Transform getSubViewAngleWithoutLock(int clipIndex, double time, RectInfo info) {
        if (!canReadProjectTrackList()) {
            return null;
        }
        // The same time is used both as the position and as the frame source time.
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);

        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getViewAngle, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getSubViewAngle(srcPosition.mPosition, info);
        } else {
            return null;
        }
    }

    public Transform getSubTransform(int clipIndex, double time, RectInfo info) {
        if (!isPrepared()) return null;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getSubTransform, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        // Returns null whenever the clip is not showing multi-view at this time.
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getSubTransform(srcPosition.mPosition, info);
        } else {
            return null;
        }
    }


    public void setSubWindowInfo(int clipIndex, double time, RectInfo srcSubRectInfo, MultiViewClip.SubWindowInfo subWindowInfo) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        mMultiViewDelegateList.get(srcPosition.mIndex).setSubWindowInfo(srcPosition.mPosition, srcSubRectInfo, subWindowInfo);
        // After the delegate changes, the clip's multi-view clip list is read back from the
        // project params and applied again.
        setMultiViewClipList(clipIndex, ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex)).getMultiViewClipList());
    }

    public void setMultiViewMainWindowDewarp(int clipIndex, double time, boolean dewarp) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        mMultiViewDelegateList.get(srcPosition.mIndex).setMainWindowDewarp(srcPosition.mPosition, dewarp);
        setMultiViewClipList(clipIndex, ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex)).getMultiViewClipList());
    }

    public void setSubWindowRoundRadius(int clipIndex, double time, List<KMPWindowCornerRadius> roundRadius) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        if (mTimeInfo == null) {
            sLogger.w("setSubWindowRoundRadius timeInfo is null");
            return;
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
        multiViewDelegate.setSubWindowRoundRadius(srcPosition.mPosition, roundRadius);
        // Defaults to the caller's time. It is replaced by the current source progress of this
        // clip when the clip is in the time info and the lists are parallel.
        double gimbalTime = time;
        if (clipIndexList.contains(clipIndex) && frameSrcTimestampList.size() == clipIndexList.size()) {
            gimbalTime = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }
        // The updated rect info goes straight to the render. No multi-view clip list is re-applied
        // here, unlike in setSubWindowInfo.
        mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo(gimbalTime, false, false));
    }

    public void setSubWindowFeatheringRadius(int clipIndex, double time, List<Float> feathering) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        if (mTimeInfo == null) {
            sLogger.w("setSubWindowFeatheringRadius timeInfo is null");
            return;
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
        multiViewDelegate.setSubWindowFeatheringRadius(srcPosition.mPosition, feathering);
        double gimbalTime = time;
        if (clipIndexList.contains(clipIndex) && frameSrcTimestampList.size() == clipIndexList.size()) {
            gimbalTime = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }
        mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo(gimbalTime, false, false));
    }

    /**
     * 复位角度，回到原始的角度和缩放显示
     */
    public void resetViewAngle(int clipIndex) {
        resetViewAngle(clipIndex, false);
    }

    /**
     * 重置操作
     * keepRotation : true 会保留用户的转动操作
     */
    public void resetViewAngle(int clipIndex, boolean keepRotation) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(clipIndex)) return;

        if (mTimeInfo == null) {
            sLogger.d("timeInfo is null");
            return;
        }
        if (!applyCamera(clipIndex) || mTransformDelegateList.get(clipIndex) == null) {
            sLogger.w("resetViewAngle, but free capture is not supported");
        } else {
            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            int clipSize = clipIndexList.size();
            int frameSrcTimestampListSize = mTimeInfo.getSrcProgressMsList().size();
            // Returns without calling detectOnNextRenderBefore when the lists are not parallel.
            // The unsupported branch above still calls it.
            if (clipSize != frameSrcTimestampListSize) {
                sLogger.w("resetViewAngle, but clip list size is " + clipSize + ", frameSrcTimestamp list size is " + frameSrcTimestampListSize + "(not equals)");
                return;
            }
            int index = clipIndexList.indexOf(clipIndex);
            if (index != -1) {
                Transform transform = getViewAngle(clipIndex);
                if (transform != null) {
                    CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                    if (applyGesture(clipIndex) && mGestureController != null) {
                        mGestureController.setFov(transform.getFov());
                        mGestureController.setDistance(transform.getDistance());
                        mGestureController.setModelAlpha(transform.getModelAlpha());
                        // A pending scroll or fling end state keeps its rotation but takes the
                        // reset fov and distance.
                        if (mScrollingOrFlingingEndState != null) {
                            mScrollingOrFlingingEndState.setFov(transform.getFov());
                            mScrollingOrFlingingEndState.setDistance(transform.getDistance());
                        }
                    }
                    if (cameraDelegate != null) {
                        cameraDelegate.resetHorizontalAndVerticalAngle();
                        cameraDelegate.setFovDistance(transform.getFov(), transform.getDistance(), transform.getModelAlpha());
                        // With keepRotation the camera's yaw, pitch and roll and the gesture
                        // rotation are left unchanged. Only fov, distance and model alpha are
                        // reset.
                        if (!keepRotation) {
                            cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());
                        }
                    }
                }
                if (!keepRotation) {
                    resetUserGesture();
                }
            }
        }
        detectOnNextRenderBefore();
    }

    public void resetUserGesture() {
        // Reads the field once, so the null check and the later use see the same TimeInfo.
        TimeInfo timeInfo = mTimeInfo;
        if (isPrepared() && timeInfo != null) {
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            if (clipIndexList.size() <= 0) return;
            // Whether gestures apply is decided by the first clip in the time info. An empty clip
            // list does nothing.
            if (applyGesture(clipIndexList.get(0))) {
                mGestureController.setRotate(new float[]{0, 0});
                mGestureAnimationStartTime = -1;
                mIsScrollingOrFlinging = false;
                mScrollingOrFlingingEndState = null;
                // Drops any pending message 1000 from the scroll handler together with the cleared
                // scroll state.
                mScrollHandler.removeMessages(1000);
            }
        }
    }

    /**
     * Set the FovInterpConfig for VideoPlayerView
     * @param fovInterpConfig FovInterpConfig
     */
    public void setFovInterpConfig(FovInterpConfig fovInterpConfig) {
        // Applies to clip 0.
        setFovInterpConfig(0, fovInterpConfig);
    }

    /**
     * Set the FovInterpConfig for VideoPlayerView
     *
     * @param clipIndex       clip index
     * @param fovInterpConfig FovInterpConfig
     */
    public void setFovInterpConfig(int clipIndex, FovInterpConfig fovInterpConfig) {
        checkMainThread();
        if (!isPrepared()) return;
        // Only the upper bound of clipIndex is checked.
        if (fovInterpConfig != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            if (!applyCamera(clipIndex)) {
                sLogger.w("setFovInterpConfig, but camera is not supported");
                return;
            }
            IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);
            if (videoParams != null) {
                videoParams.setFovInterpConfig(fovInterpConfig);
            }
            // The fov interpolation is updated after the config is stored in the video params.
            mCameraDelegateList.get(clipIndex).updateFovInterp();
            if (applyMultiView(clipIndex) && mMultiViewDelegateList.get(clipIndex).containsMultiView()) {
                mMultiViewDelegateList.get(clipIndex).setFovInterConfig(fovInterpConfig);
            }
            if (applyCamera(clipIndex)) {
                // The transform delegate is prepared again after the config change.
                mTransformDelegateList.get(clipIndex).prepared();
            }
        } else {
            sLogger.w("setFovInterpConfig, but fovInterpConfig is null or index is error");
        }
    }

    /**
     * 设置播放区域的矫正条件
     *
     * @param constraint 矫正条件
     */
    public void setConstraint(Constraint constraint) {
        // Applies to clip 0.
        setConstraint(0, constraint);
    }


}
