package com.melsatra.insta360.basemedia.ui.player.video;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver,
        ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);

    private GestureController mGestureController;

    boolean mIsResourcesAvailable;

    private boolean mIsRenderPrepared;
    private boolean mIsRenderInit;
    private boolean mIsReloading;
    /**
     * Volatile because pause and resume read it to decide whether loading is underway.
     */
    volatile int mPlayId;
    private boolean mIsLoading;

    private BMGPreviewerSessionRender mRender;
    // 项目参数
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;
    // tracklist
    private ProjectTrackList mProjectTrackList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private TimeInfo mTimeInfo;
    private CountDownLatch mPreparedLatch;
    private boolean mIsPlayComplete;

    private boolean mAutoPlayAfterPrepared;

    private int mResumeOnSeekId;

    // seek
    private int mSeekId;
    private boolean mIsSeekPlaying;
    private boolean mIsLastSeekFrameRender;
    private int mSeekCompleteFrameRenderFinishCount;

    private final Object mListenerLock = new Object();

    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    /**
     * Wraps a runnable with a name. run() only delegates to the wrapped runnable.
     */
    public class RunnableWithName implements Runnable {

        private final String name;

        private final Runnable runnable;

        public RunnableWithName(String name, Runnable r) {
            this.name = name;
            this.runnable = r;
        }

        @Override
        public void run() {
            runnable.run();
        }

        public String getName() {
            return name;
        }
    }

    public void setSourceVolume(int index, float volume) {
        // Main-thread only. Does nothing until prepared.
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = null;
        IProjectParams project = mProjectParams;
        if (project != null) {
            List<IVideoParams> videoParamsList = project.getVideoParamsList();
            // An out-of-range index or a null entry is ignored without an error.
            if (videoParamsList != null && index >= 0 && index < videoParamsList.size()) {
                videoParams = videoParamsList.get(index);
                if (videoParams != null) {
                    videoParams.setSourceVolume(volume);
                    mRender.setAudioVolume(0, index, volume);
                }
            }
        }
    }

    public void setFirstAudioTrackWeight(int index, double volume) {
        checkMainThread();
        if (!isPrepared()) return;
        sLogger.d("setFirstAudioTrackMix index = " + index + ", weight = " + volume);
        IVideoParams videoParams = null;
        IProjectParams project = mProjectParams;
        if (project != null) {
            List<IVideoParams> videoParamsList = project.getVideoParamsList();
            if (videoParamsList != null && index >= 0 && index < videoParamsList.size()) {
                videoParams = videoParamsList.get(index);
                if (videoParams != null) {
                    videoParams.setFirstAudioTrackWeight(volume);
                    mRender.setClipSourceFirstAudioTrackWeight(index, volume);
                }
            }
        }
    }

    public void setSpatialAudio(boolean isSpatialAudio) {
        checkMainThread();
        if (!isPrepared()) return;
        mRender.setSpatialAudio(isSpatialAudio);
        mRender.enableBeamFormingAlgorithm(isSpatialAudio);
    }

    public void setCustomizedPlayRange(double[] range) {
        checkMainThread();
        if (!isPrepared()) return;
        // A new range clears the completed flag, so the next resume plays on instead of jumping
        // back to the start.
        mIsPlayComplete = false;
        mPlayVideoParams.setCustomizedPlayRange(range);
        updatePlayRange();
    }

    public void setPlayRangeEnabled(boolean isPlayRangeEnabled) {
        checkMainThread();
        if (!isPrepared()) return;
        mPlayVideoParams.setPlayRangeEnable(isPlayRangeEnabled);
        updatePlayRange();
    }

    private void updatePlayRange() {
        if (!isPrepared()) return;
        double[] range = getCurrentPlayRangeMedia();
        int seekId = mRender.setPlayRange(new BMGPreviewerSession.PlayRange(range[0], range[1]));
        // The render returns a seek id when changing the range starts a seek. A negative return
        // leaves the current seek id as it is.
        if (seekId > -1) {
            mSeekId = seekId;
        }
    }

    private void startRenderInfNeeded() {
        if (mRender != null && mAutoPlayAfterPrepared) {
            mRender.start();
        }
    }

    /**
     * @return double[0] -> minSeekPosition, double[1] -> maxSeekPosition
     */
    public double[] getCurrentPlayRangeMedia() {
        if (!isPrepared()) return new double[]{0, 0};
        double[] customizedPlayRange = mPlayVideoParams.getCustomizedPlayRange();
        boolean isPlayRangeEnabled = mPlayVideoParams.isPlayRangeEnabled();
        // {-1, -1} means no custom range is set. In that case, and whenever the range is disabled,
        // the whole track list, from 0 to its duration, is used.
        if (isPlayRangeEnabled && !Arrays.equals(customizedPlayRange, new double[]{-1, -1})) {
            return customizedPlayRange;
        } else {
            return new double[]{0, mProjectTrackList.getDurationMs()};
        }
    }


    private SrcPosition[] getCurrentPlayRangeSrc() {
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        int lastIndex = videoParamsList.size() - 1;
        IVideoParams lastSrcParams = videoParamsList.get(lastIndex);

        return new SrcPosition[]{new SrcPosition(0, 0), convertMediaTimeToSrcPosition(mProjectTrackList.getDurationMs())};
    }

    public void setPlayRate(double rate) {
        checkMainThread();
        if (!isPrepared()) return;
        mRender.setPlayRate(rate);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isSeeking() {
        return mSeekId >= 0;
    }

    public Transform getCameraTransform() {
        return getCameraTransform(0);
    }

    /**
     * Returns the multi-view main camera transform when one applies. Otherwise it returns the
     * clip's own camera delegate transform. The result is null when the index has no delegate or
     * the runnable does not run.
     */
    public Transform getCameraTransform(int clipIndex) {
        // A one-element array carries the result out of the lambda.
        Transform[] transform = {null};
        withTryReadLock(new RunnableWithName("getCameraTransform",
                () -> {
                    long startGetMainTransformMillis = System.currentTimeMillis();
                    Transform mainTransform = getMainTransform(clipIndex);
                    if (mainTransform != null) {
                        transform[0] = mainTransform;
                    } else {
                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndex) {
                            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                            if (cameraDelegate != null) {
                                transform[0] = cameraDelegate.getTransform();
                            } else {
                                transform[0] = null;
                            }
                        }
                    }
                }));
        return transform[0];
    }

    public Pair<RectInfo, Transform> getSubCameraTransform(int clipIndex) {
        return getSubTransform(clipIndex);
    }

    private Pair<RectInfo, Transform> getSubTransform(int clipIndex) {
        TimeInfo timeInfo = mTimeInfo;
        if (!applyCamera(clipIndex)) return new Pair<>(null, null);
        if (clipIndex >= mMultiViewDelegateList.size()) return new Pair<>(null, null);
        // Returns a pair of nulls when there is no time info or no progress yet.
        if (timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return new Pair<>(null, null);
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // The multi-view check uses the first source progress entry, whatever clipIndex is.
        double progress = srcProgressMsList.get(0);
        if (multiViewDelegate != null && multiViewDelegate.isDisplayMultiView(progress)) {
            CameraDelegate subCameraDelegate = multiViewDelegate.getCurrentSubCameraDelegate();
            RectInfo currentSubRectInfo = multiViewDelegate.getCurrentSubRectInfo(progress);
            return new Pair<>(currentSubRectInfo, subCameraDelegate != null ? subCameraDelegate.getTransform() : null);
        } else {
            return new Pair<>(null, null);
        }
    }

    private Transform getMainTransform(int clipIndex) {
        long startGetMainTransformMillis = System.currentTimeMillis();
        TimeInfo timeInfo = mTimeInfo;
        // Returns null when the clip is absent from the current time info.
        if (timeInfo == null || !timeInfo.getClipIndexList().contains(clipIndex)) return null;
        if (!applyCamera(clipIndex)) return null;
        if (mMultiViewDelegateList.size() <= clipIndex) return null;
        List<Integer> clipIndexList = timeInfo.getClipIndexList();
        List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // Uses -1 as the progress when the progress and clip lists differ in length.
        double progress = srcProgressMsList.size() == clipIndexList.size() ? srcProgressMsList.get(clipIndexList.indexOf(clipIndex)) : -1;
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (!multiViewDelegate.isDisplayMultiView(progress)) return null;
        Transform mainTransform = null;
        if (multiViewDelegate.getMainCameraDelegate() != null) {
            mainTransform = multiViewDelegate.getMainCameraDelegate().getTransform();
        }
        return mainTransform;
    }


    public int[] getRenderRatio(int clipIndex) {
        int[][] outRatio = {null};
        withTryReadLock(new RunnableWithName("getRenderRatio",
                () -> {
                    // Returns null when the index has no render option delegate.
                    if (mRenderOptionDelegateList != null && mRenderOptionDelegateList.size() > clipIndex) {
                        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
                        outRatio[0] = renderOptionDelegate != null ?
                                renderOptionDelegate.getRenderRatio(mProjectParams.getScreenRatio()) : null;
                    }
                })
        );

        return outRatio[0];
    }

    public void seekTo(double progress) {
        if (!isPrepared()) return;
        double[] playRange = getCurrentPlayRangeMedia();
        // Clamps into the active play range. With range {1000, 5000}, 6000 becomes 5000 and 200
        // becomes 1000. Both cases only log an error; neither rejects the seek.
        if (progress < playRange[0]) {
            sLogger.e("seek position(" + progress + ") < minSeekPosition(" + playRange[0] + "), " +
                    "format it to minSeekPosition");
            progress = playRange[0];
        }
        if (progress > playRange[1]) {
            sLogger.e("seek position(" + progress + ") > maxSeekPosition(" + playRange[1] + "), " +
                    "format it to maxSeekPosition");
            progress = playRange[1];
        }
        forceGestureControllerEnabled(false);
        mGestureController.resetAnimator();
        detectScrollEnd(false);
        // Only the first seek of a chain records whether playback was running, so a burst of seeks
        // still restores the state from before any of them.
        if (!isSeeking()) {
            // 有多次 seek 动作只记录第一次的状态，视为记住没 seek 过的状态
            mIsSeekPlaying = mRender.isPlaying();
        }

        // isSeeking() is true while this id is non-negative, and each new seek replaces the id of
        // the one before.
        mSeekId = mRender.seek(progress);

        // Tells the render that nothing is playing during the seek. Whether play should resume is
        // kept separately in mIsSeekPlaying.
        mRender.notifyIsPlaying(false);

        mIsLastSeekFrameRender = false;
        sLogger.d("seekTo " + progress + ", seekId is " + mSeekId);
        mIsPlayComplete = false;
        // -1 resets the frame-render count for the new seek.
        mSeekCompleteFrameRenderFinishCount = -1;
    }

    public void pause() {
        sLogger.i("pause");
        if (isPrepared()) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayPause();
            }
            // A pause during a seek clears the remembered play state, so isPlaying() reports false
            // until the seek ends.
            if (isSeeking()) {
                sLogger.d("pause while seeking, disable resume() when seek complete");
                if (mIsSeekPlaying) {
                    mIsSeekPlaying = false;
                    onPlayStateChanged();
                }
            }

            if (mRender.isPlaying()) {
                mRender.pause();
                mRender.notifyIsPlaying(false);
                onPlayStateChanged();
                detectOnNextRenderBefore();
            }
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread() && mPlayId > -1) {
            // still loading: remember not to play once prepared
            sLogger.i("pause when is loading");
            mAutoPlayAfterPrepared = false;
        }
    }

    public void resume() {
        sLogger.i("resume");
        if (isPrepared()) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayResume();
            }
            // After playback completes, resume restarts from the start. seekTo clamps 0 to the
            // range start, so with range {2000, 8000} playback restarts at 2000. The seek id is
            // stored in mResumeOnSeekId.
            if (mIsPlayComplete) {
                // seek to begin
                resetUserGesture();
                seekTo(0);
                mResumeOnSeekId = mSeekId;
            } else if (isSeeking()) {
                if (!mIsSeekPlaying) {
                    mIsSeekPlaying = true;
                    onPlayStateChanged();
                }
            } else {
                mRender.start();
                mRender.notifyIsPlaying(true);
                onPlayStateChanged();
            }

            cancelDetect();
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread() && mPlayId > -1) {
            // still loading: remember to play once prepared
            sLogger.i("resume when is loading");
            mAutoPlayAfterPrepared = true;
        }
    }

    public boolean isPlaying() {
        // Also true during a seek that started while playing, or that was resumed during the seek.
        return mRender != null && (mRender.isPlaying() || mIsSeekPlaying);
    }

    private void onPlayStateOrRenderStateChanged() {
        if (isPrepared()) {
            updatePlayRange();
            startRenderInfNeeded();
            onPlayStateChanged();
            setLoading(false);
            onLoadingFinish();
            // Prepared state is checked again because the loading-finish listeners may have torn
            // the player down.
            if (!isPrepared()) {
                sLogger.e("player is destroyed in loading finish callback ?!");
                return;
            }

            if (mTimeInfo != null && !mTimeInfo.getSrcProgressMsList().isEmpty()) {
                onProgressChanged();
            }
            // The latch is released once and then dropped, so later state changes never count it
            // down again.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
        } else {
            sLogger.e("player is destroyed in loading finish callback ?!");
        }
    }

    public boolean isPrepared() {
        // Prepared needs all three flags. A reload makes the player unprepared until it clears, so
        // most public calls become no-ops during that time.
        return mIsRenderPrepared && !mIsReloading && mIsRenderInit;
    }

    private boolean canReadProjectTrackList() {
        if (!isPrepared() || mIsDestroying.get() || !mIsResourcesAvailable || mProjectParams == null)
            return false;
        // The track list counts as readable only while its native pointer is positive.
        return mProjectTrackList != null && mProjectTrackList.getWrapPtr() > 0;
    }

    private void onPlayStateChanged() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Listeners are always notified on the main thread. Calls from other threads are
            // posted there.
            post(this::onPlayStateChangedInner);
        } else {
            onPlayStateChangedInner();
        }
        // The extra view is updated by a post even when already on the main thread, so it runs
        // after the current frame of work.
        post(this::updateExtraView);
    }

    private void onPlayStateChangedInner() {
        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
            listener.onPlayStateChanged(isPlaying());
        }
    }

    private void onProgressChanged() {
        if (isPrepared()) {
            double progress = getVideoCurrentPositionInner();
            double duration = getVideoTotalDurationInner();

            List<IVideoPlayerViewListener> videoPlayerViewListener;
            // Only the list reference is taken under the lock. The iteration runs outside it.
            synchronized (mListenerLock) {
                videoPlayerViewListener = mVideoPlayerViewListener;
            }
            for (IVideoPlayerViewListener listener : videoPlayerViewListener) {
                listener.onProgressChanged(progress, duration);
            }
        }
    }

    @Override
    public double getVideoCurrentPosition() {
        double[] outData = {0};
        withTryReadLock(
                new RunnableWithName("getVideoCurrentPosition", () -> {
                    outData[0] = getVideoCurrentPositionInner();
                })
        );

        return outData[0];
    }

    private double getVideoCurrentPositionInner() {
        return mRender != null ? mRender.getPlaybackProgress().getClockTime() : 0;
    }

    public double getVideoTotalDuration() {
        return getVideoTotalDurationInner();
    }

    private double getVideoTotalDurationInner() {
        double duration = 0;
        if (mProjectTrackList != null) {
            duration = mProjectTrackList.getDurationMs();
        }
        return duration;
    }

    public double getVideoTotalDuration(boolean usePlayRange) {
        double[] duration = {0};
        withTryReadLock(
                new RunnableWithName("getVideoTotalDuration", () -> {
                    if (mProjectTrackList != null) {
                        duration[0] = mProjectTrackList.getDurationMs();
                        if (!usePlayRange) {
                            duration[0] = duration[0];
                        } else {
                            double[] playRange = getCurrentPlayRangeMedia();
                            // Within the play range, range {1000, 4000} gives a duration of 3000.
                            duration[0] = playRange[1] - playRange[0];
                        }
                    }
                })
        );

        return duration[0];
    }

    /**
     * Returns -1 when no frame source time is known. Otherwise it returns the first clip's
     * position.
     */
    public double getCurrentFrameTime() {
        double[] time = {-1};
        SrcPosition[] srcPositions = getCurrentFrameSrcTime();
        if (srcPositions == null || srcPositions.length == 0) {
            time[0] = -1;
        } else {
            time[0] = srcPositions[0].mPosition;
        }
        return time[0];
    }

    public SrcPosition[] getCurrentFrameSrcTime() {
        SrcPosition[][] outSrcPositions = {null};
        TimeInfo timeInfo = mTimeInfo;
        // Entries are paired by index with the clip list, so their lengths must match. Otherwise
        // null is returned.
        if (timeInfo == null || (timeInfo.getFrameSrcMsList().size() != timeInfo.getClipIndexList().size())) {
            sLogger.e("getCurrentFrameSrcTime timeInfo is null or frameSrcMsList size not equal " +
                    "clipIndexList size, frameSrcMsList size = " + (timeInfo != null ? timeInfo.getFrameSrcMsList() : -1)
                    + ", clipIndexList size = " + (timeInfo != null ? timeInfo.getClipIndexList() : -1));
            outSrcPositions[0] = null;
        } else {
            List<Double> frameSrcMsList = timeInfo.getFrameSrcMsList();
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            int size = frameSrcMsList.size();
            SrcPosition[] temp = new SrcPosition[size];
            for (int i = 0; i < size; i++) {
                temp[i] = new SrcPosition(clipIndexList.get(i), frameSrcMsList.get(i));
            }
            outSrcPositions[0] = temp;
        }
        return outSrcPositions[0];
    }

    public SrcPosition[] getCurrentSrcProgressTime() {
        SrcPosition[][] outSrcPositions = {null};
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || (timeInfo.getFrameSrcMsList().size() != timeInfo.getClipIndexList().size())) {
            sLogger.e("getCurrentFrameSrcTime timeInfo is null or frameSrcMsList size not equal " +
                    "clipIndexList size, frameSrcMsList size = " + (timeInfo != null ? timeInfo.getFrameSrcMsList() : -1)
                    + ", clipIndexList size = " + (timeInfo != null ? timeInfo.getClipIndexList() : -1));
            outSrcPositions[0] = null;
        } else {
            List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            int size = srcProgressMsList.size();
            SrcPosition[] temp = new SrcPosition[size];
            for (int i = 0; i < size; i++) {
                temp[i] = new SrcPosition(clipIndexList.get(i), srcProgressMsList.get(i));
            }
            outSrcPositions[0] = temp;
        }
        return outSrcPositions[0];
    }

    public double[] getClipPositionRange(int clipIndex) {
        if (mProjectParams == null) {
            return new double[]{0, 0};
        }

        // Invalid indices give {0, 0}. Valid ones map the clip's trim start and end into media
        // time.
        if (!checkIndexVaild(clipIndex)) return new double[]{0, 0};
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        SrcPosition srcPositionStart = new SrcPosition(clipIndex, videoParams.getTrimStart());
        SrcPosition srcPositionEnd = new SrcPosition(clipIndex, videoParams.getTrimEnd());
        return new double[]{convertSrcPositionToMediaTime(srcPositionStart),
                convertSrcPositionToMediaTime(srcPositionEnd)};
    }
}
