package com.melsatra.insta360.basemedia.ui.player.video;

import android.graphics.Color;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.utils.DeFringeContextHolder;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import java.util.HashMap;
import java.util.List;

/**
 * Player view that builds per-clip render filters and binds camera, gesture and multi-view state;
 * the per-clip delegate lists are indexed by clip index and must hold one entry per video params
 * entry.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private List<CameraDelegate> mCameraDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private GestureController mGestureController;
    private GraphicView mGraphicView;
    private HeadTrackerController mHeadTrackerController;
    private boolean mIsBackgroundBlurFilterOn;
    private boolean mIsReloading;
    private volatile boolean mIsSmartTracking;
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    /**
     * A negative play id never matches, so renderer callbacks are refused until a non-negative id
     * is set.
     */
    volatile int mPlayId;
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;
    private ProjectTrackList mProjectTrackListWithoutCutScene;
    protected List<ProxyDelegate> mProxyDelegateList;
    private BMGPreviewerSessionRender mRender;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    /**
     * Written by bindRenderer and compared with mPlayId on callbacks; volatile because the two may
     * be touched from different threads.
     */
    private volatile int mRenderPlayId;
    private volatile Transform mScrollingOrFlingingEndState;
    private TimeInfo mTimeInfo;
    private List<TransformDelegate> mTransformDelegateList;
    private WatermarkDelegate mWatermarkDelegate;

    /**
     * Builds the filter list for one clip with cut-scene metadata. It also refreshes
     * mIsBackgroundBlurFilterOn as a side effect, so callers that read that flag must call this
     * first.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean clearFringe, int width, int height, ICutScene cutSceneMetaData, boolean isForSaveImage, int screenOrientation) {
        BlendImageInfo blendInfo = null;
        if(mPlayVideoParams.isApplyFlash()){
            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
            screenInfo.screenRatio = getScreenRatio();
            screenInfo.transform = getCameraTransform(clipIndex);
            double flashDetailPlayPosition = getVideoCurrentPosition();
            // The same current position is passed twice: once as media time and once mapped to the
            // source position inside the clip.
            double srcPlayPosition = convertMediaTimeToSrcPosition(getVideoCurrentPosition()).mPosition;
            boolean is10bitMedia = isVideoSupport10Bit(mProjectParams, clipIndex);
            blendInfo = mFlashDelegateList.get(clipIndex).getBlendImageInfo(flashDetailPlayPosition, srcPlayPosition, screenInfo, is10bitMedia);
            // With flash on, a missing blend result is replaced by an empty BlendImageInfo holding
            // an empty ImageInfo, so the filter builder never gets null in flash mode.
            if (blendInfo == null) {
                blendInfo = new BlendImageInfo();
                BlendImageInfo.ImageInfo info = new  BlendImageInfo.ImageInfo();
                blendInfo.setImageInfo(info);
            }
        }
        // Trim start and end are clip source times; they are converted to project media time and
        // narrowed to float before being handed over.
        ClipRenderInfo.FilterInfo[] baseFilterInfos =
                mRenderOptionDelegateList.get(clipIndex).getFilterInfoArrayForPreview(
                        blendInfo,
                        mCameraDelegateList.get(clipIndex).getCameraController(),
                        width,
                        height,
                        false,
                        isForSaveImage,
                        screenOrientation,
                        false,
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart())),
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd())),
                        mPlayVideoParams.getRenderFps(),
                        mIsSmartTracking,
                        isSubOrProxyPlay(mProjectParams, mPlayVideoParams, mProxyDelegateList, clipIndex),
                        mRender.isPlaying() || mIsSmartTracking,
                        clearFringe ? null : DeFringeContextHolder.getInstance().require(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType(), getGraphSize(), false, screenOrientation),
                        mLastClipRenderInfo);
        // clearFringe skips both the defringe context and the composite/watermark filters, leaving
        // only the base filters.
        ClipRenderInfo.FilterInfo[] cutSceneInfos = clearFringe ? null : getCompositeFilterInfos(clipIndex, cutSceneMetaData);
        ClipRenderInfo.FilterInfo[] filterInfos = FilterInfoUtils.mergeFilterInfos(baseFilterInfos, cutSceneInfos);
        // Reset on every call so the flag only reflects the latest filter list; the merge may
        // return null, which leaves it false.
        mIsBackgroundBlurFilterOn = false;
        if (filterInfos != null) {
            for (ClipRenderInfo.FilterInfo filterInfo : filterInfos) {
                if ("blur_background_filter".equals(filterInfo.getFilterName())) {
                    mIsBackgroundBlurFilterOn = true;
                    break;
                }
            }
        }
        return filterInfos;
    }
    /**
     * Same as the ICutScene overload except that the composite filters come from the KMP-stream
     * variant through the ITransitionMetaData overload of getCompositeFilterInfos.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean clearFringe, int width, int height, ITransitionMetaData cutSceneMetaData,boolean isForSaveImage,int screenOrientation) {
        BlendImageInfo blendInfo = null;
        if(mPlayVideoParams.isApplyFlash()){
            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
            screenInfo.screenRatio = getScreenRatio();
            screenInfo.transform = getCameraTransform(clipIndex);
            double flashDetailPlayPosition = getVideoCurrentPosition();
            double srcPlayPosition = convertMediaTimeToSrcPosition(getVideoCurrentPosition()).mPosition;
            boolean is10bitMedia = isVideoSupport10Bit(mProjectParams, clipIndex);
            blendInfo = mFlashDelegateList.get(clipIndex).getBlendImageInfo(flashDetailPlayPosition, srcPlayPosition, screenInfo, is10bitMedia);
            if (blendInfo == null) {
                blendInfo = new BlendImageInfo();
                BlendImageInfo.ImageInfo info = new  BlendImageInfo.ImageInfo();
                blendInfo.setImageInfo(info);
            }
        }

        ClipRenderInfo.FilterInfo[] baseFilterInfos =
                mRenderOptionDelegateList.get(clipIndex).getFilterInfoArrayForPreview(
                        blendInfo,
                        mCameraDelegateList.get(clipIndex).getCameraController(),
                        width,
                        height,
                        false,
                        isForSaveImage,
                        screenOrientation,
                        false,
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart())),
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd())),
                        mPlayVideoParams.getRenderFps(),
                        mIsSmartTracking,
                        isSubOrProxyPlay(mProjectParams, mPlayVideoParams, mProxyDelegateList, clipIndex),
                        mRender.isPlaying() || mIsSmartTracking,
                        clearFringe ? null : DeFringeContextHolder.getInstance().require(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType(), getGraphSize(), false, screenOrientation),
                        mLastClipRenderInfo);
        ClipRenderInfo.FilterInfo[] cutSceneInfos = clearFringe ? null : getCompositeFilterInfos(clipIndex, cutSceneMetaData);
        ClipRenderInfo.FilterInfo[] filterInfos = FilterInfoUtils.mergeFilterInfos(baseFilterInfos, cutSceneInfos);
        mIsBackgroundBlurFilterOn = false;
        if (filterInfos != null) {
            for (ClipRenderInfo.FilterInfo filterInfo : filterInfos) {
                if ("blur_background_filter".equals(filterInfo.getFilterName())) {
                    mIsBackgroundBlurFilterOn = true;
                    break;
                }
            }
        }
        return filterInfos;
    }

    // 片间
    private ClipRenderInfo.FilterInfo[] getCutSceneFilterInfos(int clipIndex, ICutScene cutSceneMetaData) {
        // Cut-scene filters merged with a watermark filter; the watermark is added only when the
        // delegate reports it enabled, otherwise a null entry is passed to getFilterInfos.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                        false,
                        false,
                        cutSceneMetaData),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }
    //注意和上面的区别
    private ClipRenderInfo.FilterInfo[] getTransitionFilterInfos(int clipIndex, ITransitionMetaData cutSceneMetaData) {
        // Same as getCutSceneFilterInfos but takes ITransitionMetaData, which selects a different
        // getCutSceneFilterInfoArray overload.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                        false,
                        false,
                        cutSceneMetaData),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ICutScene cutSceneMetaData) {
        // Composite filters are sized from the view's current width and height, while the
        // watermark uses the measured size.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArray(
                        mGraphicView.getWidth(),
                        mGraphicView.getHeight(),
                        false,
                        mProjectParams.getScreenRatio(),
                        cutSceneMetaData,
                        clipIndex,
                        false,
                        false),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }
    //注意和上面的区别
    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ITransitionMetaData cutSceneMetaData) {
        // Uses getCompositeFilterInfoArrayWithKMPStream instead of getCompositeFilterInfoArray;
        // otherwise identical to the ICutScene version.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArrayWithKMPStream(
                        mGraphicView.getWidth(),
                        mGraphicView.getHeight(),
                        false,
                        mProjectParams.getScreenRatio(),
                        cutSceneMetaData,
                        clipIndex,
                        false,
                        false),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    private void bindRenderer(int contextId) {
        mRenderPlayId = contextId;
    }

    /**
     * Renderer callbacks run only when the ids match and no reload is in progress; both checks log
     * when they refuse.
     */
    private boolean canRunBMGCallback() {
        if (!isPlayIdMatch()) {
            return false;
        }
        if (mIsReloading) {
            sLogger.w("playId is matched, but player is reloading");
            return false;
        }
        return true;
    }

    private boolean isPlayIdMatch() {
        boolean isMatch = mPlayId >= 0 && mRenderPlayId == mPlayId;
        if (!isMatch) {
            sLogger.w("playId is not matched, maybe player is destroyed?");
        }
        return isMatch;
    }

    private void createController() {
        mGestureController = new GestureController(
                getContext(),
                mPlayVideoParams.canTryFakeOnScroll(),
                mPlayVideoParams.getExternalGestureDetectorProvider()
        );
        // Set viewBounds
        if (mPlayVideoParams.canTryFakeOnScroll()) {
            mGestureController.updateGraphicViewLayoutParams(getGraphicViewLayoutParams());
        }
        mGestureController.setDoubleTapTimeOut(mPlayVideoParams.getDoubleTapTimeOut());
        mGestureController.setEnabled(isGestureEnabled());
        mGestureController.setOnGestureChangeListener(getOnGestureChangeListener());
        mHeadTrackerController = new HeadTrackerController(getContext(), 0);
        mHeadTrackerController.setCallback(new HeadTrackerController.Callback() {
            @Override
            public int getCurrentScreenOrientation() {
                return getHeadTrackerOrientation();
            }
        });
        // Head tracking starts disabled unless the params ask for it always on.
        mHeadTrackerController.setAnimationFrequency(0);
        mHeadTrackerController.setEnabled(mPlayVideoParams.isHeadTrackerAlwaysOn());
    }

    /**
     * null means each axis follows applyGesture for the first clip plus its own setting; a
     * non-null value forces every gesture switch to that value. Mirror flags always follow the
     * clip's filters either way.
     */
    private void forceGestureControllerEnabled(Boolean enabled) {
        // The field is read once so the checks and the use below see the same TimeInfo.
        TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int index = timeInfo.getClipIndexList().get(0);
        mGestureController.setHorizontalEnabled(enabled == null ? applyGesture(index) && isGestureHorizontalEnabled() : enabled);
        mGestureController.setVerticalEnabled(enabled == null ? applyGesture(index) && isGestureVerticalEnabled() : enabled);
        mGestureController.setZoomEnabled(enabled == null ? applyGesture(index) && isGestureZoomEnabled() : enabled);
        mGestureController.setFovChangeEnabled(enabled == null ? applyGesture(index) && isGestureFovChangeEnabled() : enabled);
        mGestureController.setModelAlphaChangeEnabled(enabled == null ? applyGesture(index) && isGestureFovChangeEnabled() : enabled);
        mGestureController.setDistanceChangeEnabled(enabled == null ? applyGesture(index) && isGestureDistanceChangeEnabled() : enabled);
        mGestureController.setHorizontalMirrorOn(isHorizontalMirrorFilterOn(index));
        mGestureController.setVerticalMirrorOn(isVerticalMirrorFilterOn(index));
    }

    /**
     * For every clip: create a camera controller, init multi-view, then seed camera and gesture
     * state from the restore transform or from the clip's own transform at the restore position.
     */
    private void bindController() {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            CameraDelegate cameraDelegate = mCameraDelegateList.get(i);
            TransformDelegate transformDelegate = mTransformDelegateList.get(i);
            MultiViewDelegate multiDelegate = mMultiViewDelegateList.get(i);

            // Multi-view below gets this controller plus a second, separately created one.
            cameraDelegate.setCameraController(mCameraDelegateList.get(i).createCameraController());
            setApplyCameraConstraint(i, false);
            multiDelegate.init(
                    convertMediaTimeToSrcTime(getRestorePlayPositionValid()),
                    cameraDelegate.getCameraController(),
                    mCameraDelegateList.get(i).createCameraController()
            );

            if (applyGesture(i)) {
                Transform restoreTransform = mPlayVideoParams.getRestoreCameraTransform();
                if (restoreTransform != null) {
                    // Values go into the gesture controller first and the camera reads them back
                    // from it, so both hold the same fov, distance and model alpha.
                    mGestureController.setFov(restoreTransform.getFov());
                    mGestureController.setDistance(restoreTransform.getDistance());
                    mGestureController.setModelAlpha(restoreTransform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(), mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(restoreTransform.getYaw(), restoreTransform.getPitch(), restoreTransform.getRoll());
                    // Remembered as the end state of a scroll or fling so later gesture handling
                    // continues from the restored view.
                    mScrollingOrFlingingEndState = restoreTransform;
                } else {
                    Transform transform = TransformMapperKt.toPlatform(transformDelegate.getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid())));
                    mGestureController.setFov(transform.getFov());
                    mGestureController.setDistance(transform.getDistance());
                    mGestureController.setModelAlpha(transform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(), mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());
                }
            } else {
                // Clips without gesture take the transform as-is; the gesture controller is left
                // untouched.
                cameraDelegate.setTransform(TransformMapperKt.toPlatform(transformDelegate.getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid()))));
            }
            cameraDelegate.updateCameraAspectIfNeeded();
        }
        if (mPlayVideoParams.getRestoreCameraTransform() != null) {
            // The restore position is mapped on the track list without cut scenes; if it falls
            // outside every clip the rotation step is skipped.
            ProjectTrackList.SrcPosition srcPosition = mProjectTrackListWithoutCutScene.mapMediaTimeToSrcTime(mPlayVideoParams.getRestorePlayPosition());
            if (srcPosition != null) {
                int index = srcPosition.clipIndex;
                if (applyGesture(index)) {
                    updateGestureRotateToTagertTransform(index, mPlayVideoParams.getRestoreCameraTransform());
                }
            }
        }
        // Runs after the loop because it needs the camera controllers created above.
        prepareCutSceneData();
    }

    private int getGraphicViewBackgroundColor() {
        if (mPlayVideoParams != null && mPlayVideoParams.getRenderBackgroundColor() != null) {
            return mPlayVideoParams.getRenderBackgroundColor();
        }
        // Black is used when there are no params or no background color was set.
        return Color.parseColor("#000000");
    }

    public void setTargetColorSpace(boolean is10Bit) {
        // No-op until the renderer exists.
        if (mRender != null) {
            mRender.setTargetColorSpace(is10Bit ? 5 : 3);
        }
    }

    /**
     * Keyed by clip index; a missing entry counts as false.
     */
    private final HashMap<Integer, Boolean> mMultiviewNeedUpdateRenderRatioHasMap = new HashMap<>();

    /**
     * Only the first clip and its first source progress value are checked; empty lists return
     * early.
     */
    private void updateMultiViewRenderRatioIfNeed() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int clipIndex = timeInfo.getClipIndexList().get(0);
        if (timeInfo.getSrcProgressMsList().isEmpty()) {
            return;
        }

        double srcPosition = timeInfo.getSrcProgressMsList().get(0);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        // Refresh only for clips flagged in the map, that contain multi-view, and whose multi-view
        // state changed at this position.
        if (Boolean.TRUE.equals(mMultiviewNeedUpdateRenderRatioHasMap.get(clipIndex)) && multiViewDelegate.containsMultiView()) {
            if (multiViewDelegate.multiViewStateChange(srcPosition)) {
                updateClipRenderInfoImmediately();
                sLogger.i("multiViewStateChange,srcProgressTime: " + srcPosition + " updateClipRenderInfoImmediately");
            }
        }
    }

    /**
     * When the multi-view state changes while a sub view is selected, the sub-camera is dropped
     * and the gesture controller is reset to the clip's transform at the restore position.
     */
    private void clearMultiViewSubWindowGestureIfNeed() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int clipIndex = timeInfo.getClipIndexList().get(0);
        if (timeInfo.getSrcProgressMsList().isEmpty()) {
            return;
        }
        double srcPosition = timeInfo.getSrcProgressMsList().get(0);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (multiViewDelegate.containsMultiView() && multiViewDelegate.getCurrentSubViewIndex() >= 0) {
            if (multiViewDelegate.multiViewStateChange(srcPosition)) {
                sLogger.i("multiViewStateChange,srcProgressTime: " + srcPosition + " updateClipRenderInfoImmediately");
                multiViewDelegate.resetCurrentSubCameraDelegate();
                Transform transform = TransformMapperKt.toPlatform(mTransformDelegateList.get(clipIndex).getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid())));
                mGestureController.setFov(transform.getFov());
                mGestureController.setDistance(transform.getDistance());
                mGestureController.setModelAlpha(transform.getModelAlpha());
                // Rotation is zeroed so no leftover drag from the sub view carries over.
                mGestureController.setRotate(new float[]{0f, 0f});
            }
        }
    }
}
