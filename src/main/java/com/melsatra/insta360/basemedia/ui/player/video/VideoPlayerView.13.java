package com.melsatra.insta360.basemedia.ui.player.video;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSourceBuilder;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.graphicpath.insmedia.previewer2.Options;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.util.CodecSupportParamUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Player view that builds a previewer source from the project's clips, picks decoder options for
 * it, and drives the loading overlay and the video and BGM volumes.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    IBasePlayerViewListener mBasePlayerViewListener;

    private ImageView mLoadingImageView;

    protected IPlayVideoParams mPlayVideoParams;

    private IProjectParams mProjectParams;
    protected List<ProxyDelegate> mProxyDelegateList;

    private BMGPreviewerSessionRender mRender;
    private boolean mIsPlayWithSoftDecode = false;

    private boolean mIsLoading;

    private int mBadFrameCount;
    private boolean mHasNotifiedBadFrameInPlayback;

    /**
     * Source building holds only the read side of the shared lock, so several source builds can
     * run at once.
     */
    private final ReentrantReadWriteLock.ReadLock mReadLock = mReadWriteLock.readLock();
    /**
     * Maps a clip index to its (main, sub) playback params. When an index has an entry,
     * getPlayMainMediaInfoBean prefers its first element over the project's params for that clip.
     */
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();

    private enum ClipType {
        Main,
        Sub,
    }

    /**
     * Clamps the restore position into [0, total duration] and logs an error for each clamp. For
     * example, -5 becomes 0, and 12000 with a 10000 duration becomes 10000.
     */
    private double getRestorePlayPositionValid() {
        double restorePlayPosition = mPlayVideoParams.getRestorePlayPosition();
        if (restorePlayPosition < 0) {
            sLogger.e("restorePlayPosition(" + restorePlayPosition + ") < 0");
            restorePlayPosition = 0;
        }
        double duration = getVideoTotalDuration();
        if (restorePlayPosition > duration) {
            sLogger.e("restorePlayPosition(" + restorePlayPosition + ") > duration(" + duration + ")");
            restorePlayPosition = duration;
        }
        return restorePlayPosition;
    }

    /**
     * Runs inside the GET_SOURCE replay phase. subIndexList is an out-parameter: the index of
     * every clip that plays from its sub track is appended to it.
     */
    private BMGPreviewerSource getSource(boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        return executePlaybackPhase(ReplayPhase.GET_SOURCE, () -> {
            return performGetSource(forceMain, applyTransition, subIndexList, isForSubSeek);
        });
    }

    private BMGPreviewerSource performGetSource(boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        // The lock is taken before the try, so the finally block only unlocks a lock that is held.
        // The read lock covers the whole clip-array build.
        mReadLock.lock();
        sLogger.i("lockDebug,BMGPreviewerSource read lock acquired, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        try {
            return getSource(
                    mProjectParams,
                    getBMGSourceClips(
                            mProjectParams,
                            mPlayVideoParams,
                            mProxyDelegateList,
                            forceMain,
                            applyTransition,
                            subIndexList,
                            isForSubSeek
                    )
            );
        } finally {
            sLogger.i("lockDebug,BMGPreviewerSource read lock released, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
            mReadLock.unlock();
        }
    }

    /**
     * There are two BGM modes. With whole-track BGM data there is one entire BGM clip with its
     * weight. Otherwise there is no entire clip, and per-clip build configs use the clip weight.
     * The BGM cache is enabled either way.
     */
    private BMGPreviewerSource getSource(IProjectParams projectParams, BMGSourceClip[] bmgSourceClips) {
        BMGPreviewerSource source;
        if (projectParams.containsBgmData()) {
            source = BMGPreviewerSourceBuilder.buildPreviwerSouce(bmgSourceClips,
                BMGUtils.prepareEntireBgmSourceClip(projectParams.getBgmUrl(),
                    projectParams.getBgmDuration(), projectParams.getBgmOffset(),
                    projectParams.getBgmVolume()),
                projectParams.getBgmWeight(),
                projectParams.getCacheCutSceneProjectPath());
        } else {
            source = BMGPreviewerSourceBuilder.buildPreviwerSouce(bmgSourceClips,
                null, projectParams.getBgmClipWeight(),
                projectParams.getCacheCutSceneProjectPath());
            source.setBgmClipBuildConfigs(BMGUtils.prepareBgmClipBuildConfig(projectParams.getBgmClipList()));
        }
        source.setEnableBGMCache(true);
        return source;
    }

    /**
     * Builds one source clip per video params entry, in the same order. Index i also indexes
     * proxyDelegateList, so when that list is non-null it must be at least as long.
     */
    private BMGSourceClip[] getBMGSourceClips(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        BMGSourceClip[] bmgSourceClips = new BMGSourceClip[projectParams.getVideoParamsList().size()];
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            BMGPreviewerSource.FileSourceClip.SubFileSourceClip subFileSourceClip = null;
            Pair<ClipType, ClipType> clipTypePair = getTrackClipTypePair(projectParams, playVideoParams, proxyDelegateList, i, forceMain, isForSubSeek, proxyDelegateList != null ? proxyDelegateList.get(i) : null);
            boolean hasSubTrack = clipTypePair.first == ClipType.Sub || clipTypePair.second == ClipType.Sub;
            // A sub track counts only if a provider exists and its init() succeeds. init() is
            // called here for every clip whose type pair asks for Sub.
            if (hasSubTrack) {
                hasSubTrack = videoParams.getSubPlaybackParamsProvider() != null && videoParams.getSubPlaybackParamsProvider().init();
            }
            Pair<PlaybackParams, PlaybackParams> mediaInfoBeanPair = createMediaInfoBeanPair(projectParams, playVideoParams, clipTypePair.first, clipTypePair.second, i);
            // A separate sub file is attached only when the second type is Sub and differs from
            // the first. When the main track itself is Sub, no extra sub file is added. Only the
            // first sub URL is used.
            if (hasSubTrack && mediaInfoBeanPair.second != null && clipTypePair.second != clipTypePair.first && clipTypePair.second != null) {
                subFileSourceClip = new BMGPreviewerSource.FileSourceClip.SubFileSourceClip();
                subFileSourceClip.mUrl = mediaInfoBeanPair.second.urls[0];
                subFileSourceClip.mMediaPartSize = mediaInfoBeanPair.second.extraInfoPos;
                subFileSourceClip.mBitrate = mediaInfoBeanPair.second.bitrate;
                subFileSourceClip.mVideoFramerate = mediaInfoBeanPair.second.fps;
                subFileSourceClip.mWidth = mediaInfoBeanPair.second.originWidth;
                subFileSourceClip.mHeight = mediaInfoBeanPair.second.originHeight;
                subFileSourceClip.mHasAudio = mediaInfoBeanPair.second.hasAudio;
            }
            boolean proxy;
            if (proxyDelegateList != null && applyProxy(i, projectParams, playVideoParams, proxyDelegateList.get(i))) {
                proxy = true;
            } else {
                proxy = false;
            }

            int trackCount;
            // When the main track plays from sub params, the track count is forced to 1 and the
            // index is reported. Otherwise the count comes from the main params.
            boolean useSubTrack = clipTypePair.first == ClipType.Sub && mediaInfoBeanPair.first != null;
            if (useSubTrack) {
                if (subIndexList != null) {
                    subIndexList.add(i);
                }
                trackCount = 1;
            } else {
                trackCount = mediaInfoBeanPair.first.videoTrackCount;
            }
            sLogger.d("videoParams.getAudioMode() = " + videoParams.getAudioMode());
            long transitionTimeInMs = 0;
            PlaybackParams param = mediaInfoBeanPair.first;
            if (projectParams.isUseKMPStream()) {
                // A transition time is only taken for clips before the last one, and only when the
                // list has an entry for i, cut scenes are applied, and applyTransition is set.
                // Otherwise it stays 0. KMP streams read transition metadata, others read the cut
                // scene list.
                if (i < projectParams.getVideoParamsList().size() - 1 && i < projectParams.getTransitionMetaDataList().size() && playVideoParams.isApplyCutScene() && applyTransition) {
                    ITransitionMetaData curCutScene = projectParams.getTransitionMetaDataList().get(i);
                    transitionTimeInMs = TransitionDelegate.Companion.getTransitionDuration(curCutScene);
                }
            } else {
                if (i < projectParams.getVideoParamsList().size() - 1 && i < projectParams.getCutSceneList().size() && playVideoParams.isApplyCutScene() && applyTransition) {
                    ICutScene curCutScene = projectParams.getCutSceneList().get(i);
                    transitionTimeInMs = CutSceneDelegate.getCutSceneDuration(curCutScene);
                }
            }
            // Source fields take precedence in this order: proxy, then the clip's own params, then
            // the sub-track playback params.
            String[] urls = proxy ? proxyDelegateList.get(i).getProxyUrls() : param.urls;
            boolean isVideo = !useSubTrack ? videoParams.isVideo() : param.isVideo;
            double fps = proxy ? proxyDelegateList.get(i).getProxyFps() : !useSubTrack ? videoParams.getFps() : param.fps;
            double durationMs = proxy ? proxyDelegateList.get(i).getProxyDurationInMs() : !useSubTrack ? videoParams.getDurationInMs() : param.durationMs;
            boolean hasAudio = videoParams.isHasAudio();
            if (useSubTrack) {
                // A sub-track clip has audio only if both the clip and the sub stream report
                // audio.
                hasAudio = hasAudio && param.hasAudio;
            }
            float sourceVolume = videoParams.getSourceVolume();
            List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();
            double speedFactor = videoParams.getSpeedFactor();
            double startTimeInMs = videoParams.getTrimStart();
            double endTimeInMs = videoParams.getTrimEnd();
            // Sub-track clips get a threshold of 0 instead of the configured value.
            float muteBgmWhenSpeedMoreThan = !useSubTrack ? playVideoParams.getMuteBgmWhenSpeedMoreThan() : 0f;
            long[] offsets;
            // Proxy files use a single 0 offset. Sub tracks use their one extraInfoPos. Main
            // tracks use the clip's own offset array.
            if (proxy) {
                offsets = new long[]{0};
            } else {
                offsets = !useSubTrack ? videoParams.getExtraInfoPos() : new long[]{param.extraInfoPos};
            }
            // The flag after the output height is the inverse of proxy. The image scale factor is
            // 1 unless auto scale is on. The optional transition is never enabled for DASH
            // streams. A first-audio delay of Integer.MAX_VALUE is passed as 0.
            bmgSourceClips[i] = BMGUtils.prepareBMGSourceClip(urls, isVideo, fps, durationMs, hasAudio,
                sourceVolume, speedSectionList, speedFactor, startTimeInMs, endTimeInMs, transitionTimeInMs, muteBgmWhenSpeedMoreThan,
                offsets, true,
                proxy ? proxyDelegateList.get(i).getOutputWidth() : (!useSubTrack ? videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()).originWidth : param.originWidth)
                , proxy ? proxyDelegateList.get(i).getOutputHeight() : (!useSubTrack ? videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()).originHeight : param.originHeight)
                , !proxy,
                videoParams.getAudioMode(), videoParams.isAudioAmbisonicsOn(),
                videoParams.getAudioAmbisonicsChannelCount(),
                videoParams.isEnableVoiceEnhanceModel(), MediaModule.getVoiceEnhanceModelPath(),
                videoParams.isEnableAiDenoiseWindModel(), MediaModule.getAiDenoiseWindModelPath(),
                playVideoParams.isImageAutoScaleEnabled() ? videoParams.getImageScaleFactor() : 1,
                subFileSourceClip, playVideoParams.isEnableOptionalTransition() && param.streamMediaProtocolType != PlaybackParams.StreamMediaProtocol.DASH,
                playVideoParams.getSpeedThresholdForKeyFrameOnly(),
                videoParams.getDuckVolumeData(),
                trackCount,
                param.videoTrackReverse, videoParams.isEnableDiskCache(), param.audioTrackCount,
                videoParams.getFirstAudioTrackWeight(),
                videoParams.getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : videoParams.getFirstAudioTrackDelayMs()
            );
        }
        return bmgSourceClips;
    }

    private void resetBadFrameNotifyState() {
        mBadFrameCount = 0;
        mHasNotifiedBadFrameInPlayback = false;
    }

    // Builds the player options (keyed by numeric option ids); returns null when neither requested nor needed for sub-stream seek.
    private Options getOptions(boolean isForSubSeek, Boolean isCopyVideoHwaccel) {
        // Options are built only when the caller asks for sub-seek or every clip qualifies for
        // sub-stream seek. Otherwise this returns null.
        if (isForSubSeek || useSubStreamSeek()) {
            boolean enableSeekOptimization = false;
            boolean hasRemoteVideo = false;
            for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                // Set when at least one clip is not local.
                hasRemoteVideo |= !videoParams.isLocal();
            }
            Options options = new Options();
            sLogger.d("isEnableHttp3: " + mPlayVideoParams.isEnableHttp3() + ", isCopyVideoHwaccel = " + isCopyVideoHwaccel);
            options.setBool(7, hasRemoteVideo);
            options.setBool(8, true);
            // An explicit isCopyVideoHwaccel argument wins over the computed value.
            options.setBool(2, isCopyVideoHwaccel != null ? isCopyVideoHwaccel : copyVideoHwaccel(mProjectParams, mPlayVideoParams));
            options.setInt(1058, 2);
            options.setInt(1066, 560);
            if (mPlayVideoParams.getNetId() != null) {
                options.setInt64(10, mPlayVideoParams.getNetId());
            }
            if (mPlayVideoParams.getBgmNetId() != null) {
                options.setInt64(12, mPlayVideoParams.getBgmNetId());
            }
            options.setBool(32, MediaModule.isMediaCodecDontSetYuv420FlexibleOn());
            boolean kEnableVideoHwaccel;
            // Once soft decode is chosen, mIsPlayWithSoftDecode stays true and is fed back into
            // later decisions. Hardware decode is off if the params disable it or soft decode is
            // chosen.
            if (mPlayVideoParams.isVideoHwaccelEnabled()) {
                kEnableVideoHwaccel = true;
                boolean shouldUseSoftDecode = shouldUseSoftDecode(mIsPlayWithSoftDecode);
                if (shouldUseSoftDecode && !mIsPlayWithSoftDecode) {
                    mIsPlayWithSoftDecode = true;
                }
                if (shouldUseSoftDecode) {
                    kEnableVideoHwaccel = false;
                }
            } else {
                kEnableVideoHwaccel = false;
            }
            sLogger.d("kEnableVideoHwaccel = " + kEnableVideoHwaccel + " (paramsEnabled=" + mPlayVideoParams.isVideoHwaccelEnabled() + ")");
            options.setBool(1, kEnableVideoHwaccel);
            options.setBool(1320, true);
            // Option 34 is set only when sweepy render is supported and the decoder supports it.
            // Otherwise it is left unset.
            if (isRenderRenderSweepyEnabled() && CodecSupportParamUtils.isMediacodecDecoderSupportMaxImage8()) {
                options.setInt(34, 8);
            }
            // Falls back to 0.195 when no down-sampling factor is configured.
            double keyFrameSampleRatio = mPlayVideoParams.getCutscenesCacheDownSamplingFactor() != null ? mPlayVideoParams.getCutscenesCacheDownSamplingFactor() : 0.195;
            options.setDouble(1065, keyFrameSampleRatio);
            // This is true if either sub-stream seek or sub-stream play is enabled; otherwise it
            // takes the local flag, which is false here.
            options.setBool(1300, mPlayVideoParams.isUseSubStreamSeek() || mPlayVideoParams.isEnableSubStreamPlay() ? true : enableSeekOptimization);
            options.setBool(1327, mPlayVideoParams.isEnableTolerantMediaErrors());
            // Runs after every fixed setting above is in place.
            applyVideoOptions(options);
            return options;
        }
        return null;
    }

    private boolean isRenderRenderSweepyEnabled() {
        if (isSweepyRenderSupported()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A copy is needed when the GPU feature is missing or any clip needs CPU access to input
     * frames. When the Vulkan check is requested, a missing Vulkan share support also requires a
     * copy.
     */
    final boolean copyVideoHwaccel(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        boolean gpuSupport = GPUUtil.isGPUFeatureSupported();
        boolean isCpuAccessRequired = isCpuAccessRequired(projectParams, playVideoParams);
        if (playVideoParams.shouldCheckVulkan()) {
            boolean isVulkanShareSupport = RenderModelUtil.isVulkanShareSupport();
            sLogger.i("copyVideoHwaccel: gpuSupport = " + gpuSupport + ", isCpuAccessRequired = " + isCpuAccessRequired + ", isVulkanShareSupport = " + isVulkanShareSupport);
            return !gpuSupport || isCpuAccessRequired || !isVulkanShareSupport;
        } else {
            return !gpuSupport || isCpuAccessRequired;
        }
    }

    private boolean useSubStreamSeek() {
        return useSubStreamSeek(mProjectParams, mProxyDelegateList, mPlayVideoParams);
    }

    /**
     * True only if every clip has LRV on, sub-stream seek enabled, no proxy, exactly one sub URL,
     * and is not local. An empty clip list returns true. The proxy list is read only once the
     * first two checks pass.
     */
    protected boolean useSubStreamSeek(IProjectParams projectParams, List<ProxyDelegate> proxyDelegateList, IPlayVideoParams playVideoParams) {
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            if (!videoParams.isEnableLrv() || !playVideoParams.isUseSubStreamSeek() || applyProxy(i, projectParams, playVideoParams, proxyDelegateList.get(i)) || !hasSubStreamFile(videoParams) || videoParams.isLocal()) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSubStreamFile(IVideoParams videoParams) {
        // The provider must return params with exactly one URL.
        return videoParams.getSubPlaybackParamsProvider() != null && videoParams.getSubPlaybackParamsProvider().get() != null && videoParams.getSubPlaybackParamsProvider().get().urls.length == 1;
    }

    /**
     * Builds a throwaway render info per clip, mirroring its render settings, and returns true at
     * the first clip whose input frames need CPU access.
     */
    private boolean isCpuAccessRequired(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            PlaybackParams playbackParams = videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType());
            RenderOptionDelegate renderOptionDelegate = new RenderOptionDelegate(videoParams, videoParams, playbackParams);
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
            final boolean needStabilizer;
            // A runtime stabilizer, when set, decides by its type. Otherwise the clip's own flag
            // decides.
            if (videoParams.getRuntimeStabilizer() == null) {
                needStabilizer = videoParams.isNeedStabilizer();
            } else {
                needStabilizer = videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization;
            }
            clipRenderInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(renderOptionDelegate.isDynamicStitchOn(), videoParams.isColorAdjustEnabled(), false,
                    renderModelType.getType(), needStabilizer, true));
            clipRenderInfo.setImageFusion(false);
            clipRenderInfo.setBitDepth(videoParams.getBitDepth());
            clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            if (clipRenderInfo.isInputFrameCpuAccessRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the currently playing main params where recorded, else the clip's params for the
     * current quality type.
     */
    private boolean mainStreamContainDash() {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            if (getPlayMainMediaInfoBean(i).streamMediaProtocolType == PlaybackParams.StreamMediaProtocol.DASH) {
                return true;
            }
        }
        return false;
    }


    @Nullable
    private PlaybackParams getPlayMainMediaInfoBean(int index) {
        return mPlayingMediaInfoBeanMap.get(index) != null ? mPlayingMediaInfoBeanMap.get(index).first :
                mProjectParams.getVideoParamsList().get(index > mProjectParams.getVideoParamsList().size() ? 0 : index)
                        .getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType());
    }

    public void setLoadingImageResId(int resId) {
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLoadingImageResId(resId);
        }
    }

    public void setLoadingBackgroundColor(@ColorInt int color) {
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLoadingBackgroundColor(color);
        }
    }

    /**
     * The loading overlay is only changed on the main thread; calls from other threads are posted.
     */
    final void setLoading(boolean isLoading) {
        sLogger.d("setLoading " + isLoading);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            post(() -> setLoadingInner(isLoading));
        } else {
            setLoadingInner(isLoading);
        }
    }

    private void onLoadingFinish() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // The posted path notifies only if the view is still prepared when the task runs. The
            // direct main-thread path does not check.
            post(() -> {
                if (mBasePlayerViewListener != null && isPrepared()) {
                    mBasePlayerViewListener.onLoadingFinish();
                }
            });
        } else {
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onLoadingFinish();
            }
        }
    }

    private void setLoadingInner(boolean isLoading) {
        if (isLoading) {
            // -1 means no custom image, so the current image is kept.
            if (mPlayVideoParams.getLoadingImageResId() != -1) {
                mLoadingImageView.setImageResource(mPlayVideoParams.getLoadingImageResId());
            }
            mLoadingImageView.setBackgroundColor(mPlayVideoParams.getLoadingBackgroundColor());
            mLoadingImageView.setVisibility(VISIBLE);
        } else {
            mLoadingImageView.setVisibility(GONE);
        }
        // The listener fires only on an actual change. Repeated calls with the same value only
        // refresh the overlay.
        if (mIsLoading != isLoading) {
            mIsLoading = isLoading;
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onLoadingStatusChanged();
            }
        }
    }

    public void setVolume(float volume) {
        checkMainThread();
        // Before preparation the call is dropped entirely, so the volume is not stored either.
        if (!isPrepared()) {
            return;
        }
        mPlayVideoParams.setVolume(volume);
        mRender.setVolume(volume);
    }

    public void setBgmVolume(@Nullable Integer clipIndex, float volume) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // A null index targets the whole-track BGM at audio index 0. Otherwise the index must fall
        // inside the BGM clip list; out-of-range indexes and null clips are silently ignored.
        if (clipIndex == null) {
            if (mProjectParams != null) {
                mProjectParams.setBgmVolume(volume);
                mRender.setAudioVolume(10, 0, volume);
            }
        } else {
            if (mProjectParams != null) {
                List<BgmClip> bgmClipList = mProjectParams.getBgmClipList();
                if (bgmClipList != null && clipIndex >= 0 && clipIndex < bgmClipList.size()) {
                    BgmClip bgmClip = bgmClipList.get(clipIndex);
                    if (bgmClip != null) {
                        double clipVolume = volume;
                        bgmClip.setVolume(clipVolume);
                        mRender.setAudioVolume(10, clipIndex, clipVolume);
                    }
                }
            }
        }
    }
}
