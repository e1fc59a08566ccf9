/*
 * Keeps a main camera and one or three sub cameras in step with the multi-view clips of a 360
 * video. For each clip it caches layouts (MultiViewData) built by the multi-view config for the
 * current screen ratio, plus TransformPointHelpers built from records for the main window and for
 * each sub window. Playback queries find the clip that contains the time, then read the layout or
 * helper for that clip to produce rects, ratios and Transforms, falling back to a config-built
 * normal point when no record applies. Touch and rect lookups pick a sub window, whose index is
 * shared state read by later calls. setMultiViewParams must run before init, and the data lists
 * must be rebuilt before the sub params and helpers that read them. Setters that rebuild the
 * caches take the write lock, and the transform getters take the read lock.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.view.MotionEvent;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType;
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewData;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.SkyInfo;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.TransformPointHelper;
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IMultiViewParams;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 * 负责的主要内容：
 * 1. 处理多视角主相机的更新，并输出主画面的data与transform。
 * 2. 管理所有子相机的delegate，并在Transform更新时最终通知子相机的delegate进行更新。
 */
public class MultiViewDelegate {

    /**
     * Sentinel for "no sub window selected", and the starting value of mCurrentSubWindowIndex.
     * Because it is far above any list size, range checks such as the one in
     * getCurrentSubCameraDelegate reject it without a special case.
     */
    public static final int ZOOM_INVALID_CODE = Integer.MAX_VALUE;
    /**
     * One shared instance. getMultiViewData returns it for times outside every clip.
     * getMultiViewRectInfo also stores it in mLastMultiViewData and compares it by identity (==)
     * to mark that the last reported state was "outside multi view".
     */
    public static final MultiViewData MULTI_VIEW_DATA_EMPTY = new MultiViewData();

    private static MediaLogger sLogger = MediaLogger.getLogger("MultiViewDelegate");

    private IMultiViewParams mMultiViewParams;
    private ICameraParams mMainCameraParams;
    private ArrayList<ICameraParams> mSubCameraParams;

    /**
     * Besides valid indices and ZOOM_INVALID_CODE, it can also hold -1 when a touch misses every
     * sub rect. Readers treat both -1 and ZOOM_INVALID_CODE as "none".
     */
    private AtomicInteger mCurrentSubWindowIndex = new AtomicInteger(ZOOM_INVALID_CODE);//目前子窗口的index是从0开始。
    /**
     * -1 means no sub aspect has been computed yet. updateCameraAspectIfNeed then refreshes every
     * sub camera on its first run inside a clip.
     */
    private float mSubCameraAspect = -1;

    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    private ArrayList<CameraDelegate> mSubCameraDelegate = new ArrayList<>();
    private CameraDelegate mMainCameraDelegate = new CameraDelegate();
    /**
     * Holds one layout list per multi-view clip, in the same order as getMultiViewClipList, so the
     * index from getMultiViewClipIndex also indexes this list. It is replaced as a whole by
     * prepareMultiViewDataList and never edited in length.
     */
    private ArrayList<List<MultiViewData>> mMultiViewDataLists;
    /**
     * Holds one helper per clip, with the same indexing as mMultiViewDataLists. getMainTransform
     * and currentWindowTransformForceControl read it.
     */
    private ArrayList<TransformPointHelper> mMainTransformPointHelperList;
    /**
     * Per clip, holds one helper per sub camera. The inner size equals mSubCameraParams.size() at
     * the time preparePlayStateList ran, and updateSubTransform relies on this to index
     * mSubCameraParams by helper position.
     */
    private ArrayList<ArrayList<TransformPointHelper>> mSubTransformPointHelperList;
    private boolean isInMultiViewBefore = false;
    /**
     * -1 matches what getMultiViewClipIndex returns outside all clips. multiViewStateChange
     * compares against it to detect a move from one clip to another.
     */
    private int mLastMultiViewClipIndex = -1;
    //最后一次触发子相机view位置更新时的multiviewdata
    private MultiViewData mLastMultiViewData;
    /**
     * Optional. When set, fallback points take their orientation from it, while fov and distance
     * still come from the config's normal point.
     */
    private PlayStateUtils.INormalPointProvider mNormalPointProvider;

    public MultiViewDelegate() {
        // At this point mMultiViewParams is still null, so containsMultiView is false and this
        // always starts as false.
        isInMultiViewBefore = isDisplayMultiView(0);
    }

    /**
     * Must run before init or any time-based query, because getMultiViewClipIndex dereferences
     * mMultiViewParams directly. The sub param list is emptied here and filled later by
     * prepareSubParamsList.
     */
    public void setMultiViewParams(IMultiViewParams multiViewParams, ICameraParams mainCameraParams,
                                   PlayStateUtils.INormalPointProvider normalPointProvider) {
        this.mMultiViewParams = multiViewParams;
        this.mSubCameraParams = new ArrayList<>();
        this.mMainCameraParams = mainCameraParams.clone();
        this.mNormalPointProvider = normalPointProvider;
        // The main delegate works on the cloned params held in mMainCameraParams, so the ratio and
        // fov setters below act on that object, not on the argument.
        mMainCameraDelegate.setCameraParams(mMainCameraParams);
    }

    public void init(double time, BaseCameraController mainController, BaseCameraController subController) {
        //多视角消息下，初始化默认的播放时间需要找到所有多视角片段中的最小值。
        if (time == 0) {
            // A start time of 0 is replaced by the earliest clip start, so the first layout and
            // ratios come from a real clip. For example, clips starting at 2.0 and 5.0 give time
            // 2.0.
            time = findFirstClipSrcTime();
        }

        // The layouts must exist first: prepareSubParamsList reads them to decide how many sub
        // cameras to create and to compute sub ratios.
        prepareMultiViewDataList();
        prepareSubParamsList(time);
        if (supportMultiView()) {
            // The main window ratio comes from the main rect of the layout at this time, so a main
            // rect of half the width halves the first ratio term.
            mMainCameraParams.setScreenRatio(getMainRatio(time));
            mMainCameraParams.setConstraintRatio(getMainRatio(time));
            mMainCameraDelegate.setCameraParams(mMainCameraParams);
            mMainCameraDelegate.setCameraController(mainController);
            updateCameraAspectIfNeed(time);
        }
        // Built after the sub params, because it creates one sub helper per entry of
        // mSubCameraParams and reads each entry's constraint ratio.
        preparePlayStateList();
        if (containsMultiView()) {
            // With no gesture controller, every sub delegate receives a full setTransform for the
            // start time.
            updateSubTransform(time, null);
        }
    }

    /**
     * Returns the smallest clip start time. It returns 0 when there are no clips, and clamps a
     * negative minimum to 0. For example, starts 3.0, 1.5 and 4.0 give 1.5.
     */
    private double findFirstClipSrcTime() {
        double targetTime = 0;
        List<MultiViewClip> multiViewClips = mMultiViewParams.getMultiViewClipList();
        if (multiViewClips == null || multiViewClips.size() <= 0) {
            return targetTime;
        }

        // -1 marks "not set yet", so the first clip seeds the minimum.
        targetTime = -1;
        for (int i = 0; i < multiViewClips.size(); i++) {
            MultiViewClip curClip = multiViewClips.get(i);
            if (targetTime == -1) {
                targetTime = curClip.getStartTime();
            }
            if (targetTime > curClip.getStartTime()) {
                targetTime = curClip.getStartTime();
            }
        }
        if (targetTime < 0) {
            targetTime = 0;
        }
        return targetTime;
    }

