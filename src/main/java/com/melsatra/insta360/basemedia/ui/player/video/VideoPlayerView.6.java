package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Video player view that observes lifecycle and converts time and position. This part builds the
 * multi-view render descriptions handed to the native renderer, one per project clip index.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    private GraphicView mGraphicView;
    private TimeInfo mTimeInfo;
    /**
     * Volatile so that a change made on another thread is seen at once by the render-info builders
     * below. While it is true, no multi-view info is produced for any clip.
     */
    private volatile boolean mIsSmartTracking;

    /**
     * Builds the multi-view render info for the clip at index when a cut scene may be active.
     * Returns null when the clip is power-pano, has no multi-view, smart tracking is on, the view
     * should not be shown at the current time (unless isSnapshot), or the delegate yields no rect
     * info. The index must be valid for the video-params list and for every delegate list it
     * reads, or get() throws. Screen-record mode skips all of those checks and always returns one
     * clip.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfo(int index, boolean isSnapshot, boolean isMainClip, ICutScene currentCutScene,
                                           List<CameraDelegate> cameraDelegates, List<RenderOptionDelegate> renderOptionDelegates,
                                           IPlayVideoParams playVideoParams,
                                           IProjectParams projectParams,
                                           List<MultiViewDelegate> multiViewDelegates,
                                           HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlaybackParamsMap,
                                           List<Integer> supportNaturalLayoutClipIndexes, List<CutSceneDelegate> cutSceneDelegates) {

        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        if (playVideoParams != null && playVideoParams.isScreenRecordMode()) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            CameraDelegate cameraDelegate = cameraDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip info
            ClipRenderInfo clipInfo = new ClipRenderInfo();
            // Screen record always uses this fixed model type, ignoring the play params' model
            // type.
            clipInfo.setModelType(renderOptionDelegate.getRenderModelType(10).getType());
            renderOptionDelegate.setOffset(clipInfo);
            clipInfo.setCameraType(videoParams.getCameraType());
            clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
            clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
            clipInfo.setBitDepth(videoParams.getBitDepth());
            clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            // Screen record turns dynamic stitching off outright instead of asking the delegate.
            clipInfo.setDynamicStitchType(ClipRenderInfo.DynamicStitchType.OFF);

            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                clipInfo.setStabilizer(stabilizer);
                // Stabilizing type is fixed to NORMAL here, while the multi-view branch uses the
                // clip's own type.
                clipInfo.setStabilizingType(ClipRenderInfo.StabilizingType.NORMAL);
            }

            // Same secondary-stream rule as the multi-view branch.
            if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                clipInfo.setBuiltinSecondarySteramSupportEnable(true);
            }

            // single plane-to-sphere filter
            ClipRenderInfo.FilterInfo[] filterInfos = new ClipRenderInfo.FilterInfo[1];
            // The only filter is the plane-to-sphere map driven by this clip's camera controller.
            // Clip and composite filters are not added in this mode.
            filterInfos[0] = renderOptionDelegate.getPlaneMapSphereFilter(cameraDelegate.getCameraController());
            clipInfo.setFilterInfos(filterInfos);

            clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipInfo.setX3Selfie(videoParams.isFollowMode());
            clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            // Mesh density and the flag block below repeat the multi-view branch; keep the two in
            // step.
            clipInfo.setSphereSlices(100);
            clipInfo.setSphereStacks(50);
            clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());

            clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));
            Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                    mPlaybackParamsMap.get(index);
            // A secondary model type is set only when this clip has a sub-stream playback entry.
            if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(10, mainAndSubPlayBackParams.second).getType());
            }

            multiViewInfo.mClipRenderInfos = new ClipRenderInfo[]{clipInfo};

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    getScreenRecordMultiViewRectInfo(videoParams.getConstraintRatio());
            return multiViewInfo;
        }

        MultiViewDelegate multiViewDelegate = multiViewDelegates.get(index);
        // Source time in ms at which the delegate is asked for rect and sky-mirror info. It stays
        // 0 when there is no time info, the clip is not in the selected list, or no progress is
        // recorded.
        double multiViewDelegatesSrcTimeMs = 0;
        if (mTimeInfo != null) {
            List<Integer> selectedIndexInProjectList = mTimeInfo.getClipIndexList();
            List<Double> timelineProgressMsList = mTimeInfo.getSrcProgressMsList();
            if (selectedIndexInProjectList.contains(index) && timelineProgressMsList.size() > 0) {
                // The clip-index list and the progress list are parallel: for clip indexes [3, 5]
                // and progress [1200.0, 800.0], index 5 reads 800.0. A progress list shorter than
                // the clip list makes get() throw here.
                int idx = selectedIndexInProjectList.indexOf(index);
                if (idx < 0) {
                    return null;
                } else {
                    multiViewDelegatesSrcTimeMs = timelineProgressMsList.get(idx);
                }
            }
        }
        // Power-pano clips never get multi-view info, even for snapshots.
        if (videoParams.isPowerPanoMode()) {
            return null;
        }
        if (!multiViewDelegate.containsMultiView() || mIsSmartTracking) {
            return null;
        }

        // A snapshot renders the multi-view even when it would not be displayed at this time.
        if (isSnapshot || isDisplayMultiView(index, multiViewDelegatesSrcTimeMs, projectParams, cutSceneDelegates,
                new ArrayList<>(), multiViewDelegates)) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip render info
            ClipRenderInfo[] clipInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
            // One clip info per sub view, each bound to that sub view's camera controller. All
            // other settings come from the same clip's video params, so sub views differ only in
            // camera.
            for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
                ClipRenderInfo clipInfo = new ClipRenderInfo();

                clipInfo.setHwAccelFlags(13);

                // Recomputed for each sub view from the same inputs, so every entry gets the same
                // model type.
                RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
                clipInfo.setModelType(renderModelType.getType());
                renderOptionDelegate.setOffset(clipInfo);
                clipInfo.setCameraType(videoParams.getCameraType());
                clipInfo.setVRMode(videoParams.getVRMode());
                // Camera facing is set only for model types the delegate allows on sub views.
                if (multiViewDelegate.supportSubCameraFacing(renderModelType.getType())) {
                    clipInfo.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
                }
                // Content rotation applies only to non-panoramic files.
                if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                    clipInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
                }

                // Color adjust and blend angle are set only when this file and model type need
                // blending.
                if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                    clipInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                    // A negative blend angle leaves the renderer's value untouched instead of
                    // overriding it.
                    if (videoParams.getBlendAngleRad() >= 0) {
                        clipInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                    }
                }
                clipInfo.setImageFusion(videoParams.isImageFusion());
                clipInfo.setBitDepth(videoParams.getBitDepth());
                clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
                clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
                clipInfo.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
                clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
                clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());

                // Either sub-stream seeking or main/sub switching needs the built-in secondary
                // stream.
                if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                    clipInfo.setBuiltinSecondarySteramSupportEnable(true);
                }

                // Each sub view's camera controller is chosen by its position i.
                clipInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));
                clipInfo.setColdShoeMode(videoParams.getColdShoeMode());
                clipInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());

                BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
                if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                    clipInfo.setStabilizer(stabilizer);
                    clipInfo.setStabilizingType(videoParams.getStabilizingType());
                }

                // Passes false for the first flag whenever a cut scene is active, whatever
                // isDynamicStitchOn() says. The runtime-stabilization check tests the concrete
                // stabilizer class.
                clipInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(currentCutScene == null && renderOptionDelegate.isDynamicStitchOn(),
                        videoParams.isColorAdjustEnabled(), false,  renderModelType.getType(),
                        videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));

                clipInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));

                ModelIDPath[] AIModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
                // The AI flow model is configured only when at least one path exists. The version
                // is taken from the first entry's model ID.
                if (AIModelPath != null && AIModelPath.length > 0) {
                    clipInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(AIModelPath[0].modelID));
                    clipInfo.setAIModelPath(AIModelPath);
                    clipInfo.setAiFlowFrameInterval(2);
                }
                clipInfo.setDynamicStitchAccuracyLevel(1);
                clipInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

                clipInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));

                // Real-time blending is enabled only for stitch type 2.
                clipInfo.setBlendRealTimeRunningEnable(videoParams.getStitchType() == 2);

                // Filters are built with shouldFreeze true and isMainClip false. This method's own
                // isMainClip reaches only the rect info below.
                ClipRenderInfo.FilterInfo[] filterInfos = getClipFilterInfos(index, true, currentCutScene, false, renderModelType.getType());
                clipInfo.setFilterInfos(filterInfos);

                clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
                clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
                clipInfo.setX3Selfie(videoParams.isFollowMode());
                clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setSphereSlices(100);
                clipInfo.setSphereStacks(50);
                clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
                clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
                clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
                clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

                Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                        mPlaybackParamsMap.get(index);
                // Only the sub-stream half of the pair is read here. A missing entry or a null
                // second leaves the secondary model type unset.
                if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                    clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), mainAndSubPlayBackParams.second).getType());
                }
                clipInfos[i] = clipInfo;
            }
            multiViewInfo.mClipRenderInfos = clipInfos;

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    multiViewDelegate.getMultiViewRectInfo(multiViewDelegatesSrcTimeMs, false, isMainClip);
            multiViewInfo.mSkyMirrorInfo =
                    multiViewDelegate.getSkyMirrorInfo(multiViewDelegatesSrcTimeMs, isSnapshot);

            // ---composite filter
            ClipRenderInfo.FilterInfo[] compositeFilterInfos = getCompositeFilterInfos(index, currentCutScene);
            multiViewInfo.mCompositeFilterInfos = compositeFilterInfos;

            // The clip infos and composite filters built above are dropped when the delegate gives
            // no rect info at this time.
            if (multiViewInfo.mMultiViewRectInfo == null) return null;
            return multiViewInfo;
        }

        return null;
    }

    /**
     * Twin of the cut-scene overload, keyed on a transition instead. It passes an empty cut-scene
     * list and the real transition delegates to isDisplayMultiView, the reverse of the other
     * overload. Any change to clip setup must be made in both.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfo(int index, boolean isSnapshot, boolean isMainClip, ITransitionMetaData transitionChange,
                                           List<CameraDelegate> cameraDelegates, List<RenderOptionDelegate> renderOptionDelegates,
                                           IPlayVideoParams playVideoParams,
                                           IProjectParams projectParams,
                                           List<MultiViewDelegate> multiViewDelegates,
                                           HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlaybackParamsMap,
                                           List<Integer> supportNaturalLayoutClipIndexes,
                                           List<TransitionDelegate> transitionDelegates) {

        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // Screen-record path, identical to the cut-scene overload's.
        if (playVideoParams != null && playVideoParams.isScreenRecordMode()) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            CameraDelegate cameraDelegate = cameraDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip info
            ClipRenderInfo clipInfo = new ClipRenderInfo();
            clipInfo.setModelType(renderOptionDelegate.getRenderModelType(10).getType());
            renderOptionDelegate.setOffset(clipInfo);
            clipInfo.setCameraType(videoParams.getCameraType());
            clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
            clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
            clipInfo.setBitDepth(videoParams.getBitDepth());
            clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            clipInfo.setDynamicStitchType(ClipRenderInfo.DynamicStitchType.OFF);

            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                clipInfo.setStabilizer(stabilizer);
                clipInfo.setStabilizingType(ClipRenderInfo.StabilizingType.NORMAL);
            }

            if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                clipInfo.setBuiltinSecondarySteramSupportEnable(true);
            }

            ClipRenderInfo.FilterInfo[] filterInfos = new ClipRenderInfo.FilterInfo[1];
            filterInfos[0] = renderOptionDelegate.getPlaneMapSphereFilter(cameraDelegate.getCameraController());
            clipInfo.setFilterInfos(filterInfos);

            clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipInfo.setX3Selfie(videoParams.isFollowMode());
            clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setSphereSlices(100);
            clipInfo.setSphereStacks(50);
            clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
            clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

            Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                    mPlaybackParamsMap.get(index);
            if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(10, mainAndSubPlayBackParams.second).getType());
            }

            multiViewInfo.mClipRenderInfos = new ClipRenderInfo[]{clipInfo};

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    getScreenRecordMultiViewRectInfo(videoParams.getConstraintRatio());
            return multiViewInfo;
        }

        MultiViewDelegate multiViewDelegate = multiViewDelegates.get(index);
        // Same parallel-list lookup as the cut-scene overload, defaulting to 0 ms.
        double currentProgress = 0;
        if (mTimeInfo != null) {
            List<Integer> selectedIndexInProjectList = mTimeInfo.getClipIndexList();
            List<Double> timelineProgressList = mTimeInfo.getSrcProgressMsList();
            if (selectedIndexInProjectList.contains(index) && timelineProgressList.size() > 0) {
                int idx = selectedIndexInProjectList.indexOf(index);
                if (idx < 0) {
                    return null;
                } else {
                    currentProgress = timelineProgressList.get(idx);
                }
            }
        }
        // Checked after the time lookup, so a missing index in the progress data returns null
        // before this check runs.
        if (videoParams.isPowerPanoMode()) {
            return null;
        }
        if (!multiViewDelegate.containsMultiView() || mIsSmartTracking) {
            return null;
        }

        if (isSnapshot || isDisplayMultiView(index, currentProgress, projectParams, new ArrayList<>(),
                transitionDelegates, multiViewDelegates)) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip render info
            ClipRenderInfo[] clipInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
            for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
                ClipRenderInfo clipInfo = new ClipRenderInfo();

                clipInfo.setHwAccelFlags(13);

                RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
                clipInfo.setModelType(renderModelType.getType());
                renderOptionDelegate.setOffset(clipInfo);
                clipInfo.setCameraType(videoParams.getCameraType());
                clipInfo.setVRMode(videoParams.getVRMode());
                if (multiViewDelegate.supportSubCameraFacing(renderModelType.getType())) {
                    clipInfo.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
                }
                if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                    clipInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
                }

                if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                    clipInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                    if (videoParams.getBlendAngleRad() >= 0) {
                        clipInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                    }
                }
                clipInfo.setImageFusion(videoParams.isImageFusion());
                clipInfo.setBitDepth(videoParams.getBitDepth());
                clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
                clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
                clipInfo.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
                clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
                clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());

                if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                    clipInfo.setBuiltinSecondarySteramSupportEnable(true);
                }

                clipInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));
                clipInfo.setColdShoeMode(videoParams.getColdShoeMode());
                clipInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());

                BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
                if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                    clipInfo.setStabilizer(stabilizer);
                    clipInfo.setStabilizingType(videoParams.getStabilizingType());
                }

                // As in the cut-scene overload, a non-null transition forces the first flag to
                // false.
                clipInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(transitionChange == null && renderOptionDelegate.isDynamicStitchOn(),
                        videoParams.isColorAdjustEnabled(), false,  renderModelType.getType(),
                        videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));

                clipInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));

                ModelIDPath[] AIModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
                if (AIModelPath != null && AIModelPath.length > 0) {
                    clipInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(AIModelPath[0].modelID));
                    clipInfo.setAIModelPath(AIModelPath);
                    clipInfo.setAiFlowFrameInterval(2);
                }
                clipInfo.setDynamicStitchAccuracyLevel(1);
                clipInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

                clipInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));

                clipInfo.setBlendRealTimeRunningEnable(videoParams.getStitchType() == 2);

                // Filters always get isMainClip false here as well, whatever this method received.
                ClipRenderInfo.FilterInfo[] filterInfos = getClipFilterInfos(index, true, transitionChange, false, renderModelType.getType());
                clipInfo.setFilterInfos(filterInfos);

                clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
                clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
                clipInfo.setX3Selfie(videoParams.isFollowMode());
                clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setSphereSlices(100);
                clipInfo.setSphereStacks(50);
                clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
                clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
                clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
                clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

                Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                        mPlaybackParamsMap.get(index);
                if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                    clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), mainAndSubPlayBackParams.second).getType());
                }
                clipInfos[i] = clipInfo;
            }
            multiViewInfo.mClipRenderInfos = clipInfos;

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    multiViewDelegate.getMultiViewRectInfo(currentProgress, false, isMainClip);
            multiViewInfo.mSkyMirrorInfo =
                    multiViewDelegate.getSkyMirrorInfo(currentProgress, isSnapshot);

            // ---composite filter
            ClipRenderInfo.FilterInfo[] compositeFilterInfos = getCompositeFilterInfos(index, transitionChange);
            multiViewInfo.mCompositeFilterInfos = compositeFilterInfos;

            // With no rect info the whole result is discarded, as in the cut-scene overload.
            if (multiViewInfo.mMultiViewRectInfo == null) return null;
            return multiViewInfo;
        }
        return null;
    }

    /**
     * Uses layout-params size when params exist, otherwise the measured size. Layout-param values
     * pass through unchanged, so MATCH_PARENT or WRAP_CONTENT arrive as their negative constants.
     * Measured sizes are 0 before the first measure pass.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int index, boolean shouldFreeze, ICutScene currentCutScene, boolean isMainClip, int renderModelType) {
        ViewGroup.LayoutParams layoutParams = mGraphicView.getLayoutParams();
        int screenWidth = layoutParams != null ? layoutParams.width : mGraphicView.getMeasuredWidth();
        int screenHeight = layoutParams != null ? layoutParams.height : mGraphicView.getMeasuredHeight();
        return getClipFilterInfos(index, shouldFreeze, screenWidth, screenHeight, currentCutScene, isMainClip, renderModelType);
    }

    /**
     * Same size rule as the cut-scene overload, forwarding the transition instead.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int index, boolean shouldFreeze, ITransitionMetaData
            transitionChange, boolean isMainClip,
                                                           int renderModelType) {
        ViewGroup.LayoutParams layoutParams = mGraphicView.getLayoutParams();
        int screenWidth = layoutParams != null ? layoutParams.width : mGraphicView.getMeasuredWidth();
        int screenHeight = layoutParams != null ? layoutParams.height : mGraphicView.getMeasuredHeight();
        return getClipFilterInfos(index, shouldFreeze, screenWidth, screenHeight, transitionChange, isMainClip, renderModelType);
    }

}
