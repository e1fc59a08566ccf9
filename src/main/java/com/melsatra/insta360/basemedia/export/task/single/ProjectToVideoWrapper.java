/*
 * Connects the export renderer's per-clip and per-frame callbacks to the project's per-clip
 * delegates. From them it builds ClipRenderInfo settings, camera transforms, filter chains and
 * transition data for one clip or for a pair of clips. setParams must run before setDelegates,
 * because setDelegates reads the project params to create one transition or cut-scene delegate per
 * clip boundary and to record each boundary's time window in mCutSceneInfoList. The frame
 * callbacks fill a per-thread DrawToTextureInfo, which onDrawToTexture later reads on the same
 * thread together with a copy of the previous frame's record. Each clip-level method has two
 * parallel paths chosen by isUseKMPStream: transition metadata with TransitionDelegate, or the
 * cut-scene list with CutSceneDelegate.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.content.Context;
import android.util.Pair;

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.exporter2.RenderExport2;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.IExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ObjectCutsceneResult;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.DeFringeContextHolder;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every callback looks up its delegates by the clip index it is given, so all delegate lists and
 * the project's video params list must use the same clip order.
 */
public class ProjectToVideoWrapper {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ProjectToVideoWrapper.class);

    private final Context mContext;
    /**
     * Set through setParams and read by nearly every method here, so both must be non-null before
     * setDelegates or any render callback runs.
     */
    private IProjectParams mProjectParams;
    private IExportVideoParams mExportVideoParams;
    private WatermarkDelegate mWatermarkDelegate;
    /**
     * Each of these lists is indexed by clip index, and calls such as get(clipIndex) and get(i +
     * 1) assume one entry per clip in the video params list.
     */
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<IExtraViewDelegate> mExtraViewDelegateList;
    /**
     * setDelegates appends one entry per clip boundary to the cut-scene or transition list it
     * receives, so that list must arrive empty for boundary i to land at index i.
     */
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;

    // for lastClipRenderInfo
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfoStructs;
    /**
     * Holds the clip indices of the current export step: the single clip from onGetClipRenderInfo,
     * or the outgoing and incoming clips from onLottieSetup.
     */
    private List<Integer> mCurExportClipList = new ArrayList<>();;
    
    // for frame interpolation
    private boolean mHasSetEdgeInfo = false;

    // for cutscene
    private List<CutSceneInfo> mCutSceneInfoList = new ArrayList<>();

    /**
     * Media-time window of one clip boundary's transition, in milliseconds; the end is the start
     * plus the transition duration.
     */
    private static class CutSceneInfo {
        public double cutSceneStartTime;
        public double cutSceneEndTime;
    }

    /**
     * Stores only the context; params and delegates arrive later through setParams and
     * setDelegates.
     */
    public ProjectToVideoWrapper(Context context) {
        mContext = context;
    }

    /**
     * Must be called before setDelegates, which reads the project params right away.
     */
    public void setParams(IProjectParams iProjectParams, IExportVideoParams exportVideoParams) {
        mProjectParams = iProjectParams;
        mExportVideoParams = exportVideoParams;
    }

    /**
     * Stores the delegates, then builds the per-boundary transition state. For boundary i it
     * creates a delegate and appends it to the transition or cut-scene list. It then appends
     * either a CutSceneInfo window or null to mCutSceneInfoList, so both lists stay aligned with
     * boundary index i. Only indices below the clip count minus one are processed: with three
     * clips and three entries, only 0 and 1 are used.
     */
    public void setDelegates(WatermarkDelegate watermarkDelegate, List<RenderOptionDelegate> renderOptionDelegateList,
                             List<CameraDelegate> cameraDelegateList, List<TransformDelegate> transformDelegateList,
                             List<IExtraViewDelegate> extraViewDelegateList, List<CutSceneDelegate> cutSceneDelegateList,
                             List<TransitionDelegate> transitionDelegateList,
                             List<MultiViewDelegate> multiViewDelegateList, List<FlashDelegate> flashDelegateList,
                             List<CropViewRectDelegate> cropViewRectDelegateList) {
        mWatermarkDelegate = watermarkDelegate;
        mRenderOptionDelegateList = renderOptionDelegateList;
        mCameraDelegateList = cameraDelegateList;
        mTransformDelegateList = transformDelegateList;
        mExtraViewDelegateList = extraViewDelegateList;
        mCutSceneDelegateList = cutSceneDelegateList;
        mTransitionDelegateList = transitionDelegateList;
        mMultiViewDelegateList = multiViewDelegateList;
        mFlashDelegateList = flashDelegateList;
        mCropViewRectDelegateList = cropViewRectDelegateList;

        // Rebuilt on every call, so a second setDelegates call does not stack its windows on top
        // of those from an earlier call.
        mCutSceneInfoList = new ArrayList<>();

        // KMP-stream projects describe transitions as ITransitionMetaData. The else branch runs
        // the same steps on the ICutScene list.
        if (mProjectParams.isUseKMPStream()) {
            for (int i = 0; i < mProjectParams.getTransitionMetaDataList().size(); i++) {
                // BMG不需要末尾的TransitionInfo
                if (i < mProjectParams.getVideoParamsList().size() - 1) {
                    ITransitionMetaData data = mProjectParams.getTransitionMetaDataList().get(i);
                    TransitionDelegate delegate = new TransitionDelegate();
                    delegate.setTransition(data);
                    mTransitionDelegateList.add(delegate);
                    // Only a positive duration gets a time window and prepared data; a zero-length
                    // transition takes the else branch.
                    if (delegate.getTransitionDuration() > 0) {
                        CutSceneInfo info = new CutSceneInfo();
                        // The window starts where clip i ends, not counting its end cut scenes,
                        // and lasts for the transition duration. Example: clip 0 ending at 5000 ms
                        // with an 800 ms transition gives a window from 5000 to 5800 ms.
                        info.cutSceneStartTime = PlayUtils.getClipEndTimeMsExcludeEndCutScenes(mProjectParams, i);
                        info.cutSceneEndTime = info.cutSceneStartTime + delegate.getTransitionDuration();
                        mCutSceneInfoList.add(info);

                        // Camera-moving transitions need two transforms: the outgoing clip's at
                        // the window start and the incoming clip's at the window end.
                        if (delegate.needUpdateTransform()) {
                            // 处理不支持相机的情况
                            if (!mCameraDelegateList.get(i).supportCamera() || !mCameraDelegateList.get(i + 1).supportCamera()) {
                                // Skips prepareData for this delegate. Its window entry was
                                // already added, so the indices stay aligned.
                                continue;
                            }
                            // Sampling one millisecond before the window start keeps the outgoing
                            // sample strictly before the window. A null source position falls back
                            // to 0 for both the progress time and the source time.
                            ProjectTrackList.SrcPosition startSrcPosition = PlayUtils.convertMediaTimeToSrcTime(mProjectParams, info.cutSceneStartTime - 1);
                            var startTransform = mTransformDelegateList.get(i).getTransform(startSrcPosition == null ? 0 : startSrcPosition.clipSrcProgressTimeMs, startSrcPosition == null ? 0 : startSrcPosition.clipSrcTimeMs);
                            // The end sample is taken at the window end with clip i + 1's
                            // transform delegate. Both transforms are converted to the platform
                            // Transform and handed over as the pair start, end.
                            ProjectTrackList.SrcPosition endSrcPosition = PlayUtils.convertMediaTimeToSrcTime(mProjectParams, info.cutSceneEndTime);
                            var endTransform = mTransformDelegateList.get(i + 1).getTransform(endSrcPosition == null ? 0 : endSrcPosition.clipSrcProgressTimeMs, endSrcPosition == null ? 0 : endSrcPosition.clipSrcTimeMs);
                            delegate.prepareData(new Transform[]{TransformMapperKt.toPlatform(startTransform), TransformMapperKt.toPlatform(endTransform)}, mProjectParams.getScreenRatio(), i);
                        } else {
                            // Transitions that do not move the camera still get prepareData, but
                            // with no transforms and no ratio.
                            delegate.prepareData(null, null, i);
                        }
                    } else {
                        // 占位
                        mCutSceneInfoList.add(null);
                    }
                }
            }
        } else {
            // Cut-scene path: the same steps as the transition path, driven by CutSceneDelegate
            // and getCutSceneDuration.
            for (int i = 0; i < mProjectParams.getCutSceneList().size(); i++) {
                // BMG不需要末尾的CutScene
                if (i < mProjectParams.getVideoParamsList().size() - 1) {
                    ICutScene cutScene = mProjectParams.getCutSceneList().get(i);
                    CutSceneDelegate delegate = new CutSceneDelegate();
                    delegate.setCutScene(cutScene);
                    mCutSceneDelegateList.add(delegate);
                    if (delegate.getCutSceneDuration() > 0) {
                        CutSceneInfo info = new CutSceneInfo();
                        info.cutSceneStartTime = PlayUtils.getClipEndTimeMsExcludeEndCutScenes(mProjectParams, i);
                        info.cutSceneEndTime = info.cutSceneStartTime + delegate.getCutSceneDuration();
                        mCutSceneInfoList.add(info);

                        if (delegate.needUpdateTransform()) {
                            // 处理不支持相机的情况
                            if (!mCameraDelegateList.get(i).supportCamera() || !mCameraDelegateList.get(i + 1).supportCamera()) {
                                continue;
                            }
                            ProjectTrackList.SrcPosition startSrcPosition = PlayUtils.convertMediaTimeToSrcTime(mProjectParams, info.cutSceneStartTime - 1);
                            var startTransform = mTransformDelegateList.get(i).getTransform(startSrcPosition == null ? 0 : startSrcPosition.clipSrcProgressTimeMs, startSrcPosition == null ? 0 : startSrcPosition.clipSrcTimeMs);
                            ProjectTrackList.SrcPosition endSrcPosition = PlayUtils.convertMediaTimeToSrcTime(mProjectParams, info.cutSceneEndTime);
                            var endTransform = mTransformDelegateList.get(i + 1).getTransform(endSrcPosition == null ? 0 : endSrcPosition.clipSrcProgressTimeMs, endSrcPosition == null ? 0 : endSrcPosition.clipSrcTimeMs);
                            delegate.prepareData(new Transform[]{TransformMapperKt.toPlatform(startTransform), TransformMapperKt.toPlatform(endTransform)}, mProjectParams.getScreenRatio(), i);
                        } else {
                            delegate.prepareData(null, null, i);
                        }
                    } else {
                        // 占位
                        mCutSceneInfoList.add(null);
                    }
                }
            }
        }
    }

    /**
     * Export width after ExportTaskUtils applies the configured width multiplier. Every frame-size
     * calculation here goes through this method and getExportHeight rather than the raw params.
     */
    protected int getExportWidth() {
        return ExportTaskUtils.handleValueWithMultiplier(mExportVideoParams.getWidth(), mExportVideoParams.getWidthMultiplier());
    }

    protected int getExportHeight() {
        return ExportTaskUtils.handleValueWithMultiplier(mExportVideoParams.getHeight(), mExportVideoParams.getHeightMultiplier());
    }

    /**
     * Per-thread record of the frame being drawn. clipIndex -1 and mediaTime -1 are the defaults
     * until a frame callback fills them in. isForCutScene marks a transition frame from
     * onCutSceneFrameRender; isInCutScene marks any frame drawn while a transition is active.
     */
    protected static class DrawToTextureInfo {
        public int clipIndex = -1;
        public double mediaTime = -1;
        public double srcTime = 0;
        public boolean isForCutScene = false;
        public boolean isInCutScene = false;
    }

    /**
     * Callback that draws into a texture and returns the resulting texture id. It receives both
     * the current frame record and the previous one.
     */
    public interface IDrawToTextureFunction {
        int onDrawToTexture(NativeGLFilter.TextureInfo[] inTextureInfoArray, NativeGlListner.CallerType callerType, DrawToTextureInfo currDrawToTextureInfo, DrawToTextureInfo lastDrawToTextureInfo);
    }

    /**
     * Kept per thread, so each render thread sees only the record its own frame callbacks wrote.
     * The callbacks change the stored object in place instead of replacing it.
     */
    private final ThreadLocal<DrawToTextureInfo> mDrawToTextureInfo = new ThreadLocal<>();
    /**
     * Snapshot of the record as it was at the previous onDrawToTexture call on this thread; null
     * before the first call.
     */
    private final ThreadLocal<DrawToTextureInfo> mLastDrawToTextureInfo = new ThreadLocal<>();

    /**
     * Field-by-field copy. It is needed because the current record is changed in place: storing
     * that same object as the last record would make current and last always equal. Returns null
     * for null input.
     */
    private static DrawToTextureInfo copyDrawToTextureInfo(DrawToTextureInfo src) {
        if (src == null) {
            return null;
        }
        DrawToTextureInfo copy = new DrawToTextureInfo();
        copy.clipIndex = src.clipIndex;
        copy.mediaTime = src.mediaTime;
        copy.srcTime = src.srcTime;
        copy.isForCutScene = src.isForCutScene;
        copy.isInCutScene = src.isInCutScene;
        return copy;
    }

    /**
     * Passes the frame to the callback with the current and previous records, and keeps a copy of
     * the current record as the next call's previous one. A frame callback must have run on this
     * thread first, because the current record is dereferenced without a null check.
     */
    protected int onDrawToTexture(NativeGLFilter.TextureInfo[] inTextureInfoArray, NativeGlListner.CallerType callerType, IDrawToTextureFunction drawCallkback) {
        DrawToTextureInfo currDrawToTextureInfo = mDrawToTextureInfo.get();
        DrawToTextureInfo lastDrawToTextureInfo = mLastDrawToTextureInfo.get();
        // The copy is taken before the callback runs, so any change the callback makes to the
        // current record does not reach the next call's last record.
        mLastDrawToTextureInfo.set(copyDrawToTextureInfo(currDrawToTextureInfo));
        // Transition frames and ordinary clip frames call the callback only when there is at least
        // one input texture. Clip frames drawn during a transition take the else branch, which
        // calls the callback even for a null or empty array.
        if (currDrawToTextureInfo.isForCutScene || !currDrawToTextureInfo.isInCutScene) {
            if (inTextureInfoArray != null && inTextureInfoArray.length > 0) {
                NativeGLFilter.TextureInfo inTextureInfo = inTextureInfoArray[0];
                // The id array is filled from the inputs and only slot 0 is replaced, so the
                // method returns exactly the callback's texture id. Example: inputs with ids 7 and
                // 9 and a callback returning 12 give the array 12, 9 and the result 12.
                int textureCount = inTextureInfoArray.length;
                int[] transformTextureIDs = new int[textureCount];
                for (int i = 0; i < textureCount; i++) {
                    transformTextureIDs[i] = inTextureInfoArray[i].id;
                }
                transformTextureIDs[0] = drawCallkback.onDrawToTexture(inTextureInfoArray, callerType, currDrawToTextureInfo, lastDrawToTextureInfo);
                return transformTextureIDs[0];
            }
        } else {
            return drawCallkback.onDrawToTexture(inTextureInfoArray, callerType, currDrawToTextureInfo, lastDrawToTextureInfo);
        }
        // Reached only for a null or empty input array outside the in-transition clip case; the
        // callback is not invoked and 0 is returned.
        return 0;
    }

    /**
     * Empty hook; no state in this class is reset here.
     */
    public void onRenderAllClipsEnd() {

    }

    /**
     * Turns on the FOV widening that onGetCameraTransforms and onFrameRender apply to padded
     * frames.
     */
    public void setHasSetEdgeInfo(boolean hasSetEdgeInfo) {
        mHasSetEdgeInfo = hasSetEdgeInfo;
    }

    /**
     * True when at least one clip meets three conditions: it is VR360, fisheye, wide-angle or
     * special-selfie footage, it is exported with a sphere render model, and its auto FOV is off.
     * The loop checks every clip without stopping early. It reads mRenderOptionDelegateList at the
     * same index, so that list must cover every clip.
     */
    public boolean needSetEdgeInfo() {
        boolean needSetEdgeInfo = false;
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            RenderOptionDelegate delegate = mRenderOptionDelegateList.get(i);
            // The render model type comes from each clip's own delegate given the export's
            // requested type, so clips in one project can differ on whether they count as sphere
            // exports.
            if ((videoParams.getFileType() == FileType.VR360 || videoParams.getFileType() == FileType.FISH_EYE || videoParams.getFileType() == FileType.WIDE_ANGLE || videoParams.getFileType() == FileType.SPECIAL_SELFIE)
                    && ExportTaskUtils.isExportAsSphere(delegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType())) {
                if (!videoParams.isAutoFovOn()) {
                    needSetEdgeInfo = true;
                }
            }
        }
        return needSetEdgeInfo;
    }

    /**
     * For an object-style transition, returns the object state at progressTimeMs and pushes the
     * matching model state into the clip's camera delegate as a side effect. curExportClip 0 means
     * the frame is outside any transition and gives null. Any other value also marks the current
     * thread's record as in-transition, so onFrameRender must have created that record first.
     */
    public PanoTransPlusAnimation.ObjectState getObjectState(double progressTimeMs, int clipIndex, int curExportClip) {
        if (curExportClip != 0) {
            mDrawToTextureInfo.get().isInCutScene = true;
            CutSceneInfo cutSceneInfo = null;
            int cutSceneIndex;
            // 1: the cut scene after this clip, otherwise the one before it
            if (curExportClip == 1) {
                cutSceneIndex = clipIndex;
                cutSceneInfo = mCutSceneInfoList.get(cutSceneIndex);
            } else {
                // Example: clip 2 drawn as the incoming side of a transition reads boundary 1, the
                // boundary between clips 1 and 2.
                cutSceneIndex = clipIndex - 1;
                cutSceneInfo = mCutSceneInfoList.get(cutSceneIndex);
            }

            if (mProjectParams.isUseKMPStream()) {
                TransitionDelegate transitionDelegate = mTransitionDelegateList.get(cutSceneIndex);
                CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                if (transitionDelegate.needUpdateTransform() && transitionDelegate.isObjectTransition()) {
                    // Progress is measured from the window start; a null placeholder window counts
                    // as starting at 0.
                    ObjectCutsceneResult result = transitionDelegate.getObjectTransitionResult(
                            progressTimeMs,
                            cutSceneInfo == null ? 0 : cutSceneInfo.cutSceneStartTime,
                            clipIndex);
                    if (result != null) {
                        sLogger.d("PanoTransPlusAnimation" + "pre\n" + result.toString());
                        cameraDelegate.setModelState(result.getModelState());
                        // A null result from the delegate leaves the camera untouched, and the
                        // method falls through to return null.
                        return result.getObjectState();
                    }
                }

            } else {
                // Cut-scene path with the same rule: only a cut scene that needs a transform
                // update and is an object cut scene produces a state.
                CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(cutSceneIndex);
                CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                if (cutSceneDelegate.needUpdateTransform() && cutSceneDelegate.isObjectCutScene()) {
                    ObjectCutsceneResult result = cutSceneDelegate.getObjectCutsceneResult(progressTimeMs, cutSceneInfo == null ? 0 : cutSceneInfo.cutSceneStartTime, clipIndex);
                    if (result != null) {
                        sLogger.d("PanoTransPlusAnimation" + "pre\n" + result.toString());
                        cameraDelegate.setModelState(result.getModelState());
                        return result.getObjectState();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prepares one clip that is exported on its own. The render info is built before
     * mLastClipRenderInfoStructs is replaced, so its filter chain sees the previous step's struct.
     * Afterwards the struct holds this clip's info and its params' clone() for the next step.
     */
    public ClipRenderInfo onGetClipRenderInfo(int clipIndex, boolean noWatermark) {
        // Collections.singletonList gives a fixed one-element list holding just this clip.
        mCurExportClipList = Collections.singletonList(clipIndex);
        ClipRenderInfo clipRenderInfo = getClipRenderInfo(clipIndex, null, noWatermark);
        mLastClipRenderInfoStructs = new RenderOptionDelegate.LastClipRenderInfoStruct[]{new RenderOptionDelegate.LastClipRenderInfoStruct(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex).clone())};
        return clipRenderInfo;
    }

    /**
     * Returns one camera transform per output timestamp of a tile, which can include inserted
     * frames. A slot is null when the clip's transform delegate is missing or unsupported. It is
     * also null when another slot with the same timestamp has a larger FOV.
     */
    public RenderExport2.MultiTileCameraTransform[] onGetCameraTransforms(double tileStartTime, int clipIndex, double[] durationOfInsertFrame) {
        TransformDelegate transformDelegate = mTransformDelegateList.get(clipIndex);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        int renderCameraFacing = renderOptionDelegate.getCameraFacing(renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType()));

        // The duration of the boundary after this clip goes into the time-scale calculation. The
        // last list entry, and any index beyond it, leave the duration at 0.
        long transitionDuration = 0;
        if (mProjectParams.isUseKMPStream()) {
            if (clipIndex < mProjectParams.getTransitionMetaDataList().size() - 1) {
                transitionDuration = TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(clipIndex));
            }
        } else {
            if (clipIndex < mProjectParams.getCutSceneList().size() - 1) {
                transitionDuration = CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(clipIndex));
            }
        }
        // Builds the clip's time scale from its playback URLs, speed sections, trim range and
        // transition duration. TimestampInsert then expands the requested insert-frame durations
        // into this tile's timestamps, starting at tileStartTime and using the clip's fps. The
        // length of the resulting array fixes how many transforms are returned.
        RenderExportSource.TimestampInsert[] durationOfInsertFramePlease = RenderExportSource.TimestampInsert.checkTimestampInsert(durationOfInsertFrame, BMGUtils.prepareVideoExporterClipTimeScale2(videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls,
                videoParams.isVideo(), videoParams.getDurationInMs(), videoParams.isHasAudio(), videoParams.getSourceVolume(), videoParams.getSpeedSectionList(), videoParams.getSpeedFactor(), videoParams.getTrimStart(), videoParams.getTrimEnd(), transitionDuration, videoParams.getExtraInfoPos(), videoParams.getFrameCount(), true, (float) videoParams.getFps(), ExportTaskUtils.getMotionBlurNum(videoParams), videoParams.getWaterMarkType()), videoParams.getFps(), tileStartTime);
        // Slots are filled in ascending order, so the duplicate check for slot i only has to look
        // back at slots 0 to i-1.
        RenderExport2.MultiTileCameraTransform[] cameraTransformsOfTile = new RenderExport2.MultiTileCameraTransform[durationOfInsertFramePlease.length];
        for (int i = 0; i < durationOfInsertFramePlease.length; i++) {
            if (transformDelegate != null && transformDelegate.supportTransform()) {
                RenderExportSource.TimestampInsert timestampInsert = durationOfInsertFramePlease[i];
                Transform trans = null;
                // Multi-view clips use the main view's transform. Other clips ask the transform
                // delegate, passing the timestamp as both the progress time and the source time.
                if (multiViewDelegate.isDisplayMultiView(timestampInsert.timestamp)
                ) {
                    trans = multiViewDelegate.getMainTransform(timestampInsert.timestamp);
                } else {
                    PlayUtils.convertSrcTimeToMediaTime(videoParams, true, timestampInsert.timestamp);
                    trans = TransformMapperKt.toPlatform(transformDelegate.getTransform(timestampInsert.timestamp, timestampInsert.timestamp));
                }
                int addedYaw = 0;
                int addedPitch = 0;
                // Only inserted timestamps are widened, and only after edge info has been enabled.
                // The edge values enlarge the output size, and the FOV is recomputed for the
                // larger frame, taking the rotation flag from switchWidthAndHeight into account.
                if (timestampInsert.isInsert && mHasSetEdgeInfo) {
                    int[] edges = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
                    addedYaw = edges[0];
                    addedPitch = edges[1];
                    float fov = ExportTaskUtils.getFrameInterpolationFov(GeneralParamsUtils.switchWidthAndHeight(videoParams.isRotateEnabled(), videoParams.getRotateDegree()), getExportWidth(), addedYaw, getExportHeight(), addedPitch, trans.getFov());
                    trans.setFov(fov);
                }
                // Keeps this slot only if no earlier slot with the same timestamp has a larger
                // FOV; earlier slots with an equal or smaller FOV are cleared.
                if (checkAndReplaceTheSameTimeInsertFrame(cameraTransformsOfTile, i, trans.getFov(), timestampInsert)) {
                    // Width and height include the edge padding, which stays 0 for frames that
                    // were not widened.
                    cameraTransformsOfTile[i] = new RenderExport2.MultiTileCameraTransform(trans.getYaw(), trans.getPitch(), trans.getRoll(),
                            trans.getFov(), trans.getDistance(), getExportWidth() + addedYaw, getExportHeight() + addedPitch, timestampInsert.timestamp, renderCameraFacing);
                } else {
                    cameraTransformsOfTile[i] = null;
                }
            } else {
                cameraTransformsOfTile[i] = null;
            }
        }
        // Logs every slot, null ones included, so the log shows which timestamps were dropped.
        for (int i = 0; i < cameraTransformsOfTile.length; i++) {
            if (cameraTransformsOfTile[i] != null) {
                sLogger.d("MultiTileCameraTransform " + "index: " + i + "; " + "yaw: " + cameraTransformsOfTile[i].getYaw() + " pitch:" + cameraTransformsOfTile[i].getPitch() + " yFov:" + cameraTransformsOfTile[i].getyFov() + " distance:" + cameraTransformsOfTile[i].getDistance()+" timeStamp: "+ cameraTransformsOfTile[i].getTimeStamp());
            } else {
                sLogger.d("MultiTileCameraTransform " + "index: " + i + " null");
            }
        }
        return cameraTransformsOfTile;
    }

    /**
     * Resolves duplicates among slots 0 to i-1 that share this timestamp. Slots whose yFov is at
     * most fov are set to null; any slot with a larger yFov makes the result false. Every earlier
     * step applied the same rule, so at most one earlier slot per timestamp is non-null, and the
     * survivor has the largest FOV, the later slot winning ties. Example: slot 0 at 100 ms with
     * fov 90, then slot 1 at 100 ms with 95, clears slot 0; with 85, slot 1 becomes null.
     */
    private boolean checkAndReplaceTheSameTimeInsertFrame(RenderExport2.MultiTileCameraTransform[] cameraTransformsOfTile, int i, float fov, RenderExportSource.TimestampInsert timestampInsert) {
        List<Integer> removes = new ArrayList<>();
        boolean removesIsEmpty = true;
        for (int j = 0; j < i; j++) {
            if (cameraTransformsOfTile[j] != null && cameraTransformsOfTile[j].getTimeStamp() == timestampInsert.timestamp) {
                if (cameraTransformsOfTile[j].getyFov() <= fov) {
                    removes.add(j);
                } else {
                    removesIsEmpty = false;
                }
            }
        }
        if (!removes.isEmpty()) {
            for (int remove : removes) {
                cameraTransformsOfTile[remove] = null;
            }
        }
        return removesIsEmpty;
    }

    /**
     * Per-frame camera update for a clip frame. It first refreshes this thread's
     * DrawToTextureInfo. It then either applies the active transition's camera transform and
     * returns early, or computes the clip's own transform, updates the camera aspect, applies the
     * transform and prepares extra-view data. Times given in bmg source units are converted to
     * real source times for this clip first.
     */
    public void onFrameRender(int clipIndex, double srcProgressTimeMs, double srcProgressTimeMsNext,
                                 double mediaTime, double progressTimeMsNext, int curExportClip, boolean needEdge) {
        double srcTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMs);
        double srcTimeMsNextDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMsNext);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        TransformDelegate transformDelegate = mTransformDelegateList.get(clipIndex);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);

        // Created lazily per thread; later callbacks on the same thread reuse and overwrite this
        // object.
        if (mDrawToTextureInfo.get() == null) {
            mDrawToTextureInfo.set(new DrawToTextureInfo());
        }
        mDrawToTextureInfo.get().mediaTime = mediaTime;
        mDrawToTextureInfo.get().srcTime = srcTimeMsDecoded;
        mDrawToTextureInfo.get().clipIndex = clipIndex;
        // Cleared here so that a record left over from onCutSceneFrameRender does not make
        // onDrawToTexture treat this clip frame as a transition frame.
        mDrawToTextureInfo.get().isForCutScene = false;

        if (curExportClip != 0) {
            mDrawToTextureInfo.get().isInCutScene = true;
            CutSceneInfo cutSceneInfo = null;
            int cutSceneIndex;
            // 1: the cut scene after this clip, otherwise the one before it
            if (curExportClip == 1) {
                // Picks the boundary the same way as getObjectState. The record is marked
                // in-transition before the delegate is checked.
                cutSceneIndex = clipIndex;
                cutSceneInfo = mCutSceneInfoList.get(cutSceneIndex);
            } else {
                cutSceneIndex = clipIndex - 1;
                cutSceneInfo = mCutSceneInfoList.get(cutSceneIndex);
            }

            if (mProjectParams.isUseKMPStream()) {
                // A camera-moving transition owns this frame. Its transform pair is applied and
                // the method returns before the clip's own transform or extra-view data is
                // touched. Object transitions also return here without a transform, because
                // getObjectState pushes their model state instead.
                if (mTransitionDelegateList.get(cutSceneIndex).needUpdateTransform()) {
                    TransitionDelegate transitionDelgate = mTransitionDelegateList.get(cutSceneIndex);

                    if (cameraDelegate != null && cameraDelegate.supportCamera() && cameraDelegate.getCameraController() != null) {
                        if (!transitionDelgate.isObjectTransition()) {
                            Transform[] cameraTransformArray = transitionDelgate.getCameraTransform(mediaTime, cutSceneInfo == null ? 0 : cutSceneInfo.cutSceneStartTime);
                            // Index 0 is the outgoing clip's transform and index 1 the incoming
                            // one. cutSceneIndex equals clipIndex only when curExportClip is 1,
                            // that is, when this clip is the outgoing side.
                            Transform cameraTransform = cutSceneIndex == clipIndex ? cameraTransformArray[0] : cameraTransformArray[1];

                            // The FOV is widened only when the caller passes needEdge and edge
                            // info has also been enabled.
                            if (needEdge && mHasSetEdgeInfo) {
                                float fov_origin = cameraTransform.getFov();
                                int[] edges = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
                                float fov = ExportTaskUtils.getFrameInterpolationFov(GeneralParamsUtils.switchWidthAndHeight(videoParams.isRotateEnabled(), videoParams.getRotateDegree()), getExportWidth(), edges[0], getExportHeight(), edges[1], cameraTransform.getFov());
                                cameraTransform.setFov(fov);
                                float fov_fixed = cameraTransform.getFov();
                                sLogger.d("frame interpolation detected, fov is changed from " + fov_origin + " to " + fov_fixed);
                            }
                            // Only the transform is passed here. The flash FOV and distance
                            // arguments are used only on the ordinary path below.
                            cameraDelegate.setTransform(cameraTransform);
                        }
                    }
                    return;
                }
            } else {
                // Cut-scene path with the same transform selection and the same early return.
                if (mCutSceneDelegateList.get(cutSceneIndex).needUpdateTransform()) {
                    CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(cutSceneIndex);

                    if (cameraDelegate != null && cameraDelegate.supportCamera() && cameraDelegate.getCameraController() != null) {
                        if (!cutSceneDelegate.isObjectCutScene()) {
                            Transform[] cameraTransformArray = cutSceneDelegate.getCameraTransform(mediaTime, cutSceneInfo == null ? 0 : cutSceneInfo.cutSceneStartTime);
                            Transform cameraTransform = cutSceneIndex == clipIndex ? cameraTransformArray[0] : cameraTransformArray[1];

                            if (needEdge && mHasSetEdgeInfo) {
                                float fov_origin = cameraTransform.getFov();
                                int[] edges = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
                                float fov = ExportTaskUtils.getFrameInterpolationFov(GeneralParamsUtils.switchWidthAndHeight(videoParams.isRotateEnabled(), videoParams.getRotateDegree()), getExportWidth(), edges[0], getExportHeight(), edges[1], cameraTransform.getFov());
                                cameraTransform.setFov(fov);
                                float fov_fixed = cameraTransform.getFov();
                                sLogger.d("frame interpolation detected, fov is changed from " + fov_origin + " to " + fov_fixed);
                            }
                            cameraDelegate.setTransform(cameraTransform);
                        }
                    }
                    return;
                }
            }
        } else {
            // Outside a transition the flag is cleared, so onDrawToTexture takes the ordinary path
            // for this frame.
            mDrawToTextureInfo.get().isInCutScene = false;
        }

        // Needs both a usable camera and a supporting transform delegate; otherwise only the
        // extra-view data at the end is prepared.
        if (cameraDelegate != null && cameraDelegate.supportCamera() && cameraDelegate.getCameraController() != null
                && transformDelegate != null && transformDelegate.supportTransform()
        ) {
            double timePosMs;
            // The next frame's decoded time is preferred; a value of 0 or less falls back to the
            // current frame. The chosen time is then passed with the trim range to
            // getFrameTimestampFormatted.
            if (srcTimeMsNextDecoded > 0) {
                timePosMs = GeneralParamsUtils.getFrameTimestampFormatted(srcTimeMsNextDecoded, videoParams.getTrimStart(), videoParams.getTrimEnd());
            } else {
                timePosMs = GeneralParamsUtils.getFrameTimestampFormatted(srcTimeMsDecoded, videoParams.getTrimStart(), videoParams.getTrimEnd());
            }

            updateCameraAspect(clipIndex, timePosMs);

            Transform trans = null;
            // While multi-view is shown, the sub-view transforms are refreshed first and the main
            // view's transform is used. The main camera delegate replaces the clip's own camera
            // delegate when it is usable.
            if (multiViewDelegate.isDisplayMultiView(timePosMs)
            ) {
                multiViewDelegate.updateSubTransform(timePosMs, null);
                trans = multiViewDelegate.getMainTransform(timePosMs);
                CameraDelegate mainCameraDelegate = multiViewDelegate.getMainCameraDelegate();
                if (mainCameraDelegate != null && mainCameraDelegate.supportCamera() && mainCameraDelegate.getCameraController() != null) {
                    cameraDelegate = mainCameraDelegate;
                }
            } else {
                trans = TransformMapperKt.toPlatform(transformDelegate.getTransform(timePosMs, srcTimeMsDecoded));
            }

            // Captured before the FOV widening below, so setTransform receives the transform's
            // unwidened FOV and distance as its extra arguments.
            float orthoFlashLightFov = trans.getFov();
            float orthoFlashLightDistance = trans.getDistance();

            if (needEdge && mHasSetEdgeInfo) {
                float fov_origin = trans.getFov();
                int[] edges = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
                float fov = ExportTaskUtils.getFrameInterpolationFov(GeneralParamsUtils.switchWidthAndHeight(videoParams.isRotateEnabled(), videoParams.getRotateDegree()), getExportWidth(), edges[0], getExportHeight(), edges[1], trans.getFov());
                trans.setFov(fov);
                float fov_fixed = trans.getFov();
                sLogger.d("frame interpolation detected, fov is changed from " + fov_origin + " to " + fov_fixed);
            }

            cameraDelegate.setTransform(trans, orthoFlashLightFov, orthoFlashLightDistance);
        }
        // Runs for every frame that did not return early, using the decoded current source time
        // and the export size.
        mExtraViewDelegateList.get(clipIndex).prepareExtraViewData(srcTimeMsDecoded, getExportWidth(), getExportHeight());
    }

    /**
     * Records a frame for a plane render: mediaTime takes progressTimeMsNext, and srcTime takes
     * the raw, unconverted srcProgressTimeMs. isInCutScene keeps whatever value the previous
     * callback set, and no camera work is done.
     */
    public void onPlaneFrameRender(int clipIndex, double srcProgressTimeMs, double srcProgressTimeMsNext,
                                 double srcTimeMs, double progressTimeMsNext) {
        if (mDrawToTextureInfo.get() == null) {
            mDrawToTextureInfo.set(new DrawToTextureInfo());
        }
        mDrawToTextureInfo.get().mediaTime = progressTimeMsNext;
        mDrawToTextureInfo.get().clipIndex = clipIndex;
        mDrawToTextureInfo.get().srcTime = srcProgressTimeMs;
        mDrawToTextureInfo.get().isForCutScene = false;
    }

    /**
     * Prepares a transition frame. If the incoming clip shows multi-view at its decoded source
     * time, its sub-view transforms are refreshed. This thread's record is then marked as a
     * transition frame, so onDrawToTexture calls back only when input textures exist.
     */
    public void onCutSceneFrameRender(int fromClipIndex, double fromClipSrcTime, double fromClipContentSrcTime, double fromClipKeyFrameSrcTime, double fromClipKeyFrameContentSrcTime,
                                   double mediaTime, int toClipIndex, double toSrcTime, double toContentSrcTimemMs, double toKeyFrameSrcTime, double toKeyFrameContentSrcTime,
                                   double mediaTimePos) {
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, fromClipIndex, fromClipSrcTime);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, fromClipIndex, fromClipContentSrcTime);

        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(toClipIndex);
        // Only the incoming clip's decoded time is kept; it becomes the record's srcTime.
        double toSrcTimePleaseMs = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, toClipIndex, toSrcTime);

        if (multiViewDelegate.isDisplayMultiView(toSrcTimePleaseMs)
        ) {
            multiViewDelegate.updateSubTransform(toSrcTimePleaseMs, null);
        }
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, toClipIndex, toContentSrcTimemMs);

        if (mDrawToTextureInfo.get() == null) {
            mDrawToTextureInfo.set(new DrawToTextureInfo());
        }
        // The record mixes the two sides: clipIndex is the outgoing clip, while srcTime is the
        // incoming clip's decoded time.
        mDrawToTextureInfo.get().clipIndex = fromClipIndex;
        mDrawToTextureInfo.get().mediaTime = mediaTime;
        mDrawToTextureInfo.get().srcTime = toSrcTimePleaseMs;
        mDrawToTextureInfo.get().isForCutScene = true;
        mDrawToTextureInfo.get().isInCutScene = true;
    }

    /**
     * Sets up a transition between clipIndex and clipIndexNext. The boundary delegate at clipIndex
     * builds the Lottie setup from both clips' render ratios and the export size. This method then
     * attaches render infos for both clips and the transition's filter chain.
     */
    public BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int clipIndexNext, double cutSceneClipStartTime, double cutSceneClipEndTime, double cutSceneStartTime, double cutSceneEndTime) {
        sLogger.d("onLottieSetup() called with: prevClipIndex = [" + clipIndex + "], nextClipIndex = [" + clipIndexNext + "], cutSceneClipStartTime = [" + cutSceneClipStartTime + "], cutSceneClipEndTime = [" + cutSceneClipEndTime + "], cutSceneStartTime = [" + cutSceneStartTime + "], cutSceneEndTime = [" + cutSceneEndTime + "]");

        // Arrays.asList fixes the list at the two clips of this transition.
        mCurExportClipList = Arrays.asList(clipIndex, clipIndexNext);
        BMGSessionRender.LottieSetupInfo lottieSetupInfo;
        if (mProjectParams.isUseKMPStream()) {
            lottieSetupInfo = mTransitionDelegateList.get(clipIndex).getLottieSetupInfo(mRenderOptionDelegateList.get(clipIndex).getRenderRatio(mProjectParams.getScreenRatio()), mRenderOptionDelegateList.get(clipIndexNext).getRenderRatio(mProjectParams.getScreenRatio()), getExportWidth(), getExportHeight());
        } else {
            lottieSetupInfo = mCutSceneDelegateList.get(clipIndex).getLottieSetupInfo(mRenderOptionDelegateList.get(clipIndex).getRenderRatio(mProjectParams.getScreenRatio()), mRenderOptionDelegateList.get(clipIndexNext).getRenderRatio(mProjectParams.getScreenRatio()), getExportWidth(), getExportHeight());
        }

        ClipRenderInfo prevClipRenderInfo = null;
        ClipRenderInfo nextClipRenderInfo = null;

        if (mProjectParams.isUseKMPStream()) {
            // Both render infos are built with the boundary's own entry, indexed by the outgoing
            // clip, and with the watermark allowed.
            prevClipRenderInfo = getClipRenderInfoWithKMPStream(clipIndex, mProjectParams.getTransitionMetaDataList().get(clipIndex), false);
            nextClipRenderInfo = getClipRenderInfoWithKMPStream(clipIndexNext, mProjectParams.getTransitionMetaDataList().get(clipIndex), false);
        } else {
            prevClipRenderInfo = getClipRenderInfo(clipIndex, mProjectParams.getCutSceneList().get(clipIndex), false);
            nextClipRenderInfo = getClipRenderInfo(clipIndexNext, mProjectParams.getCutSceneList().get(clipIndex), false);
        }
        // Order is outgoing clip first, then incoming clip.
        lottieSetupInfo.mClipRenderInfos = new ClipRenderInfo[]{prevClipRenderInfo, nextClipRenderInfo};
        if (mProjectParams.isUseKMPStream()) {
            ITransitionMetaData transitionMetaData = mProjectParams.getTransitionMetaDataList().get(clipIndex);
            lottieSetupInfo.mFilterInfos = getTransitionFilterInfos(clipIndex, clipIndexNext, transitionMetaData);
        } else {
            ICutScene cutScene = mProjectParams.getCutSceneList().get(clipIndex);
            lottieSetupInfo.mFilterInfos = getCutSceneFilterInfos(clipIndex, clipIndexNext, cutScene);
        }
        if (mProjectParams.isUseKMPStream()) {
            // The Lottie layer is disabled when the transition is drawn by a GL filter instead.
            lottieSetupInfo.enable = !mTransitionDelegateList.get(clipIndex).isUseGLFilter();
        } else {
            lottieSetupInfo.enable = !mCutSceneDelegateList.get(clipIndex).isUseGLFilter();
        }
        // Replaced only after both render infos exist, so both were built with the previous step's
        // structs; the next setup sees this pair.
        mLastClipRenderInfoStructs = new RenderOptionDelegate.LastClipRenderInfoStruct[]{new RenderOptionDelegate.LastClipRenderInfoStruct(prevClipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex).clone()), new RenderOptionDelegate.LastClipRenderInfoStruct(nextClipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndexNext).clone())};
        return lottieSetupInfo;
    }

    /**
     * Asks the delegate of boundary clipIndex for this frame's Lottie state, using both clips'
     * next progress times.
     */
    public LottieUpdateInfo onLottieUpdate(int clipIndex, int fromClip, double fromClipProgressTimeMsNext, double toProgressTimeMsNext, double progressTimeMs) {
        LottieUpdateInfo lottieUpdateInfo;
        if (mProjectParams.isUseKMPStream()) {
            CutSceneInfo cutSceneInfo = mCutSceneInfoList.get(clipIndex);
            lottieUpdateInfo = mTransitionDelegateList.get(clipIndex).getLottieUpdateInfo(fromClipProgressTimeMsNext, toProgressTimeMsNext);
        } else {
            CutSceneInfo cutSceneInfo = mCutSceneInfoList.get(clipIndex);
            lottieUpdateInfo = mCutSceneDelegateList.get(clipIndex).getLottieUpdateInfo(fromClipProgressTimeMsNext, toProgressTimeMsNext);
        }
        return lottieUpdateInfo;
    }

    /**
     * Returns null unless the export applies flash. Otherwise the flash delegate blends at the
     * decoded source time, using the clip's screen ratio and the transform the clip's camera
     * delegate currently holds. It requests 10-bit output only when EGL supports 10-bit and the
     * clip's bit depth is 10.
     */
    public BlendImageInfo onTrackFlash(int clipIndex, double srcProgressTimeMs, double srcProgressTimeMsNext, double progressTimeMsNext) {
        double srcTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMs);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMsNext);

        BlendImageInfo info = null;
        if (mExportVideoParams.isApplyFlash()) {
            FlashDelegate flashDelegate = mFlashDelegateList.get(clipIndex);
            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
            screenInfo.screenRatio = videoParams.getScreenRatio();
            screenInfo.transform = cameraDelegate.getTransform();

            info = flashDelegate.getBlendImageInfo(progressTimeMsNext, srcTimeMsDecoded, screenInfo, MediaModule.isEglSupport10bit() && videoParams.getBitDepth() == 10);
        }
        return info;
    }

    /**
     * Crop rectangle at the frame's decoded source time, sized for the export resolution.
     */
    public ViewRect onViewRect(int clipIndex, double actualPlaybackTimeSeconds, double videoSrcTimeMs, double videoSrcTimeMsLast) {
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, actualPlaybackTimeSeconds);
        double frameSrcTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, videoSrcTimeMs);

        CropViewRectDelegate cropDelegate = mCropViewRectDelegateList.get(clipIndex);
        ViewRect viewRect = cropDelegate.getViewRect(frameSrcTimeMsDecoded, new int[]{getExportWidth(), getExportHeight()});
        return viewRect;
    }

    /**
     * Render info for a plane clip. The model type is fixed at 20 instead of coming from the
     * render option delegate. The filters are the after-frame-insert chain plus the watermark,
     * with no transition involved.
     */
    public ClipRenderInfo onGetPlaneClipRenderModel(int clipIndex) {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        int renderModelType = 20;
        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
        clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType());
        clipRenderInfo.setModelType(renderModelType);
        ClipRenderInfo.FilterInfo[] filterInfoArray = getAfterFrameInsertFilterInfos(clipIndex, null);
        clipRenderInfo.setFilterInfos(filterInfoArray);
        clipRenderInfo.setBitDepth(mProjectParams.getVideoParamsList().get(clipIndex).getBitDepth());
        clipRenderInfo.setMaximumBitDepth(mProjectParams.getVideoParamsList().get(clipIndex).getMaximumBitDepth());

        clipRenderInfo.setColorSpace(mProjectParams.getVideoParamsList().get(clipIndex).getNativeGLFilterColorSpace());
        return clipRenderInfo;
    }

    /**
     * Only the first clip's delegate and params are consulted; sky segmentation is returned only
     * when its filter is on.
     */
    public SkySegment onSkySegmentSetup() {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(0);
        if (renderOptionDelegate.isSkySegmentFilterOn())
            return mProjectParams.getVideoParamsList().get(0).getSkySegment();
        else
            return null;
    }

    /**
     * Hands out the clip's resource manager only when the night-road or flashing-graffiti filter
     * is on; otherwise returns null.
     */
    public ResourceManagerInterface onResourceManagerSetup(int clipIndex) {
        if (mRenderOptionDelegateList.get(clipIndex).isNightRoadFilterOn() || mRenderOptionDelegateList.get(clipIndex).isFlashingGraffitiFilterOn()) {
            return mProjectParams.getVideoParamsList().get(clipIndex).getResourceManager();
        } else {
            return null;
        }
    }

    /**
     * Returns the clip's block-denoise data only when it has parameter mappings; the data object
     * itself is dereferenced, so it must not be null.
     */
    public BlockDenoiseData onBlockDenoiseDataSetup(int clipIndex) {
        BlockDenoiseData data = mProjectParams.getVideoParamsList().get(clipIndex).getBlockDenoiseData();
        return data.blockDenoiseParamMappings == null ? null : data;
    }

    /**
     * Dashboard image from the clip's extra-view delegate at the decoded progress time.
     */
    public DashBoardImage onGetDashboard(int clipIndex, double progressTimeMsNext, double srcTimeMsNext, double lastprogressTimeMs) {
        double progressTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, progressTimeMsNext);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcTimeMsNext);

        return mExtraViewDelegateList.get(clipIndex).getExtraViewData(progressTimeMsDecoded);
    }

    /**
     * Reports whether multi-view is shown at the frame's decoded source time.
     */
    public boolean onMultiviewFrameRender(int clipIndex, double srcProgressTimeMs, double srcProgressTimeMsNext, double srcTimeMs, double progressTimeMsNext) {
        double srcTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMs);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcProgressTimeMsNext);

        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        boolean isMultiView = multiViewDelegate.isDisplayMultiView(srcTimeMsDecoded);
        return isMultiView;
    }

    /**
     * Sky-mirror roll matrix for the export size, computed with the raw srcTimeMs rather than a
     * decoded time.
     */
    public Matrix4f onSkyMirrorRender(int clipIndex, double progressTimeMsNext, double srcTimeMsNext, double lastprogressTimeMs, double srcTimeMs) {
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, progressTimeMsNext);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcTimeMsNext);

        RenderOptionDelegate renderDelegate = mRenderOptionDelegateList.get(clipIndex);
        return renderDelegate.getSkyMirrorRollMatrix(getExportWidth(), getExportHeight(), srcTimeMs);
    }

    /**
     * Multi-view layout taken at the decoded progress time.
     */
    public MultiViewRectInfo onUpdateMultiviewInfo(int clipIndex, double progressTimeMsNext, double srcTimeMsNext, double srcProgressTimeMs, double srcTimeMs) {
        double progressTimeMsDecoded = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, progressTimeMsNext);
        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, srcTimeMsNext);

        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        MultiViewRectInfo multiViewRectInfo = multiViewDelegate.getMultiViewRectInfo(progressTimeMsDecoded);
        return multiViewRectInfo;
    }

    /**
     * Builds the full render settings of one clip for the cut-scene path. The model type is the
     * clip delegate's choice given the export's requested type. Many options are set only when a
     * condition holds, so an option left unset keeps ClipRenderInfo's own default.
     * getClipRenderInfoWithKMPStream repeats every step with transition metadata, so the two
     * methods must change together.
     */
    public ClipRenderInfo getClipRenderInfo(int clipIndex, ICutScene cutScene, boolean noWatermark) {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // Built first because its presence decides where the composite filters go: into the clip's
        // own filter chain, or into the multi-view info.
        ClipRenderInfo.MultiViewInfo multiViewInfo = getMultiViewInfo(clipIndex, cutScene, noWatermark);

        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
        // The same fixed flag value is used for the main clip and for every multi-view sub view.
        clipRenderInfo.setHwAccelFlags(13);
        RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());
        int renderModelTypeValue = renderModelType.getType();
        clipRenderInfo.setModelType(renderModelTypeValue);
        renderOptionDelegate.setOffset(clipRenderInfo);
        clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType());
        clipRenderInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelTypeValue));
        // Camera facing is set only for model types whose camera supports facing.
        if (cameraDelegate.supportCameraFacing(renderModelTypeValue)) {
            int renderCameraFacing = renderOptionDelegate.getCameraFacing(renderModelType);
            clipRenderInfo.setCameraFacing(renderCameraFacing);
        }
        // 平面拼接支持方向校正 && 平面模式
        if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
            clipRenderInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
        }
        // Color adjustment and blend angle apply only when this file type and model need blending;
        // a negative blend angle is not passed on.
        if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
            clipRenderInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
            if (videoParams.getBlendAngleRad() >= 0) {
                clipRenderInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
            }
        }
        if (videoParams.isPowerPanoMode()) {
            clipRenderInfo.setPlaneRotateMatrix(renderOptionDelegate.getPlaneRotateMatrix());
            clipRenderInfo.setPlaneVisibleRect(renderOptionDelegate.getPlaneVisibleRect());
        }
        // Directional plane stitching is turned off for clips stabilized as always still.
        clipRenderInfo.setEnablePlaneStitchDirectional(!videoParams.isStabAlwaysStill());
        clipRenderInfo.setContentMode(renderOptionDelegate.getFitMode(mProjectParams.getScreenRatio()));
        clipRenderInfo.setImageLayout(renderOptionDelegate.getImageLayout(false));
        // The main view is driven by the clip's own camera controller; sub views use their own
        // controllers.
        clipRenderInfo.setBaseCameraController(cameraDelegate.getCameraController());

        // BMG Stabilizer
        BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
        // The stabilizer and its type are set together, and only when the clip has a runtime
        // stabilizer.
        if (stabilizer != null) {
            clipRenderInfo.setStabilizer(stabilizer);
            clipRenderInfo.setStabilizingType(videoParams.getStabilizingType());
        }
        // The stitch type depends on the delegate's switch, color adjustment, image fusion, the
        // model type and whether the stabilizer is a BMGRuntimeStabilization. The external map
        // below is enabled exactly when the result is not OFF.
        ClipRenderInfo.DynamicStitchType dynamicStitchType = renderOptionDelegate.getDynamicStitchType(
                renderOptionDelegate.isDynamicStitchOn(),
                videoParams.isColorAdjustEnabled(),
                videoParams.isImageFusion(),
                renderModelType.getType(),
                videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization,
                true
        );
        clipRenderInfo.setDynamicStitchType(dynamicStitchType);
        clipRenderInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(false, true));
        int opticalFlowResolutionLevel = renderOptionDelegate.getOpticalFlowResolutionLevel();
        // A negative resolution level is not passed on.
        if (opticalFlowResolutionLevel >= 0) {
            clipRenderInfo.setOpticalFlowResolutionLevel(opticalFlowResolutionLevel);
        }
        // With a non-empty model path list, the AI flow version comes from the first entry's model
        // ID and export mode is set. Otherwise an error is logged and the render info gets no AI
        // model.
        ModelIDPath[] aiflowModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), true);
        if (aiflowModelPath != null && aiflowModelPath.length > 0) {
            clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiflowModelPath[0].modelID));
            clipRenderInfo.setAIModelPath(aiflowModelPath);
            clipRenderInfo.setIsExportMode(true);
        } else {
            sLogger.e("AIModelPath is " + Arrays.toString(aiflowModelPath));
        }
        clipRenderInfo.setDynamicStitchAccuracyLevel(1);
        clipRenderInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(false));
        clipRenderInfo.setExternalMapWhileDynamicStitch(!(dynamicStitchType == ClipRenderInfo.DynamicStitchType.OFF));

        clipRenderInfo.setColdShoeMode(videoParams.getColdShoeMode());
        clipRenderInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
        // Pov mode is 0 when the clip has no constraint.
        clipRenderInfo.setPovMode(videoParams.getConstraint() != null ? videoParams.getConstraint().getPovMode() : 0);
        clipRenderInfo.setImageFusion(videoParams.isImageFusion());
        clipRenderInfo.setBitDepth(videoParams.getBitDepth());
        clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
        clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfo.setLogoInfo(renderOptionDelegate.getLogoInfo(renderOptionDelegate.isLogoEnabled()));
        // The filter chain uses the current mLastClipRenderInfoStructs. Composite filters are left
        // out of it when multiViewInfo exists.
        clipRenderInfo.setFilterInfos(getClipFilterInfos(clipIndex, multiViewInfo != null, cutScene, renderModelType.getType(), noWatermark));

        // The motion-blur count comes from the same ExportTaskUtils helper that
        // onGetCameraTransforms uses for the time scale.
        clipRenderInfo.setMaxMotionBlurNum(ExportTaskUtils.getMotionBlurNum(mProjectParams.getVideoParamsList().get(clipIndex)));
        clipRenderInfo.setEnableTimeScaleCopySameFrame(mProjectParams.getVideoParamsList().get(clipIndex).isSpeedSectionCopySameFrame());

        clipRenderInfo.setX3BulletTime(videoParams.isBulletTimeType());
        clipRenderInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
        clipRenderInfo.setX3Selfie(videoParams.isFollowMode());
        clipRenderInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setSphereSlices(videoParams.getSphereSlices());
        clipRenderInfo.setSphereStacks(videoParams.getSphereStacks());
        clipRenderInfo.setEnableSuperNight(videoParams.isSuperNight());
        if (videoParams.isSuperNight()) {
            clipRenderInfo.setSuperNightNoiseLevel(videoParams.getSuperNightDenoiseLevel());
        }
        // Sequence denoise needs both the clip setting and the export switch.
        clipRenderInfo.setEnableDenoise(videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise());
        clipRenderInfo.setDenoiseLevel(videoParams.getDenoiseLevel());
        // Block denoise needs the data to exist as well as the setting.
        clipRenderInfo.setEnableBlockDenoise(videoParams.isBlockDenoise() && videoParams.getBlockDenoiseData() != null);
        clipRenderInfo.setEnableHDR(videoParams.isHDREnabled());
        clipRenderInfo.setHdrStrength(videoParams.getHDRStrength());
        clipRenderInfo.setHdrLevel(videoParams.getHDREffectLevel());
        clipRenderInfo.setMultiViewInfo(multiViewInfo);
        clipRenderInfo.setTorchMode(videoParams.isTorchMode());
        clipRenderInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
        clipRenderInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
        clipRenderInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
        // Chroma denoise parameters are attached only when enhanced chroma denoise is on.
        if (videoParams.isEnhanceChromaDenoise()) {
            ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam = new ClipRenderInfo.ChromaDenoiseParam();
            chromaDenoiseParam.applyISOValue = videoParams.getApplyChromaDenoiseIsoValue();
            chromaDenoiseParam.exitISOValue = videoParams.getExitChromaDenoiseIsoValue();
            clipRenderInfo.setChromaDenoiseParam(chromaDenoiseParam);
        }
        clipRenderInfo.setAIFlowBottomOptPrecision(videoParams.getAIFlowBottomOptPrecision());
        clipRenderInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

        HorizontalCorrector horizontalCorrector = renderOptionDelegate.getHorizontalCorrector();
        // The horizon corrector and its plane flag are set only when a corrector exists.
        if (horizontalCorrector != null) {
            clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
            clipRenderInfo.setmEnablePlaneHorizonCorrect(videoParams.isEnablePlaneHorizonCorrect());
        }
        // 拼接流程分类总开关
        clipRenderInfo.setStitchClassifyFlag(mExportVideoParams.isApplyStitchClassify());
        sLogger.d("getClipRenderInfo: stitch classify flag = " + mExportVideoParams.isApplyStitchClassify());
        // DNG修正
        clipRenderInfo.setDNGCorrection(videoParams.isDNGCorrection());

        return clipRenderInfo;
    }

    /**
     * KMP-stream twin of getClipRenderInfo: the settings are the same, but the multi-view info and
     * the filter chain are built from the transition metadata.
     */
    public ClipRenderInfo getClipRenderInfoWithKMPStream(int clipIndex, ITransitionMetaData transitionMetaData, boolean noWatermark) {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        ClipRenderInfo.MultiViewInfo multiViewInfo = getMultiViewInfoWithKMPStream(clipIndex, transitionMetaData, noWatermark);

        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
        clipRenderInfo.setHwAccelFlags(13);
        RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());
        int renderModelTypeValue = renderModelType.getType();
        clipRenderInfo.setModelType(renderModelTypeValue);
        renderOptionDelegate.setOffset(clipRenderInfo);
        clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType());
        clipRenderInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelTypeValue));
        if (cameraDelegate.supportCameraFacing(renderModelTypeValue)) {
            int renderCameraFacing = renderOptionDelegate.getCameraFacing(renderModelType);
            clipRenderInfo.setCameraFacing(renderCameraFacing);
        }
        // 平面拼接支持方向校正 && 平面模式
        if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
            clipRenderInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
        }
        if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
            clipRenderInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
            if (videoParams.getBlendAngleRad() >= 0) {
                clipRenderInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
            }
        }
        if (videoParams.isPowerPanoMode()) {
            clipRenderInfo.setPlaneRotateMatrix(renderOptionDelegate.getPlaneRotateMatrix());
            clipRenderInfo.setPlaneVisibleRect(renderOptionDelegate.getPlaneVisibleRect());
        }
        clipRenderInfo.setEnablePlaneStitchDirectional(!videoParams.isStabAlwaysStill());
        clipRenderInfo.setContentMode(renderOptionDelegate.getFitMode(mProjectParams.getScreenRatio()));
        clipRenderInfo.setImageLayout(renderOptionDelegate.getImageLayout(false));
        clipRenderInfo.setBaseCameraController(cameraDelegate.getCameraController());

        // BMG Stabilizer
        BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
        if (stabilizer != null) {
            clipRenderInfo.setStabilizer(stabilizer);
            clipRenderInfo.setStabilizingType(videoParams.getStabilizingType());
        }
        ClipRenderInfo.DynamicStitchType dynamicStitchType = renderOptionDelegate.getDynamicStitchType(
                renderOptionDelegate.isDynamicStitchOn(),
                videoParams.isColorAdjustEnabled(),
                videoParams.isImageFusion(),
                renderModelType.getType(),
                videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization,
                true
        );
        clipRenderInfo.setDynamicStitchType(dynamicStitchType);
        clipRenderInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(false, true));
        int opticalFlowResolutionLevel = renderOptionDelegate.getOpticalFlowResolutionLevel();
        if (opticalFlowResolutionLevel >= 0) {
            clipRenderInfo.setOpticalFlowResolutionLevel(opticalFlowResolutionLevel);
        }
        ModelIDPath[] aiflowModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), true);
        if (aiflowModelPath != null && aiflowModelPath.length > 0) {
            clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiflowModelPath[0].modelID));
            clipRenderInfo.setAIModelPath(aiflowModelPath);
            clipRenderInfo.setIsExportMode(true);
        } else {
            sLogger.e("AIModelPath is " + Arrays.toString(aiflowModelPath));
        }
        clipRenderInfo.setDynamicStitchAccuracyLevel(1);
        clipRenderInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(false));
        clipRenderInfo.setExternalMapWhileDynamicStitch(!(dynamicStitchType == ClipRenderInfo.DynamicStitchType.OFF));

        clipRenderInfo.setColdShoeMode(videoParams.getColdShoeMode());
        clipRenderInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
        clipRenderInfo.setPovMode(videoParams.getConstraint() != null ? videoParams.getConstraint().getPovMode() : 0);
        clipRenderInfo.setImageFusion(videoParams.isImageFusion());
        clipRenderInfo.setBitDepth(videoParams.getBitDepth());
        clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
        clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfo.setLogoInfo(renderOptionDelegate.getLogoInfo(renderOptionDelegate.isLogoEnabled()));
        clipRenderInfo.setFilterInfos(getClipFilterInfos(clipIndex, multiViewInfo != null, transitionMetaData, renderModelType.getType(), noWatermark));

        clipRenderInfo.setMaxMotionBlurNum(ExportTaskUtils.getMotionBlurNum(mProjectParams.getVideoParamsList().get(clipIndex)));
        clipRenderInfo.setEnableTimeScaleCopySameFrame(mProjectParams.getVideoParamsList().get(clipIndex).isSpeedSectionCopySameFrame());

        clipRenderInfo.setX3BulletTime(videoParams.isBulletTimeType());
        clipRenderInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
        clipRenderInfo.setX3Selfie(videoParams.isFollowMode());
        clipRenderInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setSphereSlices(videoParams.getSphereSlices());
        clipRenderInfo.setSphereStacks(videoParams.getSphereStacks());
        clipRenderInfo.setEnableSuperNight(videoParams.isSuperNight());
        if (videoParams.isSuperNight()) {
            clipRenderInfo.setSuperNightNoiseLevel(videoParams.getSuperNightDenoiseLevel());
        }
        clipRenderInfo.setEnableDenoise(videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise());
        clipRenderInfo.setDenoiseLevel(videoParams.getDenoiseLevel());
        clipRenderInfo.setEnableBlockDenoise(videoParams.isBlockDenoise() && videoParams.getBlockDenoiseData() != null);
        clipRenderInfo.setEnableHDR(videoParams.isHDREnabled());
        clipRenderInfo.setHdrStrength(videoParams.getHDRStrength());
        clipRenderInfo.setHdrLevel(videoParams.getHDREffectLevel());
        clipRenderInfo.setMultiViewInfo(multiViewInfo);
        clipRenderInfo.setTorchMode(videoParams.isTorchMode());
        clipRenderInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
        clipRenderInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
        clipRenderInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
        if (videoParams.isEnhanceChromaDenoise()) {
            ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam = new ClipRenderInfo.ChromaDenoiseParam();
            chromaDenoiseParam.applyISOValue = videoParams.getApplyChromaDenoiseIsoValue();
            chromaDenoiseParam.exitISOValue = videoParams.getExitChromaDenoiseIsoValue();
            clipRenderInfo.setChromaDenoiseParam(chromaDenoiseParam);
        }
        clipRenderInfo.setAIFlowBottomOptPrecision(videoParams.getAIFlowBottomOptPrecision());
        clipRenderInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

        HorizontalCorrector horizontalCorrector = renderOptionDelegate.getHorizontalCorrector();
        if (horizontalCorrector != null) {
            clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
            clipRenderInfo.setmEnablePlaneHorizonCorrect(videoParams.isEnablePlaneHorizonCorrect());
        }
        // 拼接流程分类总开关
        clipRenderInfo.setStitchClassifyFlag(mExportVideoParams.isApplyStitchClassify());
        sLogger.d("getClipRenderInfo: stitch classify flag = " + mExportVideoParams.isApplyStitchClassify());
        // DNG修正
        clipRenderInfo.setDNGCorrection(videoParams.isDNGCorrection());

        return clipRenderInfo;
    }

    /**
     * Builds the multi-view settings, or returns null when the clip has no multi-view or the
     * export applies flash. Each sub view gets its own ClipRenderInfo with a sub-view camera
     * controller and a subset of the main clip's settings. Composite filters and watermark are
     * attached once, for the whole view.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfo(int clipIndex, ICutScene cutScene, boolean noWatermark) {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (!multiViewDelegate.containsMultiView() || mExportVideoParams.isApplyFlash()
        ) {
            //not support
            return null;
        }
        ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();
        // One render info per sub view, indexed as the delegate numbers them.
        ClipRenderInfo[] clipRenderInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
        for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());
            int renderModelTypeValue = renderModelType.getType();
            clipRenderInfo.setModelType(renderModelTypeValue);
            clipRenderInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelTypeValue));
            renderOptionDelegate.setOffset(clipRenderInfo);
            clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType());
            if (multiViewDelegate.supportSubCameraFacing(renderModelTypeValue)) {
                int renderCameraFacing = renderOptionDelegate.getCameraFacing(renderModelType);
                clipRenderInfo.setCameraFacing(renderCameraFacing);
            }
            // 平面拼接支持方向校正 && 平面模式
            if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
            }
            if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                clipRenderInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                if (videoParams.getBlendAngleRad() >= 0) {
                    clipRenderInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                }
            }
            clipRenderInfo.setContentMode(renderOptionDelegate.getFitMode(mProjectParams.getScreenRatio()));
            clipRenderInfo.setImageLayout(renderOptionDelegate.getImageLayout(false));
            // Each sub view is driven by its own camera controller, taken at index i.
            clipRenderInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));

            // BMG Stabilizer
            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null) {
                clipRenderInfo.setStabilizer(stabilizer);
                clipRenderInfo.setStabilizingType(videoParams.getStabilizingType());
            }
            ClipRenderInfo.DynamicStitchType dynamicStitchType = renderOptionDelegate.getDynamicStitchType(
                    renderOptionDelegate.isDynamicStitchOn(),
                    videoParams.isColorAdjustEnabled(),
                    videoParams.isImageFusion(),
                    renderModelType.getType(),
                    videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization,
                    true
            );
            clipRenderInfo.setDynamicStitchType(dynamicStitchType);
            clipRenderInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(false, true));
            int opticalFlowResolutionLevel = renderOptionDelegate.getOpticalFlowResolutionLevel();
            if (opticalFlowResolutionLevel >= 0) {
                clipRenderInfo.setOpticalFlowResolutionLevel(opticalFlowResolutionLevel);
            }
            ModelIDPath[] aiflowModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), true);
            if (aiflowModelPath != null && aiflowModelPath.length > 0) {
                clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiflowModelPath[0].modelID));
                clipRenderInfo.setAIModelPath(aiflowModelPath);
                clipRenderInfo.setIsExportMode(true);
            } else {
                sLogger.e("AIModelPath is " + Arrays.toString(aiflowModelPath));
            }
            clipRenderInfo.setDynamicStitchAccuracyLevel(1);
            clipRenderInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(false));
            clipRenderInfo.setExternalMapWhileDynamicStitch(!(dynamicStitchType == ClipRenderInfo.DynamicStitchType.OFF));
            clipRenderInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
            clipRenderInfo.setImageFusion(videoParams.isImageFusion());
            clipRenderInfo.setBitDepth(videoParams.getBitDepth());
            clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            // Passing true keeps composite filters out of each sub view; they are attached once
            // below.
            clipRenderInfo.setFilterInfos(getClipFilterInfos(clipIndex, true, cutScene, renderModelType.getType(), noWatermark));
            clipRenderInfo.setMaxMotionBlurNum(ExportTaskUtils.getMotionBlurNum(mProjectParams.getVideoParamsList().get(clipIndex)));
            clipRenderInfo.setEnableTimeScaleCopySameFrame(videoParams.isSpeedSectionCopySameFrame());
            clipRenderInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipRenderInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipRenderInfo.setX3Selfie(videoParams.isFollowMode());
            clipRenderInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            // Sub views use fixed sphere slices and stacks instead of the clip's own values.
            clipRenderInfo.setSphereSlices(100);
            clipRenderInfo.setSphereStacks(50);
            clipRenderInfo.setEnableSuperNight(videoParams.isSuperNight());
            if (videoParams.isSuperNight()) {
                clipRenderInfo.setSuperNightNoiseLevel(videoParams.getSuperNightDenoiseLevel());
            }
            clipRenderInfo.setEnableDenoise(videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise());
            clipRenderInfo.setDenoiseLevel(videoParams.getDenoiseLevel());
            clipRenderInfo.setEnableHDR(videoParams.isHDREnabled());
            clipRenderInfo.setHdrStrength(videoParams.getHDRStrength());
            clipRenderInfo.setHdrLevel(videoParams.getHDREffectLevel());
            clipRenderInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipRenderInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipRenderInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
            clipRenderInfo.setAIFlowBottomOptPrecision(videoParams.getAIFlowBottomOptPrecision());
            clipRenderInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());
            clipRenderInfos[i] = clipRenderInfo;

        }
        multiViewInfo.mClipRenderInfos = clipRenderInfos;
        // Layout and sky-mirror info are both taken at time 0.
        multiViewInfo.mMultiViewRectInfo = multiViewDelegate.getMultiViewRectInfo(0, false, true);
        multiViewInfo.mSkyMirrorInfo = multiViewDelegate.getSkyMirrorInfo(0, true);
        multiViewInfo.mCompositeFilterInfos = getCompositeFilterInfos(clipIndex, cutScene, noWatermark);
        return multiViewInfo;
    }

    /**
     * KMP-stream twin of getMultiViewInfo; the transition metadata feeds both the sub-view filters
     * and the composite filters.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfoWithKMPStream(int clipIndex, ITransitionMetaData transitionMetaData, boolean noWatermark) {
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (!multiViewDelegate.containsMultiView() || mExportVideoParams.isApplyFlash()
        ) {
            //not support
            return null;
        }
        ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();
        ClipRenderInfo[] clipRenderInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
        for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType());
            int renderModelTypeValue = renderModelType.getType();
            clipRenderInfo.setModelType(renderModelTypeValue);
            clipRenderInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelTypeValue));
            renderOptionDelegate.setOffset(clipRenderInfo);
            clipRenderInfo.setCameraType(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType());
            if (multiViewDelegate.supportSubCameraFacing(renderModelTypeValue)) {
                int renderCameraFacing = renderOptionDelegate.getCameraFacing(renderModelType);
                clipRenderInfo.setCameraFacing(renderCameraFacing);
            }
            // 平面拼接支持方向校正 && 平面模式
            if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
            }
            if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                clipRenderInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                if (videoParams.getBlendAngleRad() >= 0) {
                    clipRenderInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                }
            }
            clipRenderInfo.setContentMode(renderOptionDelegate.getFitMode(mProjectParams.getScreenRatio()));
            clipRenderInfo.setImageLayout(renderOptionDelegate.getImageLayout(false));
            clipRenderInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));

            // BMG Stabilizer
            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null) {
                clipRenderInfo.setStabilizer(stabilizer);
                clipRenderInfo.setStabilizingType(videoParams.getStabilizingType());
            }
            ClipRenderInfo.DynamicStitchType dynamicStitchType = renderOptionDelegate.getDynamicStitchType(
                    renderOptionDelegate.isDynamicStitchOn(),
                    videoParams.isColorAdjustEnabled(),
                    videoParams.isImageFusion(),
                    renderModelType.getType(),
                    videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization,
                    true
            );
            clipRenderInfo.setDynamicStitchType(dynamicStitchType);
            clipRenderInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(false, true));
            int opticalFlowResolutionLevel = renderOptionDelegate.getOpticalFlowResolutionLevel();
            if (opticalFlowResolutionLevel >= 0) {
                clipRenderInfo.setOpticalFlowResolutionLevel(opticalFlowResolutionLevel);
            }
            ModelIDPath[] aiflowModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), true);
            if (aiflowModelPath != null && aiflowModelPath.length > 0) {
                clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiflowModelPath[0].modelID));
                clipRenderInfo.setAIModelPath(aiflowModelPath);
                clipRenderInfo.setIsExportMode(true);
            } else {
                sLogger.e("AIModelPath is " + Arrays.toString(aiflowModelPath));
            }
            clipRenderInfo.setDynamicStitchAccuracyLevel(1);
            clipRenderInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(false));
            clipRenderInfo.setExternalMapWhileDynamicStitch(!(dynamicStitchType == ClipRenderInfo.DynamicStitchType.OFF));
            clipRenderInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
            clipRenderInfo.setImageFusion(videoParams.isImageFusion());
            clipRenderInfo.setBitDepth(videoParams.getBitDepth());
            clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipRenderInfo.setFilterInfos(getClipFilterInfos(clipIndex, true, transitionMetaData, renderModelType.getType(), noWatermark));
            clipRenderInfo.setMaxMotionBlurNum(ExportTaskUtils.getMotionBlurNum(mProjectParams.getVideoParamsList().get(clipIndex)));
            clipRenderInfo.setEnableTimeScaleCopySameFrame(videoParams.isSpeedSectionCopySameFrame());
            clipRenderInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipRenderInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipRenderInfo.setX3Selfie(videoParams.isFollowMode());
            clipRenderInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setSphereSlices(100);
            clipRenderInfo.setSphereStacks(50);
            clipRenderInfo.setEnableSuperNight(videoParams.isSuperNight());
            if (videoParams.isSuperNight()) {
                clipRenderInfo.setSuperNightNoiseLevel(videoParams.getSuperNightDenoiseLevel());
            }
            clipRenderInfo.setEnableDenoise(videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise());
            clipRenderInfo.setDenoiseLevel(videoParams.getDenoiseLevel());
            clipRenderInfo.setEnableHDR(videoParams.isHDREnabled());
            clipRenderInfo.setHdrStrength(videoParams.getHDRStrength());
            clipRenderInfo.setHdrLevel(videoParams.getHDREffectLevel());
            clipRenderInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipRenderInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipRenderInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
            clipRenderInfo.setAIFlowBottomOptPrecision(videoParams.getAIFlowBottomOptPrecision());
            clipRenderInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());
            clipRenderInfos[i] = clipRenderInfo;

        }
        multiViewInfo.mClipRenderInfos = clipRenderInfos;
        multiViewInfo.mMultiViewRectInfo = multiViewDelegate.getMultiViewRectInfo(0, false, true);
        multiViewInfo.mSkyMirrorInfo = multiViewDelegate.getSkyMirrorInfo(0, true);
        multiViewInfo.mCompositeFilterInfos = getCompositeFilterInfos(clipIndex, transitionMetaData, noWatermark);
        return multiViewInfo;
    }

    /**
     * Empty hook with protected access; nothing is released here.
     */
    protected void onDestoryGlResource(NativeGlListner.CallerType callerType) {
    }
    
    /**
     * Multi-view clips update their camera aspect through the multi-view delegate at the given
     * time; other clips update through their own camera delegate.
     */
    private void updateCameraAspect(int clipIndex, double currentSrcTimeMs) {
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (multiViewDelegate.isDisplayMultiView(currentSrcTimeMs)
        ) {
            multiViewDelegate.updateCameraAspectIfNeed(currentSrcTimeMs);
        } else {
            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
            cameraDelegate.updateCameraAspectIfNeeded();
        }
    }

    /**
     * Builds a clip's filter chain. A flash export adds an empty BlendImageInfo with an empty
     * ImageInfo. Trim bounds are converted from source to media time and narrowed to float. The
     * render option delegate builds the clip filters from the export size, fps, a defringe context
     * and the last clip structs.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean isSupportMultiView, ICutScene cutScene, int renderModelTypeValue, boolean noWatermark) {
        ClipRenderInfo.FilterInfo[] multiFilterInfoArray = null;
        BlendImageInfo blendImageInfo = null;
        if (mExportVideoParams.isApplyFlash()) {
            blendImageInfo = new BlendImageInfo();
            blendImageInfo.setImageInfo(new BlendImageInfo.ImageInfo());
        }
        IVideoParams params = mProjectParams.getVideoParamsList().get(clipIndex);
        float trimStartMediaTimeMs = (float) PlayUtils.convertSrcTimeToMediaTime(mProjectParams, clipIndex, params.getTrimStart());
        float trimEndMediaTimeMs = (float) PlayUtils.convertSrcTimeToMediaTime(mProjectParams, clipIndex, params.getTrimEnd());
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getFilterInfoArray(
                blendImageInfo, mCameraDelegateList.get(clipIndex).getCameraController(), getExportWidth(), getExportHeight(),
                true, false, false, false,
                renderModelTypeValue, false, trimStartMediaTimeMs, trimEndMediaTimeMs, mExportVideoParams.getFps(), false, false, false,
                DeFringeContextHolder.getInstance().require(params.getCameraType(), new Pair<>(getExportWidth(), getExportHeight()), true, renderModelTypeValue), mLastClipRenderInfoStructs);
        if (!isSupportMultiView) {
            multiFilterInfoArray = getCompositeFilterInfos(clipIndex, cutScene, noWatermark);
        }
        // mergeFilterInfos receives the clip filters first and the composite filters second; the
        // second argument is null for multi-view clips.
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, multiFilterInfoArray);
    }

    /**
     * KMP-stream twin of the method above; it passes the transition metadata on to the composite
     * filters.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean isSupportMultiView, ITransitionMetaData transitionMetaData, int renderModelTypeValue, boolean noWatermark) {
        ClipRenderInfo.FilterInfo[] multiFilterInfoArray = null;
        BlendImageInfo blendImageInfo = null;
        if (mExportVideoParams.isApplyFlash()) {
            blendImageInfo = new BlendImageInfo();
            blendImageInfo.setImageInfo(new BlendImageInfo.ImageInfo());
        }
        IVideoParams params = mProjectParams.getVideoParamsList().get(clipIndex);
        float trimStartMediaTimeMs = (float) PlayUtils.convertSrcTimeToMediaTime(mProjectParams, clipIndex, params.getTrimStart());
        float trimEndMediaTimeMs = (float) PlayUtils.convertSrcTimeToMediaTime(mProjectParams, clipIndex, params.getTrimEnd());
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getFilterInfoArray(
                blendImageInfo, mCameraDelegateList.get(clipIndex).getCameraController(), getExportWidth(), getExportHeight(),
                true, false, false, false,
                renderModelTypeValue, false, trimStartMediaTimeMs, trimEndMediaTimeMs, mExportVideoParams.getFps(), false, false, false,
                DeFringeContextHolder.getInstance().require(params.getCameraType(), new Pair<>(getExportWidth(), getExportHeight()), true, renderModelTypeValue), mLastClipRenderInfoStructs);
        if (!isSupportMultiView) {
            multiFilterInfoArray = getCompositeFilterInfos(clipIndex, transitionMetaData, noWatermark);
        }
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, multiFilterInfoArray);
    }

    /**
     * Filter chain for a transition frame. The outgoing clip's delegate builds the transition
     * filters, enabling extra-view data if either clip has export data. The watermark follows when
     * enabled. There is no noWatermark check in this chain.
     */
    private ClipRenderInfo.FilterInfo[] getCutSceneFilterInfos(int clipIndex, int clipIndexNext, ICutScene cutScene) {
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                false,
                mExtraViewDelegateList.get(clipIndex).containsDataForExport() || mExtraViewDelegateList.get(clipIndexNext).containsDataForExport(),
                cutScene
        );
        ClipRenderInfo.FilterInfo[] watermarkFilterInfos = FilterInfoUtils.getFilterInfos(
                mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) ?
                        mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark())
                        : null);
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, watermarkFilterInfos);
    }

    /**
     * KMP-stream twin of getCutSceneFilterInfos.
     */
    private ClipRenderInfo.FilterInfo[] getTransitionFilterInfos(int clipIndex, int clipIndexNext, ITransitionMetaData transitionMetaData) {
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                false,
                mExtraViewDelegateList.get(clipIndex).containsDataForExport() || mExtraViewDelegateList.get(clipIndexNext).containsDataForExport(),
                transitionMetaData
        );
        ClipRenderInfo.FilterInfo[] watermarkFilterInfos = FilterInfoUtils.getFilterInfos(
                mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) ?
                        mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark())
                        : null);
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, watermarkFilterInfos);
    }

    /**
     * Composite filters for a clip, followed by the watermark. Unlike the transition and plane
     * chains, this chain also drops the watermark when noWatermark is true.
     */
    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ICutScene cutScene, boolean noWatermark) {
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArray(
                getExportWidth(), getExportHeight(),
                false,
                mProjectParams.getScreenRatio(),
                cutScene,
                clipIndex,
                noWatermark,
                mExtraViewDelegateList.get(clipIndex).containsDataForExport()
        );
        ClipRenderInfo.FilterInfo[] watermarkFilterInfos = FilterInfoUtils.getFilterInfos(
                mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) && !noWatermark ?
                        mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark())
                        : null);
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, watermarkFilterInfos);
    }

    /**
     * KMP-stream twin built with getCompositeFilterInfoArrayWithKMPStream.
     */
    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ITransitionMetaData transitionMetaData, boolean noWatermark) {
        ClipRenderInfo.FilterInfo[] clipFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArrayWithKMPStream(
                getExportWidth(), getExportHeight(),
                false,
                mProjectParams.getScreenRatio(),
                transitionMetaData,
                clipIndex,
                noWatermark,
                mExtraViewDelegateList.get(clipIndex).containsDataForExport()
        );
        ClipRenderInfo.FilterInfo[] watermarkFilterInfos = FilterInfoUtils.getFilterInfos(
                mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) && !noWatermark ?
                        mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark())
                        : null);
        return FilterInfoUtils.mergeFilterInfos(clipFilterInfoArray, watermarkFilterInfos);
    }

    /**
     * Plane clip chain: after-frame-insert filters, then the watermark when enabled, with no
     * noWatermark check.
     */
    private ClipRenderInfo.FilterInfo[] getAfterFrameInsertFilterInfos(int clipIndex, ICutScene cutScene) {
        ClipRenderInfo.FilterInfo[] afterFrameInsertFilterInfoArray = mRenderOptionDelegateList.get(clipIndex).getAfterFrameInsertFilterInfoArray(false, cutScene, mExtraViewDelegateList.get(clipIndex).containsDataForExport());
        ClipRenderInfo.FilterInfo[] watermarkFilterInfos = FilterInfoUtils.getFilterInfos(
                mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) ?
                        mWatermarkDelegate.getWatermarkFilterInfo(getExportWidth(), getExportHeight(), mExportVideoParams.isApplyWatermark())
                        : null);
        return FilterInfoUtils.mergeFilterInfos(
                afterFrameInsertFilterInfoArray,
                watermarkFilterInfos
        );
    }

}
