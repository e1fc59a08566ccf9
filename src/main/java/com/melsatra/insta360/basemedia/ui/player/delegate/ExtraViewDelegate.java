/*
 * Keeps a set of decoration view controllers and serves them in two ways: as a live overlay inside
 * the player's root layout, and as pixel images for export at a list of target timestamps. In
 * preview, createView, showView, hideView, updateExtraViewSize and updateExtraView forward to
 * every controller inside one container. In export, prepareExtraViewData starts a chain of passes
 * on a single draw thread. Each pass lays all controllers side by side in an off-screen strip,
 * draws the strip to one bitmap and crops one slot per timestamp into a DashBoardImage on a crop
 * pool. The cropped images go into a time-ordered cache shared under this object's lock, and
 * getExtraViewData waits for them, drops stale entries and restarts the chain. setExtraViewParams
 * must precede init, setDestExportTimeStampList must precede prepareExtraViewData, and deinit
 * shuts both executors down.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IExtraViewParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.BinarySearchUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 需要依赖父布局的UIParams大小信息
 */
public class ExtraViewDelegate implements IExtraViewDelegate {
    private static final MediaLogger sLogger = MediaLogger.getLogger(ExtraViewDelegate.class);
    /**
     * Upper bound, in ms, on how long getExtraViewData polls the cache for one timestamp before it
     * interrupts the controllers and gives up.
     */
    private static final int TRY_GET_RESULT_TIME_OUT_IN_MS = 8 * 1000;
    /**
     * Tolerance, in the timestamps' own unit, within which a cached entry's time counts as equal
     * to the requested time, so a cached 1.0 matches a request of 1.000005.
     */
    private static final double PRE_EXPORT_TIME_ERROR_RANGE = 0.00001;
    /**
     * How long getExtraViewData waits, in 2 ms sleeps, for the first prepare pass to set
     * mViewInited before it goes on anyway.
     */
    private static final int INIT_BLOCK_MAX_TIME_MS = 2000;

    private IExtraViewParams mExtraViewParams;

    /**
     * Size of one export slot; prepareData computes it from the export size only while it is zero
     * or negative, so the first pass fixes it for later passes.
     */
    private int mExtraViewWidth;
    private int mExtraViewHeight;
    //预加载个数
    private int extraViewPreloadCount;
    /**
     * Cache size above which a draw pass skips rendering: three times the preload count, so 6
     * normally and 3 for thumbnails.
     */
    private int extraViewPreloadDiffImageCount;
    /**
     * Flat controller list; in export mode each decoration contributes extraViewPreloadCount
     * consecutive controllers, one per horizontal slot, and prepareData walks the list in groups
     * of that size.
     */
    private final ArrayList<IViewController> mViewControllerList = new ArrayList<>();
    /**
     * Cleared by init and passed as the previous set to ExportTaskUtils after each pass, so a
     * change in which controllers export can be reported.
     */
    private final ArrayList<IViewController> mViewControllerListLast = new ArrayList<>();
    /**
     * Holds the controller views; createView adds it to the player root, while prepareData builds
     * it off-screen with no parent for export.
     */
    private FrameLayout mViewContainer;

    /**
     * Start time of the next draw pass; written by the caller thread and by the draw thread, hence
     * volatile, and -1 once the last target has been rendered.
     */
    private volatile double mNextSrcTimeToPrepare = -1;
    /**
     * Single thread, so draw passes run one at a time and each pass queues the next only after it
     * finishes.
     */
    private final ExecutorService mExecutorServiceToDraw = Executors.newSingleThreadExecutor();
    /**
     * Recreated by each init with twice the preload count of threads; runs controller data
     * initialization and bitmap cropping.
     */
    private ExecutorService mExecutorServiceToCrop;
    /**
     * Time-ordered (timestamp, image) pairs appended by the draw thread; an image's data stays
     * null until its crop task fills it, and adds, removals and walks happen inside synchronized
     * (this).
     */
    private final LinkedList<Pair<Double, DashBoardImage>> mCache = new LinkedList<>();

    //目标时间戳
    private List<Double> mDestExportTimeStampList = new ArrayList<>();
    /**
     * Three states: null before any prepare, false while the first pass runs, true once a pass
     * finishes or there is nothing to prepare; getExtraViewData waits on it.
     */
    private volatile Boolean mViewInited = null;
    private int mExportWidth = 0;
    private int mExportHeight = 0;
    /**
     * Set by the first prepareExtraViewData that starts the chain and never cleared, so later
     * calls return at once; further passes are queued through tryPrepareData.
     */
    private boolean mIsStartPrepare = false;
    /**
     * Set through the four-argument init; it picks one preload slot instead of two and makes a
     * timed-out getExtraViewData return a 1x1 image instead of null.
     */
    private boolean isForThumbnail = false;

