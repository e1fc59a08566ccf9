package com.melsatra.insta360.basemedia.ui.player.video;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.PlayBackTracking;
import com.melsatra.arvbmg.previewer.RenderTracking;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.MeiSheTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEffectType;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private BMGPreviewerSessionRender mRender;
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;

    protected List<ProxyDelegate> mProxyDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private IGestureListener mGestureListener;

    volatile int mPlayId;

    private long mRenderThreadId;

    private TimeInfo mTimeInfo;

    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);

    private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock mReadLock = mReadWriteLock.readLock();
    private final ReentrantReadWriteLock.WriteLock mWriteLock = mReadWriteLock.writeLock();
    private final Object mListenerLock = new Object();
    /**
     * Per-thread marker that the current thread is inside withTryWriteLock's runnable. It starts
     * false for every thread.
     */
    ThreadLocal<Boolean> isWriteLocking = ThreadLocal.withInitial(() -> false);
    /**
     * The name is used only for lock diagnostics. Writes from background threads publish it to
     * SubThreadWriteRunnableName.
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

    /**
     * Keyed by position. The second PlaybackParams may be null; isSubStreamPlay treats that case
     * specially.
     */
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();

    private Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> mLastTrackingData = null;

    private PlayerFrameTrack mPlayerFrameTrack = null;

    IBasePlayerViewListener mBasePlayerViewListener;
    /**
     * Never modified in place. Every change assigns a new list, so readers can iterate a reference
     * without locking.
     */
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    volatile String SubThreadWriteRunnableName = "";

    public void setFlashDataList(List<FlashData> flashDataList) {
        // Applies to the first clip only.
        setFlashDataList(0, flashDataList);
    }

    public void setFlashDataList(int index, List<FlashData> flashDataList) {
        checkMainThread();
        // Flash data set before prepare is discarded, not queued. An out-of-range index is also
        // ignored silently.
        if (!isPrepared()){
            sLogger.w("setFlashDataList, but is not prepared!");
            return;
        }
        if (!checkIndexVaild(index)) return;
        mFlashDelegateList.get(index).setFlashDataList(flashDataList);
    }

    private enum ClipType {
        Main,// 主码流
        Sub// 普通子码流
    }

    // 是否有转场
    private boolean isHasCutScene() {
        if (!mPlayVideoParams.isApplyCutScene()) return false;
        if (mProjectParams.isUseKMPStream()) {
            for (ITransitionMetaData transitionMetaData : mProjectParams.getTransitionMetaDataList()) {
                // Only a Lottie entry with a real effect type counts. Any Meishe entry counts.
                // Which list is scanned depends on whether the KMP stream is used.
                if ((transitionMetaData instanceof LottieTransition && ((LottieTransition) transitionMetaData).getType() != TransitionEffectType.None) || transitionMetaData instanceof MeiSheTransition) {
                    return true;
                }
            }
        } else {
            for (ICutScene cutScene : mProjectParams.getCutSceneList()) {
                if ((cutScene instanceof LottieCutScene && ((LottieCutScene) cutScene).getType() != LottieCutScene.Type.NONE) || cutScene instanceof MeisheCutScene) {
                    return true;
                }
            }
        }
        return false;
    }

    // 子流播放?代理播放?
    private boolean isSubOrProxyPlay(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, int index) {
        // The size and null checks must run first, because the get(index) after them would throw
        // on an out-of-range index or a null list.
        return (index < projectParams.getVideoParamsList().size() && proxyDelegateList != null) &&
                (applyProxy(index, projectParams, playVideoParams, proxyDelegateList.get(index)) || isSubStreamPlay(index));
    }

    // 子流播放?
    public boolean isSubStreamPlay(int index) {
        TimeInfo timeInfo = mTimeInfo;
        if (null ==timeInfo ){
            return false;
        }
        List<Integer> clipIndexList = timeInfo.getClipIndexList();
        // The map size is compared as if its keys ran from 0 to size-1. An index at or past that
        // count, or past the clip index list, means no sub-stream play.
        if (mPlayingMediaInfoBeanMap == null || index >= mPlayingMediaInfoBeanMap.size() || clipIndexList == null || index >= clipIndexList.size()) {
            return false;
        }
        Pair<PlaybackParams, PlaybackParams> pair = mPlayingMediaInfoBeanMap.get(index);
        // A pair with no second PlaybackParams defers to enableSubStreamAsFirstTrack for the
        // clip's track. A missing pair falls through to the global sub-stream flag.
        if (pair != null && pair.second == null) {
            // clipIndexList maps the position to a track index, and that track index, not the
            // position, selects the proxy delegate.
            if (!enableSubStreamAsFirstTrack(clipIndexList.get(index), mProjectParams, mPlayVideoParams, mProxyDelegateList.get(clipIndexList.get(index)))) {
                return false;
            }
            return true;
        }
        if (mPlayVideoParams.isEnableSubStreamPlay()) {
            return true;
        }
        return false;
    }

    // 多拼画面中禁止手势变化
    private boolean isGestureValidInMultiview() {
        TimeInfo timeInfo = mTimeInfo;
        if (null ==timeInfo){
            return true;
        }
        if (!timeInfo.getClipIndexList().isEmpty() && !timeInfo.getSrcProgressMsList().isEmpty()) {
            int trackIndex = (Integer) timeInfo.getClipIndexList().get(0);
            double progress = (Double) timeInfo.getSrcProgressMsList().get(0);
            // Gestures are blocked only when the first listed clip shows multiview at its progress
            // and its delegate reports Integer.MAX_VALUE as the current sub-view index. A null
            // time info allows gestures.
            if (isDisplayMultiView(trackIndex, progress) && mMultiViewDelegateList.get(trackIndex).getCurrentSubViewIndex() == Integer.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    private boolean applyGesture(int index) {
        TimeInfo timeInfo = mTimeInfo;
        // Gestures are off whenever two clip indices are listed at the current time, regardless of
        // camera support.
        if (null != timeInfo && timeInfo.getClipIndexList().size() == 2) return false;
        return applyCamera(index);
    }

    private boolean applyCamera(int index) {
        // A clip in PowerPano mode never gets camera control, even if its delegate supports it.
        return mCameraDelegateList != null && mCameraDelegateList.get(index) != null && mCameraDelegateList.get(index).supportCamera() && !((IVideoParams) mProjectParams.getVideoParamsList().get(index)).isPowerPanoMode();
    }

    private boolean applyFreeCapture(int index) {
        return mTransformDelegateList != null && mTransformDelegateList.get(index) != null && mTransformDelegateList.get(index).supportTransform();
    }

    protected boolean applyProxy(int index, IProjectParams projectParams, IPlayVideoParams playVideoParams, ProxyDelegate proxyDelegate) {
        // A proxy applies only when the first track at this index is the main stream. A sub-stream
        // first track never takes a proxy.
        return playVideoParams != null && playVideoParams.isApplyProxy() && proxyDelegate != null && proxyDelegate.supportProxy() && projectParams.getVideoParamsList().size() > index && getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Main;
    }

    private boolean applyDetect() {
        // Detection needs a model path for the current mode: the flat path when flat detect is on,
        // the regular path otherwise.
        return mPlayVideoParams != null && mPlayVideoParams.isApplyDetect() && ((mPlayVideoParams.isFlatDetect() ? mPlayVideoParams.getFlatDetectModelPath() : mPlayVideoParams.getDetectModelPath()) != null);
    }

    private boolean applyDetectNumberPlate() {
        return mPlayVideoParams != null && mPlayVideoParams.isApplyNumberPlateBlurringDetect();
    }

    private boolean applyMultiView(int index) {
        return mMultiViewDelegateList.get(index) != null && mMultiViewDelegateList.get(index).supportMultiView() && !((IVideoParams) mProjectParams.getVideoParamsList().get(index)).isPowerPanoMode();
    }

    private boolean applyCrop() {
        for (CropViewRectDelegate delegate : mCropViewRectDelegateList) {
            if (delegate.containsData()) return true;
        }
        return false;
    }

    private void withTryReadLock(Runnable runnable){
        if (mIsDestroying.get()){
            sLogger.w("withTryReadLock skipped: resource is destroying");
            return;
        }

        String currentThreadName = Thread.currentThread().getName();
        long startTime = System.currentTimeMillis();

        try {
            // Checked a second time because destroy may begin between the early check and this
            // point.
            if (!mIsDestroying.get()) {
                // As with writes, a read that waits more than 1000 ms is abandoned and only
                // logged. The runnable never runs late. A thread that already holds the write lock
                // can still take the read lock here, because ReentrantReadWriteLock permits that.
                if (mReadLock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                    try {
                        long totalTime = System.currentTimeMillis() - startTime;
                        if (totalTime > 100L){
                            sLogger.w("withTryReadLock waited " + totalTime + "ms for lock, SubThreadWriteRunnableName: " + SubThreadWriteRunnableName);
                        }
                        runnable.run();
                    } finally {
                        mReadLock.unlock();
                    }
                } else {
                    sLogger.w("lockDebug,withTryReadLock, but wait for more than 1000 milliseconds,  SubThreadWriteRunnableName: " + SubThreadWriteRunnableName + ", thread: " + currentThreadName);
                    // The extra error is logged only when the main thread timed out while a writer
                    // held the lock. That is the case that stalls the UI.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread() && mReadWriteLock.isWriteLocked()) {
                        sLogger.e("lockDebug,withTryReadLock tryLock failed 主线程抢锁失败，导致卡顿, WriteLocked is already held by another thread in main thread, 子线程正在做SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName);
                    }
                    sLogger.e("lockDebug,withTryReadLock tryLock failed , SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName + ", current thread: " + currentThreadName);
                    for (StackTraceElement element : new Exception().getStackTrace()) {
                        sLogger.e(element.toString());
                    }
                }
            }
        } catch (InterruptedException e) {
            sLogger.e("lockDebug,withTryReadLock, SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ", thread = " + currentThreadName + " interrupted while waiting for lock");
        }

    }

    private void withTryWriteLock(Runnable runnable){
        if (mIsDestroying.get()){
            sLogger.w("withTryWriteLock skipped: resource is destroying");
            return;
        }

        String currentThreadName = Thread.currentThread().getName();
        String  RunnabName = "";
        if (runnable instanceof RunnableWithName) {
            RunnabName = ((RunnableWithName) runnable).getName();
        }

        // A nested write on the same thread is dropped without running, not executed under the
        // already held lock. The ReentrantReadWriteLock would allow re-entry, so this flag is the
        // only thing that rejects it. The caller gets no signal that its runnable was skipped.
        if(Boolean.TRUE.equals(isWriteLocking.get())){
            String errInfo = "嵌套写锁检测: runnable=" + RunnabName + ", thread=" + currentThreadName;
            sLogger.e("withTryWriteLock lockDebug,"+errInfo);
            return;
        }

        boolean isMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        long startTime = System.currentTimeMillis();

        try {
            if (!mIsDestroying.get()) {
                // If the lock is not acquired within 1000 ms, the runnable is skipped and only
                // logged. Callers must tolerate their write never happening, including on the main
                // thread.
                if (mWriteLock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                    // Only background-thread writers record their name. The field is not cleared
                    // on unlock, so later log lines name the most recent background writer, not
                    // necessarily the current holder.
                    if (runnable instanceof RunnableWithName) {
                        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                            SubThreadWriteRunnableName = RunnabName;
                        }
                    }
                    try {

                        long lockAcquisitionTime = System.currentTimeMillis() - startTime;
                        if (lockAcquisitionTime > 100L) {
                            sLogger.e("lockDebug,withTryWriteLock SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ",Thread " + currentThreadName + " waited " + lockAcquisitionTime + "ms for lock");
                        }
                        // The flag is set only after the lock is held and reset before it is
                        // released. The nested-write check therefore sees true only inside this
                        // runnable's own call.
                        isWriteLocking.set(true);
                        runnable.run();
                    } finally {
                        isWriteLocking.set(false);
                        mWriteLock.unlock();
                    }
                } else {
                    sLogger.e("lockDebug, withTryWriteLock failed after 1000ms, SubThreadWriteRunnableName: " + SubThreadWriteRunnableName + ", thread: " + currentThreadName);
                    if (isMainThread) {
                        sLogger.e("lockDebug，withTryWriteLock 主线程获取写锁失败，可能导致卡顿和ANR, 子线程正在做SubThreadWriteRunnableName name:"+SubThreadWriteRunnableName);
                    }
                    sLogger.e("lockDebug,withTryWriteLock tryLock failed , SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName + ", current thread: " + currentThreadName);
                    for (StackTraceElement element : new Exception("Write lock acquisition failed").getStackTrace()) {
                        sLogger.e(element.toString());
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that tryLock cleared, so callers further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
            sLogger.e("lockDebug,withTryWriteLock, SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ", thread = " + currentThreadName + " interrupted while waiting for lock");
        }finally {
            // Clears the thread-local entry so pooled threads do not keep a value between calls.
            isWriteLocking.remove();
        }
    }
    public void debugLockStatus() {
        StringBuilder status = new StringBuilder();

        // Read Lock status
        int readLockCount = mReadWriteLock.getReadLockCount();
        // The read hold count and the write-by-current-thread flag describe only the calling
        // thread. The other values cover every thread.
        int readHoldCount = mReadWriteLock.getReadHoldCount();

        // Write Lock status
        boolean isWriteLocked = mReadWriteLock.isWriteLocked();
        boolean isWriteLockedByCurrentThread = mReadWriteLock.isWriteLockedByCurrentThread();
        int writeHoldCount = mReadWriteLock.getWriteHoldCount();

        // Queue status
        int queueLength = mReadWriteLock.getQueueLength();
        boolean hasQueuedThreads = mReadWriteLock.hasQueuedThreads();

        status.append("=== ReadWriteLock Status ===\n");
        status.append("Read Lock:\n");
        status.append("  - Read Lock Count: ").append(readLockCount).append("\n");
        status.append("  - Read Hold Count (current thread): ").append(readHoldCount).append("\n");

        status.append("Write Lock:\n");
        status.append("  - Write Locked: ").append(isWriteLocked).append("\n");
        status.append("  - Write Locked by Current Thread: ").append(isWriteLockedByCurrentThread).append("\n");
        status.append("  - Write Hold Count: ").append(writeHoldCount).append("\n");

        status.append("Queue:\n");
        status.append("  - Queue Length: ").append(queueLength).append("\n");
        status.append("  - Has Queued Threads: ").append(hasQueuedThreads).append("\n");

        status.append("Current Thread: ").append(Thread.currentThread().getName()).append("\n");

        sLogger.i(status.toString());

    }

    private boolean mHasLoggerT = false;
    private void checkMainThread() {
        // Reports an off-main-thread call only once per view and never throws. Execution continues
        // on the wrong thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread() && !mHasLoggerT) {
            mHasLoggerT = true;
            sLogger.t(new RuntimeException("checkMainThread fail"));
        }
    }

    private boolean isRenderThread() {
        return mRenderThreadId >= 0 && Thread.currentThread().getId() == mRenderThreadId;
    }

    private boolean checkIndexValid(int... indexes) {
        for (int i : indexes) {
            if (!checkIndexVaild(i)) return false;
        }
        return true;
    }

    private boolean checkIndexVaild(int clipIndex) {
        // False when there are no project params. Only the upper bound against the video params
        // list is compared.
        return mProjectParams != null && mProjectParams.getVideoParamsList().size() > clipIndex;
    }

    private boolean checkCutScreenIndexValid(int... indexes) {
        for (int i : indexes) {
            // Unlike checkIndexVaild, negatives are rejected here. The bound comes from the
            // transition list on the KMP stream and from the cut scene list otherwise.
            if (mProjectParams == null || i < 0 || (!mProjectParams.isUseKMPStream() && mProjectParams.getCutSceneList().size() <= i) || (mProjectParams.isUseKMPStream() && mProjectParams.getTransitionMetaDataList().size() <= i)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUseLrvForProxy(IVideoParams videoParams, IPlayVideoParams playVideoParams, ProxyDelegate proxyDelegate) {
        // A null proxy delegate does not block LRV use. A present delegate must still need a proxy
        // to be prepared.
        return videoParams.isUseLrvForProxy() && playVideoParams.isEnableUseLrvForProxy() && playVideoParams.isApplyProxy() && (proxyDelegate == null || proxyDelegate.needPrepareProxy());
    }

    public void setBasePlayerViewListener(IBasePlayerViewListener basePlayerViewListener) {
        mBasePlayerViewListener = basePlayerViewListener;
        if (mBasePlayerViewListener != null) {
            mBasePlayerViewListener.setCallback(new IBasePlayerViewListener.IBasePlayerViewListenerCallback() {
                @Override
                public Context getContext() {
                    return VideoPlayerView.this.getContext();
                }

                @Override
                public Object getParams() {
                    return mProjectParams;
                }

                @Override
                public Object getPlayerView() {
                    return VideoPlayerView.this;
                }

                @Override
                public int getPlayId() {
                    return mPlayId;
                }

                @Override
                public void replay(boolean autoPause) {
                    // With autoPause, the current position is stored first so that play() resumes
                    // there rather than from the start.
                    if (autoPause && mPlayVideoParams != null) {
                        mPlayVideoParams.setRestorePlayPosition(getVideoCurrentPosition());
                    }
                    play(mProjectParams, mPlayVideoParams);
                    if (mBasePlayerViewListener != null) {
                        mBasePlayerViewListener.onAutoReplay();
                    }
                }
            });
        }
    }

    public void addVideoPlayerViewListener(IVideoPlayerViewListener videoPlayerViewListener) {
        if (videoPlayerViewListener == null) {
            sLogger.w("addVideoPlayerViewListener, but videoPlayerViewListener is null, ignored!");
            return;
        }
        videoPlayerViewListener.setCallback(new IVideoPlayerViewListener.IVideoPlayerViewListenerCallback() {
            @Override
            public Context getContext() {
                return VideoPlayerView.this.getContext();
            }

            @Override
            public Object getParams() {
                return mProjectParams;
            }

            @Override
            public Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> getTrackingData() {
                if (mRender != null) {
                    return new Pair<>(mRender.getRenderTrackingData(), mRender.getPlayBackTrackingData());
                }else {
                    if (mLastTrackingData != null){
                        return mLastTrackingData;
                    }
                }
                return null;
            }

            @Override
            public PlayerFrameTrack getPlayerFrameTrack() {
                return mPlayerFrameTrack;
            }
        });
        // The contains check runs outside the lock, so it only stops duplicates in single-threaded
        // use. setCallback above is applied even when the listener is already registered,
        // replacing its callback.
        if (!mVideoPlayerViewListener.contains(videoPlayerViewListener)) {
            synchronized (mListenerLock){
                // Copy-on-write: a new list replaces the field. Code iterating the old reference
                // is never affected by an add or remove.
                List<IVideoPlayerViewListener> newList = new ArrayList<>(mVideoPlayerViewListener);
                newList.add(videoPlayerViewListener);
                mVideoPlayerViewListener = newList;
            }
        }
    }

    public void removeVideoPlayerViewListener(IVideoPlayerViewListener videoPlayerViewListener) {
        if (videoPlayerViewListener == null) {
            sLogger.w("removeVideoPlayerViewListener, but videoPlayerViewListener is null, ignored!");
            return;
        }
        if (mVideoPlayerViewListener == null) return;
        synchronized (mListenerLock){
            List<IVideoPlayerViewListener> newList = new ArrayList<>(mVideoPlayerViewListener);
            newList.remove(videoPlayerViewListener);
            mVideoPlayerViewListener = newList;
        }
    }

    public void clearVideoPlayerViewListener() {
        if (mVideoPlayerViewListener == null) return;
        // Replaces the list without taking mListenerLock.
        mVideoPlayerViewListener = new ArrayList<>();
    }


    public IGestureListener getGestureListener() {
        return mGestureListener;
    }
}
