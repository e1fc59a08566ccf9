package com.melsatra.insta360.basemedia.ui.player.video;

import android.util.Pair;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.PlayBackTracking;
import com.melsatra.arvbmg.previewer.RenderTracking;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.util.StitcherMapDataCache;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.report.RenderPlayInfo;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import com.melsatra.insta360.basemedia.ui.player.permit.ResourcePermit;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {
    /**
     * Static, so it is shared by every instance. It is cleared whenever any instance destroys its
     * render.
     */
    public static WeakReference<BMGPreviewerSessionRender> mRenderWeakRf;
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    boolean mIsResourcesAvailable;
    /**
     * Set at the start of destroyResources and cleared at the end of its locked teardown.
     */
    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);
    private boolean mIsRenderInit;
    private boolean mIsRenderPrepared;
    private boolean mIsSubStreamPrepared;
    private boolean mHasRegisterLifecycle;
    private int mCacheProgress;
    private int mRenderNotifyProgress;
    private int mDecodeId;
    volatile int mPlayId;
    private volatile int mRenderPlayId;
    private BMGPreviewerSessionRender mRender;
    private GraphicView mGraphicView;
    private Lifecycle mLifecycle;
    private CountDownLatch mPreparedLatch;
    private IProjectParams mProjectParams;
    protected IPlayVideoParams mPlayVideoParams;
    private ProjectTrackList mProjectTrackList;
    private ProjectTrackList mProjectTrackListWithoutCutScene;
    private TimeInfo mTimeInfo;
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    private List<CameraDelegate> mCameraDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    /**
     * Keyed by string to a pair of stitcher caches. The whole map is replaced on every destroy.
     */
    private ConcurrentHashMap<String, Pair<StitcherMapDataCache, StitcherMapDataCache>> mStitcherCacheMap = new ConcurrentHashMap<>();
    private final ReentrantReadWriteLock.WriteLock mWriteLock = mReadWriteLock.writeLock();
    private boolean mIsFirstFrameRender;
    private int mOnRenderBeforeCountAfterFirstFrameRender;
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();
    IBasePlayerViewListener mBasePlayerViewListener;
    ResourcePermit mResourcePermit = null;
    private RenderPlayInfo mLastRenderPlayInfo = null;
    private Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> mLastTrackingData = null;
    private PlayerFrameTrack mPlayerFrameTrack = null;

    /**
     * Returns {start, end} in ms. Start is the clip end excluding end cutscenes, and end adds the
     * transition or cutscene duration. For example, a clip ending at 5000 with an 800 ms
     * transition gives {5000, 5800}. KMP streams read the transition list; otherwise the cut scene
     * list is used.
     */
    public double[] getCutScenePositionRange(int clipIndex) {
        double clipEffectPositionMs;
        if (mProjectTrackList != null) {
            clipEffectPositionMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex);
        } else {
            clipEffectPositionMs = -1;
        }

        // An end time of zero or below, or no track list, gives {0, 0}. An index past the list, or
        // a null entry, gives a zero-length range {start, start}.
        if (clipEffectPositionMs > 0) {
            if (mProjectParams.isUseKMPStream()) {
                final ITransitionMetaData transitionMetaData;
                if (clipIndex < mProjectParams.getTransitionMetaDataList().size()) {
                    transitionMetaData = mProjectParams.getTransitionMetaDataList().get(clipIndex);
                } else {
                    transitionMetaData = null;
                }
                if (transitionMetaData != null) {
                    double duration = TransitionDelegate.Companion.getTransitionDuration(transitionMetaData);
                    return new double[]{clipEffectPositionMs, duration + clipEffectPositionMs};
                } else {
                    sLogger.w("getClipCutScenePositionRange, but no cutScene!");
                    return new double[]{clipEffectPositionMs, clipEffectPositionMs};
                }
            } else {
                final ICutScene cutScene;
                if (clipIndex < mProjectParams.getCutSceneList().size()) {
                    cutScene = mProjectParams.getCutSceneList().get(clipIndex);
                } else {
                    cutScene = null;
                }
                if (cutScene != null) {
                    double duration = CutSceneDelegate.getCutSceneDuration(cutScene);
                    return new double[]{clipEffectPositionMs, duration + clipEffectPositionMs};
                } else {
                    sLogger.w("getClipCutScenePositionRange, but no cutScene!");
                    return new double[]{clipEffectPositionMs, clipEffectPositionMs};
                }
            }
        } else {
            return new double[]{0, 0};
        }
    }

    @Override
    public double convertMediaTimeToSrcTime(double mediaTimeMs) {
        return convertMediaTimeToSrcPosition(mediaTimeMs).mPosition;
    }

    /**
     * Falls back to clip 0 at 0 ms when the track list is absent or the mapping returns null.
     */
    @Override
    public SrcPosition convertMediaTimeToSrcPosition(double mediaTimeMs) {
        if (mProjectTrackListWithoutCutScene == null) {
            sLogger.w("convertMediaTimeToSrcPosition called before setParams or after destroyResources(true)");
            return new SrcPosition(0, 0.0);
        }
        final ProjectTrackList.SrcPosition srcPosition = mProjectTrackListWithoutCutScene.mapMediaTimeToSrcTime(mediaTimeMs);
        if (srcPosition == null) {
            sLogger.w("convertMediaTimeToSrcPosition called before setParams or after destroyResources(true)");
            return new SrcPosition(0, 0.0);
        }
        return new SrcPosition(srcPosition.clipIndex, srcPosition.clipSrcProgressTimeMs, srcPosition.clipSrcTimeMs,
                srcPosition.repeatMediaTimeOffsetMs);
    }

    @Override
    public double convertSrcTimeToMediaTime(double srcTimeMs) {
        // A bare source time is always taken as belonging to clip 0.
        return convertSrcPositionToMediaTime(new SrcPosition(0, srcTimeMs));
    }

    @Override
    public double convertSrcPositionToMediaTime(SrcPosition srcPosition) {
        // Returns 0 when mapping is unavailable. This is the same value as a real position at the
        // start.
        if (mProjectTrackListWithoutCutScene == null) {
            sLogger.w("convertSrcPositionToMediaTime called before setParams or after destroyResources(true)");
            return 0;
        }
        ProjectTrackList.MediaPosition mediaPosition = mProjectTrackListWithoutCutScene.mapSrcTimeToMediaTime(srcPosition.mIndex, srcPosition.mPosition);
        if (mediaPosition == null) {
            sLogger.w("convertSrcPositionToMediaTime called before setParams or after destroyResources(true)");
            return 0;
        }
        return mediaPosition.mediaTimeMs;
    }

    public double[] screenPointToSpherePoint(double[] screenPoint) {
        // mTimeInfo is read once into a local, so every check and lookup below uses the same
        // snapshot.
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0, 0};
        }
        // Only defined when exactly one clip is current. Otherwise, and before preparation, the
        // result is the zero vector.
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("screenPointToSpherePoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).screenPointToSpherePoint(screenPoint);
    }

    public double[] screenPointToSpherePoint(double[] screenPoint, RectInfo rectInfo) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("screenPointToSpherePoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0, 0};
        }

        final Integer clipIndex = timeInfo.getClipIndexList().get(0);
        // Uses the sub-camera of the multi-view layout at the current source progress. If no
        // sub-camera matches rectInfo, the result is zeros.
        final CameraDelegate cameraDelegate = mMultiViewDelegateList.get(clipIndex).getSubCameraDelegate(timeInfo.getSrcProgressMsList().get(0), rectInfo);
        if (cameraDelegate != null) {
            return cameraDelegate.screenPointToSpherePoint(screenPoint);
        } else {
            return new double[]{0, 0, 0};
        }
    }

    public double[] spherePointToScreenPoint(double[] spherePoint, boolean fromUser) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            // Unavailable results are {0, 0}, which cannot be told apart from a real point at the
            // origin.
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).spherePointToScreenPoint(spherePoint, fromUser);
    }

    @Override
    public double[] spherePointToScreenPoint(double[] spherePoint) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).spherePointToScreenPoint(spherePoint, false);
    }

    @Override
    public double[] spherePointToScreenPoint(double[] spherePoint, RectInfo rectInfo) {
        final TimeInfo timeInfo = mTimeInfo;
        // This variant also requires a non-empty progress list, because it reads its first entry.
        if (!isPrepared() || timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final Integer clipIndex = timeInfo.getClipIndexList().get(0);
        final CameraDelegate cameraDelegate = mMultiViewDelegateList.get(clipIndex).getSubCameraDelegate(timeInfo.getSrcProgressMsList().get(0), rectInfo);
        if (cameraDelegate != null) {
            return cameraDelegate.spherePointToScreenPoint(spherePoint, false);
        } else {
            return new double[]{0, 0};
        }
    }

    public boolean checkSpherePointsIsOnScreen(double[] spherePoint) {
        final TimeInfo timeInfo = mTimeInfo;
        // Returns false, not an error, when not prepared or when more than one clip is current.
        if (!isPrepared() || timeInfo == null) {
            return false;
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("checkSpherePointsIsOnScreen, but clipIndexList.size() is not 1, return false");
            return false;
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).checkSpherePointsIsOnScreen(spherePoint);
    }

    //  获取当前的倍速因子
    private double getCurrentSpeedFactor() {
        // Returns -1 when no clip, params, speed sections or progress are available. It returns 1
        // when the current time lies in no speed section.
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList() == null || timeInfo.getClipIndexList().isEmpty()) {
            return -1;
        }
        Integer clipIndex = timeInfo.getClipIndexList().get(0);
        if (clipIndex == null || clipIndex < 0) {
            return -1;
        }
        IVideoParams videoParams = getVideoParams(clipIndex);
        if (videoParams == null || videoParams.getSpeedSectionList() == null) {
            return -1;
        }
        List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();

        if (timeInfo.getSrcProgressMsList() == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return -1;
        }
        Double currentTimeMs = timeInfo.getFrameSrcMsList().get(0);
        for (SpeedSection speedSection : speedSectionList) {
            // Both bounds are inclusive, so at a shared boundary the earlier section in the list
            // wins.
            if (currentTimeMs >= speedSection.getStartTime() && currentTimeMs <= speedSection.getEndTime()) {
                double speedFactor = RenderExportSource.GetFactorAtTimeMs(currentTimeMs, speedSection.getStartTime(),
                        speedSection.getEndTime(), speedSection.getStartFactor(), speedSection.getEndFactor());
                // Rounds to two decimals. For example, 1.23456 becomes round(123.456) / 100 =
                // 1.23.
                return Math.round(speedFactor * 100) / 100D;
            }
        }
        return 1;
    }

    @Override
    public RectInfo getMainRectInfo() {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return MultiViewDelegate.MULTI_VIEW_DATA_EMPTY.getMainRectInfo();
        }

        final List<Integer> clipIndexList = timeInfo.getClipIndexList();
        final List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // With no progress entry, the main rect of the empty multi-view data is returned.
        if (srcProgressMsList.size() == 0) {
            return MultiViewDelegate.MULTI_VIEW_DATA_EMPTY.getMainRectInfo();
        } else {
            return mMultiViewDelegateList.get(clipIndexList.get(0)).getMultiViewData(srcProgressMsList.get(0)).getMainRectInfo();
        }
    }

    public RectInfo getSubRectInfo(int index) {
        final TimeInfo timeInfo = mTimeInfo;
        // Returns null when there is no current time or clip, or when index is past the sub-rect
        // array.
        if (timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty() || timeInfo.getClipIndexList().isEmpty()) {
            return null;
        }

        RectInfo[] subRectInfoArray = mMultiViewDelegateList.get(timeInfo.getClipIndexList().get(0)).
                getMultiViewData(timeInfo.getSrcProgressMsList().get(0)).getSubRectInfo();
        if (index < subRectInfoArray.length) {
            return subRectInfoArray[index];
        } else {
            return null;
        }
    }

    public IVideoParams getVideoParams() {
        // The first clip's params, or null when there are none.
        if (mProjectParams != null && !mProjectParams.getVideoParamsList().isEmpty()) {
            return mProjectParams.getVideoParamsList().get(0);
        }
        return null;
    }

    public IVideoParams getVideoParams(int clipIndex) {
        // Null for any index outside the list, including negative ones.
        if (mProjectParams != null && !mProjectParams.getVideoParamsList().isEmpty()
                && (clipIndex >= 0 && clipIndex < mProjectParams.getVideoParamsList().size())) {
            return mProjectParams.getVideoParamsList().get(clipIndex);
        }
        return null;
    }

    public IProjectParams getProjectParams() {
        return mProjectParams;
    }

    public IPlayVideoParams getPlayVideoParams() {
        return mPlayVideoParams;
    }

    public void destroyResources() {
        destroyResources(false);
    }

    /**
     * Must run on the main thread, and is not meant to run on the render thread. mIsDestroying is
     * set first. It is cleared only at the end of the locked block, so it stays true if teardown
     * throws. Listener callbacks and lifecycle removal run after the write lock is released.
     */
    public void destroyResources(boolean destroyParams) {
        sLogger.i("destroyResources destroyParams = " + destroyParams + ", mIsDestroying = " + mIsDestroying);
        checkMainThread();
        mIsDestroying.set(true);
        if (mPlayId != -1) {
            sLogger.i("destroyResources, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        }
        if (isRenderThread()) {
            sLogger.e("destroyResources() called from RenderThread");
        }
        // Cleared before taking the write lock, so code that reads this volatile without the lock
        // sees the teardown at once.
        mRenderPlayId = -1;
        mWriteLock.lock();
        sLogger.i("lockDebug,destroyResources write lock acquired, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        try {
            mIsRenderPrepared = false;
            mIsSubStreamPrepared = false;
            // Counting down releases any thread waiting for preparation, so it is not left blocked
            // on a render that is being destroyed.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
            destroyRenderResource();
            destroyDataResource();
            unbindWork();
            // Read before resetParams, so the permit and onDestroyResource both receive the play
            // id of the session being torn down.
            final int currentPlayId = mPlayId;
            resetParams();
            if (destroyParams) {
                // Runs before destroyParams so it still sees the project's video params. If
                // mProjectParams is null it does nothing.
                resetStabilizer();
                destroyParams();
            }
            // A new map replaces the old one, so stitcher caches from this session do not carry
            // into the next.
            mStitcherCacheMap = new ConcurrentHashMap<>();
            if (mResourcePermit != null) {
                mResourcePermit.unregister(currentPlayId);
                mResourcePermit = null;
            }
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onDestroyResource(currentPlayId);
            }
            mIsDestroying.set(false);
        } finally {
            sLogger.i("lockDebug,destroyResources write lock released, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
            mWriteLock.unlock();
        }
        deinitFinishListenerIfAvailable();
        if (destroyParams) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayerDestroy();
            }
            if (mLifecycle != null) {
                mLifecycle.removeObserver(VideoPlayerView.this);
                mHasRegisterLifecycle = false;
            }
        }
    }

    private void resetStabilizer() {
        if (mProjectParams != null) {
            for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                // Resets every clip's stabilizer, not only the current one.
                videoParams.resetStabilizer();
            }
        }
    }


    private void terminate(BMGPreviewerSessionRender render) {
        render.terminate();
    }

    /**
     * The order is HDR mode off, then pause and clear the source, then terminate. Flags and
     * progress counters are reset even when no render or view exists.
     */
    private void destroyRenderResource() {
        sLogger.i("destroyRenderResource VideoPlayerView = " + this + ", mGraphicView = " + mGraphicView + " start");
        applyHdrColorMode(false);
        if (mRender != null) {
            mRender.clearSourceAndPauseRender();
            final long start = System.currentTimeMillis();
            terminate(mRender);
            final long cost = System.currentTimeMillis() - start;
            // Terminate blocks the calling thread. Anything over 1000 ms is only logged, not
            // aborted.
            if (cost > 1000L) {
                sLogger.w("Render terminate took too long: " + cost + "ms");
            }
            // The playback report and tracking data are read after terminate but before mRender is
            // nulled. They are kept in fields so they outlive the render.
            mLastRenderPlayInfo = BMGUtils.parseRenderPlayInfo(mRender.getPlaybackReport());
            mLastTrackingData = new Pair<>(mRender.getRenderTrackingData(), mRender.getPlayBackTrackingData());
            mRender = null;
            mPlayerFrameTrack = null;
            mRenderWeakRf = null;
            CodecReferenceUtils.removeDecodeCodeReference(mDecodeId);
        }

        if (mGraphicView != null) {
            // The view is detached from the layout before it is destroyed.
            removeView(mGraphicView);
            mGraphicView.destroy();
            mGraphicView = null;
        }
        mIsFirstFrameRender = false;
        mOnRenderBeforeCountAfterFirstFrameRender = 0;
        mLastClipRenderInfo = null;
        mIsResourcesAvailable = false;
        mIsRenderInit = false;
        mCacheProgress = 0;
        mRenderNotifyProgress = 0;
        sLogger.i("destroyRenderResource end");
    }

}