    @Override
    public void setExtraViewParams(IExtraViewParams extraViewParams) {
        mExtraViewParams = extraViewParams;
    }

    @Override
    public void setDestExportTimeStampList(List<Double> destExportTimeStampList) {
        // The list is held by reference; tryPrepareData and prepareData index into it from the
        // draw thread.
        this.mDestExportTimeStampList = destExportTimeStampList;
    }

    /**
     * @param mediaParams            媒体文件参数
     * @param viewDecorationListener 装饰监听
     * @param isExport               是否导出模式，导出模式下每个装饰创建多个预加载控制器
     */
    @Override
    public void init(IMediaParams mediaParams, IViewDecorationListener viewDecorationListener, boolean isExport) {
        // Thumbnails render one timestamp per pass and other modes two; the crop pool size and the
        // cache limit both scale from this count.
        if (isForThumbnail) {
            this.extraViewPreloadCount = 1;
        } else {
            this.extraViewPreloadCount = 2;
        }
        // A re-init replaces the crop pool, so the old pool is shut down first to let its threads
        // end.
        if (this.mExecutorServiceToCrop != null) {
            this.mExecutorServiceToCrop.shutdown();
        }
        this.mExecutorServiceToCrop = Executors.newFixedThreadPool(this.extraViewPreloadCount * 2);
        this.extraViewPreloadDiffImageCount = this.extraViewPreloadCount * 3;
        // Both lists start empty, so the controllers come only from the current decoration list.
        mViewControllerList.clear();
        mViewControllerListLast.clear();

        if (mExtraViewParams != null) {
            List<IViewDecoration> viewDecorationList = mExtraViewParams.getViewDecorationList();
            for (IViewDecoration viewDecoration : viewDecorationList) {
                // Export mode builds one controller per preload slot for each decoration. For
                // example, decorations A, B and C with two slots give six controllers in the order
                // A, A, B, B, C, C; preview builds one controller per decoration.
                for (int i = 0; i < (isExport ? extraViewPreloadCount : 1); i++) {
                    IViewController viewController = viewDecoration.buildViewController();
                    viewController.init(mediaParams, viewDecorationListener, isExport);
                    mViewControllerList.add(viewController);
                }
            }
        }
    }

    /**
     * Stores the thumbnail flag before delegating, because the three-argument init reads it to
     * choose the preload count.
     */
    public void init(IMediaParams mediaParams, IViewDecorationListener viewDecorationListener, boolean isExport, boolean isForThumbnail) {
        this.isForThumbnail = isForThumbnail;
        init(mediaParams, viewDecorationListener, isExport);
    }

    public void createView(FrameLayout videoRootView) {
        // The container fills the root and starts invisible; showView makes it visible and
        // attaches the controllers.
        mViewContainer = new FrameLayout(videoRootView.getContext());
        mViewContainer.setVisibility(View.INVISIBLE);
        mViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoRootView.addView(mViewContainer);

        if (mExtraViewParams != null) {
            for (IViewController viewController : mViewControllerList) {
                viewController.createView(mViewContainer);
                // Each controller's data is initialized right after its view exists, on the
                // calling thread; the export path does this on the crop pool instead.
                viewController.initDataAfterViewReady();
            }
        }
    }

    public void showView() {
        if (mViewContainer == null) {
            return;
        }
        // The visibility check makes repeated calls harmless, because controllers are attached
        // only on the change to visible.
        if (mViewContainer.getVisibility() != View.VISIBLE) {
            mViewContainer.setVisibility(View.VISIBLE);

            for (IViewController viewController : mViewControllerList) {
                sLogger.d("attachView");
                viewController.attachView(mViewContainer);
            }
        }
    }

    public void hideView() {
        if (mViewContainer == null) {
            return;
        }
        // Detach runs only when the container is not already GONE, and the initial INVISIBLE state
        // does not count as GONE.
        if (mViewContainer.getVisibility() != View.GONE) {
            mViewContainer.setVisibility(View.GONE);

            for (IViewController viewController : mViewControllerList) {
                sLogger.d("detachView");
                viewController.detachView(mViewContainer);
            }
        }
    }

    /**
     * Resizes as if the overlay were visible, so every controller is updated.
     */
    public void updateExtraViewSize(FrameLayout.LayoutParams layoutParams) {
        updateExtraViewSize(layoutParams, true);
    }

