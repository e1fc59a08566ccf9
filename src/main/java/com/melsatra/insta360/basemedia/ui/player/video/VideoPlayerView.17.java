package com.melsatra.insta360.basemedia.ui.player.video;

import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.report.RenderPlayInfo;
import com.melsatra.insta360.basemedia.ui.player.ClipRenderInfoComparator;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private boolean mTransactionUpdateStabilizer;
    private boolean mTransactionUpdateClipRenderInfo;
    private List<Runnable> mTransactionDelayRunnableList;
    private List<Runnable> mTransactionImmidateRunnableList;
    private boolean mIsInSettingTransaction;

    private List<CameraDelegate> mCameraDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private volatile boolean mIsSmartTracking;
    private IProjectParams mProjectParams;
    private BMGPreviewerSessionRender mRender;

    protected IPlayVideoParams mPlayVideoParams;
    private TimeInfo mTimeInfo;
    /**
     * This is the baseline for the next render-info comparison, and it is treated as meaningful
     * only when it holds exactly one entry.
     */
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    protected List<ProxyDelegate> mProxyDelegateList;

    private List<Integer> mPlaySubStreamList = new ArrayList<>();
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();
    private RenderPlayInfo mLastRenderPlayInfo = null;
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    private boolean mIsClipRenderInfoUpdating;

    private long mOnRenderBeforeCountAfterModelUpdate;

    /**
     * Callers synchronize on this deque before touching it. Stabilizer commits are pushed to its
     * front.
     */
    private LinkedList<Runnable> mRenderRunnableDeque;

    /**
     * Pairs a runnable with a name. The name has no effect on run, which only delegates.
     */
    public class RunnableWithName implements Runnable {
        private final String name;
        private final Runnable runnable;

        public RunnableWithName(String name, Runnable runnable) {
            super();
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


    /**
     * Rebuilds the render info for the single playing clip and pushes it to the render with the
     * cheapest update that covers the change. It does nothing when there is no render, no time
     * info, or not exactly one playing clip. It also reads the first entry of the source-progress
     * list, so that list must be at least as long as the clip list.
     */
    private void updateClipRenderInfoImmediately() {
        if (mRender == null) {
            return;
        }

        final int[] clipIndex = {-1};
        final double[] progressMs = {-1.0};
        TimeInfo timeInfo = mTimeInfo;

        List<Integer> clipIndexList = new ArrayList<>();
        List<Double> srcProgressMsList = new ArrayList<>();

        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
            srcProgressMsList = timeInfo.getSrcProgressMsList();
        }

        if (clipIndexList.size() != 1) {
            sLogger.w("only clipIndexList.size() = 1 support updateClipRenderInfo()");
            return;
        }

        clipIndex[0] = clipIndexList.get(0);
        progressMs[0] = srcProgressMsList.get(0);

        if (clipIndex[0] == -1 || progressMs[0] == -1.0) {
            return;
        }

        mIsClipRenderInfoUpdating = true;
        ClipRenderInfo info;
        // The KMP-stream path builds its blender cache from the transition delegates, and the
        // other path from the cut-scene delegates. This matches how isDisplayMultiView finds clip
        // boundaries.
        if (mProjectParams.isUseKMPStream()) {
            info = getClipRenderInfoWithKMPStream(clipIndex[0], true, false, null);
            generateBlenderCacheWithKMPStream(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                    mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mTransitionDelegateList);
        } else {
            info = getClipRenderInfo(clipIndex[0], true, false, null);
            generateBlenderCache(mCameraDelegateList, mRenderOptionDelegateList,mPlayVideoParams, mProjectParams,
                    mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mCutSceneDelegateList);
        }
        applyBlenderCache(info, (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex[0]));


        ClipRenderInfoComparator.CompareResult result;

        // A missing or multi-clip baseline is compared as null, so anything other than a single
        // earlier clip counts as a change against nothing.
        if (mLastClipRenderInfo == null || mLastClipRenderInfo.length != 1) {
            result = new ClipRenderInfoComparator().compare(null, info);
        } else {
            result = new ClipRenderInfoComparator().compare(mLastClipRenderInfo[0].clipRenderInfo, info);
        }

        // When only the filter differs, the full model update is skipped. Adjust-color changes go
        // through the parameter map, and any other filter change rebuilds the filter chain.
        if (result.isOnlyFilterChanged) {
            sLogger.d("updateClipRenderInfoImmediately, isOnlyFilterChanged = true");

            Map<String, Object> filterParam = result.adjustColorFilterChangeMap;
            if (filterParam != null && !filterParam.isEmpty()) {
                mRender.updateImageAdjustColorParam(filterParam);
                sLogger.d("updateImageAdjustColorParam");
            } else {
                mRender.onFilterChanged(info.getFilterInfos(), info.getMaximumBitDepth(),
                        info.getColorSpace());
                sLogger.d("onFilterChanged");
            }
        } else {
            // The resolution is refreshed only while the clip is actually showing multi-view at
            // the current progress; otherwise the model is updated at the existing resolution.
            if (applyMultiView(clipIndex[0])) {
                boolean updateResolution = isDisplayMultiView(clipIndex[0], progressMs[0]);
                mRender.updateRenderModelInRenderThread2(info, updateResolution);
            } else {
                mRender.updateRenderModelInRenderThread2(info, false);
            }
        }

        // The video params are cloned so that later edits to the live params cannot alter the
        // baseline that the next comparison runs against.
        mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{
                new RenderOptionDelegate.LastClipRenderInfoStruct(info,
                        ((IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex[0])).clone())};

        // The render counter restarts after every model update.
        mOnRenderBeforeCountAfterModelUpdate = 0;
    }

    private void updateCameraAspect(int cameraIndex) {
        final double[] progressMs = {-1};


        // The playing position is read inside the lock. A one-element array carries it out of the
        // lambda, and -1 is kept when the clip is not playing or the two lists differ in length.
        withTryWriteLock(new RunnableWithName("updateCameraAspect", () -> {

            TimeInfo timeInfo = mTimeInfo;
            List<Integer> clipIndexList = new ArrayList<>();
            List<Double> srcProgressMsList = new ArrayList<>();

            if (timeInfo != null) {
                clipIndexList = timeInfo.getClipIndexList();
                srcProgressMsList = timeInfo.getSrcProgressMsList();
            }

            if (clipIndexList.contains(cameraIndex) && srcProgressMsList.size() == clipIndexList.size()) {
                int index = clipIndexList.indexOf(cameraIndex);
                progressMs[0] = srcProgressMsList.get(index);
            } else {
                progressMs[0] = -1;
            }
        }));

        // The aspect update itself runs after the locked section.
        updateCameraAspect(cameraIndex, progressMs[0]);
    }

    /**
     * The clip index doubles as an index into both delegate lists. The multi-view delegate is used
     * only for a playing clip that is showing multi-view, and the camera delegate in every other
     * case.
     */
    private void updateCameraAspect(int cameraIndex, double progressMs) {
        List<Integer> clipIndexList = new ArrayList<>();
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        if (clipIndexList.contains(cameraIndex)) {
            if (isDisplayMultiView(cameraIndex, progressMs)) {
                MultiViewDelegate delegate = mMultiViewDelegateList.get(cameraIndex);
                delegate.updateCameraAspectIfNeed(progressMs);
            } else {
                CameraDelegate delegate = mCameraDelegateList.get(cameraIndex);
                delegate.updateCameraAspectIfNeeded();
            }
        } else {

            CameraDelegate delegate = mCameraDelegateList.get(cameraIndex);
            delegate.updateCameraAspectIfNeeded();
        }
    }

    private boolean isDisplayMultiView(int clipIndex, double progressMs) {
        return isDisplayMultiView(clipIndex, progressMs, mProjectParams, mCutSceneDelegateList, mTransitionDelegateList, mMultiViewDelegateList);
    }

    private boolean isDisplayMultiView(int clipIndex, double progressMs, IProjectParams projectParams,
                                       List<CutSceneDelegate> cutSceneDelegateList, List<TransitionDelegate> transitionDelegateList,
                                       List<MultiViewDelegate> multiViewDelegateList) {

        // Returns false before preparation, so callers fall back to the plain camera path.
        if (!isPrepared()) {
            return false;
        }

        // Clamp the progress to the clip's end (before end cutscenes) and, when it falls inside the
        // cutscene or transition leading into this clip, to the clip's trim start.
        double validProgressMs = progressMs;
        // The end bound applies only to clips that have a successor. The query sits 1 ms before
        // the clip end so it still maps into this clip. For example, an end of 10000 ms excluding
        // end cutscenes is queried at 9999 ms.
        if (clipIndex < projectParams.getVideoParamsList().size() - 1) {
            ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
            ProjectTrackList.SrcPosition srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                    slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex) - 1.0));
            if (srcPosition != null) {
                double endProgressMs = srcPosition.clipSrcProgressTimeMs;
                if (progressMs > endProgressMs) {
                    validProgressMs = endProgressMs;
                }
            }
        }

        // The start bound is the previous clip's end plus its transition (KMP) or cutscene length.
        // Progress before that bound is evaluated at this clip's trim start.
        if (clipIndex > 0) {
            ProjectTrackList.SrcPosition srcPosition;
            if (projectParams.isUseKMPStream()) {
                ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
                srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                        slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex - 1) + transitionDelegateList.get(clipIndex - 1).getTransitionDuration()));
            } else {
                ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
                srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                        slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex - 1) + cutSceneDelegateList.get(clipIndex - 1).getCutSceneDuration()));
            }
            if (srcPosition != null) {
                double startProgressMs = srcPosition.clipSrcProgressTimeMs;
                if (progressMs < startProgressMs) {
                    IVideoParams preClipVideoParams = (IVideoParams) projectParams.getVideoParamsList().get(clipIndex);
                    validProgressMs = preClipVideoParams.getTrimStart();
                }
            }
        }

        if (multiViewDelegateList == null)
            return false;
        // Multi-view is never reported while smart tracking is on.
        return !mIsSmartTracking && multiViewDelegateList.get(clipIndex).isDisplayMultiView(validProgressMs);
    }

    /**
     * This supplies the media-to-source time mapping that isDisplayMultiView uses to find clip
     * boundaries.
     */
    private ProjectTrackList mProjectTrackList;

    public RenderPlayInfo getLastRenderPlayInfo() {
        return mLastRenderPlayInfo;
    }

    public boolean isForceVideoKeyFrameOnly() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isForceVideoKeyFrameOnly();
        }
        return false;
    }

    public void setForceVideoKeyFrameOnly(boolean forceVideoKeyFrameOnly) {
        checkMainThread();
        if (mRender != null) {
            mPlayVideoParams.setForceVideoKeyFrameOnly(forceVideoKeyFrameOnly);
            mRender.setForceVideoKeyFrameOnly(forceVideoKeyFrameOnly);
        }
    }

    public boolean isLooping() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isLooping();
        }
        return false;
    }

    public void setLooping(boolean looping) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLooping(looping);

            if (mRender != null) {
                // While looping is on, it overrides the configured end behaviour; turning it off
                // restores that configured behaviour.
                mRender.setEndBehaviour(
                        mPlayVideoParams.isLooping() ? BMGPreviewerSession.EndBehaviour.LOOP : mPlayVideoParams.getEndBehaviour());
            }
        }
    }

    public void setPauseOnFirstFrame() {
        checkMainThread();
        if (mPlayVideoParams != null) {
            // Looping is cleared so that isLooping agrees with the pause-on-first-frame end
            // behaviour.
            mPlayVideoParams.setLooping(false);
            if (mRender != null) {
                mRender.setEndBehaviour(BMGPreviewerSession.EndBehaviour.PAUSE_ON_FIRST_FRAME);
            }
        }
    }

    /**
     * Start times are keyed by phase name, so phases sharing a name overwrite each other's start.
     */
    private final Map<String, Long> mAsyncPhaseStartTimeMap = new ConcurrentHashMap<>();

    final void executePlaybackPhaseAsyncStart(ReplayPhase loadingPhase) {
        long phaseStartTime = System.currentTimeMillis();
        mAsyncPhaseStartTimeMap.put(loadingPhase.getPhaseName(), phaseStartTime);
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) {
            replayCallback.onPhaseStart(loadingPhase, phaseStartTime, -1, null, null);
        }
    }

    /**
     * If no start was recorded for the phase name, the cost is 0. The start entry is kept, so a
     * second end for the same name measures from the same start.
     */
    final void executePlaybackPhaseAsyncEnd(ReplayPhase loadingPhase, String message, boolean isEnd) {
        long phaseEndTime = System.currentTimeMillis();
        long phaseStartTime = mAsyncPhaseStartTimeMap.getOrDefault(loadingPhase.getPhaseName(), 0L);
        if (phaseStartTime == 0) {
            phaseStartTime = phaseEndTime;
        }
        updateLoadingPhase(loadingPhase, -1, message, phaseEndTime - phaseStartTime, isEnd);
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) {
            replayCallback.onPhaseEnd(loadingPhase, phaseEndTime, null);
        }
    }

    private void updateLoadingPhase(ReplayPhase loadingPhase, int clipIndex, String extraInfo, long costTimeMs) {
        updateLoadingPhase(loadingPhase, clipIndex, extraInfo, costTimeMs, false);
    }

    /**
     * Does nothing before preparation. A nested begin is only logged, then the flags are reset and
     * any runnables queued by the open transaction are dropped.
     */
    public void beginSettingTransaction() {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mIsInSettingTransaction) {
            RuntimeException e = new RuntimeException("beginSettingTransaction but is already in settingTransaction");
            sLogger.t(e);
        }

        mIsInSettingTransaction = true;
        mTransactionUpdateClipRenderInfo = false;
        mTransactionUpdateStabilizer = false;

        mTransactionImmidateRunnableList = new ArrayList<>();
        mTransactionDelayRunnableList = new ArrayList<>();
    }

    /**
     * Ends the transaction and applies the collected changes in one render update. The immediate
     * and delayed runnables run as part of that update, in the order they were added.
     */
    public void commitSettingTransaction() {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        List<Integer> clipIndexList = new ArrayList<>();
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        mIsInSettingTransaction = false;

        if (mTransactionUpdateClipRenderInfo) {
            // With one playing clip, the stabilizer commit joins the immediate runnables of the
            // render update. With several clips, it goes to the front of the render queue instead.
            if (mTransactionUpdateStabilizer) {
                if (clipIndexList.size() == 1) {
                    mTransactionImmidateRunnableList.add(mUpdateStabilizerRunnable);


                    for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                        listener.onStabilizerUpdateStart();
                    }
                } else {
                    synchronized (mRenderRunnableDeque) {
                        mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onStabilizerUpdateStart();
                        }
                    }
                }
            }


            // The lists are copied because the next beginSettingTransaction replaces the fields
            // while the lambdas may still be pending.
            final List<Runnable> transactionImmidateRunnableList = new ArrayList<>(mTransactionImmidateRunnableList);
            final List<Runnable> transactionDelayRunnableList = new ArrayList<>(mTransactionDelayRunnableList);

            // An empty list is passed as null rather than as an empty runnable.
            updateClipRenderInfo(transactionImmidateRunnableList.isEmpty() ? null : () -> {
                for (Runnable runnable : transactionImmidateRunnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, transactionDelayRunnableList.isEmpty() ? null : () -> {
                for (Runnable runnable : transactionDelayRunnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        } else if (mTransactionUpdateStabilizer) {
            synchronized (mRenderRunnableDeque) {
                mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                    listener.onStabilizerUpdateStart();
                }
            }
        }
    }

    public void updateClipRenderInfoBySetting() {
        updateClipRenderInfoBySetting(null, null);
    }

    public void updateClipRenderInfoBySetting(Runnable immidiateRunnable, Runnable runnable) {

        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        // Inside a transaction the update is deferred to commit, and only the runnables are
        // collected.
        if (mIsInSettingTransaction) {
            mTransactionUpdateClipRenderInfo = true;
            if (immidiateRunnable != null) {
                mTransactionImmidateRunnableList.add(immidiateRunnable);
            }
            if (runnable != null) {
                mTransactionDelayRunnableList.add(runnable);
            }
        } else {
            updateClipRenderInfo(immidiateRunnable, runnable);
        }
    }

    private ArrayList<Runnable> mUpdateStabilizerRunnableList;

    /**
     * Records the latest stabilizer commit for the clip, replacing any earlier pending one, so
     * only the newest change per clip is committed. The runnable list must already hold a slot for
     * every clip.
     */
    private void commitStabilizerChange(int clipIndex) {

        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        synchronized (mUpdateStabilizerRunnableList) {
            final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);

            Runnable updateStabilizerRunnable = () -> {
                // The runnable runs later from the render queue, so preparation is checked again
                // at that point.
                if (!isPrepared()) {
                    return;
                }

                videoParams.commitStabilizerChange();
                for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                    listener.onStabilizerUpdateFinish(clipIndex);
                }
            };

            mUpdateStabilizerRunnableList.set(clipIndex, updateStabilizerRunnable);
        }

        // Inside a transaction only the flag is set; commitSettingTransaction decides how the
        // stabilizer update is queued.
        if (mIsInSettingTransaction) {
            mTransactionUpdateStabilizer = true;
        } else {
            synchronized (mRenderRunnableDeque) {
                // The shared stabilizer runnable is queued at most once, so listeners see a single
                // start notification per queued update.
                if (!mRenderRunnableDeque.contains(mUpdateStabilizerRunnable)) {
                    mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                    for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                        listener.onStabilizerUpdateStart();
                    }
                }
            }
        }
    }

    /**
     * The setting is stored on the clip's params even when the clip is not playing. The render is
     * refreshed only when the clip is one of those currently playing.
     */
    public void setPowerPanoMode(int clipIndex, boolean on) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            videoParams.setPowerPanoMode(on);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
            updatePowerPanoControllerView();

            forceGestureControllerEnabled(null);
        } else {
            sLogger.d("setPowerPanoMode, but not current playing clip, so do not update Render");
        }
    }

    public void setPowerPanoVisibleRect(int clipIndex, ClipRenderInfo.PlaneVisibleRect visibleRect) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            videoParams.setPowerPanoVisibleRect(visibleRect);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setPowerPanoVisibleRect, but not current playing clip, so do not update Render");
        }
    }

    public void setOffset(int clipIndex, OffsetData offsetData) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            // The offset data is set first, because the stabilizer is then rebuilt from
            // getOffsetForPlay. The stabilizer commit is queued before the render-info update is
            // requested.
            videoParams.setOffsetData(offsetData);
            videoParams.updateStabilizerByOffset(videoParams.getOffsetForPlay());
            commitStabilizerChange(clipIndex);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setOffset, but not current playing clip, so do not update Render");
        }
    }

    public void setOffsetVersion(int clipIndex, int version) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            // The version is set before the stabilizer is rebuilt from getOffsetForPlay, the same
            // order as in setOffset.
            videoParams.setOffsetVersion(version);
            videoParams.updateStabilizerByOffset(videoParams.getOffsetForPlay());
            commitStabilizerChange(clipIndex);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        }
    }

    public void setCoolingShellOn(int clipIndex, boolean enable) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setCoolingShellEnabled(enable);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setCoolingShellOn, but not current playing clip, so do not update Render");
        }
    }
}
