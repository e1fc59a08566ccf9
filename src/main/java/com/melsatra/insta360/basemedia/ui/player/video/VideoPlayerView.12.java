package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.util.PreviewerUtil;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListProjectWrapper;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.PlayerExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);
    private BMGPreviewerSessionRender mRender;

    volatile int mPlayId;
    protected IPlayVideoParams mPlayVideoParams;
    protected List<ProxyDelegate> mProxyDelegateList;
    private IProjectParams mProjectParams;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private List<ExtraViewDelegate> mExtraViewDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private PlayerExtraViewDelegate mPlayExtraViewDelegate;
    private AnimationDelegate mAnimationDelegate;
    private WatermarkDelegate mWatermarkDelegate;
    private ProjectTrackList mProjectTrackList;
    private ProjectTrackList mProjectTrackListWithoutCutScene;
    private List<Integer> mPlaySubStreamList = new ArrayList<>();
    private int mDecodeId;
    private boolean mIsPlayWithSoftDecode = false;
    private PlayerFrameTrack mPlayerFrameTrack = null;
    private CountDownLatch mPreparedLatch;

    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    private ArrayList<Runnable> mUpdateStabilizerRunnableList;
    private LinkedList<Runnable> mRenderRunnableDeque;

    /**
     * Chooses whether a track plays the main stream or the sub stream of a clip.
     */
    private enum ClipType {
        Main, Sub
    }

    /**
     * Builds every per-clip delegate under the write lock. Apart from the flash list, each list
     * holds exactly one entry per clip, in clip order. The runnable queues are created outside the
     * lock.
     */
    private void createDelegates() {
        mRenderRunnableDeque = new LinkedList<>();
        mUpdateStabilizerRunnableList = new ArrayList<>();
        withTryWriteLock(new RunnableWithName("createDelegates", () -> {
            mWatermarkDelegate = new WatermarkDelegate(mProjectParams);
            mProxyDelegateList = new ArrayList<>();
            mRenderOptionDelegateList = new ArrayList<>();
            mCameraDelegateList = new ArrayList<>();
            mTransformDelegateList = new ArrayList<>();
            mExtraViewDelegateList = new ArrayList<>();
            mMultiViewDelegateList = new ArrayList<>();
            mFlashDelegateList = new ArrayList<>();
            mCropViewRectDelegateList = new ArrayList<>();

            List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
            for (int i = 0; i < videoParamsList.size(); i++) {
                IVideoParams videoParams = videoParamsList.get(i);
                final int index = i;

                // Holds one empty slot per clip so that index i in this list lines up with clip i
                // in videoParamsList. Later code can then set an entry by clip index without
                // growing the list.
                mUpdateStabilizerRunnableList.add(null);

                ProxyDelegate proxyDelegate = new ProxyDelegate(getContext());
                proxyDelegate.setProxyDelegateCallback(new ProxyDelegate.IProxyDelegateCallback() {
                    @Override
                    public void onPrepareProxyFileProgress(double progress) {
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onGenerateProxyFileProgress(index, videoParamsList.size(), (float) progress);
                        }
                    }
                });
                double[] playRangeTmp = mPlayVideoParams.getCustomizedPlayRange();
                // Play range is used only when it is enabled and the customized range is not
                // {-1.0, -1.0}. It is converted from project time to source time. Otherwise it is
                // null.
                double[] playRange =
                        mPlayVideoParams.isPlayRangeEnabled() && !Arrays.equals(playRangeTmp, new double[]{-1.0, -1.0}) ?
                                new double[]{convertMediaTimeToSrcTime(playRangeTmp[0]), convertMediaTimeToSrcTime(playRangeTmp[1])}
                                : null;
                float maxDuration = mPlayVideoParams.getApplyProxyMaxDuration();
                // The proxy file is limited to the play range only when that option is on.
                // Otherwise the whole clip is used, subject to the max duration.
                proxyDelegate.setProxyParams(videoParams, maxDuration, mPlayVideoParams.isUsePlayRangeToGenerateProxyFile() ? playRange : null);
                mProxyDelegateList.add(proxyDelegate);
                mRenderOptionDelegateList.add(new RenderOptionDelegate(videoParams, videoParams, null));

                CameraDelegate cameraDelegate = new CameraDelegate();
                cameraDelegate.setCameraParams(videoParams);
                cameraDelegate.lockYawRange(mPlayVideoParams.getLockYawRange());
                cameraDelegate.lockPitchRange(mPlayVideoParams.getLockPitchRange());
                mCameraDelegateList.add(cameraDelegate);

                // These capture the play id and params in force when the delegate is built. A
                // stabilizer load fired later is then tied to this play session, not to whatever
                // the fields hold by then.
                int playId = mPlayId;
                IProjectParams projectParams = mProjectParams;
                IPlayVideoParams playVideoParams = mPlayVideoParams;
                TransformDelegate transformDelegate = new TransformDelegate();
                transformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams(videoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                    @Override
                    public void loadStabilizer() {
                        videoParams.setNeedStabilizer(true);
                        performLoadStabilizer(playId, projectParams, playVideoParams, 0, 1, index, videoParams);
                    }
                });
                mTransformDelegateList.add(transformDelegate);

                ExtraViewDelegate extraViewDelegate = new ExtraViewDelegate();
                extraViewDelegate.setExtraViewParams(videoParams);
                extraViewDelegate.init(videoParams, new IViewDecorationListener() {
                    @Override
                    public double[] spherePointToScreenPoint(double[] point) {
                        return VideoPlayerView.this.spherePointToScreenPoint(point);
                    }

                    @Override
                    public double[] spherePointToScreenPoint(double[] point, RectInfo rectInfo) {
                        return VideoPlayerView.this.spherePointToScreenPoint(point, rectInfo);
                    }

                    @Override
                    public RectInfo getMainRectInfo() {
                        return VideoPlayerView.this.getMainRectInfo();
                    }

                    // Clamps a project time to this clip's own source time. If the time falls in
                    // clip 2 and this is clip 2, it returns the position inside the clip. If it
                    // falls in clip 1, it returns 0. If it falls in clip 3, it returns this clip's
                    // trim end.
                    @Override
                    public double convertMediaTimeToSrcTime(double mediaTime) {
                        SrcPosition position = VideoPlayerView.this.convertMediaTimeToSrcPosition(mediaTime);
                        if (position.mIndex == index) {
                            return position.mPosition;
                        } else if (position.mIndex < index) {
                            return 0;
                        } else {
                            return videoParams.getTrimEnd();
                        }
                    }

                    @Override
                    public SrcPosition convertMediaTimeToSrcPosition(double mediaTime) {
                        return VideoPlayerView.this.convertMediaTimeToSrcPosition(mediaTime);
                    }

                    @Override
                    public double convertSrcTimeToMediaTime(double srcTime) {
                        // The given source time is always taken as belonging to this delegate's
                        // clip index.
                        return convertSrcPositionToMediaTime(new SrcPosition(index, srcTime));
                    }

                    @Override
                    public double convertSrcPositionToMediaTime(SrcPosition srcPosition) {
                        return VideoPlayerView.this.convertSrcPositionToMediaTime(srcPosition);
                    }

                    @Override
                    public double getVideoCurrentPosition() {
                        return VideoPlayerView.this.getVideoCurrentPosition();
                    }
                }, false);
                mExtraViewDelegateList.add(extraViewDelegate);

                MultiViewDelegate multiViewDelegate = new MultiViewDelegate();
                multiViewDelegate.setMultiViewParams(videoParams, videoParams, getNormalPointProvider(i));
                mMultiViewDelegateList.add(multiViewDelegate);

                // Flash delegates are created only when flash is applied. This list can be empty
                // and is not index-aligned with the clips.
                if (mPlayVideoParams.isApplyFlash()) {
                    FlashDelegate flashDelegate = new FlashDelegate();
                    flashDelegate.setFlashParams(videoParams);
                    mFlashDelegateList.add(flashDelegate);
                }

                CropViewRectDelegate cropViewRectDelegate = new CropViewRectDelegate();
                cropViewRectDelegate.setCropViewRectParams(videoParams);
                mCropViewRectDelegateList.add(cropViewRectDelegate);
            }

            // KMP 播放时使用 Transition 转场，否则使用 CutScene 转场
            if (mProjectParams.isUseKMPStream()) {
                mTransitionDelegateList = new ArrayList<>();
                List<ITransitionMetaData> transitionData = mProjectParams.getTransitionMetaDataList();
                // There is one transition per gap between clips. Three clips give two transitions,
                // and one or zero clips give none. Missing metadata is padded with the invalid
                // transition.
                for (int i = 0; i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                    TransitionDelegate transitionDelegate = new TransitionDelegate();
                    if (i < transitionData.size()) {
                        transitionDelegate.setTransition(transitionData.get(i));
                    } else {
                        transitionDelegate.setTransition(ITransitionMetaData.Companion.getINVALID());
                    }
                    mTransitionDelegateList.add(transitionDelegate);
                }
            } else {
                mCutSceneDelegateList = new ArrayList<>();
                List<ICutScene> cutSceneData = mProjectParams.getCutSceneList();
                // Missing cut scenes are padded with a NONE cut scene, so every gap still has a
                // delegate.
                for (int i = 0; i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                    CutSceneDelegate cutScene = new CutSceneDelegate();
                    if (i < cutSceneData.size()) {
                        cutScene.setCutScene(cutSceneData.get(i));
                    } else {
                        cutScene.setCutScene(new LocalLottieCutScene(LottieCutScene.Type.NONE, 0));
                    }
                    mCutSceneDelegateList.add(cutScene);
                }
            }

            mPlayExtraViewDelegate = new PlayerExtraViewDelegate();
            mPlayExtraViewDelegate.init(mProjectParams, this, mPlayVideoParams.getPlayerDecorationList());
            mAnimationDelegate = new AnimationDelegate();
        }));
    }

    private Pair<ClipType, ClipType> getTrackClipTypePair(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, int i,
                                                          boolean isPlayFirstTrackBlack, boolean isPlaySecondTrackBlack, ProxyDelegate proxyDelegate) {
        // A black first track is treated as Main. A black second track gives null, meaning there
        // is no second track.
        ClipType firstTrackClipType = isPlayFirstTrackBlack ? ClipType.Main : getFirstTrackClipType(i, projectParams, playVideoParams, proxyDelegate);
        ClipType secondTrackClipType = isPlaySecondTrackBlack ? null : getSecondTrackClipType(i, projectParams, playVideoParams, proxyDelegateList);

        return new Pair<>(firstTrackClipType, secondTrackClipType);
    }

    private void preparePlayingMediaInfoBean(int i, HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> map,
                                             IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList) {
        // The proxy delegate is passed as null when the list is null or shorter than the clip
        // index.
        Pair<ClipType, ClipType> clipTypePair = getTrackClipTypePair(projectParams, playVideoParams, proxyDelegateList, i, false, false,
                proxyDelegateList == null || i >= proxyDelegateList.size() ? null : proxyDelegateList.get(i));
        Pair<PlaybackParams, PlaybackParams> mediaInfoBeanPair =
                createMediaInfoBeanPair(projectParams, playVideoParams, clipTypePair.first, clipTypePair.second, i);

        map.put(i, mediaInfoBeanPair);
    }

    private Pair<PlaybackParams, PlaybackParams> createMediaInfoBeanPair(IProjectParams projectParams, IPlayVideoParams playVideoParams,
                                                                         ClipType firstTrackClipType, ClipType secondTrackClipType,
                                                                         int i) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(i);

        PlaybackParams subPlayBackMediaInfoBean = null;
        boolean isMultiViewInit = false;
        // The sub playback provider is initialised only when one of the tracks asks for the Sub
        // stream and a provider exists.
        if ((firstTrackClipType == ClipType.Sub || secondTrackClipType == ClipType.Sub) &&
                videoParams.getSubPlaybackParamsProvider() != null) {
            isMultiViewInit = videoParams.getSubPlaybackParamsProvider().init();
            subPlayBackMediaInfoBean = videoParams.getSubPlaybackParamsProvider().get();
        }

        // 子流已初始化、两条轨道类型不同且第二条轨道有值、子流数据存在时使用双流，否则使用真实的路径
        boolean isMultiView = isMultiViewInit && firstTrackClipType != secondTrackClipType &&
                secondTrackClipType != null &&
                videoParams.getSubPlaybackParamsProvider().get() != null;

        PlaybackParams playBackMediaInfoBean1;
        // If the first track wants Sub but no sub params were obtained, it falls back to the
        // normal params for the chosen quality type.
        if (firstTrackClipType == ClipType.Sub && subPlayBackMediaInfoBean != null) {
            playBackMediaInfoBean1 = subPlayBackMediaInfoBean;
        } else {
            playBackMediaInfoBean1 = videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType());
            sLogger.d("createMediaInfoBeanPair width * height = " + videoParams.getWidthOrigin() + " * " + videoParams.getHeightOrigin());
        }

        // The second track gets params only in the dual-stream case. Otherwise it is null.
        PlaybackParams playBackMediaInfoBean2 = isMultiView ? subPlayBackMediaInfoBean : null;

        return new Pair<>(playBackMediaInfoBean1, playBackMediaInfoBean2);
    }


    /**
     * The provider reads the fields each time it is called. It returns null while the delegates or
     * params are not set up or the index is out of range.
     */
    private PlayStateUtils.INormalPointProvider getNormalPointProvider(int i) {
        return (timeMs, frameRateStatePoint) -> {
            if (mCameraDelegateList == null || mCameraDelegateList.size() <= i ||
                    mProjectParams == null ||
                    mProjectParams.getVideoParamsList().size() <= i) {
                return null;
            }

            IVideoParams videoParam = mProjectParams.getVideoParamsList().get(i);

            StatePoint statePoint;

            // 优先使用传入的状态点
            if (frameRateStatePoint != null) {
                // The passed state point is cloned so the caller's object is not changed. Only its
                // time is replaced with timeMs.
                statePoint = frameRateStatePoint.clone();
                statePoint.time = timeMs;
                statePoint.distance = frameRateStatePoint.distance;
                statePoint.fov = frameRateStatePoint.fov;
            } else {
                if (videoParam.getConstraint() != null) {
                    // 以原数据兜底
                    statePoint = new StatePoint();
                    statePoint.time = timeMs;
                    statePoint.distance = videoParam.getConstraint().getDefaultDistance();
                    statePoint.fov = videoParam.getConstraint().getDefaultFov();
                } else {
                    // With no constraint, a default StatePoint is returned and its time is not
                    // set.
                    statePoint = new StatePoint();
                }
            }

            return statePoint;
        };
    }

    private void prepareCutSceneData() {
        // KMP 播放时使用 Transition 转场，否则使用 CutScene 转场
        if (mProjectParams.isUseKMPStream()) {
            // The loop is bounded by both the delegate count and the number of gaps between clips.
            // A shorter delegate list or a shrunk clip list then cannot index past either one.
            for (int i = 0; i < mTransitionDelegateList.size() && i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                TransitionDelegate transitionDelegate = mTransitionDelegateList.get(i);
                if (transitionDelegate.needUpdateTransform()) {
                    // Both neighbouring clips must support the camera. Otherwise prepareData is
                    // not called at all for this transition, which differs from the null call in
                    // the else branch.
                    if (mCameraDelegateList.get(i).supportCamera() &&
                            mCameraDelegateList.get(i + 1).supportCamera()) {
                        double srcTimePair1 = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(i);

                        // Sampling 1 ms before the clip end keeps the position inside clip i. For
                        // a clip ending at 5000 ms, 4999 maps into clip i, while 5000 may already
                        // map to the next clip.
                        SrcPosition srcPositionPair1 = convertMediaTimeToSrcPosition(srcTimePair1 - 1); // 前个片段末尾
                        Transform startTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i).getTransform(srcPositionPair1.mPosition, srcPositionPair1.mFrameSrcTime));

                        // The end transform is sampled after the transition has run. For a 5000 ms
                        // clip end and a 500 ms transition, that is 5500 ms, read from clip i +
                        // 1's transform delegate.
                        SrcPosition srcPositionPair2 = convertMediaTimeToSrcPosition(srcTimePair1 + transitionDelegate.getTransitionDuration());//前个片段末尾+duration
                        Transform endTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i + 1).getTransform(srcPositionPair2.mPosition, srcPositionPair2.mFrameSrcTime));

                        transitionDelegate.prepareData(
                                new Transform[]{startTransform, endTransform},
                                mProjectParams.getScreenRatio(),
                                i);
                    }
                } else {
                    transitionDelegate.prepareData(null, null, i);
                }
            }
        } else {
            // Same rule as the transition branch, applied to cut scenes. Only the list matching
            // isUseKMPStream was created in createDelegates, so both methods must test the same
            // flag.
            for (int i = 0; i < mCutSceneDelegateList.size() && i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(i);
                if (cutSceneDelegate.needUpdateTransform()) {
                    if (mCameraDelegateList.get(i).supportCamera() &&
                            mCameraDelegateList.get(i + 1).supportCamera()) {
                        double srcTimePair1 = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(i);

                        SrcPosition srcPositionPair1 = convertMediaTimeToSrcPosition(srcTimePair1 - 1); // 前个片段末尾
                        Transform startTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i).getTransform(srcPositionPair1.mPosition, srcPositionPair1.mFrameSrcTime));

                        SrcPosition srcPositionPair2 = convertMediaTimeToSrcPosition(srcTimePair1 + cutSceneDelegate.getCutSceneDuration());//前个片段末尾+duration
                        Transform endTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i + 1).getTransform(srcPositionPair2.mPosition, srcPositionPair2.mFrameSrcTime));

                        cutSceneDelegate.prepareData(
                                new Transform[]{startTransform, endTransform},
                                mProjectParams.getScreenRatio(),
                                i);
                    }
                } else {
                    cutSceneDelegate.prepareData(null, null, i);
                }
            }
        }
    }

    final void playInner(Boolean rebuildSourceInStart) {
        sLogger.i("playInner");
        // Each play gets a fresh decode id and registers a codec reference.
        // replaySourceForSoftDecode removes it when it terminates the render.
        mDecodeId = EventIdUtils.getEventId();
        CodecReferenceUtils.addDecodeCodeReference(mDecodeId);
        // build clips with project & options
        mProjectTrackList = new ProjectTrackListProjectWrapper(mProjectParams, true);
        BMGPreviewerSource projectTrackListSource = performGetSource(true, true, null, true);
        mProjectTrackList.setSource(PreviewerUtil.getPreviewerSource(projectTrackListSource));

        mProjectTrackListWithoutCutScene = new ProjectTrackListProjectWrapper(mProjectParams, true);
        BMGPreviewerSource source = performGetSource(true, false, null, true);
        mProjectTrackListWithoutCutScene.setSource(PreviewerUtil.getPreviewerSource(source));

        // A new latch is created on every play. The soft decode replay counts it down and clears
        // it.
        mPreparedLatch = new CountDownLatch(1);

        // A fresh list is passed to getSource on each play, so sub-stream entries from an earlier
        // play are not reused.
        mPlaySubStreamList = new ArrayList<>();
        preparePwPlaybackTrackerIfNeeded();
        BMGPreviewerSource bmgPreviewerSource = getSource(false, true, mPlaySubStreamList, false);
        mRender.rebuildRenderWithSource(bmgPreviewerSource, getOptions(true, rebuildSourceInStart), getRestorePlayPositionValid());
        mRender.setVolume(mPlayVideoParams.getVolume());

        mRender.setForceVideoKeyFrameOnly(mPlayVideoParams.isForceVideoKeyFrameOnly());

        // Spatial audio and beamforming are both turned on if any single clip has spatial audio
        // on.
        boolean isSpatialAudioOn = false;
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            if (videoParams.isSpatialAudioOn()) {
                isSpatialAudioOn = true;
                break;
            }
        }
        sLogger.d("isSpatialAudioOn = " + isSpatialAudioOn);
        mRender.setSpatialAudio(isSpatialAudioOn);
        mRender.enableBeamFormingAlgorithm(isSpatialAudioOn);
    }

    private void preparePwPlaybackTrackerIfNeeded() {
        PwPlaybackTracker pwGLRenderTracker = mPlayVideoParams.getPwPlaybackTracker();
        if (pwGLRenderTracker != null) {
            sLogger.d("preparePwPlaybackTrackerIfNeeded");
            mRender.SetPwPlaybackTracker(pwGLRenderTracker);
        }
    }

    private void replaySourceForSoftDecode(int playId) {
        // Only the current play session may rebuild. An id of -1 or lower, or one from an older
        // play, is logged and ignored.
        if(playId > -1 && playId == mPlayId){
            sLogger.i("replaySourceForSoftDecode");
            // The flag is set before the renderer is recreated and playInner runs again.
            mIsPlayWithSoftDecode = true;
            // Releases anyone waiting on the old preparation before the render is torn down. The
            // field is nulled so the latch is not counted down twice.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
            // Terminating the render also drops its frame track and releases the decode reference
            // that playInner registered under mDecodeId.
            if (mRender != null) {
                mRender.terminate();
                mRender = null;
                mPlayerFrameTrack = null;
                CodecReferenceUtils.removeDecodeCodeReference(mDecodeId);
            }
            createRenderer();
            playInner(null);
        }else{
            sLogger.w("replaySourceForSoftDecode, but maybe player is destroy. playId: " + playId + ", mPlayId: " + mPlayId);
        }
    }

    /**
     * The name is kept only for identification. run simply calls the wrapped runnable.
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
            this.runnable.run();
        }

        public String getName() {
            return name;
        }
    }
}