    public void updateExtraViewSize(FrameLayout.LayoutParams layoutParams, boolean isVisibleView) {
        if (mExtraViewParams != null) {
            // A zero dimension is rejected here and logged, before it could reach the ratio
            // computed below.
            if (layoutParams.height == 0 || layoutParams.width == 0) {
                sLogger.e("updateExtraViewSize, but layoutParams height/width is 0!");
                return;
            }
            // For example, a 16:9 screen ratio maps to a 1920x1080 design size, which every
            // controller receives along with its layout.
            int[] extraViewRatio = getExtraViewRatio(layoutParams.width, layoutParams.height);
            int[] extraViewSize = getExtraViewSize(extraViewRatio);
            for (IViewController viewController : mViewControllerList) {
                // Each controller gets its own copy, so changes one controller makes to its layout
                // params do not reach the others.
                FrameLayout.LayoutParams cloneLayoutParams = new FrameLayout.LayoutParams(layoutParams);
                // While the overlay is hidden, only controllers that ask for it are resized.
                if (isVisibleView || viewController.needUpdateViewSizeInvisible()) {
                    viewController.updateViewSize(cloneLayoutParams, extraViewSize);
                }
            }
        }
    }

    public void updateExtraView(double currentTimeVideo, boolean isDelay) {
        if (mExtraViewParams != null) {
            for (IViewController viewController : mViewControllerList) {
                // Forwards the playback time and the isDelay flag to each controller unchanged.
                viewController.updateView(currentTimeVideo, isDelay);
            }
        }
    }

    public boolean onGraphicTouchEvent(MotionEvent event) {
        boolean handleResult = false;
        for (IViewController viewController : mViewControllerList) {
            // Because of the short-circuit, once one controller handles the event the later ones
            // are not called, and the result is true.
            handleResult = handleResult || viewController.onGraphicTouchEvent(event);
        }
        return handleResult;
    }

    @Override
    public void prepareExtraViewData(double currentTimeVideo, int exportWidth, int exportHeight) {
        if (mIsStartPrepare) {
            //已经开始准备
            return;
        }
        // With no target timestamps there is nothing to render, so mViewInited is set true at once
        // and getExtraViewData does not wait.
        if (mDestExportTimeStampList == null || mDestExportTimeStampList.isEmpty()) {
            mViewInited = true;
            return;
        }

        //mviewController未初始化完毕
        if (mViewInited != null && !mViewInited) {
            return;
        }

        // The first call moves the state from null to false, so getExtraViewData waits until the
        // draw thread finishes a pass.
        if (mViewInited == null) {
            mViewInited = false;
        }

        if (mExecutorServiceToDraw.isShutdown() || mExecutorServiceToDraw.isTerminated()) {
            sLogger.w("mExecutorServiceToDraw is close," +
                    "isShutdown:" + mExecutorServiceToDraw.isShutdown() +
                    ",isTerminated:" + mExecutorServiceToDraw.isTerminated());
            return;
        }
        mIsStartPrepare = true;
        // The start time and export size are stored in fields because the draw task reads them on
        // its own thread.
        mNextSrcTimeToPrepare = currentTimeVideo;
        mExportWidth = exportWidth;
        mExportHeight = exportHeight;
        tryPrepareData();
    }

