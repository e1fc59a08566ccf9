package com.melsatra.insta360.basemedia.ui.player.video;

import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Video player view that applies per-clip constraints, records, multi-view clips and screen ratio.
 * Each clip index maps to the same position in the video parameter list and in every delegate
 * list.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;

    private BMGPreviewerSessionRender mRender;

    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private AnimationDelegate mAnimationDelegate;
    private GestureController mGestureController;
    private TimeInfo mTimeInfo;
    /**
     * Concurrent because worker threads started by setRecordInfo read entries that the main thread
     * writes and removes.
     */
    private ConcurrentHashMap<Integer, RecordInfo> mCurrentPreparedRecordInfoMap = new ConcurrentHashMap<>();

    private boolean mApplyCameraConstraint;
    private LinkedList<Runnable> mRenderRunnableDeque;
    private boolean mIsLastRenderBeforeUpdateClip;

    /**
     * Volatile because worker threads read it through isCanceled while the main thread may change
     * it.
     */
    volatile int mPlayId;

    /**
     * Sets a clip's camera constraint. Like the other setters here, it must be called on the main
     * thread, and it does nothing before preparation or for an index that fails checkIndexVaild.
     */
    public void setConstraint(int index, Constraint constraint) {
        setConstraint(index, constraint, true);
    }

    public void setConstraint(int index, Constraint constraint, boolean isNeedResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;
        if (constraint == null) {
            sLogger.w("setConstraint, but constraint is null");
            return;
        }

        if (!applyCamera(index)) {
            sLogger.w("setConstraint, but camera is not supported");
            return;
        }

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            videoParams.setConstraint(constraint);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            videoParams.updateStabilizerByProjectTypeIfNeeded(StabilizerUtils.getStabilizerProjectTypeParams(videoParams));
            commitStabilizerChange(index);
            mCameraDelegateList.get(index).updateScale();
            // Only wide-angle and fisheye clips push a render-info refresh on a constraint change.
            if (FileType.WIDE_ANGLE == videoParams.getFileType()
                    || FileType.FISH_EYE == videoParams.getFileType()) {
                updateClipRenderInfoBySetting();
            }
        }

        // Re-applies the current camera-constraint flag so the new constraint takes effect under
        // it.
        setApplyCameraConstraint(index, mApplyCameraConstraint);

        List<Integer> clipIndexList = new ArrayList<>();
        if (mTimeInfo != null) {
            clipIndexList = mTimeInfo.getClipIndexList();
        }
        // Animating or keeping the angle is only done when this clip is the single one on screen.
        // In every other case the transform is re-prepared and the angle is reset without
        // animation.
        if (clipIndexList.contains(index) && clipIndexList.size() == 1) {
            if (mPlayVideoParams.isWithSwitchingAnimation()) {
                CameraDelegate cameraDelegate = mCameraDelegateList.get(index);
                Transform currentTransform = getCameraTransform(index);
                // The animation keeps the current yaw and moves pitch, distance and field of view
                // to the new constraint's defaults.
                mAnimationDelegate.startAnimation(currentTransform, new Transform(cameraDelegate.getTransform().getYaw(), constraint.getDefaultPitch(), constraint.getDefaultDistance(), constraint.getDefaultFov()), new DecelerateInterpolator());
            } else {
                mTransformDelegateList.get(index).prepared();
                if (applyMultiView(index)) {
                    mMultiViewDelegateList.get(index).preparePlayStateList();
                }
                if (isNeedResetAngle) {
                    resetViewAngle(index, true);
                }
            }

            // Gesture zoom limits follow the new constraint only while this clip is the sole
            // visible one.
            Constraint gestureConstraint = getConstraintForGestureFovDistance(index);
            if (gestureConstraint != null) {
                mGestureController.setFovDistanceCalculateMinMax(gestureConstraint.getMinFov(), gestureConstraint.getMaxFov(), gestureConstraint.getMinDistance(), gestureConstraint.getMaxDistance());
            }
        } else {
            mTransformDelegateList.get(index).prepared();
            if (applyMultiView(index)) {
                mMultiViewDelegateList.get(index).preparePlayStateList();
            }
            resetViewAngle(index);
        }
    }

    public Constraint getConstraint() {
        return getConstraint(0);
    }

    public Constraint getConstraint(int videoIndex) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > videoIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(videoIndex);
            return videoParams.getConstraint();
        } else {
            return null;
        }
    }

    public void setConstraintRatio(int[] constraintRatio, boolean needSwapValue) {
        setConstraintRatio(0, constraintRatio, needSwapValue);
    }

    public void setConstraintRatio(int videoIndex, int[] constraintRatio, boolean needSwapValue) {
        setConstraintRatio(videoIndex, constraintRatio, needSwapValue, true);
    }

    public void setConstraintRatio(int index, int[] constraintRatio, boolean needSwapValue, boolean isNeedResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        if (!applyCamera(index)) {
            sLogger.w("setConstraintRatio, but camera is not supported");
            return;
        }

        if (constraintRatio == null || constraintRatio.length < 2) {
            sLogger.w("setConstraintRatio, but constraintRatio is null or length < 2");
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            // The ratio goes through switchValueIfNeeded only when the caller asks and the content
            // rotation is an odd multiple of 90. For example, 90 or 270 gives 90 % 180 = 90, which
            // is not 0; 0 or 180 gives 0.
            videoParams.setConstraintRatio(GeneralParamsUtils.switchValueIfNeeded(constraintRatio, needSwapValue && videoParams.getContentRealRotate() % 180 != 0));
            // Stabilizer settings are refreshed from the new ratio and committed before the
            // transform is re-prepared, so the camera is rebuilt against current stabilizer
            // values.
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            videoParams.updateStabilizerByProjectTypeIfNeeded(StabilizerUtils.getStabilizerProjectTypeParams(videoParams));
            commitStabilizerChange(index);
            setApplyCameraConstraint(index, mApplyCameraConstraint);
            mTransformDelegateList.get(index).prepared();
            if (applyMultiView(index)) {
                mMultiViewDelegateList.get(index).preparePlayStateList();
            }
            if (isNeedResetAngle) {
                resetViewAngle(index, true);
            }
        }
    }

    public int[] getConstraintRatio() {
        return getConstraintRatio(0);
    }

    public int[] getConstraintRatio(int index) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > index) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
            return videoParams.getConstraintRatio();
        } else {
            // With no project parameters, or an index beyond the list, a 1:1 ratio is returned
            // instead of null.
            return new int[]{1, 1};
        }
    }

    public void setDefaultYawPitch(int index, float[] defaultYawPitch) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        // Only stores the value. Nothing is re-prepared or re-rendered here.
        videoParams.setDefaultYawPitch(defaultYawPitch);
    }

    public List<Record> getRecordList() {
        return getRecordList(0);
    }

    public List<Record> getRecordList(int videoIndex) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > videoIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(videoIndex);
            return videoParams.getRecordList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * @param index int
     * @return List<RecordCallback>
     */
    public List<RecordCallback> getRecordCallbackList(int index) {
        // Never returns null. A missing project, an out-of-range index or a missing list all give
        // a new empty list.
        if (getProjectParams() == null || getProjectParams().getVideoParamsList() == null) {
            return new ArrayList<>();
        }
        List<IVideoParams> videoParamsList = getProjectParams().getVideoParamsList();
        if (index < 0 || index >= videoParamsList.size()) {
            return new ArrayList<>();
        }
        IVideoParams videoParams = videoParamsList.get(index);
        List<RecordCallback> recordCallbackList = videoParams.getRecordCallbackList();
        if (recordCallbackList == null) {
            return new ArrayList<>();
        }
        return recordCallbackList;
    }

    public void setRecordList(List<Record> recordList) {
        setRecordList(0, recordList);
    }

    public void setRecordList(int index, List<Record> recordList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            videoParams.setRecordList(recordList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).setMainRecordList(recordList);
        }

        // The cut-scene data is rebuilt after every record change so it reflects the new records.
        prepareCutSceneData();
    }

    public void setRecordCallbackList(int index, List<RecordCallback> recordCallbackList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        for (int i = 0; i < recordCallbackList.size(); i++) {
            // Each callback is prepared synchronously on the calling thread, with no completion
            // callback, before the list is stored on the clip.
            recordCallbackList.get(i).prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), null, true);
        }
        if (videoParams != null) {
            videoParams.setRecordCallbackList(recordCallbackList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).setMainRecordCallbackList(recordCallbackList);
        }

        prepareCutSceneData();
    }

    public void setBottomRecordCallbackList(int index, List<RecordCallback> recordCallbackList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        for (int i = 0; i < recordCallbackList.size(); i++) {
            recordCallbackList.get(i).prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), null, true);
        }

        if (videoParams != null) {
            videoParams.setBottomRecordCallbackList(recordCallbackList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).preparePlayStateList();
        }

        prepareCutSceneData();
    }

    /**
     * Sets the records and record callbacks for the clip at the given index, preparing
     * callbacks that are not prepared yet on a worker thread before applying them.
     *
     * @param index                      int
     * @param recordInfo                 RecordInfo
     * @param recordCallbackLoadListener IRecordCallbackLoadListener
     */
    public void setRecordInfo(int index, RecordInfo recordInfo, IRecordCallbackLoadListener recordCallbackLoadListener) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);

        // A prepare result code other than 0 counts as not prepared. One such callback in either
        // list sends the whole RecordInfo down the worker-thread path.
        boolean hasRecordCallbackNotPrepared = false;
        for (RecordCallback recordCallback : recordInfo.recordCallbackList) {
            if (recordCallback.getPrepareResultCode() != 0) {
                hasRecordCallbackNotPrepared = true;
            }
        }
        for (RecordCallback recordCallback : recordInfo.bottomRecordCallbackList) {
            if (recordCallback.getPrepareResultCode() != 0) {
                hasRecordCallbackNotPrepared = true;
            }
        }

        // The latest RecordInfo per index wins. Worker and posted steps compare by identity
        // against this entry and drop their work once a newer call has replaced or cleared it.
        mCurrentPreparedRecordInfoMap.put(index, recordInfo);

        // Captured so that any work finishing after the player has moved on, as reported by
        // isCanceled, is discarded instead of touching the new session.
        int currentPlayId = mPlayId;
        if (hasRecordCallbackNotPrepared) {
            sLogger.d("recordInfo, but recordInfo not prepared, prepare recordInfo");
            IProjectParams projectParams = mProjectParams;
            IPlayVideoParams playVideoParams = mPlayVideoParams;
            // Snapshot the fields so the worker thread keeps using the parameters this call saw,
            // even if the fields are replaced before it runs.
            new Thread(() -> {
                if (isCanceled(currentPlayId)) {
                    return;
                }
                // Each prepare made from here gets this callback. It turns stabilization on for
                // the clip and reloads it from the snapshotted parameters.
                IStatePointProvider.IRecordCallbackPrepareCallback recordCallbackPrepareCallback = () -> {
                    sLogger.i("performLoadStabilizer when setRecordInfo");
                    videoParams.setNeedStabilizer(true);
                    performLoadStabilizer(currentPlayId, projectParams, playVideoParams, 0, 1, index, videoParams);
                };
                // The identity check runs again before each callback, so a superseded RecordInfo
                // stops preparing partway through its list.
                for (RecordCallback recordCallback : recordInfo.recordCallbackList) {
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        recordCallback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), recordCallbackPrepareCallback, false);
                    } else {
                        sLogger.w("recordInfo, prepared, but recordInfo has changed during prepare");
                        return;
                    }
                }
                for (RecordCallback recordCallback : recordInfo.bottomRecordCallbackList) {
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        recordCallback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), recordCallbackPrepareCallback, false);
                    } else {
                        sLogger.w("recordInfo, prepared, but recordInfo has changed during prepare");
                        return;
                    }
                }
                // Results are applied on the main thread. The play id and the map entry are
                // checked again, because either may have changed while preparing.
                post(() -> {
                    if (isCanceled(currentPlayId)) {
                        return;
                    }
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        // The entry is removed only when it still matches, so a newer pending
                        // RecordInfo for the same index is never cleared by an older one.
                        mCurrentPreparedRecordInfoMap.remove(index);
                        sLogger.d("recordInfo, prepared finish");

                        if (videoParams != null) {
                            videoParams.setRecordList(recordInfo.recordList);
                            videoParams.setRecordCallbackList(recordInfo.recordCallbackList);
                            videoParams.setBottomRecordCallbackList(recordInfo.bottomRecordCallbackList);
                        }
                        if (applyCamera(index)) {
                            mTransformDelegateList.get(index).prepared();
                        }
                        if (applyMultiView(index)) {
                            mMultiViewDelegateList.get(index).preparePlayStateList();
                        }

                        prepareCutSceneData();

                        if (recordCallbackLoadListener != null) {
                            recordCallbackLoadListener.onRecordCallbackPreparedFinish();
                        }
                    } else {
                        sLogger.w("recordInfo, finish prepared, but recordInfo has changed during prepare");
                    }
                });
            }).start();
        } else {
            // All callbacks are already prepared, but applying is still posted rather than done
            // inline. The same staleness checks apply before the records reach the clip.
            post(() -> {
                if (isCanceled(currentPlayId)) {
                    return;
                }
                if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                    mCurrentPreparedRecordInfoMap.remove(index);
                    sLogger.d("recordInfo, prepared finish");
                    if (videoParams != null) {
                        videoParams.setRecordList(recordInfo.recordList);
                        videoParams.setRecordCallbackList(recordInfo.recordCallbackList);
                        videoParams.setBottomRecordCallbackList(recordInfo.bottomRecordCallbackList);
                    }
                    if (applyMultiView(index)) {
                        mMultiViewDelegateList.get(index).preparePlayStateList();
                    }
                    if (applyCamera(index)) {
                        mTransformDelegateList.get(index).prepared();
                    }
                    prepareCutSceneData();
                    if (recordCallbackLoadListener != null) {
                        recordCallbackLoadListener.onRecordCallbackPreparedFinish();
                    }
                } else {
                    sLogger.w("recordInfo, finish prepared, but recordInfo has changed during prepare");
                }
            });
        }
    }

    public List<IPlayState> getBottomPlayState(int index) {
        checkMainThread();
        // An empty list, not null, is returned when the player isn't ready or the index fails the
        // check.
        if (!isPrepared()) {
            return new ArrayList<>();
        }
        if (!checkIndexVaild(index)) {
            return new ArrayList<>();
        }
        return mTransformDelegateList.get(index).getBottomPlayState();
    }

    public void setMultiViewClipList(List<MultiViewClip> multiViewClipList) {
        setMultiViewClipList(0, multiViewClipList);
    }

    public void setMultiViewClipList(int index, List<MultiViewClip> multiViewClipList) {
        setMultiViewClipList(index, multiViewClipList, true);
    }

    public void setMultiViewClipList(int index, List<MultiViewClip> multiViewClipList, boolean resetUserGesture) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(index)) {
            return;
        }

        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(index);

        if (multiViewDelegate != null && mTimeInfo != null) {

            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();

            // With exactly one clip at the current time and that clip being this index, its
            // current source progress is used and the render info is refreshed at once. Otherwise
            // the list is applied at progress 0.
            if (clipIndexList.size() == 1 && clipIndexList.get(0) == index && srcProgressMsList.size() == 1) {
                multiViewDelegate.setMultiViewClipList(srcProgressMsList.get(0), multiViewClipList);
                updateClipRenderInfoBySetting();
            } else {
                multiViewDelegate.setMultiViewClipList(0d, multiViewClipList);
            }
            // The user's gesture state is reset by default; callers pass false to keep it.
            if (resetUserGesture) {
                resetUserGesture();
            }
        }
    }

    public void setScreenRatio(int[] projectRatio) {
        setScreenRatio(projectRatio, true);
    }

    public void setScreenRatio(int[] projectRatio, boolean needResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (projectRatio == null || projectRatio.length < 2) {
            sLogger.w("setScreenRatio screenRatio is null or length < 2");
            return;
        }

        // Returns before the project ratio is stored, so without time info the call changes
        // nothing.
        if (mTimeInfo == null) {
            sLogger.w("setScreenRatio timeInfo is null");
            return;
        }

        mProjectParams.setScreenRatio(projectRatio);

        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();

        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            if (videoParams != null) {

                // Each clip gets the project ratio, possibly with its two values switched when
                // isRotated2 holds for that clip. The project keeps the unswitched ratio.
                int[] screenRatio = GeneralParamsUtils.switchValueIfNeeded(projectRatio, GeneralParamsInnerUtils.isRotated2(videoParams));
                videoParams.setScreenRatio(screenRatio);

                if (applyMultiView(i)) {
                    MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(i);
                    if (multiViewDelegate.containsMultiView()) {
                        if (multiViewDelegate != null) {
                            // Only when this clip is the single clip at the current time is its
                            // live source progress used. Otherwise the ratio is applied at
                            // progress 0.
                            if (clipIndexList.size() == 1 && clipIndexList.contains(i) && srcProgressMsList.size() == 1) {
                                multiViewDelegate.setScreenRatio(srcProgressMsList.get(0), screenRatio);
                                int clipIndex = i;
                                // Queued under the deque's lock for later running rather than
                                // pushed to the renderer here. The deque is shared, so every
                                // access must hold this lock.
                                synchronized (mRenderRunnableDeque) {
                                    mRenderRunnableDeque.offerLast(() -> updateMultiViewRectInfo(clipIndexList, clipIndex, srcProgressMsList, multiViewDelegate));
                                }
                            } else {
                                multiViewDelegate.setScreenRatio(0d, screenRatio);
                            }
                        }
                    }
                }
                if (needResetAngle && clipIndexList.contains(i) && applyCamera(i)) {
                    resetViewAngle(i, true);
                }
            }
        }

        calculateLoadingViewSize();
        calculateViewsSize();

        if (mGestureController != null && mPlayVideoParams.canTryFakeOnScroll()) {
            mGestureController.updateGraphicViewLayoutParams(getGraphicViewLayoutParams());
        }

        if (isPrepared() && applyCrop()) {
            if (clipIndexList.size() > 0) {
                int srcIndex = clipIndexList.get(0);
                LayoutParams layoutParams = getGraphicViewContentLayoutParams();
                // MATCH_PARENT is a negative marker, not a size, so it is replaced with this
                // view's own measured width or height.
                int width = layoutParams.width != LayoutParams.MATCH_PARENT ? layoutParams.width : getWidth();
                int height = layoutParams.height != LayoutParams.MATCH_PARENT ? layoutParams.height : getHeight();
                mRender.updateViewRect(mCropViewRectDelegateList.get(srcIndex).getViewRect(getCurrentFrameTime(), new int[]{width, height}));
            }
        }
    }

    /**
     * Looks up the progress at the clip's position in clipIndexList. Sets
     * mIsLastRenderBeforeUpdateClip only when an update was actually sent.
     */
    private void updateMultiViewRectInfo(List clipIndexList, int i, List srcProgressMsList, MultiViewDelegate multiViewDelegate) {
        if (mRender != null && clipIndexList != null && clipIndexList.contains(i) && srcProgressMsList.size() > 0) {
            int index = clipIndexList.indexOf(i);
            mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo((double) srcProgressMsList.get(index), false, false));
            mIsLastRenderBeforeUpdateClip = true;
        }
    }

    public int[] getScreenRatio() {
        if (mProjectParams != null) {
            return mProjectParams.getScreenRatio();
        }
        return new int[]{1, 1};
    }

    public void setAeFilterOn(int index, Boolean aeFilterOn) {
        checkMainThread();
        if (!isPrepared()) {
            sLogger.w("setAeFilterOn, but is not prepared!");
            return;
        }

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);

        if (aeFilterOn) {
            videoParams.setAeFilterOn(aeFilterOn);

            if (videoParams.getAeDataProvider().isLoaded()) {
                // The render is refreshed only when this clip is among the clips at the current
                // time. Otherwise the flag is just stored and applied later.
                if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                    updateClipRenderInfoBySetting();
                } else {
                    sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
                }
            } else {
                int currentPlayId = mPlayId;
                new Thread(() -> {
                    // AE data is loaded off the main thread. Only a load result of 0 triggers a
                    // render refresh, and the refresh is skipped if the play id has changed.
                    int aeDataLoadResult = videoParams.getAeDataProvider().load();
                    if (aeDataLoadResult == 0) {
                        post(() -> {
                            if (isCanceled(currentPlayId)) {
                                return;
                            }
                            if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                                updateClipRenderInfoBySetting();
                            } else {
                                sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
                            }
                        });
                    }
                }).start();
            }

        } else {
            videoParams.setAeFilterOn(aeFilterOn);

            if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                updateClipRenderInfoBySetting();
            } else {
                sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
            }
        }
    }
}
