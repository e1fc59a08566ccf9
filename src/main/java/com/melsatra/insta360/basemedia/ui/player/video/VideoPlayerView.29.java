package com.melsatra.insta360.basemedia.ui.player.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.insmedia.previewer2.PwQuery;
import com.melsatra.graphicpath.insmedia.previewer2.PwVideoStreamOption;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.ClipRenderInfoComparator;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IFlatDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.insta360.basemedia.ui.player.listener.INumberPlateBlurringResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITrackImageListener;
import com.melsatra.insta360.basemedia.ui.player.permit.ResourcePermit;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.util.HdrDisplayUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    protected List<ProxyDelegate> mProxyDelegateList;
    private GraphicView mGraphicView;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;
    private BMGPreviewerSessionRender mRender;
    private boolean mIsClipRenderInfoUpdating;
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    ResourcePermit mResourcePermit = null;
    IBasePlayerViewListener mBasePlayerViewListener;
    private TimeInfo mTimeInfo;
    private IGestureListener mGestureListener;
    private ITrackImageListener mTrackImageListener;
    private IDetectResultListener mDetectResultListener;
    private IFlatDetectResultListener mFlatDetectResultListener;
    private INumberPlateBlurringResultListener mNumberPlateBlurringResultListener;
    /**
     * Shared between threads, so every access must be synchronized on the deque itself.
     */
    private LinkedList<Runnable> mRenderRunnableDeque;
    /**
     * Volatile because it is read outside the main thread. -1 marks a destroyed view, as checked
     * in finalize.
     */
    private volatile int mRenderPlayId;
    volatile int mPlayId;
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();
    private List<Integer> mPlaySubStreamList = new ArrayList<>();
    private boolean mIsLastRenderBeforeUpdateClip;
    private long mOnRenderBeforeCountAfterModelUpdate;
    /**
     * Volatile so that reads from other threads see the latest scroll state.
     */
    private volatile boolean mIsScrollingOrFlinging;

    /**
     * Wraps an action with a name that can be read back, for example to tell queued render tasks
     * apart. run() simply delegates.
     */
    public class RunnableWithName implements Runnable {
        private final String name;
        private final Runnable runnable;

        public RunnableWithName(String name, Runnable action) {
            this.name = name;
            this.runnable = action;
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
     * Returns false when there is no render, the query fails, or the JSON cannot be parsed. A
     * missing "prepareFromCache" key also counts as false.
     */
    public boolean getHasPlayFromCache() {
        if (mRender == null) {
            return false;
        }
        boolean retVal = false;
        PwQuery.Args arg = new PwQuery.Args();
        arg.type = 1;
        PwQuery.Result result = mRender.query(arg);
        if (result.queryOk) {
            try {
                JSONObject jsonObject = new JSONObject(result.jsonContent);
                retVal = jsonObject.optBoolean("prepareFromCache", false);
            } catch (JSONException e) {
                sLogger.e("getHasPlayFromCachesd error : " + e.getMessage());
            }
        }
        sLogger.d("getHasPlayFromCache : " + retVal);
        return retVal;
    }

    public void setGestureListener(IGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * Clears the listener only if it is the one currently set, so a stale removal cannot drop a
     * newer listener.
     */
    public void removeGestureListener(IGestureListener listener) {
        if (listener == mGestureListener){
            mGestureListener = null;
        }
    }

    public void setTrackImageListener(ITrackImageListener listener) {
        mTrackImageListener = listener;
    }

    public void setDetectResultListener(IDetectResultListener listener) {
        mDetectResultListener = listener;
    }

    public void setFlatDetectResultListener(IFlatDetectResultListener listener) {
        mFlatDetectResultListener = listener;
    }

    public IDetectResultListener getDetectResultListener() {
        return mDetectResultListener;
    }

    public IFlatDetectResultListener getFlatDetectResultListener() {
        return mFlatDetectResultListener;
    }


    public void setNumberPlateBlurringResultListener(INumberPlateBlurringResultListener listener) {
        mNumberPlateBlurringResultListener = listener;
    }

    public INumberPlateBlurringResultListener getNumberPlateBlurringResultListener() {
        return mNumberPlateBlurringResultListener;
    }

    /**
     * Ignored until prepared. With a DASH main stream, auto switching is turned off first so that
     * the chosen DASH index stays in place. The clip render info is then rebuilt.
     */
    public void setIsUseSubStreamPlayAndSeek(final boolean enablePlaySubStream, final boolean seekSubStream) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mPlayVideoParams.setEnableSubStreamPlay(enablePlaySubStream);
        mPlayVideoParams.setUseSubStreamSeek(seekSubStream);
        boolean dash = mainStreamContainDash();
        if (dash) {
            mRender.setAutoSwitchDashStream(false);
        }
        updatePlayOptionalAndOutputOptionalSeekFrameFirst(dash,true, enablePlaySubStream, seekSubStream);
        updateClipRenderInfo(mUpdateStabilizerTimeMapRunnable, null);
    }

    /**
     * Turns off proxy use in the params before cancelling each delegate's proxy file. Null
     * delegates are skipped.
     */
    public void cancelProxyGeneration() {
        checkMainThread();
        IPlayVideoParams playVideoParams = mPlayVideoParams;
        if (playVideoParams != null && playVideoParams.isApplyProxy()) {
            playVideoParams.setApplyProxy(false);
        }
        if (mProxyDelegateList != null) {
            for (ProxyDelegate proxyDelegate : mProxyDelegateList) {
                if (proxyDelegate == null) {
                    continue;
                }
                proxyDelegate.cancelProxyFile();
            }
        }
    }

    public void clearListenerReferences() {
        mBasePlayerViewListener = null;
        clearVideoPlayerViewListener();
        mGestureListener = null;
        mTrackImageListener = null;
        mDetectResultListener = null;
        mNumberPlateBlurringResultListener = null;
    }

    /**
     * Ignored until prepared and when clipIndex is not below the clip count. Otherwise the render
     * info is refreshed from the settings.
     */
    public void setTransform2DCropParams(Transform2DCropParams transform2DCropParams, int clipIndex) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (mProjectParams.getVideoParamsList().size() > clipIndex) {
            mProjectParams.getVideoParamsList().get(clipIndex).setTransform2DCropParams(transform2DCropParams);
            updateClipRenderInfoBySetting();
        }
    }

    /**
     * With DASH and immediately set, the sub stream maps to DASH index 1 and the main stream to
     * index 0, switched at once. Bullet-time clips also apply that index at prepare.
     */
    private void updatePlayOptionalAndOutputOptionalSeekFrameFirst(boolean dash, boolean immediately, boolean enablePlaySubStream, boolean seekSubStream) {
        PwVideoStreamOption streamOption = new PwVideoStreamOption();
        if (dash && immediately) {
            // 主码流为dash时，根据是否播放子码流选择dash流
            streamOption.setDashStreamIndex(enablePlaySubStream ? 1 : 0);
            streamOption.setImmediateSwitchDashStream(true);
            IVideoParams curVideoParams = getVideoParams();
            if (null != curVideoParams && curVideoParams.isBulletTime()) {
                streamOption.setDashStreamIndexOfPrepare(enablePlaySubStream ? 1 : 0);
            }
        }
        // The camera optional stream is used only without DASH, because DASH selects the sub
        // stream through its index instead.
        streamOption.setCameraOptionalStream(enablePlaySubStream && !dash);
        // Seek-frame-first output is on when either sub-stream flag is set.
        streamOption.setOutputOptionalSeekFrameFirst(seekSubStream || enablePlaySubStream);
        mRender.selectVideoStream(streamOption);
    }

    public boolean isScrollingOrFlinging() {
        return mIsScrollingOrFlinging;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // -1 in both play ids marks a destroyed view. Anything else means the view was collected
        // without being destroyed, so the permit info is logged with a stack trace.
        if (mRenderPlayId != -1 || mPlayId != -1) {
            sLogger.t(new RuntimeException("playerView finalize but is not destroy, info: " + (mResourcePermit == null ? "null" : mResourcePermit.getAllInfo())));
        }
    }

    /**
     * Returns an empty rect when the graphic view is absent or not VISIBLE. Otherwise the rect is
     * in screen coordinates.
     */
    public Rect getGraphicViewPositionRect() {
        Rect targetRect = new Rect();
        if (mGraphicView != null && mGraphicView.getVisibility() == VISIBLE) {
            int[] location = new int[2];
            mGraphicView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            targetRect.set(left, top, left + mGraphicView.getWidth(), top + mGraphicView.getHeight());
        }
        return targetRect;
    }

    /**
     * After the interpolators change, the clip's transform and multi-view delegates are prepared
     * again so that they pick up the new play states.
     */
    public void setPlayStateInterpolator(int clipIndex, List<KMPPlayStateInterpolator> playStateInterpolatorList) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        mProjectParams.getVideoParamsList().get(clipIndex).setPlayStateInterpolatorList(playStateInterpolatorList);
        if (applyCamera(clipIndex)) {
            mTransformDelegateList.get(clipIndex).prepared();
        }
        if (applyMultiView(clipIndex)) {
            mMultiViewDelegateList.get(clipIndex).preparePlayStateList();
        }
    }

    public void setCanvasEditParams(int clipIndex, List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditParams) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        mProjectParams.getVideoParamsList().get(clipIndex).setCanvasEditFilterParamList(canvasEditParams);
        updateClipRenderInfoBySetting();
    }

    /**
     * With no canvas filter list yet, the full setter builds a one-element list and rebuilds the
     * render info. Otherwise only that filter is updated on the render.
     */
    public void updateCanvasEditParamsWithPreview(int clipIndex, ClipRenderInfo.Filters.CanvasEditFilterParam canvasEditParams) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams.getCanvasEditFilterParamList() == null || videoParams.getCanvasEditFilterParamList().isEmpty()) {
            List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditFilterParams = new ArrayList<>();
            canvasEditFilterParams.add(canvasEditParams);
            setCanvasEditParams(clipIndex, canvasEditFilterParams);
        } else {
            mRender.updateCanvasEditfilter(canvasEditParams);
        }
    }

    /**
     * HDR color mode is applied only when the view's context is an Activity; any other context is
     * left unchanged.
     */
    private void applyHdrColorMode(boolean enable) {
        Context context = getContext();
        if (context instanceof Activity) {
            HdrDisplayUtils.setHdrColorMode((Activity) context, enable);
        }
    }

    // 10bit only when EGL supports it and the clip's bit depth is 10
    private boolean isVideoSupport10Bit(IProjectParams projectParams, int clipIndex) {
        boolean support = false;
        if (projectParams != null && MediaModule.isEglSupport10bit()) {
            List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
            if (videoParamsList != null && clipIndex >= 0 && clipIndex < videoParamsList.size()) {
                IVideoParams videoParams = videoParamsList.get(clipIndex);
                if (videoParams != null && videoParams.getBitDepth() == 10) {
                    support = true;
                }
            }
        }
        return support;
    }

    private int getRenderBackgroundColor() {
        return 0;
    }

    /**
     * Only backends 0 to 3 are accepted.
     */
    private static boolean isBackendValid(int backend) {
        return backend == 0 || backend == 1 || backend == 2 || backend == 3;
    }

    private enum ClipType {
        Main,
        Sub
    }

    private class UpdateClipRenderInfoRunnalbe implements Runnable {
        List<Runnable> immediateRunnableList = new ArrayList<>();
        List<Runnable> delayRunnableList = new ArrayList<>();
        boolean isCanMerge = true;

        /**
         * Intentionally empty. Callers use runTask(), which also reports whether the model was
         * replaced.
         */
        @Override
        @Deprecated
        public void run() {
        }

        /**
         * Returns true only when the render model was fully replaced. A filter-only change returns
         * false. Works only when the current time maps to exactly one clip; a missing TimeInfo
         * yields empty lists and also returns early.
         */
        public boolean runTask() {
            boolean isUpdateImmediately = false;
            if (mRender != null) {
                int clipIndex = -1;
                double srcProgressMs = -1;
                TimeInfo timeInfo = mTimeInfo;
                List<Integer> clipIndexList = new ArrayList<>();
                List<Double> decodedMsList = new ArrayList<>();
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                    decodedMsList = timeInfo.getSrcProgressMsList();
                }
                if (clipIndexList.size() != 1) {
                    sLogger.w("only clipIndexList.size() = 1 support updateClipRenderInfo()");
                    return isUpdateImmediately;
                }
                clipIndex = clipIndexList.get(0);
                srcProgressMs = decodedMsList.get(0);
                // -1 marks an unresolved clip or progress, so nothing is rebuilt for that frame.
                if (clipIndex == -1 || srcProgressMs == -1) {
                    return isUpdateImmediately;
                }
                // Set before the blender cache is generated, so code running during the rebuild
                // can see that an update is in progress.
                mIsClipRenderInfoUpdating = true;
                ClipRenderInfo clipRenderInfo = null;
                if (mProjectParams.isUseKMPStream()) {
                    clipRenderInfo = getClipRenderInfoWithKMPStream(clipIndex, true, false, null);
                    generateBlenderCacheWithKMPStream(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                                                      mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mTransitionDelegateList);
                } else {
                    clipRenderInfo = getClipRenderInfo(clipIndex, true, false, null);
                    generateBlenderCache(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                                         mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mCutSceneDelegateList);
                }
                applyBlenderCache(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex));

                ClipRenderInfoComparator.CompareResult compareResult;
                // Compares only against a single-clip snapshot. Any other snapshot shape is
                // compared against null, which forces the full-update path.
                if (mLastClipRenderInfo != null && mLastClipRenderInfo.length == 1) {
                    compareResult = new ClipRenderInfoComparator().compare(mLastClipRenderInfo[0].clipRenderInfo, clipRenderInfo);
                } else {
                    compareResult = new ClipRenderInfoComparator().compare(null, clipRenderInfo);
                }
                // A filter-only change skips the heavier model rebuild. Adjust-color deltas are
                // pushed as a map when the comparator gives them; otherwise the whole filter list
                // is re-sent with bit depth and color space.
                if (compareResult.isOnlyFilterChanged) {
                    sLogger.d("UpdateClipRenderInfoRunnable, isOnlyFilterChanged = true");
                    Map<String, Object> adjustColorFilterChangeMap = compareResult.adjustColorFilterChangeMap;
                    if (adjustColorFilterChangeMap != null && !adjustColorFilterChangeMap.isEmpty()) {
                        mRender.updateImageAdjustColorParam(adjustColorFilterChangeMap);
                        sLogger.d("updateImageAdjustColorParam");
                    } else {
                        mRender.onFilterChanged(clipRenderInfo.getFilterInfos(), clipRenderInfo.getMaximumBitDepth(), clipRenderInfo.getColorSpace());
                        sLogger.d("onFilterChanged");
                    }
                } else {
                    if (applyMultiView(clipIndex)) {
                        mRender.updateRenderModelInRenderThread2(clipRenderInfo, isDisplayMultiView(clipIndex, srcProgressMs));
                    } else {
                        mRender.updateRenderModelInRenderThread2(clipRenderInfo, false);
                    }
                    isUpdateImmediately = true;
                }
                if (clipRenderInfo.getContentMode() == 11) {
                    updateCameraAspect(clipIndex);
                }
                // The stored snapshot holds clone() of the clip's params, so the next comparison
                // runs against this update's values. The render-before counter resets with it.
                mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{new RenderOptionDelegate.LastClipRenderInfoStruct(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex).clone())};
                mOnRenderBeforeCountAfterModelUpdate = 0;
                mIsLastRenderBeforeUpdateClip = true;
                for (Runnable runnable : immediateRunnableList) {
                    runnable.run();
                }
                // The deque is shared with the render side, so access goes through its lock.
                // offerFirst pushes each item to the front, so a list [a, b] ends up as b, a,
                // ahead of anything already queued.
                synchronized (mRenderRunnableDeque) {
                    for (Runnable runnable : delayRunnableList) {
                        mRenderRunnableDeque.offerFirst(runnable);
                    }
                }
            }
            return isUpdateImmediately;
        }
    }

    private void updateLoadingPhase(ReplayPhase phase, int progress, String clipUrl, long duration, boolean quick) {
    }

    protected ReplayCallback getReplayCallback() {
        return null;
    }

    public enum StopTrackReason {
        NULL,
        STOP_TRACK_REASON_DIFFERENT_CLIP,
        STOP_TRACK_REASON_TRACK_ERROR,
        STOP_TRACK_REASON_MANUAL_STOP,
        STOP_TRACK_REASON_COMPLETE,
        STOP_TRACK_REASON_TRACK_ERROR_INIT
    }

    public static class RecordOptions {
        public String metadataModel;
        public String metadataMake;
        public int outputWidth;
        public int outputHeight;
        public int outputBitrate;
        public boolean enableDenoise;
        public String outputPath;
        public boolean immediateRecord;
        public boolean isUseSoftwareEncode =false;
    }

    public static class RecordSubWindowOptions {
        public int width;
        public Integer marginLeft;
        public Integer marginRight;
        public int marginTop;
    }

    public interface IDetectPlanePanoListener {
        void onResult(int step, float[] data);
    }

    /**
     * Holds the view weakly, so queued scroll messages do not keep it alive. Messages that arrive
     * after the view is collected are dropped.
     */
    private static class ScrollHandler extends Handler {

        private static final int MSG_SCROLLING_END = 1000;
        private static final int MSG_ACTION_END = 1001;

        private WeakReference<VideoPlayerView> mWeakPlayer;

        private ScrollHandler(VideoPlayerView player) {
            mWeakPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView player = mWeakPlayer.get();
            if (player == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SCROLLING_END:
                    player.onScrollEnd();
                    break;
                case MSG_ACTION_END:
                    player.onActionEnd();
                    break;
                default:
                    break;
            }
        }
    }

}