    /**
     * Queues one draw pass. Each pass renders extraViewPreloadCount consecutive targets and then
     * queues the next pass. The chain stops at the last target or when the cache is full, and each
     * getExtraViewData call queues a pass again.
     */
    private void tryPrepareData() {
        if (mExecutorServiceToDraw.isShutdown() || mExecutorServiceToDraw.isTerminated()) {
            sLogger.w("mExecutorServiceToDraw is close," +
                    "isShutdown:" + mExecutorServiceToDraw.isShutdown() +
                    ",isTerminated:" + mExecutorServiceToDraw.isTerminated());
            return;
        }
        try {
            mExecutorServiceToDraw.submit(() -> {
                // After the last target the start time is -1, and after deinit the list is null;
                // either one ends the chain.
                if (mNextSrcTimeToPrepare < 0 || mDestExportTimeStampList == null) {
                    return;
                }
                // Local copy, because the field is moved ahead before rendering starts.
                double innerNextSrcTimeToPrepare = mNextSrcTimeToPrepare;
                int prefetchStartIndex = BinarySearchUtils.binarySearchMostEquals(mDestExportTimeStampList, innerNextSrcTimeToPrepare);
                //没必要过度加载。
                if (mCache.size() <= extraViewPreloadDiffImageCount) {
                    // The next start is preloadCount targets ahead, clamped to the list. Example:
                    // five targets, two slots, search index 0 gives nextIndex = min(2, 4) = 2, so
                    // this pass renders targets 0 and 1 and the next starts at target 2.
                    int nextIndex = Math.min(prefetchStartIndex + extraViewPreloadCount, mDestExportTimeStampList.size() - 1);
                    nextIndex = Math.max(0, nextIndex);
                    mNextSrcTimeToPrepare = mDestExportTimeStampList.get(nextIndex);
                    long start = SystemClock.uptimeMillis();
                    sLogger.d("prepareData innerNextSrcTimeToPrepare prefetchStartIndex:" + prefetchStartIndex + ",mNextSrcTimeToPrepare:" + innerNextSrcTimeToPrepare);
                    List<IViewController> viewControllerList = prepareData(prefetchStartIndex, mExportWidth, mExportHeight);
                    long end = SystemClock.uptimeMillis();
                    sLogger.d("prepareData at " + innerNextSrcTimeToPrepare + "ms, cost: " + (end - start) + "ms");
                    // Set after each completed pass; the first one releases the wait in
                    // getExtraViewData.
                    mViewInited = true;
                    //导出的控制器有变化时提示
                    ExportTaskUtils.toastIfViewControllerToExportChanged(mViewControllerListLast, viewControllerList);
                    // The chain goes on while the start index is before the last target; at the
                    // last target the start time becomes -1.
                    if (prefetchStartIndex < mDestExportTimeStampList.size() - 1) {
                        tryPrepareData();
                    } else {
                        mNextSrcTimeToPrepare = -1;
                    }
                } else {
                    sLogger.d("prepareData skip cur innerNextSrcTimeToPrepare nextIndex:" + prefetchStartIndex + ",mNextSrcTimeToPrepare:" + innerNextSrcTimeToPrepare);
                }
            });
        } catch (RejectedExecutionException e) {
            // Submitting after shutdown throws, so this pass is dropped with a warning.
            sLogger.w("mExecutorServiceToDraw rejected submit, executor closing: " + e.getMessage());
        }
    }

    /**
     * Renders the targets curIndex to curIndex+preloadCount-1, clamped to the last one, and queues
     * their images in mCache. Returns the first controller of each group that reported data;
     * tryPrepareData uses this list only for the change notice.
     */
    private List<IViewController> prepareData(int curIndex, int exportWidth, int exportHeight) {
        if (mExtraViewParams == null || mExtraViewParams.getViewDecorationList().isEmpty()) {
            return new ArrayList<>();
        }

        // The slot size is two thirds of the export size with integer division: 1920x1080 gives
        // 640*2 = 1280 by 360*2 = 720.
        if (mExtraViewWidth <= 0 || mExtraViewHeight <= 0) {
            //按三分之二缩放
            mExtraViewWidth = exportWidth / 3 * 2;
            mExtraViewHeight = exportHeight / 3 * 2;
            sLogger.d("export extra view width: " + mExtraViewWidth + ", height: " + mExtraViewHeight);
        }

        // The first export pass builds a container that is never added to a window, with all slots
        // side by side; two slots of 1280x720 make a 2560x720 strip.
        if (mViewContainer == null) {
            mViewContainer = new FrameLayout(MediaModule.getApplication());
            mViewContainer.setLayoutParams(new FrameLayout.LayoutParams(mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight));
            //预加载块个数
            for (int j = 0; j < mViewControllerList.size(); j += extraViewPreloadCount) {
                //预加载个数,横向布局
                for (int i = 0; i < extraViewPreloadCount; i++) {
                    // Controller j+i takes slot i. Every group uses the same margins, so slot i of
                    // every decoration overlaps, and one crop of that slot holds all decorations
                    // for one target.
                    IViewController viewController = mViewControllerList.get(j + i);
                    viewController.createView(mViewContainer);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mExtraViewWidth, mExtraViewHeight);
                    layoutParams.gravity = Gravity.LEFT;
                    layoutParams.leftMargin = mExtraViewWidth * i;
                    viewController.updateViewSize(layoutParams, new int[]{mExtraViewWidth, mExtraViewHeight});
                }
            }

            // With no window to lay it out, the container is measured and laid out by hand at the
            // exact strip size so its views can draw.
            mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
            mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);
            //在线程池中初始化各控制器数据并等待完成，线程池已关闭时不等待
            final CountDownLatch countDownLatch = new CountDownLatch(mViewControllerList.size());
            boolean cropExecutorClosed = false;
            for (IViewController viewController : mViewControllerList) {
                if (mExecutorServiceToCrop.isShutdown() || mExecutorServiceToCrop.isTerminated()) {
                    sLogger.w("mExecutorServiceToCrop is close," +
                            "isShutdown:" + mExecutorServiceToCrop.isShutdown() +
                            ",isTerminated:" + mExecutorServiceToCrop.isTerminated());
                    // If the pool is closed, the remaining controllers are not submitted and the
                    // latch is not awaited, since it could never reach zero.
                    cropExecutorClosed = true;
                    break;
                }
                mExecutorServiceToCrop.submit(() -> {
                    viewController.initDataAfterViewReady();
                    countDownLatch.countDown();
                });
            }