    public void setMultiViewClipList(double time, List<MultiViewClip> multiViewClipList) {
        // When multi view is unsupported, the new list is not stored at all.
        if (mMultiViewParams == null || !supportMultiView()) {
            return;
        }

        mReadWriteLock.writeLock().lock();
        try {
            mMultiViewParams.setMultiViewClipList(multiViewClipList);
            prepareMultiViewDataList();
            IMultiViewConfig config = mMultiViewParams.getMultiViewConfig();

            //始终保证所有创建的相机的vector都不变。动态变更vector内部的的数据。
            for (int i = 0; i < mSubCameraParams.size(); i++) {
                // Updates each existing sub param in place (ratio, fov config, constraint) instead
                // of recreating the cameras, so the controllers handed out earlier stay valid.
                updateSubCameraParams(time, i, config);
            }
            boolean isDewarp = getMainDewarpValue(time);
            int[] ratio = getMainRatio(time);
            mMainCameraParams.setScreenRatio(ratio);
            mMainCameraParams.setConstraintRatio(ratio);
            mMainCameraParams.setFovInterpConfig(mMultiViewParams.getMultiViewConfig().getFovInterpConfig(time, ratio, isDewarp, true));
            // Rebuilt after the sub params are updated, because getSubPlayStateList reads each sub
            // param's constraint ratio and constraint.
            preparePlayStateList();
            updateCameraAspectIfNeed(time);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * 多视角数据预处理，初始化相关mParam和mDelegate数据集合
     */
    public void prepareSubParamsList(double time) {
        if (mMultiViewParams == null) {
            return;
        }

        mSubCameraParams.clear();
        mSubCameraDelegate.clear();

        // Three sub cameras are created only when every layout of every clip has mode 5. The break
        // leaves only the inner loop, but the flag stays false once cleared. With no layouts at
        // all the flag stays true, so three cameras are made.
        boolean isAllPip = true;
        for (List<MultiViewData> multiViewDataList : mMultiViewDataLists) {
            for (MultiViewData multiViewData : multiViewDataList) {
                if (multiViewData.getMultiViewMode() != 5) {
                    isAllPip = false;
                    break;
                }
            }
        }

        // For example, one clip whose layouts are all mode 5 gives 3 sub cameras. A single layout
        // of any other mode gives 1.
        int multiViewCount = isAllPip ? 3 : 1;

        for (int i = 0; i < multiViewCount; i++) {
            // Each sub param starts as a clone of the main params. updateSubCameraParams then
            // overrides its ratio, fov config and constraint.
            mSubCameraParams.add(mMainCameraParams.clone());
            // The delegate must be added before updateSubCameraParams, which calls lockFovRange on
            // mSubCameraDelegate.get(i).
            mSubCameraDelegate.add(new CameraDelegate());
            updateSubCameraParams(time, i, mMultiViewParams.getMultiViewConfig());
            mSubCameraDelegate.get(i).setCameraParams(mSubCameraParams.get(i));
            // Sub controllers are produced by the main delegate rather than passed in; the
            // subController argument of init is not used here.
            mSubCameraDelegate.get(i).setCameraController(mMainCameraDelegate.createCameraController());
            mSubCameraDelegate.get(i).startReplay();
        }
        updateCameraAspectIfNeed(time);
    }

    /**
     * The index must be below getSubViewSize(), since the list is indexed without a check.
     */
    public BaseCameraController getSubCameraController(int index) {
        return mSubCameraDelegate.get(index).getCameraController();
    }

    /**
     * Falls back to the main params when the selection is -1, ZOOM_INVALID_CODE or beyond the
     * current sub count.
     */
    public ICameraParams getCurrentCameraParams() {
        int subWindowIndex = mCurrentSubWindowIndex.get();
        if (subWindowIndex > -1 && subWindowIndex < mSubCameraParams.size()) {
            return mSubCameraParams.get(subWindowIndex);
        } else {
            return mMainCameraParams;
        }
    }

    public CameraDelegate getMainCameraDelegate() {
        return mMainCameraDelegate;
    }

    public CameraDelegate getCurrentSubCameraDelegate() {
        int subWindowIndex = mCurrentSubWindowIndex.get();
        if (subWindowIndex >= 0 && subWindowIndex < mSubCameraDelegate.size()) {
            return mSubCameraDelegate.get(subWindowIndex);
        } else {
            return null;
        }
    }

    /**
     * Matches the rect by equals against the sub rects of the layout active at this time. It
     * returns null outside clips or when no rect is equal.
     */
    public CameraDelegate getSubCameraDelegate(double time, RectInfo rectInfo) {
        int index = calculateSubViewIndex(time, rectInfo);
        if (index > -1) {
            return mSubCameraDelegate.get(index);
        }
        return null;
    }

    /**
     * Hit-tests the first one or two pointers against the active layout's sub rects. It returns
     * true only when it stores an index different from the previous one, and that index can be -1
     * when both pointers miss. Outside a clip, or with a layout that has no sub rects, it returns
     * false and leaves the selection unchanged.
     */
    public boolean setCurrentSubCameraDelegateByPosition(MotionEvent event, double playTime, int width, int height) {
        int index = getMultiViewClipIndex(playTime);
        int oldIndex = mCurrentSubWindowIndex.get();
        if (index >= 0 && index < mMultiViewDataLists.size()) {
            //获取multiViewData，没找到说明不是多视角模式
            List<MultiViewData> multiViewDataList = mMultiViewDataLists.get(index);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, playTime);

            if (multiViewData == null || multiViewData.getSubRectInfo().length == 0) {
                return false;
            }
            RectInfo[] rectInfoList = multiViewData.getSubRectInfo();

            int upIndex = calculateSubViewIndex(width, height, rectInfoList, event.getX(0), event.getY(0));
            // With a single pointer, the second index is the same as the first, so a one-finger
            // touch never triggers the reset below.
            int downIndex = event.getPointerCount() >= 2 ? calculateSubViewIndex(width, height, rectInfoList, event.getX(1), event.getY(1)) : upIndex;

            //两个触点不在同一个窗口内时，重置当前子窗口
            if (upIndex != downIndex) {
                mCurrentSubWindowIndex.set(ZOOM_INVALID_CODE);
                return false;
            }
            // Both pointers landed in the same window, or both missed, which stores -1.
            mCurrentSubWindowIndex.set(upIndex);

            if (upIndex != oldIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算当前被touch的点对应到preview界面上是在哪个子窗口的区域
     */
    private int calculateSubViewIndex(int width, int height, RectInfo[] rectInfoList, float x, float y) {
        for (int i = 0; i < rectInfoList.length; i++) {
            RectInfo rectInfo = rectInfoList[i];
            float left = rectInfo.getX() * width;
            float top = rectInfo.getY() * height;
            float right = left + rectInfo.getWidth() * width;
            float bottom = top + rectInfo.getHeight() * height;

            if (x >= left && x <= right && y >= top && y <= bottom) {
                sLogger.d("[setCurrentSubCameraDelegateByPosition] index: " + i);
                return i;
            }
        }
        return -1;
    }

    public void resetCurrentSubCameraDelegate() {
        mCurrentSubWindowIndex.set(ZOOM_INVALID_CODE);
    }

    public int getCurrentSubViewIndex() {
        return mCurrentSubWindowIndex.get();
    }

    /**
     * Returns null when no sub window is selected, when the time is outside a clip, or when the
     * selected index exceeds the layout's rect count.
     */
    public RectInfo getCurrentSubRectInfo(double time) {
        RectInfo[] rectInfos = getCurrentSubRectInfos(time);
        int currentSubViewIndex = getCurrentSubViewIndex();

        if (rectInfos != null && currentSubViewIndex < rectInfos.length && currentSubViewIndex >= 0) {
            return rectInfos[currentSubViewIndex];
        } else {
            return null;
        }
    }

    /**
     * Also makes the matched window the current selection, which later affects
     * getCurrentCameraParams and the gesture path of updateSubTransform.
     */
    public void setSubCameraTransform(double time, RectInfo rectInfo, Transform transform) {
        int index = calculateSubViewIndex(time, rectInfo);
        if (index > -1) {
            mCurrentSubWindowIndex.set(index);
            mSubCameraDelegate.get(index).setTransform(transform);
        }
    }

    /**
     * guideRect must equal the window's current rect to be found. The new rect is written into the
     * cached layout array only, so the next prepareMultiViewDataList replaces it with layouts
     * built again by the config.
     */
    public void setSubWindowRect(double time, RectInfo guideRect, RectInfo newRect) {
        int multiViewClipIndex = getMultiViewClipIndex(time);
        if (multiViewClipIndex != -1) {
            List<MultiViewData> multiViewDataList = mMultiViewDataLists.get(multiViewClipIndex);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, time);
            int index = calculateSubViewIndex(time, guideRect);
            if (index > -1) {
                mCurrentSubWindowIndex.set(index);
                if (multiViewData != null && multiViewData.getSubRectInfo().length > index) {
                    multiViewData.getSubRectInfo()[index] = newRect;
                }
            }
        }
    }

    /**
     * Returns the live array from the cached layout, not a copy, and returns null when there is no
     * layout or the layout has no sub rects.
     */
    private RectInfo[] getCurrentSubRectInfos(double time) {
        int index = getMultiViewClipIndex(time);
        if (index >= 0 && index < mMultiViewDataLists.size()) {
            List<MultiViewData> multiViewDataList = mMultiViewDataLists.get(index);
            //获取multiViewData，没找到说明不是多视角模式
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, time);
            if (multiViewData == null || multiViewData.getSubRectInfo().length == 0) {
                return null;
            }
            return multiViewData.getSubRectInfo();
        } else {
            return null;
        }
    }

    /**
     * The ratio is stored even when multi view is unsupported. The data lists are rebuilt first,
     * so the ratios below and updateCameraAspectIfNeed read lists built for the new ratio.
     */
    public void setScreenRatio(double time, int[] screenRatio) {
        mMultiViewParams.setScreenRatio(screenRatio);
        if (supportMultiView()) {
            mReadWriteLock.writeLock().lock();
            try {
                prepareMultiViewDataList();
                //始终保证所有创建的相机的vector都不变。动态变更vector内部的的数据。
                for (int i = 0; i < mSubCameraParams.size(); i++) {
                    updateSubCameraParams(time, i, mMultiViewParams.getMultiViewConfig());
                }
                int[] screenRatios = getMainRatio(time);

                boolean isDewarp = getMainDewarpValue(time);
                mMainCameraParams.setScreenRatio(screenRatios);
                mMainCameraParams.setConstraintRatio(screenRatios);
                mMainCameraParams.setFovInterpConfig(mMultiViewParams.getMultiViewConfig().getFovInterpConfig(time, screenRatios, isDewarp, true));
                preparePlayStateList();
                updateCameraAspectIfNeed(time);
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }
    }

    /**
     * Affects only the main camera. updateCameraAspectIfNeed, setScreenRatio and
     * setMultiViewClipList all overwrite it with a config-derived value.
     */
    public void setFovInterConfig(FovInterpConfig config) {
        mMainCameraParams.setFovInterpConfig(config);
    }

    /**
     * The stored list feeds main helpers only for clips that have no main records or callbacks of
     * their own, as chosen in getMainPlayStateList.
     */
    public void setMainRecordList(List<Record> recordList) {
        if (!supportMultiView()) {
            return;
        }

        mReadWriteLock.writeLock().lock();
        try {
            mMultiViewParams.setRecordList(recordList);
            preparePlayStateList();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    public void setMainRecordCallbackList(List<RecordCallback> recordCallbackList) {
        if (!supportMultiView()) {
            return;
        }

        mReadWriteLock.writeLock().lock();
        try {
            mMultiViewParams.setRecordCallbackList(recordCallbackList);
            preparePlayStateList();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * True only when multi view is supported and at least one clip is present. Most cache builders
     * and transform getters are gated on it.
     */
    public boolean containsMultiView() {
        return supportMultiView() &&
                mMultiViewParams.getMultiViewClipList() != null &&
                !mMultiViewParams.getMultiViewClipList().isEmpty();
    }

    /**
     * Requires a VR360 file type and a non-null config. Both sub and main ratio logic is skipped
     * otherwise.
     */
    public boolean supportMultiView() {
        return mMultiViewParams != null &&
                mMultiViewParams.getFileType() == FileType.VR360 &&
                mMultiViewParams.getMultiViewConfig() != null;
    }

    /**
     * Filtered form: it returns null when the active layout is equal to the one reported by the
     * previous filtered call, so callers can skip redundant view updates.
     */
    public MultiViewRectInfo getMultiViewRectInfo(double playTime) {
        return getMultiViewRectInfo(playTime, true, false);
    }

    /**
     * isForce uses clip 0 when the time lies outside every clip. isFilterLast turns on change
     * suppression through mLastMultiViewData. Outside clips without force, it returns a fixed
     * layout of three zero-size sub rects and mode 5.
     */
    public MultiViewRectInfo getMultiViewRectInfo(double playTime, boolean isFilterLast, boolean isForce) {
        int index = getMultiViewClipIndex(playTime);
        if (isForce && containsMultiView() && mMultiViewDataLists.size() > 0 && index < 0) {
            index = 0;
        }
        if (index > -1 && index < mMultiViewDataLists.size()) {
            List<MultiViewData> multiViewDataList = mMultiViewDataLists.get(index);
            //获取multiViewData，没找到说明不是多视角模式
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, playTime);
            if (isFilterLast) {
                // A null return here means "unchanged". The memo is updated only when the layout
                // differs.
                if (mLastMultiViewData != null && mLastMultiViewData.equals(multiViewData)) {
                    return null;
                } else {
                    mLastMultiViewData = multiViewData;
                }
            } else {
                // A non-filtered call clears the memo, so the next filtered call always returns a
                // result.
                mLastMultiViewData = null;
            }

            RectInfo[] rectInfoList = multiViewData.getSubRectInfo();
            int maxSubViewNum = getSubViewSize();
            // The output always has getSubViewSize() slots. Layout rects beyond that count are
            // dropped, and missing ones are padded below.
            int size = Math.min(rectInfoList.length, maxSubViewNum);
            MultiViewRectInfo.Rect[] subRect = new MultiViewRectInfo.Rect[maxSubViewNum];
            for (int i = 0; i < size; i++) {
                subRect[i] = getRect(rectInfoList[i]);
            }

            // Padding slots are 0.1 by 0.1 starting at (1, 1), which puts them past the
            // bottom-right corner of the normalized 0..1 area. For example, 3 sub cameras and a
            // 1-rect layout pad slots 1 and 2.
            for (int i = size; i < maxSubViewNum; i++) {
                MultiViewRectInfo.Rect invalidRect = new MultiViewRectInfo.Rect();
                invalidRect.mWidth = 0.1f;
                invalidRect.mHeight = 0.1f;
                invalidRect.mX = 1.0f;
                invalidRect.mY = 1.0f;
                subRect[i] = invalidRect;
            }

            MultiViewRectInfo multiViewRectInfo = new MultiViewRectInfo(subRect, getRect(multiViewData.getMainRectInfo())
                    , multiViewData.getMultiViewMode(), multiViewData.isMainRight(), multiViewData.getBlendRatio());

            List<MultiViewClip> multiViewClips = mMultiViewParams.getMultiViewClipList();

            if (index < multiViewClips.size()) {
                MultiViewClip curClip = mMultiViewParams.getMultiViewClipList().get(index);
                // Fixed-type clips carry corner radii. Every other type carries feathering radii
                // instead.
                if (curClip.getType() == MultiViewType.MULTI_VIEW_TYPE_FIXED.getValue()) {
                    List<KMPWindowCornerRadius> list = curClip.getSubCornerRadius();
                    if (!list.isEmpty()) {
                        MultiViewRectInfo.CornerRadius[] cornerRadiusList = new MultiViewRectInfo.CornerRadius[maxSubViewNum];
                        size = Math.min(list.size(), maxSubViewNum);
                        for (int i = 0; i < size; i++) {
                            // Radii matched to an existing rect have their frame-touching corners
                            // zeroed. Entries without a rect are passed through unchanged.
                            if(rectInfoList.length > i) {
                                KMPWindowCornerRadius kmp = getTargetCornerRadius(rectInfoList[i], list.get(i));
                                cornerRadiusList[i] = getCornerRadius(kmp);
                            } else {
                                cornerRadiusList[i] = getCornerRadius(list.get(i));
                            }
                        }

                        for (int i = size; i < maxSubViewNum; i++) {
                            MultiViewRectInfo.CornerRadius invalidCornerRadius = new MultiViewRectInfo.CornerRadius();
                            cornerRadiusList[i] = invalidCornerRadius;
                        }

                        multiViewRectInfo.setSubRadiusRatios(cornerRadiusList);
                        // The main corner radius is applied only inside this branch, so it is
                        // ignored when the sub radius list is empty.
                        if (curClip.getMainCornerRadius() != null) {
                            multiViewRectInfo.setMainRadiusRatio(getCornerRadius(curClip.getMainCornerRadius()));
                        }
                    }
                } else {
                    List<Float> list = curClip.getSubFeatheringRadius();
                    if (!list.isEmpty()) {
                        float[] featherList = new float[maxSubViewNum];
                        size = Math.min(list.size(), maxSubViewNum);
                        for (int i = 0; i < size; i++) {
                            featherList[i] = list.get(i);
                        }

                        // Sub slots without a feathering value get 0.
                        for (int i = size; i < maxSubViewNum; i++) {
                            featherList[i] = 0;
                        }
                        multiViewRectInfo.setSubFeRatios(featherList);
                        if (curClip.getMainFeatheringRadius() != null) {
                            multiViewRectInfo.setMainFeRatio(curClip.getMainFeatheringRadius());
                        }
                    }
                }
                int type = multiViewClips.get(index).getType();
                // The pip mode depends on both the clip type and the orientation of the stored
                // screen ratio.
                multiViewRectInfo.setPipMode(getMultiViewMode(type));
            }
            return multiViewRectInfo;
        } else {
            if (isFilterLast) {
                // Identity compare with the shared empty marker, so repeated filtered calls
                // outside clips return null after the first.
                if (mLastMultiViewData == MULTI_VIEW_DATA_EMPTY) {
                    return null;
                } else {
                    mLastMultiViewData = MULTI_VIEW_DATA_EMPTY;
                }
            } else {
                mLastMultiViewData = null;
            }
            MultiViewRectInfo.Rect mainRect = new MultiViewRectInfo.Rect();
            MultiViewRectInfo.Rect invalidRect = new MultiViewRectInfo.Rect();
            invalidRect.mWidth = 0.0f;
            invalidRect.mHeight = 0.0f;
            // There are always three slots here, regardless of getSubViewSize(), with a default
            // main rect and mode 5.
            return new MultiViewRectInfo(new MultiViewRectInfo.Rect[]{invalidRect, invalidRect, invalidRect}, mainRect, 5, false);
        }
    }

    /**
     * 贴近画面边缘的角，圆角半径置为0
     */
    private KMPWindowCornerRadius getTargetCornerRadius(RectInfo rectInfo, KMPWindowCornerRadius curMainCornerRadius) {
        if (curMainCornerRadius == null) {
            return null;
        }
        float x = rectInfo.getX();
        float y = rectInfo.getY();
        float width = rectInfo.getWidth();
        float height = rectInfo.getHeight();
        KMPWindowCornerRadius targetCorner = new KMPWindowCornerRadius(curMainCornerRadius.getLeftTopRadius(),
                curMainCornerRadius.getRightTopRadius(), curMainCornerRadius.getLeftBottomRadius(), curMainCornerRadius.getRightBottomRadius());
        if (Math.abs(x - 0) <= 0.01 && Math.abs(y - 0) <= 0.01) {
            targetCorner = new KMPWindowCornerRadius(0, targetCorner.getRightTopRadius(),
                    targetCorner.getLeftBottomRadius(), targetCorner.getRightBottomRadius());
        }
        if (Math.abs(x + width - 1) <= 0.01 && Math.abs(y + height - 1) <= 0.01) {
            targetCorner = new KMPWindowCornerRadius(targetCorner.getLeftTopRadius(),
                    targetCorner.getRightTopRadius(), targetCorner.getLeftBottomRadius(), 0);
        }
        if (Math.abs(x + width - 1) <= 0.01 && Math.abs(y - 0) <= 0.01) {
            targetCorner = new KMPWindowCornerRadius(targetCorner.getLeftTopRadius(),
                    0, targetCorner.getLeftBottomRadius(), targetCorner.getRightBottomRadius());
        }
        if (Math.abs(x - 0) <= 0.01 && Math.abs(y + height - 1) <= 0.01) {
            targetCorner = new KMPWindowCornerRadius(targetCorner.getLeftTopRadius(),
                    targetCorner.getRightTopRadius(), 0, targetCorner.getRightBottomRadius());
        }
        return targetCorner;
    }

    /**
     * Copies the four radii one to one into the renderer's corner structure.
     */
    private MultiViewRectInfo.CornerRadius getCornerRadius(KMPWindowCornerRadius radius) {
        MultiViewRectInfo.CornerRadius invalidCornerRadius = new MultiViewRectInfo.CornerRadius();
        invalidCornerRadius.leftUp = radius.getLeftTopRadius();
        invalidCornerRadius.leftBottom = radius.getLeftBottomRadius();
        invalidCornerRadius.rightUp = radius.getRightTopRadius();
        invalidCornerRadius.rightBottom = radius.getRightBottomRadius();
        return invalidCornerRadius;
    }

    /**
     * It returns SmallWindow when the ratio has fewer than two entries or the type is unmatched.
     * The four type wins in either orientation. Width >= height counts as landscape, so a square
     * ratio takes the landscape branch. The car type maps to VerticalTwoWindow in both
     * orientations.
     */
    public MultiViewRectInfo.MultiviewPipMode getMultiViewMode(int type) {
        MultiViewRectInfo.MultiviewPipMode result = MultiViewRectInfo.MultiviewPipMode.SmallWindow;
        int[] ratio = mMultiViewParams.getScreenRatio();
        if (ratio.length < 2) {
            return result;
        }
        if (type == MultiViewType.MULTI_VIEW_TYPE_FOUR.getValue()) {
            return MultiViewRectInfo.MultiviewPipMode.FourWindow;
        }

        if (ratio[0] >= ratio[1]) {
            // 横屏
            if (type == MultiViewType.MULTI_VIEW_TYPE_SPLIT.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.HorizontalTwoWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_THREE.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.HorizontalThreeWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_CAR.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.VerticalTwoWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_FIXED.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.SmallWindow;
            }
        } else {
            // 竖屏
            if (type == MultiViewType.MULTI_VIEW_TYPE_SPLIT.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.VerticalTwoWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_THREE.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.VerticalThreeWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_CAR.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.VerticalTwoWindow;
            } else if (type == MultiViewType.MULTI_VIEW_TYPE_FIXED.getValue()) {
                result = MultiViewRectInfo.MultiviewPipMode.SmallWindow;
            }
        }
        return result;
    }

    /**
     * With isForce, clip 0 is used only when the time is outside every clip, as in
     * getMultiViewRectInfo. Returns null when the data has no sky info.
     */
    public ClipRenderInfo.MultiViewInfo.SkyMirrorInfo getSkyMirrorInfo(double playTime, boolean isForce) {
        int index = getMultiViewClipIndex(playTime);
        List<List<MultiViewData>> multiViewDataListList = mMultiViewDataLists;
        if (isForce && containsMultiView() && multiViewDataListList.size() > 0 && index < 0) {
            index = 0;
        }
        if (index > -1 && index < multiViewDataListList.size()) {
            List<MultiViewData> multiViewDataList = multiViewDataListList.get(index);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, playTime);
            SkyInfo skyInfo = multiViewData.getSkyInfo();
            if (skyInfo != null) {
                ClipRenderInfo.MultiViewInfo.SkyMirrorInfo skyMirrorInfo = new ClipRenderInfo.MultiViewInfo.SkyMirrorInfo();
                skyMirrorInfo.moveDownRatio = skyInfo.getMoveDownRatio();
                skyMirrorInfo.moveUpRatio = skyInfo.getMoveUpRatio();
                skyMirrorInfo.blendRatio = skyInfo.getBlendRatio();
                skyMirrorInfo.blendPostionY = skyInfo.getBlendPositionY();
                return skyMirrorInfo;
            }
        }
        return null;
    }

    /**
     * Returns the cached layout object itself, so changes to it alter what later lookups return.
     * Outside clips it returns the shared empty instance.
     */
    public MultiViewData getMultiViewData(double time) {
        int index = getMultiViewClipIndex(time);
        if (index > -1 && index < mMultiViewDataLists.size()) {
            List<MultiViewData> multiViewDataList = mMultiViewDataLists.get(index);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, time);
            return multiViewData;
        } else {
            return MULTI_VIEW_DATA_EMPTY;
        }
    }

    /**
     * 判断当前时间轴是否正处在多视角片段内
     */
    public boolean isDisplayMultiView(double time) {
        if (!containsMultiView()) {
            return false;
        }
        int multiViewIndex = getMultiViewClipIndex(time);
        if (multiViewIndex > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true on entering or leaving multi view, and also when the clip index changes without
     * leaving, for example going straight from clip 0 to clip 1. The enter and leave branches
     * also record the clip index, so the next call does not report the same change again.
     */
    public boolean multiViewStateChange(double time) {
        boolean isInMultiViewNow = isDisplayMultiView(time);
        int multiViewClipIndex = getMultiViewClipIndex(time);
        //进入或离开多视角片段时返回true
        if (isInMultiViewNow) {
            if (!isInMultiViewBefore) {
                isInMultiViewBefore = true;
                mLastMultiViewClipIndex = multiViewClipIndex;
                return true;
            }
        } else {
            if (isInMultiViewBefore) {
                isInMultiViewBefore = false;
                mLastMultiViewClipIndex = multiViewClipIndex;
                return true;
            }
        }

        if (multiViewClipIndex != mLastMultiViewClipIndex) {
            mLastMultiViewClipIndex = multiViewClipIndex;
            return true;
        }

        return false;
    }

    /**
     * Realtime lookup that uses the same time as both seek and play time, zero pause offsets, and
     * the main camera's current FovInterpConfig.
     */
    public Transform getMainTransform(double time) {
        return getMainTransform(time, time, 0, 0, true);
    }

    public Transform getMainTransform(double time, boolean isRealtime) {
        return getMainTransform(time, time, 0, 0, isRealtime, mMainCameraParams.getFovInterpConfig());
    }

    public Transform getMainTransform(double time, boolean isRealtime, FovInterpConfig config) {
        return getMainTransform(time, time, 0, 0, isRealtime, config);
    }

    /**
     * 获取主窗口的变换矩阵，通过TransformPointHelper#getTransformPoint获取transformPoint
     */
    public Transform getMainTransform(double currentTimeSeek, double playTime, double totalTimeSeek, double currentTimeInPause, boolean isRealtime) {
        return getMainTransform(currentTimeSeek, playTime, totalTimeSeek, currentTimeInPause, isRealtime, mMainCameraParams.getFovInterpConfig());
    }

    /**
     * Returns null when there is no multi view, when the time is outside every clip, or, in
     * non-realtime mode, when the helper has no point at that time. The clip index is taken from
     * currentTimeSeek, not playTime.
     */
    public Transform getMainTransform(double currentTimeSeek, double playTime, double totalTimeSeek, double currentTimeInPause, boolean isRealtime, FovInterpConfig fovInterpConfig) {
        if (containsMultiView()) {
            mReadWriteLock.readLock().lock();
            try {
                int index = getMultiViewClipIndex(currentTimeSeek);
                if (index > -1) {
                    StatePoint statePoint;
                    // The fov config's width and height ratio is preferred. The params' constraint
                    // ratio is used only when no config is given.
                    int[] screenRatio = fovInterpConfig != null ? new int[]{fovInterpConfig.getWidthRatio(), fovInterpConfig.getHeightRatio()} : mMultiViewParams.getConstraintRatio();
                    IFovInterpCurve curve = FovDistanceUtils.getFovInterpCurve(fovInterpConfig);
                    if (isRealtime) {
                        TransformPointHelper helper = mMainTransformPointHelperList.get(index);
                        statePoint = helper.getTransformPoint(currentTimeSeek, playTime, totalTimeSeek, currentTimeInPause, true, screenRatio, curve);

                        // Realtime fallback: use the last point that took effect. The config's
                        // normal point is still built, because its fov and distance override the
                        // provider's result below.
                        if (statePoint == null) {
                            TransformPointHelper lastStateListHelper = mMainTransformPointHelperList.get(index);
                            //普通点取上一个生效点的值
                            statePoint = lastStateListHelper.findLastAffectedStatePointInPlayStateList(currentTimeSeek, playTime, totalTimeSeek, currentTimeInPause, true, screenRatio, curve);
                            StatePoint normalPoint = mMultiViewParams.getMultiViewConfig().createMainNormalStatePoint(mMultiViewParams.getScreenRatio(), mMultiViewParams.getMultiViewClipList().get(index), statePoint, mMultiViewParams.getConstraint());
                            // When no earlier point exists either, the config's normal point is
                            // used as is.
                            if (statePoint == null) {
                                statePoint = normalPoint;
                            }

                            if (mNormalPointProvider != null) {
                                // The provider supplies the orientation, while fov and distance
                                // are forced to the normal point's values so the window zoom stays
                                // as the layout defines.
                                statePoint = mNormalPointProvider.buildNormalPoint(currentTimeSeek, statePoint);
                                if (statePoint != null) {
                                    statePoint.fov = normalPoint.fov;
                                    statePoint.distance = normalPoint.distance;
                                }
                            }
                        }
                    } else {
                        statePoint = mMainTransformPointHelperList.get(index).getTransformPoint(currentTimeSeek, playTime, totalTimeSeek, currentTimeInPause, true, screenRatio, curve);
                        if (statePoint == null) {
                            return null;
                        }
                    }

                    return createTransformByStatePoint(statePoint);
                }
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * 判断当前窗口（主窗口或当前子窗口）在该时间点的变换是否被强制控制
     */
    public boolean currentWindowTransformForceControl(double time) {
        if (containsMultiView()) {
            mReadWriteLock.readLock().lock();
            try {
                int index = getMultiViewClipIndex(time);

                int currentSubIndex = getCurrentSubViewIndex();
                if (index > -1) {
                    if (currentSubIndex < 0 || currentSubIndex == ZOOM_INVALID_CODE) {
                        return mMainTransformPointHelperList.get(index).isForceControl(time);
                    } else if (index < mSubTransformPointHelperList.size() && mSubTransformPointHelperList.get(index).size() > currentSubIndex) {
                        return mSubTransformPointHelperList.get(index).get(currentSubIndex).isForceControl(time);
                    }
                }
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }

        return false;
    }

    public void updateSubTransform(double time, GestureController subGestureProvider) {
        updateSubTransform(time, time, 0, 0, subGestureProvider);
    }

    /**
     * For each sub window of the clip, takes the last point that took effect or, failing that, the
     * config's sub normal point, and pushes it to that sub delegate.
     */
    public void updateSubTransform(double time, double playTime, double seekCurrentTime, double currentTimeInPause, GestureController subGestureProvider) {
        mReadWriteLock.readLock().lock();
        try {
            int index = getMultiViewClipIndex(time);
            if (index > -1 && mSubTransformPointHelperList != null && index < mSubTransformPointHelperList.size()) {
                ArrayList<TransformPointHelper> helperList = mSubTransformPointHelperList.get(index);
                for (int i = 0; i < helperList.size(); i++) {
                    // Indexes mSubCameraParams by helper position. This relies on
                    // preparePlayStateList having built exactly one helper per sub param.
                    FovInterpConfig fovInterpConfig = mSubCameraParams.get(i).getFovInterpConfig();
                    int[] screenRatio = fovInterpConfig != null ? new int[]{fovInterpConfig.getWidthRatio(), fovInterpConfig.getHeightRatio()} : mMultiViewParams.getConstraintRatio();
                    IFovInterpCurve curve = FovDistanceUtils.getFovInterpCurve(fovInterpConfig);
                    StatePoint statePoint = helperList.get(i).findLastAffectedStatePointInPlayStateList(time, playTime, seekCurrentTime, currentTimeInPause, true, screenRatio, curve);
                    if (statePoint == null) {
                        statePoint = mMultiViewParams.getMultiViewConfig().createSubNormalStatePoint(mMultiViewParams.getScreenRatio(), mMultiViewParams.getMultiViewClipList().get(index));
                    }
                    Transform transform = createTransformByStatePoint(statePoint);
                    //有手势时只更新当前触摸的子窗口，并叠加手势的旋转
                    if (subGestureProvider != null) {
                        if (mCurrentSubWindowIndex.get() == i) {
                            mSubCameraDelegate.get(i).setFovDistance(subGestureProvider.getFov(), subGestureProvider.getDistance(), subGestureProvider.getModelAlpha());
                            mSubCameraDelegate.get(i).setYawPitchRoll(transform.getYaw() + subGestureProvider.getRotate()[0], transform.getPitch() + subGestureProvider.getRotate()[1], transform.getRoll());
                        }
                    } else {
                        mSubCameraDelegate.get(i).setTransform(transform);
                    }
                }
            }
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Computed from records and normal points at this time, not from the delegate's current state,
     * so it ignores any gesture applied to that window.
     */
    public Transform getSubViewAngle(double time, RectInfo clickRect) {
        return getSubTransform(time, time, 0, 0, clickRect);
    }

    /**
     * Reads the delegate's current transform, which includes gesture edits. It returns null when
     * the rect is not in the active layout.
     */
    public Transform getSubTransform(double time, RectInfo checkRect) {
        int index = calculateSubViewIndex(time, checkRect);
        if (index > -1) {
            return mSubCameraDelegate.get(index).getTransform();
        }
        return null;
    }

    /**
     * 获取子窗口的显示角度：用当前时间在片段中查找最后一个生效的statePoint，没有则使用子窗口的普通点。
     */
    public Transform getSubTransform(double currentTimeSeek, double playTime, double totalTimeSeek, double currentTimeInPause, RectInfo checkRect) {
        mReadWriteLock.readLock().lock();
        try {
            int index = getMultiViewClipIndex(currentTimeSeek);
            if (index > -1 && mSubTransformPointHelperList != null && index < mSubTransformPointHelperList.size()) {
                ArrayList<TransformPointHelper> helperList = mSubTransformPointHelperList.get(index);
                int targetSubIndex = calculateSubViewIndex(currentTimeSeek, checkRect);
                StatePoint statePoint;
                // Returns null when the rect matches no sub window or has no helper in this clip.
                if (targetSubIndex > -1 && targetSubIndex < helperList.size()) {
                    FovInterpConfig fovInterpConfig = mSubCameraParams.get(targetSubIndex).getFovInterpConfig();
                    int[] screenRatio = fovInterpConfig != null ? new int[]{fovInterpConfig.getWidthRatio(), fovInterpConfig.getHeightRatio()} : mMultiViewParams.getConstraintRatio();
                    IFovInterpCurve curve = FovDistanceUtils.getFovInterpCurve(fovInterpConfig);
                    statePoint = helperList.get(targetSubIndex).findLastAffectedStatePointInPlayStateList(currentTimeSeek, playTime, totalTimeSeek, currentTimeInPause, true, screenRatio, curve);
                    if (statePoint == null) {
                        statePoint = mMultiViewParams.getMultiViewConfig().createSubNormalStatePoint(mMultiViewParams.getScreenRatio(), mMultiViewParams.getMultiViewClipList().get(index));
                    }
                    return createTransformByStatePoint(statePoint);
                }
            }
        } finally {
            mReadWriteLock.readLock().unlock();
        }
        return null;
    }

    public void setSubWindowInfo(double time, RectInfo rectInfo, MultiViewClip.SubWindowInfo subWindowInfo) {
        int multiViewClipIndex = getMultiViewClipIndex(time);
        // A non-negative index is only possible inside a clip (getCurrentSubRectInfos returns null
        // otherwise), so multiViewClipIndex is valid whenever it is used below.
        int index = calculateSubViewIndex(time, rectInfo);
        if (index > -1) {
            mMultiViewParams.getMultiViewClipList().get(multiViewClipIndex).setSubViewInfo(index, subWindowInfo);
        }
    }

    /**
     * The stored flag is read by getMainDewarpValue the next time the main fov config is derived,
     * for example in updateCameraAspectIfNeed.
     */
    public void setMainWindowDewarp(double time, boolean isDewrap) {
        int multiViewClipIndex = getMultiViewClipIndex(time);
        if (multiViewClipIndex > -1) {
            mMultiViewParams.getMultiViewClipList().get(multiViewClipIndex).setMainWindowDewarp(isDewrap);
        }
    }

    public void setSubWindowRoundRadius(double time, List<KMPWindowCornerRadius> roundRadius) {
        int multiViewClipIndex = getMultiViewClipIndex(time);
        if (multiViewClipIndex > -1 && multiViewClipIndex < mMultiViewParams.getMultiViewClipList().size()) {
            mMultiViewParams.getMultiViewClipList().get(multiViewClipIndex).setSubCornerRadius(roundRadius);
        }
    }

    public void setSubWindowFeatheringRadius(double time, List<Float> roundRadius) {
        int multiViewClipIndex = getMultiViewClipIndex(time);
        if (multiViewClipIndex > -1 && multiViewClipIndex < mMultiViewParams.getMultiViewClipList().size()) {
            MultiViewClip multiViewClip = mMultiViewParams.getMultiViewClipList().get(multiViewClipIndex);
            multiViewClip.setSubFeatheringRadius(roundRadius);
            // The first feathering value also becomes the main window's feathering radius.
            if (!roundRadius.isEmpty()) {
                multiViewClip.setMainFeatheringRadius(roundRadius.get(0));
            }
        }
    }

    //根据矩形查找对应子窗口的index
    private int calculateSubViewIndex(double time, RectInfo checkRect) {
        RectInfo[] rectInfos = getCurrentSubRectInfos(time);
        if (rectInfos != null) {
            for (int i = 0; i < rectInfos.length; i++) {
                if (rectInfos[i].equals(checkRect)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing outside clips. Sub cameras are refreshed only when the aspect of sub window 0
     * changes by more than 0.0001. The main params are refreshed on every call inside a clip, but
     * the main delegate is told to update only while multi view is displayed.
     */
    public void updateCameraAspectIfNeed(double time) {
        if (getMultiViewClipIndex(time) > -1) {
            sLogger.d("[updateCameraAspectIfNeed] size: " + mSubCameraParams.size() + ",time: " + time);
            //若视频比例变更了，让所有window的相机aspect都进行相应变更。
            int[] subWindowRatio = getSubRatio(time, 0);
            // For example, a 16:9 screen and a sub rect 0.5 wide and 0.5 high give ratio 800:450,
            // so the aspect is about 1.778. A layout without rect 0 yields 1:1, so the aspect is
            // 1.
            float updateSubAspect = ((float) subWindowRatio[0] / (float) subWindowRatio[1]);
            if (mSubCameraAspect == -1 || Math.abs(updateSubAspect - mSubCameraAspect) > 0.0001) {
                mSubCameraAspect = updateSubAspect;
                for (int i = 0; i < mSubCameraParams.size(); i++) {
                    updateSubCameraParams(time, i, mMultiViewParams.getMultiViewConfig());
                    mSubCameraDelegate.get(i).updateCameraAspectIfNeeded();
                }
            }

            boolean isDewarp = getMainDewarpValue(time);
            int[] mainScreenRatio = getMainRatio(time);

            mMainCameraParams.setScreenRatio(mainScreenRatio);
            mMainCameraParams.setConstraintRatio(mainScreenRatio);
            mMainCameraParams.setFovInterpConfig(mMultiViewParams.getMultiViewConfig().getFovInterpConfig(time, mainScreenRatio, isDewarp, true));
            if (isDisplayMultiView(time)) {
                mMainCameraDelegate.updateCameraAspectIfNeeded();
            }
        }
    }

    /**
     * False outside clips or when the clip index exceeds the clip list.
     */
    private boolean getMainDewarpValue(double time) {
        int index = getMultiViewClipIndex(time);
        boolean isDewarp = false;
        if (index != -1 && index < mMultiViewParams.getMultiViewClipList().size()) {
            MultiViewClip multiViewClip = mMultiViewParams.getMultiViewClipList().get(index);
            isDewarp = multiViewClip.getMainWindowDewarp();
        }
        return isDewarp;
    }

    /**
     * This is 0 before prepareSubParamsList runs, and 1 or 3 afterwards.
     */
    public int getSubViewSize() {
        return mSubCameraParams.size();
    }

    /**
     * True only when a sub camera facing is configured (not -1) and the requested facing is 2, 3
     * or 11.
     */
    public boolean supportSubCameraFacing(int facing) {
        return mMultiViewParams != null && mMultiViewParams.getSubCameraFacing() != -1 && (facing == 2 || facing == 3 || facing == 11);
    }

    //获取子视角的显示长宽比列表
    public int[] getSubRatio(double timeStamp, int index) {
        int multiViewClipIndex = getMultiViewClipIndex(timeStamp);
        List<List<MultiViewData>> multiViewDataListList = mMultiViewDataLists;
        if (multiViewClipIndex > -1 && multiViewClipIndex < multiViewDataListList.size()) {
            List<MultiViewData> multiViewDataList = multiViewDataListList.get(multiViewClipIndex);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, timeStamp);
            RectInfo[] subRectInfos = multiViewData.getSubRectInfo();
            if (index < subRectInfos.length) {
                int[] subRatio = new int[2];
                subRatio[0] = (int) (mMultiViewParams.getScreenRatio()[0]  * 100 * subRectInfos[index].getWidth());
                subRatio[1] = (int) (mMultiViewParams.getScreenRatio()[1] * 100 * subRectInfos[index].getHeight());
                return subRatio;
            } else {
                return new int[]{1, 1};
            }
        } else {
            //returnOneInvalidValue to avoid equal
            return new int[]{1, 1};
        }
    }

    //获取主视角的显示长宽比列表
    public int[] getMainRatio(double timeStamp) {
        int multiViewClipIndex = getMultiViewClipIndex(timeStamp);
        List<List<MultiViewData>> multiViewDataListList = mMultiViewDataLists;
        if (multiViewClipIndex > -1 && multiViewClipIndex < multiViewDataListList.size()) {
            int[] mainRatio = new int[2];
            List<MultiViewData> multiViewDataList = multiViewDataListList.get(multiViewClipIndex);
            MultiViewData multiViewData = getAffectedMultiViewData(multiViewDataList, timeStamp);
            mainRatio[0] = (int) (mMultiViewParams.getScreenRatio()[0] * 100 * multiViewData.getMainRectInfo().getWidth());
            mainRatio[1] = (int) (mMultiViewParams.getScreenRatio()[1] * 100 * multiViewData.getMainRectInfo().getHeight());
            return mainRatio;
        } else {
            //returnOneInvalidValue to avoid equal
            return new int[]{1, 1};
        }
    }

    /**
     * Returns the first clip whose closed range [start, end] holds the time, so at a boundary
     * shared by two clips the earlier list entry wins. It returns -1 otherwise. The clip list must
     * be non-null.
     */
    private int getMultiViewClipIndex(double time) {
        List<MultiViewClip> multiViewClips = mMultiViewParams.getMultiViewClipList();
        for (int i = 0; i < multiViewClips.size(); i++) {
            MultiViewClip curClip = multiViewClips.get(i);
            if (time >= curClip.getStartTime() && time <= curClip.getEndTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end for the last layout whose time is strictly before the timestamp, and
     * defaults to the first one. For example, layout times 0, 2 and 5 with timestamp 2 return the
     * layout at 0, while timestamp 2.1 returns the layout at 2. The list must be non-empty.
     */
    private MultiViewData getAffectedMultiViewData(List<MultiViewData> multiViewDataList, double timeStamp) {
        for (int i = multiViewDataList.size() - 1; i >= 0; i--) {
            MultiViewData data = multiViewDataList.get(i);
            if (timeStamp > data.getTime()) {
                return data;
            }
        }
        return multiViewDataList.get(0);
    }

    /**
     * Builds a fresh outer list and assigns it at the end, so a reader holding the old reference
     * sees a complete list. When there are no clips the result is empty, not null.
     */
    private void prepareMultiViewDataList() {
        if (mMultiViewParams == null) {
            return;
        }
        ArrayList<List<MultiViewData>> multiViewDataLists = new ArrayList<>();
        if (containsMultiView()) {
            IMultiViewConfig config = mMultiViewParams.getMultiViewConfig();
            for (MultiViewClip multiViewClip : mMultiViewParams.getMultiViewClipList()) {
                List<MultiViewData> multiViewDataList = config.getMultiViewDataList(mMultiViewParams.getScreenRatio(), multiViewClip);
                multiViewDataLists.add(multiViewDataList);
            }
        }
        mMultiViewDataLists = multiViewDataLists;
    }


    /**
     * 预处理主窗口与子窗口的播放点，用于后续计算矩阵参数使用。
     */
    public void preparePlayStateList() {
        if (mMultiViewParams == null) {
            return;
        }

        ArrayList<TransformPointHelper> mainHelperList = new ArrayList<>();
        ArrayList<ArrayList<TransformPointHelper>> helperListList = new ArrayList<>();
        if (containsMultiView()) {
            for (MultiViewClip multiViewClip : mMultiViewParams.getMultiViewClipList()) {
                //构造主窗口statePoint列表
                TransformPointHelper tempHelper = new TransformPointHelper();
                PlayStateUtils.PreparePlayStateResult preparePlayStateResult = getMainPlayStateList(multiViewClip);
                tempHelper.setStateList(preparePlayStateResult.getPlayStateList(), preparePlayStateResult.getBottomPlayStateList());
                mainHelperList.add(tempHelper);

                //构造子窗口statePoint列表
                ArrayList<TransformPointHelper> singleClipHelperList = new ArrayList<>();
                for (int i = 0; i < mSubCameraParams.size(); i++) {
                    TransformPointHelper helper = new TransformPointHelper();
                    PlayStateUtils.PreparePlayStateResult subPreparePlayStateResult = getSubPlayStateList(multiViewClip, i);
                    helper.setStateList(subPreparePlayStateResult.getPlayStateList(), subPreparePlayStateResult.getBottomPlayStateList());
                    singleClipHelperList.add(helper);
                }
                helperListList.add(singleClipHelperList);
            }
        }
        mMainTransformPointHelperList = mainHelperList;
        mSubTransformPointHelperList = helperListList;
    }

    /**
     * 根据主窗口的相关变化参数获取主窗口的PlayState列表
     */
    private PlayStateUtils.PreparePlayStateResult getMainPlayStateList(MultiViewClip multiViewClip) {
        if (mMultiViewParams == null) {
            return new PlayStateUtils.PreparePlayStateResult(new ArrayList<>(), new ArrayList<>());
        }
        IMultiViewConfig config = mMultiViewParams.getMultiViewConfig();
        // Used only when no FovInterpConfig is derived below. It converts each record for this
        // clip through the config and passes state points through unchanged.
        PlayStateUtils.IRecordConverter recordConverter = new PlayStateUtils.IRecordConverter() {
            @Override
            public Record convert(Record target, int[] screenRatio, Constraint constraint, boolean isScreenRatioChanged) {
                return config.convertMainRecordConverter(target, screenRatio, multiViewClip);
            }

            @Override
            public IFovInterpCurve getRecordOriginalFovCurve(int[] screenRatio, boolean isRealtime) {
                return mMultiViewParams.getRecordConverter().getRecordOriginalFovCurve(screenRatio, isRealtime);
            }

            @Override
            public StatePoint convert(StatePoint statePoint, int[] recordScreenRatio, boolean isRecordRealtime, int[] playScreenRatio, boolean isPlayRealtime, StatePointOffset offset) {
                return statePoint;
            }
        };

        // && binds tighter than ||, so the clip's own records are used when either its main record
        // list or its main callback list is non-empty.
        boolean usePreRrecord = multiViewClip.getMainRecordList() != null && !multiViewClip.getMainRecordList().isEmpty() || multiViewClip.getMainRecordCallbackList() != null && !multiViewClip.getMainRecordCallbackList().isEmpty();
        double checkStart = multiViewClip.getStartTime();
        double checkEnd = multiViewClip.getEndTime();
        // Without clip records, the camera's trim range bounds the points. An invalid trim
        // (negative, or start not before end) falls back to the clip's own range. For example,
        // trim -1..10 uses the clip range.
        if (!usePreRrecord) {
            checkStart = mMainCameraParams.getTrimStart();
            checkEnd = mMainCameraParams.getTrimEnd();
            if (checkStart < 0 || checkEnd < 0 || checkStart >= checkEnd) {
                checkStart = multiViewClip.getStartTime();
                checkEnd = multiViewClip.getEndTime();
            }
        }

        int[] mainRatio = getMainRatio(multiViewClip.getStartTime());
        // The fov config is taken at time 0, with the main ratio and dewarp flag evaluated at the
        // clip's start.
        FovInterpConfig fovInterpConfig = mMultiViewParams.getMultiViewConfig().getFovInterpConfig(0, mainRatio, getMainDewarpValue(multiViewClip.getStartTime()), true);
        int[] screenRatio = fovInterpConfig != null ? new int[]{fovInterpConfig.getWidthRatio(), fovInterpConfig.getHeightRatio()} : mMultiViewParams.getConstraintRatio();

        List<Record> inputRecordList;
        List<RecordCallback> inputRecordCallbackList;
        if (usePreRrecord) {
            inputRecordList = multiViewClip.getMainRecordList();
            inputRecordCallbackList = multiViewClip.getMainRecordCallbackList();
        } else {
            inputRecordList = mMultiViewParams.getRecordList();
            inputRecordCallbackList = mMultiViewParams.getRecordCallbackList();
        }
        List<IRecord> mergedRecords = GeneralParamsUtils.getMergedRecordList(inputRecordList, inputRecordCallbackList);
        return PlayStateUtils.preparePlayStateList(
                mergedRecords, mMultiViewParams.getBottomRecordCallbackList(), checkStart, checkEnd,
                mMultiViewParams.getSpeedFactor(), screenRatio,
                mMainCameraParams.getConstraint(),
                fovInterpConfig != null ? mMultiViewParams.getRecordConverter() : recordConverter,
                (curTime, oriStatePoint) -> {
                    StatePoint normal = config.createMainNormalStatePoint(mMultiViewParams.getScreenRatio(), multiViewClip, oriStatePoint, mMainCameraParams.getConstraint());
                    if (mNormalPointProvider != null) {
                        StatePoint normalPoint = mNormalPointProvider.buildNormalPoint(curTime, oriStatePoint);
                        if (normalPoint == null) {
                            return null;
                        }
                        if (normal != null) {
                            normalPoint.fov = normal.fov;
                            normalPoint.distance = normal.distance;
                        }
                        return normalPoint;
                    }

                    normal.time = curTime;
                    return normal;
                },
                mMultiViewParams.getPlayStateType(), mMultiViewParams.getDurationInMs(),
                FovDistanceUtils.getFovInterpCurve(fovInterpConfig), mMainCameraParams.isStabAlwaysStill(),
                mMultiViewParams.getPlayStateInterpolatorList()
        );
    }

    /**
     * 获取子窗口statePoint列表
     */
    private PlayStateUtils.PreparePlayStateResult getSubPlayStateList(MultiViewClip multiViewClip, int index) {
        if (mMultiViewParams == null) {
            return new PlayStateUtils.PreparePlayStateResult(new ArrayList<>(), new ArrayList<>());
        }

        IMultiViewConfig config = mMultiViewParams.getMultiViewConfig();
        PlayStateUtils.IRecordConverter recordConverter = new PlayStateUtils.IRecordConverter() {
            @Override
            public Record convert(Record target, int[] screenRatio, Constraint constraint, boolean isRealtime) {
                return config.convertSubRecordConverter(target, screenRatio, multiViewClip);
            }

            @Override
            public IFovInterpCurve getRecordOriginalFovCurve(int[] screenRatio, boolean isRealtime) {
                return mMultiViewParams.getRecordConverter().getRecordOriginalFovCurve(screenRatio, isRealtime);
            }

            @Override
            public StatePoint convert(StatePoint statePoint, int[] recordScreenRatio, boolean isRecordRealtime, int[] playScreenRatio, boolean isPlayRealtime, StatePointOffset offset) {
                return statePoint;
            }
        };

        // Per-sub lists are indexed by sub window. A missing entry gives a null record list, a
        // null callback list or an empty interpolator list rather than an error.
        List<List<Record>> recordListList = multiViewClip.getSubRecordList();
        List<List<RecordCallback>> recordCallbackListList = multiViewClip.getSubRecordCallbackList();
        List playStateInterpolatorListList = multiViewClip.getSubPlayStateInterpolatorList();
        boolean isDewrap = false;
        if (index < multiViewClip.getDewrapList().size()) {
            isDewrap = multiViewClip.getDewrapList().get(index);
        }
        // Each sub window uses its own dewarp flag, which defaults to false when the clip lists
        // fewer flags than windows, and its own constraint ratio.
        FovInterpConfig fovInterpConfig = config.getFovInterpConfig(0, mSubCameraParams.get(index).getConstraintRatio(), isDewrap, false);
        int[] screenRatio = fovInterpConfig != null ? new int[]{fovInterpConfig.getWidthRatio(), fovInterpConfig.getHeightRatio()} : mMultiViewParams.getConstraintRatio();
        return PlayStateUtils.preparePlayStateList(
                GeneralParamsUtils.getMergedRecordList(index >= recordListList.size() ? null : recordListList.get(index), index < recordCallbackListList.size() ? recordCallbackListList.get(index) : null),
                mMultiViewParams.getBottomRecordCallbackList(),
                multiViewClip.getStartTime(), multiViewClip.getEndTime(),
                mMultiViewParams.getSpeedFactor(),
                screenRatio, mSubCameraParams.get(index).getConstraint(),
                mMultiViewParams.getFovInterpConfig() != null ? mMultiViewParams.getRecordConverter() : recordConverter,
                (curTime, oriStatePoint) -> {
                    StatePoint normal = config.createSubNormalStatePoint(mMultiViewParams.getScreenRatio(), multiViewClip);
                    if (mNormalPointProvider != null) {
                        StatePoint normalPoint = mNormalPointProvider.buildNormalPoint(curTime, oriStatePoint);
                        if (normalPoint == null) {
                            return null;
                        }
                        normalPoint.fov = normal.fov;
                        normalPoint.distance = normal.distance;
                        return normalPoint;
                    }

                    normal.time = curTime;
                    // Sub helpers always use the CUSTOM play state type, while the main helper
                    // uses the params' play state type.
                    return normal;
                }, IPlayState.PlayStateType.CUSTOM, mMultiViewParams.getDurationInMs(),
                FovDistanceUtils.getFovInterpCurve(fovInterpConfig), mMainCameraParams.isStabAlwaysStill(),
                index >= playStateInterpolatorListList.size() ? new ArrayList<>() : (List) playStateInterpolatorListList.get(index));
    }

    /**
     * The Transform's roll comes from the point's preRoll field.
     */
    private Transform createTransformByStatePoint(StatePoint statePoint) {
        return new Transform(statePoint.yaw, statePoint.pitch, statePoint.preRoll, statePoint.distance, statePoint.fov, statePoint.modelAlpha);
    }

    /**
     * Copies the normalized position and size plus the clip part index into the renderer's rect
     * type.
     */
    private MultiViewRectInfo.Rect getRect(RectInfo rectInfo) {
        MultiViewRectInfo.Rect single = new MultiViewRectInfo.Rect();
        single.mX = rectInfo.getX();
        single.mY = rectInfo.getY();
        single.mWidth = rectInfo.getWidth();
        single.mHeight = rectInfo.getHeight();
        int  index = rectInfo.getClipPartIndex();
        single.clipPartIndex = index;
        return single;
    }

    /**
     * The ratio is always written, even without a config or outside a clip. The fov config,
     * constraint and fov range are updated only when a clip covers the time and the config yields
     * a FovInterpConfig. The delegate at the same index must already exist.
     */
    private void updateSubCameraParams(double time, int index, IMultiViewConfig multiViewConfig) {
        ICameraParams params = mSubCameraParams.get(index);
        int[] ratio = getSubRatio(time, index);
        params.setScreenRatio(ratio);
        params.setConstraintRatio(ratio);
        if (multiViewConfig == null) {
            return;
        }
        int clipIndex = getMultiViewClipIndex(time);
        FovInterpConfig config = null;
        if (clipIndex >= 0) {
            MultiViewClip clip = mMultiViewParams.getMultiViewClipList().get(clipIndex);
            boolean isDewrap = false;
            if (index < clip.getDewrapList().size()) {
                isDewrap = clip.getDewrapList().get(index);
            }
            config = multiViewConfig.getFovInterpConfig(time, ratio, isDewrap, false);
        }

        if (config != null) {
            params.setFovInterpConfig(config);
            int[] cameraRatio = new int[]{config.getWidthRatio(), config.getHeightRatio()};
            Constraint constraint = multiViewConfig.getConstraint(cameraRatio);
            params.setConstraint(constraint);
            // A null constraint is still stored on the params, but the delegate's fov range is
            // then left as it was.
            if (constraint == null) {
                return;
            }
            float minFov = constraint.getMinFov();
            float maxFov = constraint.getMaxFov();
            float maxYFov = FovDistanceUtils.convertXFovToYFovRadius((float) FovDistanceUtils.convertYFovToXFovRadius(maxFov, (double) cameraRatio[0] / cameraRatio[1]), cameraRatio[0], cameraRatio[1]);
            // The upper bound is the smaller of maxFov and the value obtained by passing maxFov
            // through convertYFovToXFovRadius and back through convertXFovToYFovRadius for this
            // camera ratio. The lower bound is the constraint's minFov.
            float[] fovRange = new float[]{minFov, Math.min(maxFov, maxYFov)};
            mSubCameraDelegate.get(index).lockFovRange(fovRange);
        }
    }
}
