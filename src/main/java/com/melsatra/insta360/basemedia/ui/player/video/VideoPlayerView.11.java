package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.StitcherCacheGenerator;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.util.StitcherMapDataCache;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.StreamType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loading runs as a chain of phases. Each one goes through executePlaybackPhase with its
 * ReplayPhase tag and returns an int error, where 0 means success.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    // 日志模块
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    // 当前播放ID
    volatile int mPlayId;

    // View的唯一标识
    private int mId;

    // 源参数
    private IProjectParams mProjectParams;

    // 播放器视图监听器
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    // stitcher缓存相关
    private ConcurrentHashMap<String, Pair<StitcherMapDataCache, StitcherMapDataCache>> mStitcherCacheMap = new ConcurrentHashMap<>();

    /**
     * Main means the clip's own work is decoded; Sub means its LRV sub stream is decoded.
     */
    private enum ClipType {
        Main,
        Sub
    }

    /**
     * 以下为各类加载方法的定义
     */
    private int runOptimizeRunnable(IOptimizationRunnable runnable, int errorCode, HashMap<String, Object> dataMap) {
        // A null runnable returns 0 and records no OPTIMIZATION_RUNNABLE phase.
        if (runnable != null) {
            return executePlaybackPhase(
                    ReplayPhase.OPTIMIZATION_RUNNABLE,
                    () -> runnable.run(dataMap),
                    errorCode,
                    runnable.hasCache(),
                    runnable.getClass().getSimpleName()
            );
        }
        return 0;
    }

    private int prepareViewDecoration(int playId, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.PREPARE_VIEW_DECORATION,
                () -> performPrepareViewDecoration(playId, workThreadErr, videoParams),
                index
        );
    }

    private int performPrepareViewDecoration(int playId, int workThreadErr, IVideoParams videoParams) {
        // Every perform step passes on the incoming error unchanged when cancelled or already
        // failed. The first nonzero code therefore reaches the end of the chain.
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        // Decorations are prepared in list order and preparation stops at the first nonzero
        // result. An empty list leaves the error at 0.
        for (IViewDecoration viewDecoration : videoParams.getViewDecorationList()) {
            workThreadErr = viewDecoration.prepare(videoParams);
            if (workThreadErr != 0) {
                break;
            }
        }
        return workThreadErr;
    }

    private int loadGpsData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_GPS_DATA,
                () -> performLoadGpsData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadGpsData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        // The GPS result replaces the error only when GPS is requested, so a skipped load keeps 0.
        if (playVideoParams.isNeedLoadGpsInfo()) {
            int gpsRet = LoadExtraUtils.loadGpsData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            workThreadErr = gpsRet;
        }
        return workThreadErr;
    }

    private int loadTBoxData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_TBOX_DATA,
                () -> performLoadTBoxData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadTBoxData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            if (playVideoParams.isNeedLoadTBoxInfo()) {
                workThreadErr = LoadExtraUtils.loadTBoxData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            }
        }
        return workThreadErr;
    }

    private int loadCfMotoData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_CFMOTO_DATA,
                () -> performLoadCfMotoData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadCfMotoData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            if (playVideoParams.isNeedLoadCfMotoInfo()) {
                workThreadErr = LoadExtraUtils.loadCfMotoData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            }
        }
        return workThreadErr;
    }

    private int loadStabilizer(int playId, IProjectParams projectParams, IPlayVideoParams playVideoParams, int workThreadErr, int clipIndex, int clipCount,
                               IVideoParams videoParams) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_STABILIZER,
                () -> performLoadStabilizer(playId, projectParams, playVideoParams, workThreadErr, clipIndex, clipCount, videoParams),
                clipCount
        );
    }

    private int performLoadStabilizer(int playId, IProjectParams projectParams, IPlayVideoParams playVideoParams, int workThreadErr, int clipIndex, int clipCount,
                                      IVideoParams videoParams) {
        // Skipping on cancel or an earlier error also skips the progress callbacks and the runtime
        // stabilizer update.
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        int currentClip = clipIndex;
        IVideoParams videoParamsTmp = videoParams;
        // Progress is reported per clip as current / total, so 30 of 120 gives 0.25. With total 0,
        // float division yields NaN (current 0) or Infinity, and listeners receive that value as
        // is.
        int ret = LoadExtraUtils.loadStabilizerFromPreview(videoParams, (current, total) -> {
            sLogger.d(Arrays.toString(videoParamsTmp.getHighQualityUrls()) + " onStabilizerLoadProgress: " + current + " / " + total);
            float percent = current * 1.0f / total;
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onCalculateAntiShakeDataProgress(clipCount, currentClip, percent);
            }
        }, this.getClass().getSimpleName() + mId, -10000, -10001);

        // 存在运行时防抖时，按单素材预览源的帧时间戳更新防抖数据
        if (videoParams.getRuntimeStabilizer() != null) {
            // The stabilizer is matched against a preview source built from a project holding only
            // this clip, so frame timestamps are those of this clip alone.
            IProjectParams temp = projectParams.clone();
            temp.setVideoParamsList(new ArrayList<>(Collections.singletonList(videoParams)));
            BMGSourceClip[] sourceClips = getBMGSourceClips(temp, playVideoParams, null, true, true, null, false);
            // The update must come before commitStabilizerChange so that the commit carries the
            // timestamp-aligned data.
            videoParams.updateStabilizerByFrameTimestampInMsForPreview(BMGPreviewerSource.create(getSource(temp, sourceClips)), sourceClips);
            videoParams.commitStabilizerChange();
        }
        return ret;
    }

    private int prepareProxy(int playId, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates, int workThreadErr, int index, IProjectParams projectParams) {
        return executePlaybackPhase(
                ReplayPhase.PREPARE_PROXY,
                () -> performPrepareProxy(playId, playVideoParams, proxyDelegates, workThreadErr, index, projectParams),
                index
        );
    }

    private int performPrepareProxy(int playId, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates, int workThreadErr, int index, IProjectParams projectParams) {
        ProxyDelegate proxyDelegate = proxyDelegates.get(index);
        // The proxy is prepared only when the first track plays the main stream. The delegate
        // lookup happens before the cancel check, so index must be valid for proxyDelegates.
        if (!isCanceled(playId) && workThreadErr == 0 && playVideoParams.isApplyProxy()
                && getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Main
                && proxyDelegate.needPrepareProxy()) {
            workThreadErr = LoadExtraUtils.prepareProxy(projectParams.getVideoParamsList().get(index), proxyDelegate, this.getClass().getSimpleName()
                    + mId, -10001);
        }
        return workThreadErr;
    }

    private int loadExtraData(int playId, int workThreadErr, int extraPos, int index, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams
            projectParams, List<ProxyDelegate> proxyDelegates) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_EXTRA_DATA,
                () -> performLoadExtraData(playId, workThreadErr, extraPos, index, videoParams, playVideoParams, projectParams, proxyDelegates),
                index
        );
    }

    // LOAD_EXTRA_DATA 阶段的实际执行逻辑
    private int performLoadExtraData(int playId, int workThreadErr, int extraPos, int index, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams
            projectParams, List<ProxyDelegate> proxyDelegates) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            workThreadErr = LoadExtraUtils.loadExtraData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            if (workThreadErr == 0) {
                ClipType firstTrackClipType = getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegates.get(index));
                ClipType secondTrackClipType = getSecondTrackClipType(index, projectParams, playVideoParams, proxyDelegates);
                // If either track decodes the sub stream, the clip needs a sub playback params
                // provider whose init() succeeds. Otherwise this phase fails with -23003 even
                // though the extra data loaded.
                if ((firstTrackClipType == ClipType.Sub || secondTrackClipType == ClipType.Sub) && (videoParams.getSubPlaybackParamsProvider() == null ||
                        !videoParams.getSubPlaybackParamsProvider().init())) {
                    workThreadErr = -23003;
                }
            }
            // Listeners are told about every clip that reached this phase uncancelled with no
            // earlier error, including one that failed just above.
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onLoadExtraData(index, extraPos);
            }
        }
        return workThreadErr;
    }

    final void generateBlenderCache(List<CameraDelegate> cameraDelegateList, List<RenderOptionDelegate> renderOptionDelegateList,
                                    IPlayVideoParams playVideoParams, IProjectParams projectParams, List<MultiViewDelegate> multiViewDelegateList,
                                    HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playbackParamsMap, List<Integer> extraSubStreamIndexList,
                                    List<ProxyDelegate> proxyDelegateList, List<CutSceneDelegate> cutSceneDelegateList) {
        // With no project or clip list, no cache is generated.
        if (projectParams == null || projectParams.getVideoParamsList() == null) {
            return;
        }
        List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
        // 从下标 1 开始，跳过第一个素材
        for (int i = 1; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            if (videoParams == null) {
                continue;
            }
            // Cache building uses the ClipRenderInfo of clip i computed for this run, so stitcher
            // data matches the current delegates and params.
            ClipRenderInfo info = getClipRenderInfo(i, false, false, true, null, true, cameraDelegateList, renderOptionDelegateList,
                    playVideoParams, projectParams, multiViewDelegateList, playbackParamsMap, extraSubStreamIndexList, proxyDelegateList, cutSceneDelegateList);
            generateBlenderCacheFromContext(i, info, videoParams, playVideoParams, projectParams, proxyDelegateList);

        }
    }

    final void generateBlenderCacheWithKMPStream(List<CameraDelegate> cameraDelegateList, List<RenderOptionDelegate> renderOptionDelegateList,
                                                 IPlayVideoParams playVideoParams, IProjectParams projectParams, List<MultiViewDelegate> multiViewDelegateList,
                                                 HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playbackParamsMap, List<Integer> extraSubStreamIndexList,
                                                 List<ProxyDelegate> proxyDelegateList, List<TransitionDelegate> transitionDelegateList) {
        if (projectParams == null || projectParams.getVideoParamsList() == null) {
            return;
        }
        List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
        // 从下标 1 开始，跳过第一个素材
        for (int i = 1; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            if (videoParams == null) {
                continue;
            }
            ClipRenderInfo info = getClipRenderInfoWithKMPStream(i, false, false, true, null, true, cameraDelegateList, renderOptionDelegateList,
                    playVideoParams, projectParams, multiViewDelegateList, playbackParamsMap, extraSubStreamIndexList, proxyDelegateList, transitionDelegateList);
            generateBlenderCacheFromContext(i, info, videoParams, playVideoParams, projectParams, proxyDelegateList);
        }
    }

    /**
     * 生成Blender 缓存
     */
    private void generateBlenderCacheFromContext(int index, ClipRenderInfo info, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams projectParams,
                                                 List<ProxyDelegate> proxyDelegateList) {
        // Caches are built only for local VR360 or SPECIAL_SELFIE works that have an original
        // resolution. Anything else stays out of the map, and applyBlenderCache then leaves its
        // ClipRenderInfo untouched.
        String key = getBlenderCacheKey(videoParams);
        if (Objects.equals(videoParams.getInnerWork().getWorkLocation(), "cloud")) {
            return;
        }
        if (videoParams.getFileType() != FileType.VR360 && videoParams.getFileType() != FileType.SPECIAL_SELFIE) {
            return;
        }
        // The first pair stored for a key is kept. Later calls with the same key never regenerate
        // it.
        if (mStitcherCacheMap.containsKey(key)) {
            return;
        }
        IWorkV2.Size orignResolutionSize = videoParams.getInnerWork().getOriginalResolutionSize();
        if (orignResolutionSize == null) {
            return;
        }
        int w = orignResolutionSize.getWidth();
        int h = orignResolutionSize.getHeight();
        boolean isMultiPlayFormat = videoParams.getInnerWork().getStreamType() != StreamType.SINGLE;
        StitcherMapDataCache mainCache = StitcherCacheGenerator.generatorCacheWithClipRenderInfo(info, videoParams.getInnerWork().getName(), w, h, isMultiPlayFormat, 0);
        IWorkV2 lrvWork = videoParams.getInnerLrvWork();
        StitcherMapDataCache subCache = null;
        if (lrvWork != null) {
            // When the delegate list is shorter than index, null is passed; getFirstTrackClipType
            // accepts a null delegate.
            ClipType mainType = getFirstTrackClipType(index, projectParams, playVideoParams, index < proxyDelegateList.size() ? proxyDelegateList.get(index) : null);
            ClipType secondType = getSecondTrackClipType(index, projectParams, playVideoParams, proxyDelegateList);
            // 任一轨道使用子码流时，生成子码流的 stitcher 缓存
            if (mainType == ClipType.Sub || secondType == ClipType.Sub) {
                subCache = StitcherCacheGenerator.generatorCacheWithClipRenderInfo(info, lrvWork.getName(), lrvWork.getWidthOrigin(), lrvWork.getHeightOrigin(),
                        lrvWork.getStreamType() != StreamType.SINGLE, 0);
                if (mainType == ClipType.Sub) {
                    mainCache = subCache;
                    subCache = mainCache;
                }
            }

        }
        // first is the cache for the main track and second the sub-stream cache. second stays null
        // when there is no LRV work or neither track uses the sub stream.
        mStitcherCacheMap.put(key, new Pair<>(mainCache, subCache));
    }

    private String getBlenderCacheKey(IVideoParams videoParams) {
        // The key joins work name and play offset, so name "a.insv" at offset 2000 gives
        // "a.insv_2000". The same file placed at two offsets gets two entries.
        return videoParams.getInnerWork().getName() + "_" + videoParams.getOffsetForPlay();
    }

    private void applyBlenderCache(ClipRenderInfo info, IVideoParams videoParams) {
        // A project with fewer than two clips gets no cached stitcher data. A null project or list
        // does not stop the lookup.
        if (mProjectParams != null && mProjectParams.getVideoParamsList() != null && mProjectParams.getVideoParamsList().size() < 2) {
            return;
        }
        String key = getBlenderCacheKey(videoParams);
        Pair<StitcherMapDataCache, StitcherMapDataCache> objects = mStitcherCacheMap.get(key);
        if (objects == null) {
            return;
        }
        info.setMainStitcherCache(objects.first);
        info.setSecondaryStitcherCache(objects.second);
        // Every multi-view child render info receives the same cache pair as its parent.
        ClipRenderInfo.MultiViewInfo multiViewInfo = info.getMultiViewInfo();
        if (multiViewInfo != null && multiViewInfo.mClipRenderInfos != null) {
            for (ClipRenderInfo clipRenderInfo : multiViewInfo.mClipRenderInfos) {
                clipRenderInfo.setMainStitcherCache(objects.first);
                clipRenderInfo.setSecondaryStitcherCache(objects.second);
            }
        }
    }

    /**
     * 获取第一轨的素材类型。
     *
     * @param proxyDelegate 可能为null
     */
    private ClipType getFirstTrackClipType(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, ProxyDelegate proxyDelegate) {
        if (enableSubStreamAsFirstTrack(index, projectParams, playVideoParams, proxyDelegate)) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getFirstTrackClipType: Sub");
            return ClipType.Sub;
        }

        sLogger.d("[VideoPlayerView] index:" + index + " ," + "getFirstTrackClipType: Main");
        return ClipType.Main;
    }

    /**
     * 是否用子码流作为第一轨视频解码。
     *
     * @param index         素材序号
     * @param proxyDelegate 可能为null
     */
    private boolean enableSubStreamAsFirstTrack(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, ProxyDelegate proxyDelegate) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // Any one of these choices selects the sub stream: main disabled, the index listed for
        // extra sub-stream, proxy backed by LRV, or sub-stream playback without main/sub
        // switching.
        boolean enableLrvHighQuality = !videoParams.isEnableMain()
                || (videoParams.isEnableLrv() && playVideoParams.getExtraSubStreamIndexList().contains(index))
                || isUseLrvForProxy(videoParams, playVideoParams, proxyDelegate)
                || (videoParams.isEnableLrv() && playVideoParams.isEnableSubStreamPlay() && !playVideoParams.isNeedSwitchBetweenMainAndSubStream());
        // Whatever the preference, the sub stream is used only if its file exists.
        return enableLrvHighQuality && hasSubStreamFile(videoParams);
    }

    /**
     * 获取第二轨的素材类型，没有第二轨时返回null。
     *
     * @param index 素材序号
     */
    private ClipType getSecondTrackClipType(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, List<ProxyDelegate> proxyDelegateList) {
        // A null delegate list yields a null delegate rather than skipping the lookup.
        ProxyDelegate proxyDelegate = Optional.ofNullable(proxyDelegateList)
                .map(list -> list.get(index))
                .orElse(null);
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // 第一轨已使用子码流时，不再有第二轨
        if (getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Sub) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: empty");
            return null;
        }

        // A second sub-stream track is added only for optional transitions, sub-stream seeking or
        // main/sub switching. It also needs an existing sub-stream file and LRV enabled.
        boolean addTransition = playVideoParams.isEnableOptionalTransition()
                || (proxyDelegateList != null && useSubStreamSeek(projectParams, proxyDelegateList, playVideoParams))
                || playVideoParams.isNeedSwitchBetweenMainAndSubStream();
        boolean enableLrv = videoParams.isEnableLrv();
        if (addTransition && hasSubStreamFile(videoParams) && enableLrv) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: Sub");
            return ClipType.Sub;
        }
        sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: empty");
        return null;
    }

    private Asset tryLoadLrvAsset(int index, IProjectParams projectParams) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);
        return videoParams.loadLrvVideoAsset();
    }

    final boolean isCanceled(int playId) {
        // A negative mPlayId cancels every pending load; otherwise any playId other than the
        // current one counts as cancelled. mPlayId is volatile because load phases read it while
        // another thread may replace it.
        return mPlayId < 0 || playId != this.mPlayId;
    }
}