            if (!cropExecutorClosed) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Later passes reuse the container and only lay it out again.
            mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
            mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);
        }

        // With no child views there is nothing to draw, so nothing is cached.
        if (mViewContainer.getChildCount() == 0) {
            sLogger.d("ExtraViewContainer has no child! return null!");
            return new ArrayList<>();
        }

        StringBuilder stringBuilder = new StringBuilder();
        boolean hasData = false;

        boolean validImageHasData;
        final List<IViewController> viewControllerList = new ArrayList<>();

        //预加载块个数
        for (int j = 0; j < mViewControllerList.size(); j += extraViewPreloadCount) {
            validImageHasData = false;
            //预加载个数,横向布局
            for (int i = 0; i < extraViewPreloadCount; i++) {
                IViewController viewController = mViewControllerList.get(j + i);
                // Slot i shows target curIndex+i, clamped to the last target; at curIndex 4 of
                // five targets, both slots show target 4.
                int destIndex = Math.min(curIndex + i, mDestExportTimeStampList.size() - 1);
                destIndex = Math.max(0, destIndex);
                double timestamp = mDestExportTimeStampList.get(destIndex);
                // updateView returns whether the controller has data at that time; a group counts
                // if any of its slots does.
                boolean updateViewRes = viewController.updateView(timestamp, false);
                sLogger.d("updateView-srcTime: " + timestamp + ",destIndex:" + destIndex + ",curIndex:" + curIndex);
                //只要有一个支持导出，就添加
                validImageHasData = validImageHasData || updateViewRes;
            }
            //这块可以导出
            if (validImageHasData) {
                // The group is represented in the returned list by its first controller.
                IViewController viewController = mViewControllerList.get(j);
                viewControllerList.add(viewController);
                stringBuilder.append("[").append(viewController.getClass().getSimpleName()).append("]");
            }

            hasData = hasData || validImageHasData;
        }

        // If no group has data, no bitmap is made and no cache entry is added for these targets.
        if (!hasData) {
            sLogger.d("there isn't any view has data! return null!");
            return new ArrayList<>();
        } else {
            sLogger.d(stringBuilder + " has data!");
        }

        // Laid out again after the updates, so any changed view sizes apply before drawing.
        mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
        mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);

        // One ARGB_8888 bitmap covers the whole strip; the crop tasks share it, and whichever
        // settles last recycles it.
        Bitmap bitmap = Bitmap.createBitmap(mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight, Bitmap.Config.ARGB_8888);
        long startTimeMs = SystemClock.uptimeMillis();
        //全部的controller数据
        for (int j = 0; j < mViewControllerList.size(); j += extraViewPreloadCount) {
            //预加载个数,横向布局
            for (int i = 0; i < extraViewPreloadCount; i++) {
                IViewController viewController = mViewControllerList.get(j + i);
                int destIndex = Math.min(curIndex + i, mDestExportTimeStampList.size() - 1);
                destIndex = Math.max(0, destIndex);
                double destTimestamp = mDestExportTimeStampList.get(destIndex);
                // Blocks until each controller has finished its update for its slot's timestamp,
                // so the draw captures the new content.
                viewController.awaitUpdateFinish(destTimestamp);
            }
        }

        try {
            // Drawing runs on the draw thread; any failure recycles the bitmap and returns without
            // caching.
            mViewContainer.draw(new Canvas(bitmap));
        } catch (Throwable e) {
            sLogger.t(e);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return viewControllerList;
        }

        long drawEndTimeMs = SystemClock.uptimeMillis();
        sLogger.d("draw bitmap cost: " + (drawEndTimeMs - startTimeMs) + "ms");

        // A curIndex of -1 means no target index, so nothing is cached.
        if (mDestExportTimeStampList == null || curIndex == -1) {
            return viewControllerList;
        }
        //裁剪
        AtomicInteger finishCount = new AtomicInteger(0);
        for (int i = 0; i < extraViewPreloadCount; i++) {
            int destIndex = Math.min(curIndex + i, mDestExportTimeStampList.size() - 1);
            destIndex = Math.max(0, destIndex);
            double timestamp = mDestExportTimeStampList.get(destIndex);
            final DashBoardImage dashBoardImage = new DashBoardImage();
            dashBoardImage.setWidth(mExtraViewWidth);
            dashBoardImage.setHeight(mExtraViewHeight);
            final int finalI = i;
            Pair<Double, DashBoardImage> pair = new Pair<>(timestamp, dashBoardImage);
            // The entry goes in before its data exists; tryGetResult stops at such an entry, so
            // readers wait for it instead of skipping past it.
            synchronized (this) {
                mCache.add(pair);
                sLogger.d("add bitmap at " + timestamp + " @ " + dashBoardImage);
            }

            if (mExecutorServiceToCrop.isShutdown() || mExecutorServiceToCrop.isTerminated()) {
                sLogger.w("mExecutorServiceToCrop is close," +
                        "isShutdown:" + mExecutorServiceToCrop.isShutdown() +
                        ",isTerminated:" + mExecutorServiceToCrop.isTerminated());
                onCropAborted(pair, finishCount, bitmap);
                continue;
            }
            try {
                mExecutorServiceToCrop.submit(() -> {
                    long startTime = SystemClock.uptimeMillis();
                    // Slot finalI starts at x = finalI * width; with 1280-wide slots, slot 1
                    // covers x 1280 to 2559.
                    Bitmap cropBitmap = Bitmap.createBitmap(bitmap, finalI * mExtraViewWidth, 0, mExtraViewWidth, mExtraViewHeight);
                    // Raw pixels at 4 bytes each for ARGB_8888, so a 1280x720 slot takes 3,686,400
                    // bytes.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(cropBitmap.getByteCount());
                    cropBitmap.copyPixelsToBuffer(byteBuffer);
                    // Setting the data is what makes the entry usable by tryGetResult.
                    dashBoardImage.setData(byteBuffer.array());
                    long endTime = SystemClock.uptimeMillis();
                    sLogger.d("crop bitmap cost: " + (endTime - startTime) + "ms");
                    sLogger.d("put bitmap at " + timestamp + " @ " + dashBoardImage);
                    if (!cropBitmap.isRecycled()) {
                        cropBitmap.recycle();
                    }
                    int finishCountVal = finishCount.incrementAndGet();
                    // The crop that brings the count to the slot total recycles the strip,
                    // provided it is not already recycled.
                    if (finishCountVal == extraViewPreloadCount && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                });
            } catch (RejectedExecutionException e) {
                // 裁剪任务提交时线程池已被 shutdown，跳过并记录警告
                sLogger.w("mExecutorServiceToCrop rejected submit, executor closing: " + e.getMessage());
                // A rejected submit is handled the same way as a closed pool.
                onCropAborted(pair, finishCount, bitmap);
            }

        }
        return viewControllerList;
    }

    /**
     * 裁剪任务未成功提交到线程池时的清理：移除已进入 mCache 的占位项，并更新完成计数
     *
     * @param pair        已加入缓存的 (destTimestamp, dashBoardImage)
     * @param finishCount 已完成块计数
     * @param bitmap      整条 Bitmap
     */
    private void onCropAborted(Pair<Double, DashBoardImage> pair,
                               AtomicInteger finishCount,
                               Bitmap bitmap) {
        // Removes the placeholder so readers do not wait for data that never comes, then counts
        // the slot as settled so the strip is still recycled after the last slot.
        synchronized (this) {
            mCache.remove(pair);
        }
        int finishCountVal = finishCount.incrementAndGet();
        if (finishCountVal == extraViewPreloadCount && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public DashBoardImage getExtraViewData(double timestamp) {
        if (mExtraViewParams == null || mExtraViewParams.getViewDecorationList().isEmpty()) {
            return null;
        }
        long startMills = System.currentTimeMillis();
        // Polls every 2 ms until the first prepare pass is done or 2000 ms pass; an interrupt also
        // ends the wait.
        while (mViewInited == null || !mViewInited) {
            if (System.currentTimeMillis() - startMills > INIT_BLOCK_MAX_TIME_MS) {
                //等待超时
                break;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        // With no container or no children, prepareData never built anything, so there is no image
        // to return.
        if (mViewContainer == null || mViewContainer.getChildCount() == 0) {
            return null;
        }
        try {

            boolean isHasNewData = false;
            if (mExtraViewParams != null) {
                // If any controller has data at this time, an image is expected from the cache.
                for (IViewController viewController : mViewControllerList) {
                    isHasNewData |= viewController.hasData(timestamp);
                }
            }

            if (isHasNewData) {
                long startTimeMs = System.currentTimeMillis();
                //获取结果的时候要同步，避免get同时更新cache报错
                DashBoardImage dashBoardImage = tryGetResult(timestamp);
                int count = 0;
                // Polls every 2 ms; an interrupt during the sleep is logged and the loop
                // continues.
                while (dashBoardImage == null) {
                    ++count;

                    try {
                        long endTimeMs = System.currentTimeMillis();
                        // After 8 s without a cached image, the controllers' waits are
                        // interrupted.
                        if (endTimeMs - startTimeMs >= TRY_GET_RESULT_TIME_OUT_IN_MS) {
                            // 打断各控制器的 awaitUpdateFinish 等待
                            for (IViewController controller : mViewControllerList) {
                                controller.interruptAwait();
                            }
                            sLogger.e("cause by dashBoardWebView no updated call");
                            // Thumbnails get a 1x1 image from a fresh bitmap, so the caller still
                            // receives data; other modes get null.
                            if (isForThumbnail) {
                                DashBoardImage errorDashBoardImage = new DashBoardImage();
                                errorDashBoardImage.setWidth(1);
                                errorDashBoardImage.setHeight(1);
                                Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                                bitmap.copyPixelsToBuffer(byteBuffer);
                                errorDashBoardImage.setData(byteBuffer.array());
                                return errorDashBoardImage;
                            }
                            //超时没有接收到更新贴纸的回调。停止对应的贴纸导出。
                            return null;
                        }
                        Thread.sleep(2);
                        dashBoardImage = tryGetResult(timestamp);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // count is the number of retries needed before the image was found.
                if (count > 0) {
                    sLogger.d("cache hit (" + count + ")!, cache size: " + mCache.size());
                }
                return dashBoardImage;
            }
            //没有新数据时清理缓存中无效或过期的项
            synchronized (this) {
                // Same walk as tryGetResult but returns nothing. It drops entries older than
                // timestamp, stops at the first unfilled entry or the first entry at or after
                // timestamp, and keeps the final target's entry.
                for (Iterator<Pair<Double, DashBoardImage>> iterator = mCache.iterator(); iterator.hasNext(); ) {
                    Pair<Double, DashBoardImage> pair = iterator.next();
                    if (pair == null || pair.second == null || pair.second.getData() == null) {
                        break;
                    } else if (pair.first >= timestamp || Math.abs(pair.first - timestamp) <= PRE_EXPORT_TIME_ERROR_RANGE) {
                        break;
                    } else if (!isLastExportTimeForPreTimeStampList(pair.first)) {
                        iterator.remove();
                    }
                }
            }
            return null;
        } finally {
            //继续预加载后续数据
            tryPrepareData();
        }
    }

    /**
     * 判断时间戳是否为目标时间戳列表中的最后一个
     */
    private boolean isLastExportTimeForPreTimeStampList(double timestampSec) {
        // Uses exact double comparison, so only a time equal to the list's last element matches;
        // an empty list gives false.
        if (mDestExportTimeStampList.isEmpty()) {
            return false;
        }

        Double lastDestExportTime = mDestExportTimeStampList.get(mDestExportTimeStampList.size() - 1);
        if (null == lastDestExportTime) {
            return false;
        }

        return timestampSec == lastDestExportTime;

    }

    /**
     * Walks the cache oldest first under the lock. An unfilled entry stops the walk with null, so
     * images are handed out in order, and the first entry at or after timestamp, or within the
     * tolerance, is returned. Older entries are removed except the final target's, which is kept
     * and returned if nothing later follows: with only 0.4 (the last target) cached, a request for
     * 0.5 returns the 0.4 image.
     */
    private DashBoardImage tryGetResult(double timestamp) {
        long startTimeMs = SystemClock.uptimeMillis();
        Pair<Double, DashBoardImage> result = null;
        synchronized (this) {
            for (Iterator<Pair<Double, DashBoardImage>> iterator = mCache.iterator(); iterator.hasNext(); ) {
                Pair<Double, DashBoardImage> pair = iterator.next();
                result = pair;
                if (pair == null || pair.second == null || pair.second.getData() == null) {
                    result = null;
                    break;
                } else if (pair.first >= timestamp || Math.abs(pair.first - timestamp) <= PRE_EXPORT_TIME_ERROR_RANGE) {
                    result = pair;
                    break;
                } else if (!isLastExportTimeForPreTimeStampList(pair.first)) {
                    //比当前时间戳小的图片都抛弃掉，最后一个目标时间戳的图片保留
                    iterator.remove();
                    result = null;
                    sLogger.d("search srcTimestamp:" + timestamp + "，delete data timestamp:" + pair.first);
                }
            }
        }
        long endTimeMs = SystemClock.uptimeMillis();
        sLogger.d("tryGetResult cost: " + (endTimeMs - startTimeMs) + "ms, srcTimestamp:" + timestamp + ",mCache:" + mCache.size());
        return result != null ? result.second : null;
    }

    /**
     * Destroys every controller's view and then removes the container from its parent.
     */
    public void destroyView() {
        if (mExtraViewParams != null) {
            for (IViewController viewController : mViewControllerList) {
                viewController.destroyView();
            }
        }

        // An off-screen export container has no parent, so it is neither removed nor cleared here.
        if (mViewContainer != null && mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
            mViewContainer = null;
        }
    }

    @Override
    public void deinit() {
        destroyView();
        synchronized (this) {
            mCache.clear();
        }
        // Setting the list to null ends any queued draw pass at its first check.
        mDestExportTimeStampList = null;

        // After this, prepareExtraViewData and tryPrepareData only log, and crop submissions are
        // skipped or rejected.
        mExecutorServiceToDraw.shutdown();
        mExecutorServiceToCrop.shutdown();
    }

    /**
     * True as soon as one controller reports data for export.
     */
    @Override
    public boolean containsDataForExport() {
        boolean containsDataForExport = false;
        for (IViewController viewController : mViewControllerList) {
            if (viewController.containsDataForExport()) {
                containsDataForExport = true;
                break;
            }
        }
        return containsDataForExport;
    }

    /**
     * Returns the live field, so changes made by the caller affect this delegate.
     */
    public ArrayList<IViewController> getViewControllerList() {
        return mViewControllerList;
    }

    /**
     * Takes the params' screen ratio through switchValueIfNeeded with the isRotated2 result; if
     * either part is zero or negative, the container size is used as the ratio instead.
     */
    private int[] getExtraViewRatio(int containerWidth, int containerHeight) {
        int[] ratio = GeneralParamsUtils.switchValueIfNeeded(mExtraViewParams.getScreenRatio(), GeneralParamsInnerUtils.isRotated2(mExtraViewParams));

        if (ratio[0] <= 0 || ratio[1] <= 0) {
            ratio = new int[]{containerWidth, containerHeight};
        }
        return ratio;
    }

    /**
     * Maps a width:height ratio to a fixed design size. Ratios are compared by cross-multiplying,
     * so 1920:1080 matches 16:9 and 720:1280 matches 9:16, while the 2.35 forms use a float
     * tolerance of 0.001.
     */
    private int[] getExtraViewSize(int[] extraViewRatio) {
        int[] extraViewSize = new int[2];

        // A missing or short array gives {0, 0}.
        if (extraViewRatio == null || extraViewRatio.length < 2) {
            return extraViewSize;
        }

        // A zero part would divide by zero below, so a square 1080 size is returned instead.
        if (extraViewRatio[0] == 0 || extraViewRatio[1] == 0) {
            extraViewSize[1] = extraViewSize[0] = 1080;
            return extraViewSize;
        }

        // Height over width near 2.35 means a tall frame.
        if (Math.abs(((float) extraViewRatio[1] / extraViewRatio[0]) - 2.35f) < 0.001f) {
            //1:2.35 544x1280
            extraViewSize[0] = 544;
            extraViewSize[1] = 1280;
        } else if (extraViewRatio[0] * 16 == extraViewRatio[1] * 9) {
            //9:16 1080x1920
            extraViewSize[0] = 1080;
            extraViewSize[1] = 1920;
        } else if (extraViewRatio[0] * 4 == extraViewRatio[1] * 3) {
            //3:4 1080x1440
            extraViewSize[0] = 1080;
            extraViewSize[1] = 1440;
        } else if (extraViewRatio[1] == extraViewRatio[0]) {
            //1:1 1080*1080
            extraViewSize[0] = 1080;
            extraViewSize[1] = 1080;
        } else if (extraViewRatio[0] * 3 == extraViewRatio[1] * 4) {
            //4:3 1440x1080
            extraViewSize[0] = 1440;
            extraViewSize[1] = 1080;
        } else if (extraViewRatio[0] * 9 == extraViewRatio[1] * 16) {
            //16:9 1920x1080
            extraViewSize[0] = 1920;
            extraViewSize[1] = 1080;
        } else if (Math.abs(((float) extraViewRatio[0] / extraViewRatio[1]) - 2.35f) < 0.001f) {
            //2.35:1 1280x544
            extraViewSize[0] = 1280;
            extraViewSize[1] = 544;
        } else {
            // Any other ratio keeps height 1080 and scales the width, rounded down to a multiple
            // of 8: 5:4 gives 1080*5/4 = 1350, then 1350/8*8 = 1344.
            sLogger.w("don't support this screen ratio!!! ratio = " + extraViewRatio[0] + " : " + extraViewRatio[1]);
            //宽度按8对齐
            extraViewSize[1] = 1080;
            extraViewSize[0] = 1080 * (extraViewRatio[0]) / (extraViewRatio[1]) / 8 * 8;
        }
        return extraViewSize;
    }
}
