package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    /**
     * Settings used while screen recording. Only the output size (when immediateRecord is set) and
     * enableDenoise are read when building render info.
     */
    public static class RecordOptions {
        public int outputWidth;
        public int outputHeight;
        public int outputBitrate;
        public boolean enableDenoise;
        public String outputPath;
        public boolean immediateRecord;
        public String metadataMake;
        public String metadataModel;
        public boolean isUseSoftwareEncode = false;
    }

    /**
     * Result of getSecondTrackClipType; Sub turns on built-in secondary-stream support in the
     * render info.
     */
    private enum ClipType {
        Main,
        Sub
    }

    private List<Integer> mPlaySubStreamList = new ArrayList<>();//纳入子文件流播放的clipIndex列表，不存在代表全部按主文件流播放
    protected List<ProxyDelegate> mProxyDelegateList;
    /**
     * Maps clipIndex to whether its render size was derived from the view ratio (true) or cleared
     * to 0x0 (false).
     */
    private final HashMap<Integer, Boolean> mMultiviewNeedUpdateRenderRatioHasMap = new HashMap<>();
    /**
     * Maps clipIndex to its playing params; a non-null second entry makes the render info carry a
     * secondary model type.
     */
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();

    private List<TransitionDelegate> mTransitionDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;
    private TimeInfo mTimeInfo;
    private boolean mIsScreenRecording;
    private RecordOptions mRecordOptions;

    /**
     * Convenience overload that supplies this view's own delegate lists and params. It always
     * passes false for thumbnail and pre-render, then applies the blender cache for the clip.
     */
    private ClipRenderInfo getClipRenderInfo(int clipIndex,
                                             boolean isMultiView,
                                             boolean isScreenRecording,
                                             ICutScene cutScene
    ) {

        ClipRenderInfo clipRenderInfo = getClipRenderInfo(clipIndex, isMultiView, isScreenRecording, false, cutScene, false,
                mCameraDelegateList,
                mRenderOptionDelegateList,
                mPlayVideoParams,
                mProjectParams,
                mMultiViewDelegateList,
                mPlayingMediaInfoBeanMap,
                mPlaySubStreamList,
                mProxyDelegateList,
                mCutSceneDelegateList);
        applyBlenderCache(clipRenderInfo, (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex));
        return clipRenderInfo;
    }

    /**
     * Same as the overload above, but it builds the info for the KMP-stream path with transition
     * data instead of a cut scene.
     */
    private ClipRenderInfo getClipRenderInfoWithKMPStream(int clipIndex,
                                                          boolean isMultiView,
                                                          boolean isScreenRecording,
                                                          ITransitionMetaData transitionData
    ) {

        ClipRenderInfo clipRenderInfoWithKMPStream = getClipRenderInfoWithKMPStream(clipIndex, isMultiView, isScreenRecording, false, transitionData, false,
                mCameraDelegateList,
                mRenderOptionDelegateList,
                mPlayVideoParams,
                mProjectParams,
                mMultiViewDelegateList,
                mPlayingMediaInfoBeanMap,
                mPlaySubStreamList,
                mProxyDelegateList,
                mTransitionDelegateList);
        applyBlenderCache(clipRenderInfoWithKMPStream, (IVideoParams) mProjectParams.getVideoParamsList().get(clipIndex));
        return clipRenderInfoWithKMPStream;
    }

    private ClipRenderInfo getClipRenderInfoWithKMPStream(int clipIndex,
                                                          boolean isMultiView,
                                                          boolean isScreenRecording,
                                                          boolean isThumbnail,
                                                          ITransitionMetaData transitionData,
                                                          boolean isPreRender,
                                                          List<CameraDelegate> cameraDelegateList,
                                                          List<RenderOptionDelegate> renderOptionDelegateList,
                                                          IPlayVideoParams playVideoParams,
                                                          IProjectParams projectParams,
                                                          List<MultiViewDelegate> multiViewDelegateList,
                                                          HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playingMediaInfoBeanMap,
                                                          List<Integer> playSubStreamList,
                                                          List<ProxyDelegate> proxyDelegateList,
                                                          List<TransitionDelegate> transitionDelegateList
    ) {
        // clipIndex must be a valid index into the delegate lists and the project's video params
        // list. These are read as parallel per-clip lists, and a bad index throws here.
        RenderOptionDelegate renderOptionDelegate = renderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = cameraDelegateList.get(clipIndex);
        IVideoParams videoParams = (IVideoParams) projectParams.getVideoParamsList().get(clipIndex);
        ClipRenderInfo.MultiViewInfo multiViewInfo = null;
        // Thumbnails get no multi-view info. The filter lookup below then treats them as
        // non-multi-view, because it tests multiViewInfo != null.
        if (!isThumbnail) {
            multiViewInfo = getMultiViewInfo(clipIndex, isMultiView, isScreenRecording, transitionData, cameraDelegateList, renderOptionDelegateList, playVideoParams, projectParams, multiViewDelegateList, playingMediaInfoBeanMap, playSubStreamList, transitionDelegateList);
        }
        ClipRenderInfo clipRenderInfoWithKMPStream = new ClipRenderInfo();
        clipRenderInfoWithKMPStream.setHwAccelFlags(13);
        RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
        Pair<PlaybackParams, PlaybackParams> playbackParamsPair = playingMediaInfoBeanMap.get(clipIndex);
        // A secondary model type is set only when this clip's playback pair carries a second
        // entry.
        if (playbackParamsPair != null && playbackParamsPair.second != null) {
            RenderModelType secondRenderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), playbackParamsPair.second);
            clipRenderInfoWithKMPStream.setSecondaryModelType(secondRenderModelType.getType());
        }
        clipRenderInfoWithKMPStream.setModelType(renderModelType.getType());
        renderOptionDelegate.setOffset(clipRenderInfoWithKMPStream);
        clipRenderInfoWithKMPStream.setCameraType(videoParams.getCameraType());
        // Directional plane stitching is turned off whenever stabilization is held always still.
        clipRenderInfoWithKMPStream.setEnablePlaneStitchDirectional(!videoParams.isStabAlwaysStill());
        if (cameraDelegate.supportCameraFacing(renderModelType.getType())) {
            clipRenderInfoWithKMPStream.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
        }
        // Content rotation applies only to non-panoramic files.
        if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
            clipRenderInfoWithKMPStream.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
        }
        if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
            clipRenderInfoWithKMPStream.setColorAdjust(videoParams.isColorAdjustEnabled());
            // A negative blend angle leaves the angle unset, so only non-negative values are
            // passed on.
            if (videoParams.getBlendAngleRad() >= 0) {
                clipRenderInfoWithKMPStream.setBlendAngleRad(videoParams.getBlendAngleRad());
            }
        }
        if (videoParams.isPowerPanoMode()) {
            clipRenderInfoWithKMPStream.setPlaneRotateMatrix(renderOptionDelegate.getPlaneRotateMatrix());
            clipRenderInfoWithKMPStream.setPlaneVisibleRect(renderOptionDelegate.getPlaneVisibleRect());
        }
        clipRenderInfoWithKMPStream.setImageFusion(videoParams.isImageFusion());
        clipRenderInfoWithKMPStream.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
        clipRenderInfoWithKMPStream.setImageLayout(renderOptionDelegate.getImageLayout(playSubStreamList.contains(clipIndex)));
        clipRenderInfoWithKMPStream.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
        // Only a Sub result enables built-in secondary-stream support; a Main result leaves the
        // flag at its default.
        if (getSecondTrackClipType(clipIndex, projectParams, playVideoParams, proxyDelegateList) == ClipType.Sub) {
            clipRenderInfoWithKMPStream.setBuiltinSecondarySteramSupportEnable(true);
        }
        clipRenderInfoWithKMPStream.setBaseCameraController(cameraDelegate.getCameraController());
        clipRenderInfoWithKMPStream.setColdShoeMode(videoParams.getColdShoeMode());
        clipRenderInfoWithKMPStream.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
        BMGStabilizer renderStabilizer = videoParams.getRuntimeStabilizer();
        // The stabilizer and its type are set only when a runtime stabilizer exists and rendering
        // asks for one.
        if (renderStabilizer != null && videoParams.isRenderNeedStabilizer()) {
            clipRenderInfoWithKMPStream.setStabilizer(renderStabilizer);
            clipRenderInfoWithKMPStream.setStabilizingType(videoParams.getStabilizingType());
        }
        // Dynamic stitching is requested only when there is no transition data and the delegate
        // has it switched on.
        clipRenderInfoWithKMPStream.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(transitionData == null && renderOptionDelegate.isDynamicStitchOn(), videoParams.isColorAdjustEnabled(), false, renderModelType.getType(), videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));
        clipRenderInfoWithKMPStream.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));
        ModelIDPath[] aiModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
        // AI flow settings are applied only when at least one model path exists. The flow version
        // comes from the first path's model ID.
        if (aiModelPath != null && aiModelPath.length > 0) {
            clipRenderInfoWithKMPStream.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiModelPath[0].modelID));
            clipRenderInfoWithKMPStream.setAIModelPath(aiModelPath);
            clipRenderInfoWithKMPStream.setAiFlowFrameInterval(2);
        }
        clipRenderInfoWithKMPStream.setBitDepth(videoParams.getBitDepth());
        clipRenderInfoWithKMPStream.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfoWithKMPStream.setColorSpace(videoParams.getNativeGLFilterColorSpace());
        clipRenderInfoWithKMPStream.setDynamicStitchAccuracyLevel(1);
        clipRenderInfoWithKMPStream.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());
        clipRenderInfoWithKMPStream.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));
        // Only stitch type 2 enables real-time blending; every other value sets it off explicitly.
        if (videoParams.getStitchType() == 2) {
            clipRenderInfoWithKMPStream.setBlendRealTimeRunningEnable(true);
        } else {
            clipRenderInfoWithKMPStream.setBlendRealTimeRunningEnable(false);
        }
        // POV mode falls back to 0 when the clip has no constraint.
        clipRenderInfoWithKMPStream.setPovMode(videoParams.getConstraint() != null ? videoParams.getConstraint().getPovMode() : 0);
        clipRenderInfoWithKMPStream.setLogoInfo(renderOptionDelegate.getLogoInfo(renderOptionDelegate.isLogoEnabled()));
        // Pre-render passes leave filter infos unset.
        if (!isPreRender) {
            clipRenderInfoWithKMPStream.setFilterInfos(getClipFilterInfos(clipIndex, multiViewInfo != null, transitionData, mIsScreenRecording, renderModelType.getType()));
        }
        Pair<Integer, Integer> renderSize;
        // The current progress is the first source progress in milliseconds, or 0 when there is no
        // time info or the list is empty. It selects the multi-view ratio below.
        double mNowProgress;
        mNowProgress = 0;
        if (mTimeInfo != null && !mTimeInfo.getSrcProgressMsList().isEmpty()) {
            mNowProgress = (Double) mTimeInfo.getSrcProgressMsList().get(0);
        }
        // While recording, the render size is forced only when immediateRecord is set; otherwise
        // width and height stay unset. With null options, neither size nor denoise is touched, and
        // the ratio-update map is never written on this path.
        if (mIsScreenRecording) {
            if (mRecordOptions != null) {
                if (mRecordOptions.immediateRecord) {
                    //保证输出的宽高和保存的一致
                    clipRenderInfoWithKMPStream.setRenderWidth(mRecordOptions.outputWidth);
                    clipRenderInfoWithKMPStream.setRenderHeight(mRecordOptions.outputHeight);
                }
                clipRenderInfoWithKMPStream.setEnableBlockDenoise(mRecordOptions.enableDenoise);
            }
        } else {
            clipRenderInfoWithKMPStream.setEnableBlockDenoise(false);
            // In multi-view, the size comes from the main view's ratio at the current progress,
            // read as {width, height}; otherwise the whole graph size is used.
            if (isDisplayMultiView(clipIndex, mNowProgress)) {
                int[] ratio = multiViewDelegateList.get(clipIndex).getMainRatio(mNowProgress);
                renderSize = new Pair<>(ratio[0], ratio[1]);
            } else {
                renderSize = getGraphSize();
            }

            // Preview block denoise takes priority over colour plus, and it applies only while the
            // clip plays its main stream rather than a sub or proxy stream.
            if (videoParams.isEnablePreviewBlockDenoise() && !isSubOrProxyPlay(projectParams, playVideoParams, proxyDelegateList, clipIndex)) {
                // This guard prevents division by zero. If either dimension is 0, no render size
                // is set and the ratio-update map entry for this clip is left as it was.
                if (renderSize.first != 0 && renderSize.second != 0) {
                    //宽大于高
                    if (renderSize.first > renderSize.second) {
                        clipRenderInfoWithKMPStream.setRenderHeight(videoParams.getRenderWidth());
                        clipRenderInfoWithKMPStream.setRenderWidth(videoParams.getRenderWidth() * renderSize.first / renderSize.second);
                    } else {
                        clipRenderInfoWithKMPStream.setRenderHeight(videoParams.getRenderWidth() * renderSize.second / renderSize.first);
                        clipRenderInfoWithKMPStream.setRenderWidth(videoParams.getRenderWidth());
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, true);
                }
            } else if (videoParams.isColorPlusEnabled() && MediaModule.isPreviewUseColorPlus()) {
                if (renderSize.first != 0 && renderSize.second != 0) {
                    //宽大于高
                    if (renderSize.first > renderSize.second) {
                        clipRenderInfoWithKMPStream.setRenderHeight(1080);
                        clipRenderInfoWithKMPStream.setRenderWidth(1080 * renderSize.first / renderSize.second);
                    } else {
                        clipRenderInfoWithKMPStream.setRenderHeight(1080 * renderSize.second / renderSize.first);
                        clipRenderInfoWithKMPStream.setRenderWidth(1080);
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, true);
                }
            } else {
                // A 0x0 render size stands for no explicit size. The map records false so that
                // later code can tell this clip's size is not ratio-driven.
                mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, false);
                clipRenderInfoWithKMPStream.setRenderWidth(0);
                clipRenderInfoWithKMPStream.setRenderHeight(0);
            }
        }
        clipRenderInfoWithKMPStream.setX3BulletTime(videoParams.isBulletTimeType());
        clipRenderInfoWithKMPStream.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
        clipRenderInfoWithKMPStream.setX3Selfie(videoParams.isFollowMode());
        // The dynamic alpha flag and the fisheye-mask blend flag are both driven by the same
        // bottom-black elimination setting.
        clipRenderInfoWithKMPStream.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfoWithKMPStream.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfoWithKMPStream.setDNGCorrection(videoParams.isDNGCorrection());

        clipRenderInfoWithKMPStream.setSphereSlices(100);
        clipRenderInfoWithKMPStream.setSphereStacks(50);

        clipRenderInfoWithKMPStream.setMultiViewInfo(multiViewInfo);
        clipRenderInfoWithKMPStream.setTorchMode(videoParams.isTorchMode());

        clipRenderInfoWithKMPStream.setmCoolingCase(videoParams.isCoolingShellEnabled());
        clipRenderInfoWithKMPStream.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
        clipRenderInfoWithKMPStream.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());

        clipRenderInfoWithKMPStream.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelType.getType()));
        HorizontalCorrector horizontalCorrector = renderOptionDelegate.getHorizontalCorrector();
        // The plane horizon-correct flag is set only together with a corrector, so it is left
        // unset when the delegate returns none.
        if (horizontalCorrector != null) {
            clipRenderInfoWithKMPStream.setmHorizontalCorrector(horizontalCorrector);
            clipRenderInfoWithKMPStream.setmEnablePlaneHorizonCorrect(videoParams.isEnablePlaneHorizonCorrect());
        }
        applyBlenderCache(clipRenderInfoWithKMPStream, videoParams);
        sLogger.d("getClipRenderInfo: clipIndex = " + clipIndex + ", opticalFlowType = " + clipRenderInfoWithKMPStream.getOpticalFlowType());
        return clipRenderInfoWithKMPStream;
    }

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);
}
